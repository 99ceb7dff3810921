/*
 * Builds its message from the list's name, so the name "queue" gives "The queue is empty".
 */
package lotus.domino.console;

/**
 * Thrown by ListDS when an element is removed from an empty list. Unchecked, so callers need not
 * declare it.
 */
public class EmptyListException extends RuntimeException
{
	public EmptyListException( String name ){
		super( "The " + name + " is empty" );
	}
}
