package lotus.notes;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The <code>Database</code> class represents a Notes database, which can contain Notes document objects.
 * It defines the methods used to search and access the documents in the database, and to determine the database
 * properties.
 * 
 * <p>To create an instance of this class, use {@link lotus.notes.Session#getDatabase(String, String)}. This
 * is a factory method that you use to create the <code>Database</code> object that represents the database on which
 * you want to operate. The method takes the name of the server on which <code>Database</code> resides and the name of
 * the database as arguments.
 * 
 * <p>This factory method only creates an instance of the <code>Database</code> class, it does not open the database.
 * To open it to allow  searching for Notes document objects and to use other Notes features,
 * use {@link lotus.notes.Database#open()}.
 * 
 * <p>You can create a view to search for particular Notes document objects in the database. Each 
 * <code>View</code> contains a set of Notes document objects. 
 * 
 * <p>A <code>Database</code> object can participate in one, and only one, session, and is owned by one, and only 
 * one, <code>Session</code> object.
 **/
public class Database extends NotesBase {

	private transient Session session; // parent session object
	private transient Vector doclist; // vector of children Document objects
	private transient Vector viewlist; // vector of children View objects
	private transient Vector objlist; // vector of other children (agents, forms, collections, ACL)
	/**
	 * Values rise from 0 to 6 in the order listed. queryAccess and getCurrentAccessLevel return
	 * ints for grantAccess-style levels.
	 */
	public static final int ACLLEVEL_NOACCESS = 0;
	public static final int ACLLEVEL_DEPOSITOR = 1;
	public static final int ACLLEVEL_READER = 2;
	public static final int ACLLEVEL_AUTHOR = 3;
	public static final int ACLLEVEL_EDITOR = 4;
	public static final int ACLLEVEL_DESIGNER = 5;
	public static final int ACLLEVEL_MANAGER = 6;

	/**
	 * Bit flags for qryOptions (FT_SCORES, FT_STEMS, FT_THESAURUS) and sortOptions (FT_DATE_DES,
	 * FT_DATE_ASC).
	 */
	public static final int FT_SCORES = 8;
	public static final int FT_DATE_DES = 32;
	public static final int FT_DATE_ASC = 64;
	public static final int FT_STEMS = 512;
	public static final int FT_THESAURUS = 1024;

	
	private native int Ncompact();
	private native int NcreateDocument();
	private native int NcreateCopy(String serverName,String filePath,int bytes);
	private native int NcreateFromTemplate(String serverName,String fileName,boolean inherit,int options);
	private native int NcreateReplica(String server,String filePath);
	private native int NgetDocumentByID(String noteID);
	private native int NgetDocumentByUNID(String docUNID);
	private native int NgetDocumentByURL(String url,boolean reload,boolean getImagesAudio,boolean webRedirect,
			String notesFields,String nonMimeFields,String referer,String method,String enctype,boolean oneFieldPerItem);
	private native String NgetURLHeaderInfo(String url,String headerName,String username,String password,String proxyUser,String proxyPassword);
	private native int NgetView(String viewName);
	private native void NgrantAccess(String name,int level);
	private native int NqueryAccess(String profileName);
	private native void Nremove();
	private native boolean Nreplicate(String destpath);
	private native void NrevokeAccess(String serverName);
	private native void NupdateFTIndex(boolean create);
	private native int NFTSearch(String query,int maxDocs,int sortOptions,int orderOptions);
	private native int Nsearch(String formula,DateTime startdate,int whichtypes);
	private native int NgetProfileDocument(String profilename,String userName);
	private native int NgetAgent(String name);
	private native int NgetForm(String name);
	private native boolean Nopen();

	protected Database() throws NotesException {
		super();
	}

	/**
	 * A null session is rejected before any field is set or any registration made.
	 */
	protected Database(Session session, int cppobj) throws NotesException {
		super(cppobj, 2); // 2 = database object type
		if (session == null)
			throw new NotesException(JavaString.getString("missing_session_object"));
		this.session = session;
		// Small initial capacities; Vector grows as children are added.
		doclist = new Vector(3);
		viewlist = new Vector(3);
		objlist = new Vector(3);
		// Registration comes last, after the three child lists exist, so a registered database
		// always has usable lists.
		session.AddDatabase(this); // register in parent session
	}

	/**
	 * Tears down every child wrapper (documents, views, then everything else) before releasing
	 * this object. Any exception, including one from a list that is already null on a second run,
	 * is swallowed so that the finally block still runs.
	 */
	protected void InternalFinalize() throws NotesException {
		try {
			synchronized (doclist) {
				for (Enumeration e = doclist.elements(); e.hasMoreElements();) {
					super.DestroyObject((NotesBase) e.nextElement());
				}
			}
			synchronized (viewlist) {
				for (Enumeration e = viewlist.elements(); e.hasMoreElements();) {
					super.DestroyObject((NotesBase) e.nextElement());
				}
			}
			synchronized (objlist) {
				for (Enumeration e = objlist.elements(); e.hasMoreElements();) {
					super.DestroyObject((NotesBase) e.nextElement());
				}
			}
		} catch (Exception e)
		{

		} finally {
			// The null checks let this method run more than once. remove() calls finalize
			// directly, and a later run finds the lists already null.
			if (doclist != null) {
				synchronized (doclist) {
					doclist.removeAllElements();
					doclist = null;
				}
			}
			if (viewlist != null) {
				synchronized (viewlist) {
					viewlist.removeAllElements();
					viewlist = null;
				}
			}
			if (objlist != null) {
				synchronized (objlist) {
					objlist.removeAllElements();
					objlist = null;
				}
			}
			// Runs last, after the children are released and the lists dropped.
			super.finalize();
		}
	}

	/**
	 * Unregisters from the session before destroying the children, so the session no longer
	 * reaches a database that is being torn down.
	 */
	public void finalize() throws NotesException {
		session.RemoveDatabase(this); // remove from parent session
		InternalFinalize();
	}

	/**
	 * CheckObject runs before the list is touched, so no child is added to a database that fails
	 * that check.
	 */
	protected void AddDocument(Object doc) throws NotesException {
		CheckObject();
		synchronized (doclist) {
			doclist.addElement(doc);
		}
	}

	/**
	 * Tolerates a null list, because children may remove themselves after this database has been
	 * recycled or finalized.
	 */
	protected void RemoveDocument(Object doc) throws NotesException {
		if (doclist != null) {
			synchronized (doclist) {
				doclist.removeElement(doc);
			}
		}
	}

	protected void AddView(Object view) throws NotesException {
		CheckObject();
		synchronized (viewlist) {
			viewlist.addElement(view);
		}
	}

	protected void RemoveView(Object view) throws NotesException {
		if (viewlist != null) {
			synchronized (viewlist) {
				viewlist.removeElement(view);
			}
		}
	}

	protected void AddObject(Object item) throws NotesException {
		CheckObject();
		synchronized (objlist) {
			objlist.addElement(item);
		}
	}

	protected void RemoveObject(Object item) throws NotesException {
		if (objlist != null) {
			synchronized (objlist) {
				objlist.removeElement(item);
			}
		}
	}

	/**
	 * Returns null for a 0 handle, which the native calls use to mean nothing was found. Otherwise
	 * it reuses an existing wrapper for the same native note, so repeated lookups give the same
	 * Java object.
	 */
	protected Document FindOrCreateDocument(int notecppobj) throws NotesException {
		CheckObject();
		if (notecppobj == 0)
			return null;
		// Lock order used throughout: public methods hold this, then a list monitor is taken
		// inside. InternalFinalize takes only list monitors.
		synchronized (doclist) {
			for (Enumeration e = doclist.elements(); e.hasMoreElements();) {
				Document note = (Document) e.nextElement();
				if (note.isEqual(notecppobj)) {
					return note; // already in list
				}
			}
		}
		// Only reached when no wrapper in doclist matches this handle.
		return new Document(this, notecppobj); // must not have created this one yet
	}

	protected View FindOrCreateView(int viewcppobj) throws NotesException {
		CheckObject();
		if (viewcppobj == 0)
			return null;
		synchronized (viewlist) {
			for (Enumeration e = viewlist.elements(); e.hasMoreElements();) {
				View view = (View) e.nextElement();
				if (view.isEqual(viewcppobj))
					return view;
			}
		}
		return new View(this, viewcppobj);
	}

	/**
	 * objlist is shared by agents, forms, collections and ACLs, so the instanceof check keeps a
	 * handle match in one type from being returned as another.
	 */
	protected Agent FindOrCreateAgent(int cppobj) throws NotesException {
		CheckObject();
		if (cppobj == 0)
			return null;
		synchronized (objlist) {
			for (Enumeration e = objlist.elements(); e.hasMoreElements();) {
				NotesBase item = (NotesBase) e.nextElement();
				if (item instanceof Agent) {
					if (item.isEqual(cppobj))
						return (Agent) item;
				}
			}
		}
		return new Agent(this, cppobj);
	}

	protected Form FindOrCreateForm(int cppobj) throws NotesException {
		CheckObject();
		if (cppobj == 0)
			return null;
		synchronized (objlist) {
			for (Enumeration e = objlist.elements(); e.hasMoreElements();) {
				NotesBase item = (NotesBase) e.nextElement();
				if (item instanceof Form) {
					if (item.isEqual(cppobj))
						return (Form) item;
				}
			}
		}
		return new Form(this, cppobj);
	}

	/**
	 * Same pattern as FindOrCreateAgent, restricted to DocumentCollection entries of objlist.
	 */
	protected DocumentCollection FindOrCreateDocCollection(int cppobj) throws NotesException {
		CheckObject();
		if (cppobj == 0)
			return null;
		synchronized (objlist) {
			for (Enumeration e = objlist.elements(); e.hasMoreElements();) {
				NotesBase item = (NotesBase) e.nextElement();
				if (item instanceof DocumentCollection) {
					if (item.isEqual(cppobj))
						return (DocumentCollection) item;
				}
			}
		}
		return new DocumentCollection(this, cppobj);
	}

	/**
	 * Same pattern, restricted to ACL entries of objlist. A 0 handle yields null.
	 */
	protected ACL FindOrCreateACL(int cppobj) throws NotesException {
		CheckObject();
		if (cppobj == 0)
			return null;
		synchronized (objlist) {
			for (Enumeration e = objlist.elements(); e.hasMoreElements();) {
				NotesBase item = (NotesBase) e.nextElement();
				if (item instanceof ACL) {
					if (item.isEqual(cppobj))
						return (ACL) item;
				}
			}
		}
		return new ACL(this, cppobj);
	}

	/**
	 * Terminates immediately the connection to the object in the Notes API's. The Java object can be garbage
	 * collected after recycle is called, if there are no other references to the object. <p>If you attempt to use a
	 * Java object whose underlying Notes API object has been terminated by recycle, you will receive an exception.
	 * <p>Normally this method is called internally when a Java object must be terminated but there are some instances
	 * where it is a useful performance enhancement to call recycle directly. <p>Child objects can be recycled before
	 * or after the parent object is recycled. When the parent is recycled, all child objects are recycled
	 * automatically.
	 */
	public void recycle() throws NotesException {
		// Starts as true, so if getAgentContext throws, the finally block still recycles this
		// object even though the catch returns early.
		boolean recycleself = true;

		// The return in the catch does not skip the finally block: after a NotesException the
		// lists are still cleared and super.Recycle runs whenever recycleself is true. The
		// exception itself is swallowed, so callers see a normal return.
		try {
			// if we are running in an AgentContext, we really want to
			// see if this is the agent's database, and if so, then
			// we know we won't recycle out from under the agent

			AgentContext actx = session.getAgentContext();
			if (actx != null) {
				Database db = actx.getCurrentDatabase();
				// Matching is by native handle, not Java identity, so any wrapper of the agent's
				// own database is left intact. In that case nothing below runs: the object stays
				// registered with the session and keeps its child lists.
				if (GetCppObj() == db.GetCppObj())
					recycleself = false;
				else
					recycleself = true;
			}
			else {
				recycleself = true;
			}

			// Unregistering happens before the child lists are dropped, so the session stops
			// handing out this wrapper first.
			if (recycleself)
				session.RemoveDatabase(this);
		} catch (NotesException e) {
			return;
		} finally {
			if (recycleself) {

				// After this the lists are null; later Remove* calls from children become no-ops,
				// which is why those methods test for null.
				if (doclist != null) {
					synchronized (doclist) {
						doclist.removeAllElements(); // dispose of elements held in vector
						doclist = null;
					}
				}
				if (viewlist != null) {
					synchronized (viewlist) {
						viewlist.removeAllElements(); // dispose of elements held in vector
						viewlist = null;
					}
				}
				if (objlist != null) {
					synchronized (objlist) {
						objlist.removeAllElements(); // dispose of elements held in vector
						objlist = null;
					}
				}
				super.Recycle();
			}
		}
	}

	/**
	 * Returns an integer that identifies this object in the underlying Notes API.
	 */
	public int GetCppObj() {
		return super.GetCppObj();
	}

	/**
	 * Opens an existing database.
	 * 
	 * <p>Before using many <code>Database</code> methods you must first use this method to open the database.
	 * 
	 */
	public boolean open() throws NotesException {
		CheckObject();
		// Every native call is made while holding this, which serializes calls on one Database
		// instance.
		synchronized (this) {
			return Nopen();
		}
	}

	/**
	 * Compacts a local database, reducing the number of bytes it uses.
	 * 
	 * <p>When documents are deleted and the space of the deleted documents has not been reused, compacting the
	 * database will reduce the size of the database. You do not need to call {@link lotus.notes.Database#open()} again
	 * after compacting.
	 * 
	 * @return integer - The number of bytes saved by compaction.
	 */
	public int compact() throws NotesException {
		CheckObject();
		synchronized (this) {
			return Ncompact();
		}
	}

	/**
	 * Creates a complete copy of an existing database on the specified server, in the specified directory, with the
	 * specified filename, and with the specified options.
	 * 
	 * <p>The <code>Database</code> object is then initialized to represent the newly created database copy.
	 * 
	 * @param serverName name of the server on which the copy is created
	 * @param filePath directory name and filename to use for the copy
	 * @param copyOption how to modify the copied database, 0 for none
	 */
	public Database createCopy(String serverName, String filePath, int copyOption) throws NotesException {
		CheckObject();
		synchronized (this) {
			// The new database goes through the session's FindOrCreateDatabase, so an existing
			// wrapper for the same native handle may be returned.
			return session.FindOrCreateDatabase(NcreateCopy(serverName, filePath, copyOption));
		}
	}

	/**
	 * Creates a complete copy of an existing database on the specified server, in the specified directory, with the
	 * specified filename.
	 */
	public Database createCopy(String serverName, String filePath) throws NotesException {
		// 0 means no copy option.
		return createCopy(serverName, filePath, 0);
	}

	/**
	 * Creates a new Notes document in the database.
	 * 
	 * @return Document object representing newly created note
	 */
	public Document createDocument() throws NotesException {
		CheckObject();
		synchronized (this) {
			// A 0 handle from the native call gives null instead of a Document.
			return FindOrCreateDocument(NcreateDocument());
		}
	}

	/**
	 * Creates a new database, based on an existing database, with the given options
	 * 
	 * @param serverName server name of destination database
	 * @param fileName file name of existing database
	 * @param inherit specifies if the database design is periodically inherited from the template file. (note: for
	 *        newly created databases, the value of this argument is ignored.)
	 * @param destOptions creation options, 0 for none
	 */
	public Database createFromTemplate(String serverName, String fileName, boolean inherit, int destOptions)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return session.FindOrCreateDatabase(NcreateFromTemplate(serverName, fileName, inherit, destOptions));
		}
	}

	/**
	 * Creates a new database, based on an existing database
	 */
	public Database createFromTemplate(String serverName, String fileName, boolean inherit) throws NotesException {
		return createFromTemplate(serverName, fileName, inherit, 0);
	}

	/**
	 * Creates a database that is a replica of the existing database.
	 * 
	 * <p>You must use this method on a <code>Database</code> object that represents the database in which
	 * you are creating a replica. The <code>Database</code> object must not be opened.
	 * 
	 * @param serverName Name of server on which to create replica
	 * @param toFile File name of the new replica
	 * 
	 */
	public Database createReplica(String serverName, String toFile) throws NotesException {
		CheckObject();
		synchronized (this) {
			return session.FindOrCreateDatabase(NcreateReplica(serverName, toFile));
		}
	}

	/**
	 * Gets a document by its note ID
	 * 
	 * @param noteID A note ID
	 * 
	 */
	public Document getDocumentByID(String noteID) throws NotesException {
		CheckObject();
		synchronized (this) {
			return FindOrCreateDocument(NgetDocumentByID(noteID));
		}
	}

	/**
	 * Gets a document by its universal ID (UNID)
	 * 
	 * @param docUNID UNID of document
	 */
	public Document getDocumentByUNID(String docUNID) throws NotesException {
		CheckObject();
		synchronized (this) {
			return FindOrCreateDocument(NgetDocumentByUNID(docUNID));
		}
	}

	/**
	 * Gets a document from a URL and stores the data in the returned <code>Document</code> object.
	 * 
	 * <p>In order to access the data fields from a Web page, see the property {@link lotus.notes.Document#getItems getItems} in the Document
	 * class.
	 * 
	 * @param url complete URL, e.g. http://www.site.example/index.html
	 * @param returnNetscapeFields passed as both the reload and the image/audio flag
	 */
	public Document getDocumentByURL(String url, boolean returnNetscapeFields) throws NotesException {
		// The single flag is used for both reload and returnImagesAudio. Every other option is off
		// or null.
		return getDocumentByURL(url, returnNetscapeFields, returnNetscapeFields, false, null, null, null, null, null,
				false);
	}


	/**
	 * Gets a document from a URL and stores the data in the returned <code>Document</code> object.
	 * This is a more extensive call that allows you to specify
	 * things like headers, referrals, forms, and so forth.
	 * <p>In order to access the data fields from a Web page, see the property {@link lotus.notes.Document#getItems
	 * getItems} in the Document class.
	 * 
	 * @param url complete URL, e.g. http://www.site.example/index.html
	 * @param reload specifies you wish to retrive the page rather than the cached Notes version
	 * @param returnImagesAudio specifies you wish to import image and audio fields
	 * @param convertNotesURL convert domino URL to notes: link
	 * @param notesFields pass back Notes fields with this prefix, e.g. DomCgi. null to ignore
	 * @param nonMimeFields pass back non-mime fields with this prefix, null to ignore
	 * @param referer pass this value to std field Referer
	 * @param method HTTP method, null to ignore
	 * @param requestBody data for HTTP request
	 * @param multipleFields store multiple fields as multi-valued fields
	 */
	public Document getDocumentByURL(String url, boolean reload, boolean returnImagesAudio, boolean convertNotesURL,
			String notesFields, String nonMimeFields, String referer, String method, String requestBody,
			boolean multipleFields) throws NotesException {
		CheckObject();
		synchronized (this) {
			return FindOrCreateDocument(NgetDocumentByURL(url, reload, returnImagesAudio, convertNotesURL,
					notesFields, nonMimeFields, referer, method, requestBody, multipleFields));
		}
	}

	/**
	 * Gets HTTP header information
	 * 
	 * @param url URL of web site
	 * @param headerName name of HTTP header to retrieve
	 */
	public String getURLHeaderInfo(String url,String headerName,String proxy,String userpw,String proxyUserPW,String requestBody)
		throws NotesException {
		CheckObject();
		synchronized (this) {
			return NgetURLHeaderInfo(url,headerName,proxy,userpw,proxyUserPW, requestBody);
		}
		
	}

	/**
	 * Gets a view
	 * 
	 * @param viewName name of view in database
	 */
	public View getView(String viewName) throws NotesException {
		CheckObject();
		synchronized (this) {
			return FindOrCreateView(NgetView(viewName));
		}
	}

	/**
	 * Grants the given access level in the access control list
	 * 
	 * @param newManagerName fully distinguished name of the server or person
	 * @param accessLevel one of the ACLLEVEL_ constants
	 */
	public void grantAccess(String newManagerName, int accessLevel) throws NotesException {
		CheckObject();
		synchronized (this) {
			NgrantAccess(newManagerName, accessLevel);
		}
	}

	/**
	 * Obtains the access level the given name has to the database.
	 * 
	 * @param canonicalProfileName name whose access is queried
	 * @return integer - Allowed access level
	 */
	public int queryAccess(String canonicalProfileName) throws NotesException {
		CheckObject();
		synchronized (this) {
			return NqueryAccess(canonicalProfileName);
		}
	}

	/**
	 * Deletes a Notes database on disk. Before calling <code>remove</code>, the database must be open and the current
	 * user must have at least manager-level access to the database.
	 */
	public void remove() throws NotesException {
		// Order matters: the native delete comes first, then the session registration is dropped.
		// The handle is zeroed before finalize, so the teardown below no longer refers to the
		// deleted native object.
		CheckObject();
		synchronized (this) {
			Nremove();
			session.RemoveDatabase(this); // remove from parent session
			cpp_object = 0;
			// finalize calls session.RemoveDatabase again; that second call follows the removal
			// made just above.
			finalize();
		}
	}

	/**
	 * Replicates a database with the database specified by this <code>Database</code> object.
	 * 
	 * @param destPath full path and filename of destination database
	 */
	public boolean replicate(String destPath) throws NotesException {
		CheckObject();
		synchronized (this) {
			return Nreplicate(destPath);
		}
	}
	
	/**
	 * Revokes access from the access control list, assuming the current user has manager access
	 * 
	 * @param removeManagerName fully distinguished name of the server or person
	 */
	public void revokeAccess(String removeManagerName) throws NotesException {
		CheckObject();
		synchronized (this) {
			NrevokeAccess(removeManagerName);
		}
	}

	/**
	 * Updates the database's full-text index, optionally creating it if it does not exist
	 * 
	 * <p>The database must be local and must be open, and the current user must have at least manager-level access
	 * rights to the database.
	 * 
	 * @param createIndex if true then force creation of index
	 */
	public void updateFTIndex(boolean createIndex) throws NotesException {
		CheckObject();
		synchronized (this) {
			NupdateFTIndex(createIndex);
		}
	}

	/**
	 * Performs a full text search on the Notes database, returning information about the specified query and the
	 * options to use.
	 * 
	 * @param query search terms separated by spaces. search terms are sorted based on relevance.
	 */
	public DocumentCollection FTSearch(String query, int maxDocs) throws NotesException {
		// Zero sort and query options means plain relevance search with no flags.
		return FTSearch(query, maxDocs, 0, 0);
	}
	
	/**
	 * Performs a full text search on the Notes database, returning information about the specified query and the
	 * options to use.
	 * 
	 * @param query search terms separated by spaces. search terms are sorted based on relevance.
	 */
	public DocumentCollection FTSearch(String query) throws NotesException {
		// maxDocs 0 returns all matches.
		return FTSearch(query, 0, 0, 0);
	}

	/**
	 * Performs a full text search on the Notes database, returning information about the specified query and the
	 * options to use.
	 * 
	 * @param query search terms separated by spaces. search terms are sorted based on relevance.
	 * @param maxDocs if non-zero, stop when we get to this many documents. Otherwise, find all.
	 * @param qryOptions set to 0 to ignore this or a combination of:
	 * 
	 *        <p>FT_SCORES includes search scores
	 * 
	 *        <p>FT_STEMS treats query string as a word stem
	 * 
	 *        <p>FT_THESAURUS treats query string as a thesaurus syntax
	 * @param sortOptions to sort resulting collection
	 * 
	 *        <p>FT_DATE_DES sort by date in descending (most recent first) order
	 * 
	 *        <p>FT_DATE_ASC sort by date in ascending (oldest first) order
	 */
	public DocumentCollection FTSearch(String query, int maxDocs, int sortOptions, int qryOptions) throws NotesException {
		CheckObject();
		synchronized (this) {
			// Option values are single bits and can be combined with OR. For example, FT_SCORES |
			// FT_STEMS = 8 + 512 = 520. Sort flags go in sortOptions and query flags in
			// qryOptions.
			return FindOrCreateDocCollection(NFTSearch(query, maxDocs, sortOptions, qryOptions));
		}
	}

	/**
	 * Gets all documents in the database matching a formula.
	 * 
	 * @param formula Formula to select documents. For example, "@true".
	 */
	public DocumentCollection search(String formula) throws NotesException {
		// No date limit and docType 0.
		return search(formula, null, 0);
	}

	/**
	 * Gets all documents in the database that have been created or modified since creationDate
	 * 
	 * @param formula Formula to select documents. For example, "@true".
	 * @param createdModified Earliest creation/modification date of database to retrieve documents.
	 */
	public DocumentCollection search(String formula, lotus.notes.DateTime createdModified) throws NotesException {
		// docType 0 is passed on with the date.
		return search(formula, createdModified, 0);
	}

	/**
	 * Gets all documents in the database that have been created or modified since date, in the selection option
	 * whichtypes. A formula determines the properties of the documents returned.
	 * 
	 * @param formula Formula to select documents. For example, "@true".
	 * @param createdModified Earliest creation/modification date of database to retrieve documents.
	 * @param docType which notes to select
	 */
	public DocumentCollection search(String formula, lotus.notes.DateTime createdModified, int docType)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return FindOrCreateDocCollection(Nsearch(formula, createdModified, docType));
		}
	}

	/**
	 * Gets a profile document, creating it if necessary.
	 * 
	 * @param formName profile/form name
	 * @param key key to locate document. May be "" or null for no key.
	 */
	public Document getProfileDocument(String formName, String key) throws NotesException {
		CheckObject();
		synchronized (this) {
			// A null or empty key is passed through unchanged to the native call.
			return FindOrCreateDocument(NgetProfileDocument(formName, key));
		}
	}

	/**
	 * Gets an Agent
	 * 
	 * @param agentName name of agent in database
	 */
	public Agent getAgent(String agentName) throws NotesException {
		CheckObject();
		// Takes no lock on this; the only locking is on objlist inside FindOrCreateAgent.
		return FindOrCreateAgent(NgetAgent(agentName));
	}

	/**
	 * Gets a Form
	 * 
	 * @param formName name of form in database
	 */
	public Form getForm(String formName) throws NotesException {
		CheckObject();
		// Takes no lock on this; the only locking is on objlist inside FindOrCreateForm.
		return FindOrCreateForm(NgetForm(formName));
	}

	/**
	 * Gets the database title
	 */
	public String getTitle() throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetString(1001);
		}
	}

	/**
	 * Sets the database's title
	 */
	public void setTitle(String value) throws NotesException {
		CheckObject();
		synchronized (this) {
			// Same property ID as getTitle; the getter and setter must use the same ID.
			PropSetString(1001, value);
		}
	}

	/**
	 * Gets the database Template name if it is a template or blank if it is not
	 */
	public String getTemplateName() throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetString(1003);
		}
	}

	/**
	 * Gets the database design template name, if any
	 * 
	 * <p>If the database inherits design from a template, this property returns the name of the database from which it
	 * inherits.
	 * 
	 */
	public String getDesignTemplateName() throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetString(1004);
		}
	}

	/**
	 * Gets the file name (without path) of the database
	 */
	public String getFileName() throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetString(1005);
		}
	}

	/**
	 * Gets the full path and filename of database on disk.
	 */
	public String getFilePath() throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetString(1006);
		}
	}

	/**
	 * Returns the file path of the database, or null if it cannot be read
	 */
	public String toString() {
		// Any exception while reading the path gives null, so toString can return null, and string
		// concatenation then prints "null".
		String value;
		try {
			value = getFilePath();
		} catch (Exception e) {
			value = null;
		}
		return value;
	}

	/**
	 * Gets the replica ID of this database
	 * 
	 * <p>To find out whether two database represent the same database from different points in time or different
	 * locations, use this method and compare replica IDs.
	 */
	public String getReplicaID() throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetString(1012);
		}
	}

	/**
	 * Gets the name of the server housing this database. (blank if local)
	 * 
	 * <p>If the server name is blank, this database must be on a local drive.
	 * 
	 */
	public String getServer() throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetString(1501);
		}
	}

	/**
	 * Gets the list of categories for the database
	 */
	
	public String getCategories() throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetString(1002);
		}
	}
	
	/**
	 * Sets the list of categories for the database
	 * @param value Categories
	 */
	
	public void setCategories(String value) throws NotesException {
		CheckObject();
		synchronized (this) {
			// Same property ID as getCategories.
			PropSetString(1002,value);
		}
	}
	

	/**
	 * Returns true if this database is full-text indexed or false if it is not
	 */
	public boolean isFTIndexed() throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetBool(1000);
		}
	}

	/**
	 * Returns true if this is an open database or false if it is not
	 */

	public boolean isOpen() throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetBool(1009);
		}
	}

	/**
	 * Returns true if this database is the public address book for the domain
	 */
	public boolean isPublicAddressBook() throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetBool(1015);
		}
	}

	/**
	 * Returns true if this database is a private address book for the user, false if it is not
	 */
	public boolean isPrivateAddressBook() throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetBool(1016);
		}
	}

	/**
	 * Gets whether document saves are delayed
	 * 
	 * <p>If this property returns <code>true</code>, saves are delayed, reducing
	 * document save conflicts between replicas.
	 */
	public boolean isDelayUpdates() throws NotesException {
		CheckObject();

		synchronized (this) {
			return PropGetBool(1514);
		}
	}

	/**
	 * Specifies whether document saves are delayed
	 * 
	 * <p>If this value is set to <code>true</code>, document saves can be delayed, possibly reducing document save
	 * conflicts between replicas.
	 * @param value true/false
	 */
	public void setDelayUpdates(boolean value) throws NotesException {
		CheckObject();
		synchronized (this) {
			// Same property ID as isDelayUpdates.
			PropSetBool(1514, value);
		}
	}

	/**
	 * Returns whether or not this database is enabled for a multi-database search
	 */
	public boolean isMultiDbSearch() throws NotesException {
		
		CheckObject();
		synchronized (this) {
			return PropGetBool(1517);
		}
	}

	/**
	 * Returns the list of Managers of the database
	 */
	public Vector getManagers() throws NotesException {
		// Never returns null: an empty Vector comes back when there are no managers. getViews,
		// getAgents and getForms return null instead.
		CheckObject();
		synchronized (this) {
			String managers[] = PropGetStringArray(1008);
			Vector v;
			if (managers != null && managers.length > 0) {
				// Exact initial capacity with a growth step of 1.
				v = new Vector(managers.length, 1);
				for (int x = 0; x < managers.length; x++) {
					v.addElement(managers[x]);
				}
			}
			else {
				v = new Vector(1);
			}
			return v;
		}
	}

	/**
	 * Returns the list of views in the database, or null if there are none
	 */
	public Vector getViews() throws NotesException {
		// Returns null, not an empty Vector, for a null or empty array. Existing View wrappers are
		// reused through FindOrCreateView.
		CheckObject();

		int[] cppobjs;
		synchronized (this) {
			cppobjs = PropGetObjArray(1010);
			if (cppobjs == null || cppobjs.length == 0)
				return null;
			Vector v = new Vector(cppobjs.length);
			for (int x = 0; x < cppobjs.length; x++) {
				// A 0 entry in the array would add a null element.
				v.addElement(FindOrCreateView(cppobjs[x]));
			}
			return v;
		}
	}

	/**
	 * Returns the list of agents in the database, or null if there are none
	 */
	public Vector getAgents() throws NotesException {
		// Returns null when there are none. Agent wrappers already in objlist are reused.
		CheckObject();

		int[] cppobjs;
		synchronized (this) {
			cppobjs = PropGetObjArray(1011);
			if (cppobjs == null || cppobjs.length == 0)
				return null;
			Vector v = new Vector(cppobjs.length);
			for (int x = 0; x < cppobjs.length; x++) {
				v.addElement(FindOrCreateAgent(cppobjs[x]));
			}
			return v;
		}
	}

	/**
	 * Returns collection of documents in the database
	 */
	public DocumentCollection getAllDocuments() throws NotesException {
		CheckObject();
		synchronized (this) {
			// Through FindOrCreateDocCollection, so an existing collection wrapper with the same
			// handle is returned.
			return FindOrCreateDocCollection(PropGetAdt(1047));
		}
	}

	/**
	 * Returns the list of forms in the database, or null if there are none
	 */
	public Vector getForms() throws NotesException {
		// Returns null when there are none. Form wrappers already in objlist are reused.
		CheckObject();
		synchronized (this) {
			int[] cppobjs = PropGetObjArray(1515);
			if (cppobjs == null || cppobjs.length == 0)
				return null;
			Vector v = new Vector(cppobjs.length);
			for (int x = 0; x < cppobjs.length; x++) {
				v.addElement(FindOrCreateForm(cppobjs[x]));
			}
			return v;
		}
	}
	
	/**
	 * Gets a reference to the parent Session object
	 */
	public Session getParent() throws NotesException {
		CheckObject();
		// Returns the reference set in the constructor, without locking this.
		return session;
	}

	/**
	 * Returns the current access level of the user
	 */
	public int getCurrentAccessLevel() throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetInt(1502);
		}
	}

	/**
	 * Gets size limit of a database
	 * 
	 * <p>You can increase the size limit of the database. To decrease the size limit of the database, compact the
	 * database by using {@link lotus.notes.Database#compact()} and set the new size limit.
	 * 
	 */
	public int getSizeQuota() throws NotesException {
		CheckObject();

		synchronized (this) {
			return PropGetInt(1504);
		}
	}

	/**
	 * Specifies size limit of a database
	 * 
	 * <p>You can increase the size limit of the database. To decrease the size limit of the database, compact the
	 * database by using {@link lotus.notes.Database#compact()} and set the new size limit.
	 * 
	 * @param quota size limit
	 */
	public void setSizeQuota(int quota) throws NotesException {
		CheckObject();
		synchronized (this) {
			// Same property ID as getSizeQuota.
			PropSetInt(1504, quota);
		}
	}

	/**
	 * Gets the size of the database
	 */
	public double getSize() throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetDouble(1503);
		}
	}

	/**
	 * Gets the percent used of the available size of this file.
	 */
	public double getPercentUsed() throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetDouble(1506);
		}
	}

	/**
	 * Gets date/time database was last modified
	 */
	public DateTime getLastModified() throws NotesException {
		CheckObject();
		synchronized (this) {
			// The DateTime wrapper comes from the session, not from this database's child lists.
			return session.FindOrCreateDateTime(PropGetDate(1007));
		}
	}

	/**
	 * Gets last time database was FT indexed
	 */
	public DateTime getLastFTIndexed() throws NotesException {
		CheckObject();
		synchronized (this) {
			return session.FindOrCreateDateTime(PropGetDate(1014));
		}
	}

	/**
	 * Gets the date/time database was created
	 */
	public DateTime getCreated() throws NotesException {
		CheckObject();
		synchronized (this) {
			return session.FindOrCreateDateTime(PropGetDate(1018));
		}
	}

	/**
	 * Gets handle to ACL object in server
	 */
	public ACL getACL() throws NotesException {
		CheckObject();
		synchronized (this) {
			// Through FindOrCreateACL, so repeated calls return the same ACL wrapper while it
			// stays in objlist. A 0 handle gives null.
			int aclcppobj = PropGetAdt(1017);
			return FindOrCreateACL(aclcppobj);
		}
	}

}
