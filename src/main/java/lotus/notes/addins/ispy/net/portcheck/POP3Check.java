/*
 * Checks POP3 on port 110: the greeting must start with +OK, then QUIT is sent and its reply must
 * also start with +OK; talk() is shared with POP3SSLCheck.
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * POP3: the +OK greeting, then QUIT.
 */
public class POP3Check extends PortCheck {

  public POP3Check() {
    super("POP3", 110);
  }

  protected void exchange(InetAddress host, InputStream in, OutputStream out) throws IOException {
    talk(in, out);
  }

  static void talk(InputStream in, OutputStream out) throws IOException {
    expect(in, new String[] { "+OK" });
    send(out, "QUIT");
    expect(in, new String[] { "+OK" });
  }
}
