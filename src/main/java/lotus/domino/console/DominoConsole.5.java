package lotus.domino.console;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.im.InputContext;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.Collator;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * This class creates and handles the Domino Console display
 */
public class DominoConsole extends JPanel {

    private Component parent=null;

    /**
     * Keyed by server name. A rename adds the map under the new name.
     */
    private Hashtable srvrList;

    // group maps keyed by group name
    private Hashtable grpsList;

    /**
     * Holds ControllerInfo entries indexed by curController.
     */
    public Vector jscList;
    public Vector gmap;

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

    private LogAction logAction;
    private EventFilterAction fatalAction;
    private EventFilterAction failureAction;
    private EventFilterAction warningHAction;
    private EventFilterAction warningLAction;
    private EventFilterAction normalAction;
    private EventFilterAction unknownAction;

    private InputContext imInputContext;


    // this is the status window. Holds events etc.

    private StatusWindow statusWindow= null;

    // Command mode: 0 = Domino, 1 = shell, 2 = controller
    private int commandMode= 0;

    // Command Mode visual prompts for the shell
    private JLabel cmdLabel;
    private JTextField cmdField;
    private JPasswordField secPassword;
    private String strSecPassword;

    private boolean grpSelected;
    private int curController;
    /**
     * Marker stored in curController when no controller is current.
     */
    private int BADINDEX= -1;

    /**
     * The limit applies to the final command string, including any added mode prefix.
     */
    private int MaxAllowedStringLength= 255;

    private RestrictUser restrictAdminThread;

    private static ResourceBundle res;

    private JCheckBoxMenuItem makeFilterMenuItem(EventFilterAction action) {
        // Requires "Name" and a non-empty "MnemonicKey" string on the action. Only the key's first
        // character is used.
        JCheckBoxMenuItem mi = makeCheckBoxMenuItem((String)action.getValue("Name"), ((String) action.getValue("MnemonicKey")).charAt(0), null, action.isEnabled());
        mi.setIcon((Icon)action.getValue(Action.SMALL_ICON));
        return mi;
    }

    private void buildEventsMenu(JMenu menu) {
        JCheckBoxMenuItem shFatal = makeFilterMenuItem(fatalAction);
        shFatal.addActionListener(fatalAction);
        // Each check box both fires its action and follows the action's "enabled" property, so its
        // selection stays in step when the action changes elsewhere. Other properties are ignored.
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
        // Cancelling the dialog (null) or entering nothing sends nothing. The leading '#' is the
        // same prefix actionSend uses for controller commands.
        if (message != null && message.length() > 0) {
            StringBuffer buf= new StringBuffer("#broadcast ");
            buf.append(message.toString());
            sendCommand(buf.toString());
        }
    }

    public void updateAdminInfo(String pswd) {
        // The password is handed over only while the thread is still running.
        if (restrictAdminThread.isAlive())
            restrictAdminThread.setStopFlag(pswd);
    }


    // load the icons used by the console
    private void loadIcons()
    {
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
            String strImageLoc="/lotus/domino/console/images/";
            StringBuffer buf= new StringBuffer();
            buf.append(name.toString());
            strImageLoc+= buf.toString();
            // The resource is resolved through the class of the given component. A missing image
            // gives a null URL, ImageIcon then throws, and null is returned after the trace is
            // printed.
            java.net.URL imageURL= myComponent.getClass().getResource(strImageLoc);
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
        // BADINDEX means no controller is selected, so jscList must not be indexed.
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
        // The on-flag follows logAction's enabled state after starting, not a fixed true.
        if (cInfo.llogIsOn == true) return; // log already in progress, cannot start twice

        createLocalLogger(cInfo);
        cInfo.llogger.startLogging();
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

        // A controller with no logger is tolerated. The flag is cleared either way.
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
        // The logger is created once per controller and reused afterwards.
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
        // The logger may not exist yet when the dialog is first requested.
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
		// Input methods that do not support composition control throw
		// UnsupportedOperationException. That case is ignored so the command can still be read.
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

    /**
     * Modes outside 0..2 are ignored and the label is left unchanged.
     */
    private void switchCommandMode(int newMode) {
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
        // The password is captured only while its field is visible. Otherwise the previous value,
        // normally null, is kept.
        if (secPassword.isVisible())
            strSecPassword= String.copyValueOf(secPassword.getPassword());
        return cmdField.getText();
    }

    private void actionSend() {
        // The composition is ended inside cmdFieldText before the text is read, and the password
        // is copied before both fields are cleared on the next two lines. Reordering these steps
        // loses uncommitted input-method text or the password.
        String cmdString= cmdFieldText().trim();
        cmdField.setText("");
        secPassword.setText("");
        if (commandModeShell())
        {
        	if (cmdString == null || cmdString.length() == 0)
        		return;
        	else if (cmdString.length() == 1)
        	{
                // In shell mode a lone '$' returns to Domino mode and a lone '#' goes to
                // controller mode. Nothing is sent.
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
            // In shell mode text without a '$' or '#' prefix gets '$'. A line already starting
            // with '#' passes through as it is.
            if (!(cmdString.charAt(0) == '$' || cmdString.charAt(0) == '#'))
        	    cmdString= "$" + cmdString; // command will be routed to the shell
        }
        else if (commandModeController())
        {
        	if (cmdString == null || cmdString.length() == 0)
        		return;
        	else if (cmdString.length() == 1)
        	{
                // In controller mode a lone '#' returns to Domino mode and a lone '$' goes to
                // shell mode. Nothing is sent.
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
            // In controller mode text without a '#' or '$' prefix gets '#'. A line already
            // starting with '$' passes through as it is.
            if (!(cmdString.charAt(0) == '#' || cmdString.charAt(0) == '$'))
            {
        	    cmdString= "#" + cmdString; // command will be routed to the controller
            }
       }
       else
       {
    	   // In Domino mode a lone '#' switches to controller mode and a lone '$' to shell mode.
    	   // Any other text, prefixed or not, is sent as typed, except that an empty line becomes
    	   // a single space.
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

       // The limit is checked after the mode prefix is added. In shell or controller mode, 255
       // typed characters become 256 and are rejected.
       if (cmdString.length() > MaxAllowedStringLength) { // single command should not be more than the max allowed string length
           String msgMaxSrvrStrLen=res.getString("msgMaxSrvrStrLen");
           // The dialog is shown only when callAppletMethod returns false.
           if (!callAppletMethod(4, msgMaxSrvrStrLen)) 
           {
               PasswordDialog.showMessageDialog(parent, msgMaxSrvrStrLen, res.getString("miSiShowInfo"), JOptionPane.INFORMATION_MESSAGE, -1);
           }
    	   return;
       }
       else 
       {	
           // strSecPassword is cleared only after a send. The over-length return above leaves it
           // as captured.
           sendCommand(cmdString, curController, grpSelected, true, strSecPassword);
           strSecPassword= null;
       }
        return; // bottom of send
    }


    /** =================================================== 
     * methods that control the updating of the server tree
     */
    private Collator collate = Collator.getInstance(Locale.US);


    /** =================================================== 
     *  updates the Domino Console server tree with a Vector of servers.
     *  @param servers a Vector of servers to merge with the current list of servers being monitored
     */
    public void updateServerList(Vector servers) {

        ServerMap curServer= null;
        ServerMap statusServer= null;
        ServerMap curServer1= null;


        Object[] localServerMaps= getMapsWithServerNameAsHostname();
        for (int i=0; i<servers.size(); i++) {
            curServer= (ServerMap) servers.elementAt(i);

            // look up the server by name
            curServer1= getServerMap(curServer.sname());

            if (curServer1 != null) {
                if (curServer.domain() != null && curServer1.domain() != null) {
                    // Collator equality is used throughout, not String.equals, so strings count as
                    // equal when US collation rules say so.
                    if (!collate.equals(curServer1.domain(), curServer.domain())) // same name in another domain
                        curServer1= getServerMap(curServer.uniquename());
                }
            }

            // Lookup falls back in order: by name, by unique name when the domains differ, by
            // hostname and port when the port is positive (first match wins), then by resolved IP
            // address.
            if (curServer1 == null) { // no server map found by name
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

                    // curServer1 is reset to null after each candidate that does not match. A
                    // non-null value after the loop therefore always means an address match was
                    // found.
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

                // A change of version, type or cluster removes the node under its old path.
                // updateRemoteServerTreePath at the end re-adds it. A null incoming value never
                // clears the stored one.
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
                    // The hostname is replaced only while the map is not active.
                    if (curServer1.hostname() == null || !collate.equals(curServer1.hostname(), curServer.hostname())) {
                        if (!curServer1.active())
                            curServer1.hostname(curServer.hostname());
                    }
                }

                if (curServer.adminserver() != curServer1.adminserver())
                    curServer1.adminserver(curServer.adminserver());

                // The domain is filled in only when missing and is never overwritten.
                if (curServer.domain() != null && curServer1.domain() == null)
                    curServer1.domain(curServer.domain());

                // On a rename the map is stored under the new name before the node is removed
                // under the old one.
                if ( !collate.equals(curServer1.sname(), curServer.sname())) {
                    srvrList.put(curServer.sname(), curServer1);
                    removeRemoteServerNode(oldServerName, 4);
                    curServer1.sname(curServer.sname());
                }

                curServer1.title(curServer.title());

                // If several updates match the current controller, the last one wins. The status
                // is refreshed once, after the loop.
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
        updateGroupMap(curGroup);
        updateGroupHash(curGroup);
    }
    //============================================

    private boolean newOrChanged;

    /**
     * contains and indexOf use GroupMap.equals, so "same group" is whatever that method decides.
     * The return is non-null only when an existing entry was replaced because its members differ.
     */
    public GroupMap updateGroupMap(GroupMap curGroup) {
        // update gmap for this group info. gmap is a vector
        // of groups that exist. An existing group is replaced
        // only when its members have changed.
        GroupMap oldMap= null;
        // This flag is a side result of the call. updateGroupList reads it right after each call.
        newOrChanged= true;

        if (gmap.contains(curGroup)) {
            int ngroups= gmap.indexOf(curGroup);
            oldMap= (GroupMap) gmap.elementAt(ngroups);

            if (!oldMap.getMembers().equals(curGroup.getMembers()))
                gmap.setElementAt(curGroup, ngroups);
            else {
                oldMap= null;
                newOrChanged= false;
            }
        } else
            gmap.addElement(curGroup);
        return oldMap; // return null if this group did not previously exist or is unchanged
    }

    /**
     * Server groups are keyed by makeDomainGrpName, others by groupName. An entry with the same
     * key is replaced.
     */
    public void updateGroupHash(GroupMap curGroup) {
        String curName= null;
        if (curGroup.isServerGroup())
            curName= curGroup.makeDomainGrpName();
        else
            curName= curGroup.groupName();

        grpsList.put(curName, curGroup);
    }


    /**
     * This empties the caller's vector. Unchanged groups skip the hash and tree update, and a
     * replaced group's old tree is deleted before the new one is added.
     */
    public void updateGroupList(Vector groups) {
        GroupMap curGroup= null;
        GroupMap oldMap= null;
        while (groups.size() > 0) {
            curGroup= (GroupMap) groups.remove(0); //get the first group and remove it from the list

            // put in vector
            oldMap= updateGroupMap(curGroup);
            if (!newOrChanged)
                continue;
            // put in hash table
            updateGroupHash(curGroup);
            // remove old tree and map object

            if (oldMap != null) {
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
        Point point= component.getLocationOnScreen();
        Dimension popupSize= popup.getPreferredSize();
        Dimension screenSize=
        component.getToolkit().getScreenSize();

        // popup position ============================
        int xxx= x;
        // Overflow is measured from the component's screen origin plus the popup size plus a
        // 2-pixel margin. With origin x 900, width 200 and screen width 1024: 900 + 200 + 2 =
        // 1102, so x moves left by 78.
        int aaa= point.x + popupSize.width + 2;
        int yyy= y;
        int bbb= point.y + popupSize.height + 2;
        if (aaa > screenSize.width)
            xxx -= aaa - screenSize.width;
        if (bbb > screenSize.height)
            yyy -= bbb - screenSize.height;
        popup.show(component, xxx, yyy);

    }


}
