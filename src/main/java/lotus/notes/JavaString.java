/*
 * Loads the JavaStrings bundle once, when the class is initialized, and formats its texts with
 * MessageFormat.
 */
package lotus.notes;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Looks up the messages of this package by key in the JavaStrings resource bundle. A key that is
 * not in the bundle throws MissingResourceException.
 */
public class JavaString {

	private static final ResourceBundle m_bundle = ResourceBundle.getBundle("lotus.notes.JavaStrings");

	public static String getString(String key) {
		return m_bundle.getString(key);
	}

	// The message takes its argument in place of {0}.
	public static String getFormattedString(String key, Object arg) {
		// For example, a text "{0} not found" with the argument "X" gives "X not found"; single
		// quotes in the text follow MessageFormat quoting.
		return MessageFormat.format(getString(key), new Object[] { arg });
	}

	// The message takes its arguments in place of {0} and {1}.
	public static String getFormattedString(String key, Object arg1, Object arg2) {
		return MessageFormat.format(getString(key), new Object[] { arg1, arg2 });
	}
}
