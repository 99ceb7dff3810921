/*
 * Gives the framework static access to one shared message bundle by key, with one to three
 * arguments filled into the formatted forms.
 */
package lotus.notes.addins.util;

import lotus.notes.addins.InternationalResources;

/**
 * The messages of the add-in framework, from the bundle EasyAddinResources beside this class.
 */
public class EasyAddinResources
{
	/**
	 * Loaded when the class is first used and shared by every caller.
	 */
	private static final InternationalResources s_resStrings = new InternationalResources("lotus/notes/addins/util/EasyAddinResources");

	public static String getString(String key)
	{
		return s_resStrings.getString(key);
	}

	public static String getFormattedString(String key, Object arg1)
	{
		return s_resStrings.getFormattedString(key, arg1);
	}

	public static String getFormattedString(String key, Object arg1, Object arg2)
	{
		return s_resStrings.getFormattedString(key, arg1, arg2);
	}

	public static String getFormattedString(String key, Object arg1, Object arg2, Object arg3)
	{
		return s_resStrings.getFormattedString(key, arg1, arg2, arg3);
	}
}
