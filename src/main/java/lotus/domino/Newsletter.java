/*
 * Produces a Document in a given Database, either as a message of doclinks or through
 * formatDocument with an extra int. Paired accessors control the subject and score flags and the
 * name of the subject item.
 */
package lotus.domino;

/**
 * A summary of documents, mailed or saved as a document.
 */
public interface Newsletter extends Base
{
    public Document formatMsgWithDoclinks(Database database) throws NotesException;
    public Document formatDocument(Database database, int i) throws NotesException;
    public boolean isDoSubject() throws NotesException;
    public void setDoSubject(boolean flag) throws NotesException;
    public boolean isDoScore() throws NotesException;
    public void setDoScore(boolean flag) throws NotesException;
    public String getSubjectItemName() throws NotesException;
    public void setSubjectItemName(String s) throws NotesException;
    public Session getParent() throws NotesException;
}
