/*
 * Builds and runs a Swing console for Domino server controllers, either in a frame started through
 * main or mainJNI or inside an applet. The constructor or the applet calls init, which reads
 * dconsole.ini, creates the shared actions, builds the menus and panels, and starts three
 * background pieces: the half-second DisplayThread timer, a ControllerWriter thread and a DominoGC
 * timer. Per-server state is kept in smap and srvrList (ServerMap) and in jscList
 * (ControllerInfo), reached through curController; switchServer decides which table model
 * consoleTextArea shows. Typed commands go from actionSend into sendCommand, which pushes a
 * CommandMap onto cmap for the writer thread. Most toggles are stored as the "enabled" property of
 * an Action, and menu items, check boxes and buttons follow that property through
 * PropertyChangeListeners.
 */
package lotus.domino.console;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.im.InputContext;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.Collator;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

// Swing panel for the Domino console: display timer and runnable helpers,
// the console's state fields and icons, accessors, constructors and connection setup.
/**
 * Main class for Domino console application/applet.  The class can be
 * created as an application Frame, an embeddable Applet or a Panel which
 * is called from JNI code. This class maintains the list of Domino
 * Server Controllers and All other objects.
 */
public class DominoConsole extends JPanel{
	/**
	 * Timer task that pushes the current controller's newly arrived rows to the screen. The Timer
	 * is created as a daemon (new Timer(true)), so it never keeps the JVM alive on its own.
	 * Because the task schedules itself, startTimer can succeed only once: java.util.Timer refuses
	 * to schedule a TimerTask a second time, and it refuses any schedule after cancel.
	 */
	static class DisplayThread extends TimerTask{
		public DisplayThread(DominoConsole dConsole){
			displayTimer = new Timer(true);
			site = dConsole;
		}

		/**
		 * Cancelling the Timer drops this task and ends the timer thread. ExitThread calls this in
		 * applet mode, where System.exit is not used.
		 */
		public void stopTimer(){				
			displayTimer.cancel();
		}

		public void startTimer(){							
			// Runs at once and then repeats with a fixed delay of HALF_SECOND_IN_MILS between
			// runs. Each run therefore starts about half a second after the previous one finished,
			// not on a fixed clock.
			displayTimer.schedule(this, 0, ConsoleConstants.HALF_SECOND_IN_MILS);			
		}

		public void run(){			
			// curController is BADINDEX (-1) until a server has been switched to, and
			// switchServer(null) sets it back to -1. In that state there is no per-server model to
			// refresh.
			if(site.curController == site.BADINDEX){
				return;
			}
			// The table shows whichever CommonTableModel switchServer or addNewServer installed
			// last, so the model is fetched fresh on every tick rather than cached.
			CommonTableModel ctm = (CommonTableModel)site.consoleTextArea.getModel();			
			// A paused model, or a model with no rows since the last tick, is left alone. This
			// keeps the timer from causing repaints twice a second while nothing changes.
			if(ctm.isPaused()  || ctm.noNewRows())				
				return;

			// run executes on the Timer thread, so the column resize and the scroll are queued to
			// the event thread. notifyNewRow is called directly between them, which puts the width
			// change in the event queue before the model announces its rows, and the scroll to the
			// last row after.
			SwingUtilities.invokeLater(site.changeColumnWidth);						
			ctm.notifyNewRow();
			SwingUtilities.invokeLater(site.makeLastRowVisible);
		}

		Timer displayTimer;
		private final DominoConsole site;	
	}

	/**
	 * The console table has a single column. Its width is kept equal to the model's widest
	 * measured line, so long lines can be reached by scrolling sideways instead of being clipped.
	 */
	class ChangeColumnWidth implements Runnable{
		public void run(){			
			CommonTableModel ctm = (CommonTableModel)consoleTextArea.getModel();		
			// widthChanged compares the model's recorded maximum width with the column's current
			// preferred width. The column is touched only when they differ.
			if(ctm.widthChanged(tableColumn.getPreferredWidth()) ){				
				int nBest = ctm.getMaxColWid();
			    // makeTextScrollPane turns auto resize off, so the table never sizes this column
			    // by itself. Both the preferred width and the actual width are set to make the new
			    // width take effect at once.
			    tableColumn.setPreferredWidth(nBest);
			    tableColumn.setWidth(nBest);
			}				
		}
	}

	/**
	 * Scroll the Console text area so that the last added row is visible
	 */

	class MakeLastRowVisible implements Runnable {
		/**
		 * Scrolls to the last row. The row rectangle comes from the model's getCurRowRect, not
		 * from JTable.getCellRect, and the selection is cleared first.
		 */
		public void run() {
			CommonTableModel model = (CommonTableModel) consoleTextArea
					.getModel(); // model of the table
			consoleTextArea.clearSelection();
			Rectangle rect = model.getCurRowRect(model.getRowCount() - 1);
			consoleTextArea.scrollRectToVisible(rect);
		}
	}

	// properties
	public Vector jscList;
	/**
	 * Every ServerMap the console knows of, whether connected or not. saveConfigFile writes one
	 * Server= line for each entry, and readConfigFile fills the vector from those lines.
	 * ControllerInfo.index() holds positions in this vector.
	 */
	public Vector smap;
	// vector of group maps
	public Vector gmap;
	/**
	 * Queue of outgoing CommandMap objects. sendCommand pushes onto it, and the ControllerWriter
	 * thread started in startIOThreads is the consumer. It is created with 20 in init.
	 */
	public ObjectStack cmap;
	/** Custom Commands... */
	public Vector customCommands = new Vector<>();
	/** Group Commands... */
	public Vector groupsCommands = new Vector<>();
	// private fields
	private JRootPane rootPane = null;
	/**
	 * Static, so the static createFrame and main can make the frame before any DominoConsole
	 * exists. It stays null when the console runs as an applet.
	 */
	private static JFrame frame = null;
	private DominoConsoleApplet applet = null;
	private Container contentPane = null;
	private Component glassPane = null;
	/** Hold the reference to the parent layer */
	private Component parent = null;
	private JWindow splashScreen = null;
	private JLabel splashLabel = null;
	/**
	 * Server name to ServerMap, kept beside smap for lookups by name. init copies smap into it
	 * after the config file is read, and addNewServerToTree, updateServerList and
	 * deleteSelectedServer keep it in step.
	 */
	private Hashtable srvrList;
	// group maps keyed by group name
	private Hashtable grpsList;
	/**
	 * Periodic commands keyed "pcmd0", "pcmd1" and so on. readConfigFile builds each key from the
	 * table size at the moment the entry is added.
	 */
	private Hashtable pcmdList;
	/**
	 * Domain name to the ServerTreePanel that holds that domain's server tree. Panels are added by
	 * creatAndAddToBookmark, which also adds a bookmark button and a View menu item for the
	 * domain.
	 */
	private Hashtable domainList;
	/**
	 * mb doubles as the "menus already built" marker for makeMenus, which returns early once it is
	 * set.
	 */
	private JMenuBar mb;
	private JMenu fm;
	private JMenu em;
	private JMenu vm;
	private JMenu cm;
	private JMenu hm;
	private JMenu fm_msm;
	private JMenu vm_esm;
	private JMenu vm_lsm;
	private JMenu vm_msm;
	private JMenu vm_dsm;
	/**
	 * customPopup and groupsPopup are rebuilt from scratch by makeCustomPopup and makeGroupsPopup,
	 * so any code holding an older popup keeps the stale one.
	 */
	private JPopupMenu customPopup = new JPopupMenu();
	private JPopupMenu groupsPopup = new JPopupMenu();
	/** Console Text Popup Menu */
	JPopupMenu textPopup = new JPopupMenu();
	private JPanel bookmarkPanel;
	private JPanel treePanel;
	private JPanel comboPanel;
	/** Command panel for console */
	private JPanel commandPanel;
	private JPanel filterPanel;
	private JPanel textPanel;
	private JPanel statusPanel;
	private JPanel serverInfoPanel;
	private JCheckBox fatalChkBox = new JCheckBox();
	private JCheckBox failureChkBox = new JCheckBox();
	private JCheckBox warningHChkBox = new JCheckBox();
	private JCheckBox warningLChkBox = new JCheckBox();
	private JCheckBox normalChkBox = new JCheckBox();
	private JCheckBox unknownChkBox = new JCheckBox();
	private JLabel statusMsg;
	private JLabel serverInfo;
	private JLabel userValLabel;
	private JLabel platValLabel;
	private JLabel srvrValLabel;
	private JLabel iconLabel;
	/**
	 * commandPanelHt is the minimum height of the command row. comboPanelHt is that height plus
	 * the filter panel's minimum height. Both are remeasured after a font change or a
	 * look-and-feel change, and getComboPanelHt picks between them.
	 */
	private int commandPanelHt;
	private int comboPanelHt;
	private JScrollPane textScrollPane;
	private JScrollPane treeView;
	private JSplitPane textSplitPane;
	private JSplitPane applicationSplitPane;
	// where the messages shows up
	JTable consoleTextArea;
	/**
	 * The one TableColumn of consoleTextArea. ChangeColumnWidth and the scroll pane's resize
	 * listener write its width, and addNewServer reads it to seed each new model's maximum width.
	 */
	private TableColumn tableColumn;
	private ServerTreePanel activeServerTreePanel;
	private ServerTreePanel remoteServerTreePanel;
	/**
	 * Bit flags for removeRemoteServerNode. ALL_NODES is 31 = 16+8+4+2+1, the same value
	 * deleteSelectedServer passes to clear every branch of a server.
	 */
	private final int ALL_NODES = 31;
	private final int CLUSTER_NODE = 16;
	private final int ALL_NODE = 8;
	private final int HIERARCHY_NODE = 4;
	private final int PLATFORM_NODE = 2;
	private final int RELEASE_NODE = 1;
	/**
	 * These bits match the mask built by getMainPanelState and tested by isThisPanelOn: 1 status,
	 * 2 bookmarks, 4 filter, 8 active servers, 16 all servers.
	 */
	private final int SHOW_STATUS = 1;
	private final int SHOW_BOOKMARKS = 2;
	private final int SHOW_FILTER = 4;
	private final int SHOW_CON_SERVERS = 8;
	private final int SHOW_ALL_SERVERS = 16;
	/**
	 * Panel layout mask read once in init. It starts from the defaults there and is replaced
	 * outright by a positive Window_State value from the config file. The actions created from it
	 * then carry the state from that point on.
	 */
	private int mainPanelState = 0;
	private MetaStringRenderer stringRender;
	private ImageIcon pauseIcon;
	private ImageIcon resumeIcon;
	private ImageIcon bmarkActiveIcon;
	private ImageIcon bmarkDomainIcon;
	private ImageIcon bmarkRemoteIcon;
	private ImageIcon bmarkMRUIcon;
	private ImageIcon localIcon;
	private ImageIcon remoteIcon;
	private ImageIcon sessionLocalIcon;
	private ImageIcon sessionRemoteIcon;
	private ImageIcon sessionControllerLocal;
	private ImageIcon SessionControllerRemote;
	private ImageIcon controllerLocalIcon;
	private ImageIcon consoleIcon;
	private ImageIcon failureIcon;
	private ImageIcon fatalIcon;
	private ImageIcon warningHighIcon;
	private ImageIcon warningLowIcon;
	private ImageIcon normalIcon;
	private ImageIcon unknownIcon;
	// Up/Down arrow images
	private ImageIcon arrowUpIcon;
	private ImageIcon arrowDownIcon;
	private ImageIcon allServersIcon;
	private ImageIcon clustersIcon;
	private ImageIcon networksIcon;
	private ImageIcon btnCloseIcon;
	private ImageIcon serverIcon;
	private ImageIcon serverAdminIcon;
	private ImageIcon serverConnectedIcon;
	private ImageIcon controllerConnectedIcon;
	// A set of Actions used across component invocations...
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
	/**
	 * Holds the command field's input context only while endCmdFieldComposition runs. It is
	 * fetched again on every call.
	 */
	private InputContext imInputContext;
	// this is the status window. Holds events etc.
	private StatusWindow statusWindow = null;
	/**
	 * Created only outside applet mode, together with statusWindow. makeMenuBar reads it, and the
	 * menu bar is built only in that mode.
	 */
	private StatusWindowAction statusWindowAction;
	private boolean logStatusOutput = true;
	/**
	 * Set by closeAndExit once the user has confirmed. disconnectServer checks it so no
	 * "controller disconnected" message pops up for connections that are closing because of the
	 * exit.
	 */
	private boolean exitInProgress = false;
	/**
	 * Values of commandMode, checked by commandModeShell, commandModeController and
	 * switchCommandMode. The code uses the literals 0, 1 and 2 rather than these names.
	 */
	private final int DOMINO_CMD = 0;
	private final int SHELL_CMD = 1;
	private final int CONTROLLER_CMD = 2;
	// Command mode: 0 = Domino, 1 = shell, 2 = controller
	private int commandMode = 0;
	/**
	 * True only while the local bookmark button's handler runs showSelectedServer. That is how the
	 * private showSelectedServer knows to fill in the localAdmin credentials.
	 */
	private boolean localBookmarkButtonUsed = false;
	/**
	 * When true, every DebugMsg call prints a line to standard output, including the applet
	 * parameter setters.
	 */
	private boolean debugOn = true;
	/**
	 * Divider sizes put into UIManager by updateUISettings: 14 for the CDE/Motif look and feel, 3
	 * for any other.
	 */
	private Integer defMotifLnFDividerSize = new Integer(14);
	private Integer defOtherLnFDivierSize = new Integer(3);
	// Command Mode visual prompts for the shell
	private JLabel cmdLabel;
	/**
	 * Where commands are typed. actionSend reads and clears it, setCommand fills it from history,
	 * and the custom popup and the Commands dialog fill it without sending.
	 */
	private JTextField cmdField;
	private JPasswordField secPassword;
	/**
	 * Captured from secPassword by cmdFieldText when the password field is visible. actionSend
	 * passes it as the last argument of sendCommand and then sets it back to null.
	 */
	private String strSecPassword;
	private JLabel secPasswordLabel;
	private GridBagConstraints gbConstraints = new GridBagConstraints();
	/**
	 * sendGroupCommand sets grpSelected to true only for the duration of its actionSend call.
	 * actionSend passes the flag on as the CommandMap group flag.
	 */
	private boolean grpSelected;
	/**
	 * Becomes the dest of every CommandMap built by sendCommand. sendGroupCommand sets it and
	 * nothing clears it.
	 */
	private String grpOrSrvrName;
	/**
	 * Starts from the OS name in init, may be replaced by Window_LookAndFeel from the config file,
	 * and is then overwritten with the real name of the installed look and feel by
	 * setLnFByClassName.
	 */
	private String curLnFName;
	/**
	 * Radio group of the View > Show Messages items. updateShowMessagesFlag selects an item in it
	 * by action command: "All", "Name" or "Pid".
	 */
	private ButtonGroup bgm;
	// Total no of connections.
	public int totalActiveConnections = 0;
	/**
	 * Index into jscList of the controller whose messages are shown, or BADINDEX. It equals
	 * ServerMap.indx of the shown server.
	 */
	private int curController;
	/**
	 * 0 and 1 match the case labels in setCommand: previous and next history entry.
	 */
	private final int prevCmd = 0;
	private final int nextCmd = 1;
	/**
	 * -1 means "no controller". It is compared with curController, with ServerMap.indx and with
	 * indexes passed to sendCommand.
	 */
	private int BADINDEX = -1;
	/**
	 * Port used when none is given: the default in showSelectedServer, the start value for a
	 * LocalHost line without a port, and the initial localPort.
	 */
	public static final int defPort = 2050;
	/**
	 * readConfigFile uses the literals 500 and 360 as the same limits: a Window_Width or
	 * Window_Height must be larger than these to be taken.
	 */
	private final int defMinWid = 500;
	private final int defMinHt = 360;
	// default window size
	int preferedWid = 630;
	/**
	 * The defaults are replaced in init by the screen size minus 20 and minus 70, and then by the
	 * config file. getPreferredSize returns the pair, and the frame is sized from it.
	 */
	int preferedHt = 425;
	private Color unixFieldColor = new Color(255, 247, 233);
	private Color unixColor = new Color(174, 178, 195);
	private Color bgColor = Color.black;
	private Color consoleBackground = Color.black;
	private Color consoleForeground = Color.white;
	private Color appletBackground = null;
	/**
	 * Set from the applet's console-output parameter through setConsoleOutput and read through
	 * writeToConsole().
	 */
	private boolean writeToConsole = true;
	/**
	 * Console font as strings from the Font_ lines of the config file. init passes them to
	 * FontDialog.setFont once the file has been read.
	 */
	private String curFSize = "12";
	private String curFStyle = "PLAIN";
	private String curFName = "Monospaced";
	private Font defFont;
	/**
	 * Applet overrides for the fonts. null or 0 means "not given", and only values present when
	 * init runs are used.
	 */
	private String appletLabelFontName = null;
	private String appletConsoleFontName = null;
	private int appletLabelFontSize = 0;
	private int appletConsoleFontSize = 0;
	/**
	 * When both cookie fields are set, tryConnect in applet mode sends cookieValue in place of the
	 * password. connectServer also hands cookieFilename to each ConnectController.
	 */
	private String cookieFilename = null;
	private String cookieValue = null;
	private String appletUserAddress = null;
	/**
	 * Set by setFilterPanel before init. If true, init adds bit 4 so the filter panel starts
	 * visible.
	 */
	private boolean showFilterPanel = false;
	/**
	 * True when the constructor was given a non-empty hostname argument. In that case init does
	 * not switch on the status and bookmark panels by default.
	 */
	private boolean startedByServer = false;
	/**
	 * Server host to connect to at start. It comes from the hostname argument, from setHostname,
	 * or in applet mode from the applet's code base host.
	 */
	private String hostname;
	private String usrname;
	private String usrpwd;
	/**
	 * Resolved address of the local host, written by getLocalInetAddress. isThisALocalHost
	 * compares other hosts' addresses against this string.
	 */
	private String localHostAddress = null;
	private String localHostName = null;
	private int localPort = defPort;
	/**
	 * The one ServerMap marked local. setLocalServerName clears the flag on the previous map
	 * before marking a new one, so at most one map carries it.
	 */
	private ServerMap localServerMap = null;
	private InetAddress localInetAddress = null;
	/**
	 * Port for the startup connection. It is set by the port argument or setPort and is not
	 * changed when it is missing or not positive.
	 */
	private int portnum;
	/**
	 * Width of the tree panel to restore the next time it is shown. 0 means none has been recorded
	 * yet, and makeTreePanelVisible then uses the panel's minimum width.
	 */
	private int horizontalDividerLocation = 0;
	/**
	 * Set just before setTextSplitPaneDivider moves the divider, so the divider listener in
	 * makeTextPane skips that one event instead of treating it as a user drag.
	 */
	private boolean programChangedVerticalDividerLocation = false;
	/**
	 * US-locale Collator used for all name comparisons: server, domain, version and cluster names,
	 * and the sorting of the disconnect list.
	 */
	private Collator collate = Collator.getInstance(Locale.US);
	// number of message rows kept in the table
	private int maxRows;
	/**
	 * actionSend refuses any command longer than this after its '$' or '#' prefix has been added.
	 */
	private int MaxAllowedStringLength = 255;
	/**
	 * The running FilterThread, if any. The thread sets this back to null when it ends, and
	 * updateProcInfo hands the process list to it.
	 */
	private FilterThread filterThread;
	private RestrictUser restrictAdminThread;
	private DisplayThread displayThread;
	private ChangeColumnWidth changeColumnWidth;
	private MakeLastRowVisible makeLastRowVisible;
	private final int defMaxRows = 1000;
	private final char nullChar = '\0';
	/**
	 * 1118481 is 1+16+256+4096+65536+1048576, that is every bit tested by updateFilterFlagsStatus,
	 * so all six severities start enabled. switchServer replaces the mask with the shown server's
	 * eventTypes.
	 */
	private int AllSeverityFlagsStatus = 1118481;
	/**
	 * System line separator. saveConfigFile uses it for every line it writes.
	 */
	private String line_separator;
	private String os_name;
	private String jvm_version;
	private String defJVMVersionSupported = "1.3.0";
	/**
	 * Relative path, so java.io.File resolves it against the process's working directory. Both
	 * readConfigFile and saveConfigFile use it, and the backup is named from it.
	 */
	private File cfgFile = new File("dconsole.ini");
	/** Flag indicating whether the App is running as an Applet or Not. */
	protected boolean isApplet;
	private Locale currentLocale;
	/**
	 * Static so FilterThread and other static helpers can reach it through getRes or res.
	 * setCurrentLocale loads it, and init calls that before any message is read.
	 */
	private static ResourceBundle res;
	/**
	 * Output of updateGroupMap: false when an existing group came back with the same members.
	 * updateGroupList reads it right after each call to skip unchanged groups.
	 */
	private boolean newOrChanged;
	/**
	 * One owner object shared by every clipboard write made by CopyAction.
	 */
	private static ClipboardOwner defaultClipboardOwner = new ClipboardObserver();
	/**
	 * Scratch list shared by the tree-path builders. Each builder clears and refills it before
	 * each addTreeNode or updateServerNode call, so the builders must not run at the same time.
	 */
	private Vector paths = new Vector<>(5);
	private final String treeSeparator = "/";

	public Hashtable getSrvrList() {
		return srvrList;
	}
	public Hashtable getGrpsList() {
		return grpsList;
	}
	public Vector getSmap() {
		return smap;
	}
	public Vector getGmap() {
		return gmap;
	}
	public ObjectStack getCmap() {
		return cmap;
	}
	public Vector getJscList() {
		return jscList;
	}

	public static ResourceBundle getRes(){
		return res;
	}

	public boolean isApplet() {
		return isApplet;
	}
	public int getCurController() {
		return curController;
	}
	/**
	 * Once a local ServerMap has been chosen, its hostname wins over the raw localHostName.
	 * saveConfigFile writes the result as the LocalHost line.
	 */
	public String getLocalHostName() {	
		return localServerMap != null ?	localServerMap.hostname() : localHostName;
	}
	/**
	 * Same rule for the port: the local ServerMap's sport, otherwise localPort, which starts at
	 * defPort.
	 */
	private int getLocalPort() {
		return localServerMap != null ? localServerMap.sport() : localPort;
	}
	public Component getParentComponent(){
		return parent;
	}
	public ImageIcon getLocalIcon(){
		return localIcon;
	}

	public ImageIcon getServerLocalIcon(){
		return serverConnectedIcon;
	}

	public ImageIcon getServerRemoteIcon(){
		return serverConnectedIcon;
	}

	public ImageIcon  getControllerLocalIcon(){
		return controllerLocalIcon;
	}

	public ImageIcon  getControllerRemoteIcon(){
		return controllerConnectedIcon;
	}

	public ImageIcon getServerIcon(){
		return serverIcon;
	}

	public ImageIcon getServerAdminIcon(){
		return serverAdminIcon;
	}

	public ImageIcon getBtnCloseIcon(){
		return btnCloseIcon;
	}

	public Collator getCollator(){
		return collate;
	}

	public boolean writeToConsole() {
		return this.writeToConsole;
	}

	/**
	 * Leaves every field at its default and does not call init, so the object has no panels or
	 * actions until init runs.
	 */
	public DominoConsole(){
	}

	/**
	 * Applet path: the applet is also the parent component. init is not called here, so the
	 * applet's parameter setters can store values that init then reads.
	 */
	public DominoConsole(DominoConsoleApplet applet_){
		this.applet = applet_;
		this.parent = applet_;
		this.isApplet = true;
	}

	/**
	 * Standalone path. Each argument is name=value with a case-insensitive name; hostname, port,
	 * login and password are recognised, and anything else or any argument without '=' is ignored.
	 * For example "port=2051" sets portnum to 2051, while "port=abc" throws NumberFormatException
	 * from Integer.valueOf. The constructor then calls init and tryConnect.
	 */
	public DominoConsole(String arg[]){
		frame = frame;
		parent = frame;
		// Let the group dialog reach this console
		GroupDialog.dc = this;

		for( int j=0; j<arg.length; j++){
			// indexOf finds the first '=', so a value may itself contain '=': "password=a=b" gives
			// the value "a=b".
			int pos = arg[j].indexOf( '=' );
			if( pos != -1 ){
				String strField = arg[j].substring( 0, pos );
				String strValue = arg[j].substring( pos + 1 );
				if (strField.equalsIgnoreCase( "hostname" ) )
					hostname = strValue != null ?strValue:null;
				else if (strField.equalsIgnoreCase( "port" ) )
					portnum = strValue != null ? Integer.valueOf( strValue ).intValue() : defPort;
				else if (strField.equalsIgnoreCase( "login" ) )
					usrname = strValue != null ?strValue:null;
				else if (strField.equalsIgnoreCase( "password" ) )
					usrpwd = strValue != null ?strValue:null;
			}
		}

		isApplet = false;
		// A non-empty hostname means a connection was asked for on the command line, which changes
		// the default panel layout in init.
		if (hostname != null && hostname.length() >
		0)
			startedByServer = true;
		init();
		// Runs after init, so the connect thread starts with the full UI already built.
		tryConnect();
	}

	/**
	 * Creates the shared static frame. The getPixelSize result is discarded; the call touches the
	 * default toolkit so that a JVM or display failure is thrown here, reported through
	 * reportJVMProblem, and turned into a null return that main checks.
	 */
	public static JFrame createFrame(){
		try{
			frame = new JFrame("Domino Console");
			Toolkit.getDefaultToolkit().getColorModel().getPixelSize();
		}
		catch (Throwable t) {
			reportJVMProblem(t);
			return null;
		}
		return frame;
	}

	public DominoConsoleApplet getApplet(){
		return applet;
	}

	private void DebugMsg(String methodName, String msg){

		// Returns at once when debugOn is false. Otherwise it prints "method::message:" followed
		// by a short date and a long time.
		if (!debugOn)
			return;

		DateFormat dfDt = DateFormat.getDateTimeInstance( DateFormat.SHORT,DateFormat.LONG );
		System.out.println(methodName + "::"+msg + ":"+dfDt.format( new Date() ));	
	}

	public JFrame getFrame(){
		return frame;
	}

	/**
	 * Cached lazily from the frame, or from the applet when there is no frame. It stays null when
	 * neither exists. getGlassPane and getRootPane follow the same pattern.
	 */
	public Container getContentPane(){
		if (contentPane == null){
			if (getFrame() != null)
				contentPane = getFrame().getContentPane();
			else if (getApplet() != null)
				contentPane = getApplet().getContentPane();
		}
		return contentPane;
	}

	public Component getGlassPane(){
		if (glassPane == null){
			if (getFrame() != null)
				glassPane = getFrame().getGlassPane();
			else if (getApplet() != null)
				glassPane = getApplet().getGlassPane();
		}
		return glassPane;
	}

	public JRootPane getRootPane(){
		if (rootPane == null){
			if (getFrame() != null)
				rootPane = getFrame().getRootPane();
			else if (getApplet() != null)
				rootPane = getApplet().getRootPane();
		}
		return rootPane;
	}

	/**
	 * Only the standalone console puts itself into the frame. An applet adds the panel itself.
	 */
	public void showDominoConsole() {
		// see if we need to put up a frame
		if (!isApplet() &&
		getFrame() != null) {

			JFrame f = getFrame();
			f.setTitle(res.getString("defConsoleTitle"));
			Container c = f.getContentPane();
			c.add(this, java.awt.BorderLayout.CENTER);

			// Closing the window does nothing by itself. It goes through closeAndExit.
			f.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			f.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					closeAndExit();
				}
			});

			f.setSize(this.getPreferredSize());			
			// pack runs after setSize and replaces that size with the layout's preferred size,
			// which for this panel is preferedWid by preferedHt from getPreferredSize.
			f.pack();
			getFrame().show();
		}
	}

	/**
	 * Standalone: nothing happens without a hostname. setIfLocalHost returns true for any
	 * non-empty host, and that is guaranteed by the check before it, so hostname and portnum are
	 * always recorded as the local host and an empty login falls back to localAdmin/localAdmin.
	 * Applet: a missing host defaults to the code base host, and a cookie value replaces the
	 * password when both cookie fields are set.
	 */
	public void tryConnect(){
		String connectHost;
		String connectPwd;
		if (isApplet == false){
			if ( hostname == null || hostname.length()==0 )
				return;				

			if (setIfLocalHost(hostname, portnum)){
				if(usrname == null || usrname.length()==0 ) {
					usrname = "localAdmin"; usrpwd = "localAdmin";
				}
			}
			connectHost = hostname;
			connectPwd = usrpwd;
		}
		else{
			if (hostname == null && getApplet() != null)
				hostname = getApplet().getCodeBase().getHost();			
			connectHost = hostname;
			if(cookieFilename!=null && cookieValue!=null) {
				connectPwd = cookieValue ;
			}
			else {
				connectPwd = usrpwd;
			}
		}
		// connectServer starts a ConnectController thread, so this returns before the connection
		// is made.
		connectServer(connectHost, portnum, usrname, connectPwd);
	}

	public void setFilterPanel(String filterPanelFlag) {
		DebugMsg("DominoConsole", "filterpanel="+filterPanelFlag);
		if (filterPanelFlag == null ||
		filterPanelFlag.length() <= 0)
			return;

		// Boolean.valueOf returns true only for "true" in any letter case; "yes" or "1" give
		// false.
		showFilterPanel = Boolean.valueOf(filterPanelFlag).booleanValue();
		// filterAction is null before init creates it. Before init only the stored flag changes,
		// and init reads it. After init the action changes too, and the filter panel controls
		// follow it.
		if(filterAction != null)
			filterAction.setEnabled(showFilterPanel);
	}

	public void setLabelFontName(String strLabelFont) {
		DebugMsg("DominoConsole", "labelfontname="+strLabelFont);
		if (strLabelFont == null ||
		strLabelFont.length() <= 0)
			return;

		appletLabelFontName = strLabelFont;
	}

	/**
	 * Values of 0 or less are ignored. The label and console font setters only store values, and
	 * only values stored before init are used.
	 */
	public void setLabelFontSize(int nLabelFontSize) {
		DebugMsg("DominoConsole", "labelfontsize="+nLabelFontSize);
		if (nLabelFontSize <= 0)
			return;

		appletLabelFontSize = nLabelFontSize;
	}

	public void setConsoleFontName(String strConsoleFont) {
		DebugMsg("DominoConsole", "consolefontname="+strConsoleFont);
		if (strConsoleFont == null || strConsoleFont.length() <= 0)
			return;

		appletConsoleFontName = strConsoleFont;
	}

	public void setConsoleFontSize(int nConsoleFontSize) {
		DebugMsg("DominoConsole", "consolefontsize="+nConsoleFontSize);
		if (nConsoleFontSize <= 0)
			return;

		appletConsoleFontSize = nConsoleFontSize;
	}

	/**
	 * Stored for init and updateUISettings, which apply it only in applet mode.
	 */
	public void setBGColor(Color bkClr){
		appletBackground = bkClr;
		DebugMsg("DominoConsole", "BGColor="+bkClr.toString());
	}

	public void setHostname(String localhostname) {
		if (localhostname != null && localhostname.length() > 0)
			hostname = localhostname;
		DebugMsg("DominoConsole", "hostname="+hostname);
	}

  /**
   * Owner object for clipboard writes. It does nothing when another program takes the clipboard.
   */
  static class ClipboardObserver implements ClipboardOwner {

    // dummy class for setting clipboard owner

    public void lostOwnership(Clipboard clipboard, Transferable contents) {}

  }		



	/**
	 * Set the port at which the Domino server listens for a network connection.
	 * Values that are not positive are ignored.
	 */

	public void setPort(int n) {
		if (n > 0)
			portnum = n;
		DebugMsg("DominoConsole", "portnum=" + portnum);

	}

	/**
	 * Set the user address of the Console applet.
	 */
	public void setUserAddress(String useraddress) {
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
		// The event setters use actions created in init, so they must be called after init.
		// setEnabled updates every check box and menu item bound to the action, and
		// setEventFilterFlag changes the bit and saves the mask into the current server's map.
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
		// The change is queued to the event thread. The divider is moved afterwards because the
		// command area's height counts toward where the divider goes.
		makeInputPanelVisible(state);
	}

	/**
	 * Set whether output is written to the console.
	 */
	public void setConsoleOutput(String out) {
		DebugMsg("DominoConsole", "consoleout=" + out);
		// As with setFilterPanel, only a case-insensitive "true" enables output. A null or empty
		// value leaves the current setting unchanged.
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
		// Goes to the current controller through sendCommand(String), so nothing is sent while
		// curController is BADINDEX; an error is shown instead.
		sendCommand(cmd);
	}

	public void connectController() {
		tryConnect();
	}

	public boolean callAppletMethod(int func, String sarg) {
		// Returns false when there is no applet. Callers use that to show their own dialog
		// instead, so one message reaches the user whether or not an applet is present.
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
			// The ExitThread is started from the event thread and passed false, so no server is
			// skipped when disconnecting. Any exception from invokeAndWait is ignored.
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
		// The splash window is used only by the standalone console. showSplashScreen and
		// hideSplashScreen return early in applet mode the same way.
		if (isApplet())
			return;
		splashLabel = new JLabel(loadImage("AboutConsole.gif", parent));
		splashLabel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));

		splashScreen = new JWindow();
		splashScreen.getContentPane().add(splashLabel);
		splashScreen.pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window. For example, on a 1280x1024 screen a 400x300 image goes to x =
		// 640-200 = 440 and y = 512-150 = 362.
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
		splashScreen.show();
	}

	/**
	 * Remove the splashscreen window
	 * 
	 */
	private void hideSplashScreen() {
		if (isApplet())
			return;
		// The references are dropped, so showSplashScreen cannot be called again after this.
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
		// Reads the live state of the five panel actions rather than mainPanelState.
		// saveConfigFile stores the result as Window_State, and the next init reads it back.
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
		// Each flag is a single positive bit, so "> 0" is true exactly when that bit is set in
		// mainPanelState.
		if ((mainPanelState & panel) > 0)
			isOn = true;
		return isOn;
	}

	/**
	 * Step order matters: the locale must be loaded before any text is read, icons before the
	 * filter actions that use them, the config file before the look and feel and the panel
	 * actions, the panels before the display timer, and the writer thread last.
	 */
	public void init() {

		// Sets the JVM's DNS cache lifetime to 0 seconds, so every host lookup made by the
		// server-matching methods asks the resolver again.
		if (!isApplet)
			System.setProperty("sun.net.inetaddr.ttl", "0");

		createSplashScreen();
		// The splash is built now but shown later on the event thread. It is hidden by the
		// runnable queued near the end of init.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showSplashScreen();
			}
		});
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Starting size is nearly the whole screen. For a 1280x1024 screen that is 1260x954,
		// unless Window_Width or Window_Height in the config file replaces it.
		preferedWid = screenSize.width - 20;
		preferedHt = screenSize.height - 70;

		// On every resize the table selection is cleared and the vertical scroll bar is set back
		// to the value it had.
		addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized(java.awt.event.ComponentEvent evt) {
				consoleTextArea.clearSelection();
				int oldVertValue = textScrollPane.getVerticalScrollBar()
						.getValue();
				textScrollPane.getVerticalScrollBar().setValue(oldVertValue);
			}
		});

		line_separator = System.getProperty("line.separator");
		os_name = System.getProperty("os.name");
		jvm_version = System.getProperty("java.vm.version");
		// A plain string comparison of version strings: "1.3.0" against "1.2.2" is positive, so
		// the console stops, while against "1.4.2" it is negative and startup continues. On that
		// early return nothing further is built.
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

		// Large load factors such as 10.0 let these tables hold many entries per bucket before
		// they rehash. The capacities are only starting sizes.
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

		// regionMatches compares the first 7 characters ignoring case, so "Windows XP" or "windows
		// 2000" picks the Windows look and feel.
		if (os_name.regionMatches(true, 0, "Windows", 0, 7))
			curLnFName = "Windows";
		else if (os_name.equalsIgnoreCase("SunOS"))
			curLnFName = "CDE/Motif";
		else
			curLnFName = "Metal";
		curController = BADINDEX;
		maxRows = 1000;
		// Loads res. Every res.getString call below depends on this running first, and a missing
		// bundle ends the process.
		setCurrentLocale(Locale.getDefault());
		// The resource value must be an integer, or parseInt throws and init stops. Zero or a
		// negative size falls back to 12.
		int size = Integer.parseInt(res.getString("defFontSize"));
		if (size <= 0)
			size = 12;
		String name = res.getString("defFontName");
		if ((name == null) || (name.length() == 0))
			name = "monospaced";

		// Applet parameters set before init override the bundle's label font and the console font.
		// curFSize is kept as a string like the config value.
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
		// Outside applet mode the static frame must already exist, which main ensures by calling
		// createFrame before the constructor.
		if (!isApplet)
			frame.setIconImage(consoleIcon.getImage());

		// The shared actions are created before any panel or menu, because those add property
		// listeners to them and read isEnabled when built.
		pauseAction = new PauseAction(this);
		logAction = new LogAction(this);
		customAction = new CustomAction(this);
		dominoAction = new GenericAction("domino");
		secCommandAction = new SecPasswordAction(this, false);
		consoleTextCopyAction = new CopyAction(this, "consoleText");
		controllerAction = new GenericAction("controller");

		// Runs after loadIcons, since each filter action is given one of the severity icons.
		createFilterActions();

		if (!isApplet) {
			statusWindowAction = new StatusWindowAction(this);

			statusWindow = new StatusWindow(logStatusOutput, statusWindowAction);
			statusWindow.setIconImage(consoleIcon.getImage());

			// Uses consoleTextCopyAction, so it must follow the line that creates that action.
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
			// The local host name comes from the JVM. getLocalInetAddress then resolves it to
			// localHostAddress, which the config code and isThisALocalHost compare against.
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

		// readConfigFile may replace mainPanelState entirely, set curLnFName and the font strings,
		// and fill smap, gmap and the command lists, so everything built from those comes after
		// it.
		readConfigFile();
		// The look and feel is installed before any component is built, so the panels are created
		// with its UI and the UIManager font defaults.
		setLnFByName(curLnFName);
		ServerMap m;
		// Indexes each configured server by its sname field so getServerMap can find it.
		for (int i = 0; i < smap.size(); i++) {
			m = (ServerMap) smap.elementAt(i);
			srvrList.put(m.sname, m);
		}
		FontDialog.setFont(curFName, curFStyle, curFSize);

		// Each panel action starts enabled exactly when its bit is set in the final
		// mainPanelState.
		filterAction = new FilterAction(this, isThisPanelOn(4));
		bookmarksAction = new BookmarkAction(this,
				isThisPanelOn(2));
		statusAction = new StatusAction(this, isThisPanelOn(1));
		activeServersAction = new ShowTreeAction(this, "Active",
				isThisPanelOn(8));
		allServersAction = new ShowTreeAction(this, "Domain",
				isThisPanelOn(16));

		// Standalone: tree and text split pane in the centre, menu bar at the top, bookmarks on
		// the left. An applet gets only the text panel. The application panel is built before the
		// menu bar, and building it can already create the bookmark panel and vm_dsm for each
		// domain; makeBookmarkPanel and makeMenus then return the existing objects.
		if (!isApplet) {
			add(makeApplicationPanel(), BorderLayout.CENTER);
			add(makeMenuBar(), BorderLayout.NORTH);
			add(makeBookmarkPanel(), BorderLayout.WEST);
		} else {
			add(makeTextPanel(), BorderLayout.CENTER);
		}

		// Both runnables must exist before the display timer starts, because its run hands them to
		// invokeLater.
		changeColumnWidth = new ChangeColumnWidth();
		makeLastRowVisible = new MakeLastRowVisible();

		// Runs after everything queued so far on the event thread, so the frame appears fully
		// built and the splash goes away in the same step.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showDominoConsole();
				hideSplashScreen();
				setWaitCursor();
			}
		});

		displayThread = new DisplayThread(this);
		displayThread.startTimer();
		// The writer thread starts last, once cmap and all UI state exist.
		startIOThreads();
		// Run DominoGC every 15 minutes, starting after 2 minutes
		new Timer().schedule(new DominoGC("console.gc"), ConsoleConstants.TWO_MINUTE_IN_MILS, ConsoleConstants.FIFTEEN_MINUTE_IN_MILS);
		// Puts the UI into the "not connected" state. This disables controllerAction, and through
		// its listeners every menu item and control that needs a connection.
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
		// Exact key lookup first. Only when that fails are all keys scanned with the US Collator;
		// its equals is decided by the collator's strength rather than String.equals.
		m = (ServerMap) srvrList.get(servername);
		if (m == null) { // Fall back to a collator comparison of the names
			snameList = srvrList.keys();
			while (snameList.hasMoreElements()) {
				key = (String) snameList.nextElement();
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
		// Collects servers whose name is also their host name. It returns null rather than an
		// empty array when there are none, so callers must check for null.
		Vector serverMaps = new Vector(5, 3);
		Enumeration maps = smap.elements();
		ServerMap map = null;
		while (maps.hasMoreElements()) {
			map = (ServerMap) maps.nextElement();
			if (map.sname().equals(map.hostname()))
				serverMaps.add(map);
		}
		if (serverMaps.size() == 0)
			return null;
		else
			return serverMaps.toArray();
	}

	/**
	 * Get the ServerMap with hostname and port number.
	 */
	public Object[] getServerMapByHostname(String hostname, int port) {
		// Both sides are compared as resolved IP strings plus port. A name that does not resolve
		// returns null at once. A stored map whose host does not resolve is skipped. Each call
		// performs one lookup per known server.
		Vector serverMaps = new Vector(3, 3);
		Enumeration maps = smap.elements();
		ServerMap map = null;
		String hname = null;

		try {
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
				// A match needs the same address and the same port, so two servers on one host
				// with different ports stay apart.
				if (server.equals(hname) && map.sport() == port)
					serverMaps.add(map);
			}
		}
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
		// Only res is reloaded. Text already shown in menus and labels keeps its old language
		// until it is rebuilt.
		currentLocale = locale;

		try {
			res = ResourceBundle.getBundle("lotus.domino.console.DomConsole",
					currentLocale);
		} catch (MissingResourceException exc) {
			// The console cannot run without its resource bundle, so exit.
			exc.printStackTrace();
			// Ends the JVM with status 1. The text keys are needed everywhere, so no fallback
			// bundle is tried.
			System.exit(1);
		}
	}

	/*
	 * Swing panel for the console that builds the menus, applies the chosen font and look and feel,
	 * and keeps the command area sizes in step with them.
	 */
    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public void changeFont()
    //---------------------------------------------------------------------
    {
        int rowHeight;

        setWaitCursorOn(true);

        // Table rows are the font size plus 4 pixels, for example 16 pixels for a 12-point font.
        // makeTextScrollPane uses the same rule.
        rowHeight = FontDialog.getCurFont().getSize() + 4;

        cmdField.setFont(FontDialog.getCurFont());
        secPassword.setFont(FontDialog.getCurFont());

        // A new font changes the command row's minimum height, so both stored heights and the
        // combo panel minimum are measured again before the divider is moved.
        this.commandPanelHt = commandPanel.getMinimumSize().height;
        this.comboPanelHt = this.commandPanelHt + this.filterPanel.getMinimumSize().height;
        this.comboPanel.setMinimumSize(this.commandPanel.getMinimumSize());
        cmdField.repaint();
        secPassword.repaint();

        setTextSplitPaneDivider();


        // Only the standalone console has tree panels and the server information labels to
        // restyle. Every domain panel is updated, shown or not.
        if (!isApplet) {
            activeServerTreePanel.setTreeFont(FontDialog.getCurFont());

            for (Enumeration e = domainList.elements() ; e.hasMoreElements() ;) {
                ((ServerTreePanel)e.nextElement()).setTreeFont(FontDialog.getCurFont());
            }

            userValLabel.setFont(FontDialog.getCurFont());
            userValLabel.repaint();
            platValLabel.setFont(FontDialog.getCurFont());
            platValLabel.repaint();
            srvrValLabel.setFont(FontDialog.getCurFont());
            srvrValLabel.repaint();
        }

        consoleTextArea.setFont(FontDialog.getCurFont());
        // The shown controller's model measures line widths with font metrics, so it gets the new
        // row height and metrics. The width and scroll runnables are then queued to refit the
        // column.
        if (curController != BADINDEX) {
            ControllerInfo curci = ((ControllerInfo) jscList.elementAt(curController));
            if (curci.tblm() != null) {
                curci.tblm().setRowHt(rowHeight);
                curci.tblm().setFontMetrics(consoleTextArea.getFontMetrics(consoleTextArea.getFont()));
            }
            SwingUtilities.invokeLater(changeColumnWidth);
            SwingUtilities.invokeLater(makeLastRowVisible);
        }
        consoleTextArea.setRowHeight(rowHeight);
        consoleTextArea.repaint();

        // Turns off the wait cursor turned on at the start. Both calls are queued to the event
        // thread, so they take effect in order.
        setWaitCursorOn(false);
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private void setLnFByName(String lnfname)
    //---------------------------------------------------------------------
    {
        UIManager.LookAndFeelInfo infos[];
        int                       looper;
        int                       defIndex;


        infos = UIManager.getInstalledLookAndFeels();

        defIndex = 0;
        // Stops at the first installed look and feel whose name matches lnfname, ignoring case.
        // While searching it remembers the index of "Metal".
        for (looper = 0 ; looper < infos.length ; looper++) {
            if (lnfname.equalsIgnoreCase(infos[looper].getName())) {
                break;
            }
            if (infos[looper].getName().equalsIgnoreCase("Metal")) {
                defIndex = looper;
            }
        }
        // No match: use Metal if it was seen before the end, otherwise index 0. For example
        // "CDE/Motif" on a JVM without Motif gives Metal.
        if (looper == infos.length) {
            looper = defIndex;
        }

        setLnFByClassName(infos[looper].getClassName());
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private void updateUISettings()
    //---------------------------------------------------------------------
    {
        // Runs after every successful look-and-feel change, from setLnFByClassName, so the default
        // font, the button margins and the divider size are set again for the new look and feel.
        UIManager.put("Button.margin",
            new Insets(2, 14, 2, 14));

        UIManager.put("ButtonUIResource.outerBorder",
            new EmptyBorder(1, 1, 1, 1));

        UIManager.put("MenuBar.font", defFont);
        UIManager.put("Menu.font", defFont);
        UIManager.put("MenuItem.font", defFont);
        UIManager.put("PopupMenu.font", defFont);
        UIManager.put("OptionPane.font", defFont);
        UIManager.put("RadioButtonMenuItem.font", defFont);
        UIManager.put("CheckBoxMenuItem.font", defFont);
        UIManager.put("Label.font", defFont);
        UIManager.put("Button.font", defFont);
        UIManager.put("CheckBox.font", defFont);
        UIManager.put("RadioButton.font", defFont);
        UIManager.put("ToolTip.font", defFont);

        // Compares the name stored by setLnFByClassName, so the divider size follows the look and
        // feel actually installed.
        if (curLnFName.equalsIgnoreCase("CDE/Motif")) {
            UIManager.put("SplitPane.dividerSize", defMotifLnFDividerSize);
        } else {
            UIManager.put("SplitPane.dividerSize", defOtherLnFDivierSize);
        }


        // The applet background colour is applied only in applet mode, to buttons, scroll bars,
        // panels, scroll panes and split panes.
        if ((isApplet) && (appletBackground != null)) {
            UIManager.put("Button.background", appletBackground);
            UIManager.put("ScrollBar.background", appletBackground);
            UIManager.put("ScrollBar.thumb", appletBackground);

            UIManager.put("Panel.background", appletBackground);
            UIManager.put("ScrollPane.background", appletBackground);
            UIManager.put("SplitPane.background", appletBackground);

        }

    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public void setLnFByClassName(String lnfname)
    //---------------------------------------------------------------------
    {
        try {
            UIManager.setLookAndFeel(lnfname);


            // curLnFName changes only when setLookAndFeel succeeds. On any of the four failures
            // the old look and feel and its name stay, and the error is printed.
            curLnFName = UIManager.getLookAndFeel().getName();

            updateUISettings();

        } catch (ClassNotFoundException ex) {
            System.err.println("setLookAndFeel: " + ex.getMessage());
        } catch (InstantiationException ex) {
            System.err.println("setLookAndFeel: " + ex.getMessage());
        } catch (IllegalAccessException ex) {
            System.err.println("setLookAndFeel: " + ex.getMessage());
        } catch (UnsupportedLookAndFeelException ex) {
            System.err.println("setLookAndFeel: " + ex.getMessage());
        }
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public void updateLookAndFeel(String lnfClassName)
    //---------------------------------------------------------------------
    {
        setLnFByClassName(lnfClassName);

        // Detached panels, such as domain trees not currently in the split pane, are not reached
        // through this panel, so each is updated separately.
        SwingUtilities.updateComponentTreeUI(this);
        SwingUtilities.updateComponentTreeUI(activeServerTreePanel);
        for (Enumeration e = domainList.elements() ; e.hasMoreElements() ;) {
            SwingUtilities.updateComponentTreeUI((ServerTreePanel)e.nextElement());
        }
        // The new look and feel changes the minimum sizes, so the heights and the divider are
        // recomputed as in changeFont.
        this.commandPanelHt = this.commandPanel.getMinimumSize().height;
        this.comboPanelHt = this.commandPanelHt + this.filterPanel.getMinimumSize().height;
        this.comboPanel.setMinimumSize(this.commandPanel.getMinimumSize());
        setTextSplitPaneDivider();
        cmdField.requestFocus();
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public void buildLAFMenu(JMenu jm)
    //---------------------------------------------------------------------
    {
        JRadioButtonMenuItem       jmi;
        ButtonGroup                bg;
        UIManager.LookAndFeelInfo  infos[];
        int                        looper;
        final boolean              isWindows;


        bg = new ButtonGroup();

        infos = UIManager.getInstalledLookAndFeels();

		// The Windows look and feel is listed only when the OS name starts with "Windows",
		// ignoring case.
		isWindows = os_name.regionMatches(true, 0, "Windows", 0, 7);

        for (looper = 0 ; looper < infos.length ; looper++) {
            if ((isWindows) || (!infos[looper].getName().equalsIgnoreCase("Windows"))) {
                if (curLnFName.equalsIgnoreCase(infos[looper].getName())) {
                    break;
                }
            }
        }
        // If the current name is not among the listed ones, it is reset to "Metal" so a radio item
        // can show as selected, as long as Metal is installed.
        if (looper == infos.length) {
            curLnFName = "Metal";
        }

        for (looper = 0 ; looper < infos.length ; looper++) {
            if ((isWindows) || (!infos[looper].getName().equalsIgnoreCase("Windows"))) {
                jmi = new JRadioButtonMenuItem(infos[looper].getName());
                jmi.enableInputMethods(false);
                if (curLnFName.equalsIgnoreCase(infos[looper].getName())) {
                    bg.setSelected(jmi.getModel(), true);
                }
                // The action command carries the class name, which updateLookAndFeel passes to
                // UIManager.setLookAndFeel.
                jmi.setActionCommand(infos[looper].getClassName());
                jmi.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        String lnfName = ae.getActionCommand();
                        updateLookAndFeel(lnfName);
                    }
                });
                jm.add(jmi);
                bg.add(jmi);
            }
        }
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private JMenuItem makeMenuItem(String menuName, char accelKey, KeyStroke ks)
    //---------------------------------------------------------------------
    {
        JMenuItem jmi;

        jmi = new JMenuItem(menuName);
        jmi.enableInputMethods(false);
        // A mnemonic of 0 means "none". A null or empty keystroke leaves the item without an
        // accelerator. makeCheckBoxMenuItem and makeRadioButtonMenuItem apply the same rules.
        if (accelKey != 0) jmi.setMnemonic(accelKey);
        if ((ks != null) && (!ks.toString().equals(""))) jmi.setAccelerator(ks);

        return(jmi);
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private JCheckBoxMenuItem makeCheckBoxMenuItem(String menuName, char accelKey, KeyStroke ks, boolean state)
    //---------------------------------------------------------------------
    {
        JCheckBoxMenuItem jmi;

        jmi = new JCheckBoxMenuItem(menuName);
        jmi.enableInputMethods(false);
        if (accelKey != 0) jmi.setMnemonic(accelKey);
        if ((ks != null) && (!ks.toString().equals(""))) jmi.setAccelerator(ks);
        jmi.setSelected(state);

        return(jmi);
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private JRadioButtonMenuItem makeRadioButtonMenuItem(String menuName, char accelKey, KeyStroke ks, ButtonGroup bg)
    //---------------------------------------------------------------------
    {
        JRadioButtonMenuItem jmi;

        jmi = new JRadioButtonMenuItem(menuName);
        jmi.enableInputMethods(false);
        if (accelKey != 0) jmi.setMnemonic(accelKey);
        if ((ks != null) && (!ks.toString().equals(""))) jmi.setAccelerator(ks);

        // Adding the item to the group makes its items mutually exclusive.
        bg.add(jmi);

        return(jmi);
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public void makeMenus()
    //---------------------------------------------------------------------
    {
        // Builds only the menus and submenus, once. addDomainMenuItem may call this before
        // makeMenuBar in order to reach vm_dsm, and makeMenuBar then reuses what exists.
        if (mb != null) return;

        mb  = new JMenuBar();
        mb.enableInputMethods(false);
        mb.setBorder(BorderFactory.createLineBorder(Color.gray, 1));


        fm  = new JMenu(res.getString("mFile"));
        fm.setMnemonic(res.getString("mFileMKey").charAt(0));
        fm.enableInputMethods(false);

        em  = new JMenu(res.getString("mEdit"));
        em.setMnemonic(res.getString("mEditMKey").charAt(0));
        em.enableInputMethods(false);

        vm  = new JMenu(res.getString("mView"));
        vm.setMnemonic(res.getString("mViewMKey").charAt(0));
        vm.enableInputMethods(false);

        hm  = new JMenu(res.getString("mHelp"));
        hm.setMnemonic(res.getString("mHelpMKey").charAt(0));
        hm.enableInputMethods(false);

        /* File Menu */
            fm_msm = new JMenu(res.getString("smShow"));
            fm_msm.setMnemonic(res.getString("smShowMKey").charAt(0));
            fm_msm.enableInputMethods(false);

        /* View Menu */
            vm_lsm = new JMenu(res.getString("smLookAndFeel"));
            vm_lsm.setMnemonic(res.getString("smLookAndFeelMKey").charAt(0));
            vm_lsm.enableInputMethods(false);
            vm_msm = new JMenu(res.getString("smShowMessages"));
            vm_msm.setMnemonic(res.getString("smShowMessagesMKey").charAt(0));
            vm_msm.enableInputMethods(false);
            vm_esm = new JMenu(res.getString("smEvents"));
            vm_esm.setMnemonic(res.getString("smEventsMKey").charAt(0));
            vm_dsm = new JMenu(res.getString("smDomain"));
            // vm_dsm receives one check box per domain from addDomainMenuItem, and the listener in
            // makeMenuBar keeps the selected one in line with allServersAction.
            vm_dsm.setMnemonic(res.getString("smDomainMKey").charAt(0));
    }

/**
 * Fills the menus and adds them to the bar. Each item's enabled or selected state starts from the
 * actions' current values and is then tracked through property listeners on controllerAction,
 * dominoAction and the panel actions.
 */
public   JMenuBar  makeMenuBar(){
	makeMenus();
	/////////////////////////////   FILE MENU///////////////////////////////
  JMenuItem 	  item;
  KeyStroke 	  acckey ;

	// Accelerator and mnemonic letters come from the first character of resource strings, so
	// translations can move them.
	acckey  = KeyStroke.getKeyStroke(res.getString("miConnectAKey").charAt(0), KeyEvent.CTRL_MASK);
	item = makeMenuItem(res.getString("miConnect"), res.getString("miConnectMKey").charAt(0), acckey);
	item.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						// A null literal picks the ServerMap overload of showSelectedServer, which
						// connects to localHostName on defPort with no user or password.
						showSelectedServer(null);
          }
      });

	acckey = null;
	final JMenuItem disconnect = makeMenuItem(res.getString("miDisconnect"), res.getString("miDisconnectMKey").charAt(0), acckey);
	disconnect.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						String   selection = null;
						// Needs at least one known server and a current controller. Otherwise an
						// error dialog reports that no connection is active.
						if ((smap.size() != 0) && (curController != BADINDEX)) {
							Enumeration en = smap.elements();
							String[] cserverlist = null;
							int nserver = 0;
							Vector listt = new Vector();
							ServerMap mp;
							while(en.hasMoreElements()) {
								mp = (ServerMap)en.nextElement();
								if (mp.active())
									listt.add(mp.sname());
							}
							if (listt.size() > 0) {
								// Active server names are sorted with the collator, and the first
								// one is offered as the default choice.
								Collections.sort(listt, collate);
								cserverlist = new String[listt.size()];
								listt.copyInto(cserverlist);

								selection = (String)PasswordDialog.showInputDialog(parent, res.getString("msgPlsChoseServer"), res.getString("msgDisconnect"),
									cserverlist[0], cserverlist);

								if (selection != null) {
									// force is false, so a "#disconnect" command is queued for the
									// chosen server and its UI is cleaned up at once.
									disconnectServer(selection, false);
								}
							}
						} else{

							PasswordDialog.showMessageDialog(parent, res.getString("msgNoActiveConnects"), res.getString("msgError"), 1,-1);
						}
          }
    });
	// Disconnect is usable only while controllerAction is enabled, that is while a connection is
	// shown.
	disconnect.setEnabled(controllerAction.isEnabled());
	controllerAction.addPropertyChangeListener(new PropertyChangeListener(){
		public void propertyChange(PropertyChangeEvent evt){
			if(evt.getPropertyName().equals("enabled"))
				disconnect.setEnabled(controllerAction.isEnabled());
		}
	});
	acckey  = KeyStroke.getKeyStroke(res.getString("miExitAKey").charAt(0), KeyEvent.ALT_MASK);
	JMenuItem miExit = makeMenuItem(res.getString("miExit"), res.getString("miExitMKey").charAt(0), acckey);
  miExit.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						closeAndExit();
          }
      });

	JMenuItem miShowUsers = makeMenuItem(res.getString("miShowUsers"), res.getString("miShowUsersMKey").charAt(0), null);
  miShowUsers.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						// Commands starting with '#' are the ones actionSend routes to the
						// controller.
						sendCommand("#show users");
          }
      });
	fm_msm.add(miShowUsers);


	final JMenuItem	miShowProcs = makeMenuItem(res.getString("miShowProcs"), res.getString("miShowProcsMKey").charAt(0), null);
  miShowProcs.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						sendCommand("#show processes");
          }
      });

	// Show Processes depends on dominoAction, so it is enabled only while the shown server runs
	// Domino.
	miShowProcs.setEnabled(dominoAction.isEnabled());
	fm_msm.add(miShowProcs);
	fm_msm.setEnabled(controllerAction.isEnabled());

	final JMenuItem miBroadcast = makeMenuItem(res.getString("miBroadcast"), res.getString("miBroadcastMKey").charAt(0), null);
  miBroadcast.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						sendBroadcastMessage();
          }
      });
	miBroadcast.setEnabled(controllerAction.isEnabled());

  // The check box shows logAction's enabled state, which is the shown controller's local logging
  // state as set by switchServer.
  final JCheckBoxMenuItem miEnableLog = makeCheckBoxMenuItem(res.getString("miClientLogging"), res.getString("miClientLoggingMKey").charAt(0), null, false);
	miEnableLog.addActionListener(logAction);
	logAction.addPropertyChangeListener(new PropertyChangeListener(){
		public void propertyChange(PropertyChangeEvent evt){
			if(evt.getPropertyName().equals("enabled"))
				miEnableLog.setSelected(logAction.isEnabled());
		}
	});
	miEnableLog.setEnabled(controllerAction.isEnabled());


	final JMenuItem miStartDomino = makeMenuItem(res.getString("miStartDomino"), res.getString("miStartDominoMKey").charAt(0), null);
  miStartDomino.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						sendCommand("#start domino");
          }
      });
	miStartDomino.setEnabled(controllerAction.isEnabled());

	final JMenuItem miStopDomino = makeMenuItem(res.getString("miStopDomino"), res.getString("miStopDominoMKey").charAt(0), null);
  miStopDomino.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						String	msg;
						MultilineLabel	mLabel;

						// The prompt names the current controller, or shows an empty name when
						// none is selected.
						Object[]	args = {
							(curController != BADINDEX) ? ((ControllerInfo)jscList.elementAt(curController)).sname : ""};

							msg = MessageFormat.format(res.getString("msgConfirmStopDomino"), args);

							mLabel = new MultilineLabel(msg, FontDialog.getCurFont());
							// The command is sent only when the confirmation dialog returns 0.
							if (PasswordDialog.showMessageDialog(parent, mLabel, res.getString("msgReConfirm"), 3, 0) == 0)
								sendCommand("quit");

          }
      });
	miStopDomino.setEnabled(dominoAction.isEnabled());

	final JMenuItem miKillDomino = makeMenuItem(res.getString("miKillDomino"), res.getString("miKillDominoMKey").charAt(0), null);
  miKillDomino.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						String		msg;
						MultilineLabel	mLabel;
						Object[]	args = {
							(curController != BADINDEX) ? ((ControllerInfo)jscList.elementAt(curController)).sname : ""};

							msg = MessageFormat.format(res.getString("msgConfirmKillDomino"), args);

							mLabel = new MultilineLabel(msg, FontDialog.getCurFont());
							if (PasswordDialog.showMessageDialog(parent, mLabel, res.getString("msgReConfirm"), 3, 0) == 0)
								sendCommand("#kill domino");

          }
      });
	miKillDomino.setEnabled(controllerAction.isEnabled());

	final JMenuItem miRefreshSrvrs = makeMenuItem(res.getString("miRefreshServers"), res.getString("miRefreshServersMKey").charAt(0), null);
  miRefreshSrvrs.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						// The wait cursor turned on here is not turned off in this handler.
						setWaitCursorOn(true);
						sendCommand("#refresh servers");
          }
      });
	miRefreshSrvrs.setEnabled(controllerAction.isEnabled());

	final JMenuItem miControllerQuit = makeMenuItem(res.getString("miControllerQuit"), res.getString("miControllerQuitMKey").charAt(0), null);
  miControllerQuit.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						String[]	servers = { (curController != BADINDEX) ? ((ControllerInfo)jscList.elementAt(curController)).sname : "" };

						MultilineLabel label = new MultilineLabel(MessageFormat.format(res.getString("msgConfirmControllerExit"), servers), FontDialog.getCurFont());
						if (PasswordDialog.showMessageDialog(parent, label, res.getString("msgReConfirm"), 3, 0) == 0)
							sendCommand("#quit");

          }
      });
	miControllerQuit.setEnabled(controllerAction.isEnabled());

	// While Domino runs, Start is disabled and Stop and Show Processes are enabled, and the other
	// way round when it does not.
	dominoAction.addPropertyChangeListener(new PropertyChangeListener(){
	  public void propertyChange (PropertyChangeEvent evt){
		 	if (evt.getPropertyName().equals("enabled")) {
			  boolean dstate = dominoAction.isEnabled();
			  miStartDomino.setEnabled(!dstate);
			  miStopDomino.setEnabled(dstate);
			  miShowProcs.setEnabled(dstate);
		 	}
	  }
	});

	// Enables or disables the connection-dependent File menu items together. This listener also
	// sets Start Domino, alongside the dominoAction listener above.
	controllerAction.addPropertyChangeListener(new PropertyChangeListener(){
	  public void propertyChange (PropertyChangeEvent evt){
		 	if (evt.getPropertyName().equals("enabled")) {
			  boolean dstate = controllerAction.isEnabled();
			  fm_msm.setEnabled(dstate);
			  miBroadcast.setEnabled(dstate);
			  miEnableLog.setEnabled(dstate);
			  miStartDomino.setEnabled(dstate);
			  miKillDomino.setEnabled(dstate);
			  miRefreshSrvrs.setEnabled(dstate);
			  miControllerQuit.setEnabled(dstate);
		 	}
	  }
	});

	fm.add(item);
  fm.add(disconnect);
	fm.addSeparator();
  fm.add(fm_msm);
  fm.add(miBroadcast);
	fm.addSeparator();
  fm.add(miEnableLog);
	fm.addSeparator();
  fm.add(miStartDomino);
  fm.add(miStopDomino);
  fm.add(miKillDomino);
  fm.add(miControllerQuit);
  fm.add(miRefreshSrvrs);
	fm.addSeparator();
	fm.add(miExit);

	///////////////////////////////EDIT MENU///////////////////////////////
	///////////////////////////////EDIT MENU///////////////////////////////

  acckey  = KeyStroke.getKeyStroke(res.getString("miCopyAKey").charAt(0), KeyEvent.CTRL_MASK);
	JMenuItem miCopy =  makeMenuItem(res.getString("miCopy"), res.getString("miCopyMKey").charAt(0), acckey);
  miCopy.addActionListener(consoleTextCopyAction);

	acckey  = KeyStroke.getKeyStroke(res.getString("miColorAKey").charAt(0), KeyEvent.CTRL_MASK);
	JMenuItem miColor = makeMenuItem(res.getString("miColor"), res.getString("miColorMKey").charAt(0), acckey);
  miColor.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						int rc;
						// The table is repainted only when the colour dialog returns 0.
						rc = MsgColorDialog.show(parent);
						if (rc == 0) {
							consoleTextArea.repaint();
						}
          }
      });

	acckey  = KeyStroke.getKeyStroke(res.getString("miFontAKey").charAt(0), KeyEvent.CTRL_MASK|KeyEvent.SHIFT_MASK);
	JMenuItem miFont = makeMenuItem(res.getString("miFont"), res.getString("miFontMKey").charAt(0), acckey);
  miFont.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						int rc;
						// A return of 0 from the font dialog applies the chosen font through
						// changeFont.
						rc = FontDialog.show(parent);
						if (rc == 0) {
							changeFont();
						}
          }
      });
  acckey  = KeyStroke.getKeyStroke(res.getString("miGroupsAKey").charAt(0), KeyEvent.CTRL_MASK);
	JMenuItem miGroups = makeMenuItem(res.getString("miGroups"), res.getString("miGroupsMKey").charAt(0), acckey);
  miGroups.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						// The group dialog edits srvrList and grpsList directly.
						GroupDialog.showGroupDialog(parent, srvrList, grpsList, GroupDialog.EDIT_GRP_MODE, null);
          }
      });


	JMenuItem miPeriodic = makeMenuItem(res.getString("miPeriodic"), res.getString("miPeriodicMKey").charAt(0), null);
 	// thisClass is just this, captured for the anonymous listeners below.
 	final DominoConsole 	thisClass;
	thisClass = this;
  miPeriodic.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						PeriodicCmdDialog.showDialog(thisClass,pcmdList);
          }
      });

	JMenuItem miCustom = makeMenuItem(res.getString("miCustom"), res.getString("miCustomMKey").charAt(0), null);
	miCustom.addActionListener(customAction);

	item = makeMenuItem(res.getString("miLocale"), res.getString("miLocaleMKey").charAt(0), null);
  item.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
          }
      });

	final JMenuItem miConAccess = makeMenuItem(res.getString("miRestrictAdmin"), res.getString("miRestrictAdminMKey").charAt(0), null);
  miConAccess.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						// Each use starts a new RestrictUser thread for the current controller.
						// updateAdminInfo later passes it the password it waits for.
						restrictAdminThread = new RestrictUser(thisClass, curController);
						restrictAdminThread.start();
          }
      });
		miConAccess.setEnabled(controllerAction.isEnabled());
		controllerAction.addPropertyChangeListener(new PropertyChangeListener(){
		  public void propertyChange (PropertyChangeEvent evt){
			 	if (evt.getPropertyName().equals("enabled")) {
				  miConAccess.setEnabled(controllerAction.isEnabled());
			 	}
		  }
		});

	final JMenuItem miLocallog = makeMenuItem(res.getString("miShowLogging"), res.getString("miShowLoggingMKey").charAt(0), null);
  	miLocallog.setEnabled(controllerAction.isEnabled());
  	miLocallog.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						// The dialog gets the opposite of the current local logging state.
						showLocalLoggingInfo(!logAction.isEnabled());
          }
      });

	controllerAction.addPropertyChangeListener(new PropertyChangeListener(){
		public void propertyChange (PropertyChangeEvent evt){
			if (evt.getPropertyName().equals("enabled")) {
				miLocallog.setEnabled(controllerAction.isEnabled());
			}
		}
	});

	em.add(miCopy);
  em.addSeparator();
	em.add(miPeriodic);
  em.add(miCustom);
  em.addSeparator();
  em.add(miGroups);
  em.add(miColor);
  em.add(miFont);
  em.addSeparator();
  em.add(miConAccess);
  em.add(miLocallog);

	///////////////////////////////VIEW MENU///////////////////////////////
	///////////////////////////////VIEW MENU///////////////////////////////
	final JCheckBoxMenuItem shFilter, shStatus,shBookmarks, shActive,shSecPassword, shConsoleStatus;

	// Each View check box triggers its panel action, and its selection follows the action's
	// enabled property, so the menu, buttons and panels stay in step whichever control was used.
	acckey  = KeyStroke.getKeyStroke(res.getString("miShowFilterPanelAKey").charAt(0), KeyEvent.CTRL_MASK);
  shFilter = makeCheckBoxMenuItem(res.getString("miShowFilterPanel"), res.getString("miShowFilterPanelMKey").charAt(0), acckey, filterAction.isEnabled());
  shFilter.addActionListener(filterAction);
  filterAction.addPropertyChangeListener(new PropertyChangeListener(){
    public void propertyChange (PropertyChangeEvent evt){
      if (evt.getPropertyName().equals("enabled"))
	 	    shFilter.setSelected(filterAction.isEnabled());
    }
  });
	acckey  = KeyStroke.getKeyStroke(res.getString("miShowActiveServersAKey").charAt(0), KeyEvent.CTRL_MASK);
  shActive = makeCheckBoxMenuItem(res.getString("miShowActiveServers"), res.getString("miShowActiveServersMKey").charAt(0), acckey, activeServersAction.isEnabled());
  shActive.addActionListener(activeServersAction);
  activeServersAction.addPropertyChangeListener(new PropertyChangeListener(){
    public void propertyChange (PropertyChangeEvent evt){
      if (evt.getPropertyName().equals("enabled"))
	 	  	shActive.setSelected(activeServersAction.isEnabled());
    }
  });
	acckey  = KeyStroke.getKeyStroke(res.getString("miShowBookmarksAKey").charAt(0), KeyEvent.CTRL_MASK);
  shBookmarks = makeCheckBoxMenuItem(res.getString("miShowBookmarks"), res.getString("miShowBookmarksMKey").charAt(0), acckey, bookmarksAction.isEnabled());
  shBookmarks.addActionListener(bookmarksAction);
  bookmarksAction.addPropertyChangeListener(new PropertyChangeListener(){
    public void propertyChange (PropertyChangeEvent evt){
      if (evt.getPropertyName().equals("enabled"))
	 	  	shBookmarks.setSelected(bookmarksAction.isEnabled());
    }
  });
	acckey  = KeyStroke.getKeyStroke(res.getString("miShowStatusAKey").charAt(0), KeyEvent.CTRL_MASK);
  shStatus = makeCheckBoxMenuItem(res.getString("miShowStatus"), res.getString("miShowStatusMKey").charAt(0), acckey, statusAction.isEnabled());
  shStatus.addActionListener(statusAction);
  statusAction.addPropertyChangeListener(new PropertyChangeListener(){
    public void propertyChange (PropertyChangeEvent evt){
      if (evt.getPropertyName().equals("enabled"))
	 	  	shStatus.setSelected(statusAction.isEnabled());
    }
  });

	acckey  = KeyStroke.getKeyStroke(res.getString("miShowConsoleOutputAKey").charAt(0), KeyEvent.CTRL_MASK);
  shConsoleStatus = makeCheckBoxMenuItem(res.getString("miShowConsoleOutput"), res.getString("miShowConsoleOutputMKey").charAt(0), acckey, statusWindowAction.isEnabled());
  shConsoleStatus.addActionListener(statusWindowAction);
  statusWindowAction.addPropertyChangeListener(new PropertyChangeListener(){
    public void propertyChange (PropertyChangeEvent evt){
      if (evt.getPropertyName().equals("enabled"))
	 	  	shConsoleStatus.setSelected(statusWindowAction.isEnabled());
    }
  });

	acckey  = KeyStroke.getKeyStroke(res.getString("miShowSecPasswordAKey").charAt(0), KeyEvent.CTRL_MASK);
  shSecPassword = makeCheckBoxMenuItem(res.getString("miShowSecPassword"), res.getString("miShowSecPasswordMKey").charAt(0), acckey, secCommandAction.isEnabled());
  shSecPassword.addActionListener(secCommandAction);
  secCommandAction.addPropertyChangeListener(new PropertyChangeListener(){
    public void propertyChange (PropertyChangeEvent evt){
      if (evt.getPropertyName().equals("enabled"))
	 	  	shSecPassword.setSelected(secCommandAction.isEnabled());
    }
  });

  // Only the item whose text equals allServersAction's domain follows the action's state. The
  // others are cleared, because the domain items are not in a ButtonGroup.
  allServersAction.addPropertyChangeListener(new PropertyChangeListener(){
    public void propertyChange (PropertyChangeEvent evt){
      if (evt.getPropertyName().equals("enabled")){
        MenuElement[] me = vm_dsm.getPopupMenu().getSubElements();
	JCheckBoxMenuItem jci=null;
        for(int i=0;i<me.length;i++){
          // The cast holds because vm_dsm receives only JCheckBoxMenuItem entries, all from
          // addDomainMenuItem.
          jci = (JCheckBoxMenuItem)me[i];
          if (jci.getText().equals(allServersAction.getDomain())) jci.setSelected(allServersAction.isEnabled());
          else jci.setSelected(false); // unselect the rest, check box items are not grouped
        }
      }
    }
  });

	vm.add(shStatus);
	vm.add(shBookmarks);
	vm.add(shFilter);
  vm.add(shSecPassword);
	vm.addSeparator();
	vm.add(shActive);
	vm.add(vm_dsm);
	vm.addSeparator();
	vm.add(shConsoleStatus);
	vm.addSeparator();
	item = makeMenuItem(res.getString("miHelpTopics"), res.getString("miHelpTopicsMKey").charAt(0), null);
  item.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						HelpListener.showHelp("Help", consoleIcon.getImage());
          }
      });

	hm.add(item);
	hm.addSeparator();
	item = makeMenuItem(res.getString("miAboutDominoConsole"), res.getString("miAboutDominoConsoleMKey").charAt(0), null);
  item.addActionListener(new AboutAction(this));

	hm.add(item);
	// The Show Messages radio items. Each starts a FilterThread with its type: 0 all messages, 1
	// process name, 2 process id.
	bgm = new ButtonGroup();

	JRadioButtonMenuItem rbmi;
	rbmi = makeRadioButtonMenuItem(res.getString("miShowAllMessages"), res.getString("miShowAllMessagesMKey").charAt(0), null, bgm);
  rbmi.setActionCommand("All");
	bgm.setSelected(rbmi.getModel(), true);

  rbmi.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						// A new FilterThread is created on each selection, and filterThread is
						// replaced by it.
						filterThread = new FilterThread(DominoConsole.this, thisClass, 0);
						filterThread.start();
          }
      });
	vm_msm.add(rbmi);
	rbmi = makeRadioButtonMenuItem(res.getString("miShowProcessName"), res.getString("miShowProcessNameMKey").charAt(0), null, bgm);
  rbmi.setActionCommand("Name");
  rbmi.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						filterThread = new FilterThread(DominoConsole.this, thisClass, 1);
						filterThread.start();
          }
      });
	vm_msm.add(rbmi);
	rbmi = makeRadioButtonMenuItem(res.getString("miShowProcessPid"), res.getString("miShowProcessPidMKey").charAt(0), null, bgm);
  rbmi.setActionCommand("Pid");
  rbmi.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						filterThread = new FilterThread(DominoConsole.this, thisClass, 2);
						filterThread.start();
          }
      });
	vm_msm.add(rbmi);
	vm_msm.setEnabled(dominoAction.isEnabled());

	PropertyChangeListener pcl14 = new PropertyChangeListener(){
	  public void propertyChange (PropertyChangeEvent evt){
		 if (evt.getPropertyName().equals("enabled")) {
			// Show Messages needs both a controller and a running Domino server. Events needs only
			// the controller.
			vm_msm.setEnabled(dominoAction.isEnabled() && controllerAction.isEnabled());
			vm_esm.setEnabled(controllerAction.isEnabled());
		 }
	  }
	};
	dominoAction.addPropertyChangeListener(pcl14);
	controllerAction.addPropertyChangeListener(pcl14);


	vm.add(vm_msm);

	buildEventsMenu(vm_esm);
	vm_esm.setEnabled(controllerAction.isEnabled());
	vm.add(vm_esm);


 	buildLAFMenu(vm_lsm);
 	vm.add(vm_lsm);

 	mb.add(fm);
 	mb.add(em);
 	mb.add(vm);
 	mb.add(hm);

	return mb;
}

    private JCheckBoxMenuItem makeFilterMenuItem(EventFilterAction action) {
        // "Name" and "MnemonicKey" are the string values of Action.NAME and Action.MNEMONIC_KEY,
        // so the action must store its mnemonic as a String.
        JCheckBoxMenuItem mi = makeCheckBoxMenuItem((String)action.getValue("Name"), ((String) action.getValue("MnemonicKey")).charAt(0), null, action.isEnabled());
        mi.setIcon((Icon)action.getValue(Action.SMALL_ICON));
        return mi;
    }

    /**
     * Adds one check box per severity filter. Each triggers its EventFilterAction and follows that
     * action's enabled state, as the filter panel check boxes do.
     */
    private void buildEventsMenu(JMenu menu) {
        JCheckBoxMenuItem shFatal = makeFilterMenuItem(fatalAction);
        shFatal.addActionListener(fatalAction);
        fatalAction.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                if (event.getPropertyName().equals("enabled")) {
                    shFatal.setSelected(fatalAction.isEnabled());
                }
            }
        });
        menu.add(shFatal);

        JCheckBoxMenuItem shFailure = makeFilterMenuItem(failureAction);
        shFailure.addActionListener(failureAction);
        failureAction.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                if (event.getPropertyName().equals("enabled")) {
                    shFailure.setSelected(failureAction.isEnabled());
                }
            }
        });
        menu.add(shFailure);

        JCheckBoxMenuItem shWarnH = makeFilterMenuItem(warningHAction);
        shWarnH.addActionListener(warningHAction);
        warningHAction.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                if (event.getPropertyName().equals("enabled")) {
                    shWarnH.setSelected(warningHAction.isEnabled());
                }
            }
        });
        menu.add(shWarnH);

        JCheckBoxMenuItem shWarnL = makeFilterMenuItem(warningLAction);
        shWarnL.addActionListener(warningLAction);
        warningLAction.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                if (event.getPropertyName().equals("enabled")) {
                    shWarnL.setSelected(warningLAction.isEnabled());
                }
            }
        });
        menu.add(shWarnL);

        JCheckBoxMenuItem shNormal = makeFilterMenuItem(normalAction);
        shNormal.addActionListener(normalAction);
        normalAction.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                if (event.getPropertyName().equals("enabled")) {
                    shNormal.setSelected(normalAction.isEnabled());
                }
            }
        });
        menu.add(shNormal);

        JCheckBoxMenuItem shUnknown = makeFilterMenuItem(unknownAction);
        shUnknown.addActionListener(unknownAction);
        unknownAction.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                if (event.getPropertyName().equals("enabled")) {
                    shUnknown.setSelected(unknownAction.isEnabled());
                }
            }
        });
        menu.add(shUnknown);
    }

    private void sendBroadcastMessage() {
        String message= (String) PasswordDialog.showInputDialog(parent, res.getString("msgBroadcast"), res.getString("msgBroadcastTitle"), null, null);
        // Cancel (null) or an empty entry sends nothing. Otherwise the controller receives
        // "#broadcast " followed by the text.
        if (message != null && message.length() > 0) {
            StringBuffer buf= new StringBuffer("#broadcast ");
            buf.append(message.toString());
            sendCommand(buf.toString());
        }
    }

    public void updateAdminInfo(String pswd) {
        // The password is delivered only while the RestrictUser thread started from the menu is
        // still running.
        if (restrictAdminThread.isAlive())
            restrictAdminThread.setStopFlag(pswd);
    }


    // load the icons used by the console
    private void loadIcons()
    {
        // Each icon is loaded from the console's class path. A missing image leaves its field
        // null, because loadImage catches the failure.
        this.pauseIcon= loadImage("ButtonPause.gif", parent);
        this.resumeIcon= loadImage("ButtonResume.gif", parent);
        this.bmarkActiveIcon= loadImage("BookmarkActive.gif", parent);
        this.bmarkRemoteIcon= loadImage("BookmarkRemote.gif", parent);
        this.bmarkDomainIcon= loadImage("BookmarkDomain.gif", parent);
        this.bmarkMRUIcon= loadImage("BookmarkMRU.gif", parent);

        this.localIcon= loadImage("IconLocal.gif", parent);
        this.remoteIcon= loadImage("IconRemote.gif", parent);

        this.sessionLocalIcon= loadImage("SessionLocal.gif", parent);
        this.sessionRemoteIcon= loadImage("SessionRemote.gif", parent);
        this.sessionControllerLocal= loadImage("SessionControllerLocal.gif", parent);
        this.SessionControllerRemote= loadImage("SessionControllerRemote.gif", parent);

        // event severity icons
        this.fatalIcon= loadImage("Fatal.gif", parent);
        this.failureIcon= loadImage("Failure.gif", parent);
        this.warningHighIcon= loadImage("WarningHigh.gif", parent);
        this.warningLowIcon= loadImage("WarningLow.gif", parent);
        this.normalIcon= loadImage("Normal.gif", parent);
        this.unknownIcon= loadImage("Unknown.gif", parent);
        this.arrowUpIcon= loadImage("ArrowUp.gif", parent);
        this.arrowDownIcon= loadImage("ArrowDown.gif", parent);
        this.controllerLocalIcon= loadImage("ControllerLocal.gif", parent);
        this.consoleIcon= loadImage("Console.gif", parent);
        this.allServersIcon= loadImage("ServerGroups.gif", parent);
        this.clustersIcon= loadImage("ServerCluster.gif", parent);
        this.networksIcon= loadImage("ServerNetworks.gif", parent);
        this.serverIcon= loadImage("Server.gif", parent);
        this.serverAdminIcon= loadImage("ServerAdmin.gif", parent);
        this.serverConnectedIcon= loadImage("ServerConnected.gif", parent);
        this.controllerConnectedIcon= loadImage("ControllerConnected.gif", parent);
        this.btnCloseIcon= loadImage("BtnClose.gif", parent);

        return;
    }


    public ImageIcon loadImage(String name, Component myComponent)
    {
        ImageIcon icon= null;

        try {
            // Images resolve under /lotus/domino/console/images/, for example "Fatal.gif" becomes
            // /lotus/domino/console/images/Fatal.gif.
            String strImageLoc="/lotus/domino/console/images/";
            StringBuffer buf= new StringBuffer();
            buf.append(name.toString());
            strImageLoc+= buf.toString();
            // The resource is resolved through the console's own class. A missing image
            // gives a null URL, ImageIcon then throws, and null is returned after the trace is
            // printed.
            java.net.URL imageURL= DominoConsole.class.getResource(strImageLoc);
            icon= new ImageIcon(imageURL);
        } catch (Exception e) {
            System.err.println("Error in reading image locally.");
            e.printStackTrace();
        }
        return icon;
    }




    //////////////////////////////////////////////////////////////////////////////////////////////// 
    //  start of code that handles local logging
    ////////////////////////////////////////////////////////////////////////////////////////////// 


    /**
     *  enable local logging for a server
     *
     *  @param enable true if local logging is to be enabled.
     */
    public void enableLocalLogging(boolean enable)
    {
        // Without a current controller there is no server to log for.
        if (curController == BADINDEX) return;


        ControllerInfo cInfo= (ControllerInfo) jscList.elementAt(curController);

        if (enable)
            startLocalLogging(cInfo);
        else
            stopLocalLogging(cInfo);
    }


    // methods that implement the local logging functionality


    /**
     *  Start local logging for this controller
     *
     *  @param cInfo ControllerInfo struct to use.
     */
    public void startLocalLogging(ControllerInfo cInfo)
    {
        if (cInfo == null) return;
        // A second start request for an active log is ignored.
        if (cInfo.llogIsOn == true) return; // log already in progress, cannot start twice

        createLocalLogger(cInfo);
        cInfo.llogger.startLogging();
        // The flag copies logAction's state rather than being set to true, so it reflects whatever
        // the action says after logging starts.
        cInfo.llogIsOn= logAction.isEnabled();
    }


    /**
     *  stop local logging for this controller
     *
     *  @param cInfo ControllerInfo struct to use.
     */
    public void stopLocalLogging(ControllerInfo cInfo)
    {
        if (cInfo == null) return;
        if (cInfo.llogIsOn == false) return;

        // Stops the logger if one exists. The flag is cleared either way.
        if (cInfo.llogger != null)
            cInfo.llogger.stopLogging();

        cInfo.llogIsOn= false;
    }

    /**
     *  create a LocalLogger object for this Controller object
     *
     *  @param cInfo ControllerInfo struct to use.
     */
    public void createLocalLogger(ControllerInfo cInfo)
    {
        // One LocalLogger per ControllerInfo, created on first use and then reused.
        if (cInfo.llogger == null) {
            ServerMap srvrMap= getServerMap(cInfo.sname());
            cInfo.llogger= new LocalLogger(srvrMap, logAction);
        }
    }


    /**
     *  show the local logging dialog for a server.
     *
     *  @param show passed on to the logger's dialog.
     */
    public void showLocalLoggingInfo(boolean show)
    {
        if (curController == BADINDEX) return;

        ControllerInfo cInfo= (ControllerInfo) jscList.elementAt(curController);
        // The logger is created if needed, so the dialog can be opened before logging was ever
        // started.
        createLocalLogger(cInfo); // create if needed for this server

        cInfo.llogger.showDialog(this, show);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////// 
    // methods that control the commands

    // A command consisting of a single # or $ switches the command mode.

    /**
     * Ends any input method composition in progress in the command field.
     **/
    final void endCmdFieldComposition() {
		// Commits any text still being composed by an input method, so getText returns what the
		// user sees.
		imInputContext = cmdField.getInputContext();
		if (imInputContext != null) {
			try {
				if (imInputContext.isCompositionEnabled()) {
					imInputContext.endComposition();
				}
			} catch (UnsupportedOperationException e) {
				// the input method does not support composition control
			}
		}
    }

    private boolean commandModeShell() {
        return (commandMode == 1);
    }

    private boolean commandModeController() {
        return (commandMode == 2);
    }

    private void switchCommandMode(int newMode) {
        // Modes outside 0 to 2 are ignored. The label always shows the prompt of the new mode.
        if ((newMode > 2) || (newMode < 0))
            return;
        commandMode= newMode;
        String newLabelString;
        if (newMode == 0)
        	newLabelString= res.getString("labelDominoCommand");
        else if (newMode == 1)
        	newLabelString= res.getString("labelShellCommand");
        else
        	newLabelString= res.getString("labelControllerCommand");
        cmdLabel.setText(newLabelString);
    }

    private String cmdFieldText() {
    	endCmdFieldComposition();
        // Side effect: when the secure password field is shown, its contents are stored in
        // strSecPassword for the command being sent.
        if (secPassword.isVisible())
            strSecPassword= String.copyValueOf(secPassword.getPassword());
        return cmdField.getText();
    }

    /**
     * A command that is only "$" or "#" changes the mode instead of being sent. Domino mode: "#"
     * gives controller, "$" gives shell. Shell mode: "$" gives Domino, "#" gives controller.
     * Controller mode: "#" gives Domino, "$" gives shell. Other text gets its mode's prefix; for
     * example "dir" in shell mode becomes "$dir". Text already starting with '$' or '#' keeps its
     * own prefix.
     */
    private void actionSend() {
        // Trimmed first, so "  #  " counts as a bare "#" and switches the mode.
        String cmdString= cmdFieldText().trim();
        // Both fields are cleared before any check, so rejected input is lost from the field.
        cmdField.setText("");
        secPassword.setText("");
        if (commandModeShell())
        {
        	// In shell and controller mode, empty input sends nothing. In Domino mode it is sent
        	// as a single space.
        	if (cmdString == null || cmdString.length() == 0)
        		return;
        	else if (cmdString.length() == 1)
        	{
                if (cmdString.charAt(0) == '$')
    		    {
                	switchCommandMode(0);
                	return;
    		    }
                else if (cmdString.charAt(0) == '#')
                {
                    switchCommandMode(2);
                    return;
                }
        	}
            if (!(cmdString.charAt(0) == '$' || cmdString.charAt(0) == '#'))
        	    cmdString= "$" + cmdString; // command will be routed to the shell
        }
        else if (commandModeController())
        {
        	if (cmdString == null || cmdString.length() == 0)
        		return;
        	else if (cmdString.length() == 1)
        	{
                if (cmdString.charAt(0) == '#')
                {
                    switchCommandMode(0);
                    return;
                }
                else if (cmdString.charAt(0) == '$')
                {
                    switchCommandMode(1);
                    return;
                }
        	}
            if (!(cmdString.charAt(0) == '#' || cmdString.charAt(0) == '$'))
            {
        	    cmdString= "#" + cmdString; // command will be routed to the controller
            }
       }
       else
       {
    	   if (cmdString.length() > 0 && (cmdString.charAt(0) == '#' || cmdString.charAt(0) == '$')  && cmdString.length() == 1)
    	   {
    		   // when the cmdString consists of just a $ or a #, the command mode is switched over from its default state.
	           if (cmdString.charAt(0) == '#')
	           {
	               switchCommandMode(2);
	               return;
	           }
	           else if (cmdString.charAt(0) == '$')
	           {
	               switchCommandMode(1);
	               return;
	           }
    	   }
    	   else if (cmdString.length() == 0)
    		   cmdString= " "; // avoids empty input in other methods called
       }

       // The limit is checked after the prefix is added, so a 255-character shell command becomes
       // 256 characters and is refused.
       if (cmdString.length() > MaxAllowedStringLength) { // single command should not be more than the max allowed string length
           String msgMaxSrvrStrLen=res.getString("msgMaxSrvrStrLen");
           if (!callAppletMethod(4, msgMaxSrvrStrLen)) 
           {
               PasswordDialog.showMessageDialog(parent, msgMaxSrvrStrLen, res.getString("miSiShowInfo"), JOptionPane.INFORMATION_MESSAGE, -1);
           }
    	   return;
       }
       else 
       {	
           // Arguments in order: text, controller, group flag, true to add the command to the
           // history, and the secure password. A non-null last argument is appended to the command
           // after a space.
           sendCommand(cmdString, curController, grpSelected, true, strSecPassword);
           strSecPassword= null;
       }
        return; // bottom of send
    }

    /** =================================================== 
     * methods that control the updating of the server tree
     */

    /** =================================================== 
     *  updates the Domino Console server tree with a Vector of servers.
     *  @param servers a Vector of servers to merge with the current list of servers being monitored
     */
    public void updateServerList(Vector servers) {

        // Merges server information received for the domain into the known maps. Each incoming map
        // is matched to an existing one by name, by unique name when the domains differ, by
        // address and port, or by the address of a server named after its host. Unmatched servers
        // are added. Matched ones are updated field by field, and their tree branches are moved
        // where needed.
        ServerMap curServer= null;
        ServerMap statusServer= null;
        ServerMap curServer1= null;


        // Computed once, before the loop. Servers added during this call are not among these
        // candidates.
        Object[] localServerMaps= getMapsWithServerNameAsHostname();
        for (int i=0; i<servers.size(); i++) {
            curServer= (ServerMap) servers.elementAt(i);

            // look up the server by name
            curServer1= getServerMap(curServer.sname());

            if (curServer1 != null) {
                // Same name but a different domain means a different server, so the unique name is
                // looked up instead.
                if (curServer.domain() != null && curServer1.domain() != null) {
                    if (!collate.equals(curServer1.domain(), curServer.domain())) // same name in another domain
                        curServer1= getServerMap(curServer.uniquename());
                }
            }

            if (curServer1 == null) { // no server map found by name
                // Host and port matching is tried only when the incoming map has a positive port.
                if (curServer.sport() > 0) {
                    Object srvrList[]= getServerMapByHostname(curServer.hostname(), curServer.sport());
                    if (srvrList != null)
                        if (srvrList.length > 0)
                            curServer1= (ServerMap) srvrList[0];
                }

                // there is still no server map. check if the curServer's host address matches
                // that of a server whose name is used as its hostname.
                if (curServer1 == null && localServerMaps != null) {
                    String curHostAddr= null;

                    // Each candidate is kept only when its host resolves to the same address as
                    // the incoming server's host. Otherwise curServer1 is reset, so it is null
                    // after the loop unless a break happened.
                    for (int k=0; k<localServerMaps.length; k++) {
                        curServer1= (ServerMap) localServerMaps[k];
                        try {
                            // get host and server address
                            InetAddress srvrAddr= InetAddress.getByName(curServer.hostname());
                            curHostAddr= srvrAddr.getHostAddress();
                            srvrAddr= InetAddress.getByName(curServer1.hostname());
                            if (srvrAddr.getHostAddress().equals(curHostAddr))
                                break;
                            curServer1= null;
                        } catch (UnknownHostException e) {
                            curServer1= null;
                            continue;
                        }
                    }
                }

            }
            if (curServer1 == null)  // no map found for the current server so add a new one
                addNewServerToTree(curServer);
            else {
                // handle the case when this server has already been added

                String oldServerName= curServer1.sname();

                // A new or different version, type or cluster first removes the server from that
                // tree branch (flags 1, 2 and 16), because updateRemoteServerTreePath places it
                // under the new value afterwards.
                if (curServer.version() != null)
                    if (curServer1.version() == null || !collate.equals(curServer1.version(), curServer.version())) {
                        // always remove the server and add to new tree-path
                        removeRemoteServerNode(oldServerName, 1);
                        curServer1.version(curServer.version());
                    }

                if (curServer.stype() != null)
                    if (curServer1.stype() == null || !collate.equals(curServer1.stype(), curServer.stype())) {
                        // always remove the server and add to new tree-path
                        removeRemoteServerNode(oldServerName, 2);
                        curServer1.stype(curServer.stype());
                    }

                if (curServer.cluster() != null)
                    if (curServer1.cluster() == null || !collate.equals(curServer1.cluster(), curServer.cluster())) {
                        // always remove the server and add to new tree-path
                        removeRemoteServerNode(oldServerName, 16);
                        curServer1.cluster(curServer.cluster());
                    }

                // if not active, check if the hostname differs from what's in the serverTree
                if (curServer.hostname() != null) {
                    if (curServer1.hostname() == null || !collate.equals(curServer1.hostname(), curServer.hostname())) {
                        // The host is replaced only for an inactive server, so a live connection
                        // keeps the host it uses.
                        if (!curServer1.active())
                            curServer1.hostname(curServer.hostname());
                    }
                }

                // The admin-server flag is always copied, while the domain is filled in only when
                // the existing map had none.
                if (curServer.adminserver() != curServer1.adminserver())
                    curServer1.adminserver(curServer.adminserver());

                if (curServer.domain() != null && curServer1.domain() == null)
                    curServer1.domain(curServer.domain());

                // On a rename the existing map is also stored under the new name, and its
                // hierarchy node (flag 4) is removed before the new name is set.
                if ( !collate.equals(curServer1.sname(), curServer.sname())) {
                    srvrList.put(curServer.sname(), curServer1);
                    removeRemoteServerNode(oldServerName, 4);
                    curServer1.sname(curServer.sname());
                }

                curServer1.title(curServer.title());

                // Remembers the updated map of the shown server, so the status bar and title can
                // be refreshed once after the loop.
                if (curController == curServer1.indx())
                    statusServer= curServer1;


                // update with new nodestate
                updateRemoteServerTreePath(curServer1);
            }


        } // for (..

        // update title bar and status name if new server info is current server
        if (statusServer != null) {
            this.updateServerStatus(statusServer);
        }
    }


    //============================================
    public void addGroup(GroupMap curGroup) {
        // Stores the group in gmap and then in grpsList. Unlike updateGroupList it builds no tree
        // nodes.
        updateGroupMap(curGroup);
        updateGroupHash(curGroup);
    }

    public GroupMap updateGroupMap(GroupMap curGroup) {
        // update gmap for this group info. gmap is a vector
        // of groups that exist. An existing group is replaced
        // only when its members have changed.
        GroupMap oldMap= null;
        newOrChanged= true;

        // Matching uses Vector.contains and indexOf, so which stored group counts as "the same" is
        // decided by GroupMap.equals.
        if (gmap.contains(curGroup)) {
            int ngroups= gmap.indexOf(curGroup);
            oldMap= (GroupMap) gmap.elementAt(ngroups);

            // An existing group is replaced only when its member list differs. Otherwise the old
            // map is kept and newOrChanged is cleared.
            if (!oldMap.getMembers().equals(curGroup.getMembers()))
                gmap.setElementAt(curGroup, ngroups);
            else {
                oldMap= null;
                newOrChanged= false;
            }
        } else
            gmap.addElement(curGroup);
        // Returns the replaced map so callers can remove its tree nodes. null means the group was
        // new or unchanged, and newOrChanged tells those two apart.
        return oldMap; // return null if this group did not previously exist or is unchanged
    }

    public void updateGroupHash(GroupMap curGroup) {
        String curName= null;
        // Server groups are keyed by the name makeDomainGrpName builds. Other groups use their
        // plain name.
        if (curGroup.isServerGroup())
            curName= curGroup.makeDomainGrpName();
        else
            curName= curGroup.groupName();

        grpsList.put(curName, curGroup);
    }


    public void updateGroupList(Vector groups) {
        GroupMap curGroup= null;
        GroupMap oldMap= null;
        while (groups.size() > 0) {
            // The caller's Vector is emptied as a side effect, one group at a time from the front.
            curGroup= (GroupMap) groups.remove(0); //get the first group and remove it from the list

            // put in vector
            oldMap= updateGroupMap(curGroup);
            // Unchanged groups are skipped, so no tree work is done for them.
            if (!newOrChanged)
                continue;
            // put in hash table
            updateGroupHash(curGroup);
            // remove old tree and map object

            if (oldMap != null) {
                // The old group's node is removed before the new members are placed.
                deleteServerGroup(oldMap);
                oldMap= null;
            }

            // add new tree and map object
            updateServerGroup(curGroup);
        }
    }


    /** 
     * shows or hides the status window, if there is one.
     */

    public void showStatusWindow(boolean show)
    {
        if (this.statusWindow != null)
            this.statusWindow.showStatus(show);
    }

    /** 
     * shows a popup menu, moving it back so that it stays on the screen.
     */

    public void showPopup(Component component, JPopupMenu popup, int x, int y) {
        // Shifts the popup left or up when the component's screen position plus the popup size
        // would leave the screen. For example, a component at x=1800 with a 200-pixel popup on a
        // 1920-wide screen gives right = 2002, so x moves from 0 to -82.
        Point point= component.getLocationOnScreen();
        Dimension popupSize= popup.getPreferredSize();
        Dimension screenSize=
        component.getToolkit().getScreenSize();

        // popup position ============================
        int popupX= x;
        int right= point.x + popupSize.width + 2;
        int popupY= y;
        int bottom= point.y + popupSize.height + 2;
        if (right > screenSize.width)
            popupX -= right - screenSize.width;
        if (bottom > screenSize.height)
            popupY -= bottom - screenSize.height;
        popup.show(component, popupX, popupY);

    }


	    /**
	     * Displays custom commands popup menu.
	     *
	     * @param parent Parent component
	     */
	    public void showCustomCommandsPopup(Component parent) {
	        showPopup(parent, customPopup, 0, 0);
	    }


	    /**
	     * Rebuilds the custom commands popup menu.
	     */
	    public void doCustomMenu () {
	        makeCustomPopup();
	    }


	    /**
	     * Builds custom commands popup menu.
	     */
	    public void makeCustomPopup() {
	        // Rebuilds the popup from customCommands. Choosing an entry only puts it into the
	        // command field; nothing is sent until the user presses Enter or Send.
	        if (isApplet) return;

	        customPopup = null;
	        customPopup = new JPopupMenu();

	        for (int i = 0; i < customCommands.size(); i++) {
	            JMenuItem mi = new JMenuItem((String) customCommands.elementAt(i));
	            mi.enableInputMethods(false);
	            mi.setActionCommand((String) customCommands.elementAt(i));
	            mi.addActionListener(new ActionListener() {
	                public void actionPerformed(ActionEvent e) {
	                    cmdField.setText(e.getActionCommand());
	                }
	            });
	            customPopup.add(mi);
	        }

	        // The last entry opens the custom command editor through customAction.
	        customPopup.addSeparator();
	        JMenuItem mi = new JMenuItem(res.getString("miCustomPopup"));
	        mi.enableInputMethods(false);
	        mi.addActionListener(customAction);
	        customPopup.add(mi);

       		customPopup.pack();
    	}

	    /**
	     * Displays groups commands popup menu.
	     *
	     * @param parent Parent component
	     */
	    public void showGroupsPopup(Component parent) {
	    		// Names of groups that no longer exist are removed before the popup is shown.
	    		updateGroupCommands();
	    		showPopup(parent, groupsPopup, 0, 0);
	    }


	    private void updateGroupCommands() {
	    		String grpname = null;
	    		boolean removed = false;

	    		// After a removal the index steps back, so the element that moved into the freed
	    		// slot is not skipped.
	    		for (int i = 0; i < groupsCommands.size(); i++) {
	    			String grp = (String)groupsCommands.elementAt(i);
	    			if (!grpsList.containsKey(grp)) {
	    				groupsCommands.removeElementAt(i);
	    				i--;
	    				removed = true;
	    			}
	    		}
	    		if (removed)
	    			makeGroupsPopup();
	    }


	    /**
	     * Builds groups commands popup menu.
	     */
	    public JPopupMenu makeGroupsPopup() {
	        // Each group entry sends the command field's text to that group. The editor entry
	        // rebuilds the popup after the dialog closes. The "selected servers" entry asks for a
	        // group first. In applet mode there is no popup and null is returned.
	        if (isApplet) return null;

	        groupsPopup = null;
	        groupsPopup = new JPopupMenu();

	        for (int i = 0; i < groupsCommands.size(); i++) {
	            JMenuItem mi = new JMenuItem((String) groupsCommands.elementAt(i));

	            mi.enableInputMethods(false);
	            mi.setActionCommand((String) groupsCommands.elementAt(i));
	            mi.addActionListener(new ActionListener() {
	                public void actionPerformed(ActionEvent e) {
	                    // The item's action command is the group name, which sendGroupCommand
	                    // stores as the destination before calling actionSend.
	                    sendGroupCommand(e.getActionCommand());
	                }
	            });
	            groupsPopup.add(mi);
	        }

	        groupsPopup.addSeparator();
	        JMenuItem editSendMenus = new JMenuItem(res.getString("miEditSendMenu"));
	        editSendMenus.enableInputMethods(false);
	        editSendMenus.addActionListener(new ActionListener() {
	                public void actionPerformed(ActionEvent e) {
	            				SendMenuDialog.show(parent, grpsList, groupsCommands);
	            				makeGroupsPopup();
	                	}
	        });
	        groupsPopup.add(editSendMenus);

	        JMenuItem sendOthers = new JMenuItem(res.getString("miToSelectSrvrs"));
	        sendOthers.enableInputMethods(false);
	        sendOthers.addActionListener(new ActionListener() {

	            public void actionPerformed(ActionEvent e) {
	                // An empty command field stops here with an error, before the group dialog
	                // opens.
	                String cmd = cmdFieldText();
	                if (cmd.equals("")) {
	                    // No command entered
	                    PasswordDialog.showMessageDialog(parent, res.getString("msgNoCmdGiven"),
	                                                 res.getString("msgError"),
	                                                 1,
	                                                 -1);
	                    return;
	                }
	                // A cancelled dialog yields null or an empty name, and sendGroupCommand
	                // ignores both.
	                String grpName = GroupDialog.showGroupDialog(parent,
	                                                             srvrList,
	                                                             grpsList,
	                                                             GroupDialog.SEND_GRP_MODE,
	                                                             cmd);
	            		sendGroupCommand(grpName);
	            }
	        });
	        groupsPopup.add(sendOthers);

	        final JCheckBoxMenuItem secCmdMenuItem = new JCheckBoxMenuItem(res.getString("miSecureCommand"));
	        secCmdMenuItem.enableInputMethods(false);
	        // The check box follows secCommandAction, as the View menu item does.
	        secCmdMenuItem.setSelected(secCommandAction.isEnabled());
	        secCmdMenuItem.addActionListener(secCommandAction);
	        secCommandAction.addPropertyChangeListener(new PropertyChangeListener(){
	            public void propertyChange(PropertyChangeEvent e) {
	                if(e.getPropertyName().equals("enabled"))
		            secCmdMenuItem.setSelected(secCommandAction.isEnabled());
	            }
	        });
	        groupsPopup.add(secCmdMenuItem);

	        final JCheckBoxMenuItem quietCmdMenuItem = new JCheckBoxMenuItem(res.getString("miQuietCommand"));
	        quietCmdMenuItem.enableInputMethods(false);
	        quietCmdMenuItem.addItemListener(new ItemListener() {
	        		public void itemStateChanged(ItemEvent e) {
	        			boolean disable = e.getStateChange() ==  ItemEvent.SELECTED;
							}
	        });
	        return groupsPopup;
	    }

	/**
	 * Creates the console's console Text popup menu.
	 */
	public void makeTextPopup() {
	    // A Copy item shares consoleTextCopyAction with the Edit menu and Ctrl+C. The Info item is
	    // added disabled.
	    JMenuItem menuItem = new JMenuItem(res.getString("miCopy"));
	    menuItem.enableInputMethods(false);
	    menuItem.addActionListener(consoleTextCopyAction);
	    textPopup.add(menuItem);
	    menuItem = new JMenuItem(res.getString("miInfo"));
	    menuItem.enableInputMethods(false);
	    menuItem.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	        }
	    });
	    menuItem.setEnabled(false);
	    textPopup.add(menuItem);
	}

	/**
	 * Creates the console's command Panel.
	 */
	public Component makeCommandPanel() {
	    // Lays out one full-width row for the filter toggle button and a second row with label,
	    // field, password label and field, Send, the group arrow, Commands and the custom arrow.
	    // GridBagLayout.setConstraints stores a copy of the constraints, so the shared
	    // gbConstraints can be reused as long as every relevant field is set before each call.
	    GridBagLayout gridbag = new GridBagLayout();
	    int gridx = 0;
	    int gridy = 0;

	    final JButton oneTouchButton = new JButton();
	    oneTouchButton.enableInputMethods(false);
	    oneTouchButton.setDefaultCapable(false);
	    oneTouchButton.setBorderPainted(false);
	    oneTouchButton.setToolTipText(res.getString("ttipFilter"));
	    oneTouchButton.setMargin(new Insets(4,4,4,4));
	    // Arrow down while the filter panel is shown, arrow up while it is hidden. The listener
	    // below keeps the icon in line with filterAction.
	    oneTouchButton.setIcon(filterAction.isEnabled() ? arrowDownIcon : arrowUpIcon);
	    oneTouchButton.addActionListener(filterAction);
	    filterAction.addPropertyChangeListener(new PropertyChangeListener(){
	        public void propertyChange(PropertyChangeEvent e) {
	            if(e.getPropertyName().equals("enabled")) {
		        oneTouchButton.setIcon(filterAction.isEnabled() ? arrowDownIcon : arrowUpIcon);
	            }
	        }
	    });
	    gbConstraints.gridx = gridx;
	    // gridy++ puts the toggle button on row 0 and everything after it on row 1.
	    gbConstraints.gridy = gridy++;
	    gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
	    gbConstraints.gridheight = 1;
	    gbConstraints.weightx = 1;
	    gbConstraints.fill = GridBagConstraints.NONE;
	    gbConstraints.anchor = GridBagConstraints.CENTER;
	    gbConstraints.insets = new Insets(1, 0, 1, 0);
	    gridbag.setConstraints(oneTouchButton, gbConstraints);

	    cmdLabel = new JLabel(res.getString("labelDominoCommand"));
	    cmdLabel.setDisplayedMnemonic(res.getString("labelDominoCommandMKey").charAt(0));
	    cmdLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    gbConstraints.gridx = gridx;
	    gbConstraints.gridy = gridy;
	    gbConstraints.gridwidth = 1;
	    gbConstraints.gridheight = 1;
	    gbConstraints.weightx = 0;
	    gbConstraints.fill = GridBagConstraints.NONE;
	    gbConstraints.anchor = GridBagConstraints.CENTER;
	    gbConstraints.insets = new Insets(0, 0, 0, 5);
	    gridbag.setConstraints(cmdLabel, gbConstraints);


	    cmdField = new JTextField("");
	    cmdLabel.setLabelFor(cmdField);
	    cmdField.setFont(FontDialog.getCurFont());
	    cmdField.setMargin(new Insets(0, 2, 0, 2));

	    // Gaining focus selects all text, so typing replaces the previous command.
	    cmdField.addFocusListener(new java.awt.event.FocusListener() {

	            public void focusGained(FocusEvent e) {
	            		cmdField.selectAll();
	            }

	            public void focusLost(FocusEvent e) {
	            }
	    });
	    cmdField.addFocusListener(new CmdFieldFocusAdapter(this));


	    // Enter in the command field sends the command through the same path as the Send button.
	    cmdField.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                        actionSend();
			}
	    });

	    // Up/Down arrows step through the command history
	    cmdField.addKeyListener(new KeyListener() {
	            public void keyTyped(KeyEvent e) {
			}
	            public void keyPressed(KeyEvent e) {
			}
	            public void keyReleased(KeyEvent e) {
	                // Handled on key release. Up asks the current controller's history for the
	                // previous command, Down for the next, and the event is consumed.
	                switch (e.getKeyCode()) {
					case KeyEvent.VK_UP : {
								setCommand(0);
								e.consume();
								break;
							   }
					case KeyEvent.VK_DOWN : {
								setCommand(1);
								e.consume();
								break;
							     }
	                }
			}
	    });

	    // RELATIVE puts each following component just after the previous one in row 1, in the
	    // order the constraints are applied.
	    gbConstraints.gridx = gbConstraints.RELATIVE;
	    gbConstraints.gridy = gridy;
	    gbConstraints.gridwidth = 1;
	    gbConstraints.gridheight = 1;
	    gbConstraints.weightx = 1;
	    gbConstraints.fill = GridBagConstraints.BOTH;
	    gbConstraints.anchor = GridBagConstraints.CENTER;
	    gbConstraints.insets = new Insets(0, 5, 0, 5);
	    gridbag.setConstraints(cmdField, gbConstraints);


	    secPasswordLabel = new JLabel(res.getString("labelPassword"));
	    secPasswordLabel.setDisplayedMnemonic(res.getString("labelPasswordMKey").charAt(0));
	    secPasswordLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    gbConstraints.gridx = gbConstraints.RELATIVE;
	    gbConstraints.gridy = gridy;
	    gbConstraints.gridwidth = 1;
	    gbConstraints.gridheight = 1;
	    gbConstraints.weightx = 0;
	    gbConstraints.fill = GridBagConstraints.NONE;
	    gbConstraints.anchor = GridBagConstraints.EAST;
	    gbConstraints.insets = new Insets(0, 5, 0, 0);
	    gridbag.setConstraints(secPasswordLabel, gbConstraints);
	    // The password label and field are visible only while secCommandAction is enabled.
	    // showSecurePassword changes them later.
	    secPasswordLabel.setVisible(secCommandAction.isEnabled());

	    secPassword = new JPasswordField(10);
	    secPasswordLabel.setLabelFor(secPassword);
	    secPassword.setFont(FontDialog.getCurFont());
	    secPassword.setMargin(new Insets(0, 2, 0, 2));
	    gbConstraints.gridx = gbConstraints.RELATIVE;
	    gbConstraints.gridy = gridy;
	    gbConstraints.gridwidth = 1;
	    gbConstraints.gridheight = 1;
	    gbConstraints.weightx = 0;
	    gbConstraints.fill = GridBagConstraints.VERTICAL;
	    gbConstraints.anchor = GridBagConstraints.EAST;
	    gbConstraints.insets = new Insets(0, 5, 0, 5);
	    gridbag.setConstraints(secPassword, gbConstraints);
	    // Enter in the password field sends as well, so the password is read together with the
	    // command.
	    secPassword.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                            actionSend();
			    }
	    });
	    secPassword.setVisible(secCommandAction.isEnabled());

	    final JButton sendButton = new JButton(res.getString("btnSend"));
	    sendButton.setMnemonic(res.getString("btnSendMKey").charAt(0));
	    sendButton.enableInputMethods(false);
	    sendButton.setDefaultCapable(false);
	    sendButton.setToolTipText(res.getString("ttipSend"));
	    sendButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            		// The armed state is cleared before actionSend runs.
	            		ButtonModel model = ((JButton)e.getSource()).getModel();
	            		if (model.isArmed())
	            			model.setArmed(false);
	                            actionSend();
			}
	    });
	    gbConstraints.gridx = gbConstraints.RELATIVE;
	    gbConstraints.gridy = gridy;
	    gbConstraints.gridwidth = 1;
	    gbConstraints.gridheight = 1;
	    gbConstraints.weightx = 0;
	    gbConstraints.anchor = GridBagConstraints.EAST;
	    gbConstraints.fill = GridBagConstraints.BOTH;
	    gbConstraints.insets = new Insets(0, 5, 0, 0);
	    gridbag.setConstraints(sendButton, gbConstraints);


	    final JButton sendGroupButton;
	    // Group and custom popup arrows exist only in the standalone console. In applet mode the
	    // finals are null and are not added.
	    if (!isApplet) {
		    sendGroupButton = new JButton();
		    sendGroupButton.enableInputMethods(false);
		    sendGroupButton.setDefaultCapable(false);
		    sendGroupButton.setIcon(arrowDownIcon);
		    sendGroupButton.setHorizontalAlignment(SwingConstants.CENTER);
		    sendGroupButton.setVerticalAlignment(SwingConstants.CENTER);
		    sendGroupButton.setMargin(new Insets(2,2,2,2));
		    sendGroupButton.setToolTipText(res.getString("ttipSendGroup"));
		    sendGroupButton.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			    		JButton src = (JButton)e.getSource();
	            		    ButtonModel model = src.getModel();
	            		    if (model.isArmed())
	            			model.setArmed(false);
						showGroupsPopup(src);
			    }
		    });
		    gridx++;
		    gbConstraints.gridx = gbConstraints.RELATIVE;
		    gbConstraints.gridy = gridy;
		    gbConstraints.gridwidth = 1;
		    gbConstraints.gridheight = 1;
		    gbConstraints.weightx = 0;
		    gbConstraints.anchor = GridBagConstraints.WEST;
		    gbConstraints.fill = GridBagConstraints.VERTICAL;
		    gbConstraints.insets = new Insets(0, 0, 0, 5);
		    gridbag.setConstraints(sendGroupButton, gbConstraints);

		    groupsPopup = makeGroupsPopup();
	    }
	else
	    sendGroupButton = null;


	    final JButton commandButton = new JButton(res.getString("btnCommands"));
	    commandButton.setMnemonic(res.getString("btnCommandsMKey").charAt(0));
	    commandButton.enableInputMethods(false);
	    commandButton.setDefaultCapable(false);
	    commandButton.setToolTipText(res.getString("ttipCommands"));
	    commandButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            		ButtonModel model = ((JButton)e.getSource()).getModel();
	            		if (model.isArmed())
	            			model.setArmed(false);
	                        // The dialog's command replaces the command field's text.
	                        String command = CommandsDialog.showDialog(getContentPane());
	                        cmdField.setText(command);
	                        // Select the <...> placeholder if the command has one
	                        int begin = command.indexOf('<');
	                        int end = command.lastIndexOf('>');
				// When the command contains a "<...>" placeholder after its first character, that
				// part is selected. For "show tasks <name>" the caret goes to 11 and the selection
				// ends after index 16, so typing replaces "<name>". Otherwise the caret goes to
				// the end.
				if (begin > 0 && end > 0) {
            				cmdField.setCaretPosition(begin);
					cmdField.moveCaretPosition(end + 1);
				}
				else
            				cmdField.setCaretPosition(command.length());
			}
	    });
	    gridx++;
	    gbConstraints.gridx = gbConstraints.RELATIVE;
	    gbConstraints.gridy = gridy;
	    // RELATIVE width makes this the next-to-last cell of the row, leaving the last one to the
	    // custom arrow.
	    gbConstraints.gridwidth = GridBagConstraints.RELATIVE;
	    gbConstraints.gridheight = 1;
	    gbConstraints.weightx = 0;
	    gbConstraints.anchor = GridBagConstraints.EAST;
	    gbConstraints.fill = GridBagConstraints.BOTH;
	    gbConstraints.insets = new Insets(0, 5, 0, 0);
	    gridbag.setConstraints(commandButton, gbConstraints);


	    final JButton customButton;
	    if (!isApplet) {
		    customButton = new JButton();
		    customButton.enableInputMethods(false);
		    customButton.setDefaultCapable(false);
		    customButton.setIcon(arrowDownIcon);
		    customButton.setHorizontalAlignment(SwingConstants.CENTER);
		    customButton.setVerticalAlignment(SwingConstants.CENTER);
		    customButton.setMargin(new Insets(2,2,2,2));
		    customButton.setToolTipText(res.getString("ttipCustom"));
		    customButton.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			    		JButton src = (JButton)e.getSource();
	            ButtonModel model = src.getModel();
	            if (model.isArmed())
	            	model.setArmed(false);
				showCustomCommandsPopup(src);
			    }
		    });
		    gridx++;
		    gbConstraints.gridx = gbConstraints.RELATIVE;
		    gbConstraints.gridy = gridy;
		    gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
		    gbConstraints.gridheight = 1;
		    gbConstraints.weightx = 0;
		    gbConstraints.anchor = GridBagConstraints.WEST;
		    gbConstraints.fill = GridBagConstraints.VERTICAL;
		    gbConstraints.insets = new Insets(0, 0, 0, 0);
		    gridbag.setConstraints(customButton, gbConstraints);
		    makeCustomPopup();
	    }
		else
		    customButton = null;

	    // Components are added in the order their constraints were set.
	    commandPanel = new JPanel();
	    commandPanel.setLayout(gridbag);
	    commandPanel.setBorder(BorderFactory.createEmptyBorder(4, 10, 10, 10));
	    commandPanel.add(cmdLabel);
	    commandPanel.add(cmdField);
	    commandPanel.add(secPasswordLabel);
	    commandPanel.add(secPassword);

	    commandPanel.add(sendButton);
	if (!isApplet)
	    commandPanel.add(sendGroupButton);
	    commandPanel.add(commandButton);
	if (!isApplet)
	    commandPanel.add(customButton);
	    commandPanel.add(oneTouchButton);
	    // Measured once the panel is complete. makeCmdPanel adds the filter height to get
	    // comboPanelHt.
	    commandPanelHt = commandPanel.getMinimumSize().height;

	        return commandPanel;
	}

	public void showSecurePassword (boolean secure)
	{
		secPasswordLabel.setVisible(secure);
		secPassword.setVisible(secure);
	}

	// Each severity filter action is enabled when its bit is set in AllSeverityFlagsStatus
	private void updateFilterFlagsStatus() {
		// One bit per severity, the same values createFilterActions gives the actions. For example
		// a mask of 0x10011 enables fatal, warning-low and unknown and disables the rest.
		fatalAction.setEnabled((AllSeverityFlagsStatus & 0x10) > 0);
		failureAction.setEnabled((AllSeverityFlagsStatus & 0x100) > 0);
		warningHAction.setEnabled((AllSeverityFlagsStatus & 0x1000) > 0);
		warningLAction.setEnabled((AllSeverityFlagsStatus & 0x10000) > 0);
		normalAction.setEnabled((AllSeverityFlagsStatus & 0x100000) > 0);
		unknownAction.setEnabled((AllSeverityFlagsStatus & 1) > 0);
	}

  /**
   *Resumes the display of a paused controller and refreshes
   *the view in a separate thread.
   *
   */

  static class ResumeDisplay extends Thread {

    /**
     * The controller to resume. run uses its model for resumed, but refreshes the model the table
     * currently shows.
     */
    ControllerInfo cjc;
    private final DominoConsole console;

    public ResumeDisplay(DominoConsole console, ControllerInfo cjc) {
      this.console = console;
      this.cjc = cjc;
    }

    public void run() {
      // Runs off the event thread. Only the column width and the scroll are queued to the event
      // thread.
      cjc.tblm().resumed();
      // we set the column width, does not happen otherwise
      // while pause mode is reset.
      SwingUtilities.invokeLater(console.changeColumnWidth);
      CommonTableModel tblm = (CommonTableModel) console.consoleTextArea.getModel();
      tblm.notifyNewRow();
      SwingUtilities.invokeLater(console.makeLastRowVisible);

    }

  }

    private void saveFilterFlagsStatus() {
        // The mask is stored in the current server's map, found through ControllerInfo.index() in
        // smap. An index of -1 means the controller has no map, and nothing is saved.
        if (this.curController != this.BADINDEX) {
            int n = ((ControllerInfo) this.jscList.get(this.curController)).index();
            if (n == -1) {
                return;
            }
            ((ServerMap) this.smap.elementAt(n)).eventTypes(this.AllSeverityFlagsStatus);
        }
    }

    /**
     * doSet true ORs the bit in. False clears it: rawFlagStatus ^ -1 is the bitwise complement.
     * For example clearing 16 from 1118481 leaves 1118465. The new mask is then saved into the
     * current server's map.
     */
    public void setEventFilterFlag(int rawFlagStatus, boolean doSet) {
        if (doSet) {
            this.AllSeverityFlagsStatus |= rawFlagStatus;
        } else {
            this.AllSeverityFlagsStatus &= rawFlagStatus ^ (-1);
        }
        saveFilterFlagsStatus();
    }

    /**
     * Builds one row of the filter panel: a flat check box bound to the action plus a label with
     * the action's name and icon. 4 is SwingConstants.RIGHT for the label, and FlowLayout 0 is
     * FlowLayout.LEFT.
     */
    private JCheckBox addFilterCheckBox(JPanel mainPanel, JCheckBox chkbox, AbstractAction action) {
        JLabel lbl = new JLabel((String) action.getValue("Name"), (Icon) action.getValue("SmallIcon"), 4);
        chkbox.enableInputMethods(false);
        chkbox.setBorderPaintedFlat(true);
        chkbox.setBorder(null);
        // The check box shows the action's enabled state and follows later changes. It is usable
        // only while controllerAction is enabled.
        chkbox.setSelected(action.isEnabled());
        chkbox.addActionListener(action);
        action.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getPropertyName().equals("enabled")) {
                    chkbox.setSelected(action.isEnabled());
                }
            }
        });
        chkbox.setEnabled(this.controllerAction.isEnabled());
        this.controllerAction.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getPropertyName().equals("enabled")) {
                    chkbox.setEnabled(DominoConsole.this.controllerAction.isEnabled());
                }
            }
        });
        JPanel pan = new JPanel(new FlowLayout(0));
        pan.add(chkbox);
        pan.add(lbl);
        lbl.setLabelFor(chkbox);
        pan.setBorder(null);
        mainPanel.add(pan);
        return chkbox;
    }

    /**
     * Bit values 16, 256, 4096, 65536, 1048576 and 1 are 0x10, 0x100, 0x1000, 0x10000, 0x100000
     * and 0x1, the masks used by updateFilterFlagsStatus and AllSeverityFlagsStatus.
     */
    private void createFilterActions() {
        this.fatalAction = new EventFilterAction(this, res.getString("miShowFatal"), res.getString("miShowFatalMKey"), this.fatalIcon, 16);
        this.failureAction = new EventFilterAction(this, res.getString("miShowFailure"), res.getString("miShowFailureMKey"), this.failureIcon, 256);
        this.warningHAction = new EventFilterAction(this, res.getString("miShowWarningH"), res.getString("miShowWarningHMKey"), this.warningHighIcon, 4096);
        this.warningLAction = new EventFilterAction(this, res.getString("miShowWarningL"), res.getString("miShowWarningLMKey"), this.warningLowIcon, 65536);
        this.normalAction = new EventFilterAction(this, res.getString("miShowNormal"), res.getString("miShowNormalMKey"), this.normalIcon, 1048576);
        this.unknownAction = new EventFilterAction(this, res.getString("miShowUnknown"), res.getString("miShowNormalMKey"), this.unknownIcon, 1);
    }

    public Component makeFilterPanel() {
        this.filterPanel = new JPanel();
        // Two rows of three check boxes.
        JPanel eventPanel = new JPanel(new GridLayout(2, 3));
        addFilterCheckBox(eventPanel, this.fatalChkBox, this.fatalAction);
        addFilterCheckBox(eventPanel, this.failureChkBox, this.failureAction);
        addFilterCheckBox(eventPanel, this.warningHChkBox, this.warningHAction);
        addFilterCheckBox(eventPanel, this.warningLChkBox, this.warningLAction);
        addFilterCheckBox(eventPanel, this.normalChkBox, this.normalAction);
        addFilterCheckBox(eventPanel, this.unknownChkBox, this.unknownAction);
        this.filterPanel.add(new JLabel(res.getString("labelShowEvents")));
        this.filterPanel.add(eventPanel);
        this.filterPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
        return this.filterPanel;
    }

    public void makeInputPanelVisible(boolean visible) {
        // Queued to the event thread because callers such as the applet setter may run on other
        // threads.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                DominoConsole.this.comboPanel.setVisible(visible);
                DominoConsole.this.setTextSplitPaneDivider();
            }
        });
    }

    public Component makeCmdPanel() {
        this.comboPanel = new JPanel(new BorderLayout());
        this.comboPanel.add(makeCommandPanel(), "North");
        this.comboPanel.add(makeFilterPanel(), "East");
        // comboPanelHt is the height when both rows are shown. The minimum is only the command
        // row, so the split pane can be dragged until it covers the filter panel.
        this.comboPanelHt = this.commandPanelHt + this.filterPanel.getMinimumSize().height;
        this.comboPanel.setMinimumSize(this.commandPanel.getMinimumSize());
        // The filter panel starts in the state of filterAction.
        this.filterPanel.setVisible(this.filterAction.isEnabled());
        return this.comboPanel;
    }

    public void setPaused(boolean pause) {
        // Without a current controller only an error dialog is shown.
        if (this.curController == this.BADINDEX) {
            PasswordDialog.showMessageDialog(this.parent, res.getString("msgNoActiveConnects"), res.getString("msgError"), 1, -1);
        } else {
            ControllerInfo cjc = (ControllerInfo) this.jscList.elementAt(this.curController);
            if (pause) {
                cjc.tblm().paused();
            } else {
                // Resuming runs on a new ResumeDisplay thread, while pausing takes effect at once.
                new ResumeDisplay(this, cjc).start();
            }
        }
    }

    public void makeStatusPanelVisible(boolean vis) {
        this.statusPanel.setVisible(vis);
    }

    /**
     * Status bar: server information on the left, connection message in the centre, and a
     * Pause/Resume button on the right whose label follows pauseAction. Enabled means paused and
     * shows "Resume".
     */
    public Component makeStatusPanel() {
        this.statusPanel = new JPanel(new BorderLayout());
        JButton pauseButton = new JButton(res.getString("btnPause"), this.pauseIcon);
        pauseButton.enableInputMethods(false);
        pauseButton.setMnemonic('P');
        pauseButton.setToolTipText(res.getString("ttipPause"));
        // Text is centred horizontally (0) and placed above the icon (1).
        pauseButton.setHorizontalTextPosition(0);
        pauseButton.setVerticalTextPosition(1);
        pauseButton.addActionListener(this.pauseAction);
        this.pauseAction.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getPropertyName().equals("enabled")) {
                    if (DominoConsole.this.pauseAction.isEnabled()) {
                        pauseButton.setText(DominoConsole.res.getString("btnResume"));
                        pauseButton.setMnemonic('R');
                        pauseButton.setIcon(DominoConsole.this.resumeIcon);
                        pauseButton.setToolTipText(DominoConsole.res.getString("ttipResume"));
                        return;
                    }
                    pauseButton.setText(DominoConsole.res.getString("btnPause"));
                    pauseButton.setMnemonic('P');
                    pauseButton.setIcon(DominoConsole.this.pauseIcon);
                    pauseButton.setToolTipText(DominoConsole.res.getString("ttipPause"));
                }
            }
        });
        // The button is usable only while a connection is shown.
        pauseButton.setEnabled(this.controllerAction.isEnabled());
        this.controllerAction.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getPropertyName().equals("enabled")) {
                    pauseButton.setEnabled(DominoConsole.this.controllerAction.isEnabled());
                }
            }
        });
        JPanel btnPanel = new JPanel();
        btnPanel.add(pauseButton);
        this.statusMsg = new JLabel(res.getString("labelNotConnected"));
        this.statusMsg.setHorizontalAlignment(0);
        this.statusPanel.add(btnPanel, "East");
        this.statusPanel.add(this.statusMsg, "Center");
        this.statusPanel.add(makeServerInfoPanel(), "West");
        this.statusPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        this.statusPanel.setVisible(this.statusAction.isEnabled());
        return this.statusPanel;
    }

    /**
     * Three-by-three grid: the server icon spans three rows in column 0 (anchor 11 is NORTH, fill
     * 0 is NONE), the User, Platform and Server captions fill column 1, and the value labels fill
     * column 2 (fill 1 is BOTH). showServerStatus fills the value labels.
     */
    public Component makeServerInfoPanel() {
        Insets insets = new Insets(0, 2, 0, 4);
        GridBagLayout gbAttr = new GridBagLayout();
        this.serverInfoPanel = new JPanel(false);
        this.serverInfoPanel.setLayout(gbAttr);
        this.iconLabel = new JLabel();
        this.gbConstraints.gridx = 0;
        this.gbConstraints.gridy = 0;
        this.gbConstraints.gridwidth = 1;
        this.gbConstraints.gridheight = 3;
        this.gbConstraints.anchor = 11;
        this.gbConstraints.fill = 0;
        this.gbConstraints.weightx = 1.0d;
        gbAttr.setConstraints(this.iconLabel, this.gbConstraints);
        JLabel userLabel = new JLabel(res.getString("labelUser"));
        userLabel.setHorizontalAlignment(2);
        this.gbConstraints.gridx = 1;
        this.gbConstraints.gridy = 0;
        this.gbConstraints.gridwidth = 1;
        this.gbConstraints.gridheight = 1;
        this.gbConstraints.insets = insets;
        this.gbConstraints.fill = 1;
        gbAttr.setConstraints(userLabel, this.gbConstraints);
        JLabel platLabel = new JLabel(res.getString("labelPlatform"));
        platLabel.setHorizontalAlignment(2);
        this.gbConstraints.gridx = 1;
        this.gbConstraints.gridy = 1;
        this.gbConstraints.gridwidth = 1;
        this.gbConstraints.gridheight = 1;
        this.gbConstraints.insets = insets;
        this.gbConstraints.fill = 1;
        gbAttr.setConstraints(platLabel, this.gbConstraints);
        JLabel srvrLabel = new JLabel(res.getString("labelServer"));
        srvrLabel.setHorizontalAlignment(2);
        this.gbConstraints.gridx = 1;
        this.gbConstraints.gridy = 2;
        this.gbConstraints.gridwidth = 1;
        this.gbConstraints.gridheight = 1;
        this.gbConstraints.insets = insets;
        this.gbConstraints.fill = 1;
        gbAttr.setConstraints(srvrLabel, this.gbConstraints);
        this.userValLabel = new JLabel("");
        this.userValLabel.setHorizontalAlignment(2);
        this.gbConstraints.gridx = 2;
        this.gbConstraints.gridy = 0;
        this.gbConstraints.gridwidth = 1;
        this.gbConstraints.gridheight = 1;
        this.gbConstraints.insets = insets;
        this.gbConstraints.fill = 1;
        gbAttr.setConstraints(this.userValLabel, this.gbConstraints);
        this.platValLabel = new JLabel("");
        this.platValLabel.setHorizontalAlignment(2);
        this.gbConstraints.gridx = 2;
        this.gbConstraints.gridy = 1;
        this.gbConstraints.gridwidth = 1;
        this.gbConstraints.gridheight = 1;
        this.gbConstraints.insets = insets;
        this.gbConstraints.fill = 1;
        gbAttr.setConstraints(this.platValLabel, this.gbConstraints);
        this.srvrValLabel = new JLabel("");
        this.srvrValLabel.setHorizontalAlignment(2);
        this.gbConstraints.gridx = 2;
        this.gbConstraints.gridy = 2;
        this.gbConstraints.gridwidth = 1;
        this.gbConstraints.gridheight = 1;
        this.gbConstraints.insets = insets;
        this.gbConstraints.fill = 1;
        gbAttr.setConstraints(this.srvrValLabel, this.gbConstraints);
        // The value labels use the console font, which changeFont updates later. The captions keep
        // the default label font.
        this.userValLabel.setFont(FontDialog.getCurFont());
        this.platValLabel.setFont(FontDialog.getCurFont());
        this.srvrValLabel.setFont(FontDialog.getCurFont());
        this.serverInfoPanel.add(this.iconLabel);
        this.serverInfoPanel.add(userLabel);
        this.serverInfoPanel.add(platLabel);
        this.serverInfoPanel.add(srvrLabel);
        this.serverInfoPanel.add(this.userValLabel);
        this.serverInfoPanel.add(this.platValLabel);
        this.serverInfoPanel.add(this.srvrValLabel);
        return this.serverInfoPanel;
    }

    public Component makeTextPanel() {
        this.textPanel = new JPanel(new BorderLayout());
        this.textPanel.add(makeTextPane(), "Center");
        // Only the standalone console has a status bar above the text.
        if (!this.isApplet) {
            this.textPanel.add(makeStatusPanel(), "North");
        }
        return this.textPanel;
    }

    /**
     * One-column table for console lines. TextTableModel(1) is a placeholder until addNewServer
     * installs each server's model. Cells may be selected in several ranges (2), auto resize is
     * off (0) so code sets the column width, and the scroll pane shows the vertical bar always
     * (22) and the horizontal bar as needed (30).
     */
    public Component makeTextScrollPane() {
        DefaultTableColumnModel tableColumnModel = new DefaultTableColumnModel();
        this.tableColumn = new TableColumn(0);
        tableColumnModel.addColumn(this.tableColumn);
        TextTableModel ttm = new TextTableModel(1);
        this.consoleTextArea = new ConsoleTable(this, ttm, tableColumnModel);
        this.consoleTextArea.enableInputMethods(false);
        this.consoleTextArea.setTableHeader(null);
        this.consoleTextArea.setOpaque(true);
        this.consoleTextArea.setBackground(this.consoleBackground);
        this.consoleTextArea.setForeground(this.consoleForeground);
        this.consoleTextArea.setFont(FontDialog.getCurFont());
        // Same row height rule as changeFont: font size plus 4.
        this.consoleTextArea.setRowHeight(FontDialog.getCurFont().getSize() + 4);
        this.consoleTextArea.setShowHorizontalLines(false);
        this.consoleTextArea.setShowVerticalLines(false);
        this.consoleTextArea.setColumnSelectionAllowed(true);
        this.consoleTextArea.setRowSelectionAllowed(true);
        this.consoleTextArea.setCellSelectionEnabled(true);
        this.consoleTextArea.setSelectionMode(2);
        this.consoleTextArea.setAutoResizeMode(0);
        this.stringRender = new MetaStringRenderer();
        // Cells holding MetaString values are drawn by MetaStringRenderer.
        this.consoleTextArea.setDefaultRenderer(MetaString.class, this.stringRender);
        if (!this.isApplet) {
            // Ctrl+C copies the selected console text
            this.consoleTextArea.registerKeyboardAction(this.consoleTextCopyAction, KeyStroke.getKeyStroke(67, 2, false), 0);
        }
        this.consoleTextArea.setIntercellSpacing(new Dimension());
        // Right-click handling for the text popup is in ConsolePopupMouseAdapter.
        this.consoleTextArea.addMouseListener(new ConsolePopupMouseAdapter(this));
        this.textScrollPane = new JScrollPane(this.consoleTextArea, 22, 30);
        this.textScrollPane.setCorner("LOWER_RIGHT_CORNER", new Corner(this.textScrollPane));
        this.textScrollPane.setMinimumSize(new Dimension(500, 200));
        this.textScrollPane.getViewport().setBackground(this.consoleBackground);
        this.textScrollPane.setOpaque(true);
        this.textScrollPane.addComponentListener(new ComponentListener() {
            @Override
            public void componentHidden(ComponentEvent e) {
            }

            @Override
            public void componentMoved(ComponentEvent e) {
            }

            @Override
            public void componentResized(ComponentEvent e) {
                // On resize the model's maximum width is first set to the viewport width and then
                // recomputed from its lines. The column takes the result, so it is never narrower
                // than the visible area. The model is treated as either a TextTableModel or a
                // LogTableModel.
                TableModel tblModel = DominoConsole.this.consoleTextArea.getModel();
                if (tblModel instanceof TextTableModel) {
                    ((TextTableModel) tblModel).setMaxColWid(DominoConsole.this.textScrollPane.getViewport().getSize().width);
                    ((TextTableModel) tblModel).recalcTblSize();
                    DominoConsole.this.tableColumn.setPreferredWidth(((TextTableModel) tblModel).getMaxColWid());
                    DominoConsole.this.tableColumn.setWidth(((TextTableModel) tblModel).getMaxColWid());
                } else {
                    ((LogTableModel) tblModel).setMaxColWid(DominoConsole.this.textScrollPane.getViewport().getSize().width);
                    ((LogTableModel) tblModel).recalcTblSize();
                    DominoConsole.this.tableColumn.setPreferredWidth(((LogTableModel) tblModel).getMaxColWid());
                    DominoConsole.this.tableColumn.setWidth(((LogTableModel) tblModel).getMaxColWid());
                }
            }

            @Override
            public void componentShown(ComponentEvent e) {
            }
        });
        return this.textScrollPane;
    }

    public void makeFilterPanelVisible(boolean vis) {
        this.filterPanel.setVisible(vis);
        setTextSplitPaneDivider();
        // The applet is told about the new state as well.
        if (this.isApplet) {
            callAppletMethod(5, vis ? "true" : "false");
        }
    }

    public int getComboPanelHt() {
        int ht = 0;
        // 0 when the command area is hidden, comboPanelHt when the filter row shows, and
        // commandPanelHt otherwise.
        if (this.comboPanel.isVisible()) {
            ht = this.filterPanel.isVisible() ? this.comboPanelHt : this.commandPanelHt;
        }
        return ht;
    }

    public void setTextSplitPaneDivider() {
        // Puts the divider just above the visible command area. For example, a 600-pixel split
        // pane with a 3-pixel divider and an 80-pixel command area gives 600-3-80 = 517.
        final int vertLoc = (this.textSplitPane.getSize().height - this.textSplitPane.getDividerSize()) - getComboPanelHt();
        if (vertLoc == this.textSplitPane.getDividerLocation()) {
            return;
        }
        // Marks the coming move as made by code, so the divider listener ignores it once.
        this.programChangedVerticalDividerLocation = true;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                DominoConsole.this.textSplitPane.setDividerLocation(vertLoc);
            }
        });
    }

    public Component makeTextPane(){

	// The bottom holds the command and filter panels, the top holds the table.
	textSplitPane =new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	textSplitPane.setBottomComponent(makeCmdPanel());
	textSplitPane.setTopComponent(makeTextScrollPane());
	textSplitPane.setContinuousLayout(false);
	// With a resize weight of 1.0 the table gets all extra height, and the command area keeps its
	// own.
	textSplitPane.setResizeWeight(1.0);
	textSplitPane.setBorder(null);

    // A user drag toggles the filter panel. If it is shown and the space under the divider drops
    // below comboPanelHt minus half commandPanelHt it is hidden; if hidden and the space grows
    // past 1.5 times commandPanelHt it is shown. With commandPanelHt 40 and comboPanelHt 100 those
    // limits are 80 and 60. The divider is then snapped to the exact height.
    textSplitPane.addPropertyChangeListener
        (JSplitPane.DIVIDER_LOCATION_PROPERTY,
            new PropertyChangeListener() {
		    public void propertyChange(PropertyChangeEvent evt) {
		    if(programChangedVerticalDividerLocation){
			programChangedVerticalDividerLocation=false;
			return;
		    }

                    int dividerLocation = ((Integer)evt.getNewValue()).intValue();
                    if(dividerLocation == ((Integer)evt.getOldValue()).intValue())
                        return;
                    if(filterPanel.isVisible()){
                        if((textSplitPane.getSize().height - dividerLocation) <
                            (comboPanelHt - 0.5 * commandPanelHt)){
                            filterPanel.setVisible(false);
                            // Flipping filterAction keeps the menu item, the arrow button and the
                            // saved panel state in step with the panel.
                            filterAction.setEnabled(!filterAction.isEnabled());
                        }
                    }else{
                        if((textSplitPane.getSize().height - dividerLocation) >
                                (1.5 * commandPanelHt)){
                            filterPanel.setVisible(true);
                            filterAction.setEnabled(!filterAction.isEnabled());
                        }
                    }
		    setTextSplitPaneDivider();
		}
	    });
	return textSplitPane;
    }

    /**
     * Fills every domain's tree panel first, creating domain bookmarks and menu items on the way,
     * then builds the active-server panel. The remote panel is shown when allServersAction is on
     * and a domain panel exists; otherwise the active panel is shown when its action is on. If no
     * remote panel exists, allServersAction is switched off.
     */
    public Component makeTreePanels() {
	if(isApplet) return null;

	boolean isTreePanelVisible = false;

	makeRemoteServerTreePanel();
	makeActiveServerTreePanel();

	treePanel=activeServerTreePanel; //by default, only active panel
	if(allServersAction.isEnabled()) {
            treePanel=remoteServerTreePanel;
            if(treePanel==null) {
                allServersAction.setEnabled(false);
            }else{
                isTreePanelVisible=true;
            }
        }else if(activeServersAction.isEnabled()) {
            treePanel=activeServerTreePanel;
            isTreePanelVisible=true;
        }

	// makeTreePanelVisible already installs the panel in applicationSplitPane, which
	// makeApplicationPanel creates before calling this method.
	if(isTreePanelVisible) makeTreePanelVisible(isTreePanelVisible);

	return (isTreePanelVisible? treePanel:null);
    }

//************************************************
//  Bookmark panel
//************************************************/
    public void makeBookmarkPanelVisible(boolean isVisible){
	bookmarkPanel.setVisible(isVisible);
    }

    public Component makeBookmarkPanel(){
	// Built once. addDomainBookmark may create it before init's own call, which then returns the
	// existing panel.
	if(bookmarkPanel!=null) return bookmarkPanel;

	Insets buttonMargin=new Insets(0,0,0,0);
	JButton but;
	bookmarkPanel=new JPanel();
	bookmarkPanel.setLayout(new BoxLayout(bookmarkPanel,BoxLayout.Y_AXIS));
	bookmarkPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 0, 1));

	but=new JButton(sessionLocalIcon);
	but.enableInputMethods(false);
	but.setToolTipText(res.getString("ttipLocal"));
	but.setBorderPainted(false);
	but.setMargin(buttonMargin);
	but.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent ae){
		// The flag makes showSelectedServer connect with the localAdmin credentials. It is reset
		// right after.
		localBookmarkButtonUsed=true;
		showSelectedServer(localServerMap);
		localBookmarkButtonUsed=false;
	    }
	});
	bookmarkPanel.add(but);

	but=new JButton(bmarkActiveIcon);
	but.enableInputMethods(false);
	but.setToolTipText(res.getString("ttipActive"));
	but.setBorderPainted(false);
	but.setMargin(buttonMargin);
	but.addActionListener(activeServersAction);
	bookmarkPanel.add(but);

	// The glue always stays last, so addDomainBookmark inserts domain buttons just before it.
	bookmarkPanel.add(Box.createVerticalGlue()); //so any extra space is put into bottom;
	bookmarkPanel.setVisible(bookmarksAction.isEnabled());

	return bookmarkPanel;
    }

//************************************************/
// JTree panels
//***********************************************/
    public void makeActiveServerPanelVisible(){
	// Clicking the active-servers control toggles that panel when it is already the one in place.
	// Otherwise any visible domain panel is hidden, allServersAction is switched off, and the
	// active panel is shown.
	boolean isVisible=treePanel==null? false:treePanel.isVisible();
	if( treePanel == activeServerTreePanel ) {
	    makeTreePanelVisible(!isVisible);
	}else{
	    //servers panel
	    if(isVisible) {
		makeTreePanelVisible(!isVisible);
		allServersAction.setEnabled(false);
	    }
	    treePanel=activeServerTreePanel;
	    makeTreePanelVisible(true);
	}
    }

    public void makeRemoteServerPanelVisible(){
	boolean isVisible=treePanel==null? false:treePanel.isVisible();
	// The remote panel is looked up again from the action's current domain, so switching domains
	// shows a different tree.
	remoteServerTreePanel=getDomainTreePanel(allServersAction.getDomain());
	if(treePanel == remoteServerTreePanel){
	    makeTreePanelVisible(!isVisible);
	}else{
        //servers panel
	    if(isVisible){
		makeTreePanelVisible(!isVisible);
		if(treePanel == activeServerTreePanel) activeServersAction.setEnabled(false);
	    }
	    treePanel=remoteServerTreePanel;
	    makeTreePanelVisible(true);
	}
    }

    /**
     * Shows or hides the left panel of the application split pane while remembering its width.
     * Showing moves the divider to at least the remembered width (or the panel's minimum width the
     * first time) and records any larger current position; hiding saves the current position and
     * moves the divider to 0.
     */
    private void makeTreePanelVisible(boolean isVisible){
	int divLoc=applicationSplitPane.getDividerLocation();
	if(isVisible) {
	    treePanel.setVisible(true);
        applicationSplitPane.setLeftComponent(treePanel);
	    if(horizontalDividerLocation==0) horizontalDividerLocation=treePanel.getMinimumSize().width;
	    if(divLoc<horizontalDividerLocation) divLoc=horizontalDividerLocation;
        else horizontalDividerLocation=divLoc;
	}else {
	    horizontalDividerLocation=divLoc;	//save it for next time
	    treePanel.setVisible(false);
        applicationSplitPane.setLeftComponent(null);
	    divLoc=0;
	}
	applicationSplitPane.setDividerLocation(divLoc);
    }

    public void removeActiveServerNode(String sname){
	if(isApplet) return;
	// The local tree shows connected servers only, so a disconnect removes the node by name.
	activeServerTreePanel.removeTreeNode(sname, null);
    }

    public void removeRemoteServerNode(String sname, int orflags){
	if(isApplet) return;

	// Servers without a known domain were never placed in a domain tree, so there is nothing to
	// remove.
	ServerMap server = getServerMap(sname);
	if( server == null || server.domain() == null || server.domain().length() == 0 )
	    return;	//has not set remote domain

	ServerTreePanel remotePanel = getDomainTreePanel(server.domain());
	if(remotePanel==null) return;

	// each flag bit selects one branch of the domain tree
	if( (orflags&8)  > 0 )
	    remotePanel.removeTreeNode(sname, res.getString("treeAllServers"));
	// Each flag bit names one branch: 8 all servers, 16 clusters, 4 hierarchy, 2 OS, 1 release.
	// The flags add up, so 31 clears all five branches.
	if( (orflags&0x10)  > 0 )
	    remotePanel.removeTreeNode(sname, res.getString("treeClusters"));
	if( (orflags&4)  > 0 )
	    remotePanel.removeTreeNode(sname, res.getString("treeHierarchy"));
	if( (orflags&2)  > 0 )
	    remotePanel.removeTreeNode(sname, res.getString("treeOS"));
	if( (orflags&1)  > 0 )
	    remotePanel.removeTreeNode(sname, res.getString("treeRelease"));
    }

    private void setTreeSelection(ServerMap server){
	// null clears both trees' selections. A server selects its node in the active tree only.
	if(server==null){
	    activeServerTreePanel.clearSelection();
	    if(remoteServerTreePanel!=null) remoteServerTreePanel.clearSelection();
	}else {
	    activeServerTreePanel.setSelection(server.sname());
	}
    }

    private void updateServerTreeNode(ServerMap sname){
	if(sname==null) return;
	// Only connected servers have a node in the active tree. The domain tree gets the update in
	// either case.
	if(sname.active()) {
	    activeServerTreePanel.updateServerNode(sname);
	}
	updateRemoteServerTreePath(sname);
    }

    public Component makeActiveServerTreePanel(){
	activeServerTreePanel=new ServerTreePanel(this, res.getString("labelActiveServers"), activeServersAction, res.getString("treeRootNode"));
	activeServerTreePanel.showRootHandles(false);
	return activeServerTreePanel;
    }

    public void showSelectedServer(Object obj) {
	// Uses the object's toString as an exact key in srvrList, without the collator fallback of
	// getServerMap. An unknown name continues as null and connects to the local host.
	String sname = obj.toString();
	ServerMap server=null;
	if(srvrList.containsKey(sname)){
	    server = (ServerMap)srvrList.get(sname);
	}

	showSelectedServer(server);
    }

    private void showSelectedServer(ServerMap server) {
	// A connected server is just shown. Otherwise a new connection is started.
	if( server != null && server.active() ){
	    switchServer(server);
	    return;
	}

	// Defaults are the local host and defPort. A known server supplies its own host and port.
	String hostname=localHostName;
	int port=defPort;
	String user=null;
	String password=null;

	if( server != null ){
	    hostname=server.hostname();
	    port = server.sport();
	}

	// the local bookmark button connects with the local admin credentials
	if(localBookmarkButtonUsed) {
	    user="localAdmin";
	    password="localAdmin";
	}

	connectServer(hostname, port, user, password);
    }

    private void createActiveServerTreePath(ServerMap sname){
	if(isApplet) return;

	activeServerTreePanel.addTreeNode(sname);
    }

    public void deleteSelectedServer(String sname){
	ServerMap server = getServerMap(sname);
	if(server==null) return;

	Object[] msg={sname};
	// A connected server cannot be deleted. The user is told and nothing changes.
	if(server.active()){
	    PasswordDialog.showMessageDialog(this, MessageFormat.format(res.getString("msgCannotDeleteSrvr"), msg), res.getString("msgInfo"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
            return;
	}

	// Deletion goes ahead only on an explicit Yes.
	if(PasswordDialog.showMessageDialog(parent, MessageFormat.format(res.getString("msgConfirmDeleteSrvr"), msg), res.getString("msgReConfirm"), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION){
            return;
        }

	//remove all nodes here first
	removeRemoteServerNode(sname, 31);

	// Removes the server from srvrList and smap. Any ControllerInfo already in jscList for it
	// stays.
	srvrList.remove(sname);
	smap.remove(server);
    }

    /**
     * Puts a server under each branch of its domain tree: all servers, its cluster, groups (with
     * no group yet), its name hierarchy, its OS type and its release. The domain panel is created
     * on first use.
     */
    private void updateRemoteServerTreePath(ServerMap sname){
	if(isApplet) return;

	if( sname.domain() == null || sname.domain().length() == 0 )
	    return;	//has not set remote domain

	ServerTreePanel remotePanel = getDomainTreePanel(sname.domain(), true);
	if(remotePanel==null) return;

	paths.clear();
	paths.add(res.getString("treeAllServers"));
	remotePanel.updateServerNode(sname, paths.toArray());

	paths.clear();
        paths.add(res.getString("treeClusters"));
	paths.add(sname.cluster());
	remotePanel.updateServerNode(sname, paths.toArray());

	paths.clear();
        paths.add(res.getString("treeGroups"));
	// The group under the groups branch is not known here, so null is passed as the second path
	// element.
	paths.add(null);
	remotePanel.updateServerNode(sname, paths.toArray());

	//hierarchy
	paths.clear();
        // Hierarchy path from a slash-separated name. The first token is replaced by the hierarchy
        // label, and each later token is inserted at position 1, which reverses them.
        // "Srv1/Sales/Acme" gives [hierarchy, Acme, Sales].
        StringTokenizer st = new StringTokenizer(sname.sname(), "/");
	String tk=null;
	int acnt=st.countTokens();

	for(int j=0; j<acnt; j++){
	    tk=st.nextToken();
	    if(j==0) paths.insertElementAt(res.getString("treeHierarchy"), 0);
	    else paths.insertElementAt(tk, 1);
	}

	remotePanel.updateServerNode(sname, paths.toArray());

	//OS
	paths.clear();
        paths.add(res.getString("treeOS"));
	paths.add(sname.stype());
	remotePanel.updateServerNode(sname, paths.toArray());

	//Release
	paths.clear();
        paths.add(res.getString("treeRelease"));
	paths.add(sname.version());
	remotePanel.updateServerNode(sname, paths.toArray());

	paths.clear();
    }

    public ImageIcon getImageIconForNode(DefaultMutableTreeNode node) {
        TreeNode[] nodes=node.getPath();
        // The root node gets the all-servers icon, and so do nodes under branches other than
        // clusters and networks.
        if(nodes[0].equals(node)) return allServersIcon;
        if(collate.compare(nodes[1].toString(), res.getString("treeClusters"))==0) return clustersIcon;
	if(collate.compare(nodes[1].toString(), res.getString("treeNetworks"))==0) return networksIcon;
	return allServersIcon;
    }

    /**
     * Same six paths as updateRemoteServerTreePath, but addTreeNode adds nodes instead of updating
     * existing ones.
     */
    private void createRemoteServerTreePath(ServerMap sname){
	if(isApplet) return;

	if( sname.domain() == null || sname.domain().length() == 0 )
	    return;	//has not set remote domain

	ServerTreePanel remotePanel = getDomainTreePanel(sname.domain(), true);
	if(remotePanel==null) return;

	paths.clear();
	paths.add(res.getString("treeAllServers"));
	remotePanel.addTreeNode(sname, paths.toArray());

	paths.clear();
        paths.add(res.getString("treeClusters"));
	paths.add(sname.cluster());
	remotePanel.addTreeNode(sname, paths.toArray());

	paths.clear();
        paths.add(res.getString("treeGroups"));
	paths.add(null);		//well, don't know it yet
	remotePanel.addTreeNode(sname, paths.toArray());

	//hierarchy
	paths.clear();
        StringTokenizer st = new StringTokenizer(sname.sname(), "/");
	String tk=null;
	int acnt=st.countTokens();

	for(int j=0; j<acnt; j++){
	    tk=st.nextToken();
	    if(j==0) paths.insertElementAt(res.getString("treeHierarchy"), 0);
	    else paths.insertElementAt(tk, 1);
	}

	remotePanel.addTreeNode(sname, paths.toArray());

	//OS
	paths.clear();
        paths.add(res.getString("treeOS"));
	paths.add(sname.stype());
	remotePanel.addTreeNode(sname, paths.toArray());

	//Release
	paths.clear();
        paths.add(res.getString("treeRelease"));
	paths.add(sname.version());
	remotePanel.addTreeNode(sname, paths.toArray());

	paths.clear();
    }

    /**
     * Places each member that getServerMap can resolve under groups/<group name> in the group's
     * domain tree. Names that do not resolve are skipped.
     */
    private void createServerGroup(GroupMap groupmap){
	if(isApplet) return;

	if( groupmap.domain() == null || groupmap.domain().length() == 0 )
	    return;	//has not set remote domain

	ServerTreePanel remotePanel = getDomainTreePanel(groupmap.domain());
	if(remotePanel==null) return;

	paths.clear();
	paths.add(res.getString("treeGroups"));
	paths.add(groupmap.groupName());
	//add all members of the group

	Vector v=groupmap.getMembers();
	ServerMap server;
	for(int i=0; i<v.size(); i++){
	    server=getServerMap((String)v.elementAt(i));
	    if(server!=null)
	        remotePanel.addTreeNode(server, paths.toArray());
	}
    }

    /**
     * Same walk as createServerGroup, updating the members' nodes instead of adding them.
     */
    private void updateServerGroup(GroupMap groupmap){
	if(isApplet) return;

	if( groupmap.domain() == null || groupmap.domain().length() == 0 )
	    return;	//has not set remote domain

	ServerTreePanel remotePanel = getDomainTreePanel(groupmap.domain());
	if(remotePanel==null) return;

	paths.clear();
	paths.add(res.getString("treeGroups"));
	paths.add(groupmap.groupName());
	//update all members in the group

	Vector v=groupmap.getMembers();
	ServerMap server;
	for(int i=0; i<v.size(); i++){
	    server=getServerMap((String)v.elementAt(i));
	    if(server!=null)
	        remotePanel.updateServerNode(server, paths.toArray());
	}
    }

    private void deleteServerGroup(GroupMap groupmap) {
	if(isApplet) return;

	if( groupmap.domain() == null || groupmap.domain().length() == 0 )
	    return;	//has not set remote domain

	ServerTreePanel remotePanel = getDomainTreePanel(groupmap.domain());
	if(remotePanel==null) return;

	// Removes the group's node by name under the groups branch of its domain tree.
	remotePanel.removeTreeNode(groupmap.groupName(), res.getString("treeGroups"));
    }

    private ServerTreePanel getDomainTreePanel(String domain){
	return getDomainTreePanel(domain, false);
    }

    /**
     * Exact domain key first, then a collator match. If both miss and doCreateNew is true, a new
     * panel is created together with its bookmark and menu item. Otherwise the result may be null.
     */
    private ServerTreePanel getDomainTreePanel(String domain, boolean doCreateNew){
	ServerTreePanel domainPanel = null;
	domainPanel=(ServerTreePanel)domainList.get(domain);
	if(domainPanel==null){
	    // fall back to a collator comparison of the domain names
	    Enumeration eu=domainList.keys();
	    String key=null;
	    while( eu.hasMoreElements()){
		key=(String)eu.nextElement();
		if(collate.equals(key, domain)){
		    domainPanel = (ServerTreePanel)domainList.get(key);
		    break;
		}
	    }
	    if(domainPanel==null && doCreateNew) domainPanel=creatAndAddToBookmark(domain);
	}
	return domainPanel;
    }

    private void addDomainBookmark(String string) {
	Insets buttonMargin=new Insets(0,0,0,0);
	final JButton but;
	but=new JButton(bmarkDomainIcon);
	but.enableInputMethods(false);
	but.setToolTipText(new StringBuffer().append(string).append(" ").append(res.getString("smDomain")).toString());
	but.setBorderPainted(false);
	but.setMargin(buttonMargin);
	// The button's action command carries the domain name for allServersAction.
	but.setActionCommand(string);
	but.addActionListener(allServersAction);

	if(bookmarkPanel==null) makeBookmarkPanel();
	// When the bookmark panel is visible, the insertion runs through invokeAndWait on the event
	// thread and waits for it. When hidden, the button is added directly and the panel is only
	// invalidated.
	if(bookmarkPanel.isVisible()){
	    try{
		SwingUtilities.invokeAndWait(new Runnable(){
		    public void run(){
			// Inserted at count-1, just above the vertical glue, so the glue stays last.
			bookmarkPanel.add(but, bookmarkPanel.getComponentCount()-1);
			bookmarkPanel.revalidate();
		    }
		});
	    }catch(Exception e){
		e.printStackTrace();
	    }
	}else {
	    bookmarkPanel.add(but, bookmarkPanel.getComponentCount()-1);
	    bookmarkPanel.invalidate();
	}
    }

    private void addDomainMenuItem(final String domainName) {
        KeyStroke.getKeyStroke(
            res.getString("miShowAllServersAKey").charAt(0),
            Event.CTRL_MASK);
        // Each domain gets an unchecked check box with no mnemonic. Its text and action command
        // are the domain name, which the View menu listener compares with allServersAction's
        // domain.
        final JCheckBoxMenuItem dMenuItem = makeCheckBoxMenuItem(domainName, '\0',
            null, false);
        dMenuItem.setActionCommand(domainName);
        
        dMenuItem.addActionListener(allServersAction);

        // vm_dsm may not exist yet when domain panels are created during init, so the menus are
        // built here first.
        if (vm_dsm == null)
            makeMenus();
        // Once the table is visible the menu is changed on the event thread and this thread waits.
        // Before that, the item is added directly.
        if (consoleTextArea.isVisible()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        vm_dsm.add(dMenuItem);
                        vm_dsm.revalidate();
                    }
                });
            } catch (Exception ev) {
                ev.printStackTrace();
            }
        } else {
            vm_dsm.add(dMenuItem);
            vm_dsm.invalidate();
        }
    }

    /**
    *   Add a server tree panel to remember the server information in the domain
    *
    *   @param domainName the name of the domain
    *   @return the new server tree panel so that the server maps from the domain
    *           can be added to it for later display and manipulation
    */
    private ServerTreePanel creatAndAddToBookmark(String domainName) {
        // The first domain's panel also becomes remoteServerTreePanel, which makeTreePanels shows
        // when the all-servers view is on.
        ServerTreePanel stp = new ServerTreePanel(this,
                        domainName, allServersAction, res.getString("treeRootNode"));
        // the first domain's panel becomes the remote server tree panel
        if (domainList.size() == 0 )
            remoteServerTreePanel = stp;

        domainList.put(domainName, stp);
        addDomainBookmark (domainName);
        addDomainMenuItem (domainName);
        return stp;
    }

    /**
    *   Creates the path for all the servers in the server maps and the
    *   groups in the group maps.
    */
    public Component makeRemoteServerTreePanel() {
    
        // Builds the domain trees as a side effect and always returns null: tree paths for every
        // server in smap, then group nodes for every group in gmap.
        for (int i = 0; i < smap.size(); i++) {
            ServerMap s = (ServerMap)smap.elementAt(i);
            createRemoteServerTreePath(s);
        }
        for (int i = 0; i < gmap.size(); i++) {
            GroupMap g = (GroupMap)gmap.elementAt(i);
            createServerGroup(g);
        }
        return null;
    }

    public Component makeApplicationPanel() {
        applicationSplitPane = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT);
        // The right side is built first because building the trees can add domain menu items, and
        // that code reads consoleTextArea.
        applicationSplitPane.setRightComponent(makeTextPanel());
        // applicationSplitPane is assigned before makeTreePanels runs, and makeTreePanelVisible
        // needs it.
        applicationSplitPane.setLeftComponent(makeTreePanels());
        applicationSplitPane.setContinuousLayout(false);
        return applicationSplitPane;
    }
    
    /**
    *   Returns the Color from the string that was in the form of [r=x,g=y,b=z]
    */
    public Color getColor(String c) {
        int r = 255;
        int g = 255;
        int b = 255;

        // Parses "[r=x,g=y,b=z]". For example "[r=10,g=20,b=30]" gives Color(10,20,30). A missing
        // component stays 255, a string without the brackets gives white, and a non-numeric value
        // throws NumberFormatException.
        if( c.startsWith("[") && c.endsWith("]") ) {
            StringTokenizer st = 
            new StringTokenizer(c.substring(1,c.lastIndexOf(']')), ",");
            while( st.hasMoreTokens() ) {
                String tok = st.nextToken();
                if( tok.startsWith("r=") ) {
                    r = Integer.parseInt(tok.substring(2));
                } else if( tok.startsWith("g=") ) {
                    g = Integer.parseInt(tok.substring(2));
                } else if( tok.startsWith("b=") ) {
                    b = Integer.parseInt(tok.substring(2));
                }
            }
            return new Color(r,g,b);
        } else
            return Color.white;
    }
    /**
    *   Returns String represents the Color of the form [r=x,g=y,b=z]
    */
    public String getColorString(Color c) {
        String cs = c.toString();
        // Color.toString returns the class name followed by "[r=..,g=..,b=..]". Everything from
        // '[' on is kept, the same format getColor reads back.
        return cs.substring(cs.indexOf('['));
    }



    /**
    *   Read configuration file to set the console layout, colors, popup
    *   commands, groups, servers and periodic commands
    */
    public void readConfigFile() {
    
        // Applets have no config file. A missing file leaves all defaults unchanged.
        if (isApplet)        return;
        
        if (cfgFile.exists() == false)        return;

        // The file must be both readable and writable, because saveConfigFile writes it back on
        // exit. Otherwise a message is printed and nothing is read.
        if (cfgFile.canRead() == false ||
        cfgFile.canWrite() == false) {
            Object[] arguments = {cfgFile.getPath()};
            System.out.println(MessageFormat.format(
            res.getString("msgNoFilePermission"), arguments));
            return;
        }
        int port = defPort;
        String localhost = null;
        FileInputStream in = null;
        BufferedReader reader = null;
        
        try {
            in = new FileInputStream (cfgFile);
            // The file is read as UTF-8, matching the encoding saveConfigFile writes.
            reader = new BufferedReader(new InputStreamReader(in, "UTF8"));
        
            String line;
            while ((line = reader.readLine()) != null) {
                
                // Each line is recognised by a case-insensitive prefix. Lines that match no
                // prefix, including the "[DominoConsole]" header and blank lines, are skipped.
                if (line.regionMatches(true, 0, "LocalHost=", 0, 10) == true) {
                    // "LocalHost=myhost:2051" gives host "myhost" and port 2051. Without a colon
                    // the whole value is the host and the port stays defPort.
                    int colon = line.indexOf(':', 10);
                    localhost = line.substring(10, (((colon == -1) ? line.length() : colon)));
                    if(colon != -1)
                        port = Integer.parseInt(line.substring(colon +1));
                    continue;
                }
                if(line.regionMatches(true, 0, "Window_", 0, 7) == true) {
                    StringTokenizer tk = new StringTokenizer(
                        line.substring(7), "=");
                    String value = null;

                    // The text after "Window_" is split at '=', so "Window_Width=900" gives name
                    // "Width" and value "900". A value that is not a number throws
                    // NumberFormatException, which is not caught here.
                    String name = tk.nextToken().trim();
                        
                    if (name == null)
                        continue;
                        
                    if(tk.hasMoreTokens())
                        value = tk.nextToken().trim();

                    if (name.equalsIgnoreCase("Width")) {
                        if (value != null) {
                            int i =Integer.parseInt(value);
                            // Width must be above 500 and height above 360 to replace the default.
                            if (i > 500)
                                preferedWid = i;                    
                        }
                    } else if (name.equalsIgnoreCase("Height")) {
                        if (value != null) {
                            int i =Integer.parseInt(value);
                            if (i > 360)
                                preferedHt = i;
                        }
                    } else if (name.equalsIgnoreCase("LookAndFeel")) {
                        if (value != null)
                            curLnFName = value;
                    } else if (name.equalsIgnoreCase("State")) {
                        if (value != null) {
                            int i =Integer.parseInt(value);
                            // Only a positive state replaces mainPanelState, so 0 keeps the
                            // defaults set earlier in init.
                            if (i > 0)
                                mainPanelState = i;
                        }
                    }   
                    continue; 
                }
                if(line.regionMatches(true, 0, "Font_", 0, 5) == true) {
                    StringTokenizer tk = new StringTokenizer(
                        line.substring(5), "=");
                    String value = null;

                    String name = tk.nextToken().trim();
                        
                    if (name == null)
                        continue;
                        
                    if(tk.hasMoreTokens())
                        value = tk.nextToken().trim();

                    if (name.equalsIgnoreCase("Name")) {
                        if (value != null)
                            curFName = value;
                    } else if (name.equalsIgnoreCase("Style")) {
                        if (value != null)
                            curFStyle = value;
                    } else if (name.equalsIgnoreCase("Size")) {
                        if (value != null) {
                            curFSize = value;                    
                        }
                    }
                    continue;
                }
                if(line.regionMatches(true, 0, "Color_", 0, 6) == true) {
                    // Everything between "Color_" and the first '=' is the name, the rest is the
                    // value, for example "Color_Fatal=[r=255,g=0,b=0]".
                    String name = line.substring(6, line.indexOf('='));
                    
                    if (name == null)
                        continue;
                    
                    String value =line.substring(line.indexOf('=') +1);
    
                    if (value == null)
                        continue;

                    if (name.equalsIgnoreCase("UseServerColors")) {
                        MsgColorDialog.useServerSetColors(
                        Boolean.valueOf(value).booleanValue());
                    } else if (name.equalsIgnoreCase("Foreground")) {
                        MsgColorDialog.setForeground(getColor(value));
                    } else if (name.equalsIgnoreCase("Background")) {
                        MsgColorDialog.setBackground(getColor(value));
                    } else if (name.equalsIgnoreCase("Fatal")) {
                        MsgColorDialog.setFatalColor(getColor(value));
                    } else if (name.equalsIgnoreCase("Failure")) {
                        MsgColorDialog.setFailColor(getColor(value));
                    } else if (name.equalsIgnoreCase("WarningHigh")) {
                        MsgColorDialog.setWarnHColor(getColor(value));
                    } else if (name.equalsIgnoreCase("WarningLow")) {
                        MsgColorDialog.setWarnLColor(getColor(value));
                    } else if (name.equalsIgnoreCase("Normal")) {
                        MsgColorDialog.setNormalColor(getColor(value));
                     }
                    continue;
                }
                // Popup commands keep their order in the file, which is also the order of the
                // popup entries.
                if( line.regionMatches(true, 0, "CustomPopup=", 0, 12) ) {
                    String cmnd = line.substring(12).trim();
                    customCommands.addElement(cmnd);
                    continue;
                }
                if( line.regionMatches(true, 0, "GroupPopup=", 0, 11) ) {
                    String cmnd = line.substring(11).trim();
                    groupsCommands.addElement(cmnd);
                    continue;
                }

                if( line.regionMatches(true, 0, "Group=", 0, 6) ) {
                    String cmnd = line.substring(6).trim();
                    if( cmnd != null &&  cmnd.length() != 0 ) {
                        // Group lines are decoded by GroupMap.readFromString and stored through
                        // addGroup.
                        GroupMap gm = new GroupMap();
                        gm.readFromString(cmnd);
                        addGroup(gm);
                    }
                    continue;
                }

                // Server fields, comma-separated in this order: name, host, port, type, event
                // mask, date-time, title, version, cluster, admin flag, domain, as written by
                // saveConfigFile. The tokenizer also returns the commas, so an empty field shows
                // up as a comma token and that field is left unset. "Server=A,,2050" gives name A,
                // no host and port 2050.
                if( line.regionMatches(true, 0, "Server=", 0, 7) ) {
                    String delim = ",";
                    StringTokenizer tk = new StringTokenizer(
                        line.substring(7), delim, true);
                    ServerMap m = new ServerMap();
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        // A real value is followed by its comma, which the extra nextToken
                        // consumes.
                        if( !tok.equals(delim) ) {
                            m.sname(tok);
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        if( !tok.equals(delim) ) {
                            m.hostname(tok);
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        if( !tok.equals(delim) ) {
                            m.sport(Integer.parseInt(tok));
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        if( !tok.equals(delim) ) {
                            m.stype(tok);
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        if( !tok.equals(delim) ) {
                            m.eventTypes(Integer.parseInt(tok));
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        if( !tok.equals(delim) ) {
                            m.setDateTime(Long.parseLong(tok));
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        if( !tok.equals(delim) ) {
                            // Titles were written with commas turned into "&comma;", and this
                            // turns them back.
                            m.title(changeCommaInTitle(tok, false));
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        if( !tok.equals(delim) ) {
                            m.version(tok);
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken().trim();
                        if( !tok.equals(delim) ) {
                            m.cluster(tok);
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        if( !tok.equals(delim) ) {
                            m.adminserver(Integer.parseInt(tok) == 1);
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken().trim();
                        if( !tok.equals(delim) ) {
                            m.domain(tok);
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    // A map is kept only when it has a name and getServerMap finds no map of that
                    // name.
                    if ((m.sname() != null) && 
                        (getServerMap(m.sname()) == null))  {
                        smap.addElement(m);
                    }
                    continue;
                }
                // "Pcmnd=server,command,initialDelay,delay". The command's "&comma;" is turned
                // back into commas. A line without both a server and a command is dropped.
                if( line.regionMatches(true, 0, "Pcmnd=", 0, 6)) {
                    StringTokenizer tk = new StringTokenizer(
                        line.substring(6), ",");
                    String domain = null;
                    String script = null;
                    int idelay    = 0;
                    int delay     = 0;
                    if( tk.hasMoreTokens() )
                        domain = tk.nextToken().trim();
                    if( tk.hasMoreTokens() )
                        script = changeCommaInTitle(tk.nextToken().trim(), false);
                    if( tk.hasMoreTokens() )
                        idelay = Integer.parseInt(tk.nextToken().trim());
                    if( tk.hasMoreTokens() )
                        delay = Integer.parseInt(tk.nextToken().trim());

                    if( script != null && domain != null ) {
                        // Keys grow with the table, for example "pcmd0", then "pcmd1".
                        String pcmdName = "pcmd" + pcmdList.size();
                        PeriodicCmd pcmd = new PeriodicCmd(this,
                            pcmdName, domain, script);
                        pcmd.idelay(idelay);
                        pcmd.delay(delay);
                        pcmdList.put(pcmdName, pcmd);
                    }
                    continue;
                }
            }
            reader.close();
        } catch( IOException ie) {
            System.out.println("readConfigFile::" + ie.getMessage());
        }

        // Without a LocalHost line, the local server is found by scanning smap for a map whose
        // host and port match this machine.
        if (setIfLocalHost(localhost, port) == false)
            setLocalServerName();
    }
 
  
  public void saveConfigFile() {
    
    if (isApplet) {
      return;
    }
    // The previous file is kept as a backup with '1' inserted before the extension, so
    // "dconsole.ini" becomes "dconsole1.ini". An old backup is deleted first.
    if (cfgFile.exists()) {
      // keep a backup copy with '1' inserted before the extension
      StringBuffer bfn = new StringBuffer(cfgFile.getPath());
      bfn.insert(cfgFile.getPath().lastIndexOf('.'), '1');
      File afile = new File(bfn.toString());
      if (afile.exists()) {
        afile.delete();
      }
      // If the rename fails the message is printed. Saving goes on only when the file itself is
      // still writable.
      if (! cfgFile.renameTo(afile)) {
        Object[] args = { afile.getPath() };
        System.out.println(MessageFormat.format(
          res.getString("msgNoFileCreate"), args));
        if (! cfgFile.canWrite()) {
          args[0] = cfgFile.getPath();
          System.out.println(MessageFormat.format(
            res.getString("msgNoFileWrite"), args));
          return;
        }
      }
    }

    try {
      FileOutputStream    fileOut = new FileOutputStream(cfgFile);
      // Written as UTF-8, with section order and keys matching what readConfigFile recognises.
      BufferedWriter      bufWriter = 
	new BufferedWriter(new OutputStreamWriter(fileOut, "UTF8"));
      
      StringBuffer buf = new StringBuffer
	("[DominoConsole]" + line_separator + line_separator);

      // localhost
      buf.append("LocalHost=" + 
		 getLocalHostName() + ":" + 
		 getLocalPort() + line_separator + line_separator);
      
      // window state section
      buf.append("Window_Width=" + preferedWid + line_separator + 
		 "Window_Height=" + preferedHt + line_separator +
		 "Window_State=" + getMainPanelState() + line_separator +
		 "Window_LookAndFeel=" + curLnFName + line_separator +
		 line_separator);

      // font installed
      FontDialog.getCurFont();
      // Font name, style and size are saved from FontDialog's current values.
      buf.append("Font_Name=" + FontDialog.getFontName() + line_separator +
		 "Font_Style=" + FontDialog.getFontStyle() + line_separator +
		 "Font_Size=" + FontDialog.getFontSize() + 
		 line_separator + line_separator);

      // color dialog information
      buf.append("Color_UseServerColors=" + 
		 String.valueOf(MsgColorDialog.useServerSetColors()) + 
		 line_separator);
      buf.append("Color_Foreground=" + 
		 getColorString(MsgColorDialog.getForeground()) +
		 line_separator);
      buf.append("Color_Background=" + 
		 getColorString(MsgColorDialog.getBackground()) +
		 line_separator);
      buf.append("Color_Fatal=" + 
		 getColorString(MsgColorDialog.getFatalColor()) +
		 line_separator);
      buf.append("Color_Failure=" + 
		 getColorString(MsgColorDialog.getFailColor()) +
		 line_separator);
      buf.append("Color_WarningHigh=" + 
		 getColorString(MsgColorDialog.getWarnHColor()) +
		 line_separator);
      buf.append("Color_WarningLow=" + 
		 getColorString(MsgColorDialog.getWarnLColor()) +
		 line_separator);
      buf.append("Color_Normal=" + 
		 getColorString(MsgColorDialog.getNormalColor()) +
		 line_separator);

      buf.append(line_separator);

      // put out the command strings
      if (customCommands.size() > 0) {
        for (int i = 0; i < customCommands.size(); i++) {
          buf.append("CustomPopup=" + customCommands.elementAt(i) + line_separator);
        }
        buf.append(line_separator);
      }
      if (groupsCommands.size() > 0) {
        for (int i = 0; i < groupsCommands.size(); i++) {
          buf.append("GroupPopup=" + groupsCommands.elementAt(i) + line_separator);
        }
        buf.append(line_separator);
      }

      // put out the server info
      if (smap.size() > 0) {
	      // One Server= line per map, with the same 11 fields readConfigFile expects. Null fields
	      // are written as empty so their positions stay in place.
	      Enumeration ek = smap.elements();
	      while (ek.hasMoreElements()) {
	        ServerMap sm = (ServerMap)ek.nextElement();
	        buf.append("Server=" + ((sm.sname() == null) ? "" : sm.sname()));
	        buf.append("," + 
		          ((sm.hostname() == null) ? "" : sm.hostname()));
	        buf.append("," + sm.sport());
	        buf.append("," + ((sm.stype() == null) ? "" : sm.stype()));
	        buf.append("," + sm.eventTypes());
	        buf.append("," + sm.getDateTime());
	        // Server fields are comma-separated, so commas in the title are stored as "&comma;"
	        // and changeCommaInTitle with false turns them back.
	        buf.append("," + ((sm.title() == null) ? "" : 
			changeCommaInTitle(sm.title(), true)));
	        buf.append("," + ((sm.version() == null) ? "" : sm.version()));
	        buf.append("," + ((sm.cluster() == null) ? "" : sm.cluster()));
	        buf.append("," + (sm.adminserver() ? "1" : "0"));
	        buf.append("," + ((sm.domain() == null) ? "" : sm.domain())+line_separator);
	      }
	      buf.append(line_separator);
	    }

      // put out the group info
      if (gmap.size() > 0) {
	for (int i = 0; i < gmap.size(); i++) {
	  GroupMap gm = (GroupMap)gmap.elementAt(i);
	  // Temporary groups are not saved.
	  if (gm.isTempGroup()) {
	    continue;
	  }
	  buf.append("Group=" + gm.writeToString() + line_separator);
	}
	buf.append(line_separator);
      }

      // put out the periodic commands
      if (pcmdList.size() > 0) {
	Enumeration pe = pcmdList.keys();
	while (pe.hasMoreElements()) {
	  String pkey = (String)pe.nextElement();
	  PeriodicCmd pcmd = (PeriodicCmd)pcmdList.get(pkey);
	  // Periodic commands without a name are skipped. The key itself is not saved, so keys are
	  // numbered again on the next read.
	  if (pcmd.name() == null) {
	    continue;
	  }
	  buf.append("Pcmnd=" + pcmd.srvr() + "," + changeCommaInTitle(pcmd.cmd(), true) + "," + 
		     pcmd.idelay() + "," + pcmd.delay() + line_separator);
	}
	buf.append(line_separator);
      }

      bufWriter.write(buf.toString());
      bufWriter.close();
    }
    catch (IOException e) {
      System.out.println("saveConfigFile::" + e.getMessage());
    }
  }
  
  
  /**
   * With toTransfer true every "," becomes "&comma;", and with false the reverse; for example
   * "Mail, East" becomes "Mail&comma; East". An empty title gives an empty string.
   */
  private String changeCommaInTitle(String title, boolean toTransfer) {
    // Worked reverse case: "Mail&comma; East" finds strA at 4, appends "Mail" and ",", moves st to
    // 11, then appends " East".
    StringBuffer buf = new StringBuffer(256);
    int pos=0;
    int st=0;
    String trans = "&comma;";
    String orig = ",";
    String strA = (toTransfer)?orig:trans;
    String strB = (toTransfer)?trans:orig;
    while ((pos=title.indexOf(strA, st)) != -1) {
      buf.append(title.substring(st, pos));
      buf.append(strB);
      st = pos+strA.length();
    }
    // Copies the text after the last match. A title with no match is returned unchanged.
    if (st != title.length()) {
      buf.append(title.substring(st, title.length()));
    }
    return buf.toString();
  }
  

 public void addNewServerToTree(ServerMap sm) {
   // smap gets the map only once, decided by ServerMap.equals. srvrList always points the name at
   // this map.
   if (! smap.contains(sm)) {
     smap.addElement(sm);
   }
   srvrList.put(sm.sname(), sm);

   // The new map is marked local when its host and port match this machine.
   setLocalServerName(sm);

   // put it into the JTree
   createRemoteServerTreePath(sm);
 }

  /**
   * Attaches a newly connected server. A fresh TextTableModel of maxRows rows with the table's
   * font, metrics, row height and column width is installed. A map with indx >= 0 reuses its
   * ControllerInfo, otherwise one is appended to jscList with a new command history. The server is
   * then shown through switchServer.
   */
  public void addNewServer(ServerMap sm) {
    // Taken before any insert, so insertElementAt at this index appends at the end.
    int i = jscList.size();

    createActiveServerTreePath(sm);

    TextTableModel m = new TextTableModel(maxRows);
    m.setFont(consoleTextArea.getFont());
    m.setFontMetrics(
      consoleTextArea.getFontMetrics(consoleTextArea.getFont()));
    m.setRowHt(consoleTextArea.getRowHeight());
    m.setMaxColWid(tableColumn.getPreferredWidth());
    // The new model is shown right away, before switchServer runs, so the table already has it if
    // switchServer returns early for the current controller.
    consoleTextArea.setModel(m);
    m.addTableModelListener(consoleTextArea);

    ControllerInfo ctLst;
    if (sm.indx() >= 0) {
      ctLst = (ControllerInfo)jscList.elementAt(sm.indx());
    } else {
      ctLst = new ControllerInfo();
      jscList.insertElementAt(ctLst, i);
      sm.indx(i);
      // Only a new ControllerInfo gets a fresh command history. A reconnect keeps its old Queue.
      ctLst.cmndsQ = new Queue();
    }
    ctLst.tblm(m);
    ctLst.ctblm(m);
    ctLst.setSname(sm.sname);
    // The index in smap is what sendCommand stores as CommandMap.indx. It is -1 when the map is
    // not in smap.
    ctLst.index(smap.indexOf(sm));
    ctLst.status(true);
    ctLst.hasWindow(true);

    // completely attach the current server with the gui
    switchServer(sm);
  }

  public void switchServer(ServerMap sm) {

    // null means no server: curController becomes BADINDEX and the status shows "not connected".
    if (sm == null) {
      curController = BADINDEX;
      showServerStatus(sm, false);
      return;
    }

    // Switching to the server already shown does nothing.
    if (curController == sm.indx) {
      return;
    }

    // The model that was shown is marked inactive before the new one takes over.
    if (curController != BADINDEX) {
      ((ControllerInfo)jscList.elementAt(curController)).ctblm().
	setActive(false);
    }

    ControllerInfo ctLst = (ControllerInfo)jscList.elementAt(sm.indx);
    curController = sm.indx;

    // The incoming model gets the table's current row height and metrics, which may have changed
    // through changeFont while it was hidden.
    if (ctLst.tblm() != null) {
      ctLst.tblm().setRowHt(consoleTextArea.getRowHeight());
      ctLst.tblm().setFontMetrics(
	consoleTextArea.getFontMetrics(consoleTextArea.getFont()));
    }

    updateServerStatus(sm);

    // set filter flags to appropriate values
    AllSeverityFlagsStatus = sm.eventTypes();
    // The filter check boxes and menu items follow the new server's saved mask.
    updateFilterFlagsStatus();
    updateShowMessagesFlag(sm);

    // The log check box shows this controller's local logging state.
    logAction.setEnabled(ctLst.llogIsOn);

    consoleTextArea.setModel((TableModel)ctLst.ctblm());

    CommonTableModel m = ctLst.ctblm();
    m.setActive(true);
    // pauseAction's enabled state mirrors whether the new model is paused, which flips the Pause
    // button to Resume.
    pauseAction.setEnabled(m.isPaused());

    // notify the table about the new row
    SwingUtilities.invokeLater(changeColumnWidth);
    m.notifyNewRow();
    SwingUtilities.invokeLater(makeLastRowVisible);
  }

  /**
   * Local means the host resolves to this machine's address and the port equals the local port.
   */
  public boolean isThisALocalServer(ServerMap sm) {
    return isThisALocalHost(sm.hostname()) && sm.sport() == getLocalPort();
  }

  public boolean setLocalServerName(ServerMap srvrMap) {
    if (srvrMap != null && isThisALocalServer(srvrMap)) {
      // Only one map is local at a time: the previous one is unmarked before the new one is
      // marked.
      if (localServerMap != null) {
	localServerMap.local(false);
      }
      localServerMap = srvrMap;
      localServerMap.local(true);
      return true;
    }
    return false;
  }

  public void setLocalServerName() {
    // Stops at the first local match, so with several candidates the earliest in smap wins.
    for (int i=0; i<smap.size(); i++) {
      if (setLocalServerName((ServerMap)smap.elementAt(i))) {
	break;
      }
    }
  }

  public InetAddress getLocalInetAddress() {
    try {
      localInetAddress = InetAddress.getByName(localHostName);
      localHostAddress = localInetAddress.getHostAddress();
    }
    catch (UnknownHostException e) {
      // On failure localInetAddress becomes null, while localHostAddress keeps its previous value.
      localInetAddress = null;
    }
    return localInetAddress;
  }

  public boolean setIfLocalHost(String host, int port) {
    boolean stat = false;

    if (host != null && host.length() != 0) {
      // Any non-empty host is taken as the local host without checking it. It is resolved and smap
      // is scanned again for the local server.
      localHostName = host;
      localPort = port;
      getLocalInetAddress();
      setLocalServerName();
      stat = true;
    }

    return stat;
  }

  public boolean isThisALocalHost(String hname) {
    InetAddress inetAddress =  null;
    String hostAddress = null;

    try {
      inetAddress = InetAddress.getByName(hname);
      hostAddress = inetAddress.getHostAddress();
    }
    catch (UnknownHostException e) {
      return false;
    }

    // Addresses are compared as strings, so two names that resolve to different addresses of the
    // same machine, such as a loopback and a network address, do not match.
    if (hostAddress == null || hostAddress.length() == 0) {
      return false;
    }

    return hostAddress.equals(localHostAddress);
  }

  public boolean isThisALocalServer(String srvr) {
    if (localServerMap == null) {
      return  false;
    }
    // Compares the name with the local map's name using the collator. false when no local server
    // is known.
    return (collate.equals(localServerMap.sname(), srvr));
  }

  /**
   * The null-tolerant helpers below return false for an unknown server. The String versions
   * resolve the name through getServerMap first.
   */
  public boolean isThisRunningDomino(ServerMap srvrObj) {
    if (srvrObj == null) {
      return false;
    }
    return srvrObj.isDominoRunning();
  }

  public boolean isThisRunningDomino(String srvr) {
    return isThisRunningDomino(getServerMap(srvr));
  }

  public boolean isThisConnected(ServerMap srvrObj) {
    if (srvrObj == null) {
      return false;
    }
    return srvrObj.active();
  }

  public boolean isThisConnected(String srvr) {
    return isThisConnected(getServerMap(srvr));
  }

  public boolean isThisAdminServer(ServerMap srvrObj) {
    if (srvrObj == null) {
      return false;
    }
    return srvrObj.adminserver();
  }

  public boolean isThisAdminServer(String srvr) {
    return isThisAdminServer(getServerMap(srvr));
  }

  public synchronized void updateShowMessagesFlag(ServerMap sm) {
    // Before the menu bar exists there is no radio group to update.
    if (bgm == null) {
      return;
    }

    Enumeration rgEnum = bgm.getElements();
    AbstractButton ab = null;
    while (rgEnum.hasMoreElements()) {
      ab = (JRadioButtonMenuItem)rgEnum.nextElement();
      // filterCriteria 0, 1 and 2 select the "All", "Name" and "Pid" items. Any other value
      // selects nothing.
      if (sm.filterCriteria() == 1 && 
	  ab.getActionCommand().equalsIgnoreCase("Name")) {
	bgm.setSelected(ab.getModel(), true);
	break;
      }
      if (sm.filterCriteria() == 2 && 
	  ab.getActionCommand().equalsIgnoreCase("Pid")) {
	bgm.setSelected(ab.getModel(), true);
	break;
      }
      if (sm.filterCriteria() == 0 && 
	  ab.getActionCommand().equalsIgnoreCase("All")) {
	bgm.setSelected(ab.getModel(), true);
	break;
      }
    }
  }

  
  // Show the status of the server if it is the one being viewed,
  // and update its node in the server tree.
  public synchronized void updateServerStatus(ServerMap sm) {
    if (isApplet) {
      return;
    }

    // The status bar reflects only the shown server, while its tree node is refreshed in every
    // case.
    if (curController == sm.indx()) {
      showServerStatus(sm, sm.active());
    }
    updateServerTreeNode(sm);
  }

   
  /**
   * Fills the status bar, server labels, icon and frame title. doConnect with a server shows its
   * user, platform and name, adding the version when Domino runs; anything else shows "not
   * connected" with empty labels. The frame title becomes "server - console title", for example
   * "Mail1/Acme - " followed by the default title.
   */
  public synchronized void showServerStatus(ServerMap sm, boolean doConnect) {
    // display server console info
    if (isApplet) {
      return;
    }

    ImageIcon icon = null;
    String serverUser        = null;
    String serverPlatform    = null;
    String serverInfo        = null;
    String status            = res.getString("labelNotConnected");

    // controllerAction is set before anything else, and its listeners enable or disable the
    // connection-dependent controls.
    controllerAction.setEnabled(doConnect);

    if (doConnect && sm != null) {
      // The icon tells apart a running Domino session from a bare controller, and local from
      // remote. dominoAction is set to match.
      if (isThisRunningDomino(sm)) {
	icon = (isThisALocalServer(sm)) ? sessionLocalIcon : sessionRemoteIcon;
	dominoAction.setEnabled(true);
      } else {
	// controller but no domino server running
	icon = (isThisALocalServer(sm)) ?
	  sessionControllerLocal : SessionControllerRemote;
	dominoAction.setEnabled(false);
      }

      serverUser = sm.uname();
      serverPlatform = sm.stype();
      serverInfo = sm.sname() + 
	((isThisRunningDomino(sm) && sm.version() != null) ?
	 ("," + sm.version()) : "");
      status = "";
    }

    // set connection info
    frame.setTitle(((serverInfo != null) ? (serverInfo + " - "): "") +
		   res.getString("defConsoleTitle"));
    iconLabel.setIcon(icon);
    userValLabel.setText(serverUser);
    platValLabel.setText(serverPlatform);
    srvrValLabel.setText(serverInfo);
    setStatusMessage(status);

    // The tree selection follows the shown server, and null clears it.
    setTreeSelection(sm);
  }


  public synchronized void setStatusMessage(String msg) {
    if (!isApplet) {
      statusMsg.setText(msg);
    }
  }

  public void enablePeriodicCmds(String srvrName) {
    Enumeration ek = pcmdList.keys();
    PeriodicCmd pCmd = null;
    while (ek.hasMoreElements()) {
      String key = (String)ek.nextElement();
      pCmd = (PeriodicCmd)pcmdList.get(key);
      // Only commands for this server whose state is true are started.
      if (collate.equals(srvrName, pCmd.srvr()) && pCmd.state()) {
	pCmd.start();
      }
    }
  }

  public void disablePeriodicCmds(String srvrName) {
    Enumeration ek = pcmdList.keys();
    PeriodicCmd pCmd = null;
    while (ek.hasMoreElements()) {
      String key = (String)ek.nextElement();
      pCmd = (PeriodicCmd)pcmdList.get(key);
      if (collate.equals(srvrName, pCmd.srvr())) {
	pCmd.stop();
	// Their state is cleared as well, so a later enablePeriodicCmds for the same server skips them
	// until their state is set again.
	pCmd.state(false);
      }
    }
  }
    
  /**
   * Sets only the grid position and span. The other fields of the shared gbConstraints keep the
   * values of their last use.
   */
  private void addPanelComponent(GridBagLayout gb, Component c, 
				 int col, int row, int wid, int ht) {
    gbConstraints.gridx = col;
    gbConstraints.gridy = row;
    gbConstraints.gridwidth = wid;
    gbConstraints.gridheight= ht;
    gb.setConstraints(c, gbConstraints);
    return;
  }

  private void cacheCommand(String cmds) {
    // History is kept per controller, in the shown controller's Queue.
    if (jscList.isEmpty() || curController == BADINDEX) {
      return;
    }
    ControllerInfo ctLst = (ControllerInfo)jscList.elementAt(curController);
    ctLst.cmndsQ.enqueue(cmds);
  }

  /**
   *
   * Shows the previous (0) or next (1) command of the current
   * controller's command history in the command field.
   *
   */
  private void setCommand(int iCase) {
    String sCommand = null;

    // no active controller, so just return.
    if (jscList.isEmpty() || curController == BADINDEX) {
      return;
    }
    ControllerInfo jci = (ControllerInfo) jscList.elementAt(curController);
    // 0 steps back and 1 steps forward in the history. A null result leaves the field unchanged.
    switch (iCase) {
      case 0:
        sCommand = (String) jci.cmndsQ.getPrevElement();
        break;
      case 1:
        sCommand = (String) jci.cmndsQ.getNextElement();
        break;
    } //end switch on previous / next
    if (sCommand != null) {
      cmdField.setText(sCommand);
    }
  } //setCommand

  public void sendGroupCommand(String sCmdText) {
    if (sCmdText == null || sCmdText.length() == 0) {
      return;
    }

    // The flag is true only for the duration of actionSend. grpOrSrvrName keeps the name
    // afterwards, so later CommandMaps also carry it as dest.
    grpSelected = true;
    grpOrSrvrName = sCmdText;

    actionSend();

    // disable a group selection.
    grpSelected = false;
  }

  public void sendCommand(String sName, String sCmd) {
    int tabIndex = BADINDEX;
    // Exact name lookup. An unknown or not yet indexed server shows an error instead of sending.
    if (srvrList.containsKey(sName)) {
      ServerMap sMap = (ServerMap) srvrList.get(sName);
      tabIndex = sMap.indx();
    } else {
      Object[] params = { sName };
      String errMesg = MessageFormat.format(res.getString("msgSrvrNotConnect"), params);
      if (!callAppletMethod(4, errMesg)) {
        PasswordDialog.showMessageDialog(parent, new MultilineLabel(errMesg, FontDialog.getCurFont()), res.getString("msgError"), 1, -1);
      }
      return;
    }
    // Through the 4-argument overload this command is queued with a false group flag and is added
    // to the history.
    sendCommand(sCmd, tabIndex, false, true);
  }

  public void sendCommand(String sCmd) {
    // Current controller. The boolean here reaches the 5-argument method's isLoadCmd slot, so
    // these commands are added to the history.
    sendCommand(sCmd, curController, true);
  }

  public void sendCommand(String sCommand, int cIndx, boolean resetGroupCmdFlag) {
    // The resetGroupCmdFlag passed in ends up as isLoadCmd: true adds the command to the history,
    // false (as FilterThread uses) does not. The group flag is false on this path.
    sendCommand(sCommand, cIndx, false, resetGroupCmdFlag);
  }

  private void sendCommand(String sCommand, int cIndx, boolean childJobRunning, boolean resetGroupCmdFlag) {
    // Passes false as the group flag and its own resetGroupCmdFlag as isLoadCmd, with no trailing
    // text.
    sendCommand(sCommand, cIndx, false, resetGroupCmdFlag, null);
  }

  private void sendCommand(String sCommand, int cIndx, boolean resetGroupCmdFlag, boolean isLoadCmd, String filename) {
    // BADINDEX means no connection: the applet or a dialog reports it and nothing is queued.
    if (cIndx == BADINDEX) {
      if (!callAppletMethod(4, res.getString("msgNoActiveConnects"))) {
        PasswordDialog.showMessageDialog(parent, res.getString("msgNoActiveConnects"), res.getString("msgError"), 1, -1);
      }
      return;
    }
    String sCmd;
    // A non-null last argument is appended after a space, and every command ends with a newline:
    // "show tasks" becomes "show tasks\n".
    if (filename != null) {
      sCmd = sCommand + " " + filename + "\n";
    } else {
      sCmd = sCommand + "\n";
    }

    CommandMap toSend = new CommandMap();
    toSend.cmd(sCmd);
    toSend.group(resetGroupCmdFlag);
    toSend.dest(grpOrSrvrName);
    // The destination is the server's position in smap, taken from the ControllerInfo at cIndx,
    // not the jscList index itself.
    toSend.indx(((ControllerInfo) jscList.elementAt(cIndx)).index());
    try {
      // An interrupt while pushing is ignored, and the command is then not added to the history
      // either.
      cmap.pushObject(toSend);
    }
    catch (InterruptedException IE) {
    }
    // now cache the command history.

    if (isLoadCmd) {
      // Only the typed text is kept in the history, without the newline or the trailing password.
      cacheCommand(sCommand);
    }
  } // end Send

  public void closeAndExit() {
    boolean fQuitServer = false;
    // The confirmation appears only while connections are open. With none, the console saves and
    // exits directly.
    if (totalActiveConnections > 0) {
      MultilineLabel ml = new MultilineLabel(res.getString("msgConfirmConsoleExit"), FontDialog.getCurFont());
      ml.setAlignmentX(LEFT_ALIGNMENT);
      boolean enableLocalServerQuit = false;
      if (localServerMap != null) {
        enableLocalServerQuit = localServerMap.active();
      }
      Object[] sNames = { (enableLocalServerQuit ? localServerMap.sname() : "") };
      // The extra check box can quit the local controller, but it is enabled only while the local
      // server is connected.
      JCheckBox cb = new JCheckBox(MessageFormat.format(res.getString("msgLocalControllerExit"), sNames));
      cb.enableInputMethods(false);
      cb.setBorderPainted(false);
      cb.setBorder(null);
      cb.setFont(FontDialog.getCurFont());
      cb.setEnabled(enableLocalServerQuit);
      cb.setHorizontalAlignment(SwingConstants.LEFT);
      cb.setAlignmentX(LEFT_ALIGNMENT);
      cb.setForeground(ml.getForeground());
      cb.setBackground(ml.getBackground());
      // use vertical box layout
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.add(ml);
      panel.add(Box.createRigidArea(new Dimension(0, 10)));
      panel.add(cb);
      panel.add(Box.createRigidArea(new Dimension(0, 10)));

      // Any answer other than 0 cancels the exit.
      if (PasswordDialog.showMessageDialog(parent, panel, res.getString("msgReConfirm"), 3, 0) != 0) {
        return;
      }

      exitInProgress = true;
      fQuitServer = cb.isSelected();
      if (fQuitServer) {
        // The local server is shown first so "#quit" goes to its controller. ExitThread then skips
        // it when disconnecting.
        switchServer(localServerMap);
        sendCommand("#quit");
      }
    }
    setWaitCursorOn(true);
    // The configuration is written before the exit thread starts, and so before the JVM ends.
    saveConfigFile();
    ExitThread exitThread = new ExitThread(this, fQuitServer);
    exitThread.start();
  } //end exit

  public void updateProcInfo(String info) {
    // Hands the process list to the FilterThread waiting for it.
    if (filterThread.isAlive()) {
      filterThread.setStopFlag(info);
    }
  }

  public Dimension getPreferredSize() {
    return new Dimension(preferedWid, preferedHt);
  }

  /**
   * Finds the named active server and another active server to show next, stopping once both are
   * known. force closes the server's socket and counts the connection as gone; otherwise a
   * "#disconnect" command is queued. The UI then drops the server's node, periodic commands and
   * local log, and shows the next server if the one removed was current. The controller's table
   * model is released.
   */
  public synchronized void disconnectServer(String serverName, boolean force) {
    int currentIndex = BADINDEX;
    int nextIndex = BADINDEX;
    ServerMap currentServer = null;
    ServerMap nextServer = null;
    for (Enumeration e = smap.elements(); e.hasMoreElements();) {
      ServerMap map = (ServerMap) e.nextElement();
      if (!map.active()) {
        continue;
      }
      if (collate.equals(map.sname(), serverName)) {
        currentServer = map;
        currentIndex = map.indx();
        // The first other active server found becomes the next one shown. The scan stops as soon
        // as both have been seen.
        if (nextIndex >= 0) {
          break;
        }
      } else {
        nextIndex = map.indx();
        nextServer = map;
        if (currentIndex >= 0) {
          break;
        }
      }
    }
    if (currentIndex == BADINDEX) {
      return;
    } // end point not found;
    ControllerInfo jci = (ControllerInfo) jscList.elementAt(currentIndex);
    if (force) {
      // The disconnect message is skipped during exit and for servers already marked inactive.
      if (currentServer.active() && !exitInProgress) {
        Object[] sName = { currentServer.sname() };
        String errMesg = MessageFormat.format(res.getString("msgControllerDisconnected"), sName);
        if (!callAppletMethod(3, errMesg)) {
          PasswordDialog.showMessageDialog(this, errMesg, res.getString("msgInfo"), 1, -1);
        }
      }
      currentServer.active(false);
      try {
        if (currentServer.ss() != null) {
          currentServer.ss().close();
          currentServer.ss(null);
        }
      } catch (IOException e) {
      }
      // Only the forced path lowers the count here. ExitThread waits for it to reach zero before
      // ending the JVM.
      totalActiveConnections--;
    } else {
      // Sent through the name-based sendCommand, so the name must be an exact key in srvrList.
      sendCommand(serverName, "#disconnect");
    }

    if (!isApplet) {
      removeActiveServerNode(serverName);
      updateRemoteServerTreePath(currentServer);

      disablePeriodicCmds(serverName);
      stopLocalLogging(jci);

      // need to switch the controller.

      if (currentIndex == curController) {
        // nextServer may be null, in which case switchServer shows "not connected".
        switchServer(nextServer);
      } else {
        updateServerStatus(currentServer);
      }
    }
    // The ControllerInfo stays in jscList, so a reconnect through addNewServer can reuse its slot
    // and history.
    jci.tblm(null);
  }

  public void setFocusToCmdFiled() {
    Runnable doSetFocus = new Runnable() {
      public void run() {
        cmdField.requestFocus();
      }
    };
    // Focus requests are queued to the event thread.
    SwingUtilities.invokeLater(doSetFocus);
  }

  public void setWaitCursorOn(final boolean flag) {
    Runnable doResetCursor = new Runnable() {
      public void run() {
        // Showing the glass pane shows the wait cursor set in setWaitCursor and covers the window.
        // setWaitCursor must already have run for the cursor to change.
        getGlassPane().setVisible(flag);
      }
    };
    SwingUtilities.invokeLater(doResetCursor);
  }

  public void setWaitCursor() {
    JRootPane rp = getRootPane();
    // Ctrl+Shift+B anywhere in the window triggers WaitCursorOffAction.
    rp.registerKeyboardAction(new WaitCursorOffAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
    // With a mouse listener attached, the visible glass pane receives mouse events instead of the
    // components under it.
    getGlassPane().addMouseListener(new ConsoleMouseAdapter(this));
    getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  public void connectServer(String serverName, int port, String mailfile, String accessGroups) {
    // Callers pass a host, a port, a user name and a password in that order. The ConnectController
    // thread does the connecting, so this returns at once.
    ConnectController jcc = new ConnectController(this, serverName, port, mailfile, accessGroups);
    jcc.setServerCookieFilename(cookieFilename);
    jcc.setAppletUserAddress(appletUserAddress);
    jcc.start();
  }

  public void startIOThreads() {
    Thread commandHandlerThread = new ControllerWriter(this);
    // A daemon thread, so it does not keep the JVM running. It drains the commands pushed onto
    // cmap.
    commandHandlerThread.setDaemon(true);
    commandHandlerThread.start();
  } //startIOThreads

  /**
   * Prints the failure banner. Nothing is shown on screen because the frame could not be created.
   */
  public static void reportJVMProblem(Throwable e) {
    System.out.println("\n********************** Java JVM problem ******************");
    System.out.println("Cannot start console as JVM gave the following error:");
    System.out.println(e.getMessage());
    System.out.println("Please try again after fixing the problem reported by JVM.");
    System.out.println("**********************************************************\n");
  }

  public static void main(String args[]) {
    // Without a frame the console is not started.
    JFrame win = createFrame();
    if (win == null) {
      return;
    }
    new DominoConsole(args);
  }

  public static void mainJNI(String args) {
    // Arguments are split on spaces only, so a value cannot contain a space: "hostname=srv1
    // port=2050" gives two arguments.
    StringTokenizer tok = new StringTokenizer(args, " ");
    Vector vargs = new Vector();
    while (tok.hasMoreTokens()) {
      vargs.add(tok.nextToken());
    }
    String[] sargs = new String[vargs.size()];
    vargs.copyInto(sargs);
    main(sargs);
  }

  /**
   * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError.
   */
  static Class class$(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   **
   *FilterThread - lets the user choose a process name or process id
   * to filter the messages of the current controller.
   *
   */
  static class FilterThread extends Thread {

    /**
     * Set by setStopFlag once the process list has arrived. run waits for it in a polling loop.
     */
    boolean stopflag;
    int dlgType;
    String pInfoStr;

    /**
     * dc and console are both the owning DominoConsole as passed by the menu handlers. dc is used
     * for lookups and as the dialog parent.
     */
    DominoConsole dc;
    ServerMap sm = null;
    private final DominoConsole console;

    /**
     * Stores the process list, releases the wait loop, and interrupts a sleep in progress so the
     * wait ends at once.
     */
    public void setStopFlag(String str) {
      pInfoStr = str;
      stopflag = true;
      interrupt();
    }

    public FilterThread(DominoConsole console, DominoConsole dc, int dlg) {
      this.console = console;
      stopflag = false;
      sm = null;
      this.dc = dc;
      dlgType = dlg;
    }

    /**
     * Type 0 clears the message filter at once. Types 1 and 2 ask the controller for its
     * processes, wait for updateProcInfo, and offer the distinct names (type 1) or ids (type 2) in
     * a chooser. The choice becomes the server map's filter.
     */
    public void run() {
      Object sval = null;
      Object objec = null;
      String replystr = null;

      if (!console.jscList.isEmpty() && console.curController != console.BADINDEX) {
        // if the dialog type is 0, the filter is selected to be none
        // so put the filter as none in the server map.

        ControllerInfo jci = (ControllerInfo) console.jscList.elementAt(console.curController);
        // The filter belongs to the shown server's map, found by its name.
        sm = dc.getServerMap(jci.sname);
        if (dlgType == 0) {
          sm.filterCriteria(0);
          console.filterThread = null;
          return;
        }
        // request the process info and wait until it is
        // delivered through setStopFlag.
        console.sendCommand("#update processes", console.curController, false);
        console.setWaitCursorOn(true);
        // Polls every 200 ms. There is no timeout, so the thread waits until setStopFlag is
        // called.
        while (!stopflag) {
          try {
            Thread.sleep(200);
          } catch (InterruptedException e) {
          }
        }

        // An empty reply means no processes. The radio item is set back to the map's current
        // filter.
        if (pInfoStr == null || pInfoStr.length() == 0) {
          // no processes available .
          console.setWaitCursorOn(false);
          PasswordDialog.showMessageDialog(dc, res.getString("msgNoAvttiveProcess"), res.getString("msgError"), 1, -1);
          restore();
          console.filterThread = null;
          return;
        }
        Vector v = new Vector(50, 10);
        int begin, end;
        begin = 0;

        int arrlen = pInfoStr.length();
        while (true) {
          // take the next line of the process info
          int idx = pInfoStr.indexOf('\n', begin);
          // The last line needs no newline. An empty line (begin equal to idx) ends the parsing,
          // as does the end of the text.
          if (idx == -1) idx = arrlen;
          if (begin >= idx) break;
          String tmpstr = pInfoStr.substring(begin, idx);
          begin = idx + 1;
          // split the line at the first blank into pid and name
          int lastBlank = tmpstr.indexOf(' ');
          // Each line is split at its first blank: "1234 nserver" gives id "1234" and name
          // "nserver". Lines without a blank, or starting with one, are skipped.
          if (lastBlank > 0) {
            String str;
            if (dlgType == 1)
              str = tmpstr.substring(lastBlank + 1).trim();
            else
              str = tmpstr.substring(0, lastBlank).trim();
            // Duplicates are dropped, so each name or id appears once in the chooser.
            if (!v.contains(str))
              v.add(str);
          }
        }
        sval = v.toArray();
        if (dlgType == 1) {
          replystr = res.getString("msgPlsChoseExe");
          if (sm.filterName() != null)
            objec = sm.filterName();
        } else if (dlgType == 2) {
          replystr = res.getString("msgPlsChosePid");
          if (sm.filterPid() != null)
            objec = sm.filterPid().toString();
        }
        // The chooser starts on the map's current filter value, or on the first entry when there
        // is none.
        if (objec == null)
          objec = ((Object[]) sval)[0];

        console.setWaitCursorOn(false);
        replystr = (String) PasswordDialog.showInputDialog(dc, replystr, res.getString("msgFilterMsgs"), objec, (Object[]) sval);

        if (replystr != null) {
          if (dlgType == 1) {
            sm.filterName(replystr);
            sm.filterCriteria(1);
          } else {
            // Integer.valueOf turns the chosen id back into a number for the map.
            sm.filterPid(Integer.valueOf(replystr));
            sm.filterCriteria(2);
          }
        } else restore();
        // cancel was caught.
      } else {
        PasswordDialog.showMessageDialog(dc, res.getString("msgNoActiveConnects"), res.getString("msgError"), 1, -1);
        restore();
      }
      console.filterThread = null;
    }// end run

    /**
     * Selects the radio item matching the map's stored filter, undoing the selection the user made
     * in the menu.
     */
    public void restore() {
      dc.updateShowMessagesFlag(sm);
    }
  }

  /**
   **
   *ExitThread - runs to exit from the DominoConsole  .
   *disconnects the servers, waits until no connection is left
   *and does the JVM exit.
   */
  static class ExitThread extends Thread {

    /**
     * True when the local server was sent "#quit" and must not be disconnected again.
     */
    boolean lsrunning;
    private final DominoConsole console;

    public ExitThread(DominoConsole console, boolean lsrunning) {
      this.console = console;
      this.lsrunning = false;
      this.lsrunning = lsrunning;
    }

    /**
     * Disconnects every active server except, when lsrunning is set, the local one. Standalone, it
     * then polls every 1.5 s until totalActiveConnections reaches zero and exits with status 0. In
     * an applet it stops the display timer and asks the writer threads to stop instead.
     */
    public void run() {
      // Now disconnect every active server.
      ServerMap s = null;
      for (Enumeration e = console.smap.elements(); e.hasMoreElements();) {
        s = (ServerMap) e.nextElement();
        if ((lsrunning && console.isThisALocalServer(s)) || (!s.active()))
          continue;
        // Queues "#disconnect" and marks the map inactive. The counter is lowered elsewhere, which
        // is what the wait loop below depends on.
        console.disconnectServer(s.sname(), false);
        s.active(false);
      }

      if (!console.isApplet) {
        // No timeout: exit happens only when the count reaches zero.
        while (console.totalActiveConnections > 0) {
          try {
            Thread.sleep(1500);
          } catch (InterruptedException e) {
          }
        }
        System.exit(0);
      } else {
        console.displayThread.stopTimer();
        deleteUIThreads();
      }
    }

    public void deleteUIThreads() {
      // Searches the thread group of this exit thread, without subgroups, for ControllerWriter
      // threads and asks each to stop. A SecurityException from either access check ends the
      // search silently.
      ThreadGroup tg = getThreadGroup();
      try {
        // If current thread cannot modify the thread group,
        // this will throw an exception
        tg.checkAccess();
        // If the group has already been destroyed, just return
        if (tg.isDestroyed()) {
          return;
        }
        // Create an array big enough to hold the active threads.
        Thread drop_threads[] = new Thread[tg.activeCount()];
        // Now enumerate those threads in the thread group, without subgroups.
        // It returns the number of threads actually put into the array.
        int num_threads = tg.enumerate(drop_threads, false);
        // Now loop through that array, stopping each controller writer.
        for (int i = 0; i < num_threads; i++) {
          // Verify that we are allowed to access the thread;
          // checkAccess() could throw a SecurityException.
          if (drop_threads[i] != this) {
            // The exit thread itself is skipped. Any other thread must pass checkAccess before it
            // is examined.
            drop_threads[i].checkAccess();
            if (drop_threads[i] instanceof ControllerWriter)
              ((ControllerWriter) (drop_threads[i])).setstop();
          }
        }
      } catch (SecurityException e) {
      }
    }
  }

  static class CopyAction extends AbstractAction {

    private final DominoConsole console;

    public CopyAction(DominoConsole console, String text) {
      super(text);
      this.console = console;
    }

    /**
     * If the command field lacks focus, the selected table rows are copied as column-0 values, one
     * per line, skipping indexes no longer in the table. Otherwise the field's selected text is
     * copied. The result goes to the system clipboard.
     */
    public void actionPerformed(ActionEvent e) {
      StringBuffer sb = new StringBuffer();
      // if focus is not on command field , return the display portion.
      if (!console.cmdField.hasFocus()) {
        int[] rows = console.consoleTextArea.getSelectedRows();
        Object value = null;
        for (int i = 0; i < rows.length; i++) {
          if (rows[i] < console.consoleTextArea.getRowCount()) {
            value = console.consoleTextArea.getValueAt(rows[i], 0);
            sb.append(value.toString() + "\n");
          }
        }
      }
      // else copy the contents of the selected portion of the command field
      else {
        sb.append(console.cmdField.getSelectedText());
      }
      //Current Clipboard
      Clipboard clip = console.parent.getToolkit().getSystemClipboard();
      //Place the String
      clip.setContents(new StringSelection(sb.toString()), defaultClipboardOwner);
    }
  }

}
