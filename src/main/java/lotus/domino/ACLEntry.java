/*
 * Declares one entry of an ACL: its name as text or as a Name object, its access level, its roles,
 * its user type, and a set of boolean permissions, each with a setter and an is-getter. getParent
 * leads back to the owning ACL, and remove takes the entry out of it.
 */
package lotus.domino;

import java.util.Vector;

/**
 * One entry of an ACL.
 */
public interface ACLEntry extends Base
{
    /**
     * The only user type constant declared here, a value for setUserType and getUserType.
     */
    public static final int TYPE_SERVER = 1;

    /**
     * Roles are enabled, disabled and tested by name, and getRoles returns them as a raw Vector.
     */
    public void enableRole(String role) throws NotesException;
    public void disableRole(String role) throws NotesException;
    public boolean isRoleEnabled(String role) throws NotesException;
    public void remove() throws NotesException;
    public Vector getRoles() throws NotesException;
    public String getName() throws NotesException;
    /**
     * The name can be set from text or from a Name object, and read back by getName or
     * getNameObject.
     */
    public void setName(String name) throws NotesException;
    public Name getNameObject() throws NotesException;
    public void setName(Name name) throws NotesException;
    /**
     * Takes one of ACL's LEVEL constants, from LEVEL_NOACCESS 0 to LEVEL_MANAGER 6.
     */
    public void setLevel(int level) throws NotesException;
    public int getLevel() throws NotesException;
    /**
     * Each permission below pairs a setter with an is-getter over one boolean.
     */
    public void setCanCreatePersonalAgent(boolean b) throws NotesException;
    public boolean isCanCreatePersonalAgent() throws NotesException;
    public void setCanCreatePersonalFolder(boolean b) throws NotesException;
    public boolean isCanCreatePersonalFolder() throws NotesException;
    public void setCanCreateDocuments(boolean b) throws NotesException;
    public boolean isCanCreateDocuments() throws NotesException;
    public void setCanDeleteDocuments(boolean b) throws NotesException;
    public boolean isCanDeleteDocuments() throws NotesException;
    public ACL getParent() throws NotesException;
    public void setPublicReader(boolean b) throws NotesException;
    public boolean isPublicReader() throws NotesException;
    public void setPublicWriter(boolean b) throws NotesException;
    public boolean isPublicWriter() throws NotesException;
    public void setCanCreateLSOrJavaAgent(boolean b) throws NotesException;
    public boolean isCanCreateLSOrJavaAgent() throws NotesException;
    /**
     * Besides setUserType, the entry has separate boolean flags for server, person and group.
     */
    public void setServer(boolean b) throws NotesException;
    public boolean isServer() throws NotesException;
    public void setPerson(boolean b) throws NotesException;
    public boolean isPerson() throws NotesException;
    public void setGroup(boolean b) throws NotesException;
    public boolean isGroup() throws NotesException;
    public void setUserType(int userType) throws NotesException;
    public int getUserType() throws NotesException;
    public void setCanCreateSharedFolder(boolean b) throws NotesException;
    public boolean isCanCreateSharedFolder() throws NotesException;
    public void setAdminReaderAuthor(boolean b) throws NotesException;
    public boolean isAdminReaderAuthor() throws NotesException;
    /**
     * The admin flags, like the others, come as set and is pairs.
     */
    public void setAdminServer(boolean b) throws NotesException;
    public boolean isAdminServer() throws NotesException;
    public void setCanReplicateOrCopyDocuments(boolean b) throws NotesException;
    public boolean isCanReplicateOrCopyDocuments() throws NotesException;
}
