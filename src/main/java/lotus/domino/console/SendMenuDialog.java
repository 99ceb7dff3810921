/*
 * Shows a modal dialog for choosing which groups go on a send menu, with the available group names
 * in one list and the chosen ones in a second, both kept in Collator order. show builds the dialog
 * and sorts the caller's Vector in place. It loads both list models from that Vector and from the
 * Hashtable keys, then blocks on setVisible until Save or Cancel hides the window. Add and Remove
 * only edit the chosen list's model. Save copies that model back into the same caller Vector,
 * while Cancel leaves the Vector sorted but otherwise as given.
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

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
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

public class SendMenuDialog extends JDialog{
	/**
	 * Left list of every group name, backed by grpModel.
	 */
	JList aList;
	/**
	 * Right list of chosen names, backed by selectedGrpModel, which is the only model Save reads.
	 */
	JList bList;
	DefaultListModel grpModel = new DefaultListModel();
	DefaultListModel selectedGrpModel = new DefaultListModel();

	/**
	 * The caller's Vector, held by reference: show sets it before populateData, and Save
	 * overwrites its contents.
	 */
	private Vector sendMenuList;
	private Collator collate;

	/**
	 * One constraints object is reused for every cell; reuse works because
	 * GridBagLayout.setConstraints stores its own copy.
	 */
	private GridBagConstraints gbConstraints;

	/**
	 * Because the dialog is modal, setVisible(true) does not return until Save or Cancel hides it,
	 * so endComposition runs after the user has finished.
	 */
	public static void show(Component parent, Hashtable groupsTbl, Vector av) {
		SendMenuDialog smd = new SendMenuDialog(parent);
		smd.sendMenuList = av;
		smd.populateData(groupsTbl);

		smd.setResizable(false);
		smd.setLocationRelativeTo(parent);
		smd.setVisible(true);
		smd.getInputContext().endComposition();

		smd = null;
	}

	/**
	 * Requires sendMenuList to be set first; the caller's Vector is sorted in place before its
	 * names are copied into the right-hand model.
	 */
	private void populateData(Hashtable groupsTbl) {
		Collections.sort(sendMenuList, collate);

		for (int i = 0; i < sendMenuList.size(); i++) {
			selectedGrpModel.addElement(sendMenuList.elementAt(i));
		}

		// Only the Hashtable keys are shown and its values are never read; keys are unique, so the
		// left list has no duplicates.
		Vector grpTbl = new Vector(groupsTbl.size());
		for (Enumeration inv = groupsTbl.keys(); inv.hasMoreElements();) {
			grpTbl.add((String) inv.nextElement());
		}
		Collections.sort(grpTbl, collate);

		for (int i = 0; i < grpTbl.size(); i++) {
			grpModel.addElement(grpTbl.elementAt(i));
		}
	}

	public SendMenuDialog(Component p) {
		// Modal dialog owned by the frame that contains p.
		super(JOptionPane.getFrameForComponent(p), true);
		setTitle(DominoConsole.getRes().getString("titleSendMenu"));
		// A US-locale Collator gives language-aware ordering rather than raw char-code order;
		// populateData and the Add handler both use it.
		collate = Collator.getInstance(Locale.US);
		Container group = getContentPane();
		group.setLayout(new BorderLayout());

		JLabel lbl = new JLabel(DominoConsole.getRes().getString("labelSelectGroups"), JLabel.LEFT);
		aList = new JList(grpModel);
		aList.setFont(FontDialog.getCurFont());
		aList.setVisibleRowCount(8);
		JComponent scroll = new JScrollPane(aList);
		scroll.setMinimumSize(new Dimension(300, 120));
		scroll.setPreferredSize(new Dimension(300, 120));

		AbstractButton btnAdd = new JButton(DominoConsole.getRes().getString("btnAdd"));
		// Add merges the two lists: it copies the current chosen names, appends each selected name
		// not already present, sorts, then rebuilds the model. For example, chosen [beta] with
		// selected [alpha, beta] gives [beta, alpha], which sorts to [alpha, beta].
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				int index[] = aList.getSelectedIndices();
				if (index.length == 0)
					return;

				DefaultListModel aModel = (DefaultListModel) aList.getModel();
				DefaultListModel bModel = (DefaultListModel) bList.getModel();
				String element;
				int i = 0;
				int j = bModel.getSize();
				Vector v = new Vector(j + index.length);

				for (Enumeration enm = bModel.elements(); enm.hasMoreElements();)
					v.add((String) enm.nextElement());

				for (i = 0; i < index.length; i++) {
					element = (String) aModel.getElementAt(index[i]);
					if (!bModel.contains(element))
						v.add(element);
				}

				Collections.sort(v, collate);
				// The model is cleared and refilled so that new entries land in their sorted
				// positions rather than at the end.
				bModel.removeAllElements();
				for (i = 0; i < v.size(); i++) {
					bModel.addElement(v.elementAt(i));
				}
			}
		});

		JLabel lbl1 = new JLabel(DominoConsole.getRes().getString("labelSendMenu"));
		bList = new JList(selectedGrpModel);
		bList.setFont(FontDialog.getCurFont());
		bList.setVisibleRowCount(8);
		JComponent scroll1 = new JScrollPane(bList);
		scroll1.setMinimumSize(new Dimension(300, 120));
		scroll1.setPreferredSize(new Dimension(300, 120));

		AbstractButton btnRemove = new JButton(DominoConsole.getRes().getString("btnRemove"));
		btnRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// getSelectedIndices is ascending, and each removal shifts later rows up by one,
				// so subtracting i still hits the intended row. For example, selected {1, 3}
				// removes row 1, then row 3-1=2. An empty selection does nothing.
				int index[] = bList.getSelectedIndices();
				DefaultListModel model = (DefaultListModel) bList.getModel();
				for (int i = 0; i < index.length; i++) {
					model.removeElementAt(index[i] - i);
				}
			}
		});

		String helpStr = DominoConsole.getRes().getString("helpSendMenuText");
		JTextArea helpText = new JTextArea(helpStr);
		helpText.setRows(4);
		helpText.setBorder(BorderFactory.createLineBorder(Color.gray));
		helpText.setEditable(false);
		helpText.setLineWrap(true);
		helpText.setWrapStyleWord(true);
		JComponent helpTextSp = new JScrollPane(helpText);
		helpTextSp.setAlignmentX(0);

		Container buttonBox = Box.createHorizontalBox();
		JButton btnSave = new JButton(DominoConsole.getRes().getString("btnSave"));

		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
				int i;
				DefaultListModel bModel = (DefaultListModel) bList.getModel();
				// Replaces the caller's Vector contents with the chosen list: it is cleared,
				// resized to the model size, then filled slot by slot, which keeps the sorted
				// order.
				sendMenuList.removeAllElements();
				sendMenuList.setSize(bModel.getSize());
				for (i = 0; i < bModel.getSize(); i++) {
					sendMenuList.setElementAt(bModel.getElementAt(i), i);
				}
			}
		});

		AbstractButton btnCancel = new JButton(DominoConsole.getRes().getString("btnCancel"));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
			}
		});

		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(btnSave);
		buttonBox.add(Box.createHorizontalStrut(10));
		buttonBox.add(btnCancel);
		buttonBox.add(Box.createHorizontalGlue());

		gbConstraints = new GridBagConstraints();
		GridBagLayout gbLayout = new GridBagLayout();
		JPanel lPanel = new JPanel(gbLayout);
		lPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		// Rows are: 0 label, 1 group list and Add, 2 label, 3 chosen list and Remove, 4 help text,
		// 5 Save/Cancel; j advances only once a row is finished.
		int i=0;int j=0;
		addComponent(lPanel, lbl, gbLayout, i, j++, 1, 1, 1, 0, GridBagConstraints.WEST, 2, new Insets(0, 0, 0, 0));
		// gridwidth RELATIVE makes the list next-to-last in its row. The button's gridx RELATIVE
		// places it right after, on the same row, because j is incremented only on the button's
		// call.
		addComponent(lPanel, scroll, gbLayout, i, j, GridBagConstraints.RELATIVE, 1, 1, 0, GridBagConstraints.CENTER, 2, new Insets(0, 0, 10, 10));
		addComponent(lPanel, btnAdd, gbLayout, GridBagConstraints.RELATIVE, j++, 1, 1, 1, 0, GridBagConstraints.NORTH, 2, new Insets(0, 0, 0, 0));
		addComponent(lPanel, lbl1, gbLayout, i, j++, 1, 1, 1, 0, GridBagConstraints.WEST, 2, new Insets(0, 0, 0, 0));
		addComponent(lPanel, scroll1, gbLayout, i, j, GridBagConstraints.RELATIVE, 1, 1, 0, GridBagConstraints.CENTER, 2, new Insets(0, 0, 0, 10));
		addComponent(lPanel, btnRemove, gbLayout, GridBagConstraints.RELATIVE, j++, 1, 1, 1, 0, GridBagConstraints.NORTH, 2, new Insets(0, 0, 0, 0));
		// gridwidth 0 equals GridBagConstraints.REMAINDER, so the help text and button box span
		// the whole row. Fill 2 is HORIZONTAL, and fill 0 for the button box is NONE.
		addComponent(lPanel, helpTextSp, gbLayout, i, j++, 0, 1, 1, 0, GridBagConstraints.WEST, 2, new Insets(15, 0, 15, 0));
		addComponent(lPanel, buttonBox, gbLayout, i, j, 0, 1, 1, 0, GridBagConstraints.CENTER, 0, new Insets(0, 10, 0, 0));

		group.add(lPanel, BorderLayout.CENTER);
		// Pressing Enter triggers Save.
		getRootPane().setDefaultButton(btnSave);
		pack();
	}

	/**
	 * Applies the arguments to the shared gbConstraints and only then adds comp, so the layout
	 * already holds its constraints when the component joins the panel.
	 */
	private void addComponent(JPanel panel, Component comp, GridBagLayout gbLayout, int x, int y, int w, int h, double wtX, double wtY, int place, int stretch, Insets insets) {
        gbConstraints.gridx = x;
        gbConstraints.gridy = y;
        gbConstraints.gridwidth = w;
        gbConstraints.gridheight = h;
        gbConstraints.weightx = wtX;
        gbConstraints.weightx = wtY;
        gbConstraints.anchor = place;
        gbConstraints.fill = stretch;
        gbConstraints.insets = insets;
        gbLayout.setConstraints(comp, gbConstraints);
        panel.add(comp);
    }

}
