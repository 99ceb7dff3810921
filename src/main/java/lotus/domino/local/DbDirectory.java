/*
 * Wraps a native directory handle and returns Database wrappers for databases it enumerates,
 * creates or opens. Each operation calls a native method that returns a handle, which
 * session.FindOrCreate maps to a Database and which is then cast. Instance methods lock this
 * object and call CheckObject first. Opening the mail database instead goes through a static
 * native call that locks on the class.
 */
package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/** A class that provides access to all databases in a given server data
directory or in a specified path.<br>

Get the first database in a Directory using function
<code>getFirstDatabase</code> and then, use function <code>getNextDatabase</code>
in a loop to get the rest.
*/
 
public class DbDirectory extends lotus.domino.local.NotesBase 
								    implements lotus.domino.DbDirectory
{

	// Native Methods

	private native int NgetFirstDatabase(int type);
	private native int NgetNextDatabase();
	private native int NcreateDatabase(String name, boolean open);
	private native int NopenDatabase(String name, boolean create);
	private native int NopenDatabaseIfModified(String name, DateTime dt);
	/**
	 * Being static synchronized, this locks on the DbDirectory class, so mail-database opens from
	 * all instances run one at a time.
	 */
	private static synchronized native int NopenMailDatabase(Session s);
	private native int NopenDatabaseByReplicaID(String repid);


	DbDirectory() throws NotesException
	{
	}
	
	/**
	 * Like the other typed constructors, this builds the base class with type code 10 before
	 * rejecting a null parent with 4404.
	 */
	DbDirectory(lotus.domino.local.Session parent, int hnotesobj)
				throws lotus.domino.NotesException
	{
		super(hnotesobj, 10, parent);
		if (parent == null){
			throw new NotesException(4404, JavaString.getString(
									 		"missing_session_object"));
		}
	}

	DbDirectory(lotus.domino.local.Session parent, int hnotesobj, String server)
				throws lotus.domino.NotesException
	{
		super(hnotesobj, 10, parent);
		if (parent == null){
			throw new NotesException(4404, JavaString.getString(
									 		"missing_session_object"));
		}
	}

	// Methods


    public lotus.domino.Database getFirstDatabase(int type)
	    		throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();				
			// getFirstDatabase and getNextDatabase use the same object lock, so a first/next walk
			// from one thread is not interleaved call by call with another thread's.
			return (Database) session.FindOrCreate(NgetFirstDatabase(type));
		}
	}

    public lotus.domino.Database getNextDatabase()
	    		throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();				
			return (Database) session.FindOrCreate(NgetNextDatabase());
		}
	}

    public lotus.domino.Database createDatabase(String name)
	    		throws lotus.domino.NotesException
	{
		// Defaults open to true, so createDatabase(name) equals createDatabase(name, true).
		return createDatabase(name, true);
	}

    public lotus.domino.Database createDatabase(String name, boolean open)
	    		throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();				
			return (Database) session.FindOrCreate(NcreateDatabase(name, open));
		}
	}

    public lotus.domino.Database openDatabase(String name)
	    		throws lotus.domino.NotesException
	{
		// Defaults create to false, so openDatabase(name) does not ask native code to create a
		// missing database.
		return openDatabase(name, false);
	}

    public lotus.domino.Database openDatabase(String name, boolean create)
	    		throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();				
			return (Database) session.FindOrCreate(NopenDatabase(name, create));
		}
	}

    public lotus.domino.Database openDatabaseIfModified(String name,
	    					        lotus.domino.DateTime dt)
			    		throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();				
			// A DateTime from another implementation fails this cast before the native open runs.
			return (Database) session.FindOrCreate(NopenDatabaseIfModified(name, (DateTime)dt));
		}
	}

    public lotus.domino.Database openMailDatabase()
	    		throws lotus.domino.NotesException
	{
		// Uses the stored session directly and takes no lock on this instance.
		return (Database) session.FindOrCreate(NopenMailDatabase(session));
	}

    public lotus.domino.Database openDatabaseByReplicaID(String repId)
			throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();				
			return (Database) session.FindOrCreate(NopenDatabaseByReplicaID(repId));
		}
	}

    public java.lang.String getName() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();				
			return PropGetString(1240);
		}
	}

    /**
     * Falls back to null if getName throws, so toString never raises an exception.
     */
    public String toString()
	{
		try {
			return getName();
		} catch (Exception e) {}
		return null;
	}

    /**
     * Returns the stored session without locking or calling CheckObject.
     */
    public lotus.domino.Session getParent() throws lotus.domino.NotesException
	{
		return session;
	}
}
