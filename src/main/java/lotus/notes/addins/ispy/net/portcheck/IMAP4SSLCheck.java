/*
 * Runs the IMAP4Check dialogue on port 993; because isSSL() returns true, PortCheck.open() puts
 * SSL on the socket before talk() reads the greeting.
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * IMAP4 over SSL.
 */
public class IMAP4SSLCheck extends PortCheck {

  public IMAP4SSLCheck() {
    super("IMAPSSL", 993);
  }

  protected boolean isSSL() {
    return true;
  }

  protected void exchange(InetAddress host, InputStream in, OutputStream out) throws IOException {
    IMAP4Check.talk(in, out);
  }
}
