/*
 * getNext takes the current entry as its argument. Iteration therefore starts at getFirst and
 * feeds each result back into getNext.
 */
package lotus.domino;

/**
 * A database outline, as Database.getOutline and createOutline give it.
 */
public interface Outline extends Base
{
    public String getName() throws NotesException;
    public void save() throws NotesException;
    public OutlineEntry getFirst() throws NotesException;
    public OutlineEntry getNext(OutlineEntry entry) throws NotesException;
}
