package lotus.notes;

import java.util.Vector;

//
// DESCRIPTION: Class which represents an EmbeddedObject, which can be an attached file,
// OLE object, or object link embedded within the rich text field of a document

public class EmbeddedObject extends NotesBase
{
	protected EmbeddedObject() throws NotesException {
		// default contructor for package users
	}

	/**
	 * Rejects a null parent before calling AddEmbedded, so every constructed object is registered
	 * with a document. finalize and recycle both rely on that document to deregister.
	 */
	protected EmbeddedObject(Document parent, int cpp_obj) throws NotesException
	{
		super(cpp_obj, 16);
		if (parent == null)
			throw new NotesException(JavaString.getString("missing_document_object"));
		this.parent = parent;
		this.parent.AddEmbedded(this);
	}

	protected void InternalFinalize() throws NotesException
	{
		super.finalize();
	}

	public void finalize()
		throws NotesException
	{
		parent.RemoveEmbedded(this);
		InternalFinalize();
	}

	/**
	 * Deregistration errors are swallowed, so the native handle is always released through
	 * Recycle.
	 */
	public void recycle() throws NotesException
	{	
		try {
			parent.RemoveEmbedded(this);
	  	}
		catch (NotesException e) {
				// exceptions from removing the reference in the parent are ignored
		}
		finally {
				// make sure that the Embedded Object is recycled
				//  even if the above remove call threw an exception
				super.Recycle();
		}
	}

	public int GetCppObj() { return super.GetCppObj();}

	public int activate(boolean fShow) throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    return Nactivate(fShow);
		}
	}

	public void extractFile(String fn) throws NotesException 
	{
		CheckObject();
		synchronized (this) {
	    	NextractFile(fn);
		}
	}

	public void doVerb(String verb) throws NotesException 
	{
		CheckObject();
		synchronized (this) {
	    	NdoVerb(verb);
		}
	}

	public void remove() throws NotesException 
	{
		CheckObject();
        synchronized (this) {
           	Nremove();
				// remove this Embedded object from the parent's list
		   	parent.RemoveEmbedded(this);
    	   	// The handle is zeroed only after Nremove and deregistration have run. This happens
    	   	// before finalize, which deregisters from the parent once more.
    	   	cpp_object = 0;
			finalize();
		}
	}

	public String getName() throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    return PropGetString(1440);
		}
	}

	/**
	 * Returns null instead of throwing when the name cannot be read, for example after recycle.
	 */
	public String toString() {
		String strToRet = null;
		try {
			strToRet = getName();
		}
		catch (Exception e) { }
	
		return strToRet;
	}
	

	public String getClassName() throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    return PropGetString(1441);
		}
	}

	public String getSource() throws NotesException
	{
		CheckObject();
		synchronized (this) {
	    	return PropGetString(1442);
		}
	}

	public int getType() throws NotesException
	{
		CheckObject();
		synchronized (this) {
	    	return PropGetInt(1443);
		}
	}

	public int getFileSize() throws NotesException
	{
		CheckObject();
		synchronized (this) {
	    	return PropGetInt(1444);
		}
	}

	/**
	 * Maps the native handle to a Java object through the owning document. The cast assumes that
	 * lookup yields a RichTextItem.
	 */
	public RichTextItem getParent() throws NotesException
	{
		CheckObject();
        synchronized (this) {
            int pcpp_obj = PropGetAdt(1445);
            return (RichTextItem) parent.FindOrCreateItem(pcpp_obj);
        }
    }

	/**
	 * Never returns null. A null or empty native array gives an empty Vector. Otherwise capacity
	 * equals the verb count and grows by one.
	 */
	public Vector getVerbs() throws NotesException 
	{
		CheckObject();
        synchronized (this) {
        	String[] vector = PropGetStringArray(1446);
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

	public int getObject() throws NotesException 
	{
		CheckObject();
		synchronized (this) {
	    	return PropGetInt(1447);
		}
	}

	// Native methods for this class......................

	private native int Nactivate(boolean Mode) ;
	public native void NextractFile(String Filename) ;
	public native void NdoVerb(String Verb) ;
	public native void Nremove() ;

	public static final int EMBED_OBJECTLINK	= 1452;
	public static final int EMBED_OBJECT		= 1453;
	public static final int EMBED_ATTACHMENT	= 1454;
	
	private transient Document parent;
}
