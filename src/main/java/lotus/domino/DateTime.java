/*
 * Declares a date-time value that can be shifted unit by unit, moved to another zone, set to now
 * or to any date or time, and set from a Date, Calendar, String or int fields. It can be measured
 * against another DateTime and converted back to a java.util.Date.
 */
package lotus.domino;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and time, either of which may be missing.
 */
public interface DateTime extends Base
{
    /**
     * Each unit from seconds to years has an adjust method with and without a boolean forceAdjust;
     * the one-argument form leaves the flag out.
     */
    public void adjustHour(int number) throws NotesException;
    public void adjustHour(int number, boolean forceAdjust) throws NotesException;
    public void adjustMinute(int number) throws NotesException;
    public void adjustMinute(int number, boolean forceAdjust) throws NotesException;
    public void adjustSecond(int number) throws NotesException;
    public void adjustSecond(int number, boolean forceAdjust) throws NotesException;
    public void adjustDay(int number) throws NotesException;
    public void adjustDay(int number, boolean forceAdjust) throws NotesException;
    public void adjustMonth(int number) throws NotesException;
    public void adjustMonth(int number, boolean forceAdjust) throws NotesException;
    public void adjustYear(int number) throws NotesException;
    public void adjustYear(int number, boolean forceAdjust) throws NotesException;
    public void convertToZone(int zone, boolean dst) throws NotesException;
    public void setAnyDate() throws NotesException;
    public void setAnyTime() throws NotesException;
    public void setNow() throws NotesException;
    /**
     * The same comparison comes back as an int from timeDifference and as a double from
     * timeDifferenceDouble.
     */
    public int timeDifference(DateTime dt) throws NotesException;
    public double timeDifferenceDouble(DateTime dt) throws NotesException;
    public void setLocalDate(int year, int month, int day) throws NotesException;
    public void setLocalDate(int year, int month, int day, boolean force) throws NotesException;
    /**
     * setLocalTime has four forms: a java.util.Date, a Calendar, four int fields, or the String
     * form further down.
     */
    public void setLocalTime(Date date) throws NotesException;
    public void setLocalTime(Calendar cal) throws NotesException;
    public void setLocalTime(int hour, int minute, int second, int hundred) throws NotesException;
    /**
     * The string getters give the value as text in several forms: GMT, local, zone time, the date
     * alone and the time alone.
     */
    public String getGMTTime() throws NotesException;
    public boolean isDST() throws NotesException;
    public String getLocalTime() throws NotesException;
    public void setLocalTime(String newLocalTime) throws NotesException;
    public int getTimeZone() throws NotesException;
    public String getZoneTime() throws NotesException;
    public String getDateOnly() throws NotesException;
    public String getTimeOnly() throws NotesException;
    public Session getParent() throws NotesException;
    public Date toJavaDate() throws NotesException;
    public Date fromJavaDate(int hour, boolean dst) throws NotesException;
}
