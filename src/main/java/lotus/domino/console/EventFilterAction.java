/*
 * Pairs one severity bit with the console. actionPerformed flips the action's enabled flag and
 * passes that bit, with the new flag, to dc.setEventFilterFlag.
 */
package lotus.domino.console;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Shows or hides the messages of one severity. The enabled state tells whether they are shown;
 * the View menu check box and the filter panel check box follow it, and each use flips it.
 */
class EventFilterAction extends AbstractAction
{
	private DominoConsole dc;
	private int filterVal;

	/**
	 * filterVal is the severity's bit in the filter mask, e.g. 16 for fatal events. The mnemonic is
	 * kept as the String from the resource bundle; the menu takes its first character.
	 */
	public EventFilterAction(DominoConsole dc, String name, String mnemonic, ImageIcon icon, int filterVal)
	{
		super(name, icon);
		putValue("MnemonicKey", mnemonic);
		this.dc = dc;
		this.filterVal = filterVal;
	}

	public int filterVal()
	{
		return filterVal;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The flag is flipped first, so the value passed on the next line is the new state.
		setEnabled(!isEnabled());
		// dc receives this one bit and whether it is now on, not a whole mask.
		dc.setEventFilterFlag(filterVal, isEnabled());
	}
}
