/*
 * Declares a cursor that steps forward and back with getNext and getPrev and moves between levels
 * with getChild and getParent, each step able to throw NotesException.
 */
package lotus.domino;

/**
 * Walks the entries of a view, across and down its hierarchy, as View.createViewNav gives it.
 */
public interface ViewNavigator extends Base
{
    public int getCount() throws NotesException;
    public ViewEntry getFirst() throws NotesException;
    public ViewEntry getLast() throws NotesException;
    public ViewEntry getNext() throws NotesException;
    public ViewEntry getPrev() throws NotesException;
    public ViewEntry getChild() throws NotesException;
    public ViewEntry getParent() throws NotesException;
}
