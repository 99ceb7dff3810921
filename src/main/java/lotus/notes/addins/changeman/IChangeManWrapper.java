package lotus.notes.addins.changeman;

/**
 * A document of the ChangeMan database.
 */
public interface IChangeManWrapper extends IChangeManDatabaseElement {
}
