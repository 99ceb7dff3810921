/*
 * Ties the custom commands dialog to the console's popup menu.
 */
package lotus.domino.console;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Opens the custom commands dialog and then rebuilds the custom commands popup from the edited
 * list.
 */
class CustomAction extends AbstractAction
{
	private DominoConsole dc;

	public CustomAction(DominoConsole dc)
	{
		this.dc = dc;
	}

	public void actionPerformed(ActionEvent e)
	{
		CustomCommandsDialog.showDialog(dc.getParentComponent(), dc.customCommands);
		// Rebuilds the popup from dc.customCommands as it stands once showDialog has returned.
		dc.doCustomMenu();
	}
}
