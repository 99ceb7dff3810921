/*
 * Keeps the filter panel's visibility in the action's enabled flag, starting from the on value
 * given.
 */
package lotus.domino.console;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Shows or hides the filter panel below the command line. The enabled state is the panel's
 * shown state: the View menu check box and the arrow button follow it, and each use flips it.
 */
class FilterAction extends AbstractAction
{
	private DominoConsole dc;

	public FilterAction(DominoConsole dc, boolean on)
	{
		this.dc = dc;
		setEnabled(on);
	}

	public void actionPerformed(ActionEvent e)
	{
		// The flag is flipped before the call, so makeFilterPanelVisible receives the new state.
		setEnabled(!isEnabled());
		dc.makeFilterPanelVisible(isEnabled());
	}
}
