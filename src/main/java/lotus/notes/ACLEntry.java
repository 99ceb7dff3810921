package lotus.notes;

import java.util.Vector;

/**
 * 
 * <p>Represents an entry in the database ACL.</p>
 * <p>&nbsp;</p>
 * <p>The ACL object contains a list of these objects, which are obtained from the main ACL object.</p>
 */
public class ACLEntry extends NotesBase
{
	/**
	 * The owning ACL. The constructor registers this entry in the ACL's entry list; finalize,
	 * recycle and remove take it out again.
	 */
	private transient ACL           parent;
	
	private native void NenableRole(String role);
	private native void NdisableRole(String role);
	private native boolean NisRoleEnabled(String role);
	private native void Nremove();

	protected ACLEntry() throws NotesException
	{
	}
	
	protected ACLEntry(ACL parentacl, int id) throws NotesException
	{
		super(id, 14);
		if (parentacl == null)
		{
			throw new NotesException(JavaString.getString("missing_acl_object")); //$NON-NLS-1$
		}
		parent = parentacl;
		// Registration comes last, after parentacl is known to be non-null. ACL.FindOrCreateEntry
		// finds later lookups of this handle through this list.
		parentacl.AddEntry(this);
	}
	
	protected void InternalFinalize() throws NotesException
	{
		super.finalize();
	}
	
	public void finalize() throws NotesException
	{
		// Leaves the parent's list before the base finalize, so the ACL no longer hands out this
		// object.
		parent.RemoveEntry(this);
		InternalFinalize();
	}

	public void recycle() throws NotesException
	{
		try
		{
			// A failure to leave the parent's list is ignored. Recycle still runs in the finally
			// block.
			parent.RemoveEntry(this);
		}
		catch (NotesException ne)
		{
		}
		finally
		{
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
	 * <p>Assigns an ACL role to the ACL entry.</p>
	 * <p>&nbsp;</p>
	 */
	public void enableRole(String roleName) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			NenableRole(roleName);
		}
	}

	/**
	 * <p>Removes an ACL role from the ACL entry.</p>
	 * <p>&nbsp;</p>
	 */
	public void disableRole(String roleName) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			NdisableRole(roleName);
		}
	}

	/**
	 * <p>Returns whether the specified role is enabled or not.</p>
	 * <p>&nbsp;</p>
	 */
	public boolean isRoleEnabled(String roleName) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			return NisRoleEnabled(roleName);
		}
	}

	/**
	 * <p>Removes the ACL entry.</p>
	 * <p>&nbsp;</p>
	 * <p>Remove the ACL entry from the ACL object, and delete it from memory. Be careful not to use the
	 * ACLEntry object after you call this method.</p>
	 */
	public void remove() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			// The native entry is deleted first. If that throws, the object stays registered and
			// its handle is kept.
			Nremove();
			parent.RemoveEntry(this);
			// The native entry no longer exists, so the handle is zeroed before finalize runs.
			super.cpp_object = 0;
			// finalize calls parent.RemoveEntry again. Vector.removeElement on an absent element
			// changes nothing.
			this.finalize();
		}
	}


	/**
	 * <p>Returns a list of roles that are enabled for the ACL entry.</p>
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
			// A null or empty array from property 1410 gives an empty Vector, never null.
			v = PropGetStringArray(1410);
			if (v != null && v.length > 0)
			{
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
	 * <p>Returns the name, group name, or server name that the entry applies to.</p>
	 * <p>&nbsp;</p>
	 */
	public String getName() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			// Property 1411 holds the entry name. Both setName overloads and getNameObject use the
			// same property.
			return PropGetString(1411);
		}
	}
    
  /**
   * <p>Returns the name of this <code>ACLEntry</code>, or null if it cannot be read.</p>
   * <p>&nbsp;</p>
	 */
  public String toString()
  {
    String strVal = null;
    try {
      // Any exception is swallowed, so toString never throws and returns null when the name cannot
      // be read.
      strVal = this.getName();
    } catch (Exception e) {
    }
    return strVal;
  }

	/**
	 * <p>Sets the name of the entry.</p>
	 * <p>&nbsp;</p>
	 */
	public void setName(String name) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetString(1411, name);
		}
	}


	/**
	 * <p>Returns the name, group name, or server name that the entry applies to.</p>
	 * <p>&nbsp;</p>
	 * 
	 * @return the name of this ACL entry .
	 */
    public Name getNameObject() throws NotesException
    {
		String  name;
		
		CheckObject();
		synchronized (this)
		{
			name = PropGetString(1411);
			// The Name is created by the parent of the database that owns this entry's ACL.
			return parent.getParent().getParent().createName(name);
		}
    }

	/**
	 * <p>Sets the name of the entry.</p>
	 * <p>&nbsp;</p>
	 */
	public void setName(Name name) throws NotesException
	{
		String  n;
		
		CheckObject();
		// Runs outside the lock. A null name throws NullPointerException here, before the property
		// is written.
		n = name.getCanonical();
		synchronized (this)
		{
			PropSetString(1411, n);
		}
	}

	/**
	 * <p>Returns the access level of the ACL entry.</p>
	 * <p>&nbsp;</p>
	 */
	public int getLevel() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			// The level is the raw int in property 1412. setLevel passes its argument through
			// unchecked.
			return PropGetInt(1412);
		}
	}


	/**
	 * <p>Sets the access level for the ACL entry.</p>
	 * <p>&nbsp;</p>
	 */
	public void setLevel(int level) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetInt(1412, level);
		}
	}
    
	/**
	 * <p>Returns whether or not the ACL entry can create personal agents.</p>
	 * <p>&nbsp;</p>
	 */
    public boolean isCanCreatePersonalAgent() throws NotesException
    {
		CheckObject();
		synchronized (this)
		{
			return PropGetBool(1413);
		}
    }

    /**
	 * <p>Sets whether the ACL entry can create personal agents.</p>
	 * <p>&nbsp;</p>
	 */
    public void setCanCreatePersonalAgent(boolean flag) throws NotesException
    {
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1413, flag);
		}
    }

	/**
	 * <p>Returns whether the ACL entry can create personal folders and views.</p>
	 * <p>&nbsp;</p>
	 */
    public boolean isCanCreatePersonalFolder() throws NotesException
    {
		CheckObject();
		synchronized (this)
		{
			return PropGetBool(1414);
		}
    }

	/**
	 * <p>Sets whether the ACL entry can create personal folders and views.</p>
	 * <p>&nbsp;</p>
	 */
    public void setCanCreatePersonalFolder(boolean flag) throws NotesException
    {
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1414, flag);
		}
    }

	/**
	 * <p>Returns whether the ACL entry can create documents.</p>
	 * <p>&nbsp;</p>
	 */
    public boolean isCanCreateDocuments() throws NotesException
    {
		CheckObject();
		synchronized (this)
		{
			return PropGetBool(1415);
		}
    }

	/**
	 * <p>Sets whether the ACL entry can create documents.</p>
	 * <p>&nbsp;</p>
	 */
    public void setCanCreateDocuments(boolean flag) throws NotesException
    {
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1415, flag);
		}
    }

	/**
	 * <p>Returns whether the ACL entry can delete documents.</p>
	 * <p>&nbsp;</p>
	 */
    public boolean isCanDeleteDocuments() throws NotesException
    {
		CheckObject();
		synchronized (this)
		{
			return PropGetBool(1416);
		}
    }

	/**
	 * <p>Sets whether the ACL entry can delete documents.</p>
	 * <p>&nbsp;</p>
	 */
    public void setCanDeleteDocuments(boolean flag) throws NotesException
    {
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1416, flag);
		}
    }

	/**
	 * <p>Returns the ACL that contains the entry.</p>
	 * <p>&nbsp;</p>
	 */
	public ACL getParent() throws NotesException
	{
		CheckObject();
		return parent;
	}
    
	/**
	 * <p>Returns whether the ACL entry is a public reader name.</p>
	 * <p>&nbsp;</p>
	 * @see #setPublicReader(boolean)
	 */
    public boolean isPublicReader() throws NotesException
    {
		CheckObject();
		synchronized (this)
		{
			return PropGetBool(1424);
		}
    }
    
    /**
	 * <p>Sets whether this ACL entry can be a public reader name.</p>
	 * <p>&nbsp;</p>
	 * @see #isPublicReader()
	 */
    public void setPublicReader(boolean flag) throws NotesException
    {
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1424, flag);
		}
    }
    
	/**
	 * <p>Returns whether the ACL entry is a public writer name.</p>
	 * <p>&nbsp;</p>
	 * @see #setPublicWriter(boolean)
	 */
    public boolean isPublicWriter() throws NotesException
    {
		CheckObject();
		synchronized (this)
		{
			return PropGetBool(1425);
		}
    }
    
    /**
	 * <p>Sets whether this ACL entry can be a public writer name.</p>
	 * <p>&nbsp;</p>
	 * @see #isPublicWriter()
	 */
    public void setPublicWriter(boolean flag) throws NotesException
    {
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1425, flag);
		}
    }
}
