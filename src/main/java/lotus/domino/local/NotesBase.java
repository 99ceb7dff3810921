package lotus.domino.local;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import lotus.domino.NotesThread;

/**
 * Base of every back-end wrapper. It holds the native handle, the owning session and the weak
 * reference that ties this wrapper to its handle, and it reads and writes properties by id.
 */
public class NotesBase implements lotus.domino.Base, java.io.Serializable {

	transient int cpp_object = 0;
	transient Session session;
	transient boolean isdeleted = false;
	transient NotesWeakReference weakref;

	static native int NGetWrapper(int cppobj, NotesWeakReference[] ref);
	native int NGetParent() throws NotesException;

	native boolean PropGetBool(int prop) throws NotesException;
	native void PropSetBool(int prop, boolean value) throws NotesException;
	native int PropGetInt(int prop) throws NotesException;
	native void PropSetInt(int prop, int value) throws NotesException;
	native String PropGetString(int prop) throws NotesException;
	native void PropSetString(int prop, String value) throws NotesException;
	native String PropGetLongString(int prop) throws NotesException;
	native double PropGetDouble(int prop) throws NotesException;
	native void PropSetDouble(int prop, double value) throws NotesException;
	native long PropGetULong(int prop) throws NotesException;
	native int PropGetDate(int prop) throws NotesException;
	native void PropSetDate(int prop, DateTime value) throws NotesException;
	native int PropGetAdt(int prop) throws NotesException;
	native String[] PropGetStringArray(int prop) throws NotesException;
	native int[] PropGetObjArray(int prop) throws NotesException;
	native Vector PropGetVector(int prop) throws NotesException;
	native void PropSetVector(int prop, Vector value) throws NotesException;

	NotesBase() throws NotesException {
	}

	/**
	 * The session's own wrapper: it is its own session, and its weak reference (class id 1) is
	 * its own weakSession.
	 */
	NotesBase(int cppobj, int type) throws NotesException {
		session = (Session) this;
		register(cppobj, type, null);
	}

	/**
	 * The session is taken from a NotesBase parent. A null parent is let through, so that the
	 * subclass can reject it after the super call.
	 */
	NotesBase(int cppobj, int type, Object parent) throws NotesException {
		if (parent instanceof NotesBase)
			session = ((NotesBase) parent).session;
		register(cppobj, type, session == null ? null : session.weakref);
	}

	private void register(int cppobj, int type, NotesWeakReference weakSession) {
		// The queue exists only once the library is loaded.
		if (NotesReferenceQueue.notesQueue == null)
			NotesThread.checkLoaded();
		cpp_object = cppobj;
		weakref = new NotesWeakReference(this, NotesReferenceQueue.notesQueue, cppobj, weakSession, type);
	}

	/**
	 * Throws 4376 once the object has been recycled or removed.
	 */
	void CheckObject() throws NotesException {
		if (isdeleted || cpp_object == 0)
			throw new NotesException(4376, JavaString.getString("invalid_object"));
	}

	int GetCppObj() {
		return cpp_object;
	}

	void markInvalid() {
		isdeleted = true;
	}

	/**
	 * Detaches the wrapper from its handle, releases the back-end object and invalidates the
	 * wrapper. A second call does nothing.
	 */
	public void recycle() throws NotesException {
		synchronized (this) {
			if (cpp_object == 0)
				return;
			weakref.clearWrapper();
			weakref.decRefCount();
			weakref.ClearCppObj();
			cpp_object = 0;
			markInvalid();
		}
	}

	/**
	 * Takes the lock and checks the object itself. A null or empty array gives an empty Vector.
	 */
	Vector getStringArrayProperty(int prop) throws NotesException {
		synchronized (this) {
			CheckObject();
			String[] s = PropGetStringArray(prop);
			Vector v;
			if (s != null && s.length > 0) {
				v = new Vector(s.length, 1);
				for (int i = 0; i < s.length; i++)
					v.addElement(s[i]);
			} else
				v = new Vector(1);
			return v;
		}
	}

	/**
	 * A null object is rejected with 4406 unless nullOK is set; a recycled or removed one gives
	 * 4466. An object that is no wrapper fails the cast with ClassCastException.
	 */
	void validateObjArg(Object obj, boolean nullOK) throws NotesException {
		if (obj == null) {
			if (nullOK)
				return;
			throw new NotesException(4406, JavaString.getString("missing_document_object"));
		}
		try {
			((NotesBase) obj).CheckObject();
		} catch (NotesException e) {
			if (e.id == 4376)
				throw new NotesException(4466, JavaString.getString("arg_deleted"));
			throw e;
		}
	}
}
