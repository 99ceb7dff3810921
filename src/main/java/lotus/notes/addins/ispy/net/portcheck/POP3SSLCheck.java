/*
 * Runs the POP3Check dialogue on port 995; isSSL() returning true makes PortCheck.open() put SSL
 * on the socket before the greeting is read.
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * POP3 over SSL.
 */
public class POP3SSLCheck extends PortCheck {

  public POP3SSLCheck() {
    super("POP3SSL", 995);
  }

  protected boolean isSSL() {
    return true;
  }

  protected void exchange(InetAddress host, InputStream in, OutputStream out) throws IOException {
    POP3Check.talk(in, out);
  }
}
