package lotus.domino.local;

import lotus.domino.NotesException;

/**
 * A database outline from Database.getOutline or createOutline.
 */
public class Outline extends NotesBase implements lotus.domino.Outline
{
    private native void Nsave();
    private native int  NgetFirst();
    private native int  NgetNext(OutlineEntry entry);

    Outline(Session session, int rawid)
        throws NotesException
    {
        super(rawid, 49, session);
    }

    public String getName() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetString(2270);
        }
    }

    public void save() throws NotesException
    {
        synchronized(this){
            CheckObject();
            Nsave();
        }
    }

    public lotus.domino.OutlineEntry getFirst() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return (OutlineEntry) session.FindOrCreate(NgetFirst());
        }
    }

    public lotus.domino.OutlineEntry getNext(lotus.domino.OutlineEntry entry)
        throws NotesException
    {
        synchronized(this){
            CheckObject();
            ((NotesBase)entry).CheckObject();
            return (OutlineEntry) session.FindOrCreate(NgetNext((OutlineEntry) entry));
        }
    }
}
