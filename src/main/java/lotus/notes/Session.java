/*
 * Creates a native session and wraps the objects made through it. Databases go in one list and the
 * other children in another, so a lookup by handle returns the existing wrapper. Every public call
 * checks the handle first and then works under the session's lock. The lists have locks of their
 * own, so adding and finding children does not need the session lock. endAgentContext ends both
 * the agent context and the session, and checked calls throw after that.
 */
package lotus.notes;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The root of the back-end objects: a session of the current user, or an agent's session when it is
 * made for the agent's run context. It keeps its databases and the other objects made in it, so
 * that one native object has one wrapper.
 */
public class Session extends NotesBase {

	private transient Vector dblist; // vector of children Database objects
	private transient Vector objlist; // vector of other children (date-times, names, logs, agent context)
	transient AgentContext agentContext; // DebugAgentBase sets its own

	private static native int NCreateSession(int runContext);
	private native int NgetDatabase(String server, String db);
	private native int NcreateDateTime(String text);
	private native int NcreateName(String name);
	private native int NcreateLog(String name);
	private native int NcreateNewsletter(DocumentCollection collection);

	private Session(int cppobj) throws NotesException {
		super(cppobj, 1);
		dblist = new Vector(3);
		objlist = new Vector(3);
	}

	public static Session newInstance() throws NotesException {
		return newInstance(0);
	}

	// A run context of 0 gives a session without an agent context.
	public static Session newInstance(int runContext) throws NotesException {
		return new Session(NCreateSession(runContext));
	}

	// The database is returned even when it cannot be opened; isOpen tells.
	public Database getDatabase(String server, String db) throws NotesException {
		CheckObject();
		synchronized (this) {
			// A 0 handle from the native open gives null instead of a wrapper.
			return FindOrCreateDatabase(NgetDatabase(server, db));
		}
	}

	// null outside an agent
	public AgentContext getAgentContext() throws NotesException {
		CheckObject();
		synchronized (this) {
			if (agentContext == null) {
				// The handle is cached only when it is not zero, so outside an agent each call
				// asks the native property again.
				int ctx = PropGetAdt(1901);
				if (ctx != 0)
					agentContext = new AgentContext(this, ctx);
			}
			return agentContext;
		}
	}

	// Ends the agent's use of the session; called when the agent is done, so it reports nothing.
	public void endAgentContext() {
		try {
			// A failure to finalize the context is dropped so that the session is still recycled.
			if (agentContext != null)
				agentContext.finalize();
		} catch (NotesException e) {
		}
		agentContext = null;
		// After this, CheckObject throws on every checked call of the session, including
		// getDatabase and the create methods.
		Recycle();
	}

	public Name createName(String name) throws NotesException {
		CheckObject();
		synchronized (this) {
			return new Name(this, NcreateName(name));
		}
	}

	public DateTime createDateTime(String text) throws NotesException {
		CheckObject();
		synchronized (this) {
			return new DateTime(this, NcreateDateTime(text), text);
		}
	}

	public Log createLog(String name) throws NotesException {
		CheckObject();
		synchronized (this) {
			return new Log(this, NcreateLog(name));
		}
	}

	public Newsletter createNewsletter(DocumentCollection collection) throws NotesException {
		CheckObject();
		synchronized (this) {
			return new Newsletter(this, NcreateNewsletter(collection));
		}
	}

	void AddDatabase(Database db) throws NotesException {
		// A recycled session accepts no new databases. RemoveDatabase has no check, so children
		// can still deregister after recycling.
		CheckObject();
		synchronized (dblist) {
			dblist.addElement(db);
		}
	}

	void RemoveDatabase(Database db) throws NotesException {
		synchronized (dblist) {
			dblist.removeElement(db);
		}
	}

	// null for a 0 handle; an existing wrapper of the handle is reused
	Database FindOrCreateDatabase(int cppobj) throws NotesException {
		if (cppobj == 0)
			return null;
		synchronized (dblist) {
			// Searches the list one by one by handle; the lock is released before a new wrapper is
			// made.
			for (Enumeration e = dblist.elements(); e.hasMoreElements();) {
				Database db = (Database) e.nextElement();
				if (db.isEqual(cppobj))
					return db;
			}
		}
		return new Database(this, cppobj);
	}

	DateTime FindOrCreateDateTime(int cppobj) throws NotesException {
		if (cppobj == 0)
			return null;
		Object dt = FindObject(cppobj);
		// A wrapper of another type with the same handle is not reused; a new DateTime is made
		// instead.
		return dt instanceof DateTime ? (DateTime) dt : new DateTime(this, cppobj);
	}

	void AddObject(Object obj) throws NotesException {
		CheckObject();
		synchronized (objlist) {
			objlist.addElement(obj);
		}
	}

	void RemoveObject(Object obj) throws NotesException {
		synchronized (objlist) {
			objlist.removeElement(obj);
		}
	}

	// the wrapper of the handle among the other children, null when there is none
	Object FindObject(int cppobj) {
		synchronized (objlist) {
			for (Enumeration e = objlist.elements(); e.hasMoreElements();) {
				// Every element is cast to NotesBase, so only NotesBase objects may be added with
				// AddObject, or the search throws ClassCastException.
				NotesBase obj = (NotesBase) e.nextElement();
				if (obj.isEqual(cppobj))
					return obj;
			}
		}
		return null;
	}
}
