package lotus.domino.console;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class DominoConsole extends JPanel {
    public Vector jscList;
    public Vector smap;
    private Component parent = null;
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
    private JLabel userValLabel;
    private JLabel platValLabel;
    private JLabel srvrValLabel;
    private JLabel iconLabel;
    private int commandPanelHt;
    private int comboPanelHt;
    private JScrollPane textScrollPane;
    private JSplitPane textSplitPane;
    JTable consoleTextArea;
    private TableColumn tableColumn;
    private MetaStringRenderer stringRender;
    private ImageIcon pauseIcon;
    private ImageIcon resumeIcon;
    private ImageIcon failureIcon;
    private ImageIcon fatalIcon;
    private ImageIcon warningHighIcon;
    private ImageIcon warningLowIcon;
    private ImageIcon normalIcon;
    private ImageIcon unknownIcon;
    private FilterAction filterAction;
    private PauseAction pauseAction;
    private StatusAction statusAction;
    private GenericAction controllerAction;
    private CopyAction consoleTextCopyAction;
    private EventFilterAction fatalAction;
    private EventFilterAction failureAction;
    private EventFilterAction warningHAction;
    private EventFilterAction warningLAction;
    private EventFilterAction normalAction;
    private EventFilterAction unknownAction;
    private GridBagConstraints gbConstraints = new GridBagConstraints();
    private int curController;
    /**
     * -1 in curController means no controller is selected.
     */
    private int BADINDEX = -1;
    private Color consoleBackground = Color.black;
    private Color consoleForeground = Color.white;
    private boolean programChangedVerticalDividerLocation = false;
    /**
     * 1118481 is 0x111111, the six severity bits ORed together (1 + 16 + 256 + 4096 + 65536 +
     * 1048576), so every event type starts out shown.
     */
    private int AllSeverityFlagsStatus = 1118481;
    protected boolean isApplet;
    private static ResourceBundle res;

    // Resumes a paused table model and refreshes the console view.
    static class ResumeDisplay extends Thread {
        ControllerInfo cjc;
        private final DominoConsole console;

        public ResumeDisplay(DominoConsole console, ControllerInfo cjcIn) {
            this.console = console;
            this.cjc = cjcIn;
        }

        @Override
        public void run() {
            // resumed() runs on this worker thread. The width change is queued before the scroll
            // so that the last row is made visible after the column is resized. invokeLater runs
            // both in that order.
            this.cjc.tblm().resumed();
            SwingUtilities.invokeLater(this.console.changeColumnWidth);
            ((CommonTableModel) this.console.consoleTextArea.getModel()).notifyNewRow();
            SwingUtilities.invokeLater(this.console.makeLastRowVisible);
        }
    }

    /**
     * Writes nothing when no controller is selected, or when the controller's index() is -1. In
     * those cases the mask lives only in this field.
     */
    private void saveFilterFlagsStatus() {
        if (this.curController != this.BADINDEX) {
            int n = ((ControllerInfo) this.jscList.get(this.curController)).index();
            if (n == -1) {
                return;
            }
            ((ServerMap) this.smap.elementAt(n)).eventTypes(this.AllSeverityFlagsStatus);
        }
    }

    /**
     * Sets or clears the given severity bits, then stores the whole mask for the current server.
     * Bits not named in rawFlagStatus are kept as they are.
     */
    public void setEventFilterFlag(int rawFlagStatus, boolean doSet) {
        if (doSet) {
            this.AllSeverityFlagsStatus |= rawFlagStatus;
        } else {
            // XOR with -1 is a bitwise NOT, so only the given bits are cleared. Clearing 16 from
            // 1118481 leaves 1118465.
            this.AllSeverityFlagsStatus &= rawFlagStatus ^ (-1);
        }
        saveFilterFlagsStatus();
    }

    private JCheckBox addFilterCheckBox(JPanel mainPanel, JCheckBox chkbox, AbstractAction action) {
        // Alignment 4 is RIGHT. "Name" and "SmallIcon" are the standard Action keys.
        JLabel lbl = new JLabel((String) action.getValue("Name"), (Icon) action.getValue("SmallIcon"), 4);
        chkbox.enableInputMethods(false);
        chkbox.setBorderPaintedFlat(true);
        chkbox.setBorder(null);
        // The checkbox shows the action's enabled state: an enabled action means that event type
        // is shown. The listener below keeps the two in step.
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
        // Filter checkboxes can only be used while controllerAction is enabled.
        chkbox.setEnabled(this.controllerAction.isEnabled());
        this.controllerAction.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getPropertyName().equals("enabled")) {
                    chkbox.setEnabled(DominoConsole.this.controllerAction.isEnabled());
                }
            }
        });
        // FlowLayout(0) left-aligns the checkbox and its label.
        JPanel pan = new JPanel(new FlowLayout(0));
        pan.add(chkbox);
        pan.add(lbl);
        lbl.setLabelFor(chkbox);
        pan.setBorder(null);
        mainPanel.add(pan);
        return chkbox;
    }

    private void createFilterActions() {
        // Each filter owns one bit, four bit positions apart from the next. The values must stay
        // distinct, and their union must equal the initial value of AllSeverityFlagsStatus.
        this.fatalAction = new EventFilterAction(this, res.getString("miShowFatal"), res.getString("miShowFatalMKey"), this.fatalIcon, 16);
        this.failureAction = new EventFilterAction(this, res.getString("miShowFailure"), res.getString("miShowFailureMKey"), this.failureIcon, 256);
        this.warningHAction = new EventFilterAction(this, res.getString("miShowWarningH"), res.getString("miShowWarningHMKey"), this.warningHighIcon, 4096);
        this.warningLAction = new EventFilterAction(this, res.getString("miShowWarningL"), res.getString("miShowWarningLMKey"), this.warningLowIcon, 65536);
        this.normalAction = new EventFilterAction(this, res.getString("miShowNormal"), res.getString("miShowNormalMKey"), this.normalIcon, 1048576);
        this.unknownAction = new EventFilterAction(this, res.getString("miShowUnknown"), res.getString("miShowNormalMKey"), this.unknownIcon, 1);
    }

    public Component makeFilterPanel() {
        this.filterPanel = new JPanel();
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
        // Deferred to the event thread. The divider is recomputed after the visibility change so
        // that getComboPanelHt sees the new state.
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
        // Computed once, from the minimum heights the panels report at build time.
        // makeCommandPanel has already run on the line above. Later font or layout changes do not
        // update it.
        this.comboPanelHt = this.commandPanelHt + this.filterPanel.getMinimumSize().height;
        // Only the command panel's minimum is enforced, so the filter row may be squeezed when
        // space is short.
        this.comboPanel.setMinimumSize(this.commandPanel.getMinimumSize());
        this.filterPanel.setVisible(this.filterAction.isEnabled());
        return this.comboPanel;
    }

    public void setPaused(boolean pause) {
        if (this.curController == this.BADINDEX) {
            // Without an active controller, both pausing and resuming only show an error.
            PasswordDialog.showMessageDialog(this.parent, res.getString("msgNoActiveConnects"), res.getString("msgError"), 1, -1);
        } else {
            ControllerInfo cjc = (ControllerInfo) this.jscList.elementAt(this.curController);
            if (pause) {
                cjc.tblm().paused();
            } else {
                // Resuming runs on its own thread, while pausing runs inline on the calling
                // thread.
                new ResumeDisplay(this, cjc).start();
            }
        }
    }

    public void makeStatusPanelVisible(boolean vis) {
        this.statusPanel.setVisible(vis);
    }

    public Component makeStatusPanel() {
        this.statusPanel = new JPanel(new BorderLayout());
        JButton pauseButton = new JButton(res.getString("btnPause"), this.pauseIcon);
        pauseButton.enableInputMethods(false);
        pauseButton.setMnemonic('P');
        pauseButton.setToolTipText(res.getString("ttipPause"));
        // Text is centered horizontally (0) and placed above the icon (1).
        pauseButton.setHorizontalTextPosition(0);
        pauseButton.setVerticalTextPosition(1);
        pauseButton.addActionListener(this.pauseAction);
        this.pauseAction.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getPropertyName().equals("enabled")) {
                    // An enabled pauseAction switches the button to its Resume form. Disabled
                    // restores the Pause form.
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

    public Component makeServerInfoPanel() {
        Insets insets = new Insets(0, 2, 0, 4);
        GridBagLayout gbAttr = new GridBagLayout();
        this.serverInfoPanel = new JPanel(false);
        this.serverInfoPanel.setLayout(gbAttr);
        this.iconLabel = new JLabel();
        this.gbConstraints.gridx = 0;
        this.gbConstraints.gridy = 0;
        this.gbConstraints.gridwidth = 1;
        // The icon spans all three label rows.
        this.gbConstraints.gridheight = 3;
        // gbConstraints is a field reused for every cell. GridBagLayout.setConstraints stores a
        // copy, so mutating it afterwards is harmless, but settings carry over. weightx = 1.0 set
        // here, for example, applies to every later label. anchor 11 is NORTH and fill 0 is NONE.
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
        // fill 1 is BOTH. The insets are set only from here on, so the icon cell keeps the default
        // insets.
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
        // Applet mode omits the status panel and the copy keystroke.
        if (!this.isApplet) {
            this.textPanel.add(makeStatusPanel(), "North");
        }
        return this.textPanel;
    }

    public Component makeTextScrollPane() {
        DefaultTableColumnModel tableColumnModel = new DefaultTableColumnModel();
        this.tableColumn = new TableColumn(0);
        tableColumnModel.addColumn(this.tableColumn);
        TextTableModel ttm = new TextTableModel(1);
        this.consoleTextArea = new JTable(ttm, tableColumnModel);
        this.consoleTextArea.enableInputMethods(false);
        this.consoleTextArea.setTableHeader(null);
        this.consoleTextArea.setOpaque(true);
        this.consoleTextArea.setBackground(this.consoleBackground);
        this.consoleTextArea.setForeground(this.consoleForeground);
        this.consoleTextArea.setFont(FontDialog.getCurFont());
        // Four pixels of row padding over the font size.
        this.consoleTextArea.setRowHeight(FontDialog.getCurFont().getSize() + 4);
        this.consoleTextArea.setShowHorizontalLines(false);
        this.consoleTextArea.setShowVerticalLines(false);
        this.consoleTextArea.setColumnSelectionAllowed(true);
        this.consoleTextArea.setRowSelectionAllowed(true);
        this.consoleTextArea.setCellSelectionEnabled(true);
        // Mode 2 is multiple-interval selection.
        this.consoleTextArea.setSelectionMode(2);
        // Auto-resize is off (0); the single column's width is driven by the scroll pane's resize
        // listener.
        this.consoleTextArea.setAutoResizeMode(0);
        this.stringRender = new MetaStringRenderer();
        this.consoleTextArea.setDefaultRenderer(MetaString.class, this.stringRender);
        if (!this.isApplet) {
            // Ctrl+C copies the selected console text
            this.consoleTextArea.registerKeyboardAction(this.consoleTextCopyAction, KeyStroke.getKeyStroke(67, 2, false), 0);
        }
        // Zero spacing lets the cells sit flush against each other.
        this.consoleTextArea.setIntercellSpacing(new Dimension());
        this.consoleTextArea.addMouseListener(new MouseAdapter() {
        });
        // 22 keeps the vertical scrollbar always visible. 30 shows the horizontal scrollbar only
        // when needed.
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
                TableModel tblModel = DominoConsole.this.consoleTextArea.getModel();
                // Any model that is not a TextTableModel is cast to LogTableModel, so a third
                // model type would throw ClassCastException here.
                if (tblModel instanceof TextTableModel) {
                    ((TextTableModel) tblModel).setMaxColWid(DominoConsole.this.textScrollPane.getViewport().getSize().width);
                    ((TextTableModel) tblModel).recalcTblSize();
                    // Auto-resize is off, so both preferred and actual widths must be set for the
                    // column to follow the viewport.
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
        // Visibility is changed before the divider is recomputed, because the height depends on
        // it.
        setTextSplitPaneDivider();
        if (this.isApplet) {
            callAppletMethod(5, vis ? "true" : "false");
        }
    }

    public int getComboPanelHt() {
        int ht = 0;
        if (this.comboPanel.isVisible()) {
            // Gives 0 while the whole input area is hidden. Otherwise it adds the filter row's
            // height only while that row is visible.
            ht = this.filterPanel.isVisible() ? this.comboPanelHt : this.commandPanelHt;
        }
        return ht;
    }

    public void setTextSplitPaneDivider() {
        // This places the divider so the lower pane gets exactly the combo panel height. For
        // example, a 600-pixel pane with a 5-pixel divider and a 95-pixel combo panel gives 500.
        final int vertLoc = (this.textSplitPane.getSize().height - this.textSplitPane.getDividerSize()) - getComboPanelHt();
        // Returning here when nothing would move also leaves the flag untouched. Otherwise the
        // flag would be raised with no divider change to follow.
        if (vertLoc == this.textSplitPane.getDividerLocation()) {
            return;
        }
        // The flag is raised before the deferred move is queued, so it is already true when the
        // location changes.
        this.programChangedVerticalDividerLocation = true;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                DominoConsole.this.textSplitPane.setDividerLocation(vertLoc);
            }
        });
    }
}
