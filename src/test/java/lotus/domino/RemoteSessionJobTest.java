/*
 * Tests NotesFactory's IOR fetch against a small HTTP server on a loopback port. serve answers
 * every connection with a fixed body, or with 401 when the right Basic credentials are missing,
 * over plain or TLS sockets. The tests check the IOR line the fetch extracts, that session
 * creation fails with 4395 once an IOR is in hand, and the 4457 failures for a wrong password, a
 * page without an IOR and a closed server.
 */
package lotus.domino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RemoteSessionJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ServerSocket server;

    @After
    public void tearDown() throws Exception {
        // Closing the socket makes accept in the serving thread throw, which ends its loop.
        if (server != null)
            server.close();
    }

    // Serves /diiop_ior.txt on a loopback port, to the user and password when given; gives host:port.
    private String serve(ServerSocket socket, String body, String user, String password) throws Exception {
        server = socket;
        // This is the header the client must send: Basic, followed by the base64 of user:password.
        String auth = user == null ? null
                : "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
        Thread t = new Thread(() -> {
            try {
                // Connections are served one at a time, and each is closed after one response.
                while (true)
                    try (Socket s = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        boolean allowed = auth == null;
                        // Reads the request line and headers up to the blank line; any header
                        // equal to the expected Authorization line allows the request, and the
                        // path is not checked.
                        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
                            allowed |= line.equals("Authorization: " + auth);
                        OutputStream out = s.getOutputStream();
                        // The response is HTTP/1.0 with no Content-Length, so closing the socket
                        // ends the body.
                        out.write((allowed ? "HTTP/1.0 200 OK\r\n\r\n" + body : "HTTP/1.0 401 Unauthorized\r\n\r\n")
                                .getBytes(StandardCharsets.ISO_8859_1));
                        out.flush();
                    }
            } catch (Exception e) {
            }
        });
        // The thread is a daemon, so a server thread left blocked never keeps the JVM running.
        t.setDaemon(true);
        t.start();
        return "127.0.0.1:" + server.getLocalPort();
    }

    private static ServerSocket loopback() throws Exception {
        // Port 0 takes any free port, bound only to the loopback address, with a backlog of 5.
        return new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    }

    @Test
    public void fetchTheIORAndReachTheRemoteClient() throws Exception {
        String host = serve(loopback(), "<html>\nIOR:000000000000001649444c3a\n</html>\n", "jdoe", "secret");
        // Only the IOR line is returned, without the HTML around it.
        assertEquals("IOR:000000000000001649444c3a", NotesFactory.getIOR(host, "jdoe", "secret"));

        // Session creation fails with 4395 both when it fetches the IOR itself and when it is
        // given the IOR directly.
        assertEquals(4395, assertThrows(NotesException.class,
                () -> NotesFactory.createSession(host, "jdoe", "secret")).id);
        assertEquals(4395, assertThrows(NotesException.class,
                () -> NotesFactory.createSessionWithIOR("IOR:000000000000001649444c3a")).id);
    }

    @Test
    public void fetchTheIOROverHTTPS() throws Exception {
        File keys = new File(folder.getRoot(), "keys.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keyalg", "EC", "-alias", "ior", "-dname", "CN=127.0.0.1", "-validity", "1",
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(keys), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // the client trusts the server's own certificate
        SSLContext.setDefault(context);

        // setDefault above changes the TLS context for the whole JVM, not only for this test.
        String host = serve(context.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress()),
                "IOR:0123\n", "jdoe", "secret");
        // The -HTTPEnableSSLSecurity argument makes getIOR fetch over HTTPS.
        assertEquals("IOR:0123",
                NotesFactory.getIOR(host, new String[] { "-HTTPEnableSSLSecurity" }, "jdoe", "secret"));
    }

    @Test
    public void whatFetchingTheIORRefuses() throws Exception {
        String host = serve(loopback(), "<html>no IOR here</html>\n", "jdoe", "secret");
        // A wrong password gets a 401, which is reported as 4457.
        assertEquals(4457, assertThrows(NotesException.class, () -> NotesFactory.getIOR(host, "jdoe", "wrong")).id);
        // a page without an IOR
        NotesException e = assertThrows(NotesException.class, () -> NotesFactory.getIOR(host, "jdoe", "secret"));
        assertEquals(4457, e.id);
        // The 4457 wraps the reason, here a NotesException with id 4456.
        assertEquals(4456, ((NotesException) e.internal).id);
        server.close();
        // With the server closed and no credentials given, the fetch still ends in 4457.
        assertEquals(4457, assertThrows(NotesException.class, () -> NotesFactory.getIOR(host)).id);
    }
}
