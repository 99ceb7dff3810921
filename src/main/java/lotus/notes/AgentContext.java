package lotus.notes;

/**
 * <p>Your agent uses this class to collect information about the runtime environment and data of
 * the Notes object that the agent is running against, such as the signer of the agent, the
 * database in which the agent is enabled, the documents that match the Agent's Search criteria,
 * date, exit status, and so on.</p>
 */
public class AgentContext extends NotesBase
{
	private transient Session        session;
	/**
	 * contextdoc and saveddata are fetched on first use and then reused. InternalFinalize drops
	 * both references.
	 */
	private transient Document       contextdoc;
	private transient Document       saveddata;
		
	private native void NupdateProcessedDoc(Document doc);
	private native int  NunprocessedFTSearch(String query, int limit, int findoptions, int retoptions);
	private native int  NunprocessedSearch(String formula, DateTime since, int limit);
	
	public AgentContext() throws NotesException
	{
	}

	protected AgentContext(Session parentsession, int handle) throws NotesException
	{
		super(handle, 23);
		session = parentsession;
		// parentsession must be non-null. A null throws NullPointerException at this call.
		session.AddObject(this);
	}
	
	protected void InternalFinalize() throws NotesException
	{
		saveddata = null;
		contextdoc = null;
		super.finalize();
	}
	
	public void finalize() throws NotesException
	{
		session.RemoveObject(this);
		InternalFinalize();
	}

	/**
	 * <p>Marks the given document as processed by this agent.</p>
	 * <p>&nbsp;</p>
	 */
	public void updateProcessedDoc(Document doc) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			NupdateProcessedDoc(doc);
		}
	}


	/**
	 * <p>Searches all documents in the database for the full-text query specified by the query
	 * parameter and returns a collection containing only the documents not yet processed by the
	 * agent.</p>
	 * <p>&nbsp;</p>
	 * <p>Returns null if there is no current database.</p>
	 */	
	public DocumentCollection unprocessedFTSearch(String query, int maxdocs) throws NotesException
	{
		Database  db;
		
		CheckObject();
		// The current database is resolved before taking the lock. Without one the method returns
		// null and no search runs.
		db = getCurrentDatabase();
		if (db != null)
		{
			synchronized (this)
			{
				// This overload passes 0 for both skip and findoptions.
				return db.FindOrCreateDocCollection(NunprocessedFTSearch(query, maxdocs, 0, 0));
			}
		}
		return null;
	}

	/**
	 * <p>Searches all documents in the database for the full-text query specified by the query
	 * parameter and returns a collection containing only the documents not yet processed by the
	 * agent.</p>
	 * <p>&nbsp;</p>
	 * <p>Returns null if there is no current database.</p>
	 */
	public DocumentCollection unprocessedFTSearch(String query, int maxdocs, int skip, int findoptions) throws NotesException
	{
		Database  db;
		
		CheckObject();
		db = getCurrentDatabase();
		if (db != null)
		{
			synchronized (this)
			{
				return db.FindOrCreateDocCollection(NunprocessedFTSearch(query, maxdocs, skip, findoptions));
			}
		}
		return null;
	}
	
	/**
	 * <p>Returns a collection of all unprocessed documents that match the given criteria.</p>
	 * <p>&nbsp;</p>
	 * <p>Returns null if there is no current database.</p>
	 */
	public DocumentCollection unprocessedSearch(String formula, DateTime cutoffdate, int maxdocs) throws NotesException
	{
		Database  db;
		
		CheckObject();
		db = getCurrentDatabase();
		if (db != null)
		{
			synchronized (this)
			{
				return db.FindOrCreateDocCollection(NunprocessedSearch(formula, cutoffdate, maxdocs));
			}
		}
		return null;
	}

	/**
	 * <p>Returns the name of the current effective user, or signer, of the agent.</p>
	 * <p>&nbsp;</p>
	 */
	public String getEffectiveUserName() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			return PropGetString(1850);
		}
	}
	
	/**
	 * <p>Returns the effective user name, or null if it cannot be read.</p>
	 * <p>&nbsp;</p>
	 */
  public String toString()
  {
    String strVal = null;
    try {
      strVal = this.getEffectiveUserName();
    } catch (Exception e) {
    }
    return strVal;
  }

	/**
	 * <p>Returns the <strong>Agent</strong> object representing the currently running agent.</p>
	 * <p>&nbsp;</p>
	 */
	public Agent getCurrentAgent() throws NotesException
	{
		Agent     agent = null;
		int       id=0;
		Database  db;
		
		CheckObject();
		synchronized (this)
		{
			id = PropGetAdt(1851);
			// Reuses an Agent the session already holds for this handle.
			agent = (Agent)session.FindObject(id);
			if (agent == null)
			{
				db = getCurrentDatabase();
				if (db != null)
				{
					// A new Agent is made only when there is a current database; otherwise the
					// result is null.
					agent = new Agent(db, id);
				}
			}
			return agent;
		}
	}

	/**
	 * <p>Returns a <strong>Database</strong> object representing the current database.</p>
	 * <p>&nbsp;</p>
	 */
	public Database getCurrentDatabase() throws NotesException
	{
		int  Dbid;
		
		CheckObject();
		synchronized (this)
		{
			Dbid = PropGetAdt(1852);
			// The database handle from property 1852 is resolved through the session, which may
			// return an existing object.
			return session.FindOrCreateDatabase(Dbid);
		}
	}

	/**
	 * <p>Returns a <strong>Document</strong> object representing the document context of the
	 * agent.</p>
	 * <p>&nbsp;</p>
	 * <p><strong>Note</strong> This method returns null when there is no document context, so
	 * test the result before working with it.</p>
	 * <p>&nbsp;</p>
	 */
	public Document getDocumentContext() throws NotesException
	{
		int  id=0;
		
		CheckObject();
		// Once set, the cached document is returned without reading property 1853 again.
		if (contextdoc == null)
		{
			synchronized (this)
			{
				id = PropGetAdt(1853);
				// A zero handle leaves contextdoc null, so the next call queries again.
				if (id != 0)
				{
					// This document is built from the session, while getSavedData builds its
					// document from the current database.
					contextdoc = new Document(session, id);
				}
			}
		}
		return contextdoc;
	}

	/**
	 * <p>Returns the exit status of the previous agent run.</p>
	 * <p>&nbsp;</p>
	 */
	public int getLastExitStatus() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			return PropGetInt(1854);
		}
	}
	
	/**
	 * <p>The date and time of the most recent execution of the agent.</p>
	 * <p>&nbsp;</p>
	 */
	public DateTime getLastRun() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			// The DateTime comes from the session's factory, not the database's.
			return session.FindOrCreateDateTime(PropGetDate(1855));
		}
	}

	/**
	 * <p>Returns a document in which the data is saved.</p>
	 * <p>&nbsp;</p>
	 */
	public Document getSavedData() throws NotesException
	{
		Database            db;
		int                 id;
		
		CheckObject();
		if (saveddata == null)
		{
			synchronized (this)
			{
				id = PropGetAdt(1856);
				db = getCurrentDatabase();
				// Cached, so later calls return this same Document without reading property 1856.
				saveddata = new Document(db, id);
			}
		}
		return saveddata;
	}

	/**
	 * <p>Returns the collection of documents not yet processed by the agent.</p>
	 * <p>&nbsp;</p>
	 */
	public DocumentCollection getUnprocessedDocuments() throws NotesException
	{
		Database    db;
		
		CheckObject();
		db = getCurrentDatabase();
		synchronized (this)
		{
			// The collection handle from property 1857 is resolved through the current database.
			return db.FindOrCreateDocCollection(PropGetAdt(1857));
		}
	}

}
