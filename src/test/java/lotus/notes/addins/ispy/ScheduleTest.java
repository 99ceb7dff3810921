/*
 * Exercises the timing of Appointment, the due list of Schedule, and the reset-and-remove rebuild
 * that Schedule and ActiveList share. Times are milliseconds from the epoch, and no session is
 * needed.
 */
package lotus.notes.addins.ispy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Date;

import lotus.notes.addins.ispy.util.ActiveList;
import lotus.notes.addins.ispy.util.Appointment;
import lotus.notes.addins.ispy.util.Schedule;

import org.junit.Test;

/**
 * The timing of appointments and the rebuild of a schedule and its list of statistics.
 */
public class ScheduleTest {

    @Test
    public void appointmentKeepsItsTimesWhenRunLate() {
        // Starts at time 0 with a 60-second interval; the data is null and the description is what
        // the lookups below use.
        Appointment a = new Appointment(new Date(0), 60000, null, "a");
        assertEquals(true, a.isDue(new Date(0)));
        a.done(new Date(130000));
        // Run late at 130000, the next time stays on the grid 0, 60000, 120000 and so on. It
        // becomes 180000, not 130000 + 60000 = 190000.
        assertEquals(180000, a.getNextTime().getTime());
        assertEquals(false, a.isDue(new Date(179999)));
    }

    @Test
    public void dueAppointmentsEarliestFirstAndRebuild() {
        Schedule s = new Schedule();
        Appointment late = new Appointment(new Date(2000), 60000, null, "late");
        Appointment early = new Appointment(new Date(1000), 60000, null, "early");
        Appointment future = new Appointment(new Date(9000), 60000, null, "future");
        s.addAppointment(late);
        s.addAppointment(early);
        s.addAppointment(future);
        // At 5000 both earlier appointments are due, earliest first whatever the insertion order;
        // future, at 9000, is not.
        assertEquals(java.util.List.of(early, late), s.getDueAppointments(new Date(5000)));
        // The next time is the earliest appointment's, 1000.
        assertEquals(1000, s.getNextTime().getTime());
        // a rebuild: all off, one taken out to be replaced, one kept, the rest removed
        s.reset();
        // Passing true both finds the appointment and takes it out, so the lookup that follows
        // returns null.
        assertSame(late, s.getAppointmentWithDescription("late", true));
        assertNull(s.getAppointmentWithDescription("late", false));
        // Only early is marked active again, so removeInActive drops future and leaves early
        // alone.
        s.getAppointmentWithDescription("early", false).activate();
        s.removeInActive();
        assertEquals(java.util.List.of(early), s.getDueAppointments(new Date(Long.MAX_VALUE)));

        ActiveList stats = new ActiveList();
        stats.addItem("a");
        stats.addItem("b");
        // reset marks every item inactive and adding b again makes it active. removeInActive
        // returns what it dropped, here a, and an empty list on a second call.
        stats.reset();
        stats.addItem("b");
        assertEquals(java.util.List.of("a"), stats.removeInActive());
        assertEquals(java.util.List.of(), stats.removeInActive());
    }
}
