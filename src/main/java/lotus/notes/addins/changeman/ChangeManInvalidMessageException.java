/*
 * Joins where and why as "where: why", for example "QUEUE: unknown command".
 */
package lotus.notes.addins.changeman;

import lotus.notes.addins.util.EasyAddinException;

/**
 * Thrown because an interface message cannot be run, with where it was found and why.
 */
public class ChangeManInvalidMessageException extends EasyAddinException {

	public ChangeManInvalidMessageException(String where, String why) {
		super(where + ": " + why);
	}

}
