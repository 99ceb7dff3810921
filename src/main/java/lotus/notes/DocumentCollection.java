/*
 * Wraps a native collection of documents so callers can walk it, search it and apply bulk changes
 * to its documents. Each public method calls CheckObject, locks this object, and then calls a
 * native method or reads a numbered property. Navigation methods turn the returned handle into a
 * Document through the parent database's FindOrCreateDocument. The collection registers with its
 * database on construction and is removed from it by finalize or recycle.
 */
package lotus.notes;

public class DocumentCollection extends NotesBase {
	/**
	 * Parent database. The handle constructor requires it to be non-null, and it is used to
	 * resolve every document handle.
	 */
	private transient Database database;

	private native int NgetFirstDocument();

	private native int NgetLastDocument();

	private native int NgetNextDocument(Document document);

	private native int NgetPrevDocument(Document document);

	private native int NgetNthDocument(int num);

	private native void NFTSearch(String ftquery, int maxDocuments);

	private native void NremoveAll(boolean force);

	private native void NupdateAll();

	private native void NstampAll(String itemName, Object varItemValue);

	private native void NputAllInFolder(String folderName);

	private native void NremoveAllFromFolder(String folderName);

	protected DocumentCollection()
		throws NotesException {
	}

	/**
	 * Throws before registering anything when database is null; otherwise stores it and adds this
	 * collection to the database's object cache.
	 */
	protected DocumentCollection(Database database, int handle)
		throws NotesException {
		super(handle, 11);

		if (database == null)
			throw new NotesException(JavaString.getString("missing_db_object"));
		else {
			this.database = database;
			database.AddObject(this);
			return;
		}
	}

	protected void InternalFinalize()
		throws NotesException {
		super.finalize();  //base class method
	}

	/**
	 * Detaches from the database's cache before base finalization.
	 */
	public void finalize()
		throws NotesException {
		database.RemoveObject(this);
		InternalFinalize();
	}

	/**
	 * The finally block runs even when RemoveObject throws and the catch returns, so Recycle still
	 * runs while that exception is swallowed.
	 */
	public void recycle()
		throws NotesException {
		try {
			database.RemoveObject(this);
		} catch (NotesException me) {
			return;
		} finally {
			super.Recycle();  //base class method
		}
	}

	public int GetCppObj() {
		return super.GetCppObj();
	}

	/**
	 * Each navigation method gets a document handle from native code and resolves it through the
	 * parent database's FindOrCreateDocument.
	 */
	public Document getFirstDocument()
		throws NotesException {

		//getfirstdocument
		CheckObject();

		synchronized (this) {
			int dh = NgetFirstDocument();
			return database.FindOrCreateDocument(dh);
		}
	}

	public Document getLastDocument()
		throws NotesException {

		//getlastdocument
		CheckObject();

		synchronized (this) {
			int dh = NgetLastDocument();
			return database.FindOrCreateDocument(dh);
		}
	}

	/**
	 * The given document marks the position, so the returned document is the one after it in this
	 * collection.
	 */
	public Document getNextDocument(Document document)
		throws NotesException {

		//getnextdocument
		CheckObject();

		synchronized (this) {
			int dh = NgetNextDocument(document);
			return database.FindOrCreateDocument(dh);
		}
	}

	public Document getPrevDocument(Document document)
		throws NotesException {

		//getprevdocument
		CheckObject();

		synchronized (this) {
			int dh = NgetPrevDocument(document);
			return database.FindOrCreateDocument(dh);
		}
	}

	public Document getNthDocument(int i)
		throws NotesException {

		//getnthdocument
		CheckObject();

		synchronized (this) {
			int dh = NgetNthDocument(i);
			return database.FindOrCreateDocument(dh);
		}
	}

	public void FTSearch(String ftquery, int maxDocuments)
		throws NotesException {

		//ftsearch
		CheckObject();

		synchronized (this) {
			NFTSearch(ftquery, maxDocuments);
		}
	}

	/**
	 * Finalizes the Java wrapper of each document in the collection before the native bulk
	 * removal. The next document is fetched before the current one is finalized because
	 * getNextDocument takes the current wrapper as its position. With documents A, B and C, the
	 * loop fetches B and then finalizes A, fetches C and then finalizes B, and ends when the
	 * lookup after C gives null.
	 */
	public void removeAll(boolean force)
		throws NotesException {

		//removeall
		CheckObject();
		synchronized (this) {
			Document currentDocument = getFirstDocument();
			Document nextDocument;
			while (currentDocument != null) {
				nextDocument = getNextDocument(currentDocument);
				currentDocument.finalize();
				currentDocument = nextDocument;
			}
			NremoveAll(force);
		}
	}

	public void updateAll()
		throws NotesException {

		//updateall
		CheckObject();
		synchronized (this) {
			NupdateAll();
		}
	}

	/**
	 * The same item name and value are passed to native code in one call for the whole collection.
	 */
	public void stampAll(String itemName, Object value)
		throws NotesException {

		//stampall
		CheckObject();

		synchronized (this) {
			NstampAll(itemName, value);
		}
	}

	public void putAllInFolder(String foldername)
		throws NotesException {

		//putallinfolder
		CheckObject();

		synchronized (this) {
			NputAllInFolder(foldername);
		}
	}

	public void removeAllFromFolder(String foldername)
		throws NotesException {

		//removeallfromfolder
		CheckObject();
		synchronized (this) {
			NremoveAllFromFolder(foldername);
		}
	}

	/**
	 * Count, sorted flag and query are each read from a property code of this collection.
	 */
	public int getCount()
		throws NotesException {

		//getcount
		CheckObject();
		synchronized (this) {
			return PropGetInt(1330);
		}
	}

	public boolean isSorted()
		throws NotesException {

		//issorted
		CheckObject();
		synchronized (this) {
			return PropGetBool(1331);
		}
	}

	public String getQuery()
		throws NotesException {

		//getquery
		CheckObject();
		synchronized (this) {
			return PropGetString(1332);
		}
	}

	public Database getParent()
		throws NotesException {

		//getparent
		CheckObject();
		return database;
	}
}
