/*
 * read opens the database named by the database parameter in a given session and prints the user,
 * the path, the title and the document count. notesAppletStart does this first with getSession,
 * then with a session opened from the user and password parameters, closing only the second. main
 * supplies a proxy AppletStub in place of a browser and calls the lifecycle methods itself.
 */
import java.applet.AppletStub;
import java.lang.reflect.Proxy;
import java.util.List;

import lotus.domino.Database;
import lotus.domino.JAppletBase;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * The README's example of an applet: it reads the database that the page names (title and
 * documents) in the session of getSession, then in one it opens with openSession for the page's
 * user and password. main plays the browser: the applet stub with the page's parameters (database,
 * user, password, from the arguments), then init, start, stop and destroy. Needs a display.
 */
@SuppressWarnings("removal")
public class WebApplet extends JAppletBase {

    public void notesAppletStart() {
        try {
            read("getSession", getSession());
            // Only this session is closed here; the one from getSession is not.
            Session session = openSession(getParameter("user"), getParameter("password"));
            read("openSession", session);
            closeSession(session);
        } catch (NotesException e) {
            System.out.println("NotesException " + e.id + ": " + e.text);
        }
    }

    private void read(String how, Session session) throws NotesException {
        // An empty server name with the parameter as file path.
        Database db = session.getDatabase("", getParameter("database"));
        System.out.println(how + ": " + session.getUserName() + " reads " + db.getFilePath() + " ("
                + db.getTitle() + "), " + db.getAllDocuments().getCount() + " documents");
    }

    public static void main(String[] args) {
        WebApplet applet = new WebApplet();
        applet.setStub((AppletStub) Proxy.newProxyInstance(null, new Class<?>[] { AppletStub.class },
            (proxy, method, a) -> {
                switch (method.getName()) {
                // Names map to argument positions: database is args[0], user args[1], password
                // args[2]. Any other name gives index -1 and an ArrayIndexOutOfBoundsException.
                case "getParameter": return args[List.of("database", "user", "password").indexOf(a[0])];
                case "isActive": return Boolean.TRUE;
                default: return null;
                }
            }));
        applet.init();
        // Printed after init and before start.
        System.out.println("local sessions: " + applet.isNotesLocal());
        applet.start();
        applet.stop();
        applet.destroy();
    }
}
