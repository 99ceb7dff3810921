/*
 * Declares a range as a start and an end DateTime, each readable and settable, plus a text form
 * that can also be set. Its parent is a Session.
 */
package lotus.domino;

/**
 * A range between two dates.
 */
public interface DateRange extends Base
{
    public DateTime getStartDateTime() throws NotesException;
    public void setStartDateTime(DateTime dt) throws NotesException;
    public DateTime getEndDateTime() throws NotesException;
    public void setEndDateTime(DateTime dt) throws NotesException;
    public String getText() throws NotesException;
    public void setText(String txt) throws NotesException;
    public Session getParent() throws NotesException;
}
