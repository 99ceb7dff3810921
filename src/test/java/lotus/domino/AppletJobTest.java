/*
 * Creates web.nsf through a local session on the test thread, then drives TitleApplet through
 * init, start, stop and destroy as a browser would. It checks that the applet gets its own local
 * session and reads the title, and that the session is no longer valid after destroy.
 */
package lotus.domino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.applet.AppletStub;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Proxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** An applet on JAppletBase, run as the browser runs it (needs a display). */
public class AppletJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static class TitleApplet extends JAppletBase {
        Session session;
        String title;

        public void notesAppletStart() {
            try {
                session = getSession();
                title = session.getDatabase("", "web.nsf").getTitle();
            } catch (NotesException e) {
                // The error text is kept as the title, so a failure shows up in the assertion
                // message.
                title = e.text;
            }
        }
    }

    @Test
    public void appletGetsALocalSessionAndReadsADatabase() throws Exception {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        try {
            NotesFactory.createSession().getDbDirectory(null).createDatabase("web.nsf").setTitle("Web pages");
        } finally {
            // The setup session is ended on this thread before the applet starts its own.
            NotesThread.stermThread();
        }

        TitleApplet applet = new TitleApplet();
        // A stub whose every method returns null is enough for init and start here.
        applet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { AppletStub.class }, (proxy, method, args) -> null));
        applet.init();
        applet.start();
        assertTrue(applet.isNotesLocal());
        assertEquals("Web pages", applet.title);
        applet.stop();
        applet.destroy();
        assertFalse(applet.session.isValid());
    }
}
