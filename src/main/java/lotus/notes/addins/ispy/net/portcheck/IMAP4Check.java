/*
 * Checks IMAP4 on port 143 by reading the greeting and logging out; talk() is shared with
 * IMAP4SSLCheck.
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * IMAP4: the untagged OK (or PREAUTH) greeting, then LOGOUT and its tagged OK.
 */
public class IMAP4Check extends PortCheck {

  public IMAP4Check() {
    super("IMAP", 143);
  }

  protected void exchange(InetAddress host, InputStream in, OutputStream out) throws IOException {
    talk(in, out);
  }

  static void talk(InputStream in, OutputStream out) throws IOException {
    expect(in, new String[] { "* OK", "* PREAUTH" });
    send(out, "a1 LOGOUT");
    String line;
    // Untagged lines, such as the BYE before the logout reply, are skipped; a close before the
    // tagged reply makes readLine throw.
    do {
      line = readLine(in);
    } while (line.startsWith("* "));
    if (!line.startsWith("a1 OK")) throw new java.net.ProtocolException("unexpected reply: " + line);
  }
}
