package lotus.domino.console;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Modal editor for the periodic command table. Save and delete write straight into the caller's
 * PeriodicCmd objects and start or stop them.
 */
public class PeriodicCmdDialog extends JDialog {

    public static int WIDTH = 700;
    /**
     * Used as the table scroll pane's minimum and preferred height.
     */
    public static int HEIGHT = 250;

    /**
     * Same Hashtable the caller passes in, keyed by command name; new commands are put into it, so
     * the caller sees them.
     */
    private Hashtable cmdsList = null;
    private DominoConsole parent = null;
    PeriodicCmdTableModel tableModel = new PeriodicCmdTableModel(this);
    /**
     * Index of the row in edit mode, or -1. Only that row's cells are editable.
     */
    int editIndex = -1;
    JTable table;
    JComboBox serverComboBox = new JComboBox();

    Container frameContainer;

    // column names
    static String[] columnNames = new String[5];

    // the following buttons are cached as instance variables 
    // so we can change their labels at runtime
    // and easily refer to them from ActionListeners

    JButton btnAddRow;
    JButton btnSaveRow;
    JButton btnCancel;
    JButton btnDelRow;

    // the following items make up the popup menu that will be displayed 
    // upon right click within the table
    JPopupMenu popup = new JPopupMenu();
    JMenuItem popupAddRow;
    JMenuItem popupEditRow;
    JMenuItem popupSaveRow;
    JMenuItem popupDeleteRow;

    /**
     * Creates a new modal dialog with the frame of the given component as its parent.
     * @param parent The DominoConsole that opens the dialog.
     */
    public PeriodicCmdDialog(Component parent) {
        // Modal, so showDialog() blocks in setVisible(true) until the dialog is hidden.
        super(JOptionPane.getFrameForComponent(parent), true);

        // The parent must be a DominoConsole; any other Component fails this cast.
        this.parent = (DominoConsole) parent;
        setTitle(DominoConsole.getRes().getString("pcmdDlgTitle"));

        btnAddRow = new JButton(DominoConsole.getRes().getString("pcmdBtnAdd"));
        btnSaveRow = new JButton(DominoConsole.getRes().getString("pcmdBtnSave"));
        btnCancel = new JButton(DominoConsole.getRes().getString("btnDone"));

        popupAddRow = new JMenuItem(DominoConsole.getRes().getString("pcmdBtnAdd"));
        popupEditRow = new JMenuItem(DominoConsole.getRes().getString("pcmdBtnEdit"));
        popupSaveRow = new JMenuItem(DominoConsole.getRes().getString("pcmdBtnSave"));
        popupDeleteRow = new JMenuItem(DominoConsole.getRes().getString("pcmdBtnDelete"));

        // Column names are static and rewritten by every instance. They must be filled before
        // layoutComponents(), which creates the columns from them and looks columns up by these
        // names.
        columnNames[0] = new String(DominoConsole.getRes().getString("pcmdSrvrName"));
        columnNames[1] = new String(DominoConsole.getRes().getString("pcmdCommand"));
        columnNames[2] = new String(DominoConsole.getRes().getString("pcmdIDelay"));
        columnNames[3] = new String(DominoConsole.getRes().getString("pcmdDelay"));
        columnNames[4] = new String(DominoConsole.getRes().getString("pcmdEnable"));

        layoutComponents();
        setupEventHandlers();
    }

    /**
     * Displays the modal dialog.
     */
    public static void showDialog(Component parent, Hashtable cmdsList) {
        PeriodicCmdDialog diag;

        // Create the dialog itself; this lays out everything except the data rows
        diag = new PeriodicCmdDialog(parent);

        // initialize the rows of the table with the current periodic cmds.
        diag.initializeData(cmdsList);

        //resize the table (in case we added rows) and reset location and visibility
        diag.pack();
        diag.setResizable(false);
        diag.setLocationRelativeTo(parent);
        diag.setVisible(true);

        // Runs only after the modal dialog has been closed.
        diag.getInputContext().endComposition();

        diag = null;
    }

    /**
     * Initializes (more precisely adds rows as necessary) the cmdsList params in the <code>cmdsList</code> table.
     */
    public void initializeData(Hashtable cmdsList) {
        String cmdName = null;
        PeriodicCmd pCmd = null;
        Vector row = null;

        // Fill the combo box with the server names
        Enumeration srvrNames = this.parent.getSrvrList().keys();
        // The server column's combo box is filled from the parent's server list keys, even when
        // there are no commands.
        while (srvrNames.hasMoreElements()) {
            String tmp = (String) srvrNames.nextElement();
            serverComboBox.addItem(tmp);
        }

        // Set the data member
        this.cmdsList = cmdsList;

        // Don't do anything if no commands in the list
        if (cmdsList.size() <= 0) {
            return;
        }

        // Step through each existing cmd, obtain info and place into a vector to add to JTable
        for (Enumeration e = cmdsList.keys(); e.hasMoreElements(); row = null, pCmd = null, cmdName = null) {
            // Row layout (7 = 5 columns + 2): 0 server, 1 command, 2 initial delay, 3 delay, 4
            // enabled, 5 dirty flag, 6 command name. Only the first five are shown as columns.
            row = new Vector(columnNames.length + 2);		// row contains cmdlet-specific info
            cmdName = (String) e.nextElement();
            pCmd = (PeriodicCmd) cmdsList.get(cmdName);

            // Don't add any periodic commands in the list whose name field has been set to null.
            // Deleting a command sets its name to null.
            if (pCmd.name() == null) {
                // Deleted commands stay in cmdsList with a null name, so they must be skipped
                // here.
                continue;
            }

            row.addElement(new String(pCmd.srvr()));
            row.addElement(new String(pCmd.cmd()));
            row.addElement(new Integer(pCmd.idelay()));
            row.addElement(new Integer(pCmd.delay()));
            row.addElement(new Boolean(pCmd.state()));
            row.addElement(new Boolean(false));	// not dirty
            row.addElement(new String(pCmd.name()));
            // addRowData() fires no model events, which is enough while loading before the dialog
            // is shown.
            this.tableModel.addRowData(row);
        }

        // check the validity of the JTable
        this.table.validate();
    }

    /**
     * Builds the pop up menu
     */
    private void buildPopup() {
        this.popup.add(popupAddRow);
        this.popup.add(popupEditRow);
        this.popup.add(popupSaveRow);
        this.popup.add(popupDeleteRow);
    }

    /**
     * Builds the panel containing the table.
     */
    private Component layoutTable() {
        // Create the table
        this.table = new JTable(this.tableModel);

        this.table.setOpaque(true);
        this.table.createDefaultColumnsFromModel();
        this.table.setGridColor(Color.gray);
        this.table.setShowGrid(true);
        this.table.setFont(FontDialog.getCurFont());
        // Four pixels of padding over the font size; for example, a 12-point font gives 16-pixel
        // rows.
        this.table.setRowHeight(FontDialog.getCurFont().getSize() + 4);
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.createDefaultColumnsFromModel();

        // Preferred widths total 200+320+60+60+60 = 700, which sets the header width used for the
        // scroll pane below.
        this.table.getColumnModel().getColumn(0).setPreferredWidth(200);
        this.table.getColumnModel().getColumn(1).setPreferredWidth(320);
        this.table.getColumnModel().getColumn(2).setPreferredWidth(60);
        this.table.getColumnModel().getColumn(3).setPreferredWidth(60);
        this.table.getColumnModel().getColumn(4).setPreferredWidth(60);

        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // turn off automatic resizing of our columns so that a horizontal scroll bar is
        // generated as the columns exceed the width available
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Put the JTable into a JScrollPane
        JScrollPane scrollPane = new JScrollPane(this.table);
        scrollPane.setOpaque(true);
        scrollPane.getViewport().setBackground(this.table.getBackground());
        // Width comes from the header (the column sum, 700); height is HEIGHT (250).
        Dimension dimension = new Dimension(this.table.getTableHeader().getPreferredSize().width, HEIGHT);
        scrollPane.setMinimumSize(dimension);
        scrollPane.setPreferredSize(dimension);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
        tablePanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 10, 20));
        tablePanel.add(new MultilineLabel(DominoConsole.getRes().getString("helpPeriodicCmdText0")));
        tablePanel.add(scrollPane);

        return tablePanel;
    }

    /**
     * Builds the panel containing the help text and the buttons: Add, Save (Edit), and Done (Cancel)
     */
    private Component layoutButtons() {
        JPanel btnPanel;
        JScrollPane scrollPane;
        JTextArea helpArea;
        String helpStr = DominoConsole.getRes().getString("helpPeriodicCmdText1");

        // create the help region for the label directly above the buttons
        helpArea = new JTextArea(helpStr) {

            // Kept out of focus traversal, so Tab skips the read-only help text.
            public boolean isFocusTraversable() {
                return false;
            }
        };

        helpArea.setRows(4);
        helpArea.setBorder(BorderFactory.createLineBorder(Color.black));
        helpArea.setEditable(false);
        helpArea.setLineWrap(true);
        helpArea.setWrapStyleWord(true);		// wraps same word to next line if cannot fit word within a single line

        // put the JTextArea into a JScrollPane
        scrollPane = new JScrollPane(helpArea);

        // create the button panel 
        btnPanel = new JPanel();
        btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.X_AXIS));
        btnPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
        btnPanel.add(Box.createHorizontalGlue());
        btnPanel.add(btnAddRow);
        btnPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        btnPanel.add(btnSaveRow);
        btnPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        btnPanel.add(btnCancel);
        btnPanel.add(Box.createHorizontalGlue());

        // create the panel which is returned from this method
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        panel.add(scrollPane);
        panel.add(btnPanel);

        return panel;
    }

    /**
     * Using the layoutTable() and layoutButton() methods, lays out the JDialog itself.
     */
    public void layoutComponents() {
        // Add the table and buttons to the dialog
        this.frameContainer = this.getContentPane();
        this.frameContainer.setLayout(new BorderLayout());
        this.frameContainer.setBackground(Color.lightGray);

        this.frameContainer.add("Center", this.layoutTable());
        this.frameContainer.add("South", this.layoutButtons());

        // put together the right click menu items
        buildPopup();

        // default actions to take
        changeEditStatus(false);

        // set the editors for the server name column and the delay columns
        JNumberField editCell = new JNumberField(10);
        // A single editor instance serves both delay columns. Its text is turned into an Integer
        // in setValueAt().
        DefaultCellEditor number = new DefaultCellEditor(editCell);

        // Columns are found by header name, so the names must be set and distinct.
        this.table.getColumn(this.columnNames[0]).setCellEditor(new DefaultCellEditor(this.serverComboBox));
        this.table.getColumn(this.columnNames[2]).setCellEditor(number);
        this.table.getColumn(this.columnNames[3]).setCellEditor(number);
    }

    void setupEventHandlers() {
        // actions
        AddAction addAction = new AddAction(this);
        EditAction editAction = new EditAction(this);
        SaveAction saveAction = new SaveAction(this);
        DeleteAction deleteAction = new DeleteAction(this);

        PopupListener popupListener = new PopupListener(this);

        this.table.addMouseListener(popupListener);

        // put together all actions (buttons + right-click menu items)
        this.btnAddRow.addActionListener(addAction);
        // The same action serves as Edit when no row is being edited; changeEditStatus() switches
        // the label.
        this.btnSaveRow.addActionListener(saveAction);

        this.btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // While editing, Cancel asks to save or discard and the dialog stays open;
                // otherwise Done closes it.
                if (editIndex != -1) {
                    confirmChanges();
                } else {
                    setVisible(false);
                }
            }
        });

        this.popupAddRow.addActionListener(addAction);
        this.popupEditRow.addActionListener(editAction);
        this.popupSaveRow.addActionListener(saveAction);
        this.popupDeleteRow.addActionListener(deleteAction);
    }

    // Called when user is in edit mode and selects some other action.  We should confirm if they would like to
    // cancel the changes already made, or save them.
    public void confirmChanges() {
        // Only Yes (0) saves. No (2) or closing (-1) restores the row.
        if (PasswordDialog.showMessageDialog(this, DominoConsole.getRes().getString("msgDataChanged"), DominoConsole.getRes().getString("msgSelect"), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION) == 0) {
            saveRow();
        } else {
            restoreRowData(this.editIndex);
        }
    }

    /**
     * Makes the selected table row editable at runtime.
     */
    public void editRow() {
        // The selection is read before confirmChanges(), which may save (clearing the selection)
        // or discard the pending edit.
        int row = this.table.getSelectedRow();

        if (editIndex != -1) {
            confirmChanges();
            // a new row that was discarded is gone, and nothing is left to edit
            if (row >= this.tableModel.getRowCount())
                return;
        }

        if (row != -1) {
            this.editIndex = row;
            // These only set the table's indices; editability itself comes from editIndex via
            // isCellEditable().
            this.table.setEditingRow(row);
            this.table.setEditingColumn(0);
            this.table.revalidate();

            changeEditStatus(true);
        } else {
            PasswordDialog.showMessageDialog(this, DominoConsole.getRes().getString("msgPlsSelectRow"), DominoConsole.getRes().getString("msgError"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
        }
    }

    /**
     * Updates (or deletes) the periodic command that corresponds to a single table row.
     */
    private void updatePeriodicCommand(Vector row, boolean delete) {
        // Index 6 (5 + 1) holds the command name.
        int rowCount = this.columnNames.length + 1;		// the last element in a row is the command name
        PeriodicCmd pCmd = null;
        String cmdName = (String) row.elementAt(rowCount);

        pCmd = (PeriodicCmd) this.cmdsList.get(cmdName);

        // is this a new PeriodicCmd?  If so, construct a new object.
        if (pCmd == null) {
            // if the user wants to delete the object but it was never created in the first place
            // return
            if (delete) {
                return;
            }

            // A name not yet in the map means a new row; its command is created and registered
            // under the generated name.
            pCmd = new PeriodicCmd(this.parent, cmdName);
            this.cmdsList.put(cmdName, pCmd);
        } else if (pCmd.isRunning()) {
            // A running command is stopped before its settings change or it is deleted. It
            // restarts below only if enabled.
            pCmd.stop();
        }

        if (delete) {
            // The entry stays in cmdsList; initializeData() skips null-named commands.
            pCmd.name(null);	// marks the command as deleted
        } else {
            pCmd.srvr((String) row.elementAt(0));
            pCmd.cmd((String) row.elementAt(1));
            pCmd.idelay(((Integer) row.elementAt(2)).intValue());
            pCmd.delay(((Integer) row.elementAt(3)).intValue());
            pCmd.state(((Boolean) row.elementAt(4)).booleanValue());

            if (pCmd.state()) {
                pCmd.start();
            }
        }
    }

    private void restoreRowData(int row) {
        // reset the edit index in this method
        changeEditStatus(false);

        // Values come back from the stored PeriodicCmd. A row with no stored command was added and
        // never saved, so it is removed.
        String cmdName = (String) this.tableModel.getValueAt(row, this.columnNames.length + 1);

        PeriodicCmd pCmd = (PeriodicCmd) this.cmdsList.get(cmdName);

        // if there's a new row in the data table, simply delete it in this case
        if (pCmd == null) {
            this.tableModel.deleteRow(row);
            return;
        }

        this.tableModel.setValueAt(new String(pCmd.srvr()), row, 0);
        this.tableModel.setValueAt(new String(pCmd.cmd()), row, 1);
        this.tableModel.setValueAt(new Integer(pCmd.idelay()), row, 2);
        this.tableModel.setValueAt(new Integer(pCmd.delay()), row, 3);
        this.tableModel.setValueAt(new Boolean(pCmd.state()), row, 4);
        this.tableModel.setValueAt(new Boolean(false), row, 5);
        this.tableModel.setValueAt(new String(pCmd.name()), row, 6);
        // Repaints the whole table after the per-cell updates.
        this.tableModel.fireTableDataChanged();
    }

    /**
     * Toggles the editIndex and button states by resetting the editIndex int, and adjusting the text labels
     * of this dialog's buttons.
     */
    private void changeEditStatus(boolean start) {
        // Idle shows Done and Edit; editing shows Cancel and Save. Add is disabled while editing,
        // so only one row is ever in edit mode.
        if (start == false) {
            this.editIndex = -1; 		// we are no longer editing on any rows
            this.btnCancel.setText(DominoConsole.getRes().getString("btnDone"));
            this.btnSaveRow.setText(DominoConsole.getRes().getString("pcmdBtnEdit"));
        } else {
            this.btnCancel.setText(DominoConsole.getRes().getString("btnCancel"));
            this.btnSaveRow.setText(DominoConsole.getRes().getString("pcmdBtnSave"));
        }

        this.popupSaveRow.setEnabled(start);
        this.btnAddRow.setEnabled(!start);
        this.popupAddRow.setEnabled(!start);
    }

    // Saves the row being edited, or enters edit mode if no row is being edited.
    private void saveRow() {
        boolean notConnected = false;

        // a value still in a cell editor is taken first, as Enter would
        if (this.table.isEditing())
            this.table.getCellEditor().stopCellEditing();

        // Save with no row in edit mode acts as Edit on the selected row.
        if (this.editIndex == -1) {
            editRow();	// Set user in edit mode because they are currently not editing a row
        } else if (((String) this.tableModel.getValueAt(this.editIndex, 0)).length() == 0 ||
                ((String) this.tableModel.getValueAt(this.editIndex, 1)).length() == 0) {
            // An empty server or command is rejected, and the row stays in edit mode.
            PasswordDialog.showMessageDialog(this, DominoConsole.getRes().getString("msgDataMissing"), DominoConsole.getRes().getString("msgError"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
        } else {
            // the selected commandlet is only allowed to be enabled if its server is connected/active
            if (((Boolean) this.tableModel.getValueAt(this.editIndex, 4)).booleanValue() &&
                    !this.parent.getServerMap((String) this.tableModel.getValueAt(this.editIndex, 0)).active()) {
                this.tableModel.setValueAt(new Boolean(false), this.editIndex, 4);
                notConnected = true;
            }

            // Kept locally because changeEditStatus() resets editIndex to -1.
            int row = this.editIndex;
            changeEditStatus(false);	// the switch must be BEFORE the call to updatePeriodicCommand()

            updatePeriodicCommand(this.tableModel.getRowData(row), false);

            this.table.invalidate();

            if (notConnected) {
                PasswordDialog.showMessageDialog(this, DominoConsole.getRes().getString("msgNotConnected"), DominoConsole.getRes().getString("msgError"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
            }

            this.table.clearSelection();
        }
    }

    /**
     * Deletes the selected row and its corresponding periodic command.
     */
    private void deleteRow() {
        int row = this.table.getSelectedRow();

        if (row < 0) {
            PasswordDialog.showMessageDialog(this, DominoConsole.getRes().getString("msgPlsSelectRow"), DominoConsole.getRes().getString("msgError"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
            return;
        }

        if (PasswordDialog.showMessageDialog(this, DominoConsole.getRes().getString("msgDeleteCommand"), DominoConsole.getRes().getString("msgSelect"), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION) != 0) {
            return;
        }

        // Edit mode ends first, so editIndex never points at a removed or shifted row.
        if (row == this.editIndex) 		// the deleted row was being edited
        {
            changeEditStatus(false);
        }
        else if (row < this.editIndex)	// the row being edited moves up
        {
            this.editIndex--;
        }

        // The command is updated before the row is removed, because its data is read from the
        // model row.
        updatePeriodicCommand(this.tableModel.getRowData(row), true);		// to delete a row from the hashtable of cmds
        this.tableModel.deleteRow(row);

        this.table.clearSelection();
    }

    public void setEditingMode(boolean editing) {
        Color background = Color.white;
        if (editing) {
            background = Color.yellow;
        }
    }

    //--- Here follows several of the simplest inner classes used by the outer class -------

    /**
     * The AddAction class is used to create and place new rows in the main table and invoke edit mode on that row.
     * An action (of this type) is run from within both the AddRow button and right click menu Add option.
     */
    static class AddAction extends AbstractAction {

        private final PeriodicCmdDialog owner;

        public AddAction(PeriodicCmdDialog owner) {
            super("AddAction");
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            Vector newRow = new Vector(columnNames.length + 2);		// row contains cmdlet-specific info
            newRow.addElement(new String());				// srvrname
            newRow.addElement(new String());				// command
            // New rows default to an initial delay of 1 and a delay of 2.
            newRow.addElement(new Integer(1));				// initialdelay
            newRow.addElement(new Integer(2));				// delay
            newRow.addElement(new Boolean(false));			// enable
            newRow.addElement(new Boolean(false));			// not dirty
            // Names are "pcmd" plus the map size, e.g. 3 entries give "pcmd3". Deleted entries
            // remain in the map and still count.
            newRow.addElement(new StringBuffer().append("pcmd").append(String.valueOf(this.owner.cmdsList.size())).toString());

            this.owner.tableModel.addRow(newRow);
            // Selects the appended last row so editRow() picks it up.
            this.owner.table.setRowSelectionInterval(this.owner.tableModel.getRowCount() - 1,
                    this.owner.tableModel.getRowCount() - 1);
            this.owner.editRow();	// put in edit mode
        }
    }

    /**
     * The DeleteAction class is used to delete an existing row (the currently selected row)
     * in the main table.
     * An action (of this type) is run only from within the right click menu Delete option.
     */
    static class DeleteAction extends AbstractAction {

        private final PeriodicCmdDialog owner;

        public DeleteAction(PeriodicCmdDialog owner) {
            super("DeleteAction");
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            // invoke method to delete a single row from the JTable
            this.owner.deleteRow();
        }
    }

    /**
     * The SaveAction class is used to save the row being edited in the main table.
     * An action (of this type) is run from within both the Save button and the right click menu Save option.
     */
    static class SaveAction extends AbstractAction {

        private final PeriodicCmdDialog owner;

        public SaveAction(PeriodicCmdDialog owner) {
            super("SaveAction");
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            // invoke method to save the row being edited
            this.owner.saveRow();
        }
    }

    /**
     * The EditAction class is used to make eligible for editing (the currently selected row)
     * in the main table.
     * An action (of this type) is run from within the right click menu Edit option.
     */
    static class EditAction extends AbstractAction {

        private final PeriodicCmdDialog owner;

        public EditAction(PeriodicCmdDialog owner) {
            super("EditAction");
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            // invoke method to put the selected row in edit mode
            this.owner.editRow();
        }
    }

    public static class PopupListener extends MouseAdapter {

        private final PeriodicCmdDialog owner;

        public PopupListener(PeriodicCmdDialog owner) {
            this.owner = owner;
        }

        /**
         * The popup trigger is checked on both press and release because platforms differ on which
         * event carries it.
         */
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                this.owner.popup.show(e.getComponent(),
                        e.getX(), e.getY());
            }
        }

        public void mouseClicked(MouseEvent e) {
            // A double click puts the selected row in edit mode.
            if (e.getClickCount() == 2) {
                this.owner.editRow();
            }
        }
    }

    //-----------------------------------------------------------------------------------------------
    // Class PeriodicCmdTableModel
    //
    // Table model holding one Vector per periodic command row.
    //-----------------------------------------------------------------------------------------------
    static class PeriodicCmdTableModel extends AbstractTableModel {

        /**
         * Each element is a 7-entry row Vector with the layout used in initializeData().
         */
        Vector dataVector;				// holds the Vector objects that act
        // as the data source for this table
        private final PeriodicCmdDialog owner;

        /**
         * Constructor for the <code>PeriodicCmdTableModel</code> class.
         */
        public PeriodicCmdTableModel(PeriodicCmdDialog owner) {
            this.owner = owner;
            this.dataVector = new Vector();
        }

        // The following methods all manipulate/reference dataVector.
        public int getRowCount() {
            return this.dataVector.size();
        }

        public Object getValueAt(int row, int col) {
            return ((Vector) dataVector.elementAt(row)).elementAt(col);
        }

        public Vector getRowData(int row) {
            // Ensure user is not attempting to retrieve a row beyond range
            if (row >= this.getRowCount()) {
                return null;
            }

            return (Vector) this.dataVector.elementAt(row);
        }

        public void addRowData(Vector rowData) {
            // Unlike addRow(), this fires no event.
            this.dataVector.addElement(rowData);
        }

        public void addRow(Vector row) {
            // Add a row of data to the end of the table
            this.dataVector.addElement(row);
            fireTableRowsInserted(
                    this.dataVector.size() - 1, this.dataVector.size() - 1);
        }

        public void deleteRow(int row) {
            this.dataVector.removeElementAt(row);
            fireTableRowsDeleted(row, row);
        }

        public String getColumnName(int col) {
            return columnNames[col].toString();
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * Every cell of the edit row is editable, and no other row is.
         */
        public boolean isCellEditable(int row, int col) {
            // If the user is editing the row, he is free to edit whatever he wants.
            // That is, he can enable, edit server name and command fields, and save those changes
            if (row == this.owner.editIndex) {
                return true;
            } else {
                return false;
            }
        }

        public void setValueAt(Object value, int row, int col) {
            Object oldValue = null;
            Vector dataRow = null;

            dataRow = (Vector) this.dataVector.elementAt(row);
            oldValue = dataRow.elementAt(col);

            // Delay editors hand back text. Empty text, or a number too large for an int, keeps
            // the old value.
            if ((col == 2 || col == 3) && !(value instanceof Integer)) {
                try {
                    value = Integer.valueOf((String) value);
                } catch (NumberFormatException e) {
                    return;
                }
            }

            // Only a real change is stored, and it marks the row dirty at index 5
            // (columnNames.length). An equal value changes nothing and fires no event.
            if (!oldValue.equals(value)) {
                // Set the new value in the table
                dataRow.setElementAt(value, col);
                fireTableCellUpdated(row, col);

                // Mark the row as dirty
                dataRow.setElementAt(new Boolean(true), columnNames.length);
            }
        }

        public Class getColumnClass(int col) {
            // Reads row 0, so at least one row must be present.
            return getValueAt(0, col).getClass();
        }

        public void tableChanged(TableModelEvent tme) {
            // Re-fires the event to this model's listeners.
            fireTableChanged(tme);	// propagate tablechanged event to any listeners
        }
    }
}
