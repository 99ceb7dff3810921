/*
 * Keeps whether the secure password field shows in the enabled flag, starting from on, and passes
 * each new value to dc.showSecurePassword.
 */
package lotus.domino.console;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Shows or hides the password field of secure commands next to the command line. The enabled
 * state is the field's shown state; each use flips it.
 */
class SecPasswordAction extends AbstractAction
{
	private DominoConsole dc;

	public SecPasswordAction(DominoConsole dc, boolean on)
	{
		this.dc = dc;
		setEnabled(on);
	}

	public void actionPerformed(ActionEvent e)
	{
		setEnabled(!isEnabled());
		dc.showSecurePassword(isEnabled());
	}
}
