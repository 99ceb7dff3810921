/*
 * Wraps a native database directory. Each method that lists, creates or opens a database calls a
 * native routine that returns an int handle, then passes it to the session's FindOrCreateDatabase
 * to get the Database object. getNextDatabase takes no argument, so its position is held on the
 * native side after getFirstDatabase starts a listing. Instances require a non-null Session,
 * register with it, and unregister in finalize and recycle.
 */
package lotus.notes;

public class DbDirectory extends NotesBase {
	private transient Session session;

	// constants for getFirstDatabase()

	public final static int REPLICA_CANDIDATE = 1245;

	public final static int TEMPLATE_CANDIDATE = 1246;

	public final static int DATABASE = 1247;

	public final static int TEMPLATE = 1248;

	// native method declarations for those methods wrapped in DbDirectory

	private native int NgetFirstDatabase(int paramInt);

	private native int NgetNextDatabase();

	private native int NcreateDatabase(String paramString,
			boolean paramBoolean);

	private native int NopenDatabase(String paramString, boolean paramBoolean);

	private native int NopenDatabaseIfModified(String paramString,
			DateTime paramDateTime);

	/**
	 * Static synchronized, so it locks the DbDirectory class rather than an instance;
	 * openMailDatabase relies on this alone, since it takes no instance lock.
	 */
	private synchronized native static int NopenMailDatabase(Session paramSession);

	private native int NopenDatabaseByReplicaID(String paramString);

	// constructors

	protected DbDirectory() throws NotesException {
	}

	protected DbDirectory(Session session, int parentHandle)
			throws NotesException {
		super(parentHandle, 10);
		// The check comes after super() because that call must be first; a null session throws
		// here instead of failing later in AddObject or RemoveObject.
		if (session == null)
			throw new NotesException(JavaString
					.getString("missing_session_object"));
		this.session = session;
		session.AddObject(this);
	}

	protected DbDirectory(Session session, int parentHandle, String text)
			throws NotesException {
		super(parentHandle, 10);
		if (session == null)
			throw new NotesException(JavaString
					.getString("missing_session_object"));
		this.session = session;
		session.AddObject(this);
	}

	protected void InternalFinalize() throws NotesException {
		super.finalize();
	}

	/**
	 * Unregisters from the session, then runs the superclass finalize through InternalFinalize.
	 */
	public void finalize() throws NotesException {
		session.RemoveObject(this);
		InternalFinalize();
	}

	public void recycle() throws NotesException {
		try {
			// A RemoveObject failure is swallowed, and the finally block still runs
			// super.Recycle().
			session.RemoveObject(this);
		} 
		catch (NotesException E) { // don't complain if we can't
		  return;
		} 
		finally {
			super.Recycle();
		}
	}

	public int GetCppObj() {
		return super.GetCppObj();
	}

	// wrapper methods for native C++

	public Database getFirstDatabase(int type) throws NotesException {
		CheckObject();
		synchronized (this) {
			// The native call starts the listing for the given type and returns a handle that the
			// session turns into a Database; getNextDatabase continues from here.
			return session.FindOrCreateDatabase(NgetFirstDatabase(type));
		}
	}

	public Database getNextDatabase() throws NotesException {
		CheckObject();
		synchronized (this) {
			return session.FindOrCreateDatabase(NgetNextDatabase());
		}
	}

	public Database createDatabase(String filePath) throws NotesException {
		CheckObject();
		synchronized (this) {
			// Defaults open to true; entering the overload's synchronized block again is allowed
			// because Java monitors are reentrant.
			return createDatabase(filePath, true);
		}
	}

	public Database createDatabase(String filePath, boolean open)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return session.FindOrCreateDatabase(NcreateDatabase(filePath, open));
		}
	}

	public Database openDatabase(String filePath) throws NotesException {
		CheckObject();
		synchronized (this) {
			// Defaults create to false.
			return openDatabase(filePath, false);
		}
	}

	public Database openDatabase(String filePath, boolean create)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return session.FindOrCreateDatabase(NopenDatabase(filePath, create));
		}
	}

	public Database openDatabaseIfModified(String filePath, DateTime modTime)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return session.FindOrCreateDatabase(NopenDatabaseIfModified(
					filePath, modTime));
		}
	}

	public static Database openMailDatabase(Session session)
			throws NotesException {
		return session.FindOrCreateDatabase(NopenMailDatabase(session));
	}

	public Database openDatabaseByReplicaID(String replicaID)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			return session.FindOrCreateDatabase(NopenDatabaseByReplicaID(replicaID));
		}
	}

	// the following methods retrieve property data from the C++ API

	public String getName() throws NotesException {
		CheckObject();
		synchronized (this) {
			return this.PropGetString(1240);
		}
	}

	public String toString() {
		String ret = null;

		try {
			ret = this.getName();
		} catch (Exception e) {
			ret = null;
		}

		return ret;
	}
}
