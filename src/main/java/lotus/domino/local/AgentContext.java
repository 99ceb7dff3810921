/*
 * Exposes the running agent's context by forwarding each call either to a native method or to a
 * numbered property read on the underlying handle. Every public method takes this object's lock
 * and calls CheckObject before touching native state. Handles returned by native code or property
 * reads are turned into wrapper objects through session.FindOrCreate and cast to the expected
 * type. The context document and the saved-data document are cached in transient fields, and
 * markInvalid clears them.
 */
package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class AgentContext extends lotus.domino.local.NotesBase 
	implements lotus.domino.AgentContext
{
	/**
	 * Filled by getDocumentContext only when the native key is non-zero, then returned on later
	 * calls without asking native code again.
	 */
	private transient Document contextdoc;
	/**
	 * Filled by getSavedData with whatever FindOrCreate returns; a null result is looked up again
	 * on the next call.
	 */
	private transient Document saveddata;
	private native int NGetDocCtxDB();
	private native int NunprocessedFTSearch(String query, int maxdocs,
											int sortopts, int otheropts);
	private native int NunprocessedFTSearchRange(String query, int maxdocs,
												int sortopts, int otheropts,
												int startpos);
	private native int NunprocessedSearch(String filter, DateTime since,
											int maxdocs);
	private native void NupdateProcessedDoc(Document doc);


	public AgentContext() throws NotesException
	{
		super();
	}

	/**
	 * Binds an existing native handle, passing it with the fixed type code 25 and the parent
	 * session to the base class.
	 */
	AgentContext(Session parent, int hnotesobj) throws NotesException
	{
		super(hnotesobj, 25, parent);
	}

	/**
	 * Drops both cached documents before the base class invalidation, so neither cached reference
	 * outlives the invalidation.
	 */
	void markInvalid()
	{
		saveddata = null;
		contextdoc = null;
		super.markInvalid();
	}

	public void updateProcessedDoc(lotus.domino.Document doc)
		throws NotesException
	{
		// The null check runs before the lock is taken. The cast below accepts only this package's
		// Document, so any other implementation fails with ClassCastException.
		if (doc == null)
			throw new NotesException(4406,
					JavaString.getString("missing_document_object"));

		synchronized (this) {
			CheckObject();
			NupdateProcessedDoc((Document)doc);
		}
	}

    /**
     * Passes 0 for both the sort and the other options, so unprocessedFTSearch(q, 10) is the same
     * call as unprocessedFTSearch(q, 10, 0, 0).
     */
    public lotus.domino.DocumentCollection unprocessedFTSearch(String query,
		   int maxdocs) throws NotesException
	{
		synchronized (this) {
			CheckObject();
			return (DocumentCollection) session.FindOrCreate(
												NunprocessedFTSearch(query, maxdocs, 0, 0));
		}
	}

    public lotus.domino.DocumentCollection unprocessedFTSearch(String query,
		   int maxdocs, int sort, int others) throws NotesException
	{
		synchronized (this) {
			CheckObject();
			return (DocumentCollection) session.FindOrCreate(
												NunprocessedFTSearch(query, maxdocs, sort, others));
		}
	}

    /**
     * Like the two-argument search, this passes 0 for sort and other options and forwards only
     * startpos as well.
     */
    public lotus.domino.DocumentCollection unprocessedFTSearchRange(String query,
		   int maxdocs, int startpos) throws NotesException
	{
		synchronized (this) {
			CheckObject();
			return (DocumentCollection) session.FindOrCreate(
												NunprocessedFTSearchRange(query, maxdocs, 0, 0, startpos));
		}
	}

    public lotus.domino.DocumentCollection unprocessedFTSearchRange(String query,
		   int maxdocs, int sort, int others, int startpos) throws NotesException
	{
		synchronized (this) {
			CheckObject();
			return (DocumentCollection) session.FindOrCreate(
												NunprocessedFTSearchRange(query, maxdocs, sort, others, startpos));
		}
	}

    public lotus.domino.DocumentCollection unprocessedSearch(java.lang.String formula,
			lotus.domino.DateTime since, int maxdocs)
			throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			// A DateTime from another implementation fails the cast before the native search runs.
			return (DocumentCollection) session.FindOrCreate(
												NunprocessedSearch(formula, (DateTime)since, maxdocs));
		}
	}

    public java.lang.String getEffectiveUserName() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			return PropGetString(1850);
		}
	}

    /**
     * Returns the effective user name, or null when the lookup throws for any reason, so printing
     * this object never raises an exception.
     */
    public String toString()
	{
		try {
			return getEffectiveUserName();
		} catch (Exception e) {}
		return null;
	}

    public lotus.domino.Agent getCurrentAgent() throws lotus.domino.NotesException
	{
		lotus.domino.Agent agent = null;
		synchronized (this) {
			CheckObject();
			// The property read yields a handle key, which FindOrCreate maps to an Agent wrapper;
			// the wrapper is returned after the lock is released.
			int key = PropGetAdt(1851);
			agent = (Agent)session.FindOrCreate(key);
		}
		return agent;
	}

    public lotus.domino.Database getCurrentDatabase() throws lotus.domino.NotesException
	{
		lotus.domino.Database db = null;
		synchronized (this) {
			CheckObject();
			int key = PropGetAdt(1852);
			db = (Database)session.FindOrCreate(key);
		}
		return db;
	}

    public lotus.domino.Document getDocumentContext() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			// A key of 0 leaves contextdoc null, so the method returns null and retries the lookup
			// on the next call.
			if (contextdoc == null) {
				int key = PropGetAdt(1853);
				if (key != 0 )
						contextdoc = (Document) session.FindOrCreate(key);
			}
			return contextdoc;
		}
	}

    public int getLastExitStatus() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			return PropGetInt(1854);
		}
	}

    public lotus.domino.DateTime getLastRun() throws lotus.domino.NotesException
	{
		DateTime dt;
		synchronized (this) {
			CheckObject();

			dt = (DateTime) session.FindOrCreate(PropGetDate(1855));
		}
		return dt;
	}

    public lotus.domino.Document getSavedData() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			if (saveddata == null) {
				int key = PropGetAdt(1856);
				saveddata = (Document) session.FindOrCreate(key);
			}
			return saveddata;
		}
	}

    public lotus.domino.DocumentCollection getUnprocessedDocuments()
	   								throws lotus.domino.NotesException
	{
		DocumentCollection ncoll = null;
		Database ndb = (Database)getCurrentDatabase();
		synchronized (this) {
			CheckObject();
			// The collection is fetched fresh on every call; nothing is cached here, unlike the
			// two documents.
			int key = PropGetAdt(1857);
			ncoll = (DocumentCollection)session.FindOrCreate(key);
		}
		return ncoll;
	}
}
