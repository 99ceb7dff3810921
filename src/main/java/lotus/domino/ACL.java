/*
 * Declares the operations on a database's access control list. They cover walking its entries,
 * finding, creating and removing entries by name, managing roles, and the list-wide settings, with
 * save storing the changes. The LEVEL constants rank access as rising integers.
 */
package lotus.domino;

import java.util.Vector;

/**
 * The access control list of a database.
 */
public interface ACL extends Base
{
    /**
     * Levels run from 0 to 6, so two levels compare numerically; createACLEntry and
     * setInternetLevel take these values.
     */
    public static final int LEVEL_NOACCESS = 0;
    public static final int LEVEL_DEPOSITOR = 1;
    public static final int LEVEL_READER = 2;
    public static final int LEVEL_AUTHOR = 3;
    public static final int LEVEL_EDITOR = 4;
    public static final int LEVEL_DESIGNER = 5;
    public static final int LEVEL_MANAGER = 6;

    /**
     * Entries are walked from getFirstEntry: one getNextEntry form takes the current entry, the
     * other takes no argument.
     */
    public ACLEntry getFirstEntry() throws NotesException;
    public ACLEntry getNextEntry(ACLEntry entry) throws NotesException;
    public ACLEntry getNextEntry() throws NotesException;
    public ACLEntry getEntry(String name) throws NotesException;
    public void save() throws NotesException;
    /**
     * Roles are named by text in renameRole, addRole and deleteRole.
     */
    public void renameRole(String oldName, String newName) throws NotesException;
    public void addRole(String role) throws NotesException;
    public void deleteRole(String role) throws NotesException;
    public ACLEntry createACLEntry(String name, int level) throws NotesException;
    public void removeACLEntry(String name) throws NotesException;
    public Vector getRoles() throws NotesException;
    public Database getParent() throws NotesException;
    public void setUniformAccess(boolean b) throws NotesException;
    public boolean isUniformAccess() throws NotesException;
    public void setExtendedAccess(boolean b) throws NotesException;
    public boolean isExtendedAccess() throws NotesException;
    public void setAdminReaderAuthor(boolean b) throws NotesException;
    public boolean isAdminReaderAuthor() throws NotesException;
    public void setAdminNames(boolean b) throws NotesException;
    public boolean isAdminNames() throws NotesException;
    public void setAdministrationServer(String adminServer) throws NotesException;
    public String getAdministrationServer() throws NotesException;
    public void setInternetLevel(int level) throws NotesException;
    public int getInternetLevel() throws NotesException;
}
