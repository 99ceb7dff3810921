/*
 * Read-only help text area for the group dialog that keyboard focus traversal skips.
 */
package lotus.domino.console;

import javax.swing.JTextArea;

class HelpTextArea extends JTextArea {
	private final GroupDialog owner;

	HelpTextArea (GroupDialog owner, String text) {
		super(text);
		this.owner = owner;
	}

	public boolean isFocusTraversable() { return false;}
}
