/*
 * Toggles the bookmark bar through DominoConsole and keeps the current state in the action's own
 * enabled flag.
 */
package lotus.domino.console;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Shows or hides the bookmark bar. The enabled state is the bar's shown state, which the View
 * menu check box follows; each use flips it.
 */
class BookmarkAction extends AbstractAction
{
	private DominoConsole dc;

	public BookmarkAction(DominoConsole dc, boolean on)
	{
		this.dc = dc;
		setEnabled(on);
	}

	public void actionPerformed(ActionEvent e)
	{
		// The flag is flipped first and the new value passed on, so bar and flag stay in step.
		setEnabled(!isEnabled());
		dc.makeBookmarkPanelVisible(isEnabled());
	}
}
