package lotus.notes;

import java.util.Vector;

/**
  * <p>The <code>RichTextItem</code> class represents a rich text item 
  * within a document.
  * <p>Although the values of the <code>RichTextItem</code> properties 
  * can be string values, you cannot modify the properties of rich text 
  * items directly. Instead, the <code>RichTextItem</code> class provides the
  * appendText method, which you use to add text to the item.
  * <p>
  * All functions of this class may throw the NotesException exception.
  */
public class RichTextItem extends Item
{
    /**
    * INTERNAL
    * @exclude
    */
    public static final int EMBED_OBJECTLINK = 1452;

    /**
    * INTERNAL
    * @exclude
    */
    public static final int EMBED_OBJECT     = 1453;

    /**
    * INTERNAL
    * @exclude
    */
    public static final int EMBED_ATTACHMENT = 1454;

    /**
     * The public wrappers call these natives only after CheckObject and while holding this
     * object's lock.
     */
    private native void NaddNewLine(int count, boolean graphicLine);
    private native void NaddTab(int count);
    private native void NappendDocLink(NotesBase obj, String linkComment);
    private native void NappendRTItem(RichTextItem items);
    private native void NappendText(String text);
    private native String NgetFormattedText(boolean stripTabs, 
				int tabSize, int lineWidth);
    private native int NgetEmbeddedObject(String name);
    private native int NembedObject(int type, String className, String name, 
				    String argument);
    private native void NappendStyle(RichTextStyle style);

    /**
     * This constructor does not assign parent. getEmbeddedObject, embedObject and
     * getEmbeddedObjects all go through parent, so they need an instance built by the two-argument
     * constructor.
     */
    protected RichTextItem()
       throws NotesException
    {
    }

    /**
     * A null document is rejected only after super has built the base object. Every item that
     * passes is given a parent and registered with it through AddItem.
     */
    protected RichTextItem(Document doc, int ptr) throws NotesException
    {
	super(ptr, 6);

	if(doc == null)
	    throw new NotesException(JavaString.getString("missing_document_object"));
  
	parent = doc;
	parent.AddItem(this);
    }

 
    /**
    * Finalizer.
    * Do not attempt to use this after finalize has been called.
    * @throws NotesException
    * @exclude
    */
    public void finalize() throws NotesException {
       super.finalize();
    }


    /**
    * Recycles the object.
    * Do not attempt to use this after recycle has been called.
    * @throws NotesException
    * @exclude
    */
    public void recycle() throws NotesException {
       super.Recycle();
    }

    /**
    * INTERNAL
    * @exclude
    */
    public int GetCppObj() {
        return super.GetCppObj();
    }

    /**
    * Appends the specified number of paragraph breaks to this rich text item
    * @param num	Number of paragraph breaks
    * @param graphicLine	If you set graphicLine to true, a graphic line is 
    *  	added after the paragraph breaks (but before any attachments appended 
    *	later by other methods)
    */
    public void addNewLine(int num, boolean graphicLine) throws NotesException
    {
	CheckObject();
	synchronized(this) 
	{
	    NaddNewLine(num,graphicLine);
	}
    }

    /**
    * Appends the specified number of paragraph breaks to this rich text item
    * @param num	Number of paragraph breaks
    * @see #addNewLine(int,boolean)
    */
    public void addNewLine(int num) throws NotesException
    {
       // graphicLine defaults to true, so this overload and addNewLine() both append a graphic
       // line after the breaks.
       addNewLine(num,true);
    }

    /**
    * Appends a paragraph break to this rich text item.
    * @throws NotesException
    * @see #addNewLine(int,boolean)
    */
    public void addNewLine() throws NotesException
    {
       addNewLine(1,true);
    }

    /**
    * Appends the specified number of tab characters to this rich text item.
    * @param num	Number of tab characters
    */
    public void addTab(int num) throws NotesException
    {
	CheckObject();
	synchronized(this) 
	{
	    NaddTab(num);
	}
    }

    /**
    * Appends a tab character to this rich text item.
    * @throws NotesException
    * @see #addTab(int)
    */
    public void addTab() throws NotesException
    {
       // One tab, with the same checking and locking as addTab(int).
       addTab(1);
    }

    /**
    * Appends a link for the specified document to this rich text item.
    * @param doc	Document object
    * @param comment	Specifies a comment in the item
    */
    public void appendDocLink(Document doc, String comment) 
	throws NotesException
    {
	CheckObject();
	synchronized(this) 
	{
	    NappendDocLink(doc,comment);
	}
    }

    /**
    * Appends a link for the specified document to this rich text item.
    * @param doc	Document object
    * @see #appendDocLink(Document,String)
    * @see #appendDocLink(Database,String)
    * @see #appendDocLink(View,String)
    */
    public void appendDocLink(Document doc) 
	throws NotesException
    {
	// All three appendDocLink targets reach the same native method as a NotesBase. The
	// one-argument forms pass a null comment.
	appendDocLink(doc,null);
    }

    /**
    * Appends a link for the specified database to this rich text item.
    * @param db	Database object
    * @param comment	Specifies a comment in the item
    */
    public void appendDocLink(Database db, String comment) 
	throws NotesException
    {
	CheckObject();
	synchronized(this) 
	{
	    NappendDocLink(db,comment);
	}
    }

    /**
    * Appends a link for the specified database to this rich text item.
    * @param db	Database object
    * @see #appendDocLink(Document,String)
    * @see #appendDocLink(Database,String)
    * @see #appendDocLink(View,String)
    */
    public void appendDocLink(Database db) 
	throws NotesException
    {
	appendDocLink(db,null);
    }

    /**
    * Appends a link for the specified view or folder to this rich text item.
    * @param view	View or folder object
    * @param comment	Specifies a comment in the item
    */
    public void appendDocLink(View view, String comment) 
	throws NotesException
    {
	CheckObject();
	synchronized(this) 
	{
	    NappendDocLink(view,comment);
	}
    }

    /**
    * Appends a link for the specified view or folder to this rich text item.
    * @param view	View or folder object
    * @see #appendDocLink(Document,String)
    * @see #appendDocLink(Database,String)
    * @see #appendDocLink(View,String)
    */
    public void appendDocLink(View view) 
	throws NotesException
    {
	appendDocLink(view,null);
    }

    /**
    * Appends a copy of a rich text item to this rich text item.
    * @param rt	RichTextItem object
    *
    */
    public void appendRTItem(RichTextItem rt) 
	throws NotesException
    {
	CheckObject();
	synchronized(this) 
	{
	    NappendRTItem(rt);
	}
    }

    /**
    * Appends a character style definition to this rich text item.
    * @param rts	RichTextStyle object
    */
    public void appendStyle(RichTextStyle rts) 
	throws NotesException
    {
	CheckObject();
	synchronized(this) 
	{
	    NappendStyle(rts);
	}
    }

    /**
    * Appends text to this rich text item.
    * @param text	Text string
    */
    public void appendText(String text) 
	throws NotesException
    {
	CheckObject();
	synchronized(this) 
	{
	    NappendText(text);
	}
    }

    /**
    * Gets the plain text representation of this rich text item.
    * @param stripTabs	True to strip tab characters from the output
    * @param maxLineLen	Limits the numbers of characters per line of the output.
    * @param maxChars	Limits the total number of characters returned.
    * @return formatted String representation of the rich text item.
    */
    public String getFormattedText(boolean stripTabs,
	int maxLineLen, int maxChars) throws NotesException
    {
	CheckObject();

	synchronized(this) 
	{
	    return NgetFormattedText(stripTabs, maxLineLen, maxChars);
	}
    }

    /**
    * Returns an embedded object for the specified name.
    * @param name Embedded class name, or name or file name of embedded object
    * @return EmbeddedObject object for the found embedded object.
    */
    public EmbeddedObject getEmbeddedObject(String name) 
	throws NotesException
    {
	CheckObject();

	synchronized(this) 
	{
	    // The native call returns a handle. The parent document, not this item, turns that handle
	    // into the EmbeddedObject.
	    return parent.FindOrCreateEmbedded(NgetEmbeddedObject(name));
	}
    }

    /**
    * Embeds an object, object link or attachment in this rich text item.
    * @param type	EMBED_OBJECTLINK, EMBED_OBJECT or EMBED_ATTACHMENT
    * @return EmbeddedObject object for the new embedded object.
    */
    public EmbeddedObject embedObject(int type,
	String classname, String dataPath, String objectName) 
    throws NotesException
    {
	CheckObject();

	synchronized(this) 
	{
	    // type is meant to be one of the EMBED_ constants and is passed through unchecked. The
	    // result is wrapped by the parent document, as in getEmbeddedObject.
	    return parent.FindOrCreateEmbedded(NembedObject(type,classname,
		dataPath,objectName));
	}
    }

    /**
    * Gets a Vector object containing all embedded objects in this rich text item.
    * @return Vector object containing all embedded objects, or null if there are none
    */
    public Vector getEmbeddedObjects() throws NotesException
    {
	CheckObject();

	synchronized(this) 
	{
	    // A missing or empty array gives null, not an empty Vector, so callers must check for null
	    // before iterating.
	    int objids[] = PropGetObjArray(1352);
	    if(objids == null || objids.length == 0)
		return null;
	    // The Vector is sized to the handle count, so it does not grow while filling, and elements
	    // keep the order of the handle array.
	    Vector rtObjs = new Vector(objids.length);
	    for(int i=0; i<objids.length; i++)
	    {
		EmbeddedObject eo = parent.FindOrCreateEmbedded(objids[i]);
		rtObjs.addElement(eo);
	    }
	    return rtObjs;
	}
    }

}
