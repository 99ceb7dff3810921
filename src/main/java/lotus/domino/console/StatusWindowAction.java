package lotus.domino.console;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Shows or hides the status window that holds the console's own output. The enabled state is
 * the window's shown state; the View menu check box and the window's Close button both flip it.
 */
class StatusWindowAction extends AbstractAction
{
	private DominoConsole dc;

	public StatusWindowAction(DominoConsole dc)
	{
		this.dc = dc;
		// the status window starts hidden
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		setEnabled(!isEnabled());
		dc.showStatusWindow(isEnabled());
	}
}
