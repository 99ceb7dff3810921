/*
 * Wraps a native name object, registers it with its session, and reads the canonical form from a
 * native property.
 */
package lotus.notes;

/**
 * A user or server name, made by Session.createName.
 */
public class Name extends NotesBase {

	protected Name(Session session, int cppobj) throws NotesException {
		super(cppobj, 19);
		session.AddObject(this);
	}

	public String getCanonical() throws NotesException {
		CheckObject();
		synchronized (this) {
			return PropGetString(2200);
		}
	}
}
