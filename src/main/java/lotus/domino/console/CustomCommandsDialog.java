/*
 * Modal dialog for editing a caller-supplied vector of custom commands. showDialog builds a dialog
 * when none exists, loads the vector into a list and blocks while it is shown. Add inserts the
 * typed text in US-collated order unless it is empty or already listed, Remove deletes the
 * selected rows, Save writes the list back into the same vector and Cancel just hides the dialog.
 * The instance lives in a static field that the button handlers use, and it is cleared after each
 * showing.
 */
package lotus.domino.console;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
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
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Create a dialog with a list that will allow addition or deletion of custom
 * commands
 * 
 */
public class CustomCommandsDialog extends JDialog {
	/**
	 * Set by initialize and used by the button listeners; reset to null once showDialog returns,
	 * so each call builds a new dialog.
	 */
	private static CustomCommandsDialog dialog;
	private static String value = "";

	private JList list;
	private JTextArea helpArea;
	private JTextField textField;

	private Vector ccmdsList;
	/**
	 * US-locale collator used to sort the list whenever a command is added.
	 */
	private Collator collate = Collator.getInstance(Locale.US);
	/**
	 * One constraints object reused by every addComponent call; reuse works because GridBagLayout
	 * keeps its own copy on setConstraints.
	 */
	private GridBagConstraints gbConstraints;
	
	private static void initialize(Component comp, String title, String label) {
		Frame frame = JOptionPane.getFrameForComponent(comp);
		dialog = new CustomCommandsDialog(frame, title, label);
		dialog.setResizable(false);
	}

	public static void showDialog(Component comp, Vector ccmdpane) {
		if (dialog == null) {
			initialize(comp, DominoConsole.getRes().getString(
					"labelMakeCustomCmd"), DominoConsole.getRes().getString(
					"labelAddOrDeleteCmd"));
		}
		// The dialog edits this vector itself: Save overwrites its contents in place.
		dialog.ccmdsList = ccmdpane;
		dialog.populateList();
		dialog.setLocationRelativeTo(comp);
		// Blocks here because the dialog is modal, returning only after Save or Cancel hides it.
		dialog.show();
		// Ends any input-method composition left open in the dialog.
		dialog.getInputContext().endComposition();
		dialog = null;
	}

	/**
	 * Rebuilds the list model from the command vector in its current order and clears the text
	 * field for the next entry.
	 */
	private void populateList() {
		DefaultListModel listModel = new DefaultListModel();

		for (int i = 0; i < ccmdsList.size(); i++) {
			listModel.addElement(ccmdsList.elementAt(i));
		}

		// fill the list with the current commands
		list.setModel(listModel);
		textField.setText("");
		textField.requestFocus();
	}

	private CustomCommandsDialog(Frame frame, String title, String aLabel) {
		super(frame, title, true);
		JButton cancelButton = new JButton(DominoConsole.getRes().getString(
				"btnCancel"));
		JButton saveButton = new JButton(DominoConsole.getRes().getString(
				"btnSave"));
		JButton addButton = new JButton(DominoConsole.getRes().getString(
				"btnAdd"));
		JButton removeButton = new JButton(DominoConsole.getRes().getString(
				"btnRemove"));

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hiding ends the blocking show call; the vector is left unchanged.
				dialog.setVisible(false);
			}
		});

		// Copy the list contents back into the custom commands vector
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);

				DefaultListModel lst = (DefaultListModel) list.getModel();
				// Resizing first grows or shrinks the vector to match the list, so every
				// setElementAt index is in range; e.g. 5 stored commands and 3 listed leave
				// exactly those 3.
				ccmdsList.setSize(lst.getSize());
				for (int i = 0; i < lst.getSize(); i++) {
					ccmdsList.setElementAt(lst.getElementAt(i), i);
				}

			}
		});

		// Add the typed command to the list, keeping the list sorted
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//cannot add empty string to vector
				if(textField.getText() != "")  {
					
					int size;
					DefaultListModel listModel = (DefaultListModel) list
							.getModel();
	
					// The duplicate test uses equals, so it is case-sensitive: "load x" and "Load
					// x" can both be stored.
					String name = textField.getText();
	
					// If name is empty or duplicate command then dont add the
					// command
					if (name == null || name.length() == 0
							|| listModel.contains(name)) {
						textField.setText("");
						textField.requestFocus();
						return;
					}
	
					// Make all commands as vector
					Vector commands = new Vector(listModel.getSize() + 1);
	
					// The current entries plus the new one are copied out, sorted with the
					// collator and written back, so the list stays in collated order after each
					// add.
					Enumeration elements = listModel.elements();
					while (elements.hasMoreElements()) {
						commands.add((String) elements.nextElement());
					}
	
					// Add command to the vector
					commands.add(name);
	
					// sort the commands
					Collections.sort(commands, collate);
	
					// update the command list model
					listModel.removeAllElements();
					size = commands.size();
					for (int i = 0; i < size; i++) {
						listModel.addElement(commands.elementAt(i));
					}
	
					textField.setText("");
					textField.requestFocus();
	
					// make the newly added element visible
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Runs later on the event thread, after the list has handled the model
							// change, so scrolling to the new entry uses its final position.
							list.ensureIndexIsVisible(listModel.indexOf(name));
						}
					});
				}
			}
		});
		// Default button for the root pane is the add button
		getRootPane().setDefaultButton(addButton);

		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Indices come back ascending and each removal shifts later rows up by one, hence
				// indices[i] - i; e.g. selecting 1, 3 and 4 removes at 1, then 2, then 2.
				int[] indices = list.getSelectedIndices();

				DefaultListModel lst = (DefaultListModel) list.getModel();
				for (int i = 0; i < indices.length; i++) {
					lst.removeElementAt(indices[i] - i);
				}
			}
		});

		// Create help txt area
		String helpTxt = DominoConsole.getRes().getString("helpCustomCmdText");
		helpArea = new JTextArea(helpTxt) {
			// Keeps Tab from stopping on the read-only help text.
			public boolean isFocusTraversable() {
				return false;
			}
		};
		helpArea.setRows(4);
		helpArea.setBorder(BorderFactory.createLineBorder(Color.black));
		helpArea.setEditable(false);
		helpArea.setLineWrap(true);
		helpArea.setWrapStyleWord(true);
		JComponent scrollPane1 = new JScrollPane(helpArea);
		scrollPane1.setAlignmentX(Component.LEFT_ALIGNMENT);

		// create the textfield and all the labels
		textField = new JTextField();
		textField.setAlignmentX(Component.LEFT_ALIGNMENT);
		textField.setFont(FontDialog.getCurFont());
		textField.requestFocus();

		list = new JList();
		list.setVisibleRowCount(10);
		list.setFont(FontDialog.getCurFont());
		JComponent scrollPane2 = new JScrollPane(list);
		// A fixed 400x120 size for the list keeps the layout stable in a dialog that cannot be
		// resized.
		scrollPane2.setPreferredSize(new Dimension(400, 120));
		scrollPane2.setMinimumSize(new Dimension(400, 120));
		scrollPane2.setAlignmentX(Component.LEFT_ALIGNMENT);

		JLabel addLbl = new JLabel(aLabel);
		addLbl.setLabelFor(textField);

		JLabel listLbl = new JLabel(DominoConsole.getRes().getString(
				"labelCustomCmdList"));
		listLbl.setLabelFor(scrollPane2);

		// create the panel that will hold the buttons
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(saveButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(cancelButton);
		buttonPane.add(Box.createHorizontalGlue());

		// Create GridBagConstraint
		gbConstraints = new GridBagConstraints();
		GridBagLayout gbLayout = new GridBagLayout();

		// create a panel to add all the buttons that will be passed to the
		// dialog
		JPanel contentPane = new JPanel(gbLayout);
		contentPane.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

		// cols stays 0 and rows advances after the last component of each grid row, giving six
		// rows: add label, field with Add button, list label, list with Remove button, help text,
		// and the Save/Cancel bar.
		int cols = 0;
		int rows = 0;
		// add add label
		addComponent(contentPane, addLbl, gbLayout, cols, rows++, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0));
		// add text field
		addComponent(contentPane, textField, gbLayout, cols, rows, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 10));
		// add add button
		addComponent(contentPane, addButton, gbLayout, GridBagConstraints.RELATIVE,
				rows++, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0));
		// add list label
		addComponent(contentPane, listLbl, gbLayout, cols, rows++, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 0));
		// add scroll pane
		addComponent(contentPane, scrollPane2, gbLayout, cols, rows, 1, 1, 1.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 10));
		// add remove button
		addComponent(contentPane, removeButton, gbLayout, GridBagConstraints.RELATIVE,
				rows++, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0));
		// add help text area
		addComponent(contentPane, scrollPane1, gbLayout, cols, rows++, 0, 1,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(20, 0, 20, 0));
		// add buttonPane
		addComponent(contentPane, buttonPane, gbLayout, cols, rows, 0, 1, 1.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0));

		Container cPane = getContentPane();
		cPane.setLayout(new BorderLayout());
		cPane.add(contentPane, BorderLayout.CENTER);
		// Sizes the dialog to the preferred sizes of its laid-out components.
		pack();
	}

	/**
	 * Copies the given cell, span, anchor, fill and insets into the shared constraints, registers
	 * them for comp and adds comp to the pane; a span of REMAINDER (0) makes the component fill
	 * the rest of its row.
	 */
	private void addComponent(JPanel pane, Component comp,
			GridBagLayout gbLayout, int x, int y, int width, int height,
			double weightx, double weighty, int allign, int fill, Insets ins) {
		gbConstraints.gridx = x;
		gbConstraints.gridy = y;
		gbConstraints.gridwidth = width;
		gbConstraints.gridheight = height;
		gbConstraints.weightx = weightx;
		gbConstraints.weightx = weighty;
		gbConstraints.anchor = allign;
		gbConstraints.fill = fill;
		gbConstraints.insets = ins;

		gbLayout.setConstraints(comp, gbConstraints);
		pane.add(comp);
	}
}
