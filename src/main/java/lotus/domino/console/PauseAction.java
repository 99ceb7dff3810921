/*
 * Flips its enabled flag on each use and passes the new value to dc.setPaused.
 */
package lotus.domino.console;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Pauses or resumes the display of the current server's output. The enabled state is the
 * paused state, which the Pause/Resume button shows; each use flips it.
 */
class PauseAction extends AbstractAction
{
	private DominoConsole dc;

	public PauseAction(DominoConsole dc)
	{
		this.dc = dc;
		// enabled means paused, and the display starts running
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		setEnabled(!isEnabled());
		// Called after the flip, so true here means pause.
		dc.setPaused(isEnabled());
	}
}
