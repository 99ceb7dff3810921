/*
 * Signals that a server lookup found no domain. The constructor formats the localized message
 * itself, so callers pass only the server name in whatever form they hold.
 */
package lotus.notes.addins.changeman;

import lotus.notes.addins.JavaServerSession;
import lotus.notes.addins.util.EasyAddinException;

/**
 * Thrown because no known domain holds the server.
 */
public class ChangeManUnknownDomainException extends EasyAddinException {

	/**
	 * Message for key "error_server_not_found" with the abbreviated server name.
	 */
	public ChangeManUnknownDomainException(String serverName) {
		super(
			ChangeManResources.getFormattedString(
				"error_server_not_found",
				JavaServerSession.NameAbbreviate( serverName )
				)
			);
	}

}
