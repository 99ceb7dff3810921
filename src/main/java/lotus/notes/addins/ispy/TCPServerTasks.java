/*
 * Parses ServerTasks once, at construction, into upper-case names that contains then checks.
 */
package lotus.notes.addins.ispy;

import java.util.StringTokenizer;
import java.util.Vector;

import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * The TCP tasks this server runs, from the server's ServerTasks setting (names separated by
 * commas, e.g. "Router,HTTP,POP3"; the code names no source, this is the plainest). A service runs when its task is listed: the service's name
 * without "SSL" (HTTP, SMTP, POP3, IMAP, LDAP, NNTP), without regard to case.
 */
public class TCPServerTasks {

  private Vector tasks = new Vector();

  public TCPServerTasks(Session session) throws NotesException {
    // Each comma-separated entry is trimmed and upper-cased, so " http " is stored as "HTTP".
    StringTokenizer st = new StringTokenizer(session.getEnvironmentString("ServerTasks", true), ",");
    while (st.hasMoreTokens()) {
      tasks.addElement(st.nextToken().trim().toUpperCase());
    }
  }

  public boolean contains(String service) {
    String task = service.toUpperCase();
    // Example: "pop3ssl" becomes "POP3SSL" and then "POP3", so an SSL service is answered by its
    // plain task.
    if (task.endsWith("SSL")) task = task.substring(0, task.length() - 3);
    return tasks.contains(task);
  }
}
