/*
 * Delegates lookups and formatting to one InternationalResources instance for the add-in's bundle,
 * and quotes text for use in formulas.
 */
package lotus.notes.addins.changeman;

import lotus.notes.addins.InternationalResources;

/**
 * The texts of the add-in, from the bundle lotus/notes/addins/changeman/ChangeManResources.
 */
public class ChangeManResources {

	private static final InternationalResources s_Resources =
		new InternationalResources("lotus/notes/addins/changeman/ChangeManResources");

	public static String getString(String key) {
		return s_Resources.getString(key);
	}

	public static String getFormattedString(String key, Object insert) {
		return s_Resources.getFormattedString(key, insert);
	}

	public static String getFormattedString(String key, Object insert1, Object insert2) {
		return s_Resources.getFormattedString(key, insert1, insert2);
	}

	/**
	 * @return the text as a text literal of a formula: in double quotes, with backslashes and
	 *         double quotes escaped; "" for null.
	 */
	public static String Quote(String text) {
		if (text == null)
			return "\"\"";
		StringBuffer quoted = new StringBuffer("\"");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Each backslash or double quote gets a backslash before it, so a\b"c becomes
			// "a\\b\"c" once the surrounding quotes are added.
			if (c == '\\' || c == '"')
				quoted.append('\\');
			quoted.append(c);
		}
		return quoted.append('"').toString();
	}
}
