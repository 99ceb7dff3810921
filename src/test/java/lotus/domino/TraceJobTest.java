/*
 * Checks the trace settings that Trace takes from Trace.properties. Each test loads NotesFactory
 * in a fresh class loader whose first entry is a temporary folder holding that file, so class
 * initialization reads the given lines. With tracing enabled, a session creation that fails must
 * still leave its trace in the named file. With an enabled value other than true, no file may
 * appear.
 */
package lotus.domino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TraceJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Loads NotesFactory anew, with a Trace.properties of the given lines next to it; Trace reads
    // its settings once in a class loader.
    private Class<?> notesFactory(String... properties) throws Exception {
        File dir = folder.newFolder();
        new File(dir, "lotus/domino").mkdirs();
        Files.write(new File(dir, "lotus/domino/Trace.properties").toPath(), java.util.Arrays.asList(properties));
        // The folder comes first, so its Trace.properties is the one found. The parent is the
        // platform loader, so NotesFactory and the CORBA classes are loaded again from these
        // locations instead of being shared with the test's own loader.
        URL[] path = { dir.toURI().toURL(), NotesFactory.class.getProtectionDomain().getCodeSource().getLocation(),
                org.omg.CORBA.ORB.class.getProtectionDomain().getCodeSource().getLocation() };
        // Passing true runs static initialization now, which is when Trace reads its settings.
        return Class.forName("lotus.domino.NotesFactory", true,
                new URLClassLoader(path, ClassLoader.getPlatformClassLoader()));
    }

    @Test
    public void tracingWritesToTheFileItNames() throws Exception {
        File log = new File(folder.getRoot(), "notes trace.log");
        // Backslashes are doubled because the properties format reads a single one as an escape.
        // The space in the file name checks that the whole path is kept.
        Class<?> factory = notesFactory("lotus.domino.TraceEnabled=true",
                "lotus.domino.TraceFile=" + log.getPath().replace("\\", "\\\\"));
        try {
            // This IOR is expected to fail. The trace lines written before the failure are what
            // the assertions below look for.
            factory.getMethod("createSessionWithIOR", String.class, Object.class).invoke(null, "IOR:0123", "token");
        } catch (InvocationTargetException e) {
            // Called through reflection, so the NotesException arrives wrapped in
            // InvocationTargetException.
            assertEquals("lotus.domino.NotesException", e.getCause().getClass().getName());
        }
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text.contains("Dump of System Properties:"));
        assertTrue(text.contains("lotus.domino.NotesFactory@"));
        assertTrue(text.contains(">\tcreateSession(host=null, args=null, orb=null, creds=token)"));
        assertTrue(text.contains(">\ttoken after handling as String: token"));
    }

    @Test
    public void tracingIsOffUnlessEnabled() throws Exception {
        File log = new File(folder.getRoot(), "off.log");
        notesFactory("lotus.domino.TraceEnabled=yes", "lotus.domino.TraceFile=" + log.getPath().replace("\\", "\\\\"));
        // Only loading happens in this test, so the file could exist only if initialization had
        // turned tracing on for a value other than true.
        assertFalse(log.exists());
    }
}
