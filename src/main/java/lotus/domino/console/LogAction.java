/*
 * Flips the action's enabled flag on each use and tells the console to start or stop logging to
 * match.
 */
package lotus.domino.console;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Turns local logging of the current server's output on or off. The enabled state is the
 * logging state. Turning it on first shows the logging dialog, whose Cancel turns it off again.
 */
class LogAction extends AbstractAction
{
	private DominoConsole dc;

	public LogAction(DominoConsole dc)
	{
		this.dc = dc;
		// local logging starts off
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		setEnabled(!isEnabled());
		if (isEnabled())
			dc.showLocalLoggingInfo(true);
		dc.enableLocalLogging(isEnabled());
	}
}
