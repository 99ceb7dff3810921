/*
 * Formats a message from the DominoStrings bundle by key and passes it to the native error log or
 * to standard output; the trace calls print only when the given level bit is set in the mask.
 */
package lotus.domino.servlet;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Logging of the servlet engine. Errors go to the web server's error log; trace messages go to
 * standard output when their level is in the trace mask, the system property
 * lotus.domino.servlet.trace (256: the class loader's reload decisions, 512: its class loading and
 * the reload decision for one class, 2048: request body sizes; 0 by default).
 */
public class Domino {

	private static final ResourceBundle c_messages = ResourceBundle.getBundle("lotus.domino.servlet.DominoStrings");

	/**
	 * Read once when the class loads, so a later change to the property has no effect; a mask of
	 * 768, for example, turns on both level 256 and level 512.
	 */
	private static int c_traceMask = Integer.getInteger("lotus.domino.servlet.trace", 0).intValue();

	public static void logError(String key, String arg)
	{
		NativeStub.log_error(MessageFormat.format(c_messages.getString(key), new Object[] { arg }));
	}

	public static void trace(String key, Object arg, int level)
	{
		if ((c_traceMask & level) != 0)
			System.out.println(MessageFormat.format(c_messages.getString(key), new Object[] { arg }));
	}

	public static void trace(String key, String arg1, String arg2, int level)
	{
		if ((c_traceMask & level) != 0)
			System.out.println(MessageFormat.format(c_messages.getString(key), new Object[] { arg1, arg2 }));
	}

	// A stack trace is written at any trace level.
	public static void trace(Throwable t)
	{
		if (c_traceMask != 0)
			t.printStackTrace(System.out);
	}
}
