/*
 * Checks the servlet side in two parts. ServletClassLoader loads a servlet compiled at test time
 * from a class folder and from a jar, notices later changes, and builds a fresh loader through
 * reinstantiate. NativeStub answers calls against requests built by
 * standin.domino.servlet.NativeStub, and NativeStubException turns return codes into messages. The
 * helper servlet compiles a HelloServlet whose info string marks its version, jar packs it, and
 * info loads and instantiates it through a given loader.
 */
package lotus.domino.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.servlet.GenericServlet;
import javax.servlet.Servlet;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The servlet engine's side of the web server: the class loader and the native bridge. */
public class ServletJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Compiles a servlet whose getServletInfo() gives info into classes; returns its class file. */
    private File servlet(File classes, String info) throws Exception {
        // The same source file is overwritten for each version.
        File src = new File(folder.getRoot(), "HelloServlet.java");
        // info is pasted into a Java string literal unescaped, so it may not contain quotes or
        // backslashes.
        Files.writeString(src.toPath(), "public class HelloServlet extends javax.servlet.GenericServlet {\n"
                + " public void service(javax.servlet.ServletRequest q, javax.servlet.ServletResponse r) {}\n"
                + " public String getServletInfo() { return \"" + info + "\"; } }\n");
        // The servlet API for compiling is taken from wherever GenericServlet was loaded, jar or
        // folder.
        String api = new File(GenericServlet.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // run returns 0 when compilation succeeds.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", api, "-d", classes.getPath(), src.getPath()));
        // The source has no package, so the class file lands at the root of classes.
        File cls = new File(classes, "HelloServlet.class");
        // a later time than the class loaded before, whatever the file system's clock steps
        cls.setLastModified(System.currentTimeMillis() + ("v1".equals(info) ? 0 : 10000));
        return cls;
    }

    private static File jar(File jar, File cls) throws Exception {
        // The class is written as a root entry; try-with-resources closes the jar before its time
        // is set.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("HelloServlet.class"));
            out.write(Files.readAllBytes(cls.toPath()));
        }
        // The jar's time follows the class's, so rebuilding with a newer class also makes the jar
        // newer.
        jar.setLastModified(cls.lastModified());
        return jar;
    }

    private static String info(ClassLoader loader) throws Exception {
        // The cast to Servlet works only if the loader takes javax.servlet from the same place as
        // this test does; HelloServlet needs its public no-argument constructor.
        return ((Servlet) loader.loadClass("HelloServlet").getDeclaredConstructor().newInstance()).getServletInfo();
    }

    @Test
    public void loadsServletsFromAFolderAndAJarAndReloadsThemWhenChanged() throws Exception {
        File classes = folder.newFolder("classes");
        File jar = jar(new File(folder.getRoot(), "servlets.jar"), servlet(classes, "v1"));
        ServletClassLoader fromDir = new ServletClassLoader(classes.getPath());
        ServletClassLoader fromJar = new ServletClassLoader(jar.getPath());
        assertEquals("v1", info(fromDir));
        assertEquals("v1", info(fromJar));
        // Nothing has changed since loading, so neither loader asks for a reload.
        assertFalse(fromDir.shouldReload("HelloServlet"));
        assertFalse(fromJar.shouldReload());

        // Recompiles into the same folder and rebuilds the jar; both now have a later time.
        jar(jar, servlet(classes, "v2"));
        assertTrue(fromDir.shouldReload("HelloServlet"));
        assertTrue(fromJar.shouldReload());
        // The old loader still gives the v1 class it loaded; only the loader from reinstantiate
        // picks up v2.
        assertEquals("v1", info(fromDir));
        assertEquals("v2", info(fromDir.reinstantiate()));
        assertEquals("v2", info(fromJar.reinstantiate()));
    }

    @Test
    public void reloadsOnlyClassesOfItsOwnThatChangedOrWentAway() throws Exception {
        File classes = folder.newFolder("classes");
        File cls = servlet(classes, "v1");
        // A class path of two entries joined by the platform separator; the missing second entry
        // does not stop loading from the first.
        ServletClassLoader loader = new ServletClassLoader(classes.getPath() + File.pathSeparator
                + new File(folder.getRoot(), "missing").getPath());
        info(loader);
        // A class this loader never loaded never needs a reload.
        assertFalse(loader.shouldReload("NotLoaded"));
        // a class the system loader gives is never reloaded
        loader.loadClass("javax.servlet.Servlet");
        assertFalse(loader.shouldReload("javax.servlet.Servlet"));
        assertFalse(loader.shouldReload());
        // Removing a loaded class file counts as a change.
        cls.delete();
        assertTrue(loader.shouldReload());
    }

    @Test
    public void nativeCallsReachTheWebServer() throws Exception {
        // The query is 1502 characters and the path 606, long enough to force the retry described
        // below.
        String query = "q=" + "x".repeat(1500);
        String path = "/" + "p".repeat(600) + ".html";
        // A raw HTTP/1.0 request whose 5-byte body matches Content-Length; the int it returns is
        // the context handle every NativeStub call takes.
        int ctx = standin.domino.servlet.NativeStub.request(("POST /servlet/Hello?" + query + " HTTP/1.0\r\n"
                + "Content-Type: text/plain\r\nContent-Length: 5\r\nX-Trace-Id: 7\r\n\r\nhello").getBytes());
        assertEquals("POST", NativeStub.getServerVariable(ctx, "REQUEST_METHOD"));
        // longer than the first buffer of each: the call is retried with a larger one
        assertEquals(query, NativeStub.getServerVariable(ctx, "QUERY_STRING"));
        assertEquals(query, NativeStub.extract(ctx, "QUERY_STRING"));
        // An absolute URL path is mapped, without its leading slash, under domino/html in the data
        // folder ("standin-data" if the property is unset); a relative path gives null.
        assertEquals(new File(new File(System.getProperty("standin.data", "standin-data"), "domino/html"),
                path.substring(1)).getPath(), NativeStub.translate(ctx, path));
        assertNull(NativeStub.translate(ctx, "relative.html"));
        // A header becomes HTTP_ plus its name upper-cased with hyphens turned to underscores.
        assertEquals("7", NativeStub.getServerVariable(ctx, "HTTP_X_TRACE_ID"));
        assertNull(NativeStub.getServerVariable(ctx, "NO_SUCH_VARIABLE"));
        // read returns the whole body at once.
        assertArrayEquals("hello".getBytes(), NativeStub.read(ctx));
        NativeStub.setReturnCode(ctx, NativeStub.HTTP_CREATED, "Created");
        // The HTTP_ prefix marks a response header; the remainder with underscores becomes
        // Content-Type in the response.
        NativeStub.set(ctx, "HTTP_Content_Type", "text/plain");
        NativeStub.write(ctx, "made");
        // An empty write adds nothing to the body.
        NativeStub.write(ctx, new byte[0]);
        assertEquals(0, NativeStub.log_error("a message for the error log"));
        // The response holds the status line from setReturnCode, the headers, a blank line and
        // then the body.
        assertEquals("HTTP/1.0 201 Created\r\nContent-Type: text/plain\r\n\r\nmade",
                new String(standin.domino.servlet.NativeStub.response(ctx)));
    }

    @Test
    public void returnCodesBecomeExceptionsNamingThem() throws Exception {
        int ctx = standin.domino.servlet.NativeStub.request("PUT / HTTP/1.0\r\nContent-Length: 2\r\n\r\nab".getBytes());
        // The first read takes the whole 2-byte body; a second read is refused with
        // HTTPD_STATE_CHECK.
        NativeStub.read(ctx);
        NativeStubException e = assertThrows(NativeStubException.class, () -> NativeStub.read(ctx));
        assertEquals(NativeStub.HTTPD_STATE_CHECK, e.getReturnCode());
        // The message is the code's name, a colon and a space, then the detail, which is empty
        // here.
        assertEquals("HTTPD_STATE_CHECK: ", e.getMessage());
        // Fetching the response ends the request, so a later write finds no handle.
        standin.domino.servlet.NativeStub.response(ctx);
        e = assertThrows(NativeStubException.class, () -> NativeStub.write(ctx, "late"));
        assertEquals("HTTPD_MISSING_HANDLE: ", e.getMessage());

        // A negative Content-Length is refused on read as a parameter error, with CONTENT_LENGTH
        // as the detail.
        int bad = standin.domino.servlet.NativeStub.request("PUT / HTTP/1.0\r\nContent-Length: -1\r\n\r\n".getBytes());
        e = assertThrows(NativeStubException.class, () -> NativeStub.read(bad));
        assertEquals(NativeStub.HTTPD_PARAMETER_ERROR, e.getReturnCode());
        assertEquals("HTTPD_PARAMETER_ERROR: CONTENT_LENGTH", e.getMessage());
        // A code with no name is shown as its decimal number.
        assertEquals("42", NativeStubException.codeToString(42));
    }
}
