/*
 * Shows everything written to System.out and System.err in a read-only Swing text window. The
 * constructor swaps both standard streams for a PrintStream over FilteredStream. Each write queues
 * an append to the text area on the event thread, may append the same text to a log file through
 * saveToFile, and pops the window up through makeStatusVisible. Copy, clear and close are
 * reachable from the button row and from a right-click popup built by makeTextPopup, and both use
 * the same action objects. The save checkbox and the logFile flag are kept in step by setLogfile
 * and disableLogFile.
 */
package lotus.domino.console;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class StatusWindow extends JFrame
{
  JTextArea aTextArea;
  JPopupMenu textPopup = new JPopupMenu();

  /**
   * Built during field initialization, before the constructor body runs, so it already refers to
   * this window. Output reaches the text area only through appends queued on the event thread.
   */
  private PrintStream aPrintStream = new java.io.PrintStream(new FilteredStream(this, new ByteArrayOutputStream()));
  
  /**
   * Checked on every write; when true, each chunk of output is also appended to logFileName.
   */
  private boolean logFile = false;    // Log output to a file
  private String logFileName;         // Log file name

  private final String debugOutFile = "dconsole.out";

  private StatusClearAction   sClearAction = new StatusClearAction(this);
  private StatusCopyAction    sCopyAction  = new StatusCopyAction(this);
    
  AbstractAction windowCloseAction;
  private JCheckBox saveCheckBox;         // Save output to a file checkbox

  /**
   * Package-visible and starts true; FilteredStream beeps on output while it is set or while the
   * window is hidden.
   */
  boolean iconified = true;
  /**
   * Set when the text popup opens, so the next window-closing event resets it instead of calling
   * showStatus(false).
   */
  private boolean popupShown = false;

/**
 * DominoConsole outpput status window
 */
  StatusWindow(boolean toFile, AbstractAction closeAction)
  {
    windowCloseAction = closeAction;
    logFile = toFile;
    if(logFile)
      logFileName = debugOutFile;
    
    // From here on, any print to the standard streams lands in this window, including the error
    // messages printed by saveToFile.
    System.setOut(aPrintStream);
    System.setErr(aPrintStream);
    System.setIn(null);
    
    setTitle(DominoConsole.getRes().getString("miSwTitle"));
    setSize(500, 300);
    makeTextPopup(closeAction);
    // Overriding getComponentPopupMenu hands Swing the same popup menu that the mouse listener
    // shows explicitly.
    aTextArea = new JTextArea() {
      public JPopupMenu getComponentPopupMenu()
      { return textPopup;
      }
    };
    aTextArea.enableInputMethods(false);
    JScrollPane scrollPane = new JScrollPane(aTextArea);
    // Runs after setSize, so the 500 by 300 size is what gets centred.
    setDisplayLocation();

    aTextArea.setEditable(false);
    aTextArea.setBackground(Color.black);
    aTextArea.setForeground(Color.white);
    aTextArea.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if(e.isPopupTrigger())
        { textPopup.show(aTextArea, e.getX(), e.getY());
          popupShown = true;
        }
      }
    });
    
    addWindowListener(
        new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            // When a popup was shown, this event only resets popupShown; otherwise
            // showStatus(false) hides the window on the event thread.
            if(popupShown)
              popupShown = false;
            else
              showStatus(false);
          }
    });

    JButton copy  = new JButton(DominoConsole.getRes().getString("miSwCopy"));
    copy.addActionListener(sCopyAction);
    copy.enableInputMethods(false);
    JButton clear = new JButton(DominoConsole.getRes().getString("miSwClear"));
    clear.addActionListener(sClearAction);
    clear.enableInputMethods(false);
    JButton close = new JButton(DominoConsole.getRes().getString("miSwClose"));
    // The close button, the popup's close item and, as default button, the Enter key all fire the
    // close action supplied by the caller.
    close.addActionListener(windowCloseAction);
    close.enableInputMethods(false);
    saveCheckBox = new JCheckBox(DominoConsole.getRes().getString("cbSaveFile"));
    // Starts in step with the toFile argument; later clicks go through setLogfile.
    saveCheckBox.setSelected(toFile);
    saveCheckBox.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          setLogfile(((JCheckBox)evt.getSource()).isSelected());
        }
      }
    );
    JPanel buttonPane = new JPanel();
    buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
    buttonPane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    buttonPane.add(Box.createHorizontalGlue());
    buttonPane.add(copy);
    buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPane.add(clear);
    buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPane.add(close);
    buttonPane.add(Box.createHorizontalGlue());
    buttonPane.add(saveCheckBox);

    getContentPane().setLayout(new BorderLayout());
    
    getContentPane().add("Center", scrollPane);
    getContentPane().add("South", buttonPane);

    getRootPane().setDefaultButton(close);
    this.enableInputMethods(false);
  }

  /**
   * Toggle save output to file option off.
   * This is handy when there is an error trying to write to the file.
   */
  public void disableLogFile()
  {
    // Clears both the flag and the checkbox. setSelected does not fire ActionListeners, so
    // setLogfile is not re-entered from here.
    logFile = false;
    saveCheckBox.setSelected(false);
  }

  /**
   * Toggle save output to file option either off or on immediately dumping 
   * the current contents from the textarea.
   * @param b
   */
  public void setLogfile(boolean b)
  {
    // Turning logging on asks for a file name, prefilled with the previous name or the default. It
    // then appends the whole current text area contents to that file. A null result leaves logging
    // off and unchecks the box.
    if(b) 
    { if(logFileName == null)
        logFileName = debugOutFile;
      logFileName = (String) PasswordDialog.
        showInputDialog(this, DominoConsole.getRes().getString("msgLogFileName"), 
                        DominoConsole.getRes().getString("titleFileNameDlg"),
                        logFileName, null);
      if(logFileName == null)
      { disableLogFile();
        return;
      }
      String s = aTextArea.getText();
      if(s != null)
        saveToFile(s);
    }
    logFile = b;
  }

  /**
   * Wrapper method to determine if the window is visible before showStatus is actually called.
   */
  public void makeStatusVisible()
  {
    // showStatus only queues setVisible, so isVisible can stay false for a few more writes, and
    // each of those queues another setVisible(true).
    if(!isVisible())
    { windowCloseAction.setEnabled(true);
      showStatus(true);
    }
  }
  
  /**
   * Synchronize with Swing thread to ensure the visible property is set properly.
   * @param b
   */
  public void showStatus(final boolean b)
  {
    // Deferred to the event thread because callers include FilteredStream, which runs on whatever
    // thread printed.
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          setVisible(b);
        }
    });
  }

  public void makeTextPopup(AbstractAction closeAction)
  {
    JMenuItem mi = new JMenuItem(DominoConsole.getRes().getString("miSwCopy"));
    mi.addActionListener(sCopyAction);
    textPopup.add(mi);
    mi = new JMenuItem(DominoConsole.getRes().getString("miSwClear"));
    mi.addActionListener(sClearAction);
    textPopup.add(mi);
    mi = new JMenuItem(DominoConsole.getRes().getString("miSwClose"));
    mi.addActionListener(closeAction);
    textPopup.add(mi);
  }

  /**
   *  Place status window in center of the screen.
   */
  public void setDisplayLocation()
  { 
    Dimension d = getToolkit().getScreenSize();
    Rectangle  r = getBounds();  
    int x = 0;
    int y = 0;
    Dimension d1 = getSize();
    // Centres using the current bounds: for a 1920 by 1080 screen and a 500 by 300 window, x =
    // (1920 - 500) / 2 = 710 and y = (1080 - 300) / 2 = 390.
    x = (d.width - r.width) / 2;
    y = (d.height - r.height) / 2;
    setLocation(x, y);
  }

  /**
   * Helper to save status window output to a file.
   * @param s
   */
  public void saveToFile(String s)
  {
    try 
    { FileWriter fw = new FileWriter(logFileName, true);
      fw.write(s);
      fw.close();
    }
    catch (IOException e)
    { 
      // Logging is switched off before the messages are printed, because those prints come back
      // through FilteredStream and would otherwise try the same file again.
      disableLogFile();
      System.out.println(DominoConsole.getRes().getString("msgSaveProblem"));
      System.out.println(e.getMessage());
    }
  }
  
  /**
   * Turns each block of bytes from the PrintStream into text for the window; the overridden
   * methods never pass data to the wrapped ByteArrayOutputStream.
   */
  static class FilteredStream extends FilterOutputStream {

    final StatusWindow window;
    
    public FilteredStream(StatusWindow sw, OutputStream os) {
      super(os);
      window = sw;
    }

    public void write(byte b[]) throws IOException {
      write(b,0,b.length);
    }

    public void write(byte b[], int off, int len) throws IOException {
      // Decodes the bytes with the platform default charset.
      final String aString = new String(b,off,len);
      // The final String is captured so the append can run later on the event thread, in the order
      // the writes were queued.
      SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              window.aTextArea.append(aString);
            }
      });
      if(window.logFile)
      { window.saveToFile(aString);
      }
      window.makeStatusVisible();
      // Beeps when output arrives while the window is hidden (possibly with a show only queued) or
      // while iconified is set.
      if(!window.isVisible() || window.iconified)
        Toolkit.getDefaultToolkit().beep();
    }
  }


  
  static class StatusClearAction extends AbstractAction
  {
    private final StatusWindow window;

    public StatusClearAction(StatusWindow sw)
    { super("clear");
      window = sw;
    }

    public void actionPerformed(ActionEvent e)
    { window.aTextArea.setText("");
    }
  }

  static class StatusCopyAction extends AbstractAction
  {
    private final StatusWindow window;

    public StatusCopyAction(StatusWindow sw)
    { super("copy");
      window = sw;
    }

    public void actionPerformed(ActionEvent e)
    { window.aTextArea.copy();
    }
  }
}
