/*
 * Keeps one prototype of every port check, keyed by the abbreviation each constructor passes to
 * PortCheck, and for one host the list of checks to run. The table is static and filled once when
 * the class loads, so every HostCheck sees the same prototypes.
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The port checks of one target host. PORTCHECKHASHTABLE holds a prototype of each check by the
 * service name it reports under, which is also the name in TCPProbeDoc.LIST_OF_SERVICES.
 */
public class HostCheck {

  public static Hashtable PORTCHECKHASHTABLE = new Hashtable();

  static {
    PortCheck[] prototypes = { new HTTPCheck(), new HTTPSSLCheck(), new SMTPCheck(), new SMTPSSLCheck(),
                               new POP3Check(), new POP3SSLCheck(), new IMAP4Check(), new IMAP4SSLCheck(),
                               new LDAPCheck(), new LDAPSSLCheck(), new NNTPCheck(), new NNTPSSLCheck() };
    for (int i = 0; i < prototypes.length; i++) {
      PORTCHECKHASHTABLE.put(prototypes[i].getServiceAbbreviation(), prototypes[i]);
    }
  }

  private Vector checks = new Vector();

  public HostCheck() {
  }

  public void add(PortCheck check) {
    checks.addElement(check);
  }

  /**
   * Returns the list itself, not a copy, so what a caller changes here is changed in this
   * HostCheck.
   */
  public Vector getChecks() {
    return checks;
  }
}
