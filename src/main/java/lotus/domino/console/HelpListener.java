/*
 * Shows a single shared help window that loads About.html or Help.html from beside this class into
 * a read-only HTML pane with back, home, forward and close buttons. showHelp builds the window
 * once and reuses it, then addURL picks the page, makes it the home page, records it in the
 * history and displays it. Clicked links follow the same path of updateList then displayURL. The
 * history Vector, displayIndex and the backv flag drive the buttons' enabled state, while the
 * static curURL stops a page already shown from being reloaded or recorded twice.
 */
package lotus.domino.console;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HelpListener {
	
	private JFrame helpPane;
	private JEditorPane editorPane;
	/**
	 * Visited URLs in order, oldest first; displayIndex points at the entry now on screen.
	 */
	private Vector list;
	private int displayIndex;
	/**
	 * Set by the back button so that the next new page first drops the entries after the current
	 * one, as a browser does.
	 */
	private boolean backv = false;
	private URL homeURL;
	private JButton forward;
	private JButton backward;
	private static HelpListener helper = null;

	/**
	 * Static, so every instance compares against the same last shown page; close resets it so
	 * reopening reloads the home page.
	 */
	private static URL curURL = null;
	
	public HelpListener() {
		list = new Vector();
	}

	/**
	 * The frame is built only on the first call; later calls only swap the page and title and
	 * bring the existing window up.
	 */
	public static void showHelp(String act, Image img) {
		if ( helper == null )  {
			helper = new HelpListener();
			helper.createHelpPanel(act, img);
		}
		helper.addURL(act);
		helper.show();
	}
	
	/**
	 * An already open window is only given focus rather than shown again.
	 */
	private void show() {
		if (!helpPane.isVisible())
			helpPane.setVisible(true);
		else
			helpPane.requestFocus();
	}
	
	/**
	 * The frame is hidden, not disposed, so showHelp can reuse it; the history starts empty on the
	 * next opening.
	 */
	private void close() {
		list.removeAllElements();
		curURL = null;
		helpPane.setVisible(false);
	}
	
	private void createHelpPanel(String helpact, Image img) {
		int width = 600;
		int height = 400;
		helpPane = new JFrame(helpact);
		helpPane.setIconImage(img);
		if (!list.isEmpty()) {
			list.removeAllElements();
		}
		createEditorPane(helpact);
		JScrollPane editorPaneScrollPane = new JScrollPane(editorPane);
		editorPaneScrollPane.setVerticalScrollBarPolicy(
		JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		editorPaneScrollPane.setPreferredSize(new Dimension(width, height));
		forward = new JButton(DominoConsole.getRes().getString("btnForward"));
		forward.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Forward is enabled only while displayIndex is below the last entry, so the
				// increment stays inside the list.
				displayURL((URL)list.elementAt(++displayIndex));
				backward.setEnabled(true);
				if (displayIndex == list.size() - 1) {
					forward.setEnabled(false);
				}
			}
		});
		backward =
		new JButton(DominoConsole.getRes().getString("btnBackward"));
		backward.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Going back keeps the later entries so forward can still reach them, until a new
				// page is visited.
				backv = true;
				displayURL((URL)list.elementAt(--displayIndex));

				forward.setEnabled(true);
				if (displayIndex == 0) {
					backward.setEnabled(false);
				}
			}
		});
	
		JButton home =
		new JButton(DominoConsole.getRes().getString("btnHome"));
		home.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				backward.setEnabled(false);
				forward.setEnabled(false);
				list.removeAllElements();
				// Home restarts the history with the home page as its only entry.
				updateList(homeURL);
				displayURL(homeURL);
			}
		});
		JButton close = new JButton(DominoConsole.getRes().getString("btnClose"));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
			

		Box b = new Box(BoxLayout.X_AXIS);
		b.add(Box.createHorizontalGlue());
		b.add(backward);
		b.add(Box.createHorizontalStrut(5));
		b.add(home);
		b.add(Box.createHorizontalStrut(5));
		b.add(forward);
		b.add(Box.createHorizontalStrut(5));
		b.add(close);
		b.add(Box.createHorizontalGlue());
		helpPane.getContentPane().setLayout(new BorderLayout());
		helpPane.getContentPane().add(b, BorderLayout.NORTH);
		helpPane.getContentPane().add(editorPaneScrollPane, BorderLayout.CENTER);
		// Closing from the title bar runs the same close as the Close button.
		helpPane.addWindowListener(new AppCloser(this));
		helpPane.pack();
		// The height set here replaces the 400 preferred height that pack used.
		helpPane.setSize(width, 300);

	}

	private void updateList(URL url) {
		// Reloading the page on screen leaves the history untouched.
		if (isItSameURL(url)) {
			return;
		}
		// For example with [A,B,C] and a back to B (displayIndex 1), visiting D removes C, giving
		// [A,B,D].
		if (backv && list.size() > (displayIndex + 1)) {
			for (int i = list.size() - 1; i > displayIndex; i--)
				list.removeElementAt(i);
			backv = false;
		}
		// The check runs before the add, so the list tops out at 11 entries: a twelfth visit drops
		// the oldest and ends at 11 again.
		if (list.size() > 10) {
			list.removeElementAt(0);
		}
		list.addElement(url);
		// A new page is always the newest entry, so forward is disabled and back is enabled only
		// when an older entry exists.
		displayIndex = list.size() - 1;
		if (displayIndex > 0)
			backward.setEnabled(true);
		else {
			backward.setEnabled(false);
		}
		forward.setEnabled(false);
	}

	private void createEditorPane(String helpact) {
		editorPane = new JEditorPane();
		editorPane.setEditable(false);
		editorPane.addHyperlinkListener(new HyperlinkListener () {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only a click is handled; hover enter and exit events are ignored.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					updateList(e.getURL());
					displayURL(e.getURL());
				}
			}
		});
	}

	private void addURL(String abtHelpTyp) {
		URL helpURL;
		String help;
		// Any other argument, whatever its text, opens Help.html.
		if (abtHelpTyp.equalsIgnoreCase("About")) {
			help = "About.html";
			helpPane.setTitle(DominoConsole.getRes().getString("miAboutDominoConsole"));
		}
		else {
			help = "Help.html";
			helpPane.setTitle(DominoConsole.getRes().getString("miHelpTopics"));
		}
		try {
			// The page is looked up as a resource relative to this class's package.
			helpURL = getClass().getResource(help);
			homeURL = helpURL;
			updateList(helpURL);
			displayURL(helpURL);
			
		} catch (Exception e) {
			Object oarr[] = {help};
			System.err.println(
				MessageFormat.format(
					DominoConsole.getRes().getString("msgHelpNotFound"),
					oarr));
		}
	}

	private boolean isItSameURL(URL newURL) {
		if (curURL != null && curURL.equals(newURL))
			return true;

		return false;
	}
	
	private void displayURL(URL url) {
		// Skipping the same URL avoids a second setPage on the page already loaded.
		if ( isItSameURL(url)) {
			return;
		}
		try {
			// curURL is set before loading, so a page that fails to load still counts as current.
			curURL = url;
			editorPane.setPage(url);
		} catch (IOException e) {
			Object oarr[] = {url};
			System.err.println(
				MessageFormat.format(
					DominoConsole.getRes().getString("msgURLNotFound"),
					oarr));
		}
	}

	static class AppCloser extends WindowAdapter {
		private final HelpListener owner;
		AppCloser(HelpListener helplistener) {
			owner = helplistener;		
		}
		public void windowClosing(WindowEvent e)  {
			owner.close();
		}
	}

}
