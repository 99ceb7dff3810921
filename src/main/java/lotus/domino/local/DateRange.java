/*
 * Wraps a native date-range handle whose start, end and text are stored as numbered properties.
 * Getters return DateTime wrappers built from the stored handles through session.FindOrCreate.
 * Setters take this object's lock, call CheckObject and reject a null DateTime.
 */
package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/**
 * The <code>DateRange</code> class represents a date range between two dates.
 * <p>
 * DateRange objects are composed of two dates and can also contain a text
 * description that describes the date range.  
 */

public class DateRange extends lotus.domino.local.NotesBase 
	implements lotus.domino.DateRange
{

	/* Constructor */
	DateRange() throws lotus.domino.NotesException
	{
	}
	
	/**
	 * The base class is constructed before the null check, so a null parent raises exception 4404
	 * only after that construction.
	 */
	DateRange(lotus.domino.local.Session parent, int hnotesobj)
				throws lotus.domino.NotesException
	{
		super(hnotesobj, 22, parent);
		if (parent == null){
			throw new NotesException(4404, JavaString.getString(
									 		"missing_session_object"));
		}
	}

	DateRange(lotus.domino.local.Session parent, int hnotesobj,
	   			DateTime start, DateTime end)
								throws lotus.domino.NotesException
	{
		super(hnotesobj, 22, parent);
		if (parent == null){
			throw new NotesException(4404, JavaString.getString(
									 		"missing_session_object"));
		}
		// Start is set before end, each through the public setter, so a null start throws 4449
		// before the end is looked at.
		setStartDateTime(start);
		setEndDateTime(end);
	}

	// Methods


	public lotus.domino.DateTime getStartDateTime() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			// Each call reads the property again and maps the handle through FindOrCreate; nothing
			// is cached in this class.
			return (DateTime) session.FindOrCreate(PropGetAdt(1690));
		}
	}

	public void setStartDateTime(lotus.domino.DateTime dt) throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			// The null check happens inside the lock, after CheckObject, so an invalid object
			// reports that first.
			if (dt == null)
				throw new NotesException(4449, JavaString.getString(
								 	"missing_datetime_object"));
			
			PropSetDate(1690, (DateTime)dt);
		}
	}

    public lotus.domino.DateTime getEndDateTime() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			return (DateTime) session.FindOrCreate(PropGetAdt(1691));
		}
	}

    public void setEndDateTime(lotus.domino.DateTime dt) throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			if (dt == null)
				throw new NotesException(4449, JavaString.getString(
								 	"missing_datetime_object"));
			
			PropSetDate(1691, (DateTime)dt);
		}
	}

    public java.lang.String getText() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			return PropGetString(1692);
		}
	}


    /**
     * Falls back to null if getText throws, so toString never raises an exception.
     */
    public String toString()
	{
		try {
			return getText();
		} catch (Exception e) {}
		return null;
	}

    public void setText(java.lang.String txt) throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			PropSetString(1692, txt);
		}
	}

    /**
     * Returns the stored session without locking or calling CheckObject.
     */
    public lotus.domino.Session getParent() throws lotus.domino.NotesException
	{
		return session;
	}
}
