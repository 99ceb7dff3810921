package lotus.domino.local;

import lotus.domino.NotesException;

/**
 * Walks the entries of a view from View.createViewNav*, across and down its categories.
 */
public class ViewNavigator extends NotesBase implements lotus.domino.ViewNavigator
{
    /**
     * Moves pos from where it stands as nav (a CollectionPos code) says and returns the handle of
     * the entry found there, or 0 when there is none.
     */
    private native int NgetEntry(int nav, CollectionPos pos);

    /**
     * Position of the current entry. A new navigator stands before its first entry, so getNext
     * first gives the first one. Every getter that finds an entry moves it there, and a null
     * result leaves it where it was.
     */
    private transient CollectionPos curPos = new CollectionPos();

    ViewNavigator(Session session, int rawid)
        throws NotesException
    {
        super(rawid, 44, session);
    }

    /**
     * Shared body of the entry getters. The native call moves a copy of the current position,
     * which is handed to FindOrCreate with the handle.
     */
    private lotus.domino.ViewEntry iGetEntry(int nav)
        throws NotesException
    {
        synchronized(this){
            CheckObject();
            CollectionPos pos = new CollectionPos();
            pos.copyPos(curPos);
            int hEntry = NgetEntry(nav, pos);
            if (hEntry == 0)
                return null;
            curPos = pos;
            return (ViewEntry) session.FindOrCreate(hEntry, pos);
        }
    }

    public lotus.domino.ViewEntry getFirst() throws NotesException
    {
        return iGetEntry(CollectionPos.FIRST);
    }

    public lotus.domino.ViewEntry getLast() throws NotesException
    {
        return iGetEntry(CollectionPos.LAST);
    }

    public lotus.domino.ViewEntry getNext() throws NotesException
    {
        return iGetEntry(CollectionPos.NEXT);
    }

    public lotus.domino.ViewEntry getPrev() throws NotesException
    {
        return iGetEntry(CollectionPos.PREV);
    }

    /**
     * The first child of the current entry.
     */
    public lotus.domino.ViewEntry getChild() throws NotesException
    {
        return iGetEntry(CollectionPos.CHILD);
    }

    /**
     * The entry the current entry sits under.
     */
    public lotus.domino.ViewEntry getParent() throws NotesException
    {
        return iGetEntry(CollectionPos.PARENT);
    }

    public int getCount() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetInt(2250);
        }
    }
}
