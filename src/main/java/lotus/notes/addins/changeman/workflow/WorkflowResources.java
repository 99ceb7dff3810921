/*
 * A static front to one shared InternationalResources bundle: each method forwards its key and
 * inserts unchanged, so every workflow text lookup goes through the same instance.
 */
package lotus.notes.addins.changeman.workflow;

import lotus.notes.addins.InternationalResources;

/**
 * The texts of the workflow functions, from the bundle
 * lotus/notes/addins/changeman/workflow/WorkflowResources.
 */
public class WorkflowResources {

	/**
	 * Created once when the class is loaded and shared by all callers.
	 */
	private static final InternationalResources s_Resources =
		new InternationalResources("lotus/notes/addins/changeman/workflow/WorkflowResources");

	public static String getString(String key) {
		return s_Resources.getString(key);
	}

	/**
	 * Inserts are passed on in the order given; the overloads differ only in how many inserts
	 * there are.
	 */
	public static String getFormattedString(String key, Object insert) {
		return s_Resources.getFormattedString(key, insert);
	}

	public static String getFormattedString(String key, Object insert1, Object insert2) {
		return s_Resources.getFormattedString(key, insert1, insert2);
	}

	public static String getFormattedString(String key, Object insert1, Object insert2, Object insert3) {
		return s_Resources.getFormattedString(key, insert1, insert2, insert3);
	}
}
