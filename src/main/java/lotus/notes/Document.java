/*
 * Wraps a native document handle and exposes its items, attachments, properties and actions to
 * Java. Each public method calls CheckObject, locks this object, and then calls a private native
 * method or a numbered NotesBase property getter or setter. Item and embedded-object handles
 * returned by native code become Java wrappers through FindOrCreateItem, FindOrCreateRTItem and
 * FindOrCreateEmbedded. These first search the itemlist and eolist caches for a wrapper whose
 * isEqual matches the handle. Documents are registered with their parent Database through
 * AddDocument and RemoveDocument, and recycle or finalize empty both child caches before the base
 * class releases the handle.
 */
package lotus.notes;

import java.util.Enumeration;
import java.util.Vector;

public class Document extends NotesBase {

	/**
	 * Parent database, set by either constructor. It is used to resolve document, view, collection
	 * and date handles and to register or unregister this wrapper.
	 */
	private transient Database database;
	/**
	 * Cache of Item wrappers searched by FindOrCreateItem and FindOrCreateRTItem. It is nulled by
	 * recycle and InternalFinalize, which is why RemoveItem checks for null first.
	 */
	private transient Vector itemlist;
	/**
	 * Cache of EmbeddedObject wrappers searched by FindOrCreateEmbedded; it is cleared and nulled
	 * together with itemlist.
	 */
	private transient Vector eolist;

	/**
	 * Native methods returning int give a handle that the public wrappers pass to a FindOrCreate
	 * method, where a handle of 0 yields null.
	 */
	private native int NappendItemValue(String itemname, Object value);

	private native boolean NcomputeWithForm(boolean isSaved, boolean notIfEditing);

	private native void NcopyAllItems(Document destination, boolean replace);

	private native int NcopyItem(Item newname, String adoptItemName);

	private native int NcopyToDatabase(Database db);

	private native int NcreateRichTextItem(String itemname);

	private native int NcreateReplyMessage(boolean hideOptions);

	private native void Nencrypt();

	private native int NgetFirstItem(String itemname);

	private native Vector NgetItemValue(String itemname);

	private native String NgetItemValueString(String item);

	private native int NgetItemValueInteger(String itemname);

	private native double NgetItemValueDouble(String itemname);

	private native boolean NhasItem(String itemname);

	private native void NmakeResponse(Document atRoot);

	private native void NputInFolder(String foldername);

	private native boolean Nremove(boolean force);

	private native void NremoveFromFolder(String foldername);

	private native void NremoveItem(String itemname);

	private native boolean NrenderToRTItem(RichTextItem rti);

	private native int NreplaceItemValue(String itemname, Object value);

	private native boolean Nsave(boolean force, boolean markread,
		boolean markunread);

	private native void Nsend(boolean attachform, Vector recipients);

	private native void Nsign();

	private native int NgetAttachment(String name);

	/**
	 * No native handle, parent database or child caches are set up here.
	 */
	protected Document()
		throws NotesException {
	}

	/**
	 * Used when the parent database is not at hand. The parent is looked up from this document's
	 * own property through the session's FindOrCreateDatabase, and unlike the Database constructor
	 * this one does not call AddDocument.
	 */
	protected Document(Session session, int handle)
		throws NotesException {

		super(handle, 4);

		itemlist = new Vector(3);
		eolist = new Vector(3);
		// Increments the native reference count for this handle before the parent lookup reads a
		// property through it.
		NIncRefCount(handle);

		//find the parent database in the cache
		database = session.FindOrCreateDatabase(PropGetAdt(1152));
	}

	/**
	 * Used when the parent Database is already known. The new wrapper is added to that database's
	 * document cache before the native reference count is raised.
	 */
	protected Document(Database database, int handle)
		throws NotesException {

		super(handle, 4);

		this.database = database;
		itemlist = new Vector(3);
		eolist = new Vector(3);

		//put the document in the database cache
		database.AddDocument(this);
		NIncRefCount(handle);
	}

	/**
	 * Detaches from the parent's cache, empties and nulls both child caches, then calls the base
	 * Recycle. The finally block runs even when RemoveDocument throws and the catch returns, so
	 * the handle is still released while that exception is swallowed.
	 */
	public void recycle()
		throws NotesException {
		try {
			database.RemoveDocument(this);
		} catch (NotesException me) {
			return;
		} finally {
			if (itemlist != null) {
				// Clearing under the list's own lock keeps AddItem and RemoveItem, which take the
				// same lock, from seeing the list mid-change.
				synchronized (itemlist) {
					itemlist.removeAllElements();
					itemlist = null;
				}
			}
			if (eolist != null) {
				synchronized (eolist) {
					eolist.removeAllElements();
					eolist = null;
				}
			}

			super.Recycle();  //base class method
		}
	}

	/**
	 * Destroys every cached child wrapper through DestroyObject before the base finalize. Any
	 * exception from that walk is ignored, and the finally block still empties and nulls both
	 * caches.
	 */
	protected void InternalFinalize()
		throws NotesException {
		try {
			synchronized (itemlist) {
				// The loop body is empty: each step calls DestroyObject on the element just
				// fetched, so every cached item is destroyed in order.
				for (Enumeration item = itemlist.elements(); item.hasMoreElements();
					super.DestroyObject((NotesBase) item.nextElement())) {
				}
			}

			synchronized (eolist) {
				for (Enumeration embeddedObject = eolist.elements();
					embeddedObject.hasMoreElements();
					super.DestroyObject((NotesBase) embeddedObject.nextElement())) {
				}
			}

		} catch (Exception e) {
			// errors are ignored; the lists are cleared below in any case
		} finally {
			if (itemlist != null) {
				synchronized (itemlist) {
					itemlist.removeAllElements();
					itemlist = null;
				}
			}
			if (eolist != null) {
				synchronized (eolist) {
					eolist.removeAllElements();
					eolist = null;
				}
			}

			super.finalize();
		}
	}

	/**
	 * Removes this document from its database's cache, then destroys children and the handle
	 * through InternalFinalize. It is also called directly by remove and by
	 * DocumentCollection.removeAll.
	 */
	public void finalize()
		throws NotesException {
		database.RemoveDocument(this);

		InternalFinalize();
	}

	/**
	 * Registers a child wrapper in itemlist so later lookups of the same handle can reuse it.
	 */
	protected void AddItem(Object item)
		throws NotesException {
		// check if parent is still valid
		CheckObject();

		synchronized (itemlist) {
			itemlist.addElement(item);
		}
	}

	/**
	 * The null check lets a child unregister after recycle or finalization has already nulled the
	 * list.
	 */
	protected void RemoveItem(Object item)
		throws NotesException {
		if (itemlist != null) {
			synchronized (itemlist) {
				itemlist.removeElement(item);
			}
		}
	}

	/**
	 * Maps a native item handle to its wrapper. A handle of 0 gives null, and a cached wrapper
	 * whose isEqual matches is reused. Otherwise ObjectClass picks the type: 5 builds an Item, 6
	 * builds a RichTextItem, and any other class throws NotesException. The new wrapper is not
	 * added to itemlist in this method.
	 */
	protected Item FindOrCreateItem(int ih)
		throws NotesException {
		Item item;

		//FindOrCreate
		CheckObject();
		if (ih == 0)
			return null;

		synchronized (itemlist) {
			for (Enumeration e = itemlist.elements(); e.hasMoreElements();) {
				item = (Item) e.nextElement();
				if (item.isEqual(ih))
					return item;
			}
		}

		switch (ObjectClass(ih)) {
		case 5:
			item = new Item(this, ih);
			break;
		case 6:
			item = new RichTextItem(this, ih);
			break;
		default:
			throw new NotesException(JavaString.getString("not_rich_text"));
		}

		return item;
	}

	/**
	 * Uses the same cache search as FindOrCreateItem, but a cached match is cast to RichTextItem.
	 * A new wrapper is always a RichTextItem, built without checking the object class.
	 */
	protected RichTextItem FindOrCreateRTItem(int ih)
		throws NotesException {

		//FindOrCreate
		CheckObject();
		if (ih == 0)
			return null;

		synchronized (itemlist) {
			NotesBase x;
			for (Enumeration e = itemlist.elements(); e.hasMoreElements();) {
				x = (Item) e.nextElement();
				if (x.isEqual(ih))
					return (RichTextItem) x;
			}
		}
		return new RichTextItem(this, ih);
	}

	/**
	 * Registers an embedded-object wrapper in eolist after checking that this document is still
	 * usable.
	 */
	protected void AddEmbedded(Object item)
		throws NotesException {
		// check if parent is still valid
		CheckObject();

		synchronized (eolist) {
			eolist.addElement(item);
		}
	}

	protected void RemoveEmbedded(Object item)
		throws NotesException {
		if (eolist != null) {
			synchronized (eolist) {
				eolist.removeElement(item);
			}
		}
	}

	/**
	 * A handle of 0 gives null. Otherwise a cached EmbeddedObject whose isEqual matches is
	 * returned, or a new one is built with this document as its parent.
	 */
	protected EmbeddedObject FindOrCreateEmbedded(int i)
		throws NotesException {
		EmbeddedObject embeddedObject;

		//FindOrCreate
		CheckObject();
		if (i == 0)
			return null;

		synchronized (eolist) {
			for (Enumeration e = eolist.elements(); e.hasMoreElements();) {
				embeddedObject = (EmbeddedObject) e.nextElement();
				if (embeddedObject.isEqual(i))
					return embeddedObject;
			}
		}
		return new EmbeddedObject(this, i);
	}

	public int GetCppObj() {
		return super.GetCppObj();
	}

	/**
	 * These overloads box primitive values, or pass null for no value, and all end in the Object
	 * version below.
	 */
	public Item appendItemValue(String itemName)
		throws NotesException {
		return appendItemValue(itemName, (Object) null);
	}

	public Item appendItemValue(String itemName, int value)
		throws NotesException {
		return appendItemValue(itemName, new Integer(value));
	}

	public Item appendItemValue(String itemName, double value)
		throws NotesException {
		return appendItemValue(itemName, new Double(value));
	}

	/**
	 * The native call returns the item's handle, which FindOrCreateItem turns into a wrapper, or
	 * into null when the handle is 0.
	 */
	public Item appendItemValue(String itemName, Object value)
		throws NotesException {

		//appenditemvalue
		CheckObject();

		synchronized (this) {
			int i = NappendItemValue(itemName, value);
			return FindOrCreateItem(i);
		}
	}

	public boolean computeWithForm(boolean isSaved, boolean notIfEditing)
		throws NotesException {

		//computewithform
		CheckObject();

		synchronized (this) {
			return NcomputeWithForm(isSaved, notIfEditing);
		}
	}

	public void copyAllItems(Document destination, boolean replace)
		throws NotesException {

		//copyallitems
		CheckObject();
		synchronized (this) {
			NcopyAllItems(destination, replace);
		}
	}

	/**
	 * Passes a null new name to the two-argument form.
	 */
	public Item copyItem(Item item)
		throws NotesException {
		return copyItem(item, null);
	}

	public Item copyItem(Item item, String newName)
		throws NotesException {
		//copyitem
		CheckObject();

		synchronized (this) {
			int ih;
			ih = NcopyItem(item, newName);
			Item it = FindOrCreateItem(ih);
			return it;
		}
	}

	/**
	 * The parameter shadows the database field, so the copy's handle is resolved through the
	 * target database's document cache, not this document's parent.
	 */
	public Document copyToDatabase(Database database)
		throws NotesException {

		//copytodatabase
		CheckObject();

		synchronized (this) {
			int dh;
			dh = NcopyToDatabase(database);
			Document d = database.FindOrCreateDocument(dh);
			return d;
		}
	}

	/**
	 * Uses FindOrCreateRTItem so the result is typed as a RichTextItem without the object-class
	 * check.
	 */
	public RichTextItem createRichTextItem(String itemname)
		throws NotesException {

		//createrichtextitem
		CheckObject();

		synchronized (this) {
			int itemhandle;
			itemhandle = NcreateRichTextItem(itemname);
			RichTextItem item = FindOrCreateRTItem(itemhandle);
			return item;
		}
	}

	/**
	 * The reply's handle is resolved in this document's own parent database.
	 */
	public Document createReplyMessage(boolean hideOptions)
		throws NotesException {

		//createreplymessage
		CheckObject();

		synchronized (this) {
			int itemhandle;
			itemhandle = NcreateReplyMessage(hideOptions);
			Document d = database.FindOrCreateDocument(itemhandle);
			return d;
		}
	}

	public void encrypt()
		throws NotesException {

		//encrypt
		CheckObject();
		synchronized (this) {
			Nencrypt();
		}
	}

	/**
	 * Returns null when the native lookup gives handle 0.
	 */
	public Item getFirstItem(String itemName)
	//getfirstitem
		throws NotesException {
		CheckObject();

		synchronized (this) {
			int ih = NgetFirstItem(itemName);
			return FindOrCreateItem(ih);
		}
	}

	/**
	 * Returns the Vector produced by native code as is, without wrapping its elements.
	 */
	public Vector getItemValue(String itemName)
		throws NotesException {

		//getitemvalue
		CheckObject();

		synchronized (this) {
			return NgetItemValue(itemName);
		}
	}

	public String getItemValueString(String itemname)
	//getitemvaluestring
		throws NotesException {

		CheckObject();

		synchronized (this) {
			return NgetItemValueString(itemname);
		}
	}

	public int getItemValueInteger(String itemname)
	//getitemvalueinteger
		throws NotesException {

		CheckObject();

		synchronized (this) {
			return NgetItemValueInteger(itemname);
		}
	}

	public double getItemValueDouble(String itemname)
	//getitemvaluedouble
		throws NotesException {

		CheckObject();

		synchronized (this) {
			return NgetItemValueDouble(itemname);
		}
	}

	public boolean hasItem(String name)
	//hasitem
		throws NotesException {
		CheckObject();

		synchronized (this) {
			return NhasItem(name);
		}
	}

	public void makeResponse(Document parent)
		throws NotesException {

		//makeresponse
		CheckObject();
		synchronized (this) {
			NmakeResponse(parent);
		}
	}

	public void putInFolder(String foldername)
		throws NotesException {

		//putinfolder
		CheckObject();
		synchronized (this) {
			NputInFolder(foldername);
		}
	}

	/**
	 * After the native removal, this wrapper is detached from its database and finalized whatever
	 * Nremove returned, so it is unusable afterward. The native result is still returned.
	 */
	public boolean remove(boolean force)
		throws NotesException {

		//remove
		CheckObject();

		boolean b;

		synchronized (this) {
			b = Nremove(force);

			database.RemoveDocument(this);
			finalize();

			return b;
		}
	}

	public void removeFromFolder(String foldername)
		throws NotesException {

		//removefromfolder
		CheckObject();

		synchronized (this) {
			NremoveFromFolder(foldername);
		}
	}

	/**
	 * Does nothing when hasItem reports no item of that name. Otherwise it wraps the first item
	 * with that name and removes it through Item.remove.
	 */
	public void removeItem(String itemName)
	//removeitem
		throws NotesException {
		CheckObject();

		Item i;
		synchronized (this) {
			if (NhasItem(itemName)) {
				i = FindOrCreateItem(NgetFirstItem(itemName));
				i.remove();
			}
		}
	}

	public boolean renderToRTItem(RichTextItem rti)
		throws NotesException {

		//rendertortitem
		CheckObject();

		synchronized (this) {
			return NrenderToRTItem(rti);
		}
	}

	/**
	 * Returns the wrapper for the handle given back by native code, or null for handle 0.
	 */
	public Item replaceItemValue(String itemname, Object value)
		throws NotesException {

		//replaceitemvalue
		CheckObject();

		synchronized (this) {
			int ih;
			ih = NreplaceItemValue(itemname, value);
			Item it = FindOrCreateItem(ih);
			return it;
		}
	}

	public boolean save(boolean force, boolean markread, boolean markunread)
		throws NotesException {

		//save
		CheckObject();
		synchronized (this) {
			return Nsave(force, markread, markunread);
		}
	}

	/**
	 * The shorter overloads fill the missing flags with false, so save() is the same as
	 * save(false, false, false).
	 */
	public boolean save(boolean force, boolean markread)
		throws NotesException {
		return save(force, markread, false);
	}

	public boolean save(boolean force)
		throws NotesException {
		return save(force, false, false);
	}

	public boolean save()
		throws NotesException {
		return save(false, false, false);
	}

	public void send(Vector recipients)
		throws NotesException {
		send(false, recipients);
	}

	public void send(boolean attachform, Vector recipients)
		throws NotesException {

		//send
		CheckObject();
		synchronized (this) {
			Nsend(attachform, recipients);
		}
	}

	/**
	 * Wraps the single recipient in a one-element Vector, with attachform false.
	 */
	public void send(String recipient)
		throws NotesException {
		Vector v = new Vector(1);
		v.addElement(recipient);
		send(false, v);
	}

	public void send(boolean attachform, String recipient)
		throws NotesException {
		Vector v = new Vector(1);
		v.addElement(recipient);
		send(attachform, v);
	}

	public void sign()
		throws NotesException {

		//sign
		CheckObject();
		synchronized (this) {
			Nsign();
		}
	}

	/**
	 * Returns null when native code gives attachment handle 0; otherwise it returns a cached or
	 * new EmbeddedObject.
	 */
	public EmbeddedObject getAttachment(String name)
		throws NotesException {
		EmbeddedObject embeddedObject;
		int ih;

		//getattachment
		CheckObject();

		synchronized (this) {
			ih = NgetAttachment(name);
			embeddedObject = FindOrCreateEmbedded(ih);
			return embeddedObject;
		}
	}

	/**
	 * This getter and those below read a property code through the NotesBase PropGet helpers,
	 * under this object's lock.
	 */
	public String getNoteID()
		throws NotesException {

		//getnoteid
		CheckObject();
		synchronized (this) {
			return PropGetString(1148);
		}
	}

	public String getParentDocumentUNID()
		throws NotesException {

		//getparentdocumentunid
		CheckObject();
		synchronized (this) {
			return PropGetString(1154);
		}
	}

	public String getSigner()
		throws NotesException {

		//getsigner
		CheckObject();

		synchronized (this) {
			return PropGetString(1158);
		}
	}

	public String getUniversalID()
		throws NotesException {

		//getuniversalid
		CheckObject();

		synchronized (this) {
			return PropGetString(1149);
		}
	}

	/**
	 * Returns the universal ID, or null when reading it throws, so toString itself never throws.
	 */
	public String toString() {
		String s;

		try {
			s = getUniversalID();
		} catch (Exception ex) {
			s = null;
		}
		return s;
	}

	/**
	 * Writes the same property code that getUniversalID reads.
	 */
	public void setUniversalID(String s)
		throws NotesException {

		CheckObject();

		synchronized (this) {
			PropSetString(1149, s);
		}
	}

	public String getVerifier()
		throws NotesException {

		// getverifier
		CheckObject();
		synchronized (this) {
			return PropGetString(1159);
		}
	}

	public boolean isEncryptOnSend()
		throws NotesException {

		//isencryptonsend
		CheckObject();
		synchronized (this) {
			return PropGetBool(1155);
		}
	}

	public void setEncryptOnSend(boolean flag)
		throws NotesException {

		CheckObject();
		synchronized (this) {
			PropSetBool(1155, flag);
		}
	}

	public boolean hasEmbedded()
		throws NotesException {

		//hasembedded
		CheckObject();
		synchronized (this) {
			return PropGetBool(1151);
		}
	}

	public boolean isNewNote()
		throws NotesException {

		//isnewnote
		CheckObject();
		synchronized (this) {
			return PropGetBool(1146);
		}
	}

	public boolean isResponse()
		throws NotesException {

		//isresponse
		CheckObject();
		synchronized (this) {
			return PropGetBool(1144);
		}
	}

	public boolean isSigned()
		throws NotesException {

		//issigned
		CheckObject();
		synchronized (this) {
			return PropGetBool(1140);
		}
	}

	public boolean isSaveMessageOnSend()
		throws NotesException {

		//issavemessageonsend
		CheckObject();
		synchronized (this) {
			return PropGetBool(1157);
		}
	}

	public void setSaveMessageOnSend(boolean flag)
		throws NotesException {

		CheckObject();
		synchronized (this) {
			PropSetBool(1157, flag);
		}
	}

	public boolean isSentByAgent()
		throws NotesException {

		//issentbyagent
		CheckObject();
		synchronized (this) {
			return PropGetBool(1162);
		}
	}

	public boolean isSignOnSend()
		throws NotesException {

		//issignonsend
		CheckObject();
		synchronized (this) {
			return PropGetBool(1156);
		}
	}

	public void setSignOnSend(boolean flag)
		throws NotesException {

		CheckObject();
		synchronized (this) {
			PropSetBool(1156, flag);
		}
	}

	/**
	 * Copies the string array into a new Vector, so callers never get null. A null or empty array
	 * gives an empty Vector. For example, two names give a Vector of capacity 2 holding both names
	 * in order.
	 */
	public Vector getAuthors()
		throws NotesException {

		//getauthors
		CheckObject();
		synchronized (this) {

			Vector vector;
			String authors[] = PropGetStringArray(1147);
			if (authors != null && authors.length > 0) {
				vector = new Vector(authors.length, 1);
				for (int i = 0; i < authors.length; i++)
					vector.addElement(authors[i]);
			} else {
				vector = new Vector(1);
			}
			return vector;
		}
	}

	public Vector getColumnValues()
		throws NotesException {

		//getcolumnvalues
		CheckObject();
		synchronized (this) {
			return PropGetVector(1164);
		}
	}

	/**
	 * Unlike getAuthors, an empty handle array returns null rather than an empty Vector. Each
	 * handle goes through FindOrCreateEmbedded, so cached wrappers are reused.
	 */
	public Vector getEmbeddedObjects()
		throws NotesException {

		//getembeddedobjects
		CheckObject();

		Vector v;
		synchronized (this) {
			int objectHandles[] = PropGetObjArray(2950);
			if (objectHandles.length == 0)
				return null;

			v = new Vector(objectHandles.length);
			for (int i = 0; i < objectHandles.length; i++)
				v.addElement(FindOrCreateEmbedded(objectHandles[i]));
			return v;
		}
	}

	/**
	 * Always returns a Vector, which is empty when the property array is null or empty.
	 */
	public Vector getEncryptionKeys()
		throws NotesException {

		Vector vector = new Vector();
		CheckObject();
		synchronized (this) {
			String s[] = PropGetStringArray(1161);
			if (s != null && s.length > 0) {
				for (int i = 0; i < s.length; i++)
					vector.addElement(s[i]);

			}
		}
		return vector;
	}

	/**
	 * Writes the same property code that getEncryptionKeys reads.
	 */
	public void setEncryptionKeys(Vector v)
		throws NotesException {

		CheckObject();
		synchronized (this) {
			PropSetVector(1161, v);
		}
	}

	/**
	 * Returns null when the document reports no item handles. Otherwise it returns one wrapper per
	 * handle, in the order given by native code, reusing cached wrappers.
	 */
	public Vector getItems()
		throws NotesException {

		//getitems
		CheckObject();

		Vector v;
		synchronized (this) {
			int itemHandles[] = PropGetObjArray(1150);
			if (itemHandles.length == 0)
				return null;

			v = new Vector(itemHandles.length);
			for (int i = 0; i < itemHandles.length; i++)
				v.addElement(FindOrCreateItem(itemHandles[i]));
			return v;
		}
	}

	/**
	 * The date value is wrapped through FindOrCreateDateTime on the parent database's getParent()
	 * object; the two getters below do the same.
	 */
	public DateTime getCreated()
		throws NotesException {

		//getcreated
		CheckObject();
		synchronized (this) {
			return database.getParent().FindOrCreateDateTime(PropGetDate(1143));
		}
	}

	public DateTime getLastAccessed()
		throws NotesException {

		//getlastaccessed
		CheckObject();

		synchronized (this) {
			return database.getParent().FindOrCreateDateTime(PropGetDate(1142));
		}
	}

	public DateTime getLastModified()
		throws NotesException {

		//getlastmodified
		CheckObject();
		synchronized (this) {
			return database.getParent().FindOrCreateDateTime(PropGetDate(1141));
		}
	}

	/**
	 * Returns the stored field without a native call or lock.
	 */
	public Database getParentDatabase()
		throws NotesException {

		//getparentdatabase
		CheckObject();
		return database;
	}

	public int getFTSearchScore()
		throws NotesException {

		//getftsearchscore
		CheckObject();
		synchronized (this) {
			return PropGetInt(1145);
		}
	}

	public int getSize()
		throws NotesException {

		//getsize
		CheckObject();
		synchronized (this) {
			return PropGetInt(1163);
		}
	}

	/**
	 * A view handle of 0 means there is no parent view and gives null.
	 */
	public View getParentView()
		throws NotesException {

		//getparentview
		CheckObject();
		synchronized (this) {
			int viewHandle = PropGetAdt(1153);
			if (viewHandle != 0) {
				return database.FindOrCreateView(viewHandle);
			} else
				return null;
		}
	}

	/**
	 * The collection is created or reused through the parent database's FindOrCreateDocCollection.
	 */
	public DocumentCollection getResponses()
		throws NotesException {

		//getresponses
		CheckObject();
		synchronized (this) {
			return database.FindOrCreateDocCollection(PropGetAdt(1160));
		}
	}

	public boolean isProfile()
		throws NotesException {

		//isprofile
		CheckObject();
		synchronized (this) {
			return PropGetBool(2952);
		}
	}

	public String getNameOfProfile()
		throws NotesException {

		//getnameofprofile
		CheckObject();
		synchronized (this) {
			return PropGetString(2953);
		}
	}

	public String getKey()
		throws NotesException {

		//getkey
		CheckObject();
		synchronized (this) {
			return PropGetString(2954);
		}
	}
}
