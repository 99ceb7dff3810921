/*
 * Reads one mail probe's settings from a Notes document in the constructor; the getters only
 * return the stored values. The public constants are the document's item names, the form name and
 * the view name that ISpy checks for.
 */
package lotus.notes.addins.ispy;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.notes.addins.InternationalResources;

public final class MailProbeDoc 
{
	public final static String MAIL_PROBE_VIEW = "vaMailProbes";
	public final static String FORM_NAME = "fa_MailProbe";
	public final static String MAIL_PROBE_NAME = "MailProbeName";
	public final static String MAIL_TIMEOUT = "MailTimeOut";
	public final static String TARGET_RECIPIENT = "TargetRecipient";
	public final static String MAIL_PROBE_STATISTIC_NAME = "MailProbeStatisticName";
	public final static String MAIL_PROBE_INTERVAL = "MailProbeInterval";
	public final static String DISABLED_FLAG = "Disabled";
	public final static String EVENT_SEVERITY = "Severity";
	public final static String SOURCE_SERVER = "SourceServerName";
	public final static String ALL_SELF_MONITOR = "AllSelfMonitor";
	public final static String MONITOR_NUMBER = "MonitorNumber";
	public final static String SHOW_HOPS = "ShowHops";
	
	private String probe_name = null;
	private int timeout = 0;
	private String recipient = null;
	private String stat_name = null;
	private int severity = 0;
	private String monitor_number = null;
	private boolean showHops = false;
	
	public MailProbeDoc(Document doc, String serverName,
		InternationalResources ir)
		throws NotesException
	{
		probe_name = doc.getItemValueString(MAIL_PROBE_NAME);
		timeout = doc.getItemValueInteger(MAIL_TIMEOUT);
		stat_name = doc.getItemValueString(MAIL_PROBE_STATISTIC_NAME);
		String tmpShowHops = doc.getItemValueString(SHOW_HOPS);
		// Any non-empty ShowHops value turns hop display on.
		if (((tmpShowHops != null) && !tmpShowHops.equals("")))
			showHops = true;
		else
			showHops = false;
		String tmpSeverity = doc.getItemValueString(EVENT_SEVERITY);
		// Severity must be stored as decimal text; an empty or non-numeric value makes new Integer
		// throw NumberFormatException out of the constructor.
		severity = (new Integer(tmpSeverity)).intValue();
		String tmpSelfMonitor = doc.getItemValueString(ALL_SELF_MONITOR);
		// Without AllSelfMonitor, recipient and statistic come from the document; with it, the
		// probe targets this server and the name is built from resources, e.g. resource parts A
		// and B with server S1 give "A.S1.B".
		if ((tmpSelfMonitor == null) || tmpSelfMonitor.equals("")) {
			recipient = doc.getItemValueString(TARGET_RECIPIENT);
			stat_name = doc.getItemValueString(MAIL_PROBE_STATISTIC_NAME);
		}
		else {
			recipient = serverName;
			stat_name = new String();
			stat_name = ir.getString("stat_mail_str") + "." + serverName +
				"." + ir.getString("stat_response_time_str");
		}
		monitor_number = doc.getItemValueString(MONITOR_NUMBER);
	}
	
	
	public String getMailProbeName() {
		return probe_name;
	}


	public int getMailTimeout() {
		return timeout;
	}


	public String getTargetRecipient() {
		return recipient;
	}


	public String getStatisticName() {
		return stat_name;
	}
	
	public int getSeverity() {
		return severity;
	}
	
	
	public String getMonitorNumber() {
		return monitor_number;
	}
	

	public boolean getShowHops() {
		return showHops;
	}
	
}
