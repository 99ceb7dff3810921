/*
 * Wraps a native item and ties its lifetime to its document: construction adds the wrapper to the
 * document, and finalize takes it out and clears the handle.
 */
package lotus.notes;

/**
 * An item of a document. It registers itself with its document, which gives back the same wrapper
 * for the same native item.
 */
public class Item extends NotesBase {

	Document parent;

	private native void Nremove();

	protected Item() throws NotesException {
	}

	protected Item(int cppobj, int type) throws NotesException {
		super(cppobj, type);
	}

	protected Item(Document doc, int cppobj) throws NotesException {
		super(cppobj, 5);
		if (doc == null)
			throw new NotesException(JavaString.getString("missing_document_object"));
		parent = doc;
		parent.AddItem(this);
	}

	public void finalize() throws NotesException {
		parent.RemoveItem(this);
		super.finalize();
	}

	public int GetCppObj() {
		return super.GetCppObj();
	}

	// Removes the item from its document; the wrapper goes with it.
	public void remove() throws NotesException {
		CheckObject();
		synchronized (this) {
			// The native removal runs first, while the handle is still set. finalize then
			// unregisters the wrapper and zeroes the handle, so later checked calls throw.
			Nremove();
			finalize();
		}
	}

	public boolean isSummary() throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetBool(1056);
		}
	}

	public void setSummary(boolean flag) throws NotesException {
		CheckObject();
		synchronized (this) {
			PropSetBool(1056, flag);
		}
	}
}
