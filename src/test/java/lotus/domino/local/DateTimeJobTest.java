/*
 * Checks date-time values, date ranges and international settings created by the session. Parsing
 * and formatting follow the default locale, so setUp forces the US locale before creating the
 * session and tearDown restores the saved one. GregorianCalendar numbers months from 0, so month
 * 11 below is December. The later tests expect empty, missing or recycled inputs to fail with a
 * fixed NotesException id.
 */
package lotus.domino.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import lotus.domino.DateRange;
import lotus.domino.DateTime;
import lotus.domino.International;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DateTimeJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Locale locale;
    private Session session;

    @Before
    public void setUp() throws Exception {
        // The current locale is saved so tearDown can restore it; otherwise later tests in the
        // same JVM would keep running with US settings.
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
    }

    @After
    public void tearDown() throws Exception {
        session.recycle();
        NotesThread.stermThread();
        Locale.setDefault(locale);
    }

    @Test
    public void datesFromTextJavaAndCalendar() throws Exception {
        DateTime dt = session.createDateTime("12/14/2026 3:50:29 PM");
        // Month 11 is December, so this is 14 December 2026 at 15:50:29 local time.
        assertEquals(new GregorianCalendar(2026, 11, 14, 15, 50, 29).getTime(), dt.toJavaDate());
        // The hour is printed with two digits, so 3 PM reads as 03.
        assertEquals("12/14/2026 03:50:29 PM", dt.getLocalTime());
        assertEquals("03:50:29 PM", dt.getTimeOnly());

        DateTime next = session.createDateTime(new GregorianCalendar(2026, 11, 15, 15, 50, 29).getTime());
        // next is exactly one day later: 24 × 3600 = 86400 seconds.
        assertEquals(86400, next.timeDifference(dt));
        dt.adjustDay(1);
        dt.adjustHour(-2);
        // dt moved forward one day and back two hours ends two hours before next: 2 × 3600 = 7200
        // seconds.
        assertEquals(7200, next.timeDifference(dt));
        // setAnyTime drops the time part, so only the date is printed.
        next.setAnyTime();
        assertEquals("12/15/2026", next.getLocalTime());

        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT+01:00"));
        // clear resets every field, milliseconds included, so cal holds exactly the instant set
        // next.
        cal.clear();
        cal.set(2026, 11, 14, 15, 50, 29);
        DateTime zoned = session.createDateTime(cal);
        assertEquals(cal.getTime(), zoned.toJavaDate());
        // 15:50:29 at GMT+01:00 is 14:50:29 GMT, while getZoneTime keeps the calendar's own zone.
        assertEquals("12/14/2026 02:50:29 PM GMT", zoned.getGMTTime());
        assertEquals("12/14/2026 03:50:29 PM GMT+01:00", zoned.getZoneTime());

        zoned.setNow();
        // setNow reads the clock, so the result only has to fall within two seconds of the test's
        // own reading.
        assertTrue(Math.abs(zoned.toJavaDate().getTime() - System.currentTimeMillis()) < 2000);
    }

    @Test
    public void dateRangeOfTwoDates() throws Exception {
        DateRange range = session.createDateRange(new GregorianCalendar(2026, 11, 14, 9, 0, 0).getTime(),
                new GregorianCalendar(2026, 11, 14, 17, 30, 0).getTime());
        assertEquals("12/14/2026 05:30:00 PM", range.getEndDateTime().getLocalTime());
        // The range text joins the start and end local times with " - ".
        assertEquals("12/14/2026 09:00:00 AM - 12/14/2026 05:30:00 PM", range.getText());
    }

    @Test
    public void internationalFromTheLocale() throws Exception {
        International intl = session.getInternational();
        // The US locale set in setUp gives month-day-year order, a slash separator, PM, a dollar
        // sign and two currency digits.
        assertTrue(intl.isDateMDY());
        assertEquals("/", intl.getDateSep());
        assertEquals("PM", intl.getPMString());
        assertEquals("$", intl.getCurrencySymbol());
        assertEquals(2, intl.getCurrencyDigits());
    }

    @Test
    public void missingDatesAreRejectedBeforeTheHost() throws Exception {
        DateTime dt = session.createDateTime("12/14/2026");
        // An empty string, a null Date and a null Calendar all fail with 4045, and so does
        // setLocalTime with empty text.
        assertEquals(4045, assertThrows(NotesException.class, () -> session.createDateTime("")).id);
        assertEquals(4045, assertThrows(NotesException.class, () -> session.createDateTime((Date) null)).id);
        assertEquals(4045, assertThrows(NotesException.class, () -> session.createDateTime((Calendar) null)).id);
        assertEquals(4045, assertThrows(NotesException.class, () -> dt.setLocalTime("")).id);
        // The id depends on which argument is missing: a null end DateTime gives 4449, while a
        // null start with a Date end gives 4045.
        assertEquals(4449, assertThrows(NotesException.class, () -> session.createDateRange(dt, null)).id);
        assertEquals(4045, assertThrows(NotesException.class,
                () -> session.createDateRange(null, new Date())).id);
    }

    @Test
    public void javaDateOfPartialValues() throws Exception {
        // For a time-only value, toJavaDate fills in today's date, so the expected result is today
        // at 15:50:29 with zero milliseconds.
        DateTime dt = session.createDateTime("3:50:29 PM");
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 15);
        today.set(Calendar.MINUTE, 50);
        today.set(Calendar.SECOND, 29);
        today.set(Calendar.MILLISECOND, 0);
        assertEquals(today.getTime(), dt.toJavaDate());
        // Once the time is removed as well, nothing is left, and toJavaDate fails with 4045.
        dt.setAnyTime();
        assertEquals(4045, assertThrows(NotesException.class, dt::toJavaDate).id);
    }

    @Test
    public void recycledObjectsFailFirst() throws Exception {
        DateTime dt = session.createDateTime("12/14/2026");
        DateRange range = session.createDateRange();
        dt.recycle();
        range.recycle();
        // Both recycled objects fail with 4376, even setStartDateTime given null, which would
        // otherwise point to the null argument.
        assertEquals(4376, assertThrows(NotesException.class, () -> dt.adjustDay(1)).id);
        assertEquals(4376, assertThrows(NotesException.class, () -> range.setStartDateTime(null)).id);
    }
}
