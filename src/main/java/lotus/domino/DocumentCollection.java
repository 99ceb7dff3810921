/*
 * Declares an ordered set of documents. It can be walked forward or back from a given document or
 * by the no-argument calls, reached by int index, added to or deleted from, and narrowed by
 * full-text search. It can also be changed in bulk: removed, updated, stamped with an item value,
 * or put into or taken out of a folder.
 */
package lotus.domino;

/**
 * A set of documents, as searches and views give it.
 */
public interface DocumentCollection extends Base
{
    public Document getFirstDocument() throws NotesException;
    public Document getLastDocument() throws NotesException;
    public Document getNextDocument(Document olddocument) throws NotesException;
    public Document getPrevDocument(Document olddocument) throws NotesException;
    public Document getNthDocument(int index) throws NotesException;
    public Document getNextDocument() throws NotesException;
    public Document getPrevDocument() throws NotesException;
    public Document getDocument(Document olddocument) throws NotesException;
    public void addDocument(Document document) throws NotesException;
    public void addDocument(Document document, boolean selected) throws NotesException;
    public void deleteDocument(Document document) throws NotesException;
    /**
     * Both FTSearch overloads return void, so any result shows only in this collection.
     */
    public void FTSearch(String query) throws NotesException;
    public void FTSearch(String query, int maxdocs) throws NotesException;
    public void removeAll(boolean force) throws NotesException;
    public void updateAll() throws NotesException;
    public void stampAll(String item, Object value) throws NotesException;
    public void putAllInFolder(String foldername) throws NotesException;
    public void putAllInFolder(String foldername, boolean createonfail) throws NotesException;
    public void removeAllFromFolder(String foldername) throws NotesException;
    public int getCount() throws NotesException;
    public boolean isSorted() throws NotesException;
    public String getQuery() throws NotesException;
    public Database getParent() throws NotesException;
}
