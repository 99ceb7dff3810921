package lotus.domino.console;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Shows or hides the status panel above the console text. The enabled state is the panel's
 * shown state, which the View menu check box follows; each use flips it.
 */
class StatusAction extends AbstractAction
{
	private DominoConsole dc;

	public StatusAction(DominoConsole dc, boolean on)
	{
		this.dc = dc;
		setEnabled(on);
	}

	public void actionPerformed(ActionEvent e)
	{
		setEnabled(!isEnabled());
		dc.makeStatusPanelVisible(isEnabled());
	}
}
