package lotus.domino.console;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

/**
 * Swing panel for the server console. makeMenuBar builds its menu bar, and most items there switch
 * on and off with controllerAction and dominoAction.
 */
public class DominoConsole extends JPanel{
// properties
	public 	Vector 		jscList;
	/**
	 * Holds ServerMap entries. The disconnect handler casts each element to ServerMap.
	 */
	public  Vector    smap;

// private fields
	private Component 	parent = null;
	private Hashtable 	srvrList;

	private Hashtable	grpsList;
	private Hashtable	pcmdList;

	private JMenuBar		mb;
	private JMenu			fm;
	private JMenu			em;
	private JMenu			vm;
	private JMenu			hm;
	private JMenu			fm_msm;
	private JMenu			vm_esm;
	private JMenu			vm_lsm;
	private JMenu			vm_msm;
	private JMenu			vm_dsm;

	JTable consoleTextArea;
	private ImageIcon		consoleIcon;

	private RestrictUser		restrictAdminThread;

	private FilterAction		filterAction;
	private CustomAction		customAction;
	private ShowTreeAction		activeServersAction, allServersAction;
	private StatusAction		statusAction;
	private BookmarkAction		bookmarksAction;
	private LogAction		logAction;
	private GenericAction      dominoAction, controllerAction;
	private SecPasswordAction	secCommandAction;
	private CopyAction		consoleTextCopyAction;
	private StatusWindowAction	statusWindowAction;

	private	ButtonGroup 	bgm;
	private	int    	curController;
	/**
	 * Marks that no controller is selected. Code must compare against it before using
	 * curController as an index into jscList.
	 */
	private int				BADINDEX = -1;
	/**
	 * Server names in the disconnect dialog are sorted with this US collator, so their order does
	 * not depend on the default locale.
	 */
	private Collator 	collate = Collator.getInstance(Locale.US);
	private FilterThread	filterThread;

	/**
	 * Must be loaded before makeMenuBar runs. Every key read with charAt(0) needs at least one
	 * character, or building the menu throws StringIndexOutOfBoundsException.
	 */
	private static 		ResourceBundle res;




/**
 * Builds the File, Edit, View and Help menus and returns the bar. Each item's enabled state is
 * copied from its action once here, then kept in step by property listeners that react only to
 * later "enabled" changes.
 */
public   JMenuBar  makeMenuBar(){
	// The menus filled below are read from fields, so they are created first.
	makeMenus();
	/////////////////////////////   FILE MENU///////////////////////////////
  JMenuItem 	  item;
  KeyStroke 	  acckey ;

	acckey  = KeyStroke.getKeyStroke(res.getString("miConnectAKey").charAt(0), KeyEvent.CTRL_MASK);
	item = makeMenuItem(res.getString("miConnect"), res.getString("miConnectMKey").charAt(0), acckey);
	item.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						showSelectedServer(null);
          }
      });

	acckey = null;
	final JMenuItem disconnect = makeMenuItem(res.getString("miDisconnect"), res.getString("miDisconnectMKey").charAt(0), acckey);
	disconnect.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						String   selection = null;
						// The error dialog shows only when the map is empty or no controller is
						// selected. If the map has entries but none is active, nothing is shown.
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
								// The first name in sorted order is offered as the dialog's
								// default choice.
								Collections.sort(listt, collate);
								cserverlist = new String[listt.size()];
								// The array has exactly the list's size, so copyInto fills it with
								// nothing left over.
								listt.copyInto((String[])cserverlist);

								selection = (String)PasswordDialog.showInputDialog(parent, res.getString("msgPlsChoseServer"), res.getString("msgDisconnect"),
									cserverlist[0], cserverlist);

								// A null selection means the dialog was dismissed, so no server is
								// disconnected.
								if (selection != null) {
									disconnectServer(selection, false);
								}
							}
						} else{

							PasswordDialog.showMessageDialog(parent, res.getString("msgNoActiveConnects"), res.getString("msgError"), 1,-1);
						}
          }
    });
	// The listener below only sees later changes, so the current state is copied once here.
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

  // The check box starts unselected. Its selection then follows logAction's enabled property, not
  // only the user's click.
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

						// With no controller selected, an empty string fills the server name in
						// the confirmation text.
						Object[]	args = {
							(curController != BADINDEX) ? ((ControllerInfo)jscList.elementAt(curController)).sname : ""};

							msg = MessageFormat.format(res.getString("msgConfirmStopDomino"), args);

							mLabel = new MultilineLabel(msg, FontDialog.getCurFont());
							// The command is sent only when the dialog returns 0.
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

	// Start is enabled as the opposite of dominoAction's state, while Stop and Show Processes
	// match it. The controller listener below also sets Start, so whichever event comes last
	// decides it.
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

	// Stop and Show Processes are left out here. They follow dominoAction only.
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
						GroupDialog.showGroupDialog(parent, srvrList, grpsList, GroupDialog.EDIT_GRP_MODE, null);
          }
      });


	JMenuItem miPeriodic = makeMenuItem(res.getString("miPeriodic"), res.getString("miPeriodicMKey").charAt(0), null);
 	// The anonymous listeners below need a final local to reach this instance. thisClass and
 	// DominoConsole.this are the same object.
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
						// Each click starts a new RestrictUser thread. The field keeps only the
						// latest one.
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
						// Passes the opposite of logAction's current enabled state.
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

	acckey  = KeyStroke.getKeyStroke(res.getString("miShowFilterPanelAKey").charAt(0), KeyEvent.CTRL_MASK);
  // Each View check box starts with its action's enabled state and stays in sync through the
  // listener that follows.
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

  // Domain items are check boxes without a group, so this loop selects the one whose text equals
  // the action's domain. Every element in vm_dsm's popup is cast to JCheckBoxMenuItem, so any
  // other kind of element there would throw ClassCastException.
  allServersAction.addPropertyChangeListener(new PropertyChangeListener(){
    public void propertyChange (PropertyChangeEvent evt){
      if (evt.getPropertyName().equals("enabled")){
        MenuElement[] me = vm_dsm.getPopupMenu().getSubElements();
	JCheckBoxMenuItem jci=null;
        for(int i=0;i<me.length;i++){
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
	// The group keeps the three message filters exclusive. "All" is selected first.
	bgm = new ButtonGroup();

	JRadioButtonMenuItem rbmi;
	rbmi = makeRadioButtonMenuItem(res.getString("miShowAllMessages"), res.getString("miShowAllMessagesMKey").charAt(0), null, bgm);
  rbmi.setActionCommand("All");
	bgm.setSelected(rbmi.getModel(), true);

  rbmi.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
						// Each choice starts a new FilterThread and replaces the field's
						// reference. Mode 0 goes with "All", 1 with "Name" and 2 with "Pid".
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
	// At first this reads only dominoAction. After any change, pcl14 requires both actions to be
	// enabled.
	vm_msm.setEnabled(dominoAction.isEnabled());

	// Registered on both actions, so a change in either one re-evaluates both submenus.
	PropertyChangeListener pcl14 = new PropertyChangeListener(){
	  public void propertyChange (PropertyChangeEvent evt){
		 if (evt.getPropertyName().equals("enabled")) {
			vm_msm.setEnabled(dominoAction.isEnabled() && controllerAction.isEnabled());
			vm_esm.setEnabled(controllerAction.isEnabled());
		 }
	  }
	};
	dominoAction.addPropertyChangeListener(pcl14);
	controllerAction.addPropertyChangeListener(pcl14);


	vm.add(vm_msm);

	buildEventsMenu(vm_esm);
	// Set once here. Later changes come from pcl14.
	vm_esm.setEnabled(controllerAction.isEnabled());
	vm.add(vm_esm);


 	// The look-and-feel submenu is not tied to any action's enabled state.
 	buildLAFMenu(vm_lsm);
 	vm.add(vm_lsm);

 	// Menus appear on the bar in the order they are added.
 	mb.add(fm);
 	mb.add(em);
 	mb.add(vm);
 	mb.add(hm);

	return mb;
}

}
