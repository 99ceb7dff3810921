/*
 * Swaps JTextField's document for a NumberDocument that checks each insert, so typed keys and
 * pastes are filtered in one place.
 */
package lotus.domino.console;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes digits only. Typing or pasting anything else beeps and changes
 * nothing, so the text always parses as a number unless it is empty.
 */
public class JNumberField extends JTextField
{
    public JNumberField(int columns)
    {
        super(columns);
    }

    protected Document createDefaultModel()
    {
        // JTextField calls this while it is being built to make its model, so every JNumberField
        // starts with a NumberDocument.
        return new NumberDocument();
    }

    static class NumberDocument extends PlainDocument
    {
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
        {
            if (str == null)
                return;
            for (int i = 0; i < str.length(); i++) {
                // One non-digit rejects the whole insert, so pasting "12a" adds nothing at all,
                // not "12".
                if (!Character.isDigit(str.charAt(i))) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
            super.insertString(offs, str, a);
        }
    }
}
