/*
 * Declares a form of a database: its name, aliases, fields and field types, reader and form-user
 * lists with flags that protect them, and its addresses, plus locking calls that follow Agent's.
 */
package lotus.domino;

import java.util.Vector;

/**
 * A form of a database.
 */
public interface Form extends Base
{
    public void remove() throws NotesException;
    public boolean isSubForm() throws NotesException;
    public String getName() throws NotesException;
    public Vector getAliases() throws NotesException;
    public Vector getReaders() throws NotesException;
    /**
     * Reader and form-user lists are read and set as whole untyped Vectors.
     */
    public void setReaders(Vector newReaders) throws NotesException;
    public Vector getFormUsers() throws NotesException;
    public void setFormUsers(Vector newFormUsers) throws NotesException;
    public Vector getFields() throws NotesException;
    public boolean isProtectReaders() throws NotesException;
    public void setProtectReaders(boolean protect) throws NotesException;
    public boolean isProtectUsers() throws NotesException;
    public void setProtectUsers(boolean protect) throws NotesException;
    public Database getParent() throws NotesException;
    public String getURL() throws NotesException;
    public String getNotesURL() throws NotesException;
    public String getHttpURL() throws NotesException;
    /**
     * Takes a field name and returns its type as an int code.
     */
    public int getFieldType(String fieldName) throws NotesException;
    public Vector getLockHolders() throws NotesException;
    public boolean lock() throws NotesException;
    /**
     * Unlike Agent's provisionalOk, the boolean here is named force, and the targets are userID or
     * userIDs.
     */
    public boolean lock(boolean force) throws NotesException;
    public boolean lock(String userID) throws NotesException;
    public boolean lock(String userID, boolean force) throws NotesException;
    public boolean lock(Vector userIDs) throws NotesException;
    public boolean lock(Vector userIDs, boolean force) throws NotesException;
    public boolean lockProvisional() throws NotesException;
    public boolean lockProvisional(String userID) throws NotesException;
    public boolean lockProvisional(Vector userIDs) throws NotesException;
    public void unlock() throws NotesException;
}
