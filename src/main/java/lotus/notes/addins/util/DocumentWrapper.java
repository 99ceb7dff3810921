package lotus.notes.addins.util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;

import org.xml.sax.InputSource;

/**
 * Encapsulates a Notes {@link lotus.domino.Document Document}.
 * 
 * 
 * @see DocumentWrapperEnumeration
 * @see DatabaseWrapperElement
 */
public abstract class DocumentWrapper extends DatabaseWrapperElement implements
		IDocumentWrapper {
	
	/**
	 * Reserved Notes field: Form
	 */
	protected static final String FIELD_FORM = "Form";

	/**
	 * Reserved Notes field: Type
	 */
	protected static final String FIELD_TYPE = "Type";
	
	/**
	 * Reserved Notes field. If set to "1", this Notes document is treated as protected.
	 */
	protected static final String FIELD_NOPURGE = "$NoPurge";
	
	private static final String FIELD_REF = "$REF";
	
	/**
	 * Cached backend handle. It may go stale, and getDocument() replaces it by a lookup through
	 * m_strUniversalID.
	 */
	private Document m_Document = null;

	/**
	 * Set by the item setters, removeItem, copyAllFromWrapper and setParentObject, cleared by
	 * setDocument and save(). save() relies on
	 * it to skip unneeded saves.
	 */
	private boolean m_bDocHasChanged = false;

	private boolean m_bSaveOnExit = false;

	/**
	 * Source for every re-lookup of the document. Set only by the constructors.
	 */
	private String m_strUniversalID = null;

	public String getObjectID() throws EasyAddinException {
		// The document's UNID serves as the object id.
		return getUniversalID();
	}
	
	/**
	 * Return the parent object of this wrapper.
	 * @return
	 * @throws EasyAddinException
	 */
	protected IDocumentWrapper getParentObject() throws EasyAddinException {
		// Returns null when there is no parent. getParentWrapper does not make this check.
		if (!hasParentObject())
			return null;
		else
			return getParentDatabase().getWrapper(this.getParentUniversalID());
	}
	
	
	/**
	 * Has this document a parent object?
	 * @return
	 * @throws EasyAddinException
	 */
	protected boolean hasParentObject() throws EasyAddinException {
		// Relies on Notes returning an empty string, never null, for a document without a parent.
		return !this.getParentUniversalID().equals("");
	}
	
	/**
	 * Set default values on Document. This method should only be called once,
	 * e.g. on initialization. THIS SHOULD BE A CHEAP OPERATION.
	 */
	protected void init() throws EasyAddinException {
		// The Type item marks a document this wrapper has already initialized. Form, Type and the
		// subclass defaults are written only when Type is missing, so wrapping an existing
		// document writes nothing. Because these writes go through setItemValue, a new document
		// counts as changed and the next save() stores it.
		if (!hasItem(DocumentWrapper.FIELD_TYPE)) {
			setItemValue(DocumentWrapper.FIELD_FORM, getFormName());
			setItemValue(DocumentWrapper.FIELD_TYPE, getTypeName());
			/* call abstract function setToDefaultValues() */
			setToDefaultValues();
		}
	}	
	
	/**
	 * Set the parent of this Notes document. 
	 * @param parent
	 * @throws EasyAddinException
	 */
	public synchronized void setParentObject(DocumentWrapper parent)
			throws EasyAddinException {
		try {
			// This document becomes a response of parent. parent must not be null.
			getDocument().makeResponse(parent.getDocument());
			markChanged();
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}
	
	/**
	 * Return the Notes form name of this document.
	 * @return
	 */
	public abstract String getFormName();

	/**
	 * Set default values on Document. This method should only be called once,
	 * e.g. on initialization. THIS SHOULD BE A FAST OPERATION.
	 * 
	 * When initializing document, the wrapper set few information about the
	 * document itself. Then this method should be called. This method should be
	 * implemented in child classes having knowledge on how to fill the own
	 * fields.
	 * @throws EasyAddinException
	 */
	protected abstract void setToDefaultValues() throws EasyAddinException;

	
	
	/**
	 * Constructs a wrapper around the given Notes document. The document has
	 * to belong to the Notes database of <code>superordinated</code>.
	 * @param dominoDoc
	 *            Notes document for this wrapper. May not be <code>null</code>.
	 * @param superordinated
	 *            Container the wrapper object belongs to. This has to be the
	 *            container which has created the wrapper.
	 * @see DatabaseWrapper#getWrapper(String)
	 * @throws EasyAddinException
	 */
	public DocumentWrapper(Document dominoDoc, DatabaseWrapper superordinated)
			throws EasyAddinException {
		// Order matters: the superclass must be set first, because setDocument compares against
		// its database, and init() needs the document in place.
		super(superordinated);
		setDocument(dominoDoc);
		init();
	}

	
	/**
	 * Constructs a wrapper around an existing Notes document. This means set the
	 * wrapper object's universal ID of the document.
	 * 
	 * @param universalDocID
	 *            Universal ID of the Notes document to wrap.
	 * @param superordinated
	 *            Container this wrapper is to belong to. This has to be the
	 *            container which has created this wrapper.
	 * @see DatabaseWrapper#getWrapper(String)
	 * @throws EasyAddinException
	 */
	public DocumentWrapper(String universalDocID, DatabaseWrapper superordinated)
			throws EasyAddinException {
		super(superordinated);
		// Only the UNID is stored here. init() then reaches the document through getDocument(), so
		// the constructor fails if no document with this UNID exists.
		setUniversalID(universalDocID);
		init();
	}

	/**
	 * Creates a link to this wrapped Notes document in <code>richTextItem</code>.
	 * @param richTextItem
	 * @throws EasyAddinException
	 */
	public void createDocLink(RichTextItem richTextItem, String comment)
			throws EasyAddinException {
		createDocLink(richTextItem, comment, null);
	}
	
	protected void copyAllFromWrapper(DocumentWrapper copyFrom) throws EasyAddinException {
		if (copyFrom == null)
			throw new NullPointerException();
		synchronized (this) {
			Document from = copyFrom.getDocument();
			Document to = getDocument();
			if (from != null && to != null) {
				try {
					// true replaces items of the same name already present in this document.
					// copyFrom must not be null.
					from.copyAllItems(to, true);
					markChanged();
				} catch (NotesException e) {
					throw new EasyAddinException(e);
				}
			}
		}
	}

	/**
	 * Creates a link to this wrapped document in <code>richTextItem</code>.
	 * <code>hotspotText</code> is the displayed text. If
	 * <code>hotspotText</code> is <code>null</code>, this method behaves
	 * like {@link DocumentWrapper#createDocLink(RichTextItem, String) createDocLink(RichTextItem, String)}.
	 * @param richTextItem
	 *            item the link should be created in
	 * @param hotspotText
	 *            text to display
	 * @throws EasyAddinException
	 */
	public void createDocLink(RichTextItem richTextItem, String comment,
			String hotspotText) throws EasyAddinException {
		try {
			// A null hotspot text uses the two-argument appendDocLink.
			if (hotspotText == null)
				richTextItem.appendDocLink(getDocument(), comment);
			else
				richTextItem.appendDocLink(getDocument(), comment, hotspotText);
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * Returns the date/time when the Notes document has last been changed. The
	 * observed date/time is the one from the database, not this wrapper.
	 * 
	 * @return <code>Date</code> document's last modification time
	 * @throws EasyAddinException
	 */
	public Date getLastModifiedTime() throws EasyAddinException {
		try {
			return getLastModified().toJavaDate();
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * Returns the date/time when the Notes document has been created. The
	 * observed date/time is the one from the database, not this wrapper.
	 * 
	 * @return <code>Date</code> document's creation time
	 * @throws EasyAddinException
	 */
	public Date getCreateTime() throws EasyAddinException {
		try {
			return getCreated().toJavaDate();
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * Returns a {@link java.lang.String String} representation of the object,
	 * consisting of the inherited representation followed by the type name.
	 * @return String
	 */
	public String toString() {
		// getTypeName() is supplied by the subclass.
		return super.toString() + ", " + "Type = " + getTypeName();
	}

	/**
	 * Checks if this is a protected document. Protected documents cannot be
	 * deleted and has therefore to be treated in a special way, e.g. in
	 * database purge. Method is thread-safe.
	 * @throws EasyAddinException
	 */
	public boolean isProtected() throws EasyAddinException {
		String str = this.getItemValueString(DocumentWrapper.FIELD_NOPURGE);
		// Only the exact text "1" protects. "01", "yes" or a number item holding 1 all count as
		// unprotected, because getItemValueString returns null for numbers.
		return str != null && str.equals("1");
	}
	
	/**
	 * Sets or removes the protection from deletion of the entry.
	 * @see #isProtected()
	 * @param protect
	 * @throws EasyAddinException
	 */
	public synchronized void setProtectFromDelete(boolean protect) throws EasyAddinException {
		// Unprotecting removes the item entirely instead of storing another value.
		if (protect)
			this.setItemValue(DocumentWrapper.FIELD_NOPURGE, "1");
		else
			this.removeItem(DocumentWrapper.FIELD_NOPURGE);
	}


	/**
	 * Creates an item called <code>itemName</code> on the Notes document
	 * being wrapped by this object and returns therefore the {@link Item Item}
	 * object. If the item already exists, this object is returned without
	 * modifying its value. The content area, i.e. the elements of a rich text
	 * item, will not be changed as well; this is because rich text items can
	 * get very large.
	 * @param itemName
	 *            name of the new item
	 * @return newly created item
	 * @throws EasyAddinException
	 */
	protected synchronized Item createItem(String itemName) throws EasyAddinException {
		// An existing item is returned untouched and nothing is marked changed. A new item is
		// created as text with an empty value.
		if (this.hasItem(itemName))
			return getItem(itemName);
		try {
			return getDocument().replaceItemValue(itemName, "");
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * Retrieves the create date from the Notes document represented by this
	 * object.
	 * @return <code>DateTime</code>
	 * @throws EasyAddinException
	 */
	protected synchronized DateTime getCreated() throws EasyAddinException {
		try {
			return getDocument().getCreated();
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * Returns the Notes document represented by this object. If no valid
	 * document handle is held, the document is looked up by its universal id
	 * in the Notes database.
	 * @return a reference to the Notes document represented by this object.
	 *         Never be <code>null</code>
	 * @throws EasyAddinException if the universal id is not set or the
	 *         document cannot be found or is invalid
	 */
	protected synchronized Document getDocument() throws EasyAddinException {
		// A cached handle is reused only while Notes still reports it valid. Otherwise the
		// document is fetched again by the stored UNID. A lookup failure is turned into null, so
		// it surfaces as the localized "document is null" error below instead of a raw
		// NotesException. A freshly fetched document is checked for validity once more, so the
		// method never returns null or an invalid handle.
		try {
			if (m_Document == null || !m_Document.isValid()) {
				String _id = getUniversalID();
				if (_id == null || _id.equals(""))
					throw new EasyAddinException("Weird: The SmartDoc's UNID is null");
				try {
					m_Document = getDominoDatabase().getDocumentByUNID(_id);
				} catch (NotesException ne) {
					m_Document = null;
				}
			}
			if (m_Document == null)
				throw new EasyAddinException(EasyAddinResources
						.getString("error_document_is_null"));
			if (!m_Document.isValid())
				throw new EasyAddinException(EasyAddinResources
						.getFormattedString("error_document_is_invalid",
								getUniversalID()));
			return m_Document;
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * Retrieves the item <code>Item</code> from the Notes document. Returns
	 * <code>null</code> if the item does not exist. NEVER CHANGE THE VALUE OF
	 * THE RETURNED ITEM!!! (Because there many threads using this item have no
	 * knowledge that this object has changed.)
	 * @param itemName
	 *            name of the item to return (in Notes it's not case sensitive)
	 * @see #hasItem(String)
	 * @return the corresponding <code>Item</code> object.
	 * @throws EasyAddinException
	 */
	protected synchronized Item getItem(String itemName) throws EasyAddinException {
		try {
			return getDocument().getFirstItem(itemName);
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	private synchronized Item getItem(String itemName, boolean create) throws EasyAddinException {
		// With create false, a missing item gives null. With create true, it is created like in
		// createItem.
		if (hasItem(itemName))
			return getItem(itemName);
		else {
			if (create)
				try {
					return getDocument().replaceItemValue(itemName, "");
				} catch (NotesException ne) {
					throw new EasyAddinException(ne);
				}
			else
				return null;
		}
	}

	/**
	 * Returns the type of the item.
	 * @param itemName
	 *            name of the item
	 * @return Item type; 0 if the Notes document has no item with name
	 *         <code>itemName</code>
	 * @throws EasyAddinException
	 */
	protected synchronized int getItemType(String itemName) throws EasyAddinException {
		try {
			// 0 stands for a missing item.
			int type = 0;
			if (hasItem(itemName)) {
				type = getDocument().getFirstItem(itemName).getType();
			}
			return type;
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * Returns the DateTime value of the item, or <code>null</code> if the
	 * item does not exist or is no DateTime item.
	 * @throws EasyAddinException
	 * @param itemName
	 *            name of the item
	 */
	protected synchronized DateTime getItemValueDateTime(String itemName) throws EasyAddinException {
		try {
			if (hasItem(itemName)
					&& Item.DATETIMES == getItemType(itemName)) {
				// The returned DateTime is not recycled here, so the caller keeps its handle.
				return getItem(itemName).getDateTimeValue();
			} else {
				return null;
			}
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * Returns the content of the Notes document item <code>itemName</code> as
	 * a <code>List</code> of objects.
	 * @param itemName
	 *            name of the item to return value of
	 * @return <code>List</code> with one element of String, DateTime, Double or
	 *         RichTextItem, depending on the type of the Notes document's item.
	 *         Returns an empty <code>List</code> if the Notes document has no
	 *         item named <code>itemName</code>.
	 * @see #hasItem(String)
	 * @throws EasyAddinException
	 */
	protected synchronized List getItemValueList(String itemName)
			throws EasyAddinException {
		try {
			if (hasItem(itemName)) {
				// Returns the Vector from Notes. A missing item gives a new empty Vector on every
				// call.
				return getDocument().getItemValue(itemName);
			} else {
				return new Vector();
			}
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * Returns the content of the Notes document item <code>itemName</code> as
	 * a <code>List</code> of objects with a special type. Method is thread-safe.
	 * @param itemName
	 *            name of the item to return value of
	 * @param itemType
	 *            {@link Item#TEXT},
	 *            {@link Item#DATETIMES},
	 *            {@link Item#NUMBERS}
	 * @return List
	 *         <code>List</code> with one element of String, DateTime, Double
	 *         or RichTextItem, depending on the type of the Notes document's
	 *         item. Returns an empty <code>List</code> if the Notes document
	 *         has no item named <code>itemName</code> or its type is not the
	 *         expected one.
	 * @see #getItemValueList(String)
	 * @see #hasItem(String)
	 * @see #getItemType(String)
	 * @throws EasyAddinException
	 */
	protected synchronized List getItemValueList(String itemName, int itemType) throws EasyAddinException {
		try {
			// A type mismatch gives an empty list, the same as a missing item.
			if (hasItem(itemName) && itemType == getItemType(itemName)) {
				return getDocument().getItemValue(itemName);
			} else {
				return new Vector();
			}
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * Returns the content of the Notes document item <code>itemName</code> as
	 * a <code>List</code> of <code>Doubles</code>. Returns an empty
	 * <code>List</code> if the Notes document has not an item named
	 * <code>itemName</code> or its type is not numbers (Item.NUMBERS).
	 * @param itemName
	 *            name of the item to return value of
	 * @see #hasItem(String)
	 * @return <code>List</code> containing 0 or more elements of type
	 *         <code>Double</code>
	 * @see #getItemType(String)
	 * @see #getItemValueList(String)
	 * @see #getItemValueList(String, int)
	 * @see #hasItem(String)
	 * @throws EasyAddinException
	 */
	protected List getItemValueNumberList(String itemName) throws EasyAddinException {
		return getItemValueList(itemName, Item.NUMBERS);
	}
	
	 protected InputSource getInputSource(String fileItemName)
				throws EasyAddinException {
			if (this.hasItem(fileItemName) == false)
				return null;
			try {
				Item item = this.getDocument().getFirstItem(fileItemName);
				return item.getInputSource();
			} catch (NotesException ne) {
				throw new EasyAddinException(ne);
			}
		}

		protected InputStream getInputStream(String fileItemName)
				throws EasyAddinException {
			if (this.hasItem(fileItemName) == false)
				return null;
			try {
				Item item = this.getDocument().getFirstItem(fileItemName);
				return item.getInputStream();
			} catch (NotesException ne) {
				throw new EasyAddinException(ne);
			}
		}
	
	/**
	 * Returns the (first) content of the Notes document item
	 * <code>itemName</code> as a <code>String</code>. Returns
	 * <code>null</code> if <code>itemName</code> doesn't exist or if the item
	 * is not a text, rich text, names, readers or authors item.
	 * @param itemName
	 *            name of the item to return value of
	 * @return String
	 * @throws EasyAddinException
	 * @see #hasItem(String)
	 * @see #getItemType(String)
	 */
	protected synchronized String getItemValueString(String itemName)
			throws EasyAddinException {
		String s = null;
		if (hasItem(itemName)) {
			// Only text-like types yield a value. Numbers, dates and every other type fall through
			// to null.
			switch (getItemType(itemName)) {
			case Item.RICHTEXT:
			case Item.TEXT:
			case Item.READERS:
			case Item.AUTHORS:
			case Item.NAMES:
				try {
					s = getDocument().getItemValueString(itemName);
				} catch (NotesException ne) {
					throw new EasyAddinException(ne);
				}
			}
		}
		return s;
	}

	/**
	 * Returns the content of the Notes document's item <code>itemName</code> as
	 * a <code>List</code> of <code>Strings</code>. Returns an empty
	 * <code>List</code> if the Notes document has no item named
	 * <code>itemName</code> or the item is not a text, rich text, names,
	 * readers or authors item.
	 * @param itemName
	 *            name of the item to return value of
	 * @return List
	 * @throws EasyAddinException
	 * @see #hasItem(String)
	 * @see #getItemValueString(String)
	 */
	protected synchronized List getItemValueStringList(String itemName)
			throws EasyAddinException {
		if (hasItem(itemName)) {
			switch (getItemType(itemName)) {
			case Item.RICHTEXT:
			case Item.TEXT:
			case Item.READERS:
			case Item.AUTHORS:
			case Item.NAMES:
				try {
					return getDocument().getItemValue(itemName);
				} catch (NotesException ne) {
					throw new EasyAddinException(ne);
				}
			}
		}
		return new Vector();
	}

	/**
	 * Returns the date/time from the Notes document when it has been last
	 * modified. This means, this method returnes the date/time when the
	 * document was successfully saved for the last time. It does not return
	 * changes that haven't been saved yet.
	 * @throws EasyAddinException
	 */
	protected synchronized DateTime getLastModified() throws EasyAddinException {
		try {
			return getDocument().getLastModified();
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * Returns the parent document's universal id of this
	 * <code>DocumentWrapper</code>'s Notes document. Returns an empty string
	 * if the Notes document has no parent document.
	 * 
	 * @throws EasyAddinException when the backend Notes document cannot be
	 *             accessed.
	 * 
	 * @see #hasParent()
	 * @see lotus.domino.Document#getParentDocumentUNID()
	 * @return universal id of the parent Notes document
	 */
	protected synchronized String getParentUniversalID() throws EasyAddinException {
		try {
			return getDocument().getParentDocumentUNID();
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * Has the Notes document represented by this wrapper changed so that it
	 * needs to be saved?
	 * 
	 * @return <code>true</code> if the Notes document has been modified by
	 *         calling method <code>setItemValue()</code>. This is set to
	 *         <code>false</code> when the document is set and by save().
	 * @see #save()
	 * @see #setItemValue(String, Object)
	 */
	protected synchronized boolean hasChanged() {
		return m_bDocHasChanged;
	}

	/**
	 * Does the Notes document wrapped by this object has an item with name
	 * <code>itemName</code>?
	 * @param itemName
	 *            name of the item to search for
	 * @return <code>true</code> if the Notes document has an item called
	 *         <code>itemName</code>
	 * @throws EasyAddinException
	 */
	protected synchronized boolean hasItem(String itemName) throws EasyAddinException {
		try {
			return getDocument().hasItem(itemName);
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * Has the Notes document represented by this wrapper a parent document?
	 * @return <code>true</code> if it has a parent document
	 * @throws EasyAddinException
	 */
	protected synchronized boolean hasParent() throws EasyAddinException {
		try {
			return !getDocument().getParentDocumentUNID().equals("");
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * Checks if this DocumentWrapper is valid, which means that the Notes
	 * document has an UNID already.
	 * @return <code>true</code> if Notes document has been saved to a Notes
	 *         database already..
	 */
	protected synchronized boolean isValid() {
		// Reads only the cached UNID and does not touch Notes, so it cannot fail.
		return m_strUniversalID != null && !m_strUniversalID.equals("");
	}

	/**
	 * Marks the document as changed which means the content of the document has
	 * changed. This is set when operations such as
	 * <code>setItemValue()</code> are performed. Method is thread-safe.
	 */
	protected synchronized void markChanged() {
		m_bDocHasChanged = true;
	}

	/**
	 * Marks the document as unchanged which means the content of the document
	 * was the same before. This is set because the document has either been
	 * newly initialized or already been saved so that nothing needed to be
	 * saved. Method is thread-safe.
	 */
	protected synchronized void markUnchanged() {
		m_bDocHasChanged = false;
	}

	protected synchronized void remove() throws EasyAddinException {
		remove(true);
	}

	protected synchronized void remove(boolean force) throws EasyAddinException {
		try {
			// The handle is dropped after removal, but the UNID stays, so a later getDocument()
			// looks the document up again by that UNID.
			if (getDocument() != null)
				getDocument().remove(force);
			m_Document = null;
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	protected synchronized void removeItem(String itemName) throws EasyAddinException {
		// The document is marked changed only when an item was actually removed.
		if (hasItem(itemName)) {
			try {
				getDocument().removeItem(itemName);
			} catch (NotesException ne) {
				throw new EasyAddinException(ne);
			}
			markChanged();
		}
	}

	/**
	 * Sets the Notes document wrapped by this object. The document has to
	 * belong to the Notes database of this wrapper.
	 * @param dominoDoc
	 *            Notes document to wrap
	 * @throws EasyAddinException
	 */
	private synchronized void setDocument(Document dominoDoc) throws EasyAddinException {
		if (dominoDoc == null)
			throw new NullPointerException();
		try {
			// The parent database is compared by reference with this wrapper's database. On
			// mismatch the method throws before the UNID or the handle is changed. A newly wrapped
			// document starts out unchanged.
			if (dominoDoc.getParentDatabase() != getDominoDatabase())
				throw new EasyAddinException(EasyAddinResources
						.getString("error_not_in_datastore"));
			setUniversalID(dominoDoc.getUniversalID());
			m_Document = dominoDoc;
			markUnchanged();
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * Stores a reference to a Notes document in the item <code>itemName</code>.
	 * 
	 * @param itemName
	 *            Name of field to hold reference id.
	 * @param doc
	 *            Document to store reference for.
	 * @throws EasyAddinException
	 */
	protected void setItemValueUNID(String itemName, DocumentWrapper doc)
			throws EasyAddinException {
		// doc must not be null.
		setItemValueUNID(itemName, doc.getDocument());
	}

	/**
	 * Creates a scratch document in the target's database, makes it a response of doc, and copies
	 * that document's $REF item into itemName. The item thus holds a response-style reference to
	 * doc rather than a plain text UNID. The scratch document is never saved and is removed in the
	 * finally block, even when a step fails.
	 */
	protected synchronized void setItemValueUNID(String itemName, Document doc)
			throws EasyAddinException {
		if (itemName == null || doc == null)
			throw new NullPointerException();

		Document respTmp = null;
		try {
			respTmp = doc.getParentDatabase().createDocument();

			/*
			 * To preserve old references (already stored in $REF Field), we save
			 * it in the tmp variable for further use...
			 */
			Item refItem = null;
			// A copy of this document's current $REF is parked in the scratch document under "tmp"
			// before anything else happens. Whatever $REF this document held before is then
			// written back at the end.
			if (getDocument().hasItem("$REF"))
				refItem = respTmp.replaceItemValue("tmp", getDocument().getFirstItem("$REF"));
			/*
			 * ...and make the temporary document a response of doc, so that its
			 * $REF item holds the reference...
			 */
			respTmp.makeResponse(doc);
			/*
			 * ...then we put the entire $Ref item...
			 */
			getDocument().replaceItemValue(itemName, respTmp.getFirstItem("$REF"));
			markChanged();
			/*
			 * ...and restore the tmp $REF.
			 */
			if (refItem != null)
				getDocument().replaceItemValue("$REF", refItem);


		} catch (NotesException e) {
			throw new EasyAddinException(e);
		} finally {
			try {
				if (respTmp != null)
					respTmp.remove(true);
			} catch (NotesException ne) {
				throw new EasyAddinException(ne);
			}
		}
	}

	/**
	 * Sets the item <code>itemName </code> to be the content of the
	 * <code>double</code> value <code>itemValue</code>. If the item
	 * <code>itemName</code> doesn't exist, it will created.
	 * Method is thread-safe.
	 * @param itemName
	 *            name of the item to set
	 * @param itemValue
	 *            value of the item to set
	 * @throws EasyAddinException
	 * @see #setItemValue(String, int)
	 * @see #setItemValue(String, Integer)
	 * @see #setItemValue(String, Object)
	 * @see #setItemValue(String, String)
	 * @see #setItemValue(String, String, int)
	 * @see #setItemValue(String, Collection)
	 */
	protected synchronized void setItemValue(String itemName, double itemValue)
			throws EasyAddinException {
		// The static type Double selects the Double overload, so the equality check applies.
		setItemValue(itemName, new Double(itemValue));
	}

	/**
	 * Sets the item <code>itemName </code> to be the content of the
	 * <code>int</code> value <code>itemValue</code>. If the item
	 * <code>itemName</code> doesn't exist, it will created.
	 * Method is thread-safe.
	 * @param itemName
	 *            name of the item to set
	 * @param itemValue
	 *            value of the item to set
	 * @throws EasyAddinException
	 * @see #setItemValue(String, double)
	 * @see #setItemValue(String, Integer)
	 * @see #setItemValue(String, Object)
	 * @see #setItemValue(String, String)
	 * @see #setItemValue(String, String, int)
	 * @see #setItemValue(String, Collection)
	 */
	protected synchronized void setItemValue(String itemName, int itemValue)
			throws EasyAddinException {
		// The static type Integer selects the Integer overload.
		setItemValue(itemName, new Integer(itemValue));
	}

	/**
	 * Sets the item <code>itemName </code> to be the content of the
	 * <code>Double</code> value <code>itemValue</code>. If the item
	 * <code>itemName</code> doesn't exist, it will created.
	 * Method is thread-safe.
	 * @param itemName
	 *            name of the item to set
	 * @param itemValue
	 *            value of the item to set
	 * @throws EasyAddinException
	 * @see #setItemValue(String, double)
	 * @see #setItemValue(String, int)
	 * @see #setItemValue(String, Object)
	 * @see #setItemValue(String, String)
	 * @see #setItemValue(String, String, int)
	 * @see #setItemValue(String, Collection)
	 */
	protected synchronized void setItemValue(String itemName, Double itemValue)
			throws EasyAddinException {
		// Writes when the item is missing, is not a number item, or differs from the value. For
		// example, an item holding 3.0 set to 3.0 is left alone and not marked changed. Only the
		// first value of a multi-value item takes part in the comparison. A null value never
		// overwrites an existing number item.
		if (!hasItem(itemName) || getItemType(itemName) != Item.NUMBERS
				|| (itemValue != null && !itemValue.equals(getItemValueNumber(itemName)))) {
			try {
				getDocument().replaceItemValue(itemName, itemValue);
			} catch (NotesException ne) {
				throw new EasyAddinException(ne);
			}
			markChanged();
		}
	}

	protected synchronized void setItemValue(String itemName, Integer itemValue)
			throws EasyAddinException {
		if (!hasItem(itemName) || getItemType(itemName) != Item.NUMBERS
				|| (itemValue != null && !itemValue.equals(getItemValueNumber(itemName)))) {
			try {
				getDocument().replaceItemValue(itemName, itemValue);
			} catch (NotesException ne) {
				throw new EasyAddinException(ne);
			}
			markChanged();
		}
	}

	protected synchronized void setItemValue(String itemName, Object itemValue)
			throws EasyAddinException {
		// Writes unconditionally and always marks the document changed.
		try {
			getDocument().replaceItemValue(itemName, itemValue);
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
		markChanged();
	}

	protected synchronized void setItemValue(String itemName, Collection itemValue)
			throws EasyAddinException {
		try {
			// Copied into a Vector, the multi-value form replaceItemValue accepts. A null
			// collection throws NullPointerException here. This setter never compares and always
			// marks the document changed.
			Vector _itemValue = new Vector(itemValue);
			getDocument().replaceItemValue(itemName, _itemValue);
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
		markChanged();
	}

	protected synchronized void setItemValue(String itemName, String itemValue)
			throws EasyAddinException {
		// TEXT is only the starting value for an item that does not exist yet. In that case none
		// of the Names, Authors or Readers flags are set below.
		int itemType = Item.TEXT; // don't care, just initialize
		/*
		 * Write the checking baby without try/catch 'cause it currently makes
		 * no sense to coninue after the following checks
		 */
		if (hasItem(itemName)) {
			itemType = getItemType(itemName);
			switch (itemType) {
			case Item.READERS:
			case Item.AUTHORS:
			case Item.NAMES:
			case Item.TEXT:
				// For text-like items an equal value returns without writing or marking a change.
				// itemValue must not be null when such an item exists. Rich text and other types
				// are always rewritten.
				if (itemValue.equals(getItemValueString(itemName)))
					return;
				else
					break;
			}
		}
		try {
			/*
			 * now first replace the item with the new text, then determine the
			 * item's type and then set it
			 */
			getDocument().replaceItemValue(itemName, itemValue);
			// replaceItemValue writes a plain text item, so the Authors, Names or Readers flag the
			// item had before is set again. The item keeps its earlier role.
			switch (itemType) {
			case Item.AUTHORS:
				getDocument().getFirstItem(itemName).setAuthors(true);
				break;
			case Item.NAMES:
				getDocument().getFirstItem(itemName).setNames(true);
				break;
			case Item.READERS:
				getDocument().getFirstItem(itemName).setReaders(true);
			}
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}

		/* something has changed, so mark it */
		markChanged();
	}

	protected synchronized void setItemValue(String strItemName, String strItemValue,
			int iItemType) throws EasyAddinException {
		// The explicit type is only ever added on top. Passing TEXT or NUMBERS does nothing here,
		// so it does not clear an Authors, Names or Readers flag kept by the two-argument setter.
		setItemValue(strItemName, strItemValue);

		try {
			if (getDocument().hasItem(strItemName)) {
				/*
				 * Notes sets some fields by default, e.g. 'From' field. This
				 * call guaranties that the item's field type is set right.
				 */
				switch (iItemType) {
				case Item.TEXT:
					break;
				case Item.AUTHORS:
					getDocument().getFirstItem(strItemName).setAuthors(true);
					break;
				case Item.NAMES:
					getDocument().getFirstItem(strItemName).setNames(true);
					break;
				case Item.READERS:
					getDocument().getFirstItem(strItemName).setReaders(true);
					break;
				case Item.NUMBERS:
					break;
				default:
				}
			}
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	protected synchronized void setItemValue(String strItemName, Collection lstItemValue,
			int iItemType) throws EasyAddinException {
		// The static type Vector selects the Collection overload. The flag is then applied only if
		// the written item came out text-like, so a list of numbers gets no flag.
		setItemValue(strItemName, new Vector(lstItemValue));
		try {
			if (hasItem(strItemName))
				if (getItemType(strItemName) == Item.TEXT
						|| getItemType(strItemName) == Item.READERS
						|| getItemType(strItemName) == Item.NAMES
						|| getItemType(strItemName) == Item.AUTHORS) {
					/*
					 * Notes sets some fields by default, e.g. 'From' field. This
					 * call guaranties that the item's field type is set right.
					 */
					switch (iItemType) {
					case Item.TEXT:
						break;
					case Item.AUTHORS:
						getDocument().getFirstItem(strItemName).setAuthors(true);
						break;
					case Item.NAMES:
						getDocument().getFirstItem(strItemName).setNames(true);
						break;
					case Item.READERS:
						getDocument().getFirstItem(strItemName).setReaders(true);
						break;
					default:
					}
				}
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	protected synchronized void setItemValue(String itemName, DateTime itemValue)
			throws EasyAddinException {
		try {
			// The value is compared as a Java Date with the item's first date. An equal value
			// returns without writing. itemValue must not be null when a date item already exists.
			if (hasItem(itemName) && Item.DATETIMES == getItemType(itemName)) {
				if (itemValue.toJavaDate().compareTo(getItemValueDate(itemName)) == 0) {
					return;
				}
			}
			getDocument().replaceItemValue(itemName, itemValue);
			markChanged();
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	protected synchronized void setSaveOnExit(boolean value) {
		m_bSaveOnExit = value;
	}

	/**
	 * Returns name of last signer of this document.
	 * 
	 * @return String
	 * @throws EasyAddinException
	 */
	public synchronized String getSigner() throws EasyAddinException {
		try {
			return getDocument().getSigner();
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * Returns information about whether or not the document has been signed and
	 * is valid.
	 * 
	 * @return boolean
	 * @throws EasyAddinException
	 */
	public synchronized boolean isSigned() throws EasyAddinException {
		try {
			return getDocument().isSigned();
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	protected synchronized Enumeration items() throws EasyAddinException {
		try {
			// Enumerates the Vector of items Notes returns.
			return getDocument().getItems().elements();
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	protected synchronized void sign() throws EasyAddinException {
		try {
			getDocument().sign();
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	
	/**
	 * Retrieves the DateTime value from the item and converts it to a date.
	 * @param itemName
	 *            name of the item to return value of
	 * @throws EasyAddinException
	 * @see #getItemValueDateTime(String)
	 */
	protected synchronized Date getItemValueDate(String itemName)
			throws EasyAddinException {
		DateTime dt = null;
		try {
			if (hasItem(itemName) && Item.DATETIMES == getItemType(itemName)) {
				dt = getItem(itemName).getDateTimeValue();
				if (dt != null) {
					return dt.toJavaDate();
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		} finally {
			try {
				// Only the converted Java Date leaves this method, so the DateTime handle can be
				// recycled here. Recycle errors are ignored so they cannot replace the return
				// value or the original exception.
				if (dt != null) {
					dt.recycle();
					dt = null;
				}
			} catch (NotesException e) {
			}
		}
	}

	/**
	 * Gets a DateTime list and converts it to a java.util.Date List
	 * @param itemId
	 *            Id of the item where the DateTime List is stored.
	 * @return <code>List</code> with one or more elements of
	 *         <code>Date</code>, or <code>null</code> if the item holds no
	 *         date values
	 * @throws EasyAddinException
	 *             thrown in case of an problems with DateTime's
	 *             {@link lotus.domino.NotesException NotesException}
	 */
	protected List getItemValueDateList(String itemId) throws EasyAddinException {

		// Unlike getItemValueList, this returns null, not an empty list, when the item is missing,
		// is not a date item or holds no values. Null entries are skipped, and each DateTime is
		// recycled after conversion.
		List dateList = this.getItemValueList(itemId, Item.DATETIMES);

		if (dateList != null && dateList.size() > 0) {
			List dateListFinal = new ArrayList();
			for (Iterator it = dateList.iterator(); it.hasNext();) {
				DateTime dt = (DateTime) it.next();
				try {
					if (dt != null) {
						dateListFinal.add(dt.toJavaDate());
					}
				} catch (NotesException e) {
					throw new EasyAddinException(e);
				} finally {
					try {
						if (dt != null) {
							dt.recycle();
							dt = null;
						}
					} catch (NotesException e) {}
				}
			}

			return dateListFinal;
		} else {
			return null;
		}
	}

	/**
	 * Retrieves a number value of an item.
	 * 
	 * Thread-safe, returns <code>null</code> if the item does not exist or is
	 * no number item.
	 * @param strItemID
	 *            Id of the item to return the value of.
	 * @return Double
	 * @throws EasyAddinException
	 *             thrown in case of an problems with a Notes item
	 */
	protected synchronized Double getItemValueNumber(String strItemID)
			throws EasyAddinException {
		Double val = null;
		try {
			if (hasItem(strItemID) && Item.NUMBERS == getItemType(strItemID)) {
				val = new Double(getDocument().getItemValueDouble(strItemID));
			} else {
				val = null;
			}
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
		return val;
	}

	/**
	 * Returns the wrapper of the parent document of this DocumentWrapper's
	 * Notes document.
	 *
	 * @see #getParentUniversalID()
	 * @return parent <code>DocumentWrapper</code>
	 */
	protected synchronized DocumentWrapper getParentWrapper() throws EasyAddinException {
		DocumentWrapper parent = (DocumentWrapper) getParentDatabase().getWrapper(
				getParentUniversalID());
		return parent;
	}

	/**
	 * Returns an enumeration of wrappers of the response documents of the
	 * Notes document represented by this object.
	 * 
	 * Thread-safe.
	 * @see DocumentWrapperEnumeration
	 */
	protected synchronized DocumentWrapperEnumeration getResponses() throws EasyAddinException {
		try {
			return new DocumentWrapperEnumeration(getDocument()
					.getResponses(), getParentDatabase());
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * Returns the item <code>item</code> as a Notes Rich Text item. If an
	 * item called <code>item</code> already exists in the Notes document this
	 * object wraps but it is no rich text item, it is removed and replaced by a
	 * rich text item. If the item <code>item</code> doesn't exist, it is
	 * created.
	 * 
	 * Thread-safe.
	 * @param item
	 *            name of the Rich Text item to return or create
	 * @throws EasyAddinException
	 * @return the Rich Text item
	 */
	protected RichTextItem getRichTextItem(String item) throws EasyAddinException {
		// Reuses only signed rich text items.
		return getRichTextItem(item, true);
	}

	protected synchronized RichTextItem getRichTextItem(String item,
			boolean onlyReuseSigned) throws EasyAddinException {

		RichTextItem rti = null;
		boolean replaceExisting = true;
		try {
			if (hasItem(item)) {
				replaceExisting = true;
				// An existing rich text item is kept only if it has text and, when onlyReuseSigned
				// is true, is signed. For example, with onlyReuseSigned true, an unsigned item
				// with text "abc" is removed and replaced by a new empty one. An item of another
				// type under the same name is always removed first.
				if (getItemType(item) == Item.RICHTEXT) {
					rti = (RichTextItem) getDocument().getFirstItem(item);
					if (rti != null
							&& ((rti.isSigned() == false && onlyReuseSigned == true)
							|| rti.getText().equals(""))) {
						try {
							if (rti != null)
								rti.recycle();
						} catch (NotesException e) {}
						rti = null;
					} else {
						replaceExisting = false;
					}
				}
				if (replaceExisting)
					removeItem(item);
			}
			if (rti == null)
				rti = getDocument().createRichTextItem(item);
			return rti;
		} catch (NotesException ne) {
			// if rti has been newly created by the first step above, recycle it
			// before throwing an exception
			try {
				if (rti != null)
					rti.recycle();
			} catch (NotesException e2) {}
			throw new EasyAddinException(ne);
		}
	}

	protected synchronized String getUniversalID() {
		return m_strUniversalID;
	}

	protected synchronized boolean isSaveOnExit() {
		return m_bSaveOnExit;
	}

	/**
	 * Sets the item <code>itemName </code> to be the content of the
	 * <code>byDay</code> date <code>java.util.Date</code>. If the item
	 * <code>itemName</code> doesn't exist, it will created.
	 * Method is thread-safe.
	 * @param itemName
	 *            name of the item to set
	 * @param byDay
	 *            value of the date to set
	 */
	protected synchronized void setItemValue(String itemName, Date byDay)
			throws EasyAddinException {

		// byDay must not be null when a date item already exists.
		if (hasItem(itemName) && Item.DATETIMES == getItemType(itemName)) {
			if (byDay.compareTo(getItemValueDate(itemName)) == 0) {
				return;
			}
		}

		DateTime datum = null;
		try {
			// The DateTime exists only for this call. Its backend handle is released in finally,
			// on success as on failure.
			datum = getSession().createDateTime(byDay);
			getDocument().replaceItemValue(itemName, datum);
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		} finally {
			try {
				if (datum != null) {
					datum.recycle();
					datum = null;
				}
			} catch (NotesException ne2) {
			}
		}

		markChanged();
	}

	private synchronized void setUniversalID(String universalID) {
		m_strUniversalID = universalID;
	}

	protected synchronized void signItem(String itemName) throws EasyAddinException {
		try {
			// Missing items are skipped.
			if (hasItem(itemName))
				getItem(itemName).setSigned(true);
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	public void save() throws EasyAddinException {
		save(false);
	}

	public synchronized void save(boolean signOnSave) throws EasyAddinException {
		try {
			// Saves when something changed, or when the wanted signing state differs from the
			// document's. For example, save() on an unchanged but signed document still saves,
			// without signing it again. save(true) on an unchanged, unsigned document signs it and
			// saves.
			if (hasChanged() || signOnSave != isSigned()) {
				if (signOnSave)
					sign();
				getDocument().save(true);
				markUnchanged();
			}
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	
	public IApplication getApplication() {
		return this.getParentDatabase().getApplication();
	}	
	
	public abstract String getTypeName();

	
	

}
