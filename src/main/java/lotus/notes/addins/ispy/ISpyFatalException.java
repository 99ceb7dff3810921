package lotus.notes.addins.ispy;

/**
 * An error that keeps ISpy from starting; its message is logged.
 */
public class ISpyFatalException extends Exception
{
	public ISpyFatalException(String msg)
	{
		super(msg);
	}
}
