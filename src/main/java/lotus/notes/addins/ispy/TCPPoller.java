package lotus.notes.addins.ispy;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.notes.addins.DominoServer;
import lotus.notes.addins.InternationalResources;
import lotus.notes.addins.JavaServerAddin;
import lotus.notes.addins.ispy.net.portcheck.HostCheck;
import lotus.notes.addins.ispy.net.portcheck.PortCheck;
import lotus.notes.addins.ispy.util.Appointment;

/**
 * ISpy's thread for the TCP probes. Each pass reads the probe documents again into its
 * TCPSchedule, runs the probes that are due and publishes each one's response time in
 * milliseconds as a statistic, or -1 (with an error logged) when the service does not answer.
 * getState_2: 0 while it starts, 1 while it probes, 3 when idle.
 */
public class TCPPoller extends JavaServerAddin
{
	/**
	 * Milliseconds between two passes.
	 */
	private static final int PASS_WAIT = 5000;

	private InternationalResources international_string;
	private int debug;
	private volatile int state = 0;

	public TCPPoller(InternationalResources ir, int in_debug)
	{
		international_string = ir;
		debug = in_debug;
	}

	public int getState_2()
	{
		return state;
	}

	public void runNotes()
	{
		String addin_name = international_string.getString("addin_name");
		String facility = international_string.getString("facility_id");
		Session session = null;
		try {
			session = NotesFactory.createSession();
			String this_server = new DominoServer().getAbbreviatedName();
			Database stats_db = session.getDatabase(null, international_string.getString("statistics_database_name"));
			View tcp_view = stats_db.getView("(vaTCPServices)");
			TCPSchedule schedule = new TCPSchedule(debug, this, this_server, international_string,
				new TCPServerTasks(session.getEnvironmentString("ServerTasks", true)));
			while (addInRunning()) {
				Document config_doc = NABUtils.getFirstDocumentFromAddressBook(session, NABUtils.SERVER_RECORD, this_server);
				if (config_doc == null)
					throw new NotesException(0, international_string.getString("error_no_server_doc"));
				tcp_view.refresh();
				schedule.initialize(session, tcp_view, config_doc, config_doc.getItemValueString("Domain"));
				config_doc.recycle();
				state = 1;
				Date now = new Date();
				for (Enumeration e = schedule.getDueAppointments(now).elements(); e.hasMoreElements() && !shouldTerminate(); ) {
					Appointment appointment = (Appointment) e.nextElement();
					probe(appointment, facility, addin_name);
					appointment.advance(now);
				}
				state = 3;
				Thread.sleep(PASS_WAIT);
			}
		} catch (NotesException ne) {
			AddInLogErrorText(ISpy.updateErrString(ne, addin_name), 0);
			if (debug > 0)
				ne.printStackTrace();
		} catch (InterruptedException e) {
		} finally {
			state = 3;
			try {
				if (session != null)
					session.recycle();
			} catch (NotesException ne) {
			}
		}
	}

	private void probe(Appointment appointment, String facility, String addin_name)
	{
		Vector datum = (Vector) appointment.getData();
		Vector checks = ((HostCheck) datum.elementAt(0)).getChecks();
		TCPProbeDoc probe_doc = (TCPProbeDoc) datum.elementAt(1);
		for (int i = 0; i < checks.size(); i++) {
			PortCheck check = (PortCheck) checks.elementAt(i);
			String service = check.getServiceAbbreviation();
			String stat_name = probe_doc.getStatisticName(service);
			long millis;
			try {
				millis = check.check(probe_doc.getIPAddress());
			} catch (IOException ioe) {
				millis = -1;
				AddInLogErrorText(addin_name + ": " + MessageFormat.format(international_string.getString("error_probe_failed"),
					new Object[] { service, probe_doc.getTargetServer(), ioe.getMessage() }), 0);
			}
			StatUpdate(facility, stat_name, ST_UNIQUE, VT_LONG, new Integer((int) millis));
		}
	}
}
