/*
 * Modal Swing dialog for picking a set of servers and for keeping named server groups. It is
 * opened through showGroupDialog, which blocks until the dialog is hidden and then returns the
 * text collected in gsb. The shared Hashtable ght maps group names to GroupMap objects. Choosing a
 * name in the combo box copies that group's members into the right-hand list, the Add and Remove
 * buttons edit that list, and addOrModifyGroup writes the list back into the group's member
 * Vector. In send mode the Send button stores the chosen list under a fresh temporary group name
 * and returns that name; in every other case the call returns an empty string.
 */
package lotus.domino.console;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Collator;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GroupDialog extends JDialog {
    /**
     * Left-hand list of every server key passed to the constructor, sorted with the US collator.
     */
    private JList aList;
    /**
     * Right-hand list holding the working selection; it is the list that addOrModifyGroup saves
     * into a group.
     */
    private JList bList;
    private JComboBox gcb;
    /**
     * Group name to GroupMap table shared with the caller, so group additions, member changes and
     * deletions made here act on the caller's table.
     */
    private Hashtable ght;
    private DefaultComboBoxModel grpModel = new DefaultComboBoxModel();
    private DefaultListModel srvrModel = new DefaultListModel();
    private DefaultListModel selectedSrvrModel = new DefaultListModel();
    /**
     * Return value of showGroupDialog; only the Send button appends to it, so it stays empty after
     * Cancel or Done.
     */
    private StringBuffer gsb;
    private String defaultGrpName;
    /**
     * Static counter, so each Send in the same run appends a different suffix, giving names like
     * tmpUserGrp0 and then tmpUserGrp1.
     */
    private static int tmpGrpNum = 0;
    private JButton btnAddGrp;
    private JButton btnModifyGrp;
    private JButton btnDeleteGrp;
    private Component parentComp;
    private int mode;
    /**
     * Used both to sort names and to test whether the combo box still shows the default
     * placeholder entry.
     */
    private Collator collate = Collator.getInstance(Locale.US);
    private GridBagConstraints gbConstraints;
    /**
     * The constructor treats any mode other than SEND_GRP_MODE as edit mode.
     */
    public static int SEND_GRP_MODE = 1;
    public static int EDIT_GRP_MODE = 2;
    /**
     * Group names starting with this prefix are kept out of the combo box, so temporary groups
     * made by Send are never offered for editing.
     */
    public static String TMP_GROUP_NAME = "tmpUserGrp";
    /**
     * Must be assigned before a group is created or deleted, because the New and Delete paths call
     * it without a null check.
     */
    public static DominoConsole dc = null;

    /**
     * Because the dialog is modal, show() returns only after a button hides the dialog, so gsb
     * already holds its final value when it is read.
     */
    public static String showGroupDialog(Component root, Hashtable servers, Hashtable ght, int mode, String text) {
        GroupDialog d = new GroupDialog(
            root, servers, ght, mode, text);
        d.setResizable(false);
        d.setLocationRelativeTo(root);
        d.show();

        // End any pending input method composition once the dialog is closed
        d.getInputContext().endComposition();

        return d.getServersSelected();
    }

    private void setParentComp(Component parentComp) {
        this.parentComp = parentComp;
    }

    private String getServersSelected() {
        return gsb.toString();
    }

    /**
     * Drops the group from ght and passes the removed GroupMap to dc's group map for removal, then
     * resets the list, combo selection and buttons to the same state as a fresh dialog.
     */
    private void deleteGroup(String grpName) {

        if (ght.containsKey(grpName)) {
            Object o = ght.remove(grpName);
            dc.getGmap().remove(o);
            o = null;
        }


        DefaultListModel model = (DefaultListModel) bList.getModel();
        model.removeAllElements();
        grpModel.setSelectedItem(defaultGrpName);
        btnModifyGrp.setEnabled(false);
        btnDeleteGrp.setEnabled(false);
    }


    /**
     * Overwrites a group's members with the current right-hand list. The method does nothing for
     * unknown names or server groups, so built-in server groups cannot be changed here. It then
     * clears the list and returns the combo box to the placeholder entry.
     */
    private void addOrModifyGroup(String grpName) {
        GroupMap g = (GroupMap) ght.get(grpName);
        if (g == null)
            return;
        if (g.isServerGroup())
            return;

        Vector gvec = g.getMembers();
        // Truncating the Vector returned by getMembers and refilling it changes the group's
        // membership in place, without putting a new object into ght.
        gvec.setSize(0);

        DefaultListModel model = (DefaultListModel) bList.getModel();
        Enumeration e = model.elements();
        StringBuffer gsb = new StringBuffer();

        while (e.hasMoreElements())
            gvec.add((String) e.nextElement());
        model.removeAllElements();
        grpModel.setSelectedItem(defaultGrpName);
        btnModifyGrp.setEnabled(false);
        btnDeleteGrp.setEnabled(false);
    }


    /**
     * The dialog is modal over the frame that contains root.
     */
    public GroupDialog (Component root, Hashtable servers, Hashtable ght, int mode, String text) {
        super(JOptionPane.getFrameForComponent(root), true);

        if (mode == SEND_GRP_MODE) {
            setTitle(DominoConsole.getRes().getString("labelSendToGroup"));
        } else {
            setTitle(DominoConsole.getRes().getString("labelEditGroup"));
        }

        this.mode = mode;

        // Prompts and confirmations opened from the button handlers use this dialog as their
        // parent.
        parentComp = this;
        Enumeration e = servers.keys();
        Vector svec = new Vector(servers.size());
        while (e.hasMoreElements()) {
            svec.add(e.nextElement());
        }

        Collections.sort(svec,collate);
        for (int i = 0; i < svec.size(); i++)
            srvrModel.addElement(svec.elementAt(i));

        e = ght.keys();
        Vector gvec = new Vector(ght.size());
        defaultGrpName = DominoConsole.getRes().getString("defaultGrpName");
        // The placeholder is added first, so it stays at the top of the combo box above the sorted
        // group names.
        grpModel.addElement(defaultGrpName);

        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            if (key.startsWith(TMP_GROUP_NAME))
                continue;
            gvec.add(key);
        }
        Collections.sort(gvec,collate);
        for (int i = 0; i < gvec.size(); i++)
            grpModel.addElement((String) gvec.elementAt(i));
        Container container = getContentPane();
        container.setLayout(new BorderLayout());

        this.ght = ght;
        gsb = new StringBuffer();
        JLabel msgLabel = null;
        JPanel msgPanel = null;

        // Only send mode shows the command text, prefixed by a label, above the group controls.
        if (mode == SEND_GRP_MODE) {
            msgLabel = new JLabel(text);
            msgLabel.setFont(FontDialog.getCurFont());
            JLabel cmdLabel = new JLabel(DominoConsole.getRes().getString("labelSendCommand") + " ");
            msgPanel = new JPanel(new BorderLayout());
            msgPanel.setBorder(BorderFactory.createEmptyBorder());
            msgPanel.add(cmdLabel, BorderLayout.WEST);
            msgPanel.add(msgLabel, BorderLayout.CENTER);
            msgPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        }

        JLabel grplabel = new JLabel(DominoConsole.getRes().getString("labelSelectGrp"));
        gcb = new JComboBox();
        grplabel.setLabelFor(gcb);
        gcb.setModel(grpModel);
        gcb.setFont(FontDialog.getCurFont());
        gcb.addActionListener(
                new ActionListener() {
                    // Every selection change first clears the right-hand list and disables Save
                    // and Delete. Only a real group name then enables Delete, which is switched
                    // off again for server groups. The list is then filled with that group's
                    // members.
                    public void actionPerformed(ActionEvent evt) {
                        DefaultListModel model = (DefaultListModel) bList.getModel();
                        model.removeAllElements();
                        btnModifyGrp.setEnabled(false);
                        btnDeleteGrp.setEnabled(false);
                        String grpName = (String) gcb.getSelectedItem();
                        if (collate.equals(grpName, defaultGrpName)) {
                            return;
                        }

                        btnDeleteGrp.setEnabled(true);

                        if (ght.containsKey(grpName)) {
                            GroupMap g = (GroupMap) ght.get(grpName);
                            if (g.isServerGroup()) {
                                btnDeleteGrp.setEnabled(false);
                            }
                            Vector v = g.getMembers();
                            for (int i = 0; i < v.size(); i++) {
                                model.addElement((String) v.elementAt(i));
                            }
                        } else {
                            return;
                        }
                    }
                });

        gcb.setEditable(false);
        gcb.setMaximumRowCount(4);
        gcb.setAlignmentX(Component.LEFT_ALIGNMENT);

        btnAddGrp = new JButton(DominoConsole.getRes().getString("btnNewGrp"));
        btnAddGrp.setEnabled(true);
        btnAddGrp.addActionListener(
                new ActionListener() {
                    // Asks for a name until the user gives one that is non-empty and not already a
                    // key in ght, or cancels. For example, entering an existing name A brings the
                    // prompt back with the duplicate message and A filled in. An empty entry
                    // brings back the plain message.
                    public void actionPerformed(ActionEvent evt) {
                        String grpName = "";
                        do {
                            String inMsg;
                            if (grpName.equals("")) {
                                inMsg = DominoConsole.getRes().getString("msgGrpName");
                            } else {
                                inMsg = DominoConsole.getRes().getString("msgGrpNameDup");
                            }
                            grpName = (String) PasswordDialog.showInputDialog(parentComp, inMsg, DominoConsole.getRes().getString("titleEnterGrp"), grpName, null);
                            if (grpName == null) {
                                break;
                            }
                        } while (grpName.equals("") || ght.containsKey(grpName));
                        // A null name means the user cancelled, so no group is made. Otherwise the
                        // current right-hand list is saved into the new group if ght now holds it.
                        // The name is then appended to the end of the combo box rather than sorted
                        // into place.
                        if (grpName != null) {
                            dc.addGroup(new GroupMap(grpName));
                            addOrModifyGroup(grpName);
                            grpModel.addElement(grpName);
                        }
                    }
                });

        btnModifyGrp = new JButton(DominoConsole.getRes().getString("btnSaveGrp"));
        btnModifyGrp.setEnabled(false);
        btnModifyGrp.addActionListener(
                new ActionListener() {
                    // A missing or blank selection closes the dialog instead of saving. Any other
                    // name is saved through addOrModifyGroup, which skips the placeholder and
                    // server groups because neither is a user group in ght.
                    public void actionPerformed(ActionEvent evt) {
                        String grpName = (String) gcb.getSelectedItem();
                        if (grpName == null) {
                            setVisible(false);
                            return;
                        }
                        grpName = grpName.trim();
                        if (grpName.length() == 0) {
                            setVisible(false);
                            return;
                        }
                        addOrModifyGroup(grpName);
                    }
                });

        btnDeleteGrp = new JButton(DominoConsole.getRes().getString("btnDeleteGrp"));
        btnDeleteGrp.setEnabled(false);
        btnDeleteGrp.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        String grpName = (String) gcb.getSelectedItem();
                        if (grpName == null) {
                            setVisible(false);
                            return;
                        }
                        // The confirmation text is the localized prompt followed by the group
                        // name.
                        JLabel msgLabel = new JLabel(DominoConsole.getRes().getString("msgConfirmDeleteGrp") + " " + grpName);
                        msgLabel.setFont(FontDialog.getCurFont());
                        int choice = PasswordDialog.showMessageDialog(parentComp, msgLabel, DominoConsole.getRes().getString("msgReConfirm"), 3, 0);

                        // The name is removed from the combo box before deleteGroup runs, and
                        // deleteGroup then selects the placeholder.
                        if (choice == JOptionPane.YES_OPTION) {
                            grpModel.removeElement(grpName);
                            deleteGroup(grpName);
                        }
                    }
                });

        JLabel aLabel = new JLabel(DominoConsole.getRes().getString("labelSelectSrvrs"));
        aList = new JList(srvrModel);
        aList.setVisibleRowCount(8);
        aLabel.setLabelFor(aList);
        aList.setFont(FontDialog.getCurFont());
        JScrollPane scrollPane = new JScrollPane(aList);
        scrollPane.setMinimumSize(new Dimension(300, 80));
        scrollPane.setPreferredSize(new Dimension(300, 80));
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

        JButton addBtn = new JButton(DominoConsole.getRes().getString("btnAdd"));
        addBtn.addActionListener(
                new ActionListener() {
                    // Merges the selected servers into the right-hand list, skipping any already
                    // there, and rebuilds the list in collator order. For example, a list of B, D
                    // with C and B selected becomes B, D, C, which sorts to B, C, D.
                    public void actionPerformed(ActionEvent evt) {
                        int v[] = aList.getSelectedIndices();
                        DefaultListModel sourceModel = (DefaultListModel) aList.getModel();
                        DefaultListModel targetModel = (DefaultListModel) bList.getModel();
                        int ip = 0;
                        Vector vec = new Vector(targetModel.getSize() + v.length);

                        Enumeration e = targetModel.elements();
                        while (e.hasMoreElements()) {
                            vec.add((String) e.nextElement());
                        }
                        String svrName;
                        for (int i = 0; i < v.length; i++) {
                            svrName = (String) sourceModel.getElementAt(v[i]);
                            if (!targetModel.contains(svrName)) {
                                vec.add(svrName);
                            }
                        }
                        Collections.sort(vec,collate);
                        targetModel.removeAllElements();
                        for (int i = 0; i < vec.size(); i++)  {
                            targetModel.addElement((String) vec.elementAt(i));
                        }

                        // Save is enabled only when the list is not empty and the selection is an
                        // existing group in ght that is not a server group.
                        if (targetModel.getSize() > 0) {
                            String grpName = (String) grpModel.getSelectedItem();
                            if (collate.equals(grpName,defaultGrpName)) {
                                return;
                            }
                            GroupMap g = (GroupMap) ght.get(grpName);
                            btnModifyGrp.setEnabled(g != null && !g.isServerGroup());
                        }
                    }
                });

        JLabel bLabel = new JLabel(DominoConsole.getRes().getString("labelSelectedSrvrs"));
        bList = new JList(selectedSrvrModel);
        bList.setVisibleRowCount(8);
        bLabel.setLabelFor(bList);
        bList.setFont(FontDialog.getCurFont());
        JScrollPane scrollPane1 = new JScrollPane(bList);
        scrollPane1.setMinimumSize(new Dimension(300, 80));
        scrollPane1.setPreferredSize(new Dimension(300, 80));
        scrollPane1.setAlignmentX(Component.LEFT_ALIGNMENT);

        JButton removeBtn = new JButton(DominoConsole.getRes().getString("btnRemove"));
        removeBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        int v[] = bList.getSelectedIndices();
                        DefaultListModel model = (DefaultListModel) bList.getModel();
                        // each removal shifts the remaining indices down by one
                        for (int i = 0; i < v.length; i++) {
                            // Selected indices come in ascending order, so selections 1 and 3
                            // remove index 1 first and then index 3 - 1 = 2.
                            model.removeElementAt(v[i] - i);
                        }
                        // Unlike Add, this re-enables Save even when the list is now empty, which
                        // lets a group be saved with no members.
                        String grpName = (String) grpModel.getSelectedItem();
                        if (collate.equals(grpName,defaultGrpName)) {
                            return;
                        }
                        GroupMap g = (GroupMap) ght.get(grpName);
                        btnModifyGrp.setEnabled(g != null && !g.isServerGroup());
                    }
                });

        Box btnBox = Box.createHorizontalBox();

        JButton sendBtn = new JButton(DominoConsole.getRes().getString("btnSend"));
        sendBtn.addActionListener(
                new ActionListener() {
                    // Registers a uniquely named temporary group in ght, fills it from the
                    // right-hand list, and closes the dialog so that showGroupDialog returns this
                    // name.
                    public void actionPerformed(ActionEvent evt) {
                        gsb.append(TMP_GROUP_NAME + tmpGrpNum++);
                        ght.put(gsb.toString(), new GroupMap(gsb.toString(), GroupMap.TEMP_GROUP));
                        addOrModifyGroup(gsb.toString());
                        setVisible(false);
                    }
                });

        // The same button reads Cancel in send mode and Done in edit mode. Either way it only
        // hides the dialog, leaving gsb empty.
        JButton doneBtn = new
                JButton(DominoConsole.getRes().getString((mode == SEND_GRP_MODE) ? "btnCancel" : "btnDone"));
        doneBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        setVisible(false);
                    }
                });


        btnBox.add(Box.createHorizontalGlue());
        // The Send button is placed only in send mode; glue on both sides centres the buttons.
        if (mode == SEND_GRP_MODE) {
            btnBox.add(sendBtn);
            btnBox.add(Box.createHorizontalStrut(10));
        }
        btnBox.add(doneBtn);
        btnBox.add(Box.createHorizontalGlue());

        String helpText = DominoConsole.getRes().getString("helpGrpDialogText");

        HelpTextArea helpArea = new HelpTextArea(this, helpText);
        helpArea.setRows(6);
        helpArea.setBorder(BorderFactory.createLineBorder(Color.gray));
        helpArea.setEditable(false);
        helpArea.setLineWrap(true);
        helpArea.setWrapStyleWord(true);
        helpArea.setCaretPosition(0);
        JScrollPane helpPanel = new JScrollPane(helpArea);
        helpPanel.setMinimumSize(new Dimension(300, 60));
        helpPanel.setPreferredSize(new Dimension(300, 60));
        helpPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        // A single constraints object is shared by every addComponent call.
        gbConstraints = new GridBagConstraints();
        GridBagLayout gb = new GridBagLayout();

        JPanel panel = new JPanel(gb);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        int x = 0;
        int y = 0;

        // The y counter tracks the grid row; the optional message row moves every later row down
        // by one.
        if (mode == SEND_GRP_MODE) {
            addComponent(panel, msgPanel, gb, x, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0));
        }

        addComponent(panel, grplabel, gb, x, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0));
        // The combo box spans three rows in column 0, so the New, Save and Delete buttons stack
        // beside it in column 1.
        addComponent(panel, gcb, gb, x, y, GridBagConstraints.RELATIVE, 3, 1.0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10));
        addComponent(panel, btnAddGrp, gb, x + 1, y++, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0));
        // RELATIVE places this button in the row just below the one added before it in column 1.
        // The y++ that follows keeps the counter in step with the rows used.
        addComponent(panel, btnModifyGrp, gb, x + 1, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0));
        y++;
        addComponent(panel, btnDeleteGrp, gb, x + 1, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0));
        y++;
        addComponent(panel, aLabel, gb, x, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0));
        // RELATIVE width lets the list fill up to the last column, and the Add button then takes
        // the rest of the row.
        addComponent(panel, scrollPane, gb, x, y, GridBagConstraints.RELATIVE, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10));
        addComponent(panel, addBtn, gb, GridBagConstraints.RELATIVE, y++, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0));
        addComponent(panel, bLabel, gb, x, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0));
        addComponent(panel, scrollPane1, gb, x, y, GridBagConstraints.RELATIVE, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10));
        addComponent(panel, removeBtn, gb, GridBagConstraints.RELATIVE, y++, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0));
        addComponent(panel, helpPanel, gb, x, y++, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0));
        addComponent(panel, btnBox, gb, x, y, GridBagConstraints.REMAINDER, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0));

        container.add(panel, BorderLayout.CENTER);
        // Pressing Enter activates the Cancel or Done button.
        getRootPane().setDefaultButton(doneBtn);
        pack();
    }

    /**
     * Loads the shared constraints with the given grid position, span, weights, anchor, fill and
     * insets before adding the component. GridBagLayout.setConstraints stores a copy, so the
     * shared object can be reused for the next component.
     */
    private void addComponent(JPanel panel, Component component, GridBagLayout gb, int x, int y, int w, int h, double weightx, double weighty, int anchor, int fill, Insets insets) {
        gbConstraints.gridx = x;
        gbConstraints.gridy = y;
        gbConstraints.gridwidth = w;
        gbConstraints.gridheight = h;
        gbConstraints.weightx = weightx;
        gbConstraints.weighty = weighty;
        gbConstraints.anchor = anchor;
        gbConstraints.fill = fill;
        gbConstraints.insets = insets;
        gb.setConstraints(component, gbConstraints);
        panel.add(component);
    }
}
