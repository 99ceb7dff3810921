/*
 * A checked error that carries only a message, raised by InfoPaneVector.Insert for a duplicate
 * name.
 */
package lotus.notes.internal;

/* Thrown when an item cannot be put in the InfoPane tree. */
class InfoPaneException extends Exception
{
	InfoPaneException(String s)
	{
		super(s);
	}
}
