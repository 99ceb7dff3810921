/*
 * Gives any wrapper or helper a way back to the ChangeMan database it belongs to.
 */
package lotus.notes.addins.changeman;

/**
 * Something that belongs to the ChangeMan database.
 */
public interface IChangeManDatabaseElement {

	public ChangeManDatabase getChangeManDatabase();
}
