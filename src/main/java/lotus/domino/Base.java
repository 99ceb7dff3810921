/*
 * Declares recycle, the one operation that every back-end interface here inherits.
 */
package lotus.domino;

/**
 * The common root of the back-end objects.
 */
public interface Base
{
    public void recycle() throws NotesException;
}
