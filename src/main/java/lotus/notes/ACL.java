package lotus.notes;

import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * <p>An ACL object represents the ACL of a database. It defines the rules that control what users
 * can do in a database.</p>
 * <p>&nbsp;</p>
 * <p>The ACL keeps track of the ACLEntry objects created from it and releases them when it is
 * finalized.</p>
 */
public class ACL extends NotesBase
{
	private transient Database  database;
	/**
	 * Caches the ACLEntry wrappers made from this ACL, so a native handle found here maps back to
	 * the same Java object. Access is guarded by locking the vector itself, not the ACL.
	 */
	private transient Vector    entrylist;
	
	private native int  NgetFirstEntry();
	private native int  NgetNextEntry(ACLEntry dummy);
	private native int  NgetEntry(String name);
	private native void Nsave();
	private native void NrenameRole(String oldname, String newname);
	private native void NaddRole(String name);
	private native void NdeleteRole(String name);
	private native int  NcreateACLEntry(String name, int level);
	
	protected ACL() throws NotesException
	{
	}
	
	protected ACL(Database db, int handle) throws NotesException
	{
		super(handle, 13);
		if (db == null)
		{
			throw new NotesException(JavaString.getString("missing_db_object")); //$NON-NLS-1$
		}
		database = db;
		entrylist = new Vector(3);
		// Registers with the owning database. finalize and recycle undo this through RemoveObject.
		db.AddObject(this);
	}
	
	// Destroys all cached entries, then finalizes this object.
	protected void InternalFinalize() throws NotesException
	{
		Enumeration e;

		try
		{
			for (e = entrylist.elements(); e.hasMoreElements(); )
			{
				// An exception from any entry ends the loop and is swallowed. The finally block
				// still clears the list and finalizes this object.
				super.DestroyObject((ACLEntry)e.nextElement());
			}
		}
		catch (Exception pe)
		{
		}
		finally
		{
			// The list is emptied even after a failed destroy, so no entry stays cached against a
			// finalized ACL.
			entrylist.removeAllElements();
			super.finalize();
		}
	}
	
	public synchronized void finalize() throws NotesException
	{
		// Deregisters from the database before the cached entries are destroyed.
		database.RemoveObject(this);
		InternalFinalize();
	}
	
	protected void AddEntry(Object e) throws NotesException
	{
		// Only adding checks this object. RemoveEntry has no CheckObject call, so entries can
		// deregister whatever this object's state.
		this.CheckObject();
		synchronized (entrylist)
		{
			entrylist.addElement(e);
		}
	}

	protected void RemoveEntry(Object e) throws NotesException
	{
		synchronized (entrylist)
		{
			entrylist.removeElement(e);
		}
	}

	// Returns the cached entry for the given handle, or wraps the handle in a new entry.
	ACLEntry FindOrCreateEntry(int id) throws NotesException
	{
		ACLEntry            e;
		Enumeration         ee;

		this.CheckObject();
		// A zero handle from the native lookups is returned as null and never wrapped.
		if (id == 0)
		{
			return null;
		}
		synchronized (entrylist)
		{
			for (ee = entrylist.elements(); ee.hasMoreElements(); )
			{
				e = (ACLEntry)ee.nextElement();
				// Reuses the cached wrapper, so repeated lookups of one handle return the same
				// ACLEntry.
				if (e.isEqual(id))
				{
					return e;
				}
			}
		}
		// The new entry adds itself to entrylist in its constructor.
		return new ACLEntry(this, id);
	}

	public synchronized void recycle() throws NotesException
	{
		try
		{
			database.RemoveObject(this);
		}
		catch (NotesException ne)
		{
		}
		finally
		{
			// Cached entries are only dropped here, not destroyed as in InternalFinalize. This
			// runs even if deregistering from the database failed.
			entrylist.removeAllElements();
			super.Recycle();
		}
	}

   /**
    * <p>This method is used internally by Notes. There is no reason that any of your code should
    * need to use this method, it is implicitly called where required by Notes.</p>
    */
	public int GetCppObj()
	{
		return super.GetCppObj();
	}
	
	
	
	/**
	 * <p>Returns the first ACL entry in a database ACL.</p>
	 * <p>&nbsp;</p>
	 */
	public ACLEntry getFirstEntry() throws NotesException
	{
		int id;
		
		CheckObject();
		synchronized (this)
		{
			id = NgetFirstEntry();
			return FindOrCreateEntry(id);
		}
	}

	/**
	 * <p>Returns the next entry in a database ACL.</p>
	 * <p>&nbsp;</p>
	 */
	public ACLEntry getNextEntry(ACLEntry current) throws NotesException
	{
		int id;
		
		CheckObject();
		synchronized (this)
		{
			// current is handed to native code as the position to continue from.
			id = NgetNextEntry(current);
			return FindOrCreateEntry(id);
		}
	}
	
	/**
	 * <p>Get an ACLEntry from the ACL by name.</p>
	 * <p>&nbsp;</p>
	 */
	public ACLEntry getEntry(String name) throws NotesException
	{
		int id;
		
		CheckObject();
		synchronized (this)
		{
			id = NgetEntry(name);
			return FindOrCreateEntry(id);
		}
	}

	/**
	 * <p>Saves modifications made to ACL entries in the ACL object.</p>
	 * <p>&nbsp;</p>
	 */
	public void save() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			Nsave();
		}
	}

	/**
	 * <p>Changes the name of the role specified by <code>oldName</code> in the ACL of a database
	 * to the name specified by <code>newName</code>.</p>
	 * <p>&nbsp;</p>
	 */
	public void renameRole(String oldName, String newName) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			NrenameRole(oldName, newName);
		}
	}

	/**
	 * <p>Adds a role to a database ACL.</p>
	 * <p>&nbsp;</p>
	 */
	public void addRole(String roleName) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			NaddRole(roleName);
		}
	}

	/**
	 * <p>Deletes a role from a database ACL.</p>
	 * <p>&nbsp;</p>
	 */
	public void deleteRole(String roleName) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			NdeleteRole(roleName);
		}
	}

	/**
	 * <p>Creates an entry in an ACL with the given name and access level.</p>
	 * <p>&nbsp;</p>
	 */
	public ACLEntry createACLEntry(String name, int level) throws NotesException
	{
		int id;
		
		CheckObject();
		synchronized (this)
		{
			id = NcreateACLEntry(name, level);
			return FindOrCreateEntry(id);
		}
	}

	/**
	 * <p>Returns a list of the roles defined in the ACL.</p>
	 * <p>&nbsp;</p>
	 */
	public Vector getRoles() throws NotesException
	{
		Vector  roles;
		String  v[];
		int     i;
		
		CheckObject();
		synchronized (this)
		{
			// A null or empty array from property 1400 gives an empty Vector, so callers never get
			// null.
			v = PropGetStringArray(1400);
			if (v != null && v.length > 0)
			{
				// Capacity is exactly the number of roles, with a growth step of 1.
				roles = new Vector(v.length, 1);
				for (i = 0; i < v.length; i++)
				{
					roles.addElement(v[i]);
				}
			}
			else
			{
				roles = new Vector(1);
			}
			return roles;
		}
	}

	/**
	 * <p>Returns the database to which the ACL belongs.</p>
	 * <p>&nbsp;</p>
	 */
	public Database getParent() throws NotesException
	{
		CheckObject();
		return database;
	}

	/**
	 * <p>Returns whether this ACL is uniform access.</p>
	 * <p>&nbsp;</p>
	 */
    public boolean isUniformAccess() throws NotesException
    {
		CheckObject();
		synchronized (this)
		{
			return PropGetBool(1423);
		}
    }
    
	/**
	 * <p>Sets whether uniform access is enabled on this ACL.</p>
	 * <p>&nbsp;</p>
	 */
    public void setUniformAccess(boolean flag) throws NotesException
    {
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1423, flag);
		}
    }
}
