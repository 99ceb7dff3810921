package lotus.notes.addins.ispy;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.notes.addins.DominoServer;
import lotus.notes.addins.InternationalResources;
import lotus.notes.addins.JavaServerAddin;

/**
 * ISpy's thread for the mail probes. For each mail probe document that applies to this server it
 * sends, every MailProbeInterval minutes, a memo to the probe's recipient whose subject is a
 * MailProbeID (the statistic and the time by which it must arrive, MailTimeOut minutes later). It
 * then looks for the memo in the recipient's mail file (the MailFile of its entry in the address
 * book's ($Users)): a memo found gives the statistic the time from sending to its arrival (its creation there) in
 * milliseconds and is
 * removed; one not found by its time gives -1 and an error logged. getState_2: 0 while it starts,
 * 1 while it sends and checks probes, 3 when idle.
 */
public class MailPoller extends JavaServerAddin
{
	/**
	 * Milliseconds between two passes.
	 */
	private static final int PASS_WAIT = 5000;
	private static final String PREFIX = "MailProbe" + MailProbeID.SEP;

	private InternationalResources international_string;
	private int debug;
	private volatile int state = 0;
	// by the probe document's UNID: when its next memo is due
	private Hashtable next_send = new Hashtable();
	// the probes sent and not yet seen: MailProbeID string to the recipient and the time it was sent
	private Hashtable pending = new Hashtable();

	public MailPoller(InternationalResources ir, int in_debug)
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
		Session session = null;
		try {
			session = NotesFactory.createSession();
			String this_server = new DominoServer().getAbbreviatedName();
			Database stats_db = session.getDatabase(null, international_string.getString("statistics_database_name"));
			View probe_view = stats_db.getView(MailProbeDoc.MAIL_PROBE_VIEW);
			while (addInRunning()) {
				state = 1;
				probe_view.refresh();
				for (Document doc = probe_view.getFirstDocument(); doc != null && !shouldTerminate();
						doc = probe_view.getNextDocument(doc))
					if (applies(session, doc, this_server))
						send(stats_db, doc, this_server, addin_name);
				check(session, addin_name);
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

	/**
	 * Not disabled, and this server or "*" among its source servers.
	 */
	private boolean applies(Session session, Document doc, String this_server) throws NotesException
	{
		String disabled = doc.getItemValueString(MailProbeDoc.DISABLED_FLAG);
		if (disabled != null && !disabled.equals(""))
			return false;
		Vector sources = doc.getItemValue(MailProbeDoc.SOURCE_SERVER);
		for (int i = 0; i < sources.size(); i++) {
			String source = (String) sources.elementAt(i);
			if (source.equals("*") || session.createName(source).getAbbreviated().equalsIgnoreCase(this_server))
				return true;
		}
		return false;
	}

	private void send(Database db, Document doc, String this_server, String addin_name) throws NotesException
	{
		Date due = (Date) next_send.get(doc.getUniversalID());
		long now = System.currentTimeMillis();
		if (due != null && due.getTime() > now)
			return;
		int interval = doc.getItemValueInteger(MailProbeDoc.MAIL_PROBE_INTERVAL);
		next_send.put(doc.getUniversalID(), new Date(now + Math.max(interval, 1) * 60000L));
		MailProbeDoc probe = new MailProbeDoc(doc, this_server, international_string);
		MailProbeID id = new MailProbeID(probe.getStatisticName(), now + probe.getMailTimeout() * 60000L);
		try {
			Document memo = db.createDocument();
			memo.replaceItemValue("Form", "Memo");
			memo.replaceItemValue("SendTo", probe.getTargetRecipient());
			memo.replaceItemValue("Subject", id.getIDString());
			memo.send(false, probe.getTargetRecipient());
			pending.put(id.getIDString(), new Object[] { probe.getTargetRecipient(), new Long(now) });
			if (debug > 1)
				System.out.println("ISpy: Mail probe sent to " + probe.getTargetRecipient() + ": " + id.getIDString());
		} catch (NotesException ne) {
			AddInLogErrorText(addin_name + ": " + MessageFormat.format(international_string.getString("error_mail_probe"),
				new Object[] { probe.getMailProbeName(), ne.text }), 0);
		}
	}

	/**
	 * Publishes the probes that arrived and those whose time is up.
	 */
	private void check(Session session, String addin_name) throws NotesException
	{
		String facility = international_string.getString("facility_id");
		for (Enumeration e = new Vector(pending.keySet()).elements(); e.hasMoreElements(); ) {
			String id = (String) e.nextElement();
			String recipient = (String) ((Object[]) pending.get(id))[0];
			long sent = ((Long) ((Object[]) pending.get(id))[1]).longValue();
			String stat_name = MailProbeID.extractStatisticName(id);
			long expiry = MailProbeID.extractProbeExpiryTime(id);
			Document memo = find(session, recipient, id);
			if (memo != null) {
				long arrived = memo.getCreated().toJavaDate().getTime();
				memo.remove(true);
				pending.remove(id);
				StatUpdate(facility, stat_name, ST_UNIQUE, VT_LONG, new Integer((int) Math.max(arrived - sent, 0)));
			} else if (System.currentTimeMillis() > expiry) {
				pending.remove(id);
				StatUpdate(facility, stat_name, ST_UNIQUE, VT_LONG, new Integer(-1));
				AddInLogErrorText(addin_name + ": " + MessageFormat.format(international_string.getString("error_mail_timeout"),
					new Object[] { stat_name, recipient }), 0);
			}
		}
	}

	/**
	 * The memo with the probe's subject in the recipient's mail file, null when it is not there.
	 */
	private Document find(Session session, String recipient, String id) throws NotesException
	{
		Document entry = NABUtils.getFirstDocumentFromAddressBook(session, NABUtils.MAIL_IN_RECORD, recipient);
		if (entry == null)
			return null;
		String file = entry.getItemValueString("MailFile");
		if (file == null || file.equals(""))
			return null;
		Database mail = session.getDatabase(null, file.endsWith(".nsf") ? file : file + ".nsf");
		if (mail == null || !ISpy.openDB(mail))
			return null;
		DocumentCollection memos = mail.getAllDocuments();
		for (Document memo = memos.getFirstDocument(); memo != null; memo = memos.getNextDocument(memo))
			if (id.equals(memo.getItemValueString("Subject")))
				return memo;
		return null;
	}
}
