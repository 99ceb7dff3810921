/*
 * One repeating entry of a Schedule: it carries its data and description, becomes due when its
 * next time is reached, and done() moves that time on. Times are milliseconds since the epoch, and
 * the description is the key Schedule looks it up by.
 */
package lotus.notes.addins.ispy.util;

import java.util.Date;

/**
 * A repeating timed entry of a Schedule: first due at its start time, then every interval. A new
 * appointment is active; Schedule.reset() deactivates it until it is activated again.
 */
public class Appointment {

  private long next_time;
  private int interval;
  private Object data;
  private String description;
  private boolean active = true;

  public Appointment(Date start, int interval_millis, Object in_data, String in_description) {
    next_time = start.getTime();
    interval = interval_millis;
    data = in_data;
    description = in_description;
  }

  public Object getData() {
    return data;
  }

  public String getDescription() {
    return description;
  }

  public void activate() {
    active = true;
  }

  public void deactivate() {
    active = false;
  }

  public boolean isActive() {
    return active;
  }

  public Date getNextTime() {
    // A new Date each call, so a caller cannot move the stored time.
    return new Date(next_time);
  }

  public boolean isDue(Date now) {
    // Inclusive: an appointment is due at exactly its next time.
    return next_time <= now.getTime();
  }

  /**
   * Moves the next time on by whole intervals until it is after now, so that a late run does not
   * shift the times that follow; e.g. start 0, interval 60000, done at 130000 gives 180000.
   */
  public void done(Date now) {
    if (interval <= 0) {
      // With no positive interval the next time becomes now, so isDue(now) stays true and the
      // appointment is due again at every later check.
      next_time = now.getTime();
      return;
    }
    while (next_time <= now.getTime()) {
      next_time += interval;
    }
  }

  public String toString() {
    return description + " next " + getNextTime() + " every " + interval + " ms" + (active ? "" : " (inactive)");
  }
}
