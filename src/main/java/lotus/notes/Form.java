package lotus.notes;

import java.util.Vector;

/**
 * Represents a form design within a Notes database.
 */
public class Form extends NotesBase
{
	// CONSTRUCTORS

	protected Form() throws NotesException {
		// default contructor for package users
	}

	/**
	 * Rejects a null database before calling AddObject, so finalize and recycle always have a
	 * database to deregister from.
	 */
	protected Form(Database parent, int cpp_obj) throws NotesException
	{
		super(cpp_obj, 20);
		if (parent == null)
			throw new NotesException(JavaString.getString("missing_db_object"));
		this.database = parent;
		database.AddObject(this);
	}

	// HELPER METHODS

	protected void InternalFinalize() throws NotesException
	{
		super.finalize();
	}

	public void finalize()
		throws NotesException
	{
		database.RemoveObject(this);
		InternalFinalize();
	}

	/**
	 * Errors from RemoveObject are ignored, so Recycle always runs and frees the native handle.
	 */
	public void recycle() throws NotesException
	{	
		try {
			database.RemoveObject(this);
	  	}
		catch (NotesException e) {
				// exceptions from removing the reference in the database are ignored
		}
		finally {
				// make sure that the Form is recycled
				//  even if the above remove call threw an exception
				super.Recycle();
		}
	}

	public int GetCppObj() { return super.GetCppObj();}

	// PUBLIC METHODS

	/**
	 * Removes this Form from the database.
	 */
	public void remove() throws NotesException
	{
		CheckObject();
        synchronized (this) {
           	Nremove();
		   	database.RemoveObject(this);
    	   	cpp_object = 0;
			finalize();
		}
       
	}

	/**
	 * Returns whether this Form is a subform.
	 */
	public boolean isSubForm() throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    return PropGetBool(NOTES_FORM_SUBFORM);
		}
	}

	/**
	 * Returns the name of this Form.
	 */
	public String getName() throws NotesException
	{
		CheckObject();
		synchronized (this) {
	    	return PropGetString(NOTES_FORM_NAME);
		}
	}

	/**
	 * Returns null rather than throwing when getName fails.
	 */
	public String toString() {
		String strToRet = null;	
		try {
			strToRet = getName();
		}
		catch (Exception e) { }
	
		return strToRet;
	}
	

	/**
	 * Returns a vector of the aliases for this Form.
	 *
	 */
	public Vector getAliases() throws NotesException
	{
		CheckObject();
		synchronized (this) {
			String[] vector = PropGetStringArray(NOTES_FORM_ALIASES);
			Vector result;
			if (vector != null && vector.length > 0) {
					result = new Vector(vector.length, 1);
					for ( int j = 0; j < vector.length; j++)
					result.addElement(vector[j]);
			}
			else
				result = new Vector(1);
			return result;
		}
	}

	/**
	 * Returns a vector of the reader names for this Form.
	 */
	public Vector getReaders() throws NotesException
	{
		CheckObject();
		synchronized (this) {
			String[] vector = PropGetStringArray(NOTES_FORM_READERS);
			Vector result;
			if (vector != null && vector.length > 0) {
					result = new Vector(vector.length, 1);
					for ( int j = 0; j < vector.length; j++)
					result.addElement(vector[j]);
			}
			else
				result = new Vector(1);
			return result;
		}
	}

	/**
	 * Sets the vector of reader names for this Form.
	 *
	 * @param vartour Vector
	 */
	public void setReaders(Vector vartour) throws NotesException
	{
		CheckObject();
        synchronized (this) {
           	PropSetVector(NOTES_FORM_READERS, vartour);
		}
	}

	/**
	 * Returns the vector of user names for this Form.
	 */
	public Vector getFormUsers() throws NotesException
	{
		// An empty Vector means no form users, including when the native side returns null.
		CheckObject();
        synchronized (this) {
        	String[] vector = PropGetStringArray(NOTES_FORM_FORMUSERS);
	    	Vector result;
	    	if (vector != null && vector.length > 0) {
	        	result = new Vector(vector.length, 1);
	        	for ( int j = 0; j < vector.length; j++)
	            	result.addElement(vector[j]);
	    	}
	    	else
	        	result = new Vector(1);
	    	return result;
		}
	}

	/**
	 * Sets the vector of user names for this Form.
	 *
	 * @param vartour Vector
	 */
	public void setFormUsers(Vector vartour) throws NotesException
	{
		CheckObject();
        synchronized (this) {
           	PropSetVector(NOTES_FORM_FORMUSERS, vartour);
		}
	}

	/**
	 * Returns a vector of the names of the fields on this Form.
	 */
	public Vector getFields() throws NotesException
	{
		// Field names come back in native array order. Never null.
		CheckObject();
		synchronized (this) {
	    	String[] vector = PropGetStringArray(NOTES_FORM_FIELDS);
	    	Vector result;
	    	if (vector != null && vector.length > 0) {
	        	result = new Vector(vector.length, 1);
	        	for ( int j = 0; j < vector.length; j++)
	            	result.addElement(vector[j]);
	    	}
	    	else
	        	result = new Vector(1);
	    	return result;
		}
	}

	/**
	 * Returns whether the reader names in this Form are protected.
	 */
	public boolean isProtectReaders() throws NotesException
	{
		CheckObject();
		synchronized (this) {
	    	return PropGetBool(NOTES_FORM_PROTECTREADERS);
		}
	}

	/**
	 * Enables/disables the protection of the reader names in this Form.
	 *
	 * @param bProtected boolean
	 */
	public void setProtectReaders(boolean bProtected) throws NotesException
	{
		CheckObject();
		synchronized (this) {
	    	PropSetBool(NOTES_FORM_PROTECTREADERS, bProtected);
		}
	}

	/**
	 * Returns whether the user names in this Form are protected.
	 */
	public boolean isProtectUsers() throws NotesException
	{
		CheckObject();
		synchronized (this) {
	    	return PropGetBool(NOTES_FORM_PROTECTUSERS);
		}
	}

	/**
	 * Enables/disables the protection of user names for this Form.
	 *
	 * @param bProtected boolean
	 */
	public void setProtectUsers(boolean bProtected) throws NotesException
	{
		CheckObject();
		synchronized (this) {
	    	PropSetBool(NOTES_FORM_PROTECTUSERS, bProtected);
		}
	}

	// Native methods for this class...............................

	private native void Nremove() ;

	private transient Database database;
	/**
	 * FORM BaseObject Property IDs
	 */
    
	private static final int NOTES_FORM_SUBFORM 			= 1640; /* Boolean */
	/**
	 * Property IDs passed to the PropGet and PropSet calls. Each one must be read with the
	 * accessor matching its commented type, such as PropGetStringArray for 1643.
	 */
	private static final int NOTES_FORM_NAME 				= 1641; /* String - Name of object */
	private static final int NOTES_FORM_ALIASES 			= 1642; /* StringArray - Aliases */
	private static final int NOTES_FORM_READERS 			= 1643; /* StringArray - Readers */
	private static final int NOTES_FORM_FORMUSERS			= 1644; /* StringArray - Form users */
	private static final int NOTES_FORM_FIELDS				= 1646; /* StringArray - Fields */
	private static final int NOTES_FORM_PROTECTREADERS		= 1647; /* Boolean */
	private static final int NOTES_FORM_PROTECTUSERS		= 1648; /* Boolean */

}
