/*
 * Reads one probe document's items once, for one target server, into fields that the TCP checks
 * and the schedule then query; nothing is read from the document after construction. Only the IP
 * address is set later, through setIPAddress, and it stays null until then.
 */
package lotus.notes.addins.ispy;

import java.net.InetAddress;
import java.util.Vector;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.notes.addins.InternationalResources;

/**
 * The values of one TCP probe document (form fa_TCPProbe, view (vaTCPServices)) for one target
 * server. The code names no item of this form beyond those TCPSchedule reads itself (Disabled,
 * SourceServerName, AllSelfMonitor, AllTargetServers, TargetServerName); these are the plainest
 * names, like those of MailProbeDoc:
 *   MonitorNumber    the probe's number, shown in messages
 *   ProbeInterval    minutes between probes (at least 1)
 *   AllServices      "1": every service of LIST_OF_SERVICES
 *   Services         else the services to probe, names of LIST_OF_SERVICES
 *   HttpUrl          the path that HTTP and HTTPSSL ask for, "/" when empty
 *   NntpCommand, NntpGroup, NntpParameters
 *                    the command NNTP and NNTPSSL send after the greeting (e.g. GROUP, a group)
 */
public class TCPProbeDoc {

  public final static String MONITOR_NUMBER = "MonitorNumber";
  public final static String PROBE_INTERVAL = "ProbeInterval";
  public final static String ALL_SERVICES = "AllServices";
  public final static String SERVICES = "Services";
  public final static String HTTP_URL = "HttpUrl";
  public final static String NNTP_COMMAND = "NntpCommand";
  public final static String NNTP_GROUP = "NntpGroup";
  public final static String NNTP_PARAMETERS = "NntpParameters";

  /**
   * The services a probe can name; FTP and DNS have no check.
   */
  public static String[] LIST_OF_SERVICES = { "HTTP", "HTTPSSL", "SMTP", "SMTPSSL", "POP3", "POP3SSL",
                                              "IMAP", "IMAPSSL", "LDAP", "LDAPSSL", "NNTP", "NNTPSSL",
                                              "FTP", "DNS" };

  private String target_server;
  private String description;
  /**
   * Null until setIPAddress is called; getIPAddress returns whatever is there, null included.
   */
  private InetAddress ip_address = null;
  private String monitor_number;
  private int probe_interval;
  private boolean all_services;
  private Vector services;
  private String http_url;
  private String nntp_command;
  private String nntp_group;
  private String nntp_parameters;
  private InternationalResources international_string;

  /**
   * Items are read once here; a NotesException from any read aborts construction.
   */
  public TCPProbeDoc(Document doc, String target, InternationalResources ir)
    throws NotesException {
    target_server = target;
    international_string = ir;
    // The static getDescription gives the same text without constructing a TCPProbeDoc.
    description = getDescription(target, doc);
    monitor_number = doc.getItemValueString(MONITOR_NUMBER);
    // A missing, zero or negative interval becomes 1 minute: 0 gives 1, and 30 stays 30.
    probe_interval = Math.max(1, doc.getItemValueInteger(PROBE_INTERVAL));
    String all = doc.getItemValueString(ALL_SERVICES);
    // Only the exact text "1" turns all services on; "Yes" or " 1" does not.
    all_services = all != null && all.compareTo("1") == 0;
    // Kept as the item's value list; isServiceEnabled reads it only when all_services is false.
    services = doc.getItemValue(SERVICES);
    http_url = doc.getItemValueString(HTTP_URL);
    nntp_command = doc.getItemValueString(NNTP_COMMAND);
    nntp_group = doc.getItemValueString(NNTP_GROUP);
    nntp_parameters = doc.getItemValueString(NNTP_PARAMETERS);
  }

  /**
   * One per probe document and target: the document's universal ID and the target's name.
   */
  public static String getDescription(String target, Document doc) throws NotesException {
    // Example: universal ID U and target T give "U T", which is distinct for each pair of document
    // and target.
    return doc.getUniversalID() + " " + target;
  }

  public String getDescription() {
    return description;
  }

  public Vector getServices() {
    return services;
  }

  public String getTargetServer() {
    return target_server;
  }

  public void setIPAddress(InetAddress address) {
    ip_address = address;
  }

  public InetAddress getIPAddress() {
    return ip_address;
  }

  public String getHttpUrl() {
    return http_url;
  }

  public String getNntpCommand() {
    return nntp_command;
  }

  public String getNntpGroup() {
    return nntp_group;
  }

  public String getNntpParameters() {
    return nntp_parameters;
  }

  public String getMonitorNumber() {
    return monitor_number;
  }

  public int getProbeInterval() {
    return probe_interval;
  }

  public boolean allServices() {
    return all_services;
  }

  /**
   * When all services are on, the list is skipped. Otherwise each value is turned into text,
   * trimmed and compared without regard to case, so " http " enables "HTTP".
   */
  public boolean isServiceEnabled(String service) {
    if (all_services) return true;
    for (int i = 0; i < services.size(); i++) {
      if (service.equalsIgnoreCase(String.valueOf(services.elementAt(i)).trim())) return true;
    }
    return false;
  }

  /**
   * Like the mail probes' names (the TCP form is chosen): e.g. TCP.Server1/Acme.HTTP.ResponseTime.
   */
  public String getStatisticName(String service_abbreviation) {
    // Four parts joined by dots: the TCP prefix text, the target, the service abbreviation and the
    // response-time text from the resources.
    return international_string.getString("stat_tcp_str") + "." + target_server + "." +
      service_abbreviation + "." + international_string.getString("stat_response_time_str");
  }
}
