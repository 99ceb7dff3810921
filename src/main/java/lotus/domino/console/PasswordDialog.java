package lotus.domino.console;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

// A Hashtable with entries representing JDialog objects and associated with
// specific threads.  The key used is (integer) Thread.currentThread().hashCode().
//
public class PasswordDialog {

    /**
     * Holds at most one dialog per thread, keyed by Integer of that thread's hash code; a second
     * dialog shown from the same thread replaces the earlier entry.
     */
    static Hashtable dialogTbl = new Hashtable(10);

    // Escape key response special character
    public static char ESC_KEY = 27;

    /**
     * Display a modal password dialog.
     * @param parent The parent component for the dialog.
     * @param prompt The prompt displayed above the password input.
     * @param title The title of the dialog.
     * @return The string entered, a single space for an empty input, or the
     *     character value of ESC_KEY when the dialog is cancelled.
     */
    public static String showPasswordDialog(Component parent, String prompt, String title) {

        JPasswordField pwd = new JPasswordField();

        String inputString = " ";

        if (showMessageDialog(parent, createPassPanel(prompt, pwd), title, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            inputString = String.copyValueOf(pwd.getPassword());

            // An empty entry is returned as a single space, so callers can tell "OK with nothing
            // typed" apart from a cancel.
            if (inputString.equalsIgnoreCase("")) {
                inputString = " ";
            }
        } else {
            // Cancel, or closing the window, yields a one-character string holding ESC_KEY (27).
            inputString = new StringBuffer().append(ESC_KEY).toString();
        }

        return inputString;
    }

    /**
     * Display a modal input dialog.
     * @param parent The parent component for the dialog. 
     * @param prompt The prompt displayed above the input.
     * @param title The title of the dialog.
     * @param initialVal The initially selected choice or initial text.
     * @param choices The choices offered in a combo box, or null for a text field.
     * @return The text entered or the choice selected, or null when the dialog is cancelled.
     */
    public static Object showInputDialog(Component parent, String prompt, String title, Object initialVal, Object choices[]) {

        Object retVal = null;
        JComponent field;

        if (choices != null) {
            field = new JComboBox(choices);
            ((JComboBox) field).setSelectedItem(initialVal == null ? choices[0] : initialVal);
        } else {
            field = new JTextField(30);
            // A non-String initial value is ignored when a text field is used.
            if (initialVal != null && initialVal instanceof String)
                ((JTextField) field).setText((String) initialVal);
        }

        if (showMessageDialog(parent, createPassPanel(prompt, field), title, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            if (choices == null) {
                retVal = ((JTextField) field).getText();
            } else {
                retVal = ((JComboBox) field).getSelectedItem();
            }
        }
        return retVal;
    }

    /**
     * Closes (dismisses) an open dialog.
     * Every time a dialog is shown, an entry is put in the internal hashtable dialogTbl.
     * The key used to lookup a dialog (JDialog) is the thread hashcode.
     * This method will close the dialog associated with the key passed in.
     * @param key The thread id key associated with a dialog in the dialogTbl.
     */
    public static void closePasswordDialog(int key) {
        // The entry is removed even if the dialog is already hidden; an unknown key gives null and
        // nothing happens.
        JDialog dialog = (JDialog) PasswordDialog.dialogTbl.remove(new Integer(key));

        if (dialog == null || !dialog.isVisible()) {
            return;
        }

        dialog.setVisible(false);
    }

    /** Creates the JPanel that is used by JOptionPane. The panel contains the promptString. */
    public static Component createPassPanel(String promptString, JComponent field) {

        // Two rows: the prompt label on top, the input field below; false turns off double
        // buffering.
        JPanel p = new JPanel(new GridLayout(2, 1), false);

        // Ensure the dialog box uses the current font setting
        field.setFont(FontDialog.getCurFont());

        p.add(new MultilineLabel(promptString, FontDialog.getCurFont()));
        p.add(field);

        return p;
    }

    /**
     * Shows a modal JOptionPane with localized button labels and returns a result code. Codes:
     * OK_CANCEL gives Ok 0 and Cancel 2; YES_NO gives Yes 0 and No 2; closing gives CLOSED_OPTION
     * (-1). Any other option type keeps the pane's own buttons.
     */
    public static int showMessageDialog(Component parentComponent, final Object message, String title, int messageType, int optionType) {

        String[] options = null;
        if (optionType == JOptionPane.YES_NO_OPTION) {
            options = new String[2];
            options[0] = DominoConsole.getRes().getString("btnYes");
            options[1] = DominoConsole.getRes().getString("btnNo");
        }
        // This is a separate if, not else-if, so a YES_NO array from above is kept because no
        // branch below matches.
        if (optionType == JOptionPane.YES_NO_CANCEL_OPTION) {
            options = new String[3];
            options[0] = DominoConsole.getRes().getString("btnYes");
            options[1] = DominoConsole.getRes().getString("btnNo");
            options[2] = DominoConsole.getRes().getString("btnCancel");
        } else if (optionType == JOptionPane.OK_CANCEL_OPTION) {
            options = new String[2];
            options[0] = DominoConsole.getRes().getString("btnOk");
            options[1] = DominoConsole.getRes().getString("btnCancel");
        } else if (optionType == JOptionPane.DEFAULT_OPTION) {
            options = new String[1];
            options[0] = DominoConsole.getRes().getString("btnOk");
        }

        String initialValue = null;
        if (options != null)
            initialValue = options[0];

        // The first label is the initial value, so Enter selects it.
        final JOptionPane pane = new JOptionPane(message, messageType, optionType, null, options, initialValue);
        pane.setInitialValue(initialValue);

        final JDialog dialog = pane.createDialog(parentComponent, title);
        dialog.setModal(true);
        // Gives focus to the initial button.
        pane.selectInitialValue();

        // Registered before showing because show() blocks until dismissal, and
        // closePasswordDialog() must find the dialog while it is up. Off the event thread, the key
        // is the caller's thread, not the event thread.
        dialogTbl.put(new Integer(Thread.currentThread().hashCode()), dialog);
        dialog.setResizable(false);

        // A modal show() blocks. Off the event thread, invokeAndWait makes the caller wait too. An
        // exception there is only printed, and the pane value read below is then likely null.
        if (SwingUtilities.isEventDispatchThread()) {
            dialog.show();
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        dialog.show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Ends any pending input-method composition left in the dialog after it closes.
        if (dialog.getInputContext() != null) {
            dialog.getInputContext().endComposition();
        }

        // Drops this thread's table entry; harmless if it was already removed by an outside close.
        closePasswordDialog(Thread.currentThread().hashCode());

        // Null means the window was closed without choosing a button.
        Object value = pane.getValue();
        if (value == null)
            return JOptionPane.CLOSED_OPTION;

        // Panes without custom labels report an Integer code directly.
        if (value instanceof Integer)
            return ((Integer) value).intValue();
        else {
            if (options == null) {
                if (value instanceof Integer)
                    return ((Integer) value).intValue();
                return JOptionPane.CLOSED_OPTION;
            }

            // Map the selected option to its result code; the second option of a
            // two-button dialog is reported one index higher
            int counter = 0;
            int maxCounter = options.length;
            for (counter = 0; counter < maxCounter; counter++) {
                if (options[counter].equals(value)) {
                    if (counter == 1 && (optionType == JOptionPane.YES_NO_OPTION || optionType == JOptionPane.OK_CANCEL_OPTION))
                        return counter + 1;
                    else
                        return counter;
                }
            }
        }

        // A value matching no label counts as closed.
        return JOptionPane.CLOSED_OPTION;
    }
}
