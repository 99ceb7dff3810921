package lotus.notes.addins.changeman;

import lotus.notes.addins.JavaServerSession;
import lotus.notes.addins.util.EasyAddinException;

/**
 * Thrown because the signing agent failed an access control check or encountered an error. 
 */
public class ChangeManSignerAccessException extends EasyAddinException {

	/**
	 * Message for key "error_signing_violation", formatted with the abbreviated server name.
	 */
	public ChangeManSignerAccessException(String serverName) {
		super(
			ChangeManResources.getFormattedString(
					"error_signing_violation",
					JavaServerSession.NameAbbreviate( serverName )
					)
			);
	}

}
