/*
 * Wraps a native date/time handle. Adjust methods each fill one slot of NadjustTime and leave the
 * others 0, and text forms are read or written as numbered properties. Java Date and Calendar
 * values are split into calendar fields before native code sees them, with months shifted from
 * Java's zero base to one base. JavaDateOp goes the other way: it has NgetTime fill a TimeInfo and
 * rebuilds a Date from the fields that are present. Most methods take this object's lock and call
 * CheckObject first.
 */
package lotus.domino.local;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/** The "time/date" class.
This is the class for all time/date activity.
*/

public class DateTime extends lotus.domino.local.NotesBase 
								    implements lotus.domino.DateTime
{

	// Native Methods


	private native void NadjustTime(boolean force, int year, int month, int day,
									int hour, int minute, int second);
	private native void NconvertToZone(int zone, boolean dst);
	private native void NsetAnyDate();
	private native void NsetAnyTime();
	private native int NtimeDifference(DateTime dt);
	private native double NtimeDifferenceDbl(DateTime dt);
	private native void NsetLocalTime(int hour, int miniute,
									int second, int hundred);
	private native void NsetLocalDate(int year, int month,
									int day, boolean force);
	private native void NsetNow();
	private native void NsetDateFromJava(int year, int month, int day,
									int hour, int minute, int second);
	private native void NsetZoneDateFromJava(int year, int month, int day,
									int hour, int minute, int second,
									int gmt_offset, boolean dst_used);
	private native void NgetTime(TimeInfo time);

	// constants for returning date/time from NgetTime
	
	private final static int TIMEINFO_JAVA = 1;
	/**
	 * Selects, through the TimeInfo passed to NgetTime, which form of the time is returned:
	 * toJavaDate uses TIMEINFO_JAVA and fromJavaDate uses TIMEINFO_NOTES.
	 */
	private final static int TIMEINFO_NOTES = 2;

	DateTime(int hnotesobj, Object parent) throws NotesException
	{
		super(hnotesobj, 8, parent);
	}
	
	DateTime(lotus.domino.local.Session parent, int hnotesobj)
				throws lotus.domino.NotesException
	{
		super(hnotesobj, 8, parent);
	}

	// Methods


    public void adjustHour(int number) throws lotus.domino.NotesException
	   	{	adjustHour(number, false); }

    /**
     * The one-argument overloads all pass forceAdjust as false; only the two-argument forms let
     * the caller force the adjustment.
     */
    public void adjustHour(int number, boolean forceAdjust) throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();

			NadjustTime(forceAdjust, 0, 0, 0, number, 0, 0);
		}
	}

    public void adjustMinute(int number) throws lotus.domino.NotesException
	   	{	adjustMinute(number, false); }

    public void adjustMinute(int number, boolean forceAdjust) throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();

			NadjustTime(forceAdjust, 0, 0, 0, 0, number, 0);
		}
	}

    public void adjustSecond(int number) throws lotus.domino.NotesException
	   	{	adjustSecond(number, false); }

    public void adjustSecond(int number, boolean forceAdjust) throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();

			NadjustTime(forceAdjust, 0, 0, 0, 0, 0, number);
		}
	}

    public void adjustDay(int number) throws lotus.domino.NotesException
	{
		adjustDay(number, false);
	}

    public void adjustDay(int number, boolean forceAdjust) throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();

			// For example, adjustDay(-2) calls NadjustTime(false, 0, 0, -2, 0, 0, 0), changing
			// only the day slot.
			NadjustTime(forceAdjust, 0, 0, number, 0, 0, 0);
		}
	}

    public void adjustMonth(int number) throws lotus.domino.NotesException
	   	{	adjustMonth(number, false); }

    public void adjustMonth(int number, boolean forceAdjust) throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();

			NadjustTime(forceAdjust, 0, number, 0, 0, 0, 0);
		}
	}

    public void adjustYear(int number) throws lotus.domino.NotesException
	   	{	adjustYear(number, false); }

    public void adjustYear(int number, boolean forceAdjust) throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();

			NadjustTime(forceAdjust, number, 0, 0, 0, 0, 0);
		}
	}

   
    public void convertToZone(int zone, boolean dst) throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			NconvertToZone(zone,dst);
		}
	}

    public void setAnyDate() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();			
			NsetAnyDate();
		}
	}

    public void setAnyTime() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();			
			NsetAnyTime();
		}
	}


    public void setNow() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();			
			NsetNow();
		}
	}

    public int timeDifference(lotus.domino.DateTime dt) throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();			
			// A DateTime from another implementation fails this cast with ClassCastException.
			return NtimeDifference((DateTime)dt);
		}
	}

    public double timeDifferenceDouble(lotus.domino.DateTime dt) throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();			
			return NtimeDifferenceDbl((DateTime)dt);
		}
	}


    public void setLocalDate(int year, int month, int day) throws lotus.domino.NotesException
	{
		// Delegates with force false.
		setLocalDate(year, month, day, false);
	}

    public void setLocalDate(int year, int month, int day, boolean force) throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();

			NsetLocalDate(year, month, day, force);
		}
	}

   
    public void setLocalTime(Date date) throws lotus.domino.NotesException
	{
		// A null Date is rejected with 4045 before any Calendar work or locking.
		if (date == null)
			throw new NotesException(4045, JavaString.getString("invalid_date"));

		// The Calendar uses the JVM default zone, so the fields below are wall-clock values in
		// that zone, and no zone or DST information is passed on.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		synchronized (this) {
			CheckObject();

			int year = cal.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so a March date reads as 2 and is sent as 3.
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			int second = cal.get(Calendar.SECOND);
			NsetDateFromJava(year, month, day, hour, minute, second);
		}
	}

    public void setLocalTime(Calendar cal) throws lotus.domino.NotesException
	{
		if (cal == null)
			throw new NotesException(4045, JavaString.getString("invalid_date"));

		synchronized (this) {
			CheckObject();

			TimeZone tz = cal.getTimeZone();
			boolean dst = false;
			// ZONE_OFFSET is the raw offset without daylight saving; dst is computed separately
			// and stays false for zones that never use daylight time.
			int offset = cal.get(Calendar.ZONE_OFFSET);
			if (tz.useDaylightTime())
				dst = tz.inDaylightTime(cal.getTime());

			// Calendar.DATE is the same field as DAY_OF_MONTH; the month again gets +1 for the
			// native one-based month.
			NsetZoneDateFromJava(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), offset, dst);
		}
	}

    public void setLocalTime(int hour, int minute, int second, int hundred) throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();

			NsetLocalTime(hour, minute, second, hundred);
		}
	}

    public java.lang.String getGMTTime() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			return PropGetString(1261);
		}
	}

    public boolean isDST() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			return PropGetBool(1265);
		}
	}

    public java.lang.String getLocalTime() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			return PropGetString(1260);
		}
	}

    public String toString()
	{
		try {
			return getLocalTime();
		} catch (Exception e) {}
		return null;
	}

     public void setLocalTime(java.lang.String newLocalTime)
								throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			// Both null and the empty string are rejected with 4045 before anything is written.
			if (newLocalTime == null || newLocalTime.length() == 0)
				throw new NotesException(4045, JavaString.getString("invalid_date"));
			PropSetString(1260, newLocalTime);
		}
	}

    public int getTimeZone() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			return PropGetInt(1264);
		}
	}
    public java.lang.String getZoneTime() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			return PropGetString(1278);
		}
	}

    public java.lang.String getDateOnly() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			return PropGetString(1279);
		}
	}

    public java.lang.String getTimeOnly() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			return PropGetString(1900);
		}
	}

    public lotus.domino.Session getParent() throws lotus.domino.NotesException
	{
		return session;
	}

	public Date toJavaDate() throws lotus.domino.NotesException
	{
		// Passes hour 0 and dst false, which TimeInfo receives alongside the TIMEINFO_JAVA
		// selector.
		return JavaDateOp(TIMEINFO_JAVA, 0, false);
	}

	public Date fromJavaDate(int hour, boolean dst) throws lotus.domino.NotesException
	{
		return JavaDateOp(TIMEINFO_NOTES, hour, dst);
	}
	/**
	 * Starts from a Calendar set to the current instant and overwrites only the fields that
	 * NgetTime reported. A negative year means the date part is absent, and a negative hour means
	 * the time part is absent. When both are negative, the method throws 4045.
	 */
	public Date JavaDateOp(int what, int hour, boolean dst) throws lotus.domino.NotesException
	{
		Calendar cal = Calendar.getInstance();
		TimeInfo ti = new TimeInfo(what, hour, dst);

		NgetTime(ti);

		// months are zero based in Java, one based in Notes
		// sometimes month/date is not set in Notes dates

		if (ti.year < 0 && ti.hour < 0)
			throw new NotesException(4045, JavaString.getString("invalid_date"));

		// With the date part absent, for example year -1 and hour 14, the Calendar keeps today's
		// date and only its time fields are set.
		if (ti.year >= 0) {
			cal.set(Calendar.YEAR, ti.year);
			// Converts back from one-based to zero-based, so ti.month 3 becomes Calendar.MONTH 2.
			cal.set(Calendar.MONTH, ti.month - 1);
			cal.set(Calendar.DATE, ti.day);
		}

		if (ti.hour >= 0) {
			cal.set(Calendar.HOUR_OF_DAY, ti.hour);
			cal.set(Calendar.MINUTE, ti.minute);
			cal.set(Calendar.SECOND, ti.second);
			// Milliseconds are cleared only when a time is present; a date-only value keeps the
			// current instant's time and milliseconds.
			cal.set(Calendar.MILLISECOND, 0);
		}

		return cal.getTime();
	}
}
