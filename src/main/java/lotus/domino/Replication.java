/*
 * Declares a database's replication settings as getter and setter pairs for its flags, cutoff
 * interval and priority. It also has three operations that return an int. Entries for a server and
 * file path are looked up through getEntry, whose longer form adds a boolean create.
 */
package lotus.domino;

/**
 * The replication settings of a database.
 */
public interface Replication extends Base
{
    public int reset() throws NotesException;
    public int save() throws NotesException;
    public int clearHistory() throws NotesException;
    public ReplicationEntry getEntry(String server, String filePath) throws NotesException;
    public ReplicationEntry getEntry(String server, String filePath, boolean create) throws NotesException;
    /**
     * The cutoff can be read both as a long interval and as a DateTime, but only the interval has
     * a setter here.
     */
    public long getCutoffInterval() throws NotesException;
    public DateTime getCutoffDate() throws NotesException;
    public boolean isDisabled() throws NotesException;
    public boolean isIgnoreDeletes() throws NotesException;
    /**
     * Unlike the other boolean flags, this getter uses a get prefix. It still pairs with
     * setDontSendLocalSecurityUpdates.
     */
    public boolean getDontSendLocalSecurityUpdates() throws NotesException;
    public boolean isCutoffDelete() throws NotesException;
    public boolean isAbstract() throws NotesException;
    public boolean isIgnoreDestDeletes() throws NotesException;
    public int getPriority() throws NotesException;
    public void setCutoffInterval(long cutoffInterval) throws NotesException;
    public void setDisabled(boolean disabled) throws NotesException;
    public void setIgnoreDeletes(boolean ignoreDeletes) throws NotesException;
    public void setDontSendLocalSecurityUpdates(boolean dontSendLocalSecurityUpdates) throws NotesException;
    public void setCutoffDelete(boolean cutoffDelete) throws NotesException;
    public void setAbstract(boolean abstractVal) throws NotesException;
    public void setIgnoreDestDeletes(boolean ignoreDestDeletes) throws NotesException;
    public void setPriority(int priority) throws NotesException;
}
