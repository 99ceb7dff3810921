/*
 * Names the domain in its message, for example "No domain information for EAST".
 */
package lotus.notes.addins.changeman;

import lotus.notes.addins.util.EasyAddinException;

/**
 * Thrown because the domains view holds no row for the domain.
 */
public class ChangeManNoDomainInfoException extends EasyAddinException {

	public ChangeManNoDomainInfoException(String domain) {
		super("No domain information for " + domain);
	}

}
