/*
 * Acts as a placeholder whose enabled flag other code sets and reads; menu items built from it
 * follow that flag.
 */
package lotus.domino.console;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Holds an on/off state for menu items to follow, such as whether the server program runs or a
 * controller is connected. The state is the enabled property, and it starts off; using the action
 * does nothing.
 */
class GenericAction extends AbstractAction
{
	public GenericAction(String name)
	{
		super(name);
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e)
	{
	}
}
