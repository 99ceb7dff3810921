package lotus.domino.console;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Shows or hides a server tree. The "Active" action shows the tree of connected servers; the
 * "Domain" action shows the tree of the domain named by the command of the bookmark button or
 * menu item used. The enabled state tells whether the action's tree is shown.
 */
class ShowTreeAction extends AbstractAction
{
	private DominoConsole dc;
	private String treeType;
	private String domain = null;

	public ShowTreeAction(DominoConsole dc, String treeType, boolean on)
	{
		this.dc = dc;
		this.treeType = treeType;
		setEnabled(on);
	}

	/**
	 * The domain whose tree the "Domain" action shows, or null before one is chosen.
	 */
	public String getDomain()
	{
		return domain;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (!treeType.equals("Domain")) {
			setEnabled(!isEnabled());
			dc.makeActiveServerPanelVisible();
			return;
		}
		// Choosing another domain while a domain tree is shown keeps the action on, but the domain
		// menu must still move its check mark, so the change is announced all the same.
		if (isEnabled() && !e.getActionCommand().equals(domain)) {
			domain = e.getActionCommand();
			firePropertyChange("enabled", Boolean.FALSE, Boolean.TRUE);
		} else {
			domain = e.getActionCommand();
			setEnabled(!isEnabled());
		}
		dc.makeRemoteServerPanelVisible();
	}
}
