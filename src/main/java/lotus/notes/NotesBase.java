/*
 * Holds the native handle that every wrapper works on and throws from CheckObject once that handle
 * is 0. A parent clears a child's handle through DestroyObject. Session and the other parents find
 * existing wrappers by comparing handles with isEqual.
 */
package lotus.notes;

import java.util.Vector;

/**
 * The base of every back-end object of this package: the handle of its native object and the
 * native calls on that object's properties by id. A handle of 0 means the object was recycled or
 * removed; the host frees the native object with the session it belongs to.
 */
public class NotesBase {

	/**
	 * Transient, so a deserialized wrapper has 0 here and every checked call on it throws.
	 */
	transient int cpp_object;

	protected NotesBase() {
	}

	protected NotesBase(int cppobj, int type) {
		// The type is not stored here.
		cpp_object = cppobj;
	}

	protected void CheckObject() throws NotesException {
		// Subclasses call this before each property access, so a recycled object fails with id
		// 4376 instead of passing a 0 handle to native code.
		if (cpp_object == 0)
			throw new NotesException(4376, "The object has been removed or recycled");
	}

	public int GetCppObj() {
		return cpp_object;
	}

	protected boolean isEqual(int cppobj) {
		return cpp_object == cppobj;
	}

	protected void Recycle() {
		// Only the Java side is cleared; no native call is made here.
		cpp_object = 0;
	}

	// The object's children call this before they are finalized by their parent.
	protected void finalize() throws NotesException {
		Recycle();
	}

	// A child of this object goes with it.
	protected void DestroyObject(NotesBase obj) throws NotesException {
		obj.Recycle();
	}

	// 5 for an Item, 6 for a RichTextItem
	protected native int ObjectClass(int cppobj);

	protected native void NIncRefCount(int cppobj);

	protected native String PropGetString(int prop);

	protected native void PropSetString(int prop, String value);

	protected native boolean PropGetBool(int prop);

	protected native void PropSetBool(int prop, boolean value);

	protected native int PropGetInt(int prop);

	protected native void PropSetInt(int prop, int value);

	protected native double PropGetDouble(int prop);

	// the handle of a DateTime, 0 for none
	protected native int PropGetDate(int prop);

	protected native void PropSetDate(int prop, DateTime value);

	// the handle of a child object, 0 for none
	protected native int PropGetAdt(int prop);

	protected native String[] PropGetStringArray(int prop);

	protected native int[] PropGetObjArray(int prop);

	protected native Vector PropGetVector(int prop);

	protected native void PropSetVector(int prop, Vector value);
}
