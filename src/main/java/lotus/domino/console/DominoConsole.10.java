package lotus.domino.console;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class DominoConsole extends JPanel
{
 public    Vector  smap;          	// vector of server maps
 public    Vector   gmap;           // vector of group maps
 public    Vector   jscList;       			// list of controllers and servers
 private Hashtable srvrList;
 private Hashtable pcmdList;

 public  Vector customCommands = new Vector<>();
 public  Vector groupsCommands = new Vector<>();
 
  JTable consoleTextArea;       // where the messages shows up
 private TableColumn tableColumn;


 private File            cfgFile = new File("dconsole.ini");
 protected boolean isApplet;
 private static JFrame frame = null;

 private int BADINDEX = -1;

 private int curController;	// index of current server being viewed
 
 private static ResourceBundle res;
 

 
 private JLabel                 statusMsg;
 private JLabel                 userValLabel;
 private JLabel                 platValLabel;
 private JLabel                 srvrValLabel;
 private JLabel                 iconLabel;
 private ImageIcon sessionLocalIcon;
 private ImageIcon sessionRemoteIcon;
 private ImageIcon sessionControllerLocal;
 private ImageIcon SessionControllerRemote;
 private PauseAction pauseAction;
 private LogAction logAction;
 private GenericAction dominoAction;
 private GenericAction controllerAction;
 private GridBagConstraints gbConstraints = new GridBagConstraints();
 private String curLnFName;
 private ButtonGroup bgm;

  
 // default window size
 int  preferedWid = 630;
 int  preferedHt = 425;

 private String localHostAddress = null;
 private String localHostName = null;
 private int localPort = 2050;
 private ServerMap localServerMap = null;
 private InetAddress localInetAddress = null;
 private Collator collate = Collator.getInstance(Locale.US);

 
 // number of message rows kept in the table
 private int maxRows;
 private ChangeColumnWidth  changeColumnWidth;
 private MakeLastRowVisible makeLastRowVisible;

 private int AllSeverityFlagsStatus = 1118481;
 private String line_separator;
 
  
  public void saveConfigFile() {
    
    // An applet never writes the config file.
    if (isApplet) {
      return;
    }
    if (cfgFile.exists()) {
      // keep a backup copy with '1' inserted before the extension
      StringBuffer bfn = new StringBuffer(cfgFile.getPath());
      // The backup name puts '1' before the last dot, so "dconsole.ini" becomes "dconsole1.ini";
      // any older backup is deleted first so the rename can succeed.
      bfn.insert(cfgFile.getPath().lastIndexOf('.'), '1');
      File afile = new File(bfn.toString());
      if (afile.exists()) {
        afile.delete();
      }
      // If the backup cannot be made, saving still goes ahead as long as the current file is
      // writable; it only gives up when it is not.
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
      // This truncates the file. The whole text is built in memory first and written in one call
      // as UTF-8.
      FileOutputStream    fileOut = new FileOutputStream(cfgFile);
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
	      Enumeration ek = smap.elements();
	      while (ek.hasMoreElements()) {
	        ServerMap sm = (ServerMap)ek.nextElement();
	        // Field order is name, host, port, type, event types, date-time, title, version,
	        // cluster, admin flag as 1 or 0, then domain. Null text fields are written as empty so
	        // the field count stays fixed.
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
	  // Temporary groups are never saved.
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
	  // Periodic commands with no name are not saved. Hashtable key order is unspecified, so the
	  // line order can change between saves.
	  if (pcmd.name() == null) {
	    continue;
	  }
	  buf.append("Pcmnd=" + pcmd.srvr() + "," + pcmd.cmd() + "," + 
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
    // This copies the tail after the last match, or the whole title when nothing matched.
    if (st != title.length()) {
      buf.append(title.substring(st, title.length()));
    }
    return buf.toString();
  }
  

 /**
  * Servers are keyed by name in srvrList, so a second map with the same name replaces the first
  * there. smap gets no duplicates by equals.
  */
 public void addNewServerToTree(ServerMap sm) {
   if (! smap.contains(sm)) {
     smap.addElement(sm);
   }
   srvrList.put(sm.sname(), sm);

   setLocalServerName(sm);

   // put it into the JTree
   createRemoteServerTreePath(sm);
 }

  /**
   * Each call gives the server a new table model. An existing ControllerInfo found through
   * sm.indx() is reused with its command queue kept, and only a new one gets an empty queue.
   * Because i is the current size, the insert is an append.
   */
  public void addNewServer(ServerMap sm) {
    int i = jscList.size();

    createActiveServerTreePath(sm);

    TextTableModel m = new TextTableModel(maxRows);
    m.setFont(consoleTextArea.getFont());
    m.setFontMetrics(
      consoleTextArea.getFontMetrics(consoleTextArea.getFont()));
    m.setRowHt(consoleTextArea.getRowHeight());
    m.setMaxColWid(tableColumn.getPreferredWidth());
    consoleTextArea.setModel(m);
    m.addTableModelListener(consoleTextArea);

    ControllerInfo ctLst;
    if (sm.indx() >= 0) {
      ctLst = (ControllerInfo)jscList.elementAt(sm.indx());
    } else {
      ctLst = new ControllerInfo();
      jscList.insertElementAt(ctLst, i);
      sm.indx(i);
      ctLst.cmndsQ = new Queue();
    }
    ctLst.tblm(m);
    ctLst.ctblm(m);
    ctLst.setSname(sm.sname);
    // This is the position in smap, or -1 when sm is not in smap.
    ctLst.index(smap.indexOf(sm));
    ctLst.status(true);
    ctLst.hasWindow(true);

    // completely attach the current server with the gui
    switchServer(sm);
  }

  public void switchServer(ServerMap sm) {

    if (sm == null) {
      curController = BADINDEX;
      showServerStatus(sm, false);
      return;
    }

    // Switching to the server already shown does nothing, so its model is not re-notified.
    if (curController == sm.indx) {
      return;
    }

    // The old model is deactivated before the new one is activated, so at most one model is
    // active.
    if (curController != BADINDEX) {
      ((ControllerInfo)jscList.elementAt(curController)).ctblm().
	setActive(false);
    }

    ControllerInfo ctLst = (ControllerInfo)jscList.elementAt(sm.indx);
    curController = sm.indx;

    // The stored model gets the table's current row height and font metrics before it is shown.
    if (ctLst.tblm() != null) {
      ctLst.tblm().setRowHt(consoleTextArea.getRowHeight());
      ctLst.tblm().setFontMetrics(
	consoleTextArea.getFontMetrics(consoleTextArea.getFont()));
    }

    updateServerStatus(sm);

    // set filter flags to appropriate values
    AllSeverityFlagsStatus = sm.eventTypes();
    updateFilterFlagsStatus();
    updateShowMessagesFlag(sm);

    logAction.setEnabled(ctLst.llogIsOn);

    consoleTextArea.setModel((TableModel)ctLst.ctblm());

    CommonTableModel m = ctLst.ctblm();
    m.setActive(true);
    pauseAction.setEnabled(m.isPaused());

    // notify the table about the new row
    SwingUtilities.invokeLater(changeColumnWidth);
    m.notifyNewRow();
    SwingUtilities.invokeLater(makeLastRowVisible);
  }

  public boolean isThisALocalServer(ServerMap sm) {
    // A server is local when its host resolves to the same address as the local host and its port
    // matches.
    return isThisALocalHost(sm.hostname()) && sm.sport() == getLocalPort();
  }

  /**
   * Only one ServerMap is marked local at a time, because the previous one is cleared first.
   */
  public boolean setLocalServerName(ServerMap srvrMap) {
    if (srvrMap != null && isThisALocalServer(srvrMap)) {
      if (localServerMap != null) {
	localServerMap.local(false);
      }
      localServerMap = srvrMap;
      localServerMap.local(true);
      return true;
    }
    return false;
  }

  /**
   * This stops at the first server that matches.
   */
  public void setLocalServerName() {
    for (int i=0; i<smap.size(); i++) {
      if (setLocalServerName((ServerMap)smap.elementAt(i))) {
	break;
      }
    }
  }

  /**
   * If resolution fails, localInetAddress becomes null but localHostAddress keeps its previous
   * value.
   */
  public InetAddress getLocalInetAddress() {
    try {
      localInetAddress = InetAddress.getByName(localHostName);
      localHostAddress = localInetAddress.getHostAddress();
    }
    catch (UnknownHostException e) {
      localInetAddress = null;
    }
    return localInetAddress;
  }

  public boolean setIfLocalHost(String host, int port) {
    boolean stat = false;

    // A null or empty host changes nothing and returns false.
    if (host != null && host.length() != 0) {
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
      // A host that cannot be resolved is never local. If localHostAddress has not been set,
      // equals also gives false.
      return false;
    }

    if (hostAddress == null || hostAddress.length() == 0) {
      return false;
    }

    return hostAddress.equals(localHostAddress);
  }

  public boolean isThisALocalServer(String srvr) {
    if (localServerMap == null) {
      return  false;
    }
    // Names are compared with the US-locale collator, not String.equals.
    return (collate.equals(localServerMap.sname(), srvr));
  }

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

  /**
   * Criteria 0, 1 and 2 select the "All", "Name" and "Pid" items, compared ignoring case. For any
   * other value, the selection is left as it was.
   */
  public synchronized void updateShowMessagesFlag(ServerMap sm) {
    if (bgm == null) {
      return;
    }

    Enumeration rgEnum = bgm.getElements();
    AbstractButton ab = null;
    while (rgEnum.hasMoreElements()) {
      ab = (JRadioButtonMenuItem)rgEnum.nextElement();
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

    // The status panel only shows the server being viewed, but its tree node is always updated.
    if (curController == sm.indx()) {
      showServerStatus(sm, sm.active());
    }
    updateServerTreeNode(sm);
  }

   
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

    // This follows doConnect even when sm is null.
    controllerAction.setEnabled(doConnect);

    // When not connected, the labels and icon are cleared and the window shows only the default
    // title.
    if (doConnect && sm != null) {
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
      // The version is shown only while Domino is running, for example "Srv1,9.0".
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
      // Only commands whose state is on are started. disablePeriodicCmds turns the state off, so
      // those commands stay stopped until the state is set again.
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
	pCmd.state(false);
      }
    }
  }
    
  /**
   * The shared constraints keep earlier values for fields not set here. GridBagLayout copies them
   * on setConstraints, so reusing them is safe.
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
    // With no current server, the command is dropped.
    if (jscList.isEmpty() || curController == BADINDEX) {
      return;
    }
    ControllerInfo ctLst = (ControllerInfo)jscList.elementAt(curController);
    ctLst.cmndsQ.enqueue(cmds);
  }
};
