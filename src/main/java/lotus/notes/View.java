package lotus.notes;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  <p>The <code>View</code> class lets you access information from a view
 * in a Notes database.
 * <p>A <code>View</code> can be found in the following context:
 * <p>Database --&gt; View
 * <p><p>
 * All functions of this class may throw the NotesException exception.
 */
public class View extends NotesBase
{
    /**
     * Set only by the two-argument constructor. The no-argument constructor leaves both database
     * and columns null, and finalize, recycle and the navigation methods need them.
     */
    private transient Database database;
    /**
     * Cache of ViewColumn wrappers, guarded by its own monitor rather than this object's.
     * getColumns holds this and then takes columns, so code that locks both must keep that order.
     */
    private transient Vector columns;

    private native void Nclear();
    private native int  NFTSearch(String querystr, int max);
    private native int  NgetChild(Document doc);
    private native int  NgetDocumentByKey(Vector key, boolean exact);
    private native int  NgetAllDocumentsByKey(Vector key, boolean exact);
    private native int  NgetFirstDocument();
    private native int  NgetLastDocument();
    private native int  NgetNextDocument(Document doc);
    private native int  NgetNextSibling(Document doc);
    private native int  NgetNthDocument(int n);
    private native int  NgetParentDocument(Document doc);
    private native int  NgetPrevDocument(Document doc);
    private native int  NgetPrevSibling(Document doc);
    private native void Nrefresh();
    private native void Nremove();

    protected View() throws NotesException
    {
    }

    /**
     * A null database is rejected after super has built the base object. On success the view is
     * registered with its database.
     */
    protected View(Database d, int handle) 
	throws NotesException
    {
	super(handle, 3);

	if(d == null)
	    throw new NotesException(JavaString.getString("missing_db_object"));

	database = d;
	columns = new Vector(3);
	database.AddView(this);  // Add this view to database
    } 

    /**
     * Errors from destroying a column are swallowed, so the finally block always empties the cache
     * and runs the base finalize.
     */
    protected void InternalFinalize() throws NotesException
    {
      try {
	Enumeration e = columns.elements();
	while(e.hasMoreElements())
	  DestroyObject((ViewColumn)e.nextElement());
      } catch(Exception e) {
      } finally {
	columns.removeAllElements();
	super.finalize();
      }
    }
 
    /**
    * Finalizer.
    * Removes this view from its database and releases its columns.
    * Do not attempt to use this after finalize has been called.
    * @throws NotesException
    * @exclude
    */
    public void finalize() throws NotesException {
        // The view is unregistered from its database before its columns and base object are
        // released.
        database.RemoveView(this); // Remove this view from database
        InternalFinalize();
    } 

    protected void AddColumn(ViewColumn col) throws NotesException
    {
	CheckObject();
	synchronized(columns)
	{
	    columns.addElement(col);
	}
    }
 
    protected void RemoveColumn(ViewColumn col) throws NotesException
    {
	synchronized(columns)
	{
	    columns.removeElement(col);
	}
    }

    /**
     * Handle 0 means no column and gives null. Otherwise a cached wrapper with the same handle is
     * returned, found by a linear search over the cache.
     */
    protected ViewColumn FindOrCreateColumn(int handle) throws NotesException
    {
	CheckObject();

	if (handle == 0)
	    return null;

	synchronized(columns)
	{
	    Enumeration e = columns.elements();
	    while(e.hasMoreElements())
	    {
		ViewColumn col = (ViewColumn) e.nextElement();
		if(col.isEqual(handle))
		    return col;
	    }
	    ViewColumn newCol = new ViewColumn(this, handle);
	    return newCol;
	}
    }

    /**
    * Recycles the object.
    * Do not attempt to use this after recycle has been called.
    * @throws NotesException
    * @exclude
    */
    public void recycle() throws NotesException {
        // If RemoveView throws NotesException, the return takes effect only after the finally
        // block has run. The cache is still cleared, Recycle still runs, and that exception is
        // dropped. Other exceptions propagate after the finally block.
        try {
	  database.RemoveView(this); // remove this View from database
        } catch (NotesException ne) {
	  return;
	} finally {
	  columns.removeAllElements();
          super.Recycle();
	}
    }
 
    /**
    * INTERNAL
    * @exclude
    */
    public int GetCppObj() {
        return super.GetCppObj();
    }

    /**
    * Discards any existing collection of documents in the view.
    */
    public void clear() throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    Nclear();
	}
    }
    
    /**
    * Searches the view you are using for documents that satisfy the
    * search query.
    * @param query     query string
    * @param max       max documents to return
    * @return search result count
    */
    public int FTSearch(String query, int max) throws NotesException
    {
        CheckObject();
  
        synchronized(this)
        {
            return NFTSearch(query,max);
        }
    }

    /**
    * Searches the view you are using for documents that satisfy the
    * search query, passing 0 as the maximum.
    * @param query     query string
    * @return search result count
    * @see #FTSearch(String,int)
    */
    public int FTSearch(String query) throws NotesException
    { 
	// 0 is passed as max, and its meaning is left to the native search.
	return FTSearch(query,0);
    }

    /**
    * Returns the child of the specified document.
    * @param doc Document object
    * @return Document child document.
    */
    public Document getChild(Document doc) throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    // The native call returns a handle, which the database turns into a Document. Every
	    // navigation method below follows the same pattern.
	    return database.FindOrCreateDocument(NgetChild(doc));
	}
    }

    /**
    * Searches for the first document in this view using the specified key.
    * @param key key object (e.g. name of a Person, Date, etc.)
    * @return Document found document.
    * @see #getDocumentByKey(Vector,boolean)
    */
    public Document getDocumentByKey(Vector key) throws NotesException
    {
	// Key matching defaults to non-exact.
	return getDocumentByKey(key,false);
    }

    /**
    * Searches for the first document in this view using the specified key.
    * @param key key object (e.g. name of a Person, Date, etc.)
    * @param exact true for exact match of key
    * @return Document found document.
    */
    public Document getDocumentByKey(Vector key, boolean exact) 
	throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    return database.FindOrCreateDocument(NgetDocumentByKey(key,exact));
	}
    }

    /**
    * Searches for the first document in this view using the specified key.
    * @param key key Object
    * @return Document found document.
    * @see #getDocumentByKey(Object,boolean)
    */
    public Document getDocumentByKey(Object key) throws NotesException
    {
	// Overloads are picked by static type. A Vector held in an Object variable lands here and
	// becomes a single key, not a list of keys.
	Vector v = new Vector(1);
	v.addElement(key);
	return getDocumentByKey(v,false);
    }

    /**
    * Searches for the first document in this view using the specified key.
    * @param key key Object
    * @param exact true for exact match of key
    * @return Document found document.
    */
    public Document getDocumentByKey(Object key, boolean exact) 
	throws NotesException
    {
	Vector v = new Vector(1);
	v.addElement(key);
	return getDocumentByKey(v,exact);
    }

    /**
    * Returns all the documents in this view using the specified key.
    * @param key key object (e.g. name of a Person, Date, etc.)
    * @return DocumentCollection found document.
    * @see #getAllDocumentsByKey(Vector,boolean)
    */
    public DocumentCollection getAllDocumentsByKey(Vector key)
	throws NotesException
    {
	// Key matching defaults to non-exact, and the result is wrapped as a collection by the
	// database.
	return getAllDocumentsByKey(key,false);
    }

    /**
    * Returns all the documents in this view using the specified key.
    * @param key key object (e.g. name of a Person, Date, etc.)
    * @param exact true for exact match of key
    * @return DocumentCollection found document.
    */
    public DocumentCollection getAllDocumentsByKey(Vector key,
	boolean exact) throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    return database.FindOrCreateDocCollection(NgetAllDocumentsByKey(key,exact));
	}
    }

    /**
    * Returns all the documents in this view using the specified key.
    * @param key key Object
    * @return DocumentCollection found document.
    * @see #getAllDocumentsByKey(Object,boolean)
    */
    public DocumentCollection getAllDocumentsByKey(Object key)
	throws NotesException
    {
	// As with getDocumentByKey(Object), a Vector passed with static type Object is wrapped as one
	// key.
	Vector v = new Vector(1);
	v.addElement(key);
	return getAllDocumentsByKey(v,false);
    }

    /**
    * Returns all the documents in this view using the specified key.
    * @param key key Object
    * @param exact true for exact match of key
    * @return DocumentCollection found document.
    */
    public DocumentCollection getAllDocumentsByKey(Object key,
	boolean exact) throws NotesException
    {
	Vector v = new Vector(1);
	v.addElement(key);
	return getAllDocumentsByKey(v,exact);
    }

    /**
    * Returns the first document in this view.
    * @return Document found document.
    */
    public Document getFirstDocument() throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    return database.FindOrCreateDocument(NgetFirstDocument());
	}
    }

    /**
    * Returns the last document in this view.
    * @return Document found document.
    */
    public Document getLastDocument() throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    return database.FindOrCreateDocument(NgetLastDocument());
	}
    }

    /**
    * Returns the next sequential document (after the one specified) 
    * in this view.
    * @param doc Document object from this view
    * @return Document next sequential document
    */
    public Document getNextDocument(Document doc) throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    return database.FindOrCreateDocument(NgetNextDocument(doc));
	}
    }

    /**
    * Returns the next sibling of the specified document.  
    * @param doc Document object from this view
    * @return Document next sibling document
    */
    public Document getNextSibling(Document doc) throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    return database.FindOrCreateDocument(NgetNextSibling(doc));
	}
    }

    /**
    * Returns the nth document from this view.
    * @param num Document Number
    * @return Document nth document
    */
    public Document getNthDocument(int num) throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    return database.FindOrCreateDocument(NgetNthDocument(num));
	}
    }

    /**
    * Returns the parent document of the specified document.  
    * @param doc Document object from this view
    * @return Document parent document
    */
    public Document getParentDocument(Document doc) throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    return database.FindOrCreateDocument(NgetParentDocument(doc));
	}
    }

    /**
    * Returns the previous sequential document (before the one specified) 
    * in this view.
    * @param doc Document object from this view
    * @return Document previous sequential document
    */
    public Document getPrevDocument(Document doc) throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    return database.FindOrCreateDocument(NgetPrevDocument(doc));
	}
    }

    /**
    * Returns the previous sibling document (before the one specified) 
    * in this view.
    * @param doc Document object from this view
    * @return Document previous sibling document
    */
    public Document getPrevSibling(Document doc) throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    return database.FindOrCreateDocument(NgetPrevSibling(doc));
	}
    }

    /**
    * Refreshes this view.
    */
    public void refresh() throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    Nrefresh();
	}
    }

    /**
    * Removes this view.
    * <br>The lotus.notes.View object will be useless after this method is called.
    */
    public void remove() throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    // The native view is removed first and then unregistered. finalize, which calls RemoveView
	    // again, then releases the columns and the base object.
	    Nremove();
	    database.RemoveView(this);
	    // detach from the native object before finalizing
	    this.cpp_object = 0;
	    this.finalize();
	}
    }

    /**
    * Gets the creation time of this view.
    * @return DateTime Object.
    */
    public DateTime getCreated() throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    // Dates are wrapped through the database's parent. Property 1282 here and 1281 in
	    // getLastModified are separate properties.
	    return database.getParent().FindOrCreateDateTime(PropGetDate(1282));
	}
    }

    /**
    * Gets the last modified time of this view.
    * @return DateTime Object.
    */
    public DateTime getLastModified() throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    return database.getParent().FindOrCreateDateTime(PropGetDate(1281));
	}
    }

    /**
    * Gets the name of this view.
    * @return String name of this view.
    */
    public String getName() throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
		return PropGetString(1280);
	}
    }

    /**
    * Returns the name of this view in string format.
    * @return String name of this view, or null if it cannot be read.
    */
    public String toString()
    {
	// Any exception from getName is swallowed, so this returns null instead of throwing. String
	// concatenation then shows "null".
	String vname = null;
	try {
	    vname = getName();
	} catch (Exception e) { }
	  return vname;
    }

    /**
    * Gets the universal ID of this view or folder.
    * @return String universal ID of this view.
    */
    public String getUniversalID() throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    return PropGetString(1283);
	}
    }

 
    /**
    * Gets the database associated with this view.
    * @return Database Object
    */
    public Database getParent() throws NotesException
    { 
	CheckObject();

	// Not synchronized, because database is assigned only in the constructor.
	return database;
    }

 
    /**
    * Check to see if the view is a default view
    * @return True if this view if a default view, false otherwise
    */
    public boolean isDefaultView() throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    return PropGetBool(1285);
	}
    }


    /**
    * Check to see if the view is a folder
    * @return True if this view is a folder, false otherwise
    */
    public boolean isFolder() throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    return PropGetBool(1287);
	}
    }

    /**
    * Returns the ViewColumn objects in this view.
    * @return Vector containing ViewColumn objects, or null if there are none
    */
    public Vector getColumns() throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    int colarray[] = PropGetObjArray(1286);

	    // No columns gives null, not an empty Vector, unlike getReaders and getAliases.
	    if(colarray.length == 0)
		return null;

	    Vector viewCols = new Vector(colarray.length);

	    for(int i=0; i<colarray.length; i++)
	    {
		// FindOrCreateColumn takes the columns lock while this lock is held. A zero handle in the
		// array adds a null element.
		viewCols.addElement(FindOrCreateColumn(colarray[i]));
	    }

	    return viewCols;
	}
    }
    /**
    * Gets a Vector object containing the names that can read from this
    * object; if no names have been specified, the Vector is empty.
    * @return Vector object containing names of user names, group names and 
    * server names that can read from this object. 
    */
    public Vector getReaders() throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    Vector namelist;
	    // A null or empty array gives an empty Vector, never null. After the initial fill,
	    // capacity grows by one element at a time.
	    String names[] = PropGetStringArray(1302);

	    if (names == null || names.length <= 0)
	    {
	        namelist = new Vector(1);
	    } else {
	        namelist = new Vector(names.length, 1);
	        for (int i=0; i<names.length; i++) {
	            namelist.addElement(names[i]);
	        }
	    }

	    return namelist;
	}
    }

    /**
    * Sets the names allowed to read the object 
    * @param readers user names, group names, and server names to add to 
    * the read access list.
    */
    public void setReaders(Vector readers) throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    // The same property, 1302, backs getReaders, so a value set here is what getReaders reads
	    // back.
	    PropSetVector(1302, readers);
	}
    }


    /**
    * Check to see if the view is auto-updatable
    * @return True if this view is auto-updatable, false otherwise
    */
    public boolean isAutoUpdate() throws NotesException
    { 
	CheckObject();

	synchronized(this)
	{
	    return PropGetBool(1303);
	}
    }

    /**
    * Sets whether a view is auto-updatable.
    * @param autoup - Boolean
    */
    public void setAutoUpdate(boolean autoup) throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    PropSetBool(1303, autoup);
	}
    }

    /**
    * Gets the aliases of this view.
    * @return Vector object containing all aliases
    */
    public Vector getAliases() throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    Vector namelist;
	    // Same shape as getReaders: no aliases gives an empty Vector, not null.
	    String names[] = PropGetStringArray(1304);

	    if (names == null || names.length <= 0)
	    {
		namelist = new Vector(1);
	    } else {
		namelist = new Vector(names.length, 1);
		for (int i=0; i<names.length; i++)
		    namelist.addElement(names[i]);
	    }

	    return namelist;
	}
    }

    /**
    * Check to see if the view is a calendar-type view
    * @return True if this view is a calendar-type, false otherwise
    */
    public boolean isCalendar() throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    return PropGetBool(1305);
	}
    }


    /**
    * Check to see if protect from readers/authors is on
    * @return true if protect from readers/authors is on
    */
    public boolean isProtectReaders() throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    return PropGetBool(1309);
	}
    }


    /**
    * Sets view Read access list protect/unprotect
    * @param protect Flag indicating protection
    */
    public void setProtectReaders(boolean protect) throws NotesException
    {
	CheckObject();

	synchronized(this)
	{
	    PropSetBool(1309, protect);
	}
    }
}
