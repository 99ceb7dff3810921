/*
 * Wraps a native document collection so Java code can walk, search and change its documents. Each
 * navigation method gets a document handle from a native call and turns it into a Document wrapper
 * through session.FindOrCreate. When that result is not null, the method stores it in currDoc, and
 * the no-argument getNextDocument and getPrevDocument continue from there. FTSearch, removeAll and
 * markInvalid clear currDoc. Every public method holds the instance lock and runs CheckObject
 * before native work, and the methods taking a document also check that argument.
 */
package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/**
 * Represents a group of selected Domino documents.
 */
public class DocumentCollection extends NotesBase implements lotus.domino.DocumentCollection
{
    /**
     * The navigation natives return an int handle, not an object; the callers below map it to a
     * wrapper with session.FindOrCreate, whose result may be null, as their null checks show.
     */
    private native int     NgetFirstDocument();
    private native int     NgetLastDocument();
    private native int     NgetNextDocument(Document param1);
    private native int     NgetPrevDocument(Document param1);
    private native int     NgetNthDocument(int param1);
    private native void    NFTSearch(String param1, int param2);
    private native void    NremoveAll(boolean param1);
    private native void    NupdateAll();
    private native void    NstampAll(String param1, Object param2);
    private native void    NputAllInFolder(String param1, boolean param2);
    private native void    NremoveAllFromFolder(String param1);
    private native int     NgetDocument(Document param1);

    private native void    NaddDocument(Document param1);

    private native void    NdeleteDocument(Document param1);

    /**
     * Cursor for the no-argument navigation methods: the last non-null document returned by a
     * positioning call. It is null before the first such call and after FTSearch, removeAll or
     * markInvalid; transient, so it is not serialized with the object.
     */
    private transient Document currDoc = null;
    
    DocumentCollection()
        throws NotesException
    {
    }

    DocumentCollection(Session session, int rawid)
        throws NotesException
    {
        // The inherited session set up here is the one every FindOrCreate call below uses to map
        // native handles to wrappers.
        super(rawid, 11, session);
    }

    void markInvalid()
    {
	// Clears the cursor before the base invalidation so the collection keeps no reference to a
	// document wrapper after it becomes unusable.
	currDoc = null;
	super.markInvalid();
    }
    
    public lotus.domino.Document getFirstDocument()
        throws NotesException 
    {
        // The lock keeps the native call and the currDoc update together, so two threads cannot
        // leave the cursor on a document the other thread did not fetch.
        synchronized(this){
            CheckObject();
            Document doc = (Document) session.FindOrCreate(NgetFirstDocument());
            // A null result leaves currDoc on the previously returned document rather than
            // clearing it, so an unsuccessful move keeps the old position.
            if (doc != null) currDoc = doc;
            return doc;
        }
    }

    public lotus.domino.Document getLastDocument()
        throws NotesException 
    {
        synchronized(this){
            CheckObject();
            Document doc = (Document) session.FindOrCreate(NgetLastDocument());
            if (doc != null) currDoc = doc;
            return doc;
        }
    }

    public lotus.domino.Document  getNextDocument(lotus.domino.Document olddocument)
        throws NotesException
    {
        synchronized(this){ 
            CheckObject();
            // A null argument is rejected with id 4406 and the missing_document_object message
            // before any native call is made.
            if (olddocument == null){
                throw new NotesException(4406, JavaString.getString("missing_document_object"));
            }
            try  {
                ((NotesBase)olddocument).CheckObject();
            }
            catch (NotesException e) {
                // When the argument's own check fails with id 4376, it is rethrown as id 4466 with
                // the arg_deleted message, so the error names the argument; any other failure is
                // rethrown unchanged.
                if (e.id == 4376) {
                    throw new NotesException(4466, JavaString.getString("arg_deleted"));
                }
                throw e;
            }
            Document doc = (Document) session.FindOrCreate(NgetNextDocument((Document) olddocument));
            if (doc != null) currDoc = doc;
            return doc;
        }
    }

    public lotus.domino.Document getPrevDocument(lotus.domino.Document olddocument)
        throws NotesException
    {
        synchronized(this){
            CheckObject();
            if (olddocument == null){
                throw new NotesException(4406, JavaString.getString("missing_document_object"));
            }
            ((NotesBase)olddocument).CheckObject();

            Document doc = (Document) session.FindOrCreate(NgetPrevDocument((Document) olddocument));
            if (doc != null) currDoc = doc;
            return doc;
        }
    }

    public lotus.domino.Document getNthDocument(int index)
        throws NotesException
    {
        synchronized(this){
            CheckObject();
            // The index goes to the native call with no range check in Java; a null result keeps
            // the cursor where it was.
            Document doc = (Document) session.FindOrCreate(NgetNthDocument(index));
            if (doc != null) currDoc = doc;
            return doc;
        }
    }

    /**
     * Returns the next document in the collection
     * based on the current document
     * the current document is set to the returned document
     */ 
    public lotus.domino.Document getNextDocument() throws NotesException
    {
        synchronized(this){ 
            CheckObject();
            // With no cursor this returns null instead of throwing, for example right after
            // FTSearch or before any getFirstDocument call.
            if (currDoc==null) return null;
            Document doc =  (Document) session.FindOrCreate(NgetNextDocument(currDoc));
            if (doc != null) currDoc = doc;
            return doc;
        }
    }

    /**
     * Returns the previous document in the collection
     * based on the current document
     * the current document is set to the returned document
     */ 
    public lotus.domino.Document getPrevDocument() throws NotesException
    {
        synchronized(this){
            CheckObject();
            if (currDoc==null) return null;
            Document doc =  (Document) session.FindOrCreate(NgetPrevDocument(currDoc));
            if (doc != null) currDoc = doc;
            return doc;
        }
    }

    /**
     * Returns the document in the collection
     * that matches the passed in document
     * the current document is set to the returned document
     */ 
    public lotus.domino.Document getDocument(lotus.domino.Document olddocument) throws NotesException
    {
        synchronized(this){
            CheckObject();
            if (olddocument == null){
                throw new NotesException(4406, JavaString.getString("missing_document_object"));
            }
            try {
                ((NotesBase)olddocument).CheckObject();
            }
            catch (NotesException e) {
                if (e.id == 4376) {
                    throw new NotesException(4466, JavaString.getString("arg_deleted"));
                }
                throw e;
            }

            // The matching entry becomes the cursor, so a following getNextDocument() continues
            // from that document's position.
            Document doc = (Document) session.FindOrCreate(NgetDocument((Document) olddocument));
            if (doc != null) currDoc = doc;
            return doc;
        }
    }

    public void addDocument(lotus.domino.Document document) throws NotesException
    {
        synchronized(this){ 
            CheckObject();
            if (document == null){
                throw new NotesException(4406, JavaString.getString("missing_document_object"));
            }
            // The cast to NotesBase means a document from another implementation fails here with
            // ClassCastException, not NotesException.
            try {
                ((NotesBase)document).CheckObject();
            }
            catch (NotesException e) {
                if (e.id == 4376) {
                    throw new NotesException(4466, JavaString.getString("arg_deleted"));
                }
                throw e;
            }
            // Adding a document does not move the cursor.
            NaddDocument((Document) document);
        }
    }

    public void addDocument(lotus.domino.Document document, boolean selected) throws NotesException
    {
        addDocument(document);
    }

    public void deleteDocument(lotus.domino.Document document) throws NotesException 
    {
        synchronized(this){
            CheckObject();
            if (document == null){
                throw new NotesException(4406, JavaString.getString("missing_document_object"));
            }
            try {
                ((NotesBase)document).CheckObject();
            }
            catch (NotesException e) {
                if (e.id == 4376) {
                    throw new NotesException(4466, JavaString.getString("arg_deleted"));
                }
                throw e;
            }
            // currDoc is left as is, even when it is the document just removed from the
            // collection.
            NdeleteDocument((Document) document);
        }
    }

    public void FTSearch(String query) throws NotesException
    {
	// Forwards 0 as maxdocs; the native search decides how a zero limit is handled.
	FTSearch(query, 0);
    }

    public void FTSearch(String query, int maxdocs) throws NotesException
    {
        synchronized(this){
            CheckObject();
            NFTSearch(query, maxdocs);
            // Clearing the cursor means getNextDocument() and getPrevDocument() return null until
            // a positioning call such as getFirstDocument sets it again.
            currDoc=null;
        }
    }

    public void removeAll(boolean force) throws NotesException
    {
        synchronized(this){
            CheckObject();
            NremoveAll(force);
            // The force flag is passed through unchanged, and the cursor is cleared here just as
            // after FTSearch.
            currDoc=null;
        }
    }

    public void updateAll() throws NotesException
    {
        synchronized(this){
            CheckObject();
            // updateAll and stampAll leave currDoc as is.
            NupdateAll();
        }
    }

    public void stampAll(String item, Object value) throws NotesException 
    {
        synchronized(this){
            CheckObject();
            NstampAll(item, value);
        }
    }

    public void putAllInFolder(String foldername) throws NotesException 
    {
        synchronized(this){
            CheckObject();
            // The one-argument form always passes true for createonfail.
            NputAllInFolder(foldername, true);
        }
    }

    public void putAllInFolder(String foldername, boolean createonfail)
        throws NotesException 
    {
        synchronized(this){
            CheckObject();
            NputAllInFolder(foldername, createonfail);
        }
    }

    public void removeAllFromFolder(String foldername)
        throws NotesException
    {
        synchronized(this){
            CheckObject();
            NremoveAllFromFolder(foldername);
        }
    }

    public int getCount() throws NotesException
    {
        synchronized(this){
            CheckObject();
            // Properties are read by numeric id through the inherited PropGet helpers, after the
            // same CheckObject as the other methods.
            return PropGetInt(1330);
        }
    }

    public boolean isSorted() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetBool(1331);
        }
    }

    public String getQuery() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetString(1332);
        }
    }

    public lotus.domino.Database getParent() throws NotesException
    {
        synchronized(this){
            CheckObject();
            // The parent handle from NGetParent is mapped to a Database wrapper through the
            // session, the same way document handles are.
            return (Database)session.FindOrCreate(NGetParent());
        }
    }
}
