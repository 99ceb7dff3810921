/*
 * Runs the SMTPCheck dialogue on port 465; because isSSL() returns true, PortCheck.open() puts SSL
 * on the socket before the 220 greeting.
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * SMTP over SSL.
 */
public class SMTPSSLCheck extends PortCheck {

  public SMTPSSLCheck() {
    super("SMTPSSL", 465);
  }

  protected boolean isSSL() {
    return true;
  }

  protected void exchange(InetAddress host, InputStream in, OutputStream out) throws IOException {
    SMTPCheck.talk(in, out);
  }
}
