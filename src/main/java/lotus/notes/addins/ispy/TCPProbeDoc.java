package lotus.notes.addins.ispy;

import java.net.InetAddress;
import java.util.Vector;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.notes.addins.InternationalResources;

/**
 * One TCP probe document of the monitoring database, for one target server. The code names only
 * the items that TCPSchedule reads itself (Disabled, SourceServerName, AllSelfMonitor,
 * AllTargetServers, TargetServerName) and MonitorNumber as the mail probe has it; the others are
 * the plainest names for what the schedule asks: Services (the names of LIST_OF_SERVICES to
 * probe), AllServices ("1": every service), ProbeInterval (minutes), HttpUrl (the path to get),
 * NntpCommand, NntpGroup and NntpParameters.
 */
public class TCPProbeDoc
{
	public static final String[] LIST_OF_SERVICES = { "HTTP", "HTTPSSL", "SMTP", "SMTPSSL", "POP3", "POP3SSL",
		"IMAP", "IMAPSSL", "LDAP", "LDAPSSL", "NNTP", "NNTPSSL", "FTP", "DNS" };

	/**
	 * Minutes between probes when the document gives none.
	 */
	public static final int DEFAULT_INTERVAL = 5;
	private static final String SEP = "|";

	private String target_server;
	private String description;
	private Vector services = new Vector();
	private boolean all_services;
	private int probe_interval;
	private String http_url;
	private String nntp_command;
	private String nntp_group;
	private String nntp_parameters;
	private String monitor_number;
	private String stat_prefix;
	private String stat_suffix;
	private InetAddress ip_address = null;

	public TCPProbeDoc(Document doc, String target, InternationalResources ir) throws NotesException
	{
		target_server = target;
		description = getDescription(target, doc);
		Vector names = doc.getItemValue("Services");
		for (int i = 0; names != null && i < names.size(); i++)
			services.addElement(((String) names.elementAt(i)).trim().toUpperCase());
		all_services = "1".equals(doc.getItemValueString("AllServices"));
		probe_interval = doc.getItemValueInteger("ProbeInterval");
		if (probe_interval <= 0)
			probe_interval = DEFAULT_INTERVAL;
		http_url = doc.getItemValueString("HttpUrl");
		nntp_command = doc.getItemValueString("NntpCommand");
		nntp_group = doc.getItemValueString("NntpGroup");
		nntp_parameters = doc.getItemValueString("NntpParameters");
		monitor_number = doc.getItemValueString("MonitorNumber");
		stat_prefix = ir.getString("stat_tcp_str") + "." + target + ".";
		stat_suffix = "." + ir.getString("stat_response_time_str");
	}

	/**
	 * Names the probe of one document for one target, the same for every pass.
	 */
	public static String getDescription(String target, Document doc) throws NotesException
	{
		return doc.getUniversalID() + SEP + target;
	}

	public String getDescription() { return description; }
	public Vector getServices() { return services; }
	public String getTargetServer() { return target_server; }
	public void setIPAddress(InetAddress address) { ip_address = address; }
	public InetAddress getIPAddress() { return ip_address; }
	public String getHttpUrl() { return http_url; }
	public String getNntpCommand() { return nntp_command; }
	public String getNntpGroup() { return nntp_group; }
	public String getNntpParameters() { return nntp_parameters; }
	public String getMonitorNumber() { return monitor_number; }
	public int getProbeInterval() { return probe_interval; }
	public boolean allServices() { return all_services; }

	public boolean isServiceEnabled(String service)
	{
		return all_services || services.contains(service);
	}

	/**
	 * <stat_tcp_str>.<target>.<service>.<stat_response_time_str>, e.g. TCP.Mail1/Acme.HTTP.ResponseTime.
	 */
	public String getStatisticName(String service)
	{
		return stat_prefix + service + stat_suffix;
	}
}
