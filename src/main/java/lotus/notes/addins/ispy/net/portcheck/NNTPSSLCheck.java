/*
 * Runs the NNTPCheck dialogue over SSL on port 563, with its own command built by
 * NNTPCheck.line(); isSSL() returning true makes PortCheck.open() shake hands before the greeting
 * is read.
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * NNTP over SSL.
 */
public class NNTPSSLCheck extends PortCheck {

  private String command = null;

  public NNTPSSLCheck() {
    super("NNTPSSL", 563);
  }

  protected boolean isSSL() {
    return true;
  }

  public void setCommand(String in_command, String group, String parameters) {
    command = NNTPCheck.line(in_command, group, parameters);
  }

  protected void exchange(InetAddress host, InputStream in, OutputStream out) throws IOException {
    NNTPCheck.talk(in, out, command);
  }
}
