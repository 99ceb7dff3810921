/*
 * A checked error whose only content is its message text.
 */
package lotus.notes.internal;

/* Thrown by InfoPaneBuilder.main for bad command-line arguments. */
class InfoPaneUsageException extends Exception
{
	InfoPaneUsageException(String s)
	{
		super(s);
	}
}
