/*
 * A modal dialog that splits users into two sorted lists, available and restricted, and turns the
 * changes into console commands. The two arrow buttons move the selected names between the list
 * models, merge them without duplicates and re-sort them with a US-locale collator. On OK,
 * EnableOrDisable compares the final restricted list with the Vector passed in. It sends one
 * "#disable" command for newly restricted users and one "#enable" command for users no longer
 * restricted. Cancel only hides the dialog, so no command is sent.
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
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class RestrictUserDialog extends JDialog
{

    /**
     * Both Vectors are sorted in place, and restrictUsers is kept as restrictedUsers and later has
     * elements removed from it, so the caller's Vectors are changed.
     */
    private RestrictUserDialog(DominoConsole dc, final Vector availableUsers, Vector restrictUsers)
    {
        super(JOptionPane.getFrameForComponent(dc), DominoConsole.getRes().getString("titleRestrictUser"), true);
        aListModel = new DefaultListModel();
        rListModel = new DefaultListModel();
        this.dc = dc;
        restrictedUsers = restrictUsers;
        collate = Collator.getInstance(Locale.US);
        final AbstractButton cancel = new JButton(DominoConsole.getRes().getString("btnCancel"));
        cancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae)
            {
                dialog.setVisible(false);
            }

        });
        final AbstractButton ok = new JButton(DominoConsole.getRes().getString("btnOk"));
        ok.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae)
            {
                dialog.setVisible(false);
                // The dialog is hidden before the commands go out; for a modal dialog this lets
                // the blocked show() call in showDialog return.
                EnableOrDisable();
            }

        });
        final AbstractButton rLeft = new JButton(" >> ");
        rLeft.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae)
            {
                int selectedIdx[] = aList.getSelectedIndices();
                if(selectedIdx.length == 0)
                    return;
                DefaultListModel aModel = (DefaultListModel)aList.getModel();
                DefaultListModel rModel = (DefaultListModel)rList.getModel();
                Enumeration rEnum = null;
                int idx = 0;
                String name = null;
                // The new content of the restricted list is built in a separate Vector: its
                // current names first, then the moved names, then a sort and a full refill of the
                // model.
                Vector list = new Vector(rModel.getSize() + selectedIdx.length);
                for(rEnum = rModel.elements(); rEnum.hasMoreElements(); list.add(name))
                    name = (String)rEnum.nextElement();

                // indices shift down by one for every element already removed
                for(int k = 0; k < selectedIdx.length; k++)
                {
                    // With selected indices 1, 3 and 4, the removals happen at 1, 2 and 2, because
                    // getSelectedIndices returns them in ascending order.
                    name = (String)aModel.getElementAt(selectedIdx[k] - k);
                    // A name already in the target list is still removed from the source but not
                    // added twice.
                    if(!rModel.contains(name))
                        list.add(name);
                    aModel.removeElementAt(selectedIdx[k] - k);
                }

                Collections.sort(list, collate);
                rModel.removeAllElements();
                for(int k = 0; k < list.size(); k++)
                    rModel.addElement(list.elementAt(k));

                // name holds the last moved name here, so the list scrolls to show it.
                rList.ensureIndexIsVisible(rModel.indexOf(name));
            }

        });
        final AbstractButton lRight = new JButton(" << ");
        lRight.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae)
            {
                int selectedIdx[] = rList.getSelectedIndices();
                if(selectedIdx.length == 0)
                    return;
                DefaultListModel aModel = (DefaultListModel)aList.getModel();
                DefaultListModel rModel = (DefaultListModel)rList.getModel();
                Enumeration aEnum = null;
                String name = null;
                // Mirror of the ">>" handler, with the two models swapped.
                Vector list = new Vector(aModel.getSize() + selectedIdx.length);
                int idx = 0;
                for(aEnum = aModel.elements(); aEnum.hasMoreElements(); list.add(name))
                    name = (String)aEnum.nextElement();

                for(int k = 0; k < selectedIdx.length; k++)
                {
                    name = (String)rModel.getElementAt(selectedIdx[k] - k);
                    if(!aModel.contains(name))
                        list.add(name);
                    rModel.removeElementAt(selectedIdx[k] - k);
                }

                Collections.sort(list, collate);
                aModel.removeAllElements();
                for(int k = 0; k < list.size(); k++)
                    aModel.addElement(list.elementAt(k));

                aList.ensureIndexIsVisible(aModel.indexOf(name));
            }

        });
        String help = DominoConsole.getRes().getString("helpRestrictAdminText");
        final JTextArea helpArea = new JTextArea(help) {

            // Keeps the read-only help text out of keyboard focus traversal.
            public boolean isFocusTraversable()
            {
                return false;
            }

        }
;
        helpArea.setRows(4);
        helpArea.setBorder(BorderFactory.createLineBorder(Color.black));
        helpArea.setEditable(false);
        helpArea.setLineWrap(true);
        helpArea.setWrapStyleWord(true);
        final JComponent helpScroll = new JScrollPane(helpArea);
        helpScroll.setAlignmentX(0.0F);
        Collections.sort(availableUsers, collate);
        for(int k = 0; k < availableUsers.size(); k++)
            aListModel.addElement(availableUsers.elementAt(k));

        aList = new JList(aListModel);
        aList.setVisibleRowCount(10);
        aList.setFont(FontDialog.getCurFont());
        final JComponent aScroll = new JScrollPane(aList);
        aScroll.setPreferredSize(new Dimension(250, 120));
        aScroll.setMinimumSize(new Dimension(250, 120));
        aScroll.setAlignmentX(0.0F);
        Collections.sort(restrictedUsers, collate);
        for(int k = 0; k < restrictedUsers.size(); k++)
            rListModel.addElement(restrictedUsers.elementAt(k));

        rList = new JList(rListModel);
        rList.setVisibleRowCount(10);
        rList.setFont(FontDialog.getCurFont());
        final JComponent rScroll = new JScrollPane(rList);
        rScroll.setPreferredSize(new Dimension(250, 120));
        rScroll.setMinimumSize(new Dimension(250, 120));
        rScroll.setAlignmentX(0.0F);
        final JLabel aListLabel = new JLabel(DominoConsole.getRes().getString("labelNormalUser"));
        aListLabel.setLabelFor(aScroll);
        final JLabel rListLabel = new JLabel(DominoConsole.getRes().getString("labelRestrictUser"));
        rListLabel.setLabelFor(rScroll);
        final JPanel buttonPanel = new JPanel();
        // Axis 0 is BoxLayout.X_AXIS; the glue on both sides centres the OK and Cancel buttons.
        buttonPanel.setLayout(new BoxLayout(buttonPanel, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(ok);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(cancel);
        buttonPanel.add(Box.createHorizontalGlue());
        gbConstraints = new GridBagConstraints();
        GridBagLayout gridbag = new GridBagLayout();
        JPanel constraintPanel = new JPanel(gridbag);
        constraintPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        int height = 0;
        int width = 0;
        // Row 0 has the labels, the available label spanning columns 0 and 1 and the restricted
        // label at column 2. The post-increments of height advance the row only after the last
        // component of each row.
        addComponent(constraintPanel, aListLabel, gridbag, width, height, 2, 1, 1.0D, 0.0D, 17, 2, new Insets(20, 0, 0, 0));
        addComponent(constraintPanel, rListLabel, gridbag, width + 2, height++, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(20, 0, 0, 0));
        addComponent(constraintPanel, aScroll, gridbag, width, height, 1, 2, 1.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0));
        // The ">>" button sits in column 1, row 1, anchored south (15), and "<<" sits in row 2,
        // anchored north (11). This pairs the two buttons in the middle of the lists, which each
        // span rows 1 and 2.
        addComponent(constraintPanel, rLeft, gridbag, width + 1, height, 1, 1, 1.0D, 1.0D, 15, 2, new Insets(20, 5, 5, 5));
        addComponent(constraintPanel, rScroll, gridbag, width + 2, height++, 1, 2, 1.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0));
        addComponent(constraintPanel, lRight, gridbag, width + 1, height++, 1, 1, 1.0D, 1.0D, 11, 2, new Insets(0, 5, 0, 5));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the help text and the button row
        // span all three columns.
        addComponent(constraintPanel, helpScroll, gridbag, width, height++, 0, 1, 1.0D, 0.0D, 10, 2, new Insets(20, 0, 20, 0));
        addComponent(constraintPanel, buttonPanel, gridbag, width, height, 0, 1, 1.0D, 0.0D, 10, 0, new Insets(0, 0, 0, 0));
        Container pane = getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(constraintPanel, "Center");
        pack();
    }

    /**
     * The dialog is modal, so show() blocks until OK or Cancel hides it. Clearing the static field
     * afterwards makes each call build a fresh dialog from the Vectors it is given.
     */
    public static void showDialog(DominoConsole dc, Vector availableUsers, Vector restrictUsers)
    {
        if(dialog == null)
            dialog = new RestrictUserDialog(dc, availableUsers, restrictUsers);
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(dc);
        dialog.show();
        dialog.getInputContext().endComposition();
        dialog = null;
    }

    /**
     * Works only after the user has finished editing. It relies on restrictedUsers still holding
     * the list as it was when the dialog opened.
     */
    public void EnableOrDisable()
    {
        DefaultListModel userModel = null;
        userModel = (DefaultListModel)rList.getModel();
        // users restricted before and still restricted need no command
        Object current[] = userModel.toArray();
        for(int k = 0; k < current.length; k++)
        {
            Object elem = current[k];
            if(restrictedUsers.contains(elem))
            {
                userModel.removeElement(elem);
                restrictedUsers.removeElement(elem);
            }
        }
        // After the loop above, the model holds only newly restricted names, and restrictedUsers
        // holds only names that were moved out.
        Object users[] = userModel.toArray();
        StringBuffer cmdStr = new StringBuffer("#disable ");
        for(int k = 0; k < users.length; k++)
            cmdStr.append((new StringBuffer()).append(users[k]).append(k != users.length - 1 ? "," : "").toString());

        // An empty set sends no command, and neither does the enable step below.
        if(users.length > 0)
            dc.sendCommand(cmdStr.toString());
        users = restrictedUsers.toArray();
        cmdStr.setLength(0);
        cmdStr.append("#enable ");
        for(int k = 0; k < users.length; k++)
            cmdStr.append((new StringBuffer()).append(users[k]).append(k != users.length - 1 ? "," : "").toString());

        if(users.length > 0)
            dc.sendCommand(cmdStr.toString());
    }

    /**
     * One shared GridBagConstraints is reused for every component; this is possible because
     * GridBagLayout.setConstraints stores a copy of the constraints.
     */
    private void addComponent(JPanel container, Component c, GridBagLayout gbl, int x, int y, int width, int height, double weightx, 
            double weighty, int anchor, int fill, Insets insets)
    {
        gbConstraints.gridx = x;
        gbConstraints.gridy = y;
        gbConstraints.gridwidth = width;
        gbConstraints.gridheight = height;
        gbConstraints.weightx = weightx;
        gbConstraints.weighty = weighty;
        gbConstraints.anchor = anchor;
        gbConstraints.fill = fill;
        gbConstraints.insets = insets;
        gbl.setConstraints(c, gbConstraints);
        container.add(c);
    }

    private DominoConsole dc;
    private JList aList;
    private JList rList;
    private DefaultListModel aListModel;
    private DefaultListModel rListModel;
    private Collator collate;
    private GridBagConstraints gbConstraints;
    /**
     * Set only while showDialog is running and cleared after the modal show() returns.
     */
    static private RestrictUserDialog dialog = null;
    /**
     * The caller's Vector of users restricted at opening; EnableOrDisable changes its contents.
     */
    private Vector restrictedUsers;

}
