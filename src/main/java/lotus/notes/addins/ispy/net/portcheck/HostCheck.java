package lotus.notes.addins.ispy.net.portcheck;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The checks to run against one server. PORTCHECKHASHTABLE holds a prototype check for each
 * service name of TCPProbeDoc.LIST_OF_SERVICES that can be probed.
 */
public class HostCheck
{
	public static final Hashtable PORTCHECKHASHTABLE = new Hashtable();

	static {
		PortCheck[] checks = { new HTTPCheck(), new HTTPSSLCheck(), new SMTPCheck(), new SMTPSSLCheck(),
			new POP3Check(), new POP3SSLCheck(), new IMAP4Check(), new IMAP4SSLCheck(), new LDAPCheck(),
			new LDAPSSLCheck(), new NNTPCheck(), new NNTPSSLCheck() };
		for (int i = 0; i < checks.length; i++)
			PORTCHECKHASHTABLE.put(checks[i].getServiceAbbreviation(), checks[i]);
	}

	private Vector checks = new Vector();

	public void add(PortCheck check)
	{
		checks.addElement(check);
	}

	public Vector getChecks()
	{
		return checks;
	}
}
