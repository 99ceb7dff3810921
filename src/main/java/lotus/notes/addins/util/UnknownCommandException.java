/*
 * Has no text; its type alone tells the caller the command was not known.
 */
package lotus.notes.addins.util;

/**
 * Thrown by an add-in's command handling for a console command it does not know.
 */
public class UnknownCommandException extends Exception
{
	public UnknownCommandException()
	{
	}
}
