package lotus.domino.console;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.IOException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * Main class for Domino console application/applet.  The class can be
 * created as an application Frame, an embeddable Applet or a Panel which
 * is called from JNI code. This class maintains the list of Domino
 * Server Controllers and All other objects.
 */
public class DominoConsole extends JPanel {

  private Component parent = null;
  public Vector jscList;
  public Vector smap;
  public ObjectStack cmap;
  private Hashtable srvrList;

  JTable consoleTextArea;
  private TableColumn tableColumn;

  private boolean exitInProgress = false;
  private JTextField cmdField;
  private boolean grpSelected;
  private String grpOrSrvrName;

  public int totalActiveConnections = 0; // Total no of connections.
  // current controller index

  private int curController;
  // bad index

  private int BADINDEX = -1;

  int preferedWid = 630;
  int preferedHt = 425;

  private String cookieFilename = null;
  private String appletUserAddress = null;

  private ServerMap localServerMap = null;
  private Collator collate = Collator.getInstance(Locale.US);
  private FilterThread filterThread;
  private DisplayThread displayThread;
  private ChangeColumnWidth changeColumnWidth;
  private MakeLastRowVisible makeLastRowVisible;

  protected boolean isApplet;

  private static ResourceBundle res;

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
    // 0 shows the previous command, 1 the next. Any other value, or a null history entry, leaves
    // the field unchanged.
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

    // The group flag stays true only for the duration of actionSend().
    grpSelected = true;
    grpOrSrvrName = sCmdText;

    actionSend();

    // disable a group selection.
    grpSelected = false;
  }

  public void sendCommand(String sName, String sCmd) {
    int tabIndex = BADINDEX;
    // Only connected servers are in srvrList. An unknown name reports an error and sends nothing.
    if (srvrList.containsKey(sName)) {
      ServerMap sMap = (ServerMap) srvrList.get(sName);
      tabIndex = sMap.indx();
    } else {
      Object[] params = { sName };
      String errMesg = MessageFormat.format(res.getString("msgSrvrNotConnect"), params);
      // When the applet method does not handle the message, a dialog is shown instead.
      if (!callAppletMethod(4, errMesg)) {
        PasswordDialog.showMessageDialog(parent, new MultilineLabel(errMesg, FontDialog.getCurFont()), res.getString("msgError"), 1, -1);
      }
      return;
    }
    sendCommand(sCmd, tabIndex, false, true);
  }

  public void sendCommand(String sCmd) {
    sendCommand(sCmd, curController, true);
  }

  public void sendCommand(String sCommand, int cIndx, boolean resetGroupCmdFlag) {
    sendCommand(sCommand, cIndx, false, resetGroupCmdFlag);
  }

  private void sendCommand(String sCommand, int cIndx, boolean childJobRunning, boolean resetGroupCmdFlag) {
    sendCommand(sCommand, cIndx, false, resetGroupCmdFlag, null);
  }

  /**
   * Every command ends with "\n". A file name is appended after a blank: "load" with "x.txt" sends
   * "load x.txt\n".
   */
  private void sendCommand(String sCommand, int cIndx, boolean resetGroupCmdFlag, boolean isLoadCmd, String filename) {
    if (cIndx == BADINDEX) {
      if (!callAppletMethod(4, res.getString("msgNoActiveConnects"))) {
        PasswordDialog.showMessageDialog(parent, res.getString("msgNoActiveConnects"), res.getString("msgError"), 1, -1);
      }
      return;
    }
    String sCmd;
    if (filename != null) {
      sCmd = sCommand + " " + filename + "\n";
    } else {
      sCmd = sCommand + "\n";
    }

    CommandMap toSend = new CommandMap();
    toSend.cmd(sCmd);
    toSend.group(resetGroupCmdFlag);
    toSend.dest(grpOrSrvrName);
    // The controller's own index() is sent, not its position cIndx in jscList.
    toSend.indx(((ControllerInfo) jscList.elementAt(cIndx)).index());
    try {
      // If the push is interrupted, the command is dropped silently.
      cmap.pushObject(toSend);
    }
    catch (InterruptedException IE) {
    }
    // now cache the command history.

    if (isLoadCmd) {
      // History keeps the bare command, without file name or newline.
      cacheCommand(sCommand);
    }
  } // end Send

  public void closeAndExit() {
    boolean fQuitServer = false;
    if (totalActiveConnections > 0) {
      MultilineLabel ml = new MultilineLabel(res.getString("msgConfirmConsoleExit"), FontDialog.getCurFont());
      ml.setAlignmentX(LEFT_ALIGNMENT);
      boolean enableLocalServerQuit = false;
      if (localServerMap != null) {
        enableLocalServerQuit = localServerMap.active();
      }
      Object[] sNames = { (enableLocalServerQuit ? localServerMap.sname() : "") };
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

      if (PasswordDialog.showMessageDialog(parent, panel, res.getString("msgReConfirm"), 3, 0) != 0) {
        return;
      }

      // Set before any command is sent, so disconnects during the exit raise no message dialogs.
      exitInProgress = true;
      fQuitServer = cb.isSelected();
      // sendCommand(String) always targets curController, so the local server must be made current
      // before "#quit" is sent.
      if (fQuitServer) {
        switchServer(localServerMap);
        sendCommand("#quit");
      }
    }
    setWaitCursorOn(true);
    saveConfigFile();
    ExitThread exitThread = new ExitThread(this, fQuitServer);
    exitThread.start();
  } //end exit

  /**
   * The process info is dropped unless the filter thread is still running.
   */
  public void updateProcInfo(String info) {
    if (filterThread.isAlive()) {
      filterThread.setStopFlag(info);
    }
  }

  public Dimension getPreferredSize() {
    return new Dimension(preferedWid, preferedHt);
  }

  /**
   * Finds the named active server and one other active server to switch to. The loop stops as soon
   * as both are known, so the other server is the nearest active one before the match, or the
   * first after it if none comes before. With active servers A, B, C and C disconnected, B is
   * chosen. With no other active server, nextServer stays null.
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
      // Server names are compared with a Locale.US collator, not String.equals.
      if (collate.equals(map.sname(), serverName)) {
        currentServer = map;
        currentIndex = map.indx();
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
    // A forced disconnect closes the socket here and decrements totalActiveConnections itself.
    // Otherwise only "#disconnect" is sent and this method leaves the counter alone.
    if (force) {
      // No message is shown while the console is exiting, or for a server already marked inactive.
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
      totalActiveConnections--;
    } else {
      sendCommand(serverName, "#disconnect");
    }

    if (!isApplet) {
      removeActiveServerNode(serverName);
      updateRemoteServerTreePath(currentServer);

      disablePeriodicCmds(serverName);
      stopLocalLogging(jci);

      // need to switch the controller.

      if (currentIndex == curController) {
        switchServer(nextServer);
      } else {
        updateServerStatus(currentServer);
      }
    }
    // The table model is released only after local logging for this controller has been stopped.
    jci.tblm(null);
  }

  public void setFocusToCmdFiled() {
    Runnable doSetFocus = new Runnable() {
      public void run() {
        cmdField.requestFocus();
      }
    };
    SwingUtilities.invokeLater(doSetFocus);
  }

  /**
   * Posted to the event thread because it is called from worker threads.
   */
  public void setWaitCursorOn(final boolean flag) {
    Runnable doResetCursor = new Runnable() {
      public void run() {
        getGlassPane().setVisible(flag);
      }
    };
    SwingUtilities.invokeLater(doResetCursor);
  }

  public void setWaitCursor() {
    JRootPane rp = getRootPane();
    // Ctrl+Shift+B hides the glass pane if the wait cursor gets stuck.
    rp.registerKeyboardAction(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        setWaitCursorOn(false);
        return;
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
    // An empty mouse listener makes the visible glass pane take all mouse events, so clicks cannot
    // reach the components below while the wait cursor shows.
    getGlassPane().addMouseListener(new MouseAdapter() {
    });
    getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  public void connectServer(String serverName, int port, String mailfile, String accessGroups) {
    ConnectController jcc = new ConnectController(this, serverName, port, mailfile, accessGroups);
    jcc.setServerCookieFilename(cookieFilename);
    jcc.setAppletUserAddress(appletUserAddress);
    jcc.start();
  }

  public void startIOThreads() {
    Thread commandHandlerThread = new ControllerWriter(this);
    // A daemon thread, so it never keeps the JVM alive on exit.
    commandHandlerThread.setDaemon(true);
    commandHandlerThread.start();
  } //startIOThreads

  public static void reportJVMProblem(Throwable e) {
    System.out.println("\n********************** Java JVM problem ******************");
    System.out.println("Cannot start console as JVM gave the following error:");
    System.out.println(e.getMessage());
    System.out.println("Please try again after fixing the problem reported by JVM.");
    System.out.println("**********************************************************\n");
  }

  public static void main(String args[]) {
    JFrame win = createFrame();
    // No console is built when no frame could be created.
    if (win == null) {
      return;
    }
    new DominoConsole(args);
  }

  public static void mainJNI(String args) {
    // Arguments are split on blanks only. An argument cannot contain a blank, and repeated blanks
    // give no empty arguments.
    StringTokenizer tok = new StringTokenizer(args, " ");
    Vector vargs = new Vector();
    while (tok.hasMoreTokens()) {
      vargs.add(tok.nextToken());
    }
    String[] sargs = new String[vargs.size()];
    vargs.copyInto(sargs);
    main(sargs);
  }

  static Class class$(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // A missing class is rethrown as an Error, not a checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   **
   *DisplayThread that refreshes the display of the current controller
   * with the rows added to its table model. Runs every 0.5 secs.
   *
   */
  static class DisplayThread extends TimerTask {

    Timer displayTimer;
    private final DominoConsole console;

    public DisplayThread(DominoConsole console) {
      this.console = console;
      displayTimer = new Timer(true);
    }

    public void stopTimer() {
      displayTimer.cancel();
    }

    /**
     * A TimerTask can be scheduled only once. A second call, or a call after stopTimer(), throws
     * IllegalStateException. The timer is a daemon and does not keep the JVM alive.
     */
    public void startTimer() {
      // Run the thread every 0.5 secs.
      displayTimer.schedule(this, 0L, 500);
    }


    /**
     * This runs on the timer thread. Swing work is posted with invokeLater: the column width is
     * adjusted first and the view scrolls to the last row after notifyNewRow.
     */
    public void run() {
      CommonTableModel tblm = null;
      if (console.curController == console.BADINDEX) return;
      // retrieve a reference to the JTable's model
      tblm = (CommonTableModel) console.consoleTextArea.getModel();
      // refresh only if not paused and new rows have arrived.
      if ((!tblm.isPaused()) && (!tblm.noNewRows())) {
        SwingUtilities.invokeLater(console.changeColumnWidth);
        tblm.notifyNewRow();
        SwingUtilities.invokeLater(console.makeLastRowVisible);
      }
    }
  }

  class MakeLastRowVisible implements Runnable {

    public void run() {
      CommonTableModel tblm = (CommonTableModel) consoleTextArea.getModel();
      consoleTextArea.clearSelection();
      consoleTextArea.scrollRectToVisible(tblm.getCurRowRect(tblm.getRowCount() - 1));
    }
  }

  class ChangeColumnWidth implements Runnable {

    public void run() {
      CommonTableModel tblm = (CommonTableModel) consoleTextArea.getModel();
      // Both preferred and actual width are set, so the column takes the widest row width at once.
      if (tblm.widthChanged(tableColumn.getPreferredWidth())) {
        tableColumn.setPreferredWidth(tblm.getMaxColWid());
        tableColumn.setWidth(tblm.getMaxColWid());
      }
    }
  }

  /**
   *Resumes the display of a paused controller and refreshes
   *the view in a separate thread.
   *
   */

  static class ResumeDisplay extends Thread {

    ControllerInfo cjc;
    private final DominoConsole console;

    public ResumeDisplay(DominoConsole console, ControllerInfo cjc) {
      this.console = console;
      this.cjc = cjc;
    }

    /**
     * Resumes the given controller's model, but refreshes whatever model the table currently
     * shows.
     */
    public void run() {
      cjc.tblm().resumed();
      // we set the column width, does not happen otherwise
      // while pause mode is reset.
      SwingUtilities.invokeLater(console.changeColumnWidth);
      CommonTableModel tblm = (CommonTableModel) console.consoleTextArea.getModel();
      tblm.notifyNewRow();
      SwingUtilities.invokeLater(console.makeLastRowVisible);

    }

  }

  /**
   **
   *FilterThread - lets the user choose a process name or process id
   * to filter the messages of the current controller.
   *
   */
  static class FilterThread extends Thread {

    boolean stopflag;
    int dlgType;
    String pInfoStr;

    DominoConsole dc;
    ServerMap sm = null;
    private final DominoConsole console;

    /**
     * pInfoStr is stored before the flag is raised. The interrupt wakes the 200 ms sleep in run()
     * at once.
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

    public void run() {
      Object sval = null;
      Object objec = null;
      String replystr = null;

      if (!console.jscList.isEmpty() && console.curController != console.BADINDEX) {
        // if the dialog type is 0, the filter is selected to be none
        // so put the filter as none in the server map.

        ControllerInfo jci = (ControllerInfo) console.jscList.elementAt(console.curController);
        sm = dc.getServerMap(jci.sname);
        // dlgType 0 clears the filter, 1 filters by process name, 2 filters by process id.
        if (dlgType == 0) {
          sm.filterCriteria(0);
          console.filterThread = null;
          return;
        }
        // request the process info and wait until it is
        // delivered through setStopFlag.
        console.sendCommand("#update processes", console.curController, false);
        console.setWaitCursorOn(true);
        while (!stopflag) {
          try {
            Thread.sleep(200);
          } catch (InterruptedException e) {
          }
        }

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
        // Each line is split at its first blank. For "1234 nserver" the pid is "1234" and the name
        // is "nserver". Lines with no blank or a leading blank are skipped, and duplicates are
        // kept once. The loop also stops at the first empty line.
        while (true) {
          // take the next line of the process info
          int idx = pInfoStr.indexOf('\n', begin);
          if (idx == -1) idx = arrlen;
          if (begin >= idx) break;
          String tmpstr = pInfoStr.substring(begin, idx);
          begin = idx + 1;
          // split the line at the first blank into pid and name
          int lastBlank = tmpstr.indexOf(' ');
          if (lastBlank > 0) {
            String str;
            if (dlgType == 1)
              str = tmpstr.substring(lastBlank + 1).trim();
            else
              str = tmpstr.substring(0, lastBlank).trim();
            if (!v.contains(str))
              v.add(str);
          }
        }
        sval = v.toArray();
        if (dlgType == 1) {
          replystr = res.getString("msgPlsChoseExe");
          if (sm.filterName() != null)
            objec = (Object) sm.filterName();
        } else if (dlgType == 2) {
          replystr = res.getString("msgPlsChosePid");
          if (sm.filterPid() != null)
            objec = (Object) sm.filterPid().toString();
        }
        // Preselects the server's current filter, otherwise the first entry.
        if (objec == null)
          objec = ((Object[]) sval)[0];

        console.setWaitCursorOn(false);
        replystr = (String) PasswordDialog.showInputDialog(dc, replystr, res.getString("msgFilterMsgs"), objec, (Object[]) sval);

        // A null reply means the dialog was cancelled, so the previous display state is restored.
        if (replystr != null) {
          if (dlgType == 1) {
            sm.filterName(replystr);
            sm.filterCriteria(1);
          } else {
            sm.filterPid(Integer.valueOf(replystr));
            sm.filterCriteria(2);
          }
        } else restore();
        // cancel was caught.
      } else {
        PasswordDialog.showMessageDialog(dc, res.getString("msgNoActiveConnects"), res.getString("msgError"), 1, -1);
        restore();
      }
      // Cleared on every exit path so a new filter thread can be started.
      console.filterThread = null;
    }// end run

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

    boolean lsrunning;
    private final DominoConsole console;

    public ExitThread(DominoConsole console, boolean lsrunning) {
      this.console = console;
      this.lsrunning = false;
      this.lsrunning = lsrunning;
    }

    public void run() {
      // Now disconnect every active server.
      ServerMap s = null;
      for (Enumeration e = console.smap.elements(); e.hasMoreElements();) {
        s = (ServerMap) e.nextElement();
        // When "#quit" was already sent to the local server, it is skipped here. Each server is
        // marked inactive after its disconnect request.
        if ((lsrunning && console.isThisALocalServer(s)) || (!s.active()))
          continue;
        console.disconnectServer(s.sname(), false);
        s.active(false);
      }

      if (!console.isApplet) {
        // Polls every 1.5 s and only exits the JVM once totalActiveConnections reaches zero, so it
        // never exits while the count stays above zero.
        while (console.totalActiveConnections > 0) {
          try {
            Thread.sleep(1500);
          } catch (InterruptedException e) {
          }
        }
        System.exit(0);
      } else {
        // As an applet the JVM is not exited. Only the display timer and the controller writers
        // are stopped.
        console.displayThread.stopTimer();
        deleteUIThreads();
      }
    }

    public void deleteUIThreads() {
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
            // A SecurityException here ends the loop, so no later writer is stopped.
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

    public void actionPerformed(ActionEvent e) {
      StringBuffer sb = new StringBuffer();
      // if focus is not on command field , return the display portion.
      if (!console.cmdField.hasFocus()) {
        int[] rows = console.consoleTextArea.getSelectedRows();
        Object value = null;
        for (int i = 0; i < rows.length; i++) {
          // Selected row indexes past the current row count are skipped. Each copied row ends with
          // a newline.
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

  /**
   * Ownership loss needs no action, since the copied text is not kept.
   */
  static class ClipboardObserver implements ClipboardOwner {

    // dummy class for setting clipboard owner

    public void lostOwnership(Clipboard clipboard, Transferable contents) {}

  }

  private static ClipboardOwner defaultClipboardOwner = new ClipboardObserver();


}
