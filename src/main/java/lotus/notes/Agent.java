package lotus.notes;

/**
 * <p>Each Agent in a Notes Database is represented by an instance of the Agent class. The method
 * and properties of the Agent class allow the Agent to be manipulated or run.</p>
 */
public class Agent extends NotesBase
{
	/**
	 * The owning database. The constructor registers this agent with it; finalize, recycle and
	 * remove call RemoveObject.
	 */
	private transient Database  database;
	
	private native int  Nrun(boolean remote);
	private native void Nremove();
	private native void Nsave();
	
	protected Agent() throws NotesException
	{
	}
	
	protected Agent(Database db, int handle) throws NotesException
	{
		super(handle, 9);
		if (db == null)
		{
			throw new NotesException(JavaString.getString("missing_db_object")); //$NON-NLS-1$
		}
		database = db;
		db.AddObject(this);
	}
	
	protected void InternalFinalize() throws NotesException
	{
		super.finalize();
	}
	
	public void finalize() throws NotesException
	{
		database.RemoveObject(this);
		InternalFinalize();
	}

	public void recycle() throws NotesException
	{
		try
		{
			// A deregistration failure is ignored, and the finally block still runs.
			database.RemoveObject(this);
		}
		catch (NotesException ne)
		{
		}
		finally
		{
			super.finalize();
		}
	}

   /**
    * <p>This method is used internally by Notes. There is no reason that any of your code should
    * need to use this method, it is implicitly called where required by Notes.</p>
    */
	public int GetCppObj()
	{
		return super.GetCppObj();
	}


	/**
	 * <p>Runs this Agent on the current local machine.</p>
	 */
	public void run() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			// The local run's int result is discarded. Only runOnServer returns it.
			Nrun(false);
		}
	}

	/**
	 * <p>Runs this Agent on the server.</p>
	 */
	public int runOnServer() throws NotesException
	{
		int res = 0;
		
		CheckObject();
		synchronized (this)
		{
			// Returns the native result of the server run unchanged.
			res = Nrun(true);
		}
		return res;
	}

	/**
	 * <p>Remove this Agent from the database, and delete this agent object.</p>
	 * <p>&nbsp;</p>
	 */
	public void remove() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			// The native agent is removed first. If that throws, this object stays registered with
			// the database.
			Nremove();
			database.RemoveObject(this);
			super.cpp_object = 0;
			// finalize calls database.RemoveObject again after the explicit call above.
			this.finalize();
		}
	}

	/**
	 * <p>Commits any changes to this Agent to disk.</p>
	 */
	public void save() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			Nsave();
		}
	}

	/**
	 * <p>Returns this agents name.</p>
	 */
	public String getName() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			return PropGetString(1110);
		}
	}

    /**
     * <p>Returns the name of this <code>Agent</code>, or null if it cannot be read.</p>
     */
    public String toString()
    {
        String s = null;
        try {
            // Any exception is swallowed, so toString returns null rather than throwing.
            s = this.getName();
        } catch (Exception e) {
        }
        return s;
    }

	/**
	 * <p>Returns the name of the owner of this agent.</p>
	 */
	public String getOwner() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			return PropGetString(1111);
		}
	}
	
	/**
	 * <p>Returns the date and time of the most recent execution of this agent.</p>
	 */	
	public DateTime getLastRun() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			// The DateTime comes from the factory on the database's parent.
			return database.getParent().FindOrCreateDateTime(PropGetDate(1112));
		}
	}

	/**
	 * <p>Returns whether or not this agent is currently enabled.</p>
	 */	
	public boolean isEnabled() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			return PropGetBool(1113);
		}
	}
	
	/**
	 * <p>Sets whether or not this agent is currently enabled.</p>
	 */
	public void setEnabled(boolean enable) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetBool(1113, enable);
		}
	}

	/**
	 * <p>Returns the server under which this agent will run.</p>
	 */	
	public String getServerName() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			return PropGetString(1114);
		}
	}

	/**
	 * <p>Sets the server under which this agent will run.</p>
	 */	
	public void setServerName(String servername) throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			PropSetString(1114, servername);
		}
	}

	/**
	 * <p>Returns the query associated with this agent.</p>
	 * <p>&nbsp;</p>
	 */
	public String getQuery() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			return PropGetString(1115);
		}
	}

	/**
	 * <p>Returns the descriptive comment associated with this agent.</p>
	 * <p>&nbsp;</p>
	 */
	public String getComment() throws NotesException
	{
		CheckObject();
		synchronized (this)
		{
			return PropGetString(1116);
		}
	}
	
	/**
	 * <p>Returns the database that contains this Agent.</p>
	 * <p>&nbsp;</p>
	 */
	public Database getParent() throws NotesException
	{
		CheckObject();
		return database;
	}
    
    /**
     * <p>Returns whether this is a public agent.</p>
     * <p>&nbsp;</p>
     */
    public boolean isPublic() throws NotesException
    {
		CheckObject();
		synchronized (this)
		{
			return PropGetBool(1118);
		}
    }
    
	/**
	 * <p>Returns the name of the common owner.</p>
	 */
    public String getCommonOwner() throws NotesException
    {
		CheckObject();
		synchronized (this)
		{
			return PropGetString(1119);
		}
    }
	
}
