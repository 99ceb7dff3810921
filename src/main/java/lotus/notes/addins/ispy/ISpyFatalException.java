/*
 * A checked exception that carries nothing but its message text.
 */
package lotus.notes.addins.ispy;

/**
 * An error that stops ISpy while it starts; its message is logged.
 */
public class ISpyFatalException
	extends Exception
{
	public ISpyFatalException(String msg)
	{
		super(msg);
	}
}
