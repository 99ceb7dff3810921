package lotus.domino.local;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/**
 *  Represents a single entry in an ACL object.
 *
 *  @see  lotus.domino.ACL
 *
 **/

public class ACLEntry extends NotesBase implements lotus.domino.ACLEntry {

    private native void NenableRole(String role);

    private native void NdisableRole(String role);

    private native boolean NisRoleEnabled(String role);

    private native void Nremove();


    /*
     *  No public constructor.
     */
    ACLEntry() throws NotesException {
    }


    /*
     *  Use when wrapping native ACLEntry object.
     */
    ACLEntry(Session sess, int handle) throws NotesException {
        // Wraps an existing native handle with type code 14, where ACL passes 13.
        super(handle, 14, sess);
    }


    /**  *Assigns a role to this ACL entry.  *
     *  @param  role -  The name of the role to be added
     *
     *  @see  lotus.domino.ACLEntry#disableRole
     *  @see  lotus.domino.ACLEntry#isRoleEnabled
     *
     */
    public void enableRole(String role)
            throws NotesException {
        // Every public method except toString locks this entry, so calls on one wrapper run one at
        // a time.
        synchronized (this) {
            CheckObject();
            // The role name is handed to the native call with no check made here.
            NenableRole(role);
        }
    }


    /**  *Removes a role from this ACL entry.  *
     *  @param role -  The name of the role that will be removed.
     *
     *  @see  lotus.domino.ACLEntry#enableRole
     *  @see  lotus.domino.ACLEntry#isRoleEnabled
     *
     */
    public void disableRole(String role)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            NdisableRole(role);
        }
    }


    /**  *Determines whether a particular role is assigned to this entry.  *
     *  @param role -  The role to be checked.
     *  @return true if the role is assigned to this entry.
     *
     */
    public boolean isRoleEnabled(String role)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return NisRoleEnabled(role);
        }
    }


    /**
     *  Removes the ACL entry from the ACL and invalidates this object.
     */
    public void remove()
            throws NotesException {
        // Locks only this entry. ACL.removeACLEntry calls this while holding the ACL lock, so any
        // code that takes both locks must take the ACL first to keep the same order.
        synchronized (this) {
            CheckObject();
            // markInvalid runs only after Nremove returns. If the native removal throws, this
            // wrapper stays valid and the call can be repeated.
            Nremove();
            markInvalid();
        }
    }


    /**  *Gets the list of roles assigned to this ACL entry.  *
     *  @return A Vector of the roles assigned to this ACL entry.
     *
     *  @see  lotus.domino.ACLEntry
     *  @see  lotus.domino.ACLEntry#enableRole
     *  @see  lotus.domino.ACLEntry#disableRole
     *  @see  lotus.domino.ACLEntry#isRoleEnabled
     */
    @SuppressWarnings("unchecked")
    public Vector getRoles()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            String roles[] = PropGetStringArray(1410);
            Vector temp;
            // Same shape as ACL.getRoles: never null, an empty Vector for a null or zero-length
            // property, and a fresh copy on each call. The test length < 1 is equivalent to ACL's
            // length <= 0.
            if (roles == null || roles.length < 1) {
                temp = new Vector(1);
            } else {
                // Initial capacity matches the role count, with an increment of 1. Two roles give
                // capacity 2, in array order.
                temp = new Vector(roles.length, 1);
                for (int i = 0; i < roles.length; i++) {
                    temp.addElement(roles[i]);
                }
            }
            return temp;
        }
    }


    /**  *Returns the name of the ACL entry.  *
     *  @return Name of the ACL entry
     */
    public String getName()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetString(1411);
        }
    }

    /**  *Returns the entry name, or null if it cannot be read. **/
    public String toString() {
        // toString never throws. Any Exception from getName yields null, so string concatenation
        // prints "null". The method itself is unsynchronized and gets the lock only through
        // getName.
        String name;
        try {
            name = getName();
        } catch (Exception e) {
            name = null;
        }
        return name;
    }

    /**  *Sets the name of the ACL entry.   *
     *  @param name - Name the entry is to take.
     */
    public void setName(String name)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetString(1411, name);
        }
    }


    /**  *Returns the name of the ACL entry as a Name object.  *
     *  @return A Name object for the name of this ACL entry.
     */
    public lotus.domino.Name getNameObject()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            // The read and the conversion run under one lock, so a concurrent setName on this
            // wrapper cannot land between them.
            String name = PropGetString(1411);
            return (Name) session.createName(name);
        }
    }


    /**  *Sets the name of this ACL entry to the canonical form of a Name object.   *
     *  @param name - The name for this ACL entry.
     */
    public void setName(lotus.domino.Name name)
            throws NotesException {
        // Checked before the lock, so a missing argument fails with 4443 without touching native
        // state.
        if (name == null) {
            throw new NotesException(4443, JavaString.getString("missing_name_object"));
        }
        // getCanonical is called outside this entry's lock, so the Name object's own work never
        // runs while this monitor is held. Both setName overloads write property 1411, the id that
        // getName and getNameObject read.
        String v = name.getCanonical();
        synchronized (this) {
            CheckObject();
            PropSetString(1411, v);
        }
    }


    /**  *Sets the ACL access level for ACLEntry.  *
     *  @param level - The access level: ACL.LEVEL_NOACCESS|ACL.LEVEL_READER|ACL.LEVEL_AUTHOR|ACL.LEVEL_EDITOR|ACL.LEVEL_DESIGNER|ACL.LEVEL_MANAGER
     */
    public void setLevel(int level)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            // No range check here. The value goes to property 1412 as given, and getLevel reads
            // the same id.
            PropSetInt(1412, level);
        }
    }


    /**  *Gets the ACL access level for this entry.  *
     *  @return The Access Level: ACL.LEVEL_NOACCESS|ACL.LEVEL_READER|ACL.LEVEL_AUTHOR|ACL.LEVEL_EDITOR|ACL.LEVEL_DESIGNER|ACL.LEVEL_MANAGER
     *
     *  @see  lotus.domino.ACL
     **/
    public int getLevel()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetInt(1412);
        }
    }


    /**  *Sets whether this entry can create personal agents.  *
     *  @param b - true to allow creating personal agents, false otherwise.
     *
     *  @see  lotus.domino.ACLEntry#isCanCreatePersonalAgent
     */
    public void setCanCreatePersonalAgent(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            // Each setter and its is-getter share one property id. Changing one without the other
            // makes the flag read back a different value than was written.
            PropSetBool(1413, b);
        }
    }


    /**  *Gets whether this entry can create personal agents.  *
     *  @return true if personal agents can be created
     *
     *  @see  lotus.domino.ACLEntry#setCanCreatePersonalAgent
     */
    public boolean isCanCreatePersonalAgent()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1413);
        }
    }


    /**  *Sets whether this entry can create personal folders.  *
     *  @param b - true to allow creating personal folders, false otherwise.
     *
     *  @see  lotus.domino.ACLEntry#isCanCreatePersonalFolder
     */
    public void setCanCreatePersonalFolder(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetBool(1414, b);
        }
    }


    /**  *Gets whether this entry can create personal folders.  *
     *  @return true if personal folders can be created
     *
     *  @see  lotus.domino.ACLEntry#setCanCreatePersonalFolder
     */
    public boolean isCanCreatePersonalFolder()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1414);
        }
    }


    /**  *Sets whether this entry can create documents.   *
     *  @param b - true to allow creating documents.
     *
     *  @see  lotus.domino.ACLEntry#isCanCreateDocuments
     */
    public void setCanCreateDocuments(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetBool(1415, b);
        }
    }


    /**  *Gets whether this entry can create documents.  *
     *  @return true if documents can be created
     *
     *  @see  lotus.domino.ACLEntry#setCanCreateDocuments
     */
    public boolean isCanCreateDocuments()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1415);
        }
    }


    /**  *Sets whether this entry can delete documents.  *
     *  @param b - true to allow deleting documents.
     *
     *  @see  lotus.domino.ACLEntry#isCanDeleteDocuments
     */
    public void setCanDeleteDocuments(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetBool(1416, b);
        }
    }


    /**  *Gets whether this entry can delete documents.  *
     *  @return true if documents can be deleted
     *
     *  @see  lotus.domino.ACLEntry#setCanDeleteDocuments
     */
    public boolean isCanDeleteDocuments()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1416);
        }
    }


    /**  *Returns the ACL which holds this ACLEntry.  *
     *  @return The ACL parent object for this ACLEntry instance.
     */
    public lotus.domino.ACL getParent()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            // The handle comes from NGetParent, which this class inherits. The result must wrap to
            // this package's ACL, or the cast fails.
            return (ACL) session.FindOrCreate(NGetParent());
        }
    }


    /**  *Sets the public reader flag of this entry.  *
     *  @param b - New value of the flag.
     *
     *  @see  lotus.domino.ACLEntry#isPublicReader
     */
    public void setPublicReader(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetBool(1424, b);
        }
    }


    /**  *Gets the public reader flag of this entry.  *
     *  @return Value of the flag
     *
     *  @see  lotus.domino.ACLEntry#setPublicReader
     */
    public boolean isPublicReader()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1424);
        }
    }


    /**  *Sets the public writer flag of this entry.  *
     *  @param b - New value of the flag.
     *
     *  @see  lotus.domino.ACLEntry#isPublicWriter
     */
    public void setPublicWriter(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetBool(1425, b);
        }
    }


    /**  *Gets the public writer flag of this entry.  *
     *  @return Value of the flag
     *
     *  @see  lotus.domino.ACLEntry#setPublicWriter
     */
    public boolean isPublicWriter()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1425);
        }
    }


    /**  *Sets whether this entry can create LotusScript and Java agents.  *
     *  @param b - true to allow creating LotusScript or Java agents
     *
     *  @see  lotus.domino.ACLEntry#isCanCreateLSOrJavaAgent
     */
    public void setCanCreateLSOrJavaAgent(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetBool(1426, b);
        }
    }


    /**  *Gets whether this entry can create LotusScript and Java agents.  *
     *  @return true if the entry is allowed to create LotusScript or Java agents
     *
     *  @see  lotus.domino.ACLEntry#setCanCreateLSOrJavaAgent
     */
    public boolean isCanCreateLSOrJavaAgent()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1426);
        }
    }


    /**  *Sets whether the ACL entry is a server.  *
     *  @param b - true if the access control list entry is for a server.
     *
     *  @see  lotus.domino.ACLEntry#isServer
     */
    public void setServer(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetBool(1427, b);
        }
    }


    /**  *Determines whether this is a server entry.  *
     *  @return true if the ACL entry is a server
     *
     *  @see  lotus.domino.ACLEntry#setServer
     */
    public boolean isServer()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1427);
        }
    }


    /**  *Sets whether the ACL entry is a person.  *
     *  @param b - true if the access control list entry is a person else false
     *
     *  @see  lotus.domino.ACLEntry#isPerson
     */
    public void setPerson(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetBool(1428, b);
        }
    }


    /**  *Determines whether this is a person entry.  *
     *  @return true if the entry is a person
     *
     *  @see  lotus.domino.ACLEntry#setPerson
     */
    public boolean isPerson()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1428);
        }
    }


    /**  *Sets whether the ACL entry is a group.  *
     *  @param b - true if the access control list entry is a group else false
     *
     *  @see  lotus.domino.ACLEntry#isGroup
     */
    public void setGroup(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetBool(1429, b);
        }
    }


    /**  *Determines whether this is a group entry.  *
     *  @return true if the entry is a group
     *
     *  @see  lotus.domino.ACLEntry#setGroup
     */
    public boolean isGroup()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1429);
        }
    }


    /**  *Sets the user type of this ACL entry.   *
     *  @param userType - User type
     */
    public void setUserType(int userType)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            // userType is written unchecked to 1464, the id getUserType reads.
            PropSetInt(1464, userType);
        }
    }


    /**  *Returns the user type of this ACL entry.   *
     *  @return User type
     */
    public int getUserType()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetInt(1464);
        }
    }


    /**  *Sets whether this entry can create shared folders and views.  *
     *  @param b - true to allow creating shared folders or views.
     */
    public void setCanCreateSharedFolder(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetBool(1460, b);
        }
    }


    /**  *Gets whether this entry can create shared folders and views.  *
     *  @return true if shared folders or views can be created
     */
    public boolean isCanCreateSharedFolder()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1460);
        }
    }


    /**  *Sets the admin reader/author flag of this entry.  *
     *  @param b - New value of the flag
     */
    public void setAdminReaderAuthor(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            // Distinct from ACL.setAdminReaderAuthor, which writes id 1398 on the whole ACL. This
            // id, 1461, applies to this entry only.
            PropSetBool(1461, b);
        }
    }


    /**  *Gets the admin reader/author flag of this entry.  *
     *  @return Value of the flag
     */
    public boolean isAdminReaderAuthor()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1461);
        }
    }


    /**  *Sets the admin server flag of this entry.  *
     *  @param b - New value of the flag.
     *
     *  @see  lotus.domino.ACLEntry#isAdminServer
     */
    public void setAdminServer(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetBool(1462, b);
        }
    }


    /**  *Gets the admin server flag of this entry.  *
     *  @return Value of the flag
     *
     *  @see  lotus.domino.ACLEntry#setAdminServer
     */
    public boolean isAdminServer()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1462);
        }
    }


    /**  *Sets whether this entry can replicate or copy documents.  *
     *  @param b - true to allow replicating or copying documents.
     *
     */
    public void setCanReplicateOrCopyDocuments(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetBool(1467, b);
        }
    }


    /**  *Gets whether this entry can replicate or copy documents.  *
     *  @return true if documents can be replicated or copied
     *
     */
    public boolean isCanReplicateOrCopyDocuments()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1467);
        }
    }

}
