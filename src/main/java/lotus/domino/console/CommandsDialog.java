/*
 * Offers a fixed list of command templates in a modal chooser built by
 * PasswordDialog.showInputDialog, with its title and label from the console's resource bundle, and
 * returns the answer as a string.
 */
package lotus.domino.console;

import java.awt.Container;
import java.util.ResourceBundle;

/**
 * Lets the user pick a command to put on the command line. A part in angle brackets is a
 * placeholder, which the console selects so that typing replaces it.
 */
public class CommandsDialog
{
	/**
	 * Controller commands, as ControllerCmdParser reads them, and the server's own quit.
	 */
	private static final String commands[] = {
		"#broadcast <message>",
		"#disable <administrator>",
		"#enable <administrator>",
		"#quit",
		"#refresh admins",
		"#refresh groups",
		"#refresh self",
		"#refresh servers",
		"#set ControllerLogExpiration=<days>",
		"#set ControllerLogFileName=<file name>",
		"#set ControllerLogType=<0-3>",
		"#show processes",
		"#show users",
		"quit"
	};

	/**
	 * Blocks until the modal dialog is closed. Returns the chosen command, or an empty string when
	 * the dialog is cancelled.
	 */
	public static String showDialog(Container parent) {
		ResourceBundle res = DominoConsole.getRes();
		// The templates are the choices, with no initial selection; the cast holds because every
		// choice is a String.
		String command = (String) PasswordDialog.showInputDialog(parent, res.getString("ttipCommands"), res.getString("btnCommands"), null, commands);
		// Cancel gives null, which becomes an empty string so callers test the length instead of
		// null.
		return (command == null) ? "" : command;
	}
}
