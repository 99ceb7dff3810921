/*
 * Holds the appointments and answers which are due and when the next one is. Every method is
 * synchronized on the schedule, so each call is atomic against the others, though a reset, add and
 * removeInActive sequence as a whole is not.
 */
package lotus.notes.addins.ispy.util;

import java.util.Date;
import java.util.Vector;

/**
 * Appointments, each known by its description. A rebuild calls reset() (all inactive), then adds or
 * activates what is still wanted, then removeInActive() drops the rest.
 */
public class Schedule {

  private Vector appointments = new Vector();

  public synchronized void reset() {
    for (int i = 0; i < appointments.size(); i++) {
      ((Appointment)appointments.elementAt(i)).deactivate();
    }
  }

  public synchronized void addAppointment(Appointment appointment) {
    // Descriptions are not checked here; a duplicate is kept, and lookups find the earlier one.
    appointments.addElement(appointment);
  }

  /**
   * The appointment of that description, null if none; remove takes it out of the schedule.
   */
  public synchronized Appointment getAppointmentWithDescription(String description, boolean remove) {
    for (int i = 0; i < appointments.size(); i++) {
      Appointment a = (Appointment)appointments.elementAt(i);
      if (a.getDescription().equals(description)) {
        if (remove) appointments.removeElementAt(i);
        return a;
      }
    }
    return null;
  }

  public synchronized void removeInActive() {
    // Walks backwards so removing an element does not shift the ones not yet visited.
    for (int i = appointments.size() - 1; i >= 0; i--) {
      if (!((Appointment)appointments.elementAt(i)).isActive()) appointments.removeElementAt(i);
    }
  }

  /**
   * The active appointments due at now, earliest first.
   */
  public synchronized Vector getDueAppointments(Date now) {
    Vector due = new Vector();
    for (int i = 0; i < appointments.size(); i++) {
      Appointment a = (Appointment)appointments.elementAt(i);
      if (a.isActive() && a.isDue(now)) {
        int j = 0;
        while (j < due.size() && !((Appointment)due.elementAt(j)).getNextTime().after(a.getNextTime())) j++;
        due.insertElementAt(a, j);
      }
    }
    return due;
  }

  /**
   * The time the next active appointment is due, null when there is none.
   */
  public synchronized Date getNextTime() {
    Date next = null;
    for (int i = 0; i < appointments.size(); i++) {
      Appointment a = (Appointment)appointments.elementAt(i);
      // Includes appointments already due, so the result can be in the past.
      if (a.isActive() && (next == null || a.getNextTime().before(next))) next = a.getNextTime();
    }
    return next;
  }

  public synchronized void dump(int debug) {
    // Each line is the appointment's toString(), so inactive entries are printed too, marked as
    // such.
    for (int i = 0; i < appointments.size(); i++) {
      System.out.println("  " + appointments.elementAt(i));
    }
  }
}
