/*
 * Runs the LDAPCheck bind and unbind on port 636; isSSL() returning true makes PortCheck.open()
 * shake hands for SSL before the first BER byte is written.
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * LDAP over SSL.
 */
public class LDAPSSLCheck extends PortCheck {

  public LDAPSSLCheck() {
    super("LDAPSSL", 636);
  }

  protected boolean isSSL() {
    return true;
  }

  protected void exchange(InetAddress host, InputStream in, OutputStream out) throws IOException {
    LDAPCheck.talk(in, out);
  }
}
