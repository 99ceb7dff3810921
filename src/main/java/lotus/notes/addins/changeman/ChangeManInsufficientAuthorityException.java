/*
 * Signals that a named user lacks a required server access, with a message built from a resource
 * template filled with the abbreviated name and the access's name.
 */
package lotus.notes.addins.changeman;

import lotus.notes.addins.JavaServerSession;
import lotus.notes.addins.ServerAccess;
import lotus.notes.addins.util.EasyAddinException;

public class ChangeManInsufficientAuthorityException extends EasyAddinException {
    public ChangeManInsufficientAuthorityException( String xName, ServerAccess xAccess)  {
        // A null xAccess throws NullPointerException here, since getName is called on it while
        // building the message.
        super(
                ChangeManResources.getFormattedString(
                        "error_insufficient_authority", JavaServerSession.NameAbbreviate( xName), xAccess.getName()
                ) );
    }
}
