/*
 * Checks SMTP on port 25: a 220 greeting, then QUIT, then a 221 reply; expect() skips the "220-"
 * lines of a multi-line greeting. talk() is shared with SMTPSSLCheck.
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * SMTP: the 220 greeting, then QUIT.
 */
public class SMTPCheck extends PortCheck {

  public SMTPCheck() {
    super("SMTP", 25);
  }

  protected void exchange(InetAddress host, InputStream in, OutputStream out) throws IOException {
    talk(in, out);
  }

  static void talk(InputStream in, OutputStream out) throws IOException {
    expect(in, new String[] { "220" });
    send(out, "QUIT");
    expect(in, new String[] { "221" });
  }
}
