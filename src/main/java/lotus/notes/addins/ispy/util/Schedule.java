package lotus.notes.addins.ispy.util;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Appointments by description. A pass over the work to schedule starts with reset(), which marks
 * every appointment inactive; what is added or activated again stays, and removeInActive() drops
 * the rest.
 */
public class Schedule
{
	private Vector appointments = new Vector();

	public synchronized void reset()
	{
		for (Enumeration e = appointments.elements(); e.hasMoreElements(); )
			((Appointment) e.nextElement()).deactivate();
	}

	public synchronized void addAppointment(Appointment appointment)
	{
		appointment.activate();
		appointments.addElement(appointment);
	}

	/**
	 * The appointment with the description, null if there is none; remove takes it out of the
	 * schedule.
	 */
	public synchronized Appointment getAppointmentWithDescription(String description, boolean remove)
	{
		for (int i = 0; i < appointments.size(); i++) {
			Appointment a = (Appointment) appointments.elementAt(i);
			if (a.getDescription().equals(description)) {
				if (remove)
					appointments.removeElementAt(i);
				return a;
			}
		}
		return null;
	}

	public synchronized void removeInActive()
	{
		for (int i = appointments.size() - 1; i >= 0; i--)
			if (!((Appointment) appointments.elementAt(i)).isActive())
				appointments.removeElementAt(i);
	}

	/**
	 * The appointments due at now.
	 */
	public synchronized Vector getDueAppointments(Date now)
	{
		Vector due = new Vector();
		for (Enumeration e = appointments.elements(); e.hasMoreElements(); ) {
			Appointment a = (Appointment) e.nextElement();
			if (a.isDue(now))
				due.addElement(a);
		}
		return due;
	}

	/**
	 * The earliest next time of the appointments, null when there are none.
	 */
	public synchronized Date getNextTime()
	{
		Date next = null;
		for (Enumeration e = appointments.elements(); e.hasMoreElements(); ) {
			Date d = ((Appointment) e.nextElement()).getNextTime();
			if (next == null || d.before(next))
				next = d;
		}
		return next;
	}

	public synchronized void dump(int debug)
	{
		if (debug > 2)
			for (Enumeration e = appointments.elements(); e.hasMoreElements(); )
				System.out.println("  " + e.nextElement());
	}
}
