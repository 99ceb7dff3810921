package lotus.domino.console;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.im.InputContext;
import java.io.File;
import java.net.InetAddress;
import java.text.Collator;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumn;

// Swing panel for the Domino console: display timer and runnable helpers,
// the console's state fields and icons, accessors, constructors and connection setup.
public class DominoConsole extends JPanel{
	static class DisplayThread extends TimerTask{
		public DisplayThread(DominoConsole dConsole){
			// The daemon Timer thread does not keep the JVM alive after the window closes.
			displayTimer = new Timer(true);
			site = dConsole;
		}

		public void stopTimer(){				
			displayTimer.cancel();
		}

		public void startTimer(){							
			// Runs at once and then every 500 ms on the timer thread. A TimerTask can be scheduled
			// only once, so a second startTimer throws IllegalStateException.
			displayTimer.schedule(this, 0, 500);			
		}

		/**
		 * Runs on the timer thread, so the column-width change and the scroll go to the event
		 * thread through invokeLater. They are queued around notifyNewRow, so the width is
		 * adjusted before the last row is scrolled into view.
		 */
		public void run(){			
			// Does nothing while curController holds BADINDEX (-1).
			if(site.curController == site.BADINDEX){
				return;
			}
			CommonTableModel ctm = (CommonTableModel)site.consoleTextArea.getModel();			
			// Skips the tick when paused or when no rows arrived since the last one, so idle ticks
			// queue no Swing work.
			if(ctm.isPaused()  || ctm.noNewRows())				
				return;

			SwingUtilities.invokeLater(site.changeColumnWidth);						
			ctm.notifyNewRow();
			SwingUtilities.invokeLater(site.makeLastRowVisible);
		}

		Timer displayTimer;
		private final DominoConsole site;	
	}

	class ChangeColumnWidth implements Runnable{
		public void run(){			
			CommonTableModel ctm = (CommonTableModel)consoleTextArea.getModel();		
			// Both the preferred and the current width are set. The preferred width is what JTable
			// keeps on later relayouts, and setWidth applies the new width immediately.
			if(ctm.widthChanged(tableColumn.getPreferredWidth()) ){				
				int nBest = ctm.getMaxColWid();
			    tableColumn.setPreferredWidth(nBest);
			    tableColumn.setWidth(nBest);
			}				
		}
	}

	class MakeLastRowVisible implements Runnable{
		public void run(){			
			CommonTableModel ctm = (CommonTableModel)consoleTextArea.getModel();
			consoleTextArea.clearSelection();
			// An empty model passes row -1 here.
			consoleTextArea.scrollRectToVisible( ctm.getCurRowRect( ctm.getRowCount()-1 ) );
		}
	}

	public Vector jscList;
	public Vector smap;
	public Vector gmap;
	public ObjectStack cmap;
	public Vector customCommands = new Vector<>();
	public Vector groupsCommands = new Vector<>();
	private JRootPane rootPane = null;
	private static JFrame frame = null;
	private DominoConsoleApplet applet = null;
	private Container contentPane = null;
	private Component glassPane = null;
	private Component parent = null;
	private JWindow splashScreen = null;
	private JLabel splashLabel = null;
	private Hashtable srvrList;
	private Hashtable grpsList;
	private Hashtable pcmdList;
	private Hashtable domainList;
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
	private JPopupMenu customPopup = new JPopupMenu();
	private JPopupMenu groupsPopup = new JPopupMenu();
	JPopupMenu textPopup = new JPopupMenu();
	private JPanel bookmarkPanel;
	private JPanel treePanel;
	private JPanel comboPanel;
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
	private int commandPanelHt;
	private int comboPanelHt;
	private JScrollPane textScrollPane;
	private JScrollPane treeView;
	private JSplitPane textSplitPane;
	private JSplitPane applicationSplitPane;
	JTable consoleTextArea;
	private TableColumn tableColumn;
	private ServerTreePanel activeServerTreePanel;
	private ServerTreePanel remoteServerTreePanel;
	/**
	 * 31 is CLUSTER_NODE | ALL_NODE | HIERARCHY_NODE | PLATFORM_NODE | RELEASE_NODE (16+8+4+2+1).
	 */
	private final int ALL_NODES = 31;
	private final int CLUSTER_NODE = 16;
	private final int ALL_NODE = 8;
	private final int HIERARCHY_NODE = 4;
	private final int PLATFORM_NODE = 2;
	private final int RELEASE_NODE = 1;
	/**
	 * Bit flags for mainPanelState. They combine by OR, so 1|2|4 shows status, bookmarks and the
	 * filter.
	 */
	private final int SHOW_STATUS = 1;
	private final int SHOW_BOOKMARKS = 2;
	private final int SHOW_FILTER = 4;
	private final int SHOW_CON_SERVERS = 8;
	private final int SHOW_ALL_SERVERS = 16;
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
	private InputContext imInputContext;
	private StatusWindow statusWindow = null;
	private StatusWindowAction statusWindowAction;
	private boolean logStatusOutput = true;
	private boolean exitInProgress = false;
	private final int DOMINO_CMD = 0;
	private final int SHELL_CMD = 1;
	private final int CONTROLLER_CMD = 2;
	private int commandMode = 0;
	private boolean localBookmarkButtonUsed = false;
	private boolean debugOn = true;
	private Integer defMotifLnFDividerSize = new Integer(14);
	private Integer defOtherLnFDivierSize = new Integer(3);
	private JLabel cmdLabel;
	private JTextField cmdField;
	private JPasswordField secPassword;
	private String strSecPassword;
	private JLabel secPasswordLabel;
	private GridBagConstraints gbConstraints = new GridBagConstraints();
	private boolean grpSelected;
	private String grpOrSrvrName;
	private String curLnFName;
	private ButtonGroup bgm;
	public int totalActiveConnections = 0;
	private int curController;
	private final int prevCmd = 0;
	private final int nextCmd = 1;
	private int BADINDEX = -1;
	/**
	 * This matches the initial localPort, so the command line and the local server default to the
	 * same port.
	 */
	public static final int defPort = 2050;
	private final int defMinWid = 500;
	private final int defMinHt = 360;
	int preferedWid = 630;
	int preferedHt = 425;
	private Color unixFieldColor = new Color(255, 247, 233);
	private Color unixColor = new Color(174, 178, 195);
	private Color bgColor = Color.black;
	private Color consoleBackground = Color.black;
	private Color consoleForeground = Color.white;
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
	private String hostname;
	private String usrname;
	private String usrpwd;
	private String localHostAddress = null;
	private String localHostName = null;
	private int localPort = 2050;
	private ServerMap localServerMap = null;
	private InetAddress localInetAddress = null;
	private int portnum;
	private int horizontalDividerLocation = 0;
	private boolean programChangedVerticalDividerLocation = false;
	/**
	 * Names are compared with US-English collation whatever the current locale is.
	 */
	private Collator collate = Collator.getInstance(Locale.US);
	private int maxRows;
	private int MaxAllowedStringLength = 255;
	private FilterThread filterThread;
	private RestrictUser restrictAdminThread;
	private DisplayThread displayThread;
	private ChangeColumnWidth changeColumnWidth;
	private MakeLastRowVisible makeLastRowVisible;
	private final int defMaxRows = 1000;
	private final char nullChar = '\0';
	private int AllSeverityFlagsStatus = 1118481;
	private String line_separator;
	private String os_name;
	private String jvm_version;
	private String defJVMVersionSupported = "1.3.0";
	private File cfgFile = new File("dconsole.ini");
	protected boolean isApplet;
	private Locale currentLocale;
	private static ResourceBundle res;
	private boolean newOrChanged;
	private static ClipboardOwner defaultClipboardOwner = new ClipboardObserver();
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
	public String getLocalHostName() {	
		// Once localServerMap is set, its host name takes precedence over localHostName.
		return localServerMap != null ?	localServerMap.hostname() : localHostName;
	}
	private int getLocalPort() {
		// Once localServerMap is set, its port takes precedence over localPort.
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

	public DominoConsole(){
	}

	/**
	 * The applet constructor neither calls init nor connects. The applet drives those steps
	 * itself.
	 */
	public DominoConsole(DominoConsoleApplet applet_){
		this.applet = applet_;
		this.parent = applet_;
		this.isApplet = true;
	}

	public DominoConsole(String arg[]){
		frame = frame;
		parent = frame;
		// Let the group dialog reach this console
		GroupDialog.dc = this;

		for( int j=0; j<arg.length; j++){
			// Arguments take the form key=value, with keys matched case-insensitively. Arguments
			// without '=' are ignored. The split is at the first '=', so a value may itself
			// contain '='. A repeated key keeps its last value.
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
		// A host given on the command line marks the console as started by the server.
		if (hostname != null && hostname.length() >
		0)
			startedByServer = true;
		// init must run before tryConnect, because connecting uses the state it builds.
		init();
		tryConnect();
	}

	public static JFrame createFrame(){
		try{
			frame = new JFrame("Domino Console");
			// This touches the display, so a missing or unusable graphics environment fails here.
			// The failure is reported, and null is returned instead of a frame.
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

		// debugOn starts true, so these lines are printed unless it is turned off.
		if (!debugOn)
			return;

		// The output has the form method::message:time, with a short date and a long time.
		DateFormat dfDt = DateFormat.getDateTimeInstance( DateFormat.SHORT,DateFormat.LONG );
		System.out.println(methodName + "::"+msg + ":"+dfDt.format( new Date() ));	
	}

	public JFrame getFrame(){
		return frame;
	}

	public Container getContentPane(){
		// Cached lazily, with the frame preferred over the applet. If neither exists the result
		// stays null, and the lookup is repeated on the next call.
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

	public void showDominoConsole() {
		// see if we need to put up a frame
		if (!isApplet() &&
		getFrame() != null) {

			JFrame f = getFrame();
			f.setTitle(res.getString("defConsoleTitle"));
			Container c = f.getContentPane();
			c.add(this, java.awt.BorderLayout.CENTER);

			// Closing the window does nothing by itself. It goes through action_exit.
			f.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			f.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					action_exit();
				}
			});

			f.setSize(this.getPreferredSize());			
			f.pack();
			getFrame().show();
		}
	}

	public void tryConnect(){
		String connectHost;
		String connectPwd;
		if (isApplet == false){
			// Standalone mode connects only when a host name was given.
			if ( hostname == null || hostname.length()==0 )
				return;				

			// For the local host with no user name, fixed local credentials are filled in.
			if (setIfLocalHost(hostname, portnum)){
				if(usrname == null || usrname.length()==0 ) {
					usrname = "localAdmin"; usrpwd = "localAdmin";
				}
			}
			connectHost = hostname;
			connectPwd = usrpwd;
		}
		else{
			// An applet with no host name connects back to the host it was loaded from.
			if (hostname == null && getApplet() != null)
				hostname = getApplet().getCodeBase().getHost();			
			connectHost = hostname;
			// A cookie value replaces the password only when both the cookie name and the cookie
			// value are set.
			if(cookieFilename!=null && cookieValue!=null) {
				connectPwd = cookieValue ;
			}
			else {
				connectPwd = usrpwd;
			}
		}
		connectServer(connectHost, portnum, usrname, connectPwd);
	}

	public void setFilterPanel(String filterPanelFlag) {
		DebugMsg("DominoConsole", "filterpanel="+filterPanelFlag);
		if (filterPanelFlag == null ||
		filterPanelFlag.length() <= 0)
			return;

		// Only "true", in any case, enables the panel. Any other non-empty text disables it.
		showFilterPanel = Boolean.valueOf(filterPanelFlag).booleanValue();
		// The actions may not exist yet. The flag is kept either way, and the action is updated
		// only when it exists.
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

	public void setLabelFontSize(int nLabelFontSize) {
		DebugMsg("DominoConsole", "labelfontsize="+nLabelFontSize);
		// Sizes of zero or below are ignored, and the previous value is kept.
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
		// Sizes of zero or below are ignored, and the previous value is kept.
		if (nConsoleFontSize <= 0)
			return;

		appletConsoleFontSize = nConsoleFontSize;
	}

	public void setBGColor(Color bkClr){
		appletBackground = bkClr;
		DebugMsg("DominoConsole", "BGColor="+bkClr.toString());
	}

	public void setHostname(String localhostname) {
		// A null or empty name leaves the current hostname unchanged. The hostname is logged
		// either way.
		if (localhostname != null && localhostname.length() > 0)
			hostname = localhostname;
		DebugMsg("DominoConsole", "hostname="+hostname);
	}

	/**
	 * A single shared owner whose ownership-loss callback does nothing.
	 */
	static class ClipboardObserver implements ClipboardOwner {		
		public void lostOwnership(Clipboard clipboard, Transferable contents){ }
	}		

}
