package lotus.domino.local;

import lotus.domino.NotesException;

/**
 * The entries of a view that View.getAllEntries or getAllEntriesByKey selected.
 */
public class ViewEntryCollection extends NotesBase implements lotus.domino.ViewEntryCollection
{
    /**
     * Moves pos from where it stands as nav (a CollectionPos code) says, index being read for NTH
     * only, and returns the handle of the entry found there, or 0 when there is none.
     */
    private native int NgetEntry(int nav, int index, CollectionPos pos);

    /**
     * Position of the current entry. A new collection stands before its first entry, so
     * getNextEntry first gives the first one. Every getter that finds an entry moves it there,
     * and a null result leaves it where it was.
     */
    private transient CollectionPos curPos = new CollectionPos();

    ViewEntryCollection(Session session, int rawid)
        throws NotesException
    {
        super(rawid, 28, session);
    }

    /**
     * Shared body of the entry getters. The native call moves a copy of the current position,
     * which is handed to FindOrCreate with the handle.
     */
    private lotus.domino.ViewEntry iGetEntry(int nav, int index)
        throws NotesException
    {
        synchronized(this){
            CheckObject();
            CollectionPos pos = new CollectionPos();
            pos.copyPos(curPos);
            int hEntry = NgetEntry(nav, index, pos);
            if (hEntry == 0)
                return null;
            curPos = pos;
            return (ViewEntry) session.FindOrCreate(hEntry, pos);
        }
    }

    public lotus.domino.ViewEntry getFirstEntry() throws NotesException
    {
        return iGetEntry(CollectionPos.FIRST, 0);
    }

    public lotus.domino.ViewEntry getLastEntry() throws NotesException
    {
        return iGetEntry(CollectionPos.LAST, 0);
    }

    public lotus.domino.ViewEntry getNextEntry() throws NotesException
    {
        return iGetEntry(CollectionPos.NEXT, 0);
    }

    public lotus.domino.ViewEntry getPrevEntry() throws NotesException
    {
        return iGetEntry(CollectionPos.PREV, 0);
    }

    public lotus.domino.ViewEntry getNthEntry(int index) throws NotesException
    {
        // The index goes to the native call as given, with no range check here.
        return iGetEntry(CollectionPos.NTH, index);
    }

    public int getCount() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetInt(2230);
        }
    }
}
