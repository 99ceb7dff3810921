/*
 * Exposes a tab stop's position and type as ints, along with a clear method that takes no
 * arguments.
 */
package lotus.domino;

/**
 * A tab stop of a rich text paragraph style.
 */
public interface RichTextTab extends Base
{
    public void clear() throws NotesException;
    public int getPosition() throws NotesException;
    public int getType() throws NotesException;
}
