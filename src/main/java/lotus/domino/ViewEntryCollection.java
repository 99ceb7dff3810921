/*
 * Declares a cursor over view entries: a count, both ends, a step forward or back from the current
 * entry, and a jump by index, each able to throw NotesException.
 */
package lotus.domino;

/**
 * The entries of a view, as View.getAllEntries and getAllEntriesByKey give them.
 */
public interface ViewEntryCollection extends Base
{
    public int getCount() throws NotesException;
    public ViewEntry getFirstEntry() throws NotesException;
    public ViewEntry getLastEntry() throws NotesException;
    public ViewEntry getNextEntry() throws NotesException;
    public ViewEntry getPrevEntry() throws NotesException;
    public ViewEntry getNthEntry(int index) throws NotesException;
}
