/*
 * Keeps the settings for local logging (a base file path, sequential or circular file, normal or
 * meta data, and a size in MB) and lets the user edit them in a modal dialog. startLogging opens a
 * LogMessages file for those settings and starts a LogWriter thread, handing it the open
 * LogMessages and a fresh Vector that writeToLog appends to. stopLogging signals that thread to
 * stop, closes the file and drops both, after which writeToLog does nothing. Dialog choices are
 * staged in tmpFT and tmpDT and reach fileType and dataType only when OK is pressed.
 */
package lotus.domino.console;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class LocalLogger
{
    /**
     * Static so the anonymous OK and Cancel listeners can hide it through LocalLogger.dialog; it
     * is non-null only while showDialog is running.
     */
    private static JDialog dialog;

    /**
     * Shared by every addComponent call, which overwrites all of its fields each time.
     */
    private GridBagConstraints gc;

    // 0 = sequential, 1 = circular
    private int fileType = 0;

    // 1 = normal data, 2 = meta data
    private int dataType = 1;

    /**
     * Base path with no extension; getFileName adds ".log" or ".meta". While it still equals the
     * default "dconsole", showDialog replaces it with a name built from the server name.
     */
    private String logFileName = "dconsole";

    /**
     * Passed to LogMessages.setLogFileSizeInMB on start. The dialog enables its field only for
     * circular files, but the value is passed in either mode.
     */
    private int logFileSize = 10;

    private LogMessages lmess = null;

    private AbstractAction logAction = null;

    /**
     * Queue shared between writeToLog, which appends, and the LogWriter thread given it at start;
     * a new Vector is made on each start and it is null while not logging.
     */
    private Vector msgStack = null;

    /**
     * Initial capacity of each new msgStack, not a limit on its length.
     */
    private int DEF_SIZE = 50;

    private LogWriter logWriter = null;

    private ServerMap sm;

    /**
     * The dialog widgets below exist only while a dialog is built and shown; showDialog nulls them
     * when it closes.
     */
    JTextField tfFileSize = null;

    JTextField tfFileName = null;

    JLabel lblFileSize = null;

    /**
     * Staged file type and data type, set from the committed values when the dialog is built and
     * changed by the radio buttons; only OK copies them back.
     */
    int tmpFT = 0;

    int tmpDT = 0;

    /**
     * Owner frame of the modal dialog, also used as the parent of the Browse file chooser.
     */
    static Frame frame;

    /**
     * actLog gates startLogging, which runs only while it is enabled, and Cancel may disable it.
     */
    public LocalLogger(ServerMap sm, AbstractAction actLog)
    {
        this.sm = sm;

        logAction = actLog;
    }

    /**
     * Blocks in setVisible until OK or Cancel hides the modal dialog, then drops the dialog and
     * widget references so a later call builds fresh ones. logIsOff enables OK; when logging is on
     * the settings can be viewed but not changed.
     */
    public void showDialog(Component c, boolean logIsOff)
    {
        // Only the untouched default is replaced, so a name chosen earlier survives later openings
        // of the dialog.
        if ("dconsole".equals(logFileName))
        {
            setLogFileByServerName(sm.sname());
        }

        frame = JOptionPane.getFrameForComponent(c);

        dialog = new JDialog(frame, true);

        buildLoggingDialog(dialog, logIsOff);

        dialog.setResizable(false);

        dialog.setLocationRelativeTo(c);

        dialog.setVisible(true);

        // Ends any input-method composition still pending in the dialog's text fields.
        dialog.getInputContext().endComposition();

        dialog = null;

        tfFileName = null;

        tfFileSize = null;

        lblFileSize = null;
    }

    /**
     * Joins the slash-separated parts with underscores and resolves the result against the working
     * directory, e.g. "Srv1/Acme" becomes "Srv1_Acme" in the current directory. The name must hold
     * at least one character other than '/', or nextToken throws NoSuchElementException.
     */
    private void setLogFileByServerName(String sName)
    {
        StringTokenizer st = new StringTokenizer(sName, "/");

        StringBuffer fname = new StringBuffer(st.nextToken());

        while (st.hasMoreTokens())
        {
            fname.append(new StringBuffer().append("_")
                .append(st.nextToken()).toString());
        }

        logFileName = new File(fname.toString()).getAbsolutePath();
    }

    /**
     * Cuts the name at its last '.', or keeps it whole if there is none, and makes it absolute,
     * e.g. "logs/srv.meta" becomes the absolute form of "logs/srv".
     */
    private void setLogFileName(String fileName)
    {
        int pos = fileName.lastIndexOf('.');

        if (pos == -1)
        {
            pos = fileName.length();
        }

        logFileName = new File(fileName.substring(0, pos)).getAbsolutePath();
    }

    /**
     * Uses the committed dataType, not the one staged in the dialog.
     */
    public String getFileName()
    {
        return getFileName(getDataType());
    }

    /**
     * 2 gives ".meta" and every other value ".log", e.g. base "/tmp/srv" with 1 gives
     * "/tmp/srv.log".
     */
    public String getFileName(int dataType)
    {
        return new StringBuffer().append(logFileName)
            .append((dataType == 2 ? ".meta" : ".log"))
            .toString();
    }

    public int getFileType()
    {
        return fileType;
    }

    public int getDataType()
    {
        return dataType;
    }

    public boolean isNormalData()
    {
        if (dataType == 1)
        {
            return true;
        }

        return false;
    }

    public boolean isMetaData()
    {
        if (dataType == 2)
        {
            return true;
        }

        return false;
    }

    public boolean isFileTypeSeq()
    {
        if (fileType == 0)
        {
            return true;
        }

        return false;
    }

    public boolean isFileTypeCir()
    {
        if (fileType == 1)
        {
            return true;
        }

        return false;
    }

    /**
     * Returns false and changes nothing when logAction is null or disabled or the file cannot be
     * opened. Otherwise the queue and writer are set up only after the file is open, so writeToLog
     * never feeds a closed file.
     */
    public boolean startLogging()
    {
        boolean success = false;

        if ((logAction != null) && logAction.isEnabled())
        {
            LogMessages messages = new LogMessages(getFileName(), fileType);

            messages.setLogFileSizeInMB(logFileSize);

            messages.setServerType(sm.stype());

            // success takes the result of OpenFile, so a failed open is also the return value.
            if ((success = messages.OpenFile("rw")) == true)
            {
                msgStack = new Vector(DEF_SIZE);

                if (isMetaData())
                {
                    // In meta mode the server type is written before any queued message.
                    messages.writeServerType(sm.stype());
                }

                lmess = messages;

                // The writer gets the same Vector that writeToLog appends to.
                logWriter = new LogWriter(msgStack, lmess);

                logWriter.start();
            }
        }

        return success;
    }

    /**
     * With nothing open it returns true at once. Otherwise it calls setstop on the writer, then
     * returns the result of CloseFile.
     */
    public boolean stopLogging()
    {
        boolean success = true;

        if (lmess == null)
        {
            return success;
        }

        logWriter.setstop();

        success = lmess.CloseFile();

        // With lmess null, writeToLog returns early from now on.
        msgStack = null;

        lmess = null;

        return success;
    }

    /**
     * Callers pass both forms of each message; the committed dataType picks which one is queued.
     * Messages are dropped when logging is off or the writer thread has ended.
     */
    public void writeToLog(String metaDataMsg, String normDataMsg)
    {
        if ((lmess == null) || (logWriter.isAlive() == false))
        {
            return;
        }

        if (isMetaData())
        {
            msgStack.addElement(metaDataMsg);
        }
        else
        {
            msgStack.addElement(normDataMsg);
        }
    }

    /**
     * Needs tfFileSize and lblFileSize to exist, so it may be called only after buildLoggingDialog
     * has created them.
     */
    private void setFileSizeEnabled(boolean enable)
    {
        tfFileSize.setEnabled(enable);

        lblFileSize.setEnabled(enable);
    }

    /**
     * showFlag is the logIsOff value from showDialog; it enables OK and picks the tooltip and the
     * help text.
     */
    private void buildLoggingDialog(JDialog dialog, boolean showFlag)
    {
        ResourceBundle rs = DominoConsole.getRes();

        dialog.setTitle(rs.getString("lblLocalLogTitle"));

        final JButton cancel = new JButton(rs.getString("btnCancel"));

        final JButton okButton = new JButton(rs.getString("btnOk"));

        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // When OK is enabled (logging off), Cancel disables logAction, so a following
                // startLogging returns false.
                if ((logAction != null) && okButton.isEnabled())
                {
                    logAction.setEnabled(false);
                }

                LocalLogger.dialog.setVisible(false);
            }
        });

        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int size;

                try
                {
                    // A value that is not a whole number keeps the dialog open with focus in the
                    // size field and commits nothing, even when the field is disabled for
                    // sequential files.
                    size = Integer.parseInt(tfFileSize.getText().trim());
                }
                catch (NumberFormatException nfe)
                {
                    tfFileSize.requestFocus();

                    return;
                }

                fileType = tmpFT;

                dataType = tmpDT;

                logFileSize = size;

                // The text shown carries ".log" or ".meta"; setLogFileName strips it so only the
                // base is kept.
                setLogFileName(tfFileName.getText());

                LocalLogger.dialog.setVisible(false);
            }
        });

        okButton.setEnabled(showFlag);

        okButton.setToolTipText(rs
            .getString(showFlag ? "ttpOKLogIsOff" : "ttpOKLogIsOn"));

        JButton fileBrowse = new JButton(rs.getString("btnBrowse"));

        fileBrowse.setToolTipText(rs.getString("ttpBtnBrowse"));

        fileBrowse.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                File curFile = new File(tfFileName.getText());

                JOptionPane.getFrameForComponent((Component) event.getSource());

                // Uses the static frame set by showDialog as parent.
                FileDialog fd = new FileDialog(frame);

                fd.setMode(FileDialog.LOAD);

                fd.setDirectory(curFile.getParent());

                fd.setFile(curFile.getName());

                fd.show();

                // Check that the filename was set.

                String filename = fd.getFile();

                // getFile is null when the user cancels the chooser, and the field then stays as
                // it was.
                if (filename == null)
                {
                    return;
                }

                String dirname = fd.getDirectory();

                curFile = new File(dirname, filename);

                // logFileName changes right away, before OK, and Cancel does not undo it; the
                // field then shows the new base with the extension for the staged data type.
                setLogFileName(curFile.getAbsolutePath());

                tfFileName.setText(getFileName(tmpDT));
            }
        });

        // Enter in the dialog triggers OK when OK is enabled.
        dialog.getRootPane().setDefaultButton(okButton);

        // Must exist before the addComponent calls below.
        gc = new GridBagConstraints();

        GridBagLayout gbl = new GridBagLayout();

        JPanel centerPanel = new JPanel();

        centerPanel.setLayout(gbl);

        centerPanel
            .setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

        JLabel lblLogFile = new JLabel(rs.getString("lblLocalLogging"));

        tfFileName = new JTextField(40);

        // Shows the committed base plus the extension for the committed data type.
        tfFileName.setText(getFileName());

        tfFileName.setToolTipText(rs.getString("ttpLocalLogFileName"));

        tfFileSize = new JTextField(5);

        tfFileSize.setText(String.valueOf(logFileSize));

        lblFileSize = new JLabel(rs.getString("lblCirFileSize"));

        JLabel lblFileType = new JLabel(rs.getString("lblFileType"));

        ButtonGroup bgType = new ButtonGroup();

        JRadioButton rbSeq = new JRadioButton(rs.getString("lblFileTypeSeq"));

        rbSeq.setToolTipText(rs.getString("ttpFileTypeSeq"));

        rbSeq.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                tmpFT = 0;

                setFileSizeEnabled(false);
            }
        });

        JRadioButton rbCir = new JRadioButton(rs.getString("lblFileTypeCir"));

        rbCir.setToolTipText(rs.getString("ttpFileTypeCir"));

        rbCir.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                tmpFT = 1;

                setFileSizeEnabled(true);
            }
        });

        bgType.add(rbSeq);

        bgType.add(rbCir);

        AbstractButton initFileType = rbSeq;

        // Staged from the committed value so OK pressed without touching the radio buttons keeps
        // the file type.
        tmpFT = getFileType();

        // The size field and label are enabled only for circular files.
        if (isFileTypeCir())
        {
            initFileType = rbCir;

            setFileSizeEnabled(true);
        }
        else
        {
            setFileSizeEnabled(false);
        }

        bgType.setSelected(initFileType.getModel(), true);

        ButtonGroup bgDataType = new ButtonGroup();

        JLabel lblDataType = new JLabel(rs.getString("lblDataType"));

        AbstractButton rbNorm = new JRadioButton(rs
            .getString("lblDataTypeNorm"));

        rbNorm.setToolTipText(rs.getString("ttpDataTypeNorm"));

        AbstractButton rbMeta = new JRadioButton(rs
            .getString("lblDataTypeMeta"));

        rbMeta.setToolTipText(rs.getString("ttpDataTypeMeta"));

        rbNorm.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                tmpDT = 1;

                // Rebuilds the field from logFileName plus the new extension, e.g. base "/tmp/srv"
                // with Meta gives "/tmp/srv.meta"; any unsaved edit in the field is replaced.
                tfFileName.setText(getFileName(tmpDT));
            }
        });

        rbMeta.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                tmpDT = 2;

                tfFileName.setText(getFileName(tmpDT));
            }
        });

        bgDataType.add(rbNorm);

        bgDataType.add(rbMeta);

        // Staged from the committed value, as tmpFT is above.
        tmpDT = getDataType();

        bgDataType.setSelected(((isMetaData()) ? rbMeta : rbNorm).getModel(),
            true);

        String strDes = DominoConsole.getRes().getString(
            showFlag ? "helpLocalLoggingOn" : "helpLocalLoggingOff");

        // Not focusable, so Tab skips the read-only help text.
        JTextArea jta = new JTextArea(strDes)
        {
            public boolean isFocusTraversable()
            {
                return false;
            }
        };

        jta.setRows(4);

        jta.setBorder(BorderFactory.createLineBorder(Color.gray));

        jta.setEditable(false);

        jta.setLineWrap(true);

        jta.setWrapStyleWord(true);

        jta.setAlignmentX(Component.LEFT_ALIGNMENT);

        JScrollPane jsp = new JScrollPane(jta);

        // A gridwidth of 0 (REMAINDER) ends a row. The rows are the help label, the log file
        // label, the name field with Browse, the file type row, the data type row, and the
        // description.
        addComponent(
            centerPanel,
            new MultilineLabel(DominoConsole.getRes().getString(
                "helpLocalLogging"), FontDialog.getCurFont()), gbl, 0,
            0, 0, 1, 0.0D, 1.0D,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 30, 0));

        addComponent(centerPanel, lblLogFile, gbl, 0,
            GridBagConstraints.RELATIVE, 0, 1, 0.0D, 1.0D,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                0, 0, 0));

        // RELATIVE width makes the field next-to-last in its row, leaving the last cell to Browse.
        addComponent(centerPanel, tfFileName, gbl, 0,
            GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1,
            0.0D, 0.0D, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 10, 0));

        addComponent(centerPanel, fileBrowse, gbl,
            GridBagConstraints.RELATIVE, 2, 0, 1, 1.0D, 0.0D,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 10, 0));

        addComponent(centerPanel, lblFileType, gbl, 0,
            GridBagConstraints.RELATIVE, 1, 1, 0.0D, 0.0D,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                0, 0, 10));

        addComponent(centerPanel, rbSeq, gbl,
            GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1,
            0.0D, 0.0D, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0));

        addComponent(centerPanel, rbCir, gbl,
            GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1,
            0.0D, 0.0D, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10));

        addComponent(centerPanel, lblFileSize, gbl,
            GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1,
            0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0));

        addComponent(centerPanel, tfFileSize, gbl,
            GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
            GridBagConstraints.RELATIVE, 1,
            0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0));

        // Empty label with REMAINDER width that closes the file type row after the size field,
        // which is RELATIVE.
        addComponent(centerPanel, new JLabel(), gbl,
            GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1,
            0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0));
        
        addComponent(centerPanel, lblDataType, gbl, 0,
            GridBagConstraints.RELATIVE, 1, 1, 0.0D, 0.0D,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,
                0, 0, 10));

        addComponent(centerPanel, rbNorm, gbl,
            GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1,
            0.0D, 0.0D, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0));

        // weightx 1.0 gives spare width to the last column of the data type row.
        addComponent(centerPanel, rbMeta, gbl,
            GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1,
            1.0D, 0.0D, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0));

        addComponent(centerPanel, jsp, gbl, 0,
            GridBagConstraints.RELATIVE, 0, 1, 0.0D, 0.0D,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(30, 0, 0, 0));

        JPanel bottomPanel = new JPanel();

        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));

        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

        bottomPanel.add(Box.createHorizontalGlue());

        bottomPanel.add(okButton);

        bottomPanel.add(Box.createRigidArea(new Dimension(10, 0)));

        bottomPanel.add(cancel);

        bottomPanel.add(Box.createHorizontalGlue());

        Container contentPane = dialog.getContentPane();

        contentPane.add(centerPanel, BorderLayout.CENTER);

        contentPane.add(bottomPanel, BorderLayout.SOUTH);

        // Sizes the dialog to the preferred sizes of its panels.
        dialog.pack();
    }

    /**
     * Sets every field of the shared gc and registers it for comp. GridBagLayout.setConstraints
     * keeps its own copy, so later calls that reuse gc do not change components already added.
     */
    private void addComponent(
            JPanel panel,
            Component comp,
            GridBagLayout layout, // Grid bag layout manager
            int gridx,
            int gridy, // Coordinates
            int gridwidth,
            int gridheight, // Width and Height in coord
            // units
            double weightx,
            double weighty, // Expansion parameters
            int anchor, // Placement parameters
            int fill,
            Insets insets) // Filling parameters
    {
        gc.gridx = gridx;
        gc.gridy = gridy;
        gc.gridwidth = gridwidth;
        gc.gridheight = gridheight;
        gc.weightx = weightx;
        gc.weighty = weighty;
        gc.anchor = anchor;
        gc.fill = fill;
        gc.insets = insets;
        layout.setConstraints(comp, gc); // ie Set the constraints
        panel.add(comp);
    }

    /**
     * Shows the dialog on an empty, unshown frame with no ServerMap and no action, opened as if
     * logging were off.
     */
    public static void main(String[] args)
    {
        Component frame = new JFrame();

        frame.setSize(new Dimension(150, 150));

        (new LocalLogger(null, null)).showDialog(frame, true);
    }
}
