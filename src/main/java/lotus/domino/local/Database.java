/*
 * Wraps one native database object behind the Java Database interface, pairing each public
 * operation with a private native method or an inherited property accessor. Most public methods
 * lock on the instance, call CheckObject, then make one native call. Natives that return an object
 * give back an int handle, which session.FindOrCreate turns into the matching Java wrapper
 * (Document, View, DocumentCollection and so on), cast to the expected local type. Property
 * getters and setters pass an integer code to the PropGet/PropSet helpers of NotesBase, and short
 * overloads fill in defaults before calling the fullest variant.
 */
package lotus.domino.local;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/**
 *		An object that represents a Notes database.
 *
 */
public class Database extends NotesBase implements lotus.domino.Database{
/**
 * These natives take no handle argument, so they act on the native object bound to this instance
 * by the base class. When a caller uses an int result as an object, it is a handle that must go
 * through session.FindOrCreate before use.
 */
private native int		Ncompact();
/**
 * Serves all three compactWithOptions overloads: either the string options or the int picklist is
 * used, with null or 0 in the other slot.
 */
private native int		NcompactWithOptions(String options, int iOpt, String wildcard);
private native int		NcreateDocument();
private native int		NcreateCopy(String server, String file, int iOp);
private native int		NcreateFromTemplate(String server, String file, boolean inheritAll, int iOp );
private native void		NcreateFTIndex(int iOption, boolean textInfoOnly);
private native int		NcreateReplica(String server, String file);
private native int		NgetDocumentByID(String id);
private native int		NgetDocumentByUNID(String unid);
private native int		NgetDocumentByURL(String url, boolean getHeaderDocAlso, boolean refresh,
			boolean ignore, String charSet, String userName, String password,
			String proxyUserName, String proxyPassword, boolean loadImages);
private native String	NgetURLHeaderInfo(String url, String user, String password,
			String proxy, String proxyUser, String proxyPassword);
private native int		NgetView(String name);
private native void		NgrantAccess(String name, int access);
private native int		NqueryAccess(String name);
private native int		NqueryAccessPrivileges(String name);
private native Vector	NqueryAccessRoles(String name);
private native void		Nremove();
private native void		NremoveFTIndex();
private native boolean	Nreplicate(String server);
private native void		NrevokeAccess(String name);
private native void		NupdateFTIndex(boolean create);
/**
 * The count argument of NFTSearchRange and the domain argument of NFTDomainSearch come at
 * different positions than in their public wrappers, so the wrappers reorder them.
 */
private native int		NFTSearch(String query, int maxDocs, int sortOpt, int otherOpt);
private native int		NFTSearchRange(String query, int maxdocs, int sortOpt, int otherOpt, int start, int count);
private native int		Nsearch(String formula, DateTime cutOffDate, int options);
private native int		NgetProfileDocument(String profileName, String keyname);
private native int 		NgetFirstProfileDoc(String profileName);
private native int 		NgetNextProfileDoc();
private native int 		NgetProfileDocumentCollection(String profileName);
private native int		NgetAgent(String name);
private native int		NgetForm(String name);
private native boolean	Nopen();
private native boolean	NopenByReplicaID(String server, String replica);
private native boolean	NopenIfModified(String server, String name, lotus.domino.DateTime since);
private native boolean	NopenWithFailover(String server, String file);
private native int		NFTDomainSearch(String query, int maxDocs, int sortOpt, int otherOpt, String domain, int start, int count);
private native int		NgetOutline(String name);
private native int		NcreateOutline(String name, boolean useDefault);
private native int		NcreateNoteCollection(boolean selAll);
private native void		NenableFolder(String name);
private native String	NGetNotesUrl();
private native String	NGetHttpUrl();
private native void 	Nsign( int flags, boolean all, String specificNoteClass, boolean orNotAnd);
private native int		NcreateView(String name, String formula, View viewToInherit, boolean isTemp);
private native void		Nfixup(int options);
private native void		NmarkForDelete();
private native void		NsetOption(int option, boolean value);
private native boolean	NgetOption(int option);


//-----------------------------------------------------------------------------------
Database() throws NotesException{}
//===================================================================================
// .ctors

Database(Session parent, int hnd) throws NotesException{
	// Java requires the super call first, so the base constructor receives the handle, the fixed 2
	// and the parent before the null check below can reject a missing session with error 4404.
	super(hnd, 2, parent);
	if(parent == null)
		throw new NotesException(4404,JavaString.getString("missing_session_object"));
}

/**
 * Swallows every NotesException raised inside, so a caller never sees a failure from recycle even
 * though the signature declares one.
 */
public void recycle() throws NotesException{
	boolean noRecycle = false;
	synchronized(this){
		try {
			Database currentDb = null;
			// Only an agent run has an agent context; outside one this is null and the database is
			// always recycled.
			AgentContext aContext = (AgentContext)session.getAgentContext();
			if(aContext != null) {
				// Identity is judged by the native object pointer rather than the Java reference,
				// because two wrappers could point at the same native database.
				currentDb = (Database)aContext.getCurrentDatabase();
				// the agent's current database is never recycled here
				if(GetCppObj() == currentDb.GetCppObj())
					noRecycle = true;
			}
			// Leaving the agent's own database unrecycled keeps it usable by the running agent
			// after user code recycles its wrapper.
			if(!noRecycle)
				super.recycle();
		} catch(NotesException e ) {}
	} // synchronized
}



/**
 * The open variants each return the native success flag, and none of them re-resolves this wrapper
 * through FindOrCreate; the same object becomes usable.
 */
public boolean open() throws NotesException{
	synchronized(this){
		CheckObject();
		return Nopen();
	}
}

public boolean openByReplicaID(String server, String replicaID) throws NotesException{
	synchronized(this){
		CheckObject();
		return NopenByReplicaID(server, replicaID);
	}
}

public boolean openIfModified(String server, String file, lotus.domino.DateTime since) throws NotesException{
	synchronized(this){
		CheckObject();
		return NopenIfModified(server, file, since);
	}
}

public boolean openWithFailover(String server, String file)  throws NotesException {
	synchronized(this){
		CheckObject();
		return NopenWithFailover(server, file);
	}
}

/**
 * Returns the native result as an int.
 */
public int compact() throws NotesException{
	synchronized(this){
		CheckObject();
		return Ncompact();
	}
}


	public int compactWithOptions(String options)
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		// The string form of options is sent with picklist 0 and no wildcard.
		return NcompactWithOptions(options, 0, null);
		}
	}


	public int compactWithOptions(int picklist_options)
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		// The bit-flag form is sent with a null string, so the native side uses the integer flags.
		return NcompactWithOptions(null, picklist_options, null);
		}
	}


	public int compactWithOptions(int picklist_options, String optionalwildcard)
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		return NcompactWithOptions(null, picklist_options, optionalwildcard);
		}
	}


public lotus.domino.Database createCopy(String server, String file) throws NotesException{
	synchronized(this){
		CheckObject();
		// The two-argument copy passes 0 as the options value.
		int hnd = NcreateCopy(server, file, 0);
		// The new database's handle is wrapped by the session, so the returned object differs from
		// this one.
		return (Database)session.FindOrCreate(hnd);
	}
}


	public lotus.domino.Database createCopy(String server, String filePath, int options)
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		int hnd = NcreateCopy(server, filePath, options);
		return (Database)session.FindOrCreate(hnd);
		}
	}


public lotus.domino.Document createDocument() throws NotesException{
	synchronized(this){
		CheckObject();
		int hnd = NcreateDocument();
		return (Document)session.FindOrCreate(hnd);
	}
}

public lotus.domino.Database createFromTemplate(String serverName, String fileName,
		boolean inheritAllDesign) throws NotesException{
	synchronized(this){
		CheckObject();
		// The four-argument overload passes its options here in place of the 0 default.
		int hnd = NcreateFromTemplate(serverName, fileName, inheritAllDesign, 0);
		return (Database)session.FindOrCreate(hnd);
	}
}


	public lotus.domino.Database createFromTemplate(String server, String filePath,
		boolean inheritAllDesign, int options)throws NotesException
	{
		synchronized(this) {
		CheckObject();
		int hnd = NcreateFromTemplate(server, filePath, inheritAllDesign, options);
		return (Database)session.FindOrCreate(hnd);
		}
	}


public void createFTIndex(int options, boolean textInfoOnly) throws NotesException{
	synchronized(this){
		CheckObject();
		NcreateFTIndex(options, textInfoOnly);
	}
}

/**
 * Returns a wrapper for the new replica created through the native call.
 */
public lotus.domino.Database createReplica(String server, String file) throws NotesException{
	synchronized(this){
		CheckObject();
		int hnd = NcreateReplica(server, file);
		return (Database)session.FindOrCreate(hnd);
	}
}


public lotus.domino.Document getDocumentByID(String noteId) throws NotesException{
	synchronized(this){
		CheckObject();
		// The note ID string is passed through unchanged, so any parsing or validation is done by
		// the native side.
		int hnd = NgetDocumentByID(noteId);
		return (Document)session.FindOrCreate(hnd);
	}
}

public lotus.domino.Document getDocumentByUNID(String unid) throws NotesException{
	synchronized(this){
		CheckObject();
		int hnd = NgetDocumentByUNID(unid);
		return (Document)session.FindOrCreate(hnd);
	}
}


	public lotus.domino.Document getDocumentByURL(String url, boolean getHeaderDocAlso)
		throws NotesException
	{
		// The single getHeaderDocAlso flag is passed as both the header and refresh argument; the
		// ignore flag and loadImages are false and the charset, user, password and both proxy
		// credentials are null.
		return getDocumentByURL( url, getHeaderDocAlso, getHeaderDocAlso, false, null,
								 null, null, null, null, false);
	}

	/**
	 * Every argument goes unchanged to the native lookup, which returns a handle wrapped as a
	 * Document.
	 */
	public lotus.domino.Document getDocumentByURL(String url, boolean getHeaderDocAlso, boolean refresh,
		boolean ignoreThisCall, String charset, String userName, String password,
		String proxyUserName, String proxyPassword, boolean loadImages)
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		int hnd = NgetDocumentByURL(url, getHeaderDocAlso, refresh, ignoreThisCall, charset,
					userName, password, proxyUserName, proxyPassword, loadImages);
		return  (Document)session.FindOrCreate(hnd);
		}
	}


	/**
	 * Returns the native string directly instead of wrapping it in an object, so there is no
	 * FindOrCreate step.
	 */
	public String getURLHeaderInfo(String url, String userName, String password,
		String proxy,String proxyUserName, String proxyPassword)
		throws NotesException
	{
		synchronized(this) {
			CheckObject();
			return NgetURLHeaderInfo(url, userName, password, proxy, proxyUserName,
					proxyPassword);
		}
	}


public lotus.domino.View getView(String name) throws NotesException{
	synchronized(this){
		CheckObject();
		int hnd = NgetView(name);
		return (View)session.FindOrCreate(hnd);
	}
}

/**
 * The access level is an int passed unchanged to the native side; queryAccess reads the same kind
 * of value back.
 */
public void grantAccess(String name, int accessLevel) throws NotesException{
	synchronized(this){
		CheckObject();
		NgrantAccess(name, accessLevel);
	}
}

public int queryAccess(String name) throws NotesException{
	synchronized(this){
		CheckObject();
		return NqueryAccess(name);
	}
}

public int queryAccessPrivileges(String name) throws NotesException{
	synchronized(this){
		CheckObject();
		return NqueryAccessPrivileges(name);
	}
}

public Vector queryAccessRoles(String name) throws NotesException{
	synchronized(this){
		CheckObject();
		return NqueryAccessRoles(name);
	}
}

/**
 * The native database is deleted first and then this wrapper is marked invalid, so the wrapper is
 * not treated as live afterward.
 */
public void remove() throws NotesException{
	synchronized(this){
		CheckObject();
		Nremove();
		// If Nremove throws, this line is skipped and the wrapper keeps its valid state.
		markInvalid();
	}
}

public void removeFTIndex() throws NotesException {
	synchronized(this){
		CheckObject();
		NremoveFTIndex();
	}
}

public boolean replicate(String otherServer) throws NotesException {
	synchronized(this){
		CheckObject();
		return Nreplicate(otherServer);
	}
}

public void revokeAccess(String name) throws NotesException{
	synchronized(this){
		CheckObject();
		NrevokeAccess(name);
	}
}

public void updateFTIndex(boolean createIndex) throws NotesException{
	synchronized(this){
		CheckObject();
		NupdateFTIndex(createIndex);
	}
}

public lotus.domino.DocumentCollection FTSearch(String query, int maxDocs) throws NotesException{
	// maxDocs is kept; sort and other options default to 0.
	return FTSearch(query, maxDocs, 0, 0);
}

public lotus.domino.DocumentCollection FTSearch(String query) throws NotesException{
	// All three numeric options are 0, the same as FTSearch(query, 0, 0, 0).
	return FTSearch(query, 0, 0, 0);
}

public lotus.domino.DocumentCollection FTSearch(String query, int maxDocs, int sortOpt, int otherOpt) throws NotesException{
	synchronized(this){
		CheckObject();
		int hnd = NFTSearch(query, maxDocs, sortOpt, otherOpt);
		return (DocumentCollection)session.FindOrCreate(hnd);
	}
}


	/**
	 * The caller's maxDocs becomes the native count argument and the native maxdocs slot is fixed
	 * at 0. For example FTSearchRange("x", 20, 0, 0, 40) calls NFTSearchRange("x", 0, 0, 0, 40,
	 * 20).
	 */
	public lotus.domino.DocumentCollection FTSearchRange(String query, int maxDocs,
			int sortOptions, int otherOptions, int start) throws NotesException
		{
			synchronized(this) {
			CheckObject();
			int hnd = NFTSearchRange(query, 0, sortOptions, otherOptions, start, maxDocs);
			return (DocumentCollection)session.FindOrCreate(hnd);
			}
		}


public lotus.domino.DocumentCollection search(String formula) throws NotesException{
	// No cutoff date (null) and options 0.
	return search(formula, null, 0);
}

public lotus.domino.DocumentCollection search(String formula, lotus.domino.DateTime dtime) throws NotesException{
	return search(formula, dtime, 0);
}

public lotus.domino.DocumentCollection search(String formula, lotus.domino.DateTime dtimeCutOff, int options) throws NotesException{
	synchronized(this){
		CheckObject();
		// The cast requires the DateTime from this package; another implementation of the
		// interface causes a ClassCastException, while null passes through.
		int hnd = Nsearch(formula, (DateTime)dtimeCutOff, options);
		return (DocumentCollection)session.FindOrCreate(hnd);
	}
}

/**
 * Unlike the other lookups, the second argument is named userName here but is passed as the key
 * name to the native call.
 */
public lotus.domino.Document getProfileDocument(String profileName, String userName) throws NotesException{
	synchronized(this){
		CheckObject();
		int hnd = NgetProfileDocument(profileName, userName);
		return (Document) session.FindOrCreate(hnd);
	}
}

/**
 * Private and driven entirely by native state: it starts a walk over profile documents of the
 * given name.
 */
private lotus.domino.Document getFirstProfileDoc(String profileName) throws NotesException{
	synchronized(this){
		CheckObject();
	   int hnd = NgetFirstProfileDoc(profileName);
		return (Document) session.FindOrCreate(hnd);
	}
}

/**
 * Takes no profile name, so which documents it returns depends on the native walk state and not on
 * anything held in this class.
 */
private lotus.domino.Document getNextProfileDoc() throws NotesException{
	synchronized(this){
		CheckObject();
	   int hnd =  NgetNextProfileDoc();
		return (Document) session.FindOrCreate(hnd);
	}
}

public lotus.domino.DocumentCollection getProfileDocCollection(String profileName) throws NotesException{
	synchronized(this){
		CheckObject();
		int hnd =  NgetProfileDocumentCollection(profileName);
		return (DocumentCollection) session.FindOrCreate(hnd);
	}
}

	/**
	 * The entryForm string goes into the native domain argument, and start and count move after
	 * it, matching NFTDomainSearch's parameter order.
	 */
	public lotus.domino.Document FTDomainSearch(String query, int maxDocs, int sortOptions, int otherOptions, int start, int count, String entryForm)
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		int hnd = NFTDomainSearch(query, maxDocs, sortOptions, otherOptions, entryForm, start, count);
		// The result is wrapped as a single Document and not as a collection.
		return (Document)session.FindOrCreate(hnd);
		}
	}


public lotus.domino.Outline getOutline(String outlineName) throws NotesException{
	synchronized(this){
		CheckObject();
		int hnd = NgetOutline(outlineName);
		return (Outline) session.FindOrCreate(hnd);
	}
}

public lotus.domino.Outline createOutline(String outlineName) throws NotesException{
	// Defaults doDefault to false.
	return createOutline(outlineName, false);
}

public lotus.domino.Outline createOutline(String outlineName, boolean doDefault) throws NotesException{
	synchronized(this){
		CheckObject();
		int hnd = NcreateOutline(outlineName, doDefault);
		return (Outline) session.FindOrCreate(hnd);
	}
}

/**
 * selectAllNotes decides whether the new collection begins with every note chosen or none.
 */
public lotus.domino.NoteCollection createNoteCollection(boolean selectAllNotes) throws NotesException{
	synchronized(this){
		CheckObject();
		int hnd = NcreateNoteCollection(selectAllNotes);
		return (NoteCollection)session.FindOrCreate(hnd);
	}
}

public void enableFolder(String name) throws NotesException{
	synchronized(this){
		CheckObject();
		NenableFolder(name);
	}
}

public lotus.domino.Agent getAgent(String name) throws NotesException {
	synchronized(this){
		CheckObject();
		int hnd = NgetAgent(name);
		return (Agent) session.FindOrCreate(hnd);
	}
}

public lotus.domino.Form getForm(String name) throws NotesException{
	synchronized(this){
		CheckObject();
		int hnd = NgetForm(name);
		return (Form)session.FindOrCreate(hnd);
	}
}


//
//-----------------------property access--------------------------------
//

public String getTitle() throws NotesException{
	// Getters and setters share an integer property code, e.g. getTitle and setTitle both use
	// 1001; a code changed in one must change in its partner.
	synchronized(this){
		CheckObject();
		return PropGetString(1001);
	}
}

public void setTitle(String str) throws NotesException{
	synchronized(this){
		CheckObject();
		PropSetString(1001, str);
	}
}


public int getType() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetInt(3827);
	}
}


public String getTemplateName() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetString(1003);
	}
}

public String getDesignTemplateName() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetString(1004);
	}
}

public String getFileName() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetString(1005);
	}
}

public String getFilePath() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetString(1006);
	}
}
/**
	 * Gets a string representation for this database
	 * @return String representation for this database
	 */
public String toString() {
	// Falls back to null on any exception, including a recycled or invalid object, so toString
	// never throws.
	try{
		return getFilePath();
	}catch(Exception e){
		return null;
	}
}

public String getReplicaID() throws NotesException{
	synchronized(this){
		CheckObject();
		// Same string-property pattern as the title: the code selects the value on the native
		// side.
		return PropGetString(1012);
	}
}

public String getServer() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetString(1501);
	}
}

public String getCategories() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetString(1002);
	}
}

public void setCategories(String categories) throws NotesException{
	synchronized(this){
		CheckObject();
		PropSetString(1002, categories);
	}
}

public boolean isFTIndexed() throws NotesException{
	synchronized(this){
		CheckObject();
		// Boolean properties go through PropGetBool/PropSetBool with their own codes; 3826 below
		// is shared by isInMultiDbIndexing and setInMultiDbIndexing.
		return PropGetBool(1000);
	}
}

public boolean isInMultiDbIndexing() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetBool(3826);
	}
}


	public void setInMultiDbIndexing(boolean flag)
		throws NotesException
	{
		synchronized(this) {
			CheckObject();
			PropSetBool(3826, flag);
		}
	}


public boolean isLink() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetBool(3566);
	}
}

public boolean isOpen() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetBool(1009);
	}
}

public boolean isPublicAddressBook() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetBool(1015);
	}
}

public boolean isPrivateAddressBook() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetBool(1016);
	}
}

public boolean isDelayUpdates() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetBool(1514);
	}
}

public void setDelayUpdates(boolean delayUpdates) throws NotesException{
	synchronized(this){
		CheckObject();
		PropSetBool(1514, delayUpdates);
	}
}

public boolean isMultiDbSearch() throws NotesException {
	synchronized(this){
		CheckObject();
		// Read only: no setter uses code 1517.
		return PropGetBool(1517);
	}

}

public Vector getManagers() throws NotesException {
	synchronized(this){
		CheckObject();
		// The native side returns a plain String array that is copied into a Vector element by
		// element.
		String[] s = PropGetStringArray(1008);
		Vector managers = null;
		// Null and empty arrays are handled alike: both yield an empty Vector of capacity 1, so
		// callers never get null.
		if(s != null && s.length > 0) {
			// Capacity equals the element count with a growth step of 1, e.g. 3 managers give
			// capacity 3.
			managers = new Vector(s.length,1);
			for(int i = 0; i < s.length; i++)
				managers.addElement(s[i]);
		} else managers = new Vector(1);
		return managers;
	}
}


public Vector getViews() throws NotesException {
	synchronized(this){
		CheckObject();
		// Returns an array of native handles, one per view, or null when there are none.
		int n[] = PropGetObjArray(1010);
		// Null becomes an empty Vector; a non-null zero-length array also ends up empty because
		// the loop never runs.
		if(n == null)
			return new Vector(0);
		Vector views = new Vector(n.length);
		for(int i = 0; i < n.length; i++)
			views.addElement((View)session.FindOrCreate(n[i]));
		return views;
	}
}


public Vector getAgents()throws NotesException{
	synchronized(this){
		CheckObject();
		// Same handle-array-to-Vector pattern as getViews, with a different property code and
		// Agent casts.
		int n[] = PropGetObjArray(1011);
		if(n == null)
			return new Vector(0);
		Vector agents = new Vector(n.length);
		for(int i = 0; i < n.length; i++)
			agents.addElement((Agent)session.FindOrCreate(n[i]));
		return agents;
	}
}
public lotus.domino.DocumentCollection getAllDocuments() throws NotesException{
	synchronized(this){
		CheckObject();
		// PropGetAdt returns a single object handle rather than a scalar, which is why the result
		// goes through FindOrCreate.
		int hnd = PropGetAdt(1047);
		return (DocumentCollection)session.FindOrCreate(hnd);
	}
}


public Vector getForms() throws NotesException{
	synchronized(this){
		CheckObject();
		// Same pattern as getViews for forms.
		int n[] = PropGetObjArray(1515);
		if(n == null)
			return new Vector(0);
		Vector forms = new Vector(n.length);
		for(int i = 0; i < n.length; i++)
			forms.addElement((Form)session.FindOrCreate(n[i]));
		return forms;
	}
}

public int getFTIndexFrequency() throws NotesException{
	synchronized(this){
		CheckObject();
		// Getter and setter share code 3822 and pass the int value through unchanged.
		return PropGetInt(3822);
	}
}

public void setFTIndexFrequency(int  freq) throws NotesException{
	synchronized(this){
		CheckObject();
		PropSetInt(3822, freq);
	}
}



public lotus.domino.Session getParent() throws NotesException{
	// Checks validity but takes no lock, returning the session field set at construction.
	CheckObject();
	return (lotus.domino.Session)session;
}

public int getCurrentAccessLevel() throws NotesException{
	synchronized(this){
		CheckObject();
		// Read only; no setter writes code 1502.
		return PropGetInt(1502);
	}
}

public int getSizeQuota() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetInt(1504);
	}
}

public void setSizeQuota(int quota) throws NotesException{
	synchronized(this){
		CheckObject();
		// The quota int is passed unchanged to the property setter; getSizeQuota reads the same
		// code back.
		PropSetInt(1504, quota);
	}
}


public double getSize() throws NotesException{
	synchronized(this){
		CheckObject();
		// Read as a double rather than an integer, unlike the quota.
		return PropGetDouble(1503);
	}
}

public long	getMaxSize() throws NotesException{
	synchronized(this){
		CheckObject();
		// Read through the unsigned accessor and returned as long, so values above the int range
		// are not lost.
		return PropGetULong(1531);
	}
}


public double getPercentUsed() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetDouble(1506);
	}
}

public lotus.domino.DateTime getLastModified() throws NotesException{
	synchronized(this){
		CheckObject();
		// PropGetDate returns a handle, not a date value; it is wrapped as this package's
		// DateTime.
		int dtHnd = PropGetDate(1007);
		return (DateTime)session.FindOrCreate(dtHnd);
	}
}

public lotus.domino.DateTime getLastFTIndexed() throws NotesException{
	synchronized(this){
		CheckObject();
		// Same date-handle pattern as getLastModified, under a different code.
		int dtHnd = PropGetDate(1014);
		return (DateTime)session.FindOrCreate(dtHnd);
	}
}

public lotus.domino.DateTime getCreated() throws NotesException{
	synchronized(this){
		CheckObject();
		int dtHnd = PropGetDate(1018);
		return (DateTime)session.FindOrCreate(dtHnd);
	}
}


public lotus.domino.ACL getACL() throws NotesException{
	synchronized(this){
		CheckObject();
		// Returns an object handle that FindOrCreate wraps as an ACL.
		int hnd = PropGetAdt(1017);
		return (ACL)session.FindOrCreate(hnd);
	}
}

public Vector getACLActivityLog() throws NotesException{
	synchronized(this){
		CheckObject();
		Vector activityLog = null;
		// Same String[] to Vector copy as getManagers, again returning an empty Vector and never
		// null when nothing comes back.
		String[] s = PropGetStringArray(3569);
		if(s != null && s.length > 0) {
			activityLog = new Vector(s.length,1);
			for(int i =0; i < s.length; i++)
				activityLog.addElement(s[i]);
		} else activityLog = new Vector(1);
        return activityLog;
	}
}


public lotus.domino.Replication getReplicationInfo() throws NotesException{
	synchronized(this){
		CheckObject();
		// Returns an object handle wrapped as a Replication.
		int hnd = PropGetAdt(1564);
		return (Replication)session.FindOrCreate(hnd);
	}
}
public boolean getFolderReferencesEnabled() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetBool(1530);
	}
}

/**
 * Getter and setter share code 1530.
 */
public void setFolderReferencesEnabled(boolean enabled) throws NotesException{
	synchronized(this){
		CheckObject();
		PropSetBool(1530, enabled);
	}
}

public String getURL() throws NotesException{
	synchronized(this){
		CheckObject();
		// getURL and getNotesURL call the same native method, so they return the same string.
		return NGetNotesUrl();
	}
}

	public String getNotesURL()
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		return NGetNotesUrl();
		}
	}


	public String getHttpURL()
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		// Uses a separate native call from the two methods above.
		return NGetHttpUrl();
		}
	}


public lotus.domino.View createView() throws NotesException {
	// The no-argument form uses an empty name, not null, together with a null formula, no view to
	// inherit and the private flag true.
	return createView("",null,null,true);
}

public lotus.domino.View createView(String viewName) throws NotesException{
	return createView(viewName, null, null, true);
}

public lotus.domino.View createView(String viewName, String selectionFormula) throws NotesException{
	return createView(viewName, selectionFormula, null, true);
}

public lotus.domino.View createView(String viewName, String selectionFormula, lotus.domino.View viewToInherit) throws NotesException{
	// Each shorter overload ends up here with the private flag true.
	return createView(viewName, selectionFormula, viewToInherit, true);
}

public lotus.domino.View createView(String viewName, String selectionFormula,
			lotus.domino.View viewToInherit, boolean isPrivate) throws NotesException{
	synchronized(this){
		CheckObject();
		// A null viewToInherit passes through the cast; a View from another implementation throws
		// ClassCastException. The flag feeds the native parameter named isTemp.
		int hnd = NcreateView(viewName, selectionFormula, (View)viewToInherit, isPrivate);
		return (View)session.FindOrCreate(hnd);
	}
}

public void fixup() throws NotesException {
	// Options default to 0.
	fixup(0);
}
public void fixup(int options) throws NotesException{
	synchronized(this){
		CheckObject();
		Nfixup(options);
	}
}

public void markForDelete()throws NotesException{
	synchronized(this){
		CheckObject();
		 // Only forwards to the native side; unlike remove, this wrapper is not marked invalid.
		 NmarkForDelete();
	}
}

public void setOption(int option, boolean value)throws NotesException{
	synchronized(this){
		CheckObject();
		 // Option codes and values pass through as given; getOption reads back under the same
		 // code.
		 NsetOption(option, value);
	}
}

public boolean getOption(int option)throws NotesException{
	synchronized(this){
		CheckObject();
		return NgetOption(option);
	}
}

public boolean isInService() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetBool(3908);
	}
}


	public void setInService(boolean inService)
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		// Getter and setter share code 3908.
		PropSetBool(3908, inService);
		}
	}


public boolean isPendingDelete() throws NotesException{
	synchronized(this){
		CheckObject();
		// Read only; no setter uses code 3909.
		return PropGetBool(3909);
	}
}

public boolean isDocumentLockingEnabled() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetBool(3819);
	}
}


	public void setDocumentLockingEnabled(boolean flag)
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		// Getter and setter share code 3819.
		PropSetBool(3819, flag);
		}
	}


public boolean isDesignLockingEnabled() throws NotesException{
	synchronized(this){
		CheckObject();
		return PropGetBool(3820);
	}
}

public void setDesignLockingEnabled(boolean flag) throws NotesException {
	synchronized(this){
		CheckObject();
		// Getter and setter share code 3820.
		PropSetBool(3820, flag);
	}
}

public void sign() throws NotesException{
	synchronized(this){
		CheckObject();
		// With no arguments the flags value is the fixed 32767, and the other three arguments are
		// false, null and false.
		Nsign(32767, false, null, false);
	}
}
public void sign(int description) throws NotesException{
	synchronized(this){
		CheckObject();
		// Each longer sign overload replaces one more default: design flag false, note name null,
		// match flag false.
		Nsign(description, false, null, false);
	}
}
public void sign(int description, boolean isDesignType) throws NotesException{
	synchronized(this){
		CheckObject();
		Nsign(description, isDesignType, null, false);
	}
}
public void sign(int description, boolean isDesignType, String NoteNote) throws NotesException{
	synchronized(this){
		CheckObject();
		Nsign(description, isDesignType, NoteNote, false);
	}
}
public void sign(int description, boolean isDesignType, String noteNote, boolean matchAny) throws NotesException{
	synchronized(this){
		CheckObject();
		// The fullest overload passes all four arguments unchanged.
		Nsign(description, isDesignType, noteNote, matchAny);
	}
}


	public int getFileFormat()
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		// Read only; no setter uses code 3562.
		return PropGetInt(3562);
		}
	}


	public long getSizeWarning()
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		// The int property is widened to long on return, while setSizeWarning takes an int, so
		// values written back cannot exceed the int range.
		return PropGetInt(3563);
		}
	}


	public void setSizeWarning(int size)
		throws NotesException
	{
		synchronized(this) {
			CheckObject();
			PropSetInt(3563, size);
		}
	}


	public lotus.domino.DateTime getLastFixup()
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		// Same date-handle pattern as getLastModified.
		int hnd = PropGetDate(3564);
		return (DateTime)session.FindOrCreate(hnd);
		}
	}


	public boolean isDirectoryCatalog()
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		// The following read-only flags each use their own code and have no setter.
		return PropGetBool(1108);
		}
	}


	public boolean isConfigurationDirectory()
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		return PropGetBool(3567);
		}
	}


	public boolean isClusterReplication()
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		return PropGetBool(3910);
		}
	}


	public boolean isCurrentAccessPublicReader()
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		return PropGetBool(3906);
		}
	}


	public boolean isCurrentAccessPublicWriter()
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		return PropGetBool(3907);
		}
	}


	public double getLimitRevisions()
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		// Stored and returned as a double; getter and setter share code 3915.
		return PropGetDouble(3915);
		}
	}


	public void setLimitRevisions(double limitRevisions)
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		PropSetDouble(3915, limitRevisions);
		}
	}


	public double getLimitUpdatedBy()
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		// Getter and setter share code 3914, also as a double.
		return PropGetDouble(3914);
		}
	}


	public void setLimitUpdatedBy(double limitUpdatedBy)
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		PropSetDouble(3914, limitUpdatedBy);
		}
	}


	public boolean getListInDbCatalog()
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		// Getter and setter share code 3911.
		return PropGetBool(3911);
		}
	}


	public void setListInDbCatalog(boolean listInCatalog)
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		PropSetBool(3911, listInCatalog);
		}
	}


	public int getUndeleteExpireTime()
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		// Getter and setter share code 3913 and pass the int value through unchanged.
		return PropGetInt(3913);
		}
	}


	public void setUndeleteExpireTime(int undeleteExpireTime)
		throws NotesException
	{
		synchronized(this) {
		CheckObject();
		PropSetInt(3913, undeleteExpireTime);
		}
	}

}
