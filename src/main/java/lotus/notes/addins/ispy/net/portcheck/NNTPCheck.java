/*
 * Checks NNTP by expecting a 200 or 201 greeting, optionally sending one command, then quitting,
 * which must be answered with 205. The command line is built once by setCommand() and kept on the
 * instance, so it is sent on every check() until it is set again. line() and talk() are shared
 * with NNTPSSLCheck.
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * NNTP: the 200 or 201 greeting, then the probe's command (e.g. GROUP with the group) when it has
 * one, which must be answered with a 2xx reply, then QUIT.
 */
public class NNTPCheck extends PortCheck {

  private String command = null;

  public NNTPCheck() {
    super("NNTP", 119);
  }

  public void setCommand(String in_command, String group, String parameters) {
    command = line(in_command, group, parameters);
  }

  protected void exchange(InetAddress host, InputStream in, OutputStream out) throws IOException {
    talk(in, out, command);
  }

  static String line(String in_command, String group, String parameters) {
    // A null or blank command gives null, and talk() then goes straight to QUIT; e.g. (" GROUP ",
    // " misc.test ", "") gives "GROUP misc.test".
    if (in_command == null || in_command.trim().length() == 0) return null;
    String line = in_command.trim();
    if (group != null && group.trim().length() > 0) line += " " + group.trim();
    if (parameters != null && parameters.trim().length() > 0) line += " " + parameters.trim();
    return line;
  }

  static void talk(InputStream in, OutputStream out, String command) throws IOException {
    expect(in, new String[] { "200", "201" });
    if (command != null) {
      send(out, command);
      // Only the first digit is matched, so any 2xx reply passes.
      expect(in, new String[] { "2" });
    }
    send(out, "QUIT");
    expect(in, new String[] { "205" });
  }
}
