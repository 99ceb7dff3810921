/*
 * Runs as its own add-in thread on one Notes session. Each loop rebuilds the schedule at most once
 * a minute, asks it for the appointments due now, runs every port check of each, publishes the
 * results and sleeps a second. A schedule pass reads the probe view and this server's or
 * location's settings and hands them to TCPSchedule.initialize. Probing uses only what the
 * schedule already holds, so a pass that fails before initialize leaves the schedule as it was.
 * The state field reports which step the loop is in.
 */
package lotus.notes.addins.ispy;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.notes.addins.InternationalResources;
import lotus.notes.addins.JavaServerAddin;
import lotus.notes.addins.ispy.net.portcheck.HostCheck;
import lotus.notes.addins.ispy.net.portcheck.PortCheck;
import lotus.notes.addins.ispy.util.Appointment;

/**
 * The TCP probe thread. It builds the TCPSchedule from the probe view at start and again every
 * minute, runs the port checks of each appointment when it is due, and publishes each response
 * time as a statistic, or the failure text for a check that failed (the code names neither; the
 * minute and the failure text are the plainest).
 */
public class TCPPoller extends JavaServerAddin {

  /**
   * getState_2(): 0 initializing, 1 reading the schedule, 2 sending probes, 3 idle.
   */
  private volatile int state = 0;
  private int debug = 0;
  private InternationalResources international_string;
  private String addin_name;
  private String facility;

  public TCPPoller(InternationalResources ir, int in_debug) {
    international_string = ir;
    debug = in_debug;
    addin_name = ir.getString("addin_name");
    facility = ir.getString("facility_id");
  }

  public int getState_2() {
    return state;
  }

  public void runNotes() {
    Session session = null;
    try {
      session = NotesFactory.createSession();
      String this_server = session.getServerName();
      // Built once, with the server tasks read from ServerTasks a single time, so a change there
      // is not seen while the thread runs.
      TCPSchedule schedule = new TCPSchedule(debug, this, this_server, international_string,
                                             new TCPServerTasks(session));
      boolean first = true;
      while (!shouldTerminate()) {
        if (first || AddInHasMinutesElapsed(1)) {
          state = 1;
          readSchedule(session, schedule, this_server);
          first = false;
        }
        Vector due = schedule.getDueAppointments(new Date());
        if (due.size() > 0) state = 2;
        // Termination is checked between appointments, so a stop leaves the rest of the due list
        // unprobed.
        for (int i = 0; i < due.size() && !shouldTerminate(); i++) {
          Appointment appointment = (Appointment)due.elementAt(i);
          probe(appointment);
          // Given the time after all of this appointment's checks finished, not the time it was
          // due.
          appointment.done(new Date());
        }
        state = 3;
        Thread.sleep(1000);
      }
    } catch (InterruptedException e) {
    } catch (NotesException ne) {
      // readSchedule handles its own Notes errors, so only errors from elsewhere reach here, such
      // as creating the session or reading ServerTasks, and they end the thread.
      if (ne.text != null && ne.text.length() > 0) AddInLogErrorText(addin_name + ": " + ne.text, 0);
      if (debug > 0) ne.printStackTrace();
    } finally {
      // ISpy waits for every poller to leave state 0, also for one that failed
      state = 3;
      if (session != null) {
        try {
          session.recycle();
        } catch (NotesException e) {}
      }
    }
  }

  /**
   * Builds the schedule from the probe view of the monitoring database, with the settings of this
   * server's document (on a client, of the location document the Location setting names).
   */
  private void readSchedule(Session session, TCPSchedule schedule, String this_server)
    throws NotesException {
    Database db = null;
    Document config_doc = null;
    try {
      db = session.getDatabase(null, international_string.getString("statistics_database_name"));
      if (db == null || !ISpy.openDB(db))
        throw new NotesException(0, international_string.getString("error_open_events_db"));
      View view = db.getView("(vaTCPServices)");
      if (view == null)
        throw new NotesException(0, international_string.getString("error_get_probe_views"));
      // On a server the settings come from its Server document; otherwise they come from the
      // current Location document.
      if (session.isOnServer()) {
        config_doc = NABUtils.getFirstDocumentFromAddressBook(session, NABUtils.SERVER_RECORD, this_server);
      } else {
        String location = session.getEnvironmentString("Location", true);
        // The text before the first comma of the Location setting is taken as the location's name.
        if (location.indexOf(',') != -1) location = location.substring(0, location.indexOf(','));
        config_doc = NABUtils.getFirstDocumentFromAddressBook(session, NABUtils.LOCATION_RECORD, location);
      }
      // Without a settings document the schedule is left as it was, and the pass is retried a
      // minute later.
      if (config_doc == null) {
        AddInLogErrorText(addin_name + ": " +
          international_string.getFormattedString("error_no_server_doc", this_server), 0);
        return;
      }
      // The Domain item of the same settings document is passed along with it.
      schedule.initialize(session, view, config_doc, config_doc.getItemValueString("Domain"));
    } catch (NotesException ne) {
      // a pass that fails is logged and tried again a minute later
      AddInLogErrorText(addin_name + ": " + ne.text, 0);
      if (debug > 0) ne.printStackTrace();
    } finally {
      if (config_doc != null) {
        // The parent address book is fetched before the document is recycled, then freed as well.
        Database book = config_doc.getParentDatabase();
        config_doc.recycle();
        book.recycle();
      }
      if (db != null) db.recycle();
    }
  }

  /**
   * Runs the checks of one appointment against its target's address.
   */
  private void probe(Appointment appointment) {
    // Appointment data must be a Vector holding the HostCheck at index 0 and the TCPProbeDoc at
    // index 1; anything else fails the casts.
    Vector datum = (Vector)appointment.getData();
    Vector checks = ((HostCheck)datum.elementAt(0)).getChecks();
    TCPProbeDoc probe_doc = (TCPProbeDoc)datum.elementAt(1);
    for (int i = 0; i < checks.size() && !shouldTerminate(); i++) {
      PortCheck check = (PortCheck)checks.elementAt(i);
      String stat_name = probe_doc.getStatisticName(check.getServiceAbbreviation());
      try {
        // The returned milliseconds are published after a cast to int. An IOException marks only
        // this service failed, and the remaining checks still run.
        long millis = check.check(probe_doc.getIPAddress());
        StatUpdate(facility, stat_name, ST_UNIQUE, VT_LONG, new Integer((int)millis));
        if (debug > 1) System.out.println("ISpy: " + stat_name + " = " + millis);
      } catch (IOException e) {
        StatUpdate(facility, stat_name, ST_UNIQUE, VT_TEXT, international_string.getString("stat_failed"));
        AddInLogErrorText(addin_name + ": " +
          international_string.getFormattedString("error_tcp_probe_failed", check.getServiceAbbreviation(),
                                                  probe_doc.getTargetServer(), e.toString()), 0);
      }
    }
  }
}
