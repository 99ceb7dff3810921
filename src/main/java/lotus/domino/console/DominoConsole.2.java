package lotus.domino.console;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * A console panel that runs either inside an applet or as a standalone framed application, as
 * chosen by isApplet.
 */
public class DominoConsole extends JPanel {

	public Vector jscList;
	public Vector smap;
	public Vector gmap;
	public ObjectStack cmap;
	private static JFrame frame = null;
	private Component parent = null;
	private JWindow splashScreen = null;
	private JLabel splashLabel = null;

	private Hashtable srvrList;
	private Hashtable grpsList;
	private Hashtable pcmdList;
	private Hashtable domainList;
	private int mainPanelState = 0x00;
	private ImageIcon consoleIcon;

	private FilterAction filterAction;
	private PauseAction pauseAction;
	private CustomAction customAction;
	private ShowTreeAction activeServersAction;
	private ShowTreeAction allServersAction;
	private StatusAction statusAction;
	private BookmarkAction bookmarksAction;
	private LogAction logAction;
	private GenericAction dominoAction;
	private GenericAction controllerAction;
	private SecPasswordAction secCommandAction;
	private CopyAction consoleTextCopyAction;

	private EventFilterAction fatalAction;
	private EventFilterAction failureAction;
	private EventFilterAction warningHAction;
	private EventFilterAction warningLAction;
	private EventFilterAction normalAction;
	private EventFilterAction unknownAction;
	private StatusWindow statusWindow = null;
	private StatusWindowAction statusWindowAction;
	private boolean logStatusOutput = true;

	private boolean grpSelected;
	private String curLnFName;
	private int curController;
	private int BADINDEX = -1;

	int preferedWid = 630;
	int preferedHt = 425;
	private Color appletBackground = null;

	private boolean writeToConsole = true;
	private String curFSize = "12";
	private String curFStyle = "PLAIN";
	private String curFName = "Monospaced";
	private Font defFont;
	private String appletLabelFontName = null;
	private String appletConsoleFontName = null;
	private int appletLabelFontSize = 0;
	private int appletConsoleFontSize = 0;
	private String cookieFilename = null;
	private String cookieValue = null;
	private String appletUserAddress = null;
	private boolean showFilterPanel = false;
	private boolean startedByServer = false;
	private String usrname;
	private String usrpwd;
	private String localHostName = null;
	private int portnum;

	private Collator collate = Collator.getInstance(Locale.US);
	private int maxRows;

	private DisplayThread displayThread;
	private ChangeColumnWidth changeColumnWidth;
	private MakeLastRowVisible makeLastRowVisible;

	private String line_separator;
	private String os_name;
	private String jvm_version;
	private String defJVMVersionSupported = "1.3.0";
	protected boolean isApplet;
	private Locale currentLocale;
	private static ResourceBundle res;

	/**
	 * Timer task to display the incoming Console text lines
	 */
	static class DisplayThread extends TimerTask {
		Timer displayTimer;
		private final DominoConsole console;

		public DisplayThread(DominoConsole pConsole) {
			console = pConsole;
			displayTimer = new Timer(true);
		}

		public void stopTimer() {
			displayTimer.cancel();
		}

		public void startTimer() {
			// Runs now and then every 500 ms on the daemon timer thread. A TimerTask can be
			// scheduled only once, so a second call throws IllegalStateException, and the task
			// cannot be restarted after stopTimer.
			displayTimer.schedule(this, 0, 500);
		}

		// start displaying lines in the Console text area.
		public void run() {
			if (console.curController == console.BADINDEX)
				return; // No controller selected
			CommonTableModel model = (CommonTableModel) console.consoleTextArea
					.getModel();
			if (model.isPaused() || model.noNewRows()) {
				return; // no lines to display.
			}
			// Check if the width of table need to be changed.
			SwingUtilities.invokeLater(console.changeColumnWidth);

			// Indicate that new rows are available to display.
			model.notifyNewRow();

			// Scroll the table.
			SwingUtilities.invokeLater(console.makeLastRowVisible);
		}
	}

	/**
	 * Scroll the Console text area so that the last added row is visible
	 */

	class MakeLastRowVisible implements Runnable {
		public void run() {
			CommonTableModel model = (CommonTableModel) consoleTextArea
					.getModel(); // model of the table
			consoleTextArea.clearSelection();
			// With no rows, the index passed is -1.
			Rectangle rect = model.getCurRowRect(model.getRowCount() - 1);
			consoleTextArea.scrollRectToVisible(rect);
		}
	}

	class ChangeColumnWidth implements Runnable {
		public void run() {
			CommonTableModel model = (CommonTableModel) consoleTextArea
					.getModel();
			if (model.widthChanged(tableColumn.getPreferredWidth())) {
				// change the width of the table column
				tableColumn.setPreferredWidth(model.getMaxColWid());
				// The actual width applies the change at once, and the preferred width keeps it
				// across later layouts.
				tableColumn.setWidth(model.getMaxColWid());

			}
		}
	}

	/**
	 * Set the port at which the Domino server listens for a network connection.
	 * Values that are not positive are ignored.
	 */

	public void setPort(int n) {
		// A value of zero or less keeps the previous port, which is 0 if none was set.
		if (n > 0)
			portnum = n;
		DebugMsg("DominoConsole", "portnum=" + portnum);

	}

	/**
	 * Set the user address of the Console applet.
	 */
	public void setUserAddress(String useraddress) {
		// Null or empty input keeps the previous value. The same holds in the setters below.
		if (useraddress != null && useraddress.length() > 0)
			appletUserAddress = useraddress;
		DebugMsg("DominoConsole", "useraddress=" + appletUserAddress);
	}

	/**
	 * Set the Domino user name of the Console applet.
	 */
	public void setUserName(String name) {
		if (name != null && name.length() > 0)
			usrname = name;
		DebugMsg("DominoConsole", "portnum=" + portnum);
	}

	/**
	 * Set the password of the Console applet.
	 */
	public void setPassword(String pass) {
		if (pass != null && pass.length() > 0)
			usrpwd = pass;
		DebugMsg("DominoConsole", "portnum=" + portnum);

	}

	/**
	 * Set the name of the cookie file of the Console applet.
	 */
	public void setCookieFile(String file) {
		if (file != null && file.length() > 0)
			cookieFilename = file;
		DebugMsg("DominoConsole", "portnum=" + portnum);

	}

	/**
	 * Set the cookie value of the Console applet.
	 */
	public void setCookieValue(String value) {
		if (value != null && value.length() > 0)
			cookieValue = value;
		DebugMsg("DominoConsole", "cookieValue=" + cookieValue);
	}

	/**
	 * Indicate whether to filter out fatal events on the server.
	 */
	public void setEventFatal(boolean state) {
		fatalAction.setEnabled(state);
		setEventFilterFlag(fatalAction.filterVal(), state);
	}

	/**
	 * Indicate whether to filter out failure events on the server.
	 */
	public void setEventFailure(boolean state) {
		failureAction.setEnabled(state);
		setEventFilterFlag(failureAction.filterVal(), state);
	}

	/**
	 * Indicate whether to filter out high priority warning events on the
	 * server.
	 */
	public void setEventWarningHigh(boolean state) {
		warningHAction.setEnabled(state);
		setEventFilterFlag(warningHAction.filterVal(), state);
	}

	/**
	 * Indicate whether to filter out low priority warning events on the server.
	 */
	public void setEventWarningLow(boolean state) {
		warningLAction.setEnabled(state);
		setEventFilterFlag(warningLAction.filterVal(), state);
	}

	/**
	 * Indicate whether to filter out normal events on the server.
	 */
	public void setEventNormal(boolean state) {
		normalAction.setEnabled(state);
		setEventFilterFlag(normalAction.filterVal(), state);
	}

	/**
	 * Indicate whether to filter out unknown events on the server.
	 */
	public void setEventUnknown(boolean state) {
		unknownAction.setEnabled(state);
		setEventFilterFlag(unknownAction.filterVal(), state);
	}

	/**
	 * Show or hide the panel where the user can type in console commands.
	 */
	public void setInputPanel(boolean state) {
		makeInputPanelVisible(state);
	}

	/**
	 * Set whether output is written to the console.
	 */
	public void setConsoleOutput(String out) {
		DebugMsg("DominoConsole", "consoleout=" + out);
		if (out != null && out.length() > 0)
			writeToConsole = Boolean.valueOf(out).booleanValue();
	}

	/**
	 * Sends the command argument to the server.
	 * 
	 * @param cmd
	 *            the server console command
	 */
	public void sendConsoleCommand(String cmd) {
		sendCommand(cmd);
	}

	public void connectController() {
		tryConnect();
	}

	public boolean callAppletMethod(int func, String sarg) {
		// False also means there is no applet, so callers such as init fall back to their own
		// dialog.
		if (getApplet() == null)
			return false;
		else
			return getApplet().callAppletMethod(func, sarg);
	}

	/**
	 * Exit program
	 * 
	 */
	public void destroy() {
		try {
			// Must be called off the event dispatch thread, where invokeAndWait throws an Error
			// that this catch does not handle.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					new ExitThread(DominoConsole.this, false).start();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Create the splashscreen window
	 * 
	 */
	private void createSplashScreen() {
		if (isApplet())
			return;
		splashLabel = new JLabel(loadImage("AboutConsole.gif", parent));
		splashLabel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));

		splashScreen = new JWindow();
		splashScreen.getContentPane().add(splashLabel);
		splashScreen.pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window. On a 1280x1024 screen a 400x300 splash goes to (440, 362).
		splashScreen.setLocation(screenSize.width / 2
				- splashScreen.getSize().width / 2, screenSize.height / 2
				- splashScreen.getSize().height / 2);
	}

	/**
	 * Display the Splashscreen window
	 * 
	 */
	private void showSplashScreen() {
		if (isApplet())
			return;
		// createSplashScreen must have run first. hideSplashScreen nulls the window, so this
		// cannot be called again after it.
		splashScreen.show();
	}

	/**
	 * Remove the splashscreen window
	 * 
	 */
	private void hideSplashScreen() {
		if (isApplet())
			return;
		splashScreen.setVisible(false);
		splashScreen = null;
		splashLabel = null;
	}

	/**
	 * Packs which panels are currently enabled into a bit mask:
	 * 1 status, 2 bookmarks, 4 filter, 8 active servers, 16 all servers.
	 * 
	 * @return int value of current panel state
	 * 
	 */
	private int getMainPanelState() {
		int mps = 0x00;
		if (statusAction.isEnabled())
			mps |= 1;
		if (bookmarksAction.isEnabled())
			mps |= 2;
		if (activeServersAction.isEnabled())
			mps |= 8;
		if (allServersAction.isEnabled())
			mps |= 0x10;
		if (filterAction.isEnabled())
			mps |= 4;
		return mps;
	}

	/**
	 * Returns true if the passed in panel bit is set in the main panel state
	 * 
	 * @param panel
	 * @return true if the panel is on
	 */
	private boolean isThisPanelOn(int panel) {
		boolean isOn = false;
		// True if any bit of panel is set in mainPanelState.
		if ((mainPanelState & panel) > 0)
			isOn = true;
		return isOn;
	}

	public void init() {

		if (!isApplet)
			System.setProperty("sun.net.inetaddr.ttl", "0");

		createSplashScreen();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showSplashScreen();
			}
		});
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// On a 1280x1024 screen this gives 1260x954.
		preferedWid = screenSize.width - 20;
		preferedHt = screenSize.height - 70;

		addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized(java.awt.event.ComponentEvent evt) {
				consoleTextArea.clearSelection();
				int oldVertValue = consoleTextJSP.getVerticalScrollBar()
						.getValue();
				consoleTextJSP.getVerticalScrollBar().setValue(oldVertValue);
			}
		});

		line_separator = System.getProperty("line.separator");
		os_name = System.getProperty("os.name");
		jvm_version = System.getProperty("java.vm.version");
		// This is a character-by-character string comparison, not a numeric one: "1.2.2" sorts
		// below "1.3.0" and shows the message. Returning here leaves the tables, actions and
		// timers below unset, so nothing else may run on this instance.
		if (defJVMVersionSupported.compareTo(jvm_version) > 0) {
			String message = "Browser is running "
					+ jvm_version
					+ " JVM.\n DominoConsole needs "
					+ defJVMVersionSupported
					+ " or above.";
			if (!callAppletMethod(4, message)) {
				PasswordDialog.showMessageDialog(parent, new MultilineLabel(
						message), "JVM Unsupported",
						JOptionPane.INFORMATION_MESSAGE, -1);
			}
			return;
		}

		// With load factor 10 a table rehashes only past ten entries per bucket, for example 1000
		// entries at capacity 100. The vectors grow by their second argument, 10 at a time.
		srvrList = new Hashtable(100, 10.0f);
		grpsList = new Hashtable(20, 5.0f);
		pcmdList = new Hashtable(10, 2.0f);
		domainList = new Hashtable(10, 2.0f);
		jscList = new Vector(100, 10);
		smap = new Vector(100, 10);
		gmap = new Vector(20, 10);
		cmap = new ObjectStack(20);

		MetaString.createFactory(500);
		grpSelected = false;

		// Matches the first seven characters case-insensitively, so "Windows XP" selects Windows.
		if (os_name.regionMatches(true, 0, "Windows", 0, 7))
			curLnFName = "Windows";
		else if (os_name.equalsIgnoreCase("SunOS"))
			curLnFName = "CDE/Motif";
		else
			curLnFName = "Metal";
		// While no controller is selected, DisplayThread.run returns at once, so the timer started
		// below shows nothing.
		curController = BADINDEX;
		maxRows = 1000;
		// Loads res, which the font lookups below need. parseInt throws NumberFormatException if
		// defFontSize is not a number.
		setCurrentLocale(Locale.getDefault());
		int size = Integer.parseInt(res.getString("defFontSize"));
		if (size <= 0)
			size = 12;
		String name = res.getString("defFontName");
		if ((name == null) || (name.length() == 0))
			name = "monospaced";

		if (isApplet) {
			if (appletLabelFontName != null)
				name = appletLabelFontName;
			if (appletLabelFontSize > 0)
				size = appletLabelFontSize;
			if (appletConsoleFontName != null)
				curFName = appletConsoleFontName;
			if (appletConsoleFontSize > 0)
				curFSize = String.valueOf(appletConsoleFontSize);
		}

		defFont = new Font(name, Font.PLAIN, size);
		parent.setFont(defFont);
		FontDialog.setDefFont(defFont);

		loadIcons();
		// loadIcons has to run first, since consoleIcon is used here and for the status window.
		// When not an applet, frame must already be set.
		if (!isApplet)
			frame.setIconImage(consoleIcon.getImage());

		pauseAction = new PauseAction(this);
		logAction = new LogAction(this);
		customAction = new CustomAction(this);
		dominoAction = new GenericAction("domino");
		secCommandAction = new SecPasswordAction(this, false);
		consoleTextCopyAction = new CopyAction(this, "consoleText");
		controllerAction = new GenericAction("controller");

		createFilterActions();

		if (!isApplet) {
			statusWindowAction = new StatusWindowAction(this);

			statusWindow = new StatusWindow(logStatusOutput, statusWindowAction);
			statusWindow.setIconImage(consoleIcon.getImage());

			makeTextPopup();
		}

		getContentPane().setFont(defFont);

		if (isApplet && (appletBackground != null)) {
			parent.setBackground(appletBackground);
			getContentPane().setBackground(appletBackground);
			setBackground(appletBackground);
		}

		setLayout(new BorderLayout());

		try {
			// If the local host cannot be resolved, localHostName stays null and
			// getLocalInetAddress is skipped.
			localHostName = InetAddress.getLocalHost().getHostName();
			getLocalInetAddress();
		} catch (UnknownHostException x) {
			x.printStackTrace();
		}

		// status and bookmarks panels
		if (!startedByServer)
			mainPanelState |= 3;

		// filter panel
		if (showFilterPanel)
			mainPanelState |= 4;

		readConfigFile();
		setLnFByName(curLnFName);
		ServerMap m;
		// Keyed by sname: if two maps share a name, the later one in smap replaces the earlier
		// one.
		for (int i = 0; i < smap.size(); i++) {
			m = (ServerMap) smap.elementAt(i);
			srvrList.put(m.sname, m);
		}
		FontDialog.setFont(curFName, curFStyle, curFSize);

		// The panel actions are built from mainPanelState, so its bits have to be set before this
		// point.
		filterAction = new FilterAction(this, isThisPanelOn(4));
		bookmarksAction = new BookmarkAction(this,
				isThisPanelOn(2));
		statusAction = new StatusAction(this, isThisPanelOn(1));
		activeServersAction = new ShowTreeAction(this, "Active",
				isThisPanelOn(8));
		allServersAction = new ShowTreeAction(this, "Domain",
				isThisPanelOn(16));

		if (!isApplet) {
			add(makeApplicationPanel(), BorderLayout.CENTER);
			add(makeMenuBar(), BorderLayout.NORTH);
			add(makeBookmarkPanel(), BorderLayout.WEST);
		} else {
			add(makeTextPanel(), BorderLayout.CENTER);
		}

		changeColumnWidth = new ChangeColumnWidth();
		makeLastRowVisible = new MakeLastRowVisible();

		// Queued after the splash display at 424, so the splash is always shown before it is
		// hidden.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showDominoConsole();
				hideSplashScreen();
				setWaitCursor();
			}
		});

		displayThread = new DisplayThread(this);
		displayThread.startTimer();
		startIOThreads();
		// Run DominoGC every 15 minutes, starting after 2 minutes
		new Timer().schedule(new DominoGC("console.gc"), 120000, 900000);
		showServerStatus(null, false);
	}

	/**
	 * Get the ServerMap for the specified server name
	 * 
	 * @param servername
	 */
	public ServerMap getServerMap(String servername) {
		ServerMap m;
		Enumeration snameList;
		String key;
		m = (ServerMap) srvrList.get(servername);
		if (m == null) { // Fall back to a collator comparison of the names
			snameList = srvrList.keys();
			while (snameList.hasMoreElements()) {
				key = (String) snameList.nextElement();
				// Scans every key, so this is linear in the server count. The first match in
				// Hashtable enumeration order wins, and null is returned if none matches.
				if (collate.equals(key, servername)) {
					m = (ServerMap) srvrList.get(key);
					break;
				}
			}
		}
		return m;
	}

	/**
	 * Get the ServerMaps with server name as the hostname.
	 */
	public Object[] getMapsWithServerNameAsHostname() {
		Vector serverMaps = new Vector(5, 3);
		Enumeration maps = smap.elements();
		ServerMap map = null;
		while (maps.hasMoreElements()) {
			map = (ServerMap) maps.nextElement();
			if (map.sname().equals(map.hostname()))
				serverMaps.add(map);
		}
		// Returns null rather than an empty array. The comparison is an exact, case-sensitive
		// equals.
		if (serverMaps.size() == 0)
			return null;
		else
			return serverMaps.toArray();
	}

	/**
	 * Get the ServerMap with hostname and port number.
	 */
	public Object[] getServerMapByHostname(String hostname, int port) {
		Vector serverMaps = new Vector(3, 3);
		Enumeration maps = smap.elements();
		ServerMap map = null;
		String hname = null;

		try {
			// Both names are resolved to address text and compared, so a hostname and its IP
			// literal match. An unresolvable argument gives null, and maps whose host does not
			// resolve are skipped.
			String hip = InetAddress.getByName(hostname).getHostAddress();
			hname = hip;
		} catch (UnknownHostException x) {
			return null;
		}

		while (maps.hasMoreElements()) {
			map = (ServerMap) maps.nextElement();
			String serverip;
			try {
				serverip = InetAddress.getByName(map.hostname())
						.getHostAddress();
			} catch (UnknownHostException x) {
				serverip = null;
			}
			if (serverip != null) {
				String server = serverip;
				if (server.equals(hname) && map.sport() == port)
					serverMaps.add(map);
			}
		}
		// Returns null rather than an empty array when nothing matches.
		if (serverMaps.size() == 0)
			return null;
		else
			return serverMaps.toArray();
	}

	/**
	 * Sets the Locale for the console.
	 * 
	 * @param locale
	 *            Locale for the console.
	 */
	public void setCurrentLocale(Locale locale) {
		currentLocale = locale;

		try {
			// res is static, so every instance shares the bundle from the last call. getBundle
			// falls back to the base bundle when the locale has none.
			res = ResourceBundle.getBundle("lotus.domino.console.DomConsole",
					currentLocale);
		} catch (MissingResourceException exc) {
			// The console cannot run without its resource bundle, so exit.
			exc.printStackTrace();
			System.exit(1);
		}
	}

}
