/*
 * Decides once, in the constructor, whether sessions are local or remote by trying to set up a
 * Notes thread. getSession shares one session per user and password pair, openSession always makes
 * a new one, and closeSession drops a session from both lists before recycling it. destroy
 * recycles everything left and ends the thread.
 */
package lotus.domino;

import java.applet.Applet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  Makes and closes the sessions of an applet. Where the back-end library loads (the applet
 *  runs in the client) the sessions are local; elsewhere (a browser) they are remote sessions
 *  with the server the applet came from.
 */
class AppletHelper {

    private Applet applet;
    private boolean local;
    // getSession's sessions by user and password, closed by destroy()
    private Hashtable sessions = new Hashtable();
    // openSession's sessions that closeSession has not closed yet
    private Vector opened = new Vector();

    AppletHelper(Applet applet) {
        this.applet = applet;
        // Only UnsatisfiedLinkError is caught, which the JVM raises when native code cannot be
        // found; any other error still leaves the constructor.
        try {
            // The applet's init() and destroy() run on the same thread, which is set up here
            // and ended in destroy().
            NotesThread.sinitThread();
            local = true;
        }
        catch (UnsatisfiedLinkError e) {
            local = false;
        }
    }

    boolean isNotesLocal() {
        return local;
    }

    Session getSession(String username, String password) throws NotesException {
        // For example, user "u" and password "p" give the key "u\np", so a second call with the
        // same pair returns the cached session.
        String key = username + "\n" + password;
        Session s = (Session) sessions.get(key);
        if (s == null) {
            s = createSession(username, password);
            sessions.put(key, s);
        }
        return s;
    }

    Session openSession(String username, String password) throws NotesException {
        Session s = createSession(username, password);
        opened.addElement(s);
        return s;
    }

    void closeSession(Session session) throws NotesException {
        opened.removeElement(session);
        // getSession stores each session under one key, so removing a single matching value is
        // enough. If recycle then throws, the session is already gone from both lists.
        sessions.values().remove(session);
        session.recycle();
    }

    void destroy() {
        // Snapshot first and clear both lists, so the loop works on its own copy. A failed recycle
        // is ignored so that the rest are still recycled.
        Vector all = new Vector(sessions.values());
        all.addAll(opened);
        sessions.clear();
        opened.removeAllElements();
        for (Enumeration e = all.elements(); e.hasMoreElements(); ) {
            try {
                ((Session) e.nextElement()).recycle();
            }
            catch (NotesException ne) {
            }
        }
        // Ends the thread only if the constructor's sinitThread succeeded.
        if (local)
            NotesThread.stermThread();
    }

    // The default user and password ("", "") give the session of the client's own user.
    private Session createSession(String username, String password) throws NotesException {
        if (!local)
            return NotesFactory.createSession(applet, username, password);
        // Only both being empty picks the no-argument form; one empty and one not goes to the
        // three-argument call.
        if ("".equals(username) && "".equals(password))
            return NotesFactory.createSession();
        return NotesFactory.createSession("", username, password);
    }
}
