/*
 * Wraps a native form handle behind the lotus.domino.Form interface. Nearly every public method
 * locks on the instance, calls CheckObject, and then either reads or writes a numbered property
 * through the inherited PropGet/PropSet helpers or calls a private native method. String-list
 * properties arrive as arrays and are copied into fresh Vectors, so callers get an empty Vector
 * instead of null. All lock overloads go through Nlock and differ only in lock kind, target names
 * and force flag. remove marks the wrapper invalid only after the native delete has returned.
 */
package lotus.domino.local;

import java.util.Vector;

import lotus.domino.NotesException;

/**
 * Represents a Domino Form in Java.
 * <p>
 * <b>Lotus Notes API</b><br>
 * This is roughly equivalent to the Lotus Notes <b>NotesForm</b> Class.
 */
@SuppressWarnings({"deprecation", "all"})
public class Form extends NotesBase implements lotus.domino.Form
{
	/* package */
	Form() throws NotesException
	{}

	// Hands the native handle, the type value 20 and the owning session to NotesBase, which holds
	// them for the property and native calls below.
	Form(Session session, int handle) throws NotesException {
		super(handle, 20, session);
	}

	/**
	 * Physically deletes a Form object from the database.
	 * <p>
	 * Throws a NotesException if the Form object cannot be removed from the database.
	 */

	public void remove() throws NotesException
	{
        // Holding the instance lock across CheckObject, Nremove and markInvalid keeps another
        // thread from using the wrapper between the delete and the invalidation.
        synchronized (this)
        {
		CheckObject();
		Nremove();
		// Reached only if Nremove returned normally; if the native delete throws, the exception
		// propagates and the wrapper is not marked invalid.
		markInvalid();
        }
	}
	private native void Nremove() throws NotesException;

	/**
	 * Returns true if form is a subform.
	 */

	public boolean isSubForm() throws NotesException
	{
	        // Each accessor synchronizes on this so the CheckObject call and the native property
	        // read happen as one step with respect to other threads using the same wrapper.
	        synchronized (this)
	        {
			CheckObject();
			return PropGetBool(1640);
		}
	}

	/**
	 * Retrieves name of the form.
	 */

	public String getName() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		return PropGetString(1641);
        }
	}

     
     /**
     *	Returns a string representation of this form.
     *  @return The name of this Form
     */
     public String toString()
     {
          // Starts as null so that if getName throws, toString returns null instead of
          // propagating; any Exception is swallowed, not only NotesException.
          String rv = null;
          try 
          {
               rv = getName();
          } catch (Exception e) {}

          return rv;
     }



	/**
	 * Gets the form alias names.
	 */

	public Vector getAliases() throws NotesException
	{
		Vector vector;
        synchronized (this)
        {
		CheckObject();
		String[] array = PropGetStringArray(1642);
		// A null array and an empty array both yield an empty Vector of capacity 1, so callers
		// never see null. Example: {"A","B"} becomes a Vector [A, B] in the same order, created
		// with capacity 2 and growth step 1.
		if (array == null || array.length <= 0)
			vector = new Vector(1);
		else
		{
			vector = new Vector(array.length, 1);
			for (int i = 0; i < array.length; i++)
				vector.addElement(array[i]);
		}
		return vector;
        }
	}

	/**
	 * Gets the forms reader names.
	 */

	public Vector getReaders() throws NotesException
	{
		Vector vector;
        synchronized (this)
        {
		CheckObject();
		// Same copy pattern as getAliases, reading property 1643, which setReaders writes.
		String[] array = PropGetStringArray(1643);
		if (array == null || array.length <= 0)
			vector = new Vector(1);
		else
		{
			vector = new Vector(array.length, 1);
			for (int i = 0; i < array.length; i++)
				vector.addElement(array[i]);
		}
		return vector;
        }
	}

	/**
	 * Sets Readers field.
	 * <p>
	 * The vector must contain
	 * strings, i.e. the reader names.
	 * <p>
	 * Throws a NotesException if the reader names cannot be set into the
	 * Form.
	 */

	public void setReaders(Vector newReaders) throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
                // Writes property 1643, the one getReaders reads back; the Vector goes to
                // PropSetVector unchanged, with no element type check in this method.
                PropSetVector(1643, newReaders);
	}
	}


	/**
	 * Retrieves the form users.
	 */

	public Vector getFormUsers() throws NotesException
	{
		Vector vector;
        synchronized (this)
        {
			CheckObject();
			// Reads property 1644, the same one setFormUsers writes; empty or null gives an empty
			// Vector.
			String[] array = PropGetStringArray(1644);
		if (array == null || array.length <= 0)
			vector = new Vector(1);
		else
		{
			vector = new Vector(array.length, 1);
			for (int i = 0; i < array.length; i++)
				vector.addElement(array[i]);
		}
		return vector;
        }
	}

	/**
	 * Sets form users.
	 * <p>
	 * The vector must contain
	 * strings, i.e. the form user names.
	 * <p>
	 * Throws a NotesException if the form user names cannot be set into the
	 * Form.
	 */

	public void setFormUsers(Vector newFormUsers) throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
                // Writes property 1644, which getFormUsers reads back.
                PropSetVector(1644, newFormUsers);
	}
	}


	/**
	 * Retrieves vector of field names in the form.
	 */

	public Vector getFields() throws NotesException
	{
		Vector vector;
        synchronized (this)
        {
		CheckObject();
                // Field names come from property 1646 and are copied in array order; no setter
                // touches this property here.
                String[] array = PropGetStringArray(1646);
		if (array == null || array.length <= 0)
			vector = new Vector(1);
                else
		{
                        vector = new Vector(array.length, 1);
                        for (int i = 0; i < array.length; i++)
                                vector.addElement(array[i]);
		}
		return vector;
	}		
        }


	/**
	 * Returns true if the Readers protection is 
	 * checked otherwise returns false.
	 */

	public boolean isProtectReaders() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
        // Property 1647 is shared with setProtectReaders, so this reflects the last value set
        // there.
        return PropGetBool(1647);
        }
	}

	/**
	 * Sets the Readers protection of the form.
	 * <p>
	 * To set, true as needed to be passed. However to reset you need
	 * to pass false.
	 * <p>
	 * Throws a NotesException if the Readers protection cannot be set into the
	 * form.
	 */

	public void setProtectReaders(boolean protect) throws NotesException
{
        synchronized (this)
        {
		CheckObject();
	// Passing false clears the flag; the same property 1647 is read by isProtectReaders.
	PropSetBool(1647, protect);
	}
	}

	/**
	 * Returns true if the Users Protection is 
	 * checked otherwise returns false.
	 */

	public boolean isProtectUsers() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
        // Reads property 1648, shared with setProtectUsers.
        return PropGetBool(1648);
        }
	}

	/**
	 * Set the Users protection of the form.
	 * <p>
	 * To set, true as needed to be passed. However to reset you need
	 * to pass false.
	 * <p>
	 * Throws a NotesException if the users protection cannot be set into the
	 * form.
	 */

	public void setProtectUsers(boolean protect) throws NotesException
{
        synchronized (this)
        {
		CheckObject();
        PropSetBool(1648, protect);
        }
	}

	/**
	 * Gets Parent Database of the form.
	 */

	public lotus.domino.Database getParent() throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
	    // NGetParent returns a native handle; session.FindOrCreate turns it into a wrapper, which
	    // is cast to this package's Database.
	    return (Database) session.FindOrCreate(NGetParent());
        }
	}

	/**
	 * Gets Form URL in Notes format.
	 */
	public String getURL() throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
	    // Returns exactly what getNotesURL returns, since both call NGetNotesUrl.
	    return NGetNotesUrl();
        }
	}

	private native String NGetNotesUrl() throws NotesException;
	/**
	 * Gets Form URL in Notes format.
	 */
	public String getNotesURL() throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
	    return NGetNotesUrl();
        }
	}
	
	/**
	 * Gets Form URL in HTTP format.
	 */

	public String getHttpURL() throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
	    return NGetHttpUrl();
        }
	}
	private native String NGetHttpUrl() throws NotesException;

	/**
	 * Gets the type of a given field.
	 */

	public int getFieldType(String fieldName) throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
            // The field name is passed unchanged to the native call; the meaning of the returned
            // int is decided there.
            return NGetFieldType(fieldName);
        }
	}
	private native int NGetFieldType(String fieldName) throws NotesException;

	/**
	 * Returns a Vector of lock holders.
	 */

	public Vector getLockHolders() throws NotesException
	{
		// Delegates to the inherited getStringArrayProperty with property 1650.
		return getStringArrayProperty(1650);
	}

	/**
	 * Lock this Form as seen by the current user
	 */

	public boolean lock() throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
            // Lock kind 1651 with no single name, no name list and force false; every
            // non-provisional lock overload passes 1651 and differs only in these three arguments.
            return Nlock(1651, null, null, false);
        }
	}
	private native boolean Nlock(int lockType, String userID, Vector userIDs, boolean force) throws NotesException;

	/**
	 * Lock this Form as seen by the current user
	 */

	public boolean lock(boolean force) throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
            return Nlock(1651, null, null, force);
        }
	}

	/**
	 * Lock this Form for the given name.
	 */

	public boolean lock(String userID) throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
            // A single name goes in the userID slot and the Vector slot stays null; the Vector
            // overloads do the opposite.
            return Nlock(1651, userID, null, false);
        }
	}

	/**
	 * Lock this Form for the given name.
	 */

	public boolean lock(String userID, boolean force) throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
            return Nlock(1651, userID, null, force);
        }
	}

	/**
	 * Lock this Form for the given names.
	 */

	public boolean lock(Vector userIDs) throws NotesException
	{
        synchronized (this)
        {
           CheckObject();
           return Nlock(1651, null, userIDs, false);
        }
	}

	/**
	 * Lock this Form for the given names.
	 */

	public boolean lock(Vector userIDs, boolean force) throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
            return Nlock(1651, null, userIDs, force);
        }
	}

	/**
	 * Lock Form Provisionally.
	 */

	public boolean lockProvisional() throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
            // Provisional locks use kind 1652 in place of 1651, and none of the provisional
            // overloads passes force as true.
            return Nlock(1652, null, null, false);
        }
	}
	/**
	 * Lock Form Provisionally for the given name.
	 */

	public boolean lockProvisional(String userID) throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
            return Nlock(1652, userID, null, false);
        }
	}
	/**
	 * Lock Form Provisionally for the given names.
	 */

	public boolean lockProvisional(Vector userIDs) throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
            return Nlock(1652, null, userIDs, false);
        }
	}

	/**
	 * UnLock a Form
	 */

	public void unlock() throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
            // Takes no names, so the unlock applies to whatever lock state the native side holds
            // for this form.
            Nunlock();
        }
	}
	private native void Nunlock() throws NotesException;
         
}
