/*
 * Declares a directory of databases that is walked with getFirstDatabase, which takes an int type,
 * and then getNextDatabase. Databases are created or opened by name, opened by replica ID, opened
 * as the mail database, or opened only if modified since a DateTime.
 */
package lotus.domino;

/**
 * The databases of a server or of the local data folder.
 */
public interface DbDirectory extends Base
{
    public Database getFirstDatabase(int type) throws NotesException;
    public Database getNextDatabase() throws NotesException;
    public Database createDatabase(String name) throws NotesException;
    public Database createDatabase(String name, boolean open) throws NotesException;
    public Database openDatabase(String name) throws NotesException;
    public Database openDatabase(String name, boolean create) throws NotesException;
    public Database openDatabaseIfModified(String name, DateTime dt) throws NotesException;
    public Database openMailDatabase() throws NotesException;
    public Database openDatabaseByReplicaID(String repId) throws NotesException;
    public String getName() throws NotesException;
    public Session getParent() throws NotesException;
}
