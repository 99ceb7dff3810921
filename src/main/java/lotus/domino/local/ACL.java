package lotus.domino.local;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/**
 *  The ACL class represents the Access Control List of a database.
 *
 *  @see lotus.domino.Database#getACL
 *
 **/

public class ACL extends NotesBase implements lotus.domino.ACL {

    /**
     * Cursor shared by getFirstEntry, both getNextEntry overloads and getEntry. Each of them
     * overwrites it, so a getEntry call in the middle of a walk moves the point where the
     * no-argument getNextEntry resumes. createACLEntry leaves it untouched. Being transient, it is
     * skipped by Java serialization.
     */
    private transient ACLEntry currEntry = null;

    private native int NgetFirstEntry();

    private native int NgetNextEntry(lotus.domino.ACLEntry entry);

    private native int NgetEntry(String name);

    private native void Nsave();

    private native void NrenameRole(String oldRole, String newRole);

    private native void NaddRole(String role);

    private native void NdeleteRole(String role);

    private native int NcreateACLEntry(String name, int level);


    /*
     *  No public constructor.
     */
    ACL() throws NotesException {
    }


    /*
     *  Use when wrapping native ACL object.
     */
    ACL(Session sess, int handle) throws NotesException {
        // Wraps an existing native handle. The type code 13 is passed unchanged to NotesBase,
        // while ACLEntry passes 14.
        super(handle, 13, sess);
    }


    /**  *Returns the first entry in a Database object's ACL. *
     *  @return first ACLEntry object.
     *
     *  @see  lotus.domino.ACL#getNextEntry(ACLEntry)
     *  @see  lotus.domino.ACLEntry
     */
    public lotus.domino.ACLEntry getFirstEntry()
            throws NotesException {
        // Every public method locks this ACL, so for concurrent callers of the same object,
        // reading and replacing currEntry happens as one step.
        synchronized (this) {
            CheckObject();
            currEntry = (ACLEntry) session.FindOrCreate(NgetFirstEntry());
            return currEntry;
        }
    }


    /**  *Returns the entry that follows the given entry in a Database object's ACL. *
     *  @param entry The current ACLEntry object.
     *  @return The next ACLEntry object.
     *
     *  @see  lotus.domino.ACL#getFirstEntry
     *  @see  lotus.domino.ACL#getNextEntry()
     *  @see  lotus.domino.ACLEntry
     **/
    public lotus.domino.ACLEntry getNextEntry(lotus.domino.ACLEntry entry)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            // A null entry is rejected with error 4467 before any native call.
            if (entry == null) {
                throw new NotesException(4467,
                        JavaString.getString("missing_aclentry_object"));
            }
            // The argument must be a wrapper from this package. An entry from another
            // lotus.domino.ACLEntry implementation fails the cast with ClassCastException.
            try {
                ((NotesBase) entry).CheckObject();
            } catch (NotesException e) {
                // An invalid-object failure (4376) on the argument is reported as 4466, so the
                // caller can tell that the entry passed in was deleted. Any other error propagates
                // unchanged.
                if (e.id == 4376) {
                    throw new NotesException(4466,
                            JavaString.getString("arg_deleted"));
                } else throw e;
            }
            currEntry = (ACLEntry) session.FindOrCreate(NgetNextEntry(entry));
            return currEntry;
        }
    }


    /**  *Returns the entry that follows the most recently returned entry in a Database object's ACL. *
     *  @return The next ACLEntry object.
     *
     *  @see  lotus.domino.ACL#getFirstEntry
     *  @see  lotus.domino.ACL#getNextEntry(ACLEntry)
     *  @see  lotus.domino.ACLEntry
     **/
    public lotus.domino.ACLEntry getNextEntry()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            // Continues from the last entry returned by any lookup on this ACL, including
            // getEntry, and not only from getFirstEntry.
            currEntry = (ACLEntry) session.FindOrCreate(NgetNextEntry(currEntry));
            return currEntry;
        }
    }


    /**  *Returns the ACL entry with the given name. *
     *  @param name - The name used to search for an ACLEntry object
     *  @return The ACLEntry object corresponding to the entry searched for.
     */
    public lotus.domino.ACLEntry getEntry(String name)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            currEntry = (ACLEntry) session.FindOrCreate(NgetEntry(name));
            return currEntry;
        }
    }


    /**
     *  Saves the modifications made to this access control list.
     */
    public void save()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            // Nothing else in this class calls Nsave, so changes are written only when save is
            // called.
            Nsave();
        }
    }


    /**  *Changes the name of a role in a Database object's ACL.   *
     *  @param  oldName -  The name of the existing role that will be modified.
     *  @param  newName -  The new name for the role.
     *
     *  @see  lotus.domino.ACL#addRole
     *  @see  lotus.domino.ACL#deleteRole
     */
    public void renameRole(String oldName, String newName)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            NrenameRole(oldName, newName);
        }
    }


    /**  *Creates a new role in a Database object's ACL.   *
     *  @param role -  Specifies the new role to be added to the ACL.
     *
     *  @see  lotus.domino.ACL#renameRole
     *  @see  lotus.domino.ACL#deleteRole
     */
    public void addRole(String role)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            NaddRole(role);
        }
    }


    /**  *Deletes a named role from a Database object's ACL.   *
     *  @param role -  Specifies the role to be removed from the ACL.
     *
     *  @see  lotus.domino.ACL#addRole
     *  @see  lotus.domino.ACL#renameRole
     */
    public void deleteRole(String role)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            NdeleteRole(role);
        }
    }


    /**  *Creates a new ACLEntry object in this ACL.  *
     *  @param name -  The name of the new entry
     *  @param level -  The access level (see constants in ACL)
     *  @return The new ACLEntry object
     *
     *  @see  lotus.domino.ACLEntry
     *  @see  lotus.domino.ACL
     */
    public lotus.domino.ACLEntry createACLEntry(String name, int level)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            // The new entry is returned but does not become the iteration cursor.
            return (ACLEntry) session.FindOrCreate(NcreateACLEntry(name, level));
        }
    }


    /**  *Removes an entry from this ACL.  *
     *  @param name -  The name of the entry to remove
     */
    public void removeACLEntry(String name)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            int handle = NgetEntry(name);
            // A zero handle is taken to mean no entry has that name. It becomes error 4429 instead
            // of being wrapped.
            if (handle == 0) {
                throw new NotesException(4429,
                        JavaString.getString("entry_not_in_acl"));
            }
            // Removal is delegated to the entry so that its wrapper is invalidated too. The ACL
            // lock is already held when the entry takes its own lock, which fixes the order as ACL
            // first, then entry.
            ACLEntry entry = (ACLEntry) session.FindOrCreate(handle);
            entry.remove();
        }
    }


    /**  *Gets the list of roles defined for a Database object's ACL.   *
     *  @return A Vector containing the role names in this ACL.
     *
     *  @see  lotus.domino.ACL#addRole
     *  @see  lotus.domino.ACL#renameRole
     *  @see  lotus.domino.ACL#deleteRole
     */
    @SuppressWarnings("unchecked")
    public Vector getRoles()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            String roles[] = PropGetStringArray(1400);
            Vector temp;
            // Never returns null: a null or empty property yields an empty Vector. Each call
            // builds a new Vector, so changing it does not alter the ACL's roles.
            if (roles == null || roles.length <= 0) {
                temp = new Vector(1);
            } else {
                // Capacity equals the role count and grows by one. Three roles give capacity 3,
                // kept in array order.
                temp = new Vector(roles.length, 1);
                for (int i = 0; i < roles.length; i++) {
                    temp.addElement(roles[i]);
                }
            }
            return temp;
        }
    }


    /**  *Gets the Database associated with an ACL.  *
     *  @return Parent database for this ACL
     *
     *  @see  lotus.domino.Database
     *  @see  lotus.domino.ACL
     */
    public lotus.domino.Database getParent()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            // The parent is wrapped through the session from the handle in property 1401. Anything
            // other than a Database wrapper fails the cast.
            return (Database) session.FindOrCreate(PropGetAdt(1401));
        }
    }


    /**  *Sets whether the access control list is uniform among all replicas of the database.  *
     *  @param b - true for a uniform access control list, false otherwise.
     *
     *  @see  lotus.domino.ACL#isUniformAccess
     */
    public void setUniformAccess(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            // Each setter and its getter must use the same property id, here 1423, or the flag
            // reads back something other than what was written.
            PropSetBool(1423, b);
        }
    }


    /**  *Gets whether the access control list is uniform among all replicas of the database.  *
     *  @return true if uniform access is set
     *
     *  @see  lotus.domino.ACL#setUniformAccess
     */
    public boolean isUniformAccess()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1423);
        }
    }


    /**  *Sets whether this ACL uses extended access.  *
     *  @param b - true to enable extended access, false otherwise.
     *
     *  @see  lotus.domino.ACL#isExtendedAccess
     */
    public void setExtendedAccess(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetBool(1396, b);
        }
    }


    /**  *Gets whether this ACL uses extended access.  *
     *  @return true if extended access is enabled
     *
     *  @see  lotus.domino.ACL#setExtendedAccess
     */
    public boolean isExtendedAccess()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1396);
        }
    }


    /**  *Sets the flag that specifies whether the administration server may modify Reader and Author fields.  *
     *  @param b - New value of the flag
     *
     *  @see  lotus.domino.ACL#isAdminReaderAuthor
     */
    public void setAdminReaderAuthor(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            // This flag uses id 1398 on the ACL, while ACLEntry.setAdminReaderAuthor uses 1461 on
            // a single entry. The two must not be swapped.
            PropSetBool(1398, b);
        }
    }


    /**  *Gets the flag that specifies whether the administration server may modify Reader and Author fields.  *
     *  @return Value of the flag
     *
     *  @see  lotus.domino.ACL#setAdminReaderAuthor
     */
    public boolean isAdminReaderAuthor()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1398);
        }
    }


    /**  *Sets the flag that specifies whether the administration server may modify Names fields.  *
     *  @param b - New value of the flag
     *
     *  @see  lotus.domino.ACL#isAdminNames
     */
    public void setAdminNames(boolean b)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetBool(1399, b);
        }
    }


    /**  *Gets the flag that specifies whether the administration server may modify Names fields.  *
     *  @return Value of the flag
     *
     *  @see  lotus.domino.ACL#setAdminNames
     */
    public boolean isAdminNames()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1399);
        }
    }


    /**  *Sets the administration server of the database.  *
     *  @param adminServer -  Name of the administration server.
     *
     *  @see  lotus.domino.ACL#getAdministrationServer
     */
    public void setAdministrationServer(String adminServer)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetString(1397, adminServer);
        }
    }


    /**  *Gets the administration server of the database.  *
     *  @return Name of administration server
     *
     *  @see  lotus.domino.ACL#setAdministrationServer
     */
    public String getAdministrationServer()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetString(1397);
        }
    }


    /**  *Sets the Internet level.   *
     *  @param level - The internet level: ACL.LEVEL_NOACCESS|ACL.LEVEL_READER|ACL.LEVEL_AUTHOR|ACL.LEVEL_EDITOR|ACL.LEVEL_DESIGNER|ACL.LEVEL_MANAGER
     *
     *  @see  lotus.domino.ACL#getInternetLevel
     */
    public void setInternetLevel(int level)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            // No range check is made here. The level goes to property 1463 as given, the same id
            // that getInternetLevel reads.
            PropSetInt(1463, level);
        }
    }


    /**  *Returns the Internet access level.  *
     *  @return The internet level:  ACL.LEVEL_NOACCESS|ACL.LEVEL_READER|ACL.LEVEL_AUTHOR|ACL.LEVEL_EDITOR|ACL.LEVEL_DESIGNER|ACL.LEVEL_MANAGER
     *
     *  @see  lotus.domino.ACL#setInternetLevel
     */
    public int getInternetLevel()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetInt(1463);
        }
    }

}
