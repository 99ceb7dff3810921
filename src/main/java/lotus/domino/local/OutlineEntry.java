package lotus.domino.local;

import lotus.domino.NotesException;

/**
 * One entry of an Outline.
 */
public class OutlineEntry extends NotesBase implements lotus.domino.OutlineEntry
{
    OutlineEntry(Session session, int rawid)
        throws NotesException
    {
        super(rawid, 48, session);
    }

    public String getLabel() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetString(2290);
        }
    }
}
