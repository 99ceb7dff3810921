/*
 * Signals that the record for a named server was not found, with the localized message naming the
 * server in abbreviated form.
 */
package lotus.notes.addins.changeman;

import lotus.notes.addins.JavaServerSession;
import lotus.notes.addins.util.EasyAddinException;

public class ChangeManServerRecordNotFoundException extends EasyAddinException {

	public ChangeManServerRecordNotFoundException(String serverName) {
		super(
			ChangeManResources.getFormattedString(
				"error_server_record_not_found",
				JavaServerSession.NameAbbreviate( serverName )
				)
			);
	}

}
