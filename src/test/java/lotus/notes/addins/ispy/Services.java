/*
 * Starts small listeners on loopback ports, each served by its own daemon thread, and returns each
 * port so tests can write it into server documents. text and https share serve, which answers line
 * by line, while ldap writes a fixed reply. Every listening socket is recorded, so close() shuts
 * them all down and ends their accept loops.
 */
package lotus.notes.addins.ispy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Small servers on 127.0.0.1 that answer the first exchange of each protocol the probes talk, and
 * a TLS one with a key made by keytool at test time.
 */
class Services implements AutoCloseable {

    /**
     * The probes' target; every listener binds only to this address.
     */
    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private final List<ServerSocket> sockets = new ArrayList<>();

    // A text protocol: the greeting (none if null), then per line the reply to its first word
    // (pairs of word and reply in replies; "?" for any other), closing after GET, QUIT and a1.
    int text(String greeting, String... replies) throws Exception {
        // Port 0 asks the system for a free port; 50 is the backlog.
        return serve(new ServerSocket(0, 50, LOOPBACK), greeting, replies);
    }

    int http() throws Exception {
        // No greeting; this status line answers a GET, and serve then closes the connection.
        return text(null, "GET", "HTTP/1.0 200 OK\r\n");
    }

    int smtp() throws Exception {
        return text("220 ready", "QUIT", "221 bye");
    }

    int pop3() throws Exception {
        return text("+OK ready", "QUIT", "+OK bye");
    }

    int imap() throws Exception {
        // The two-line reply ends with the tagged completion for a1, after which serve closes the
        // connection.
        return text("* OK ready", "a1", "* BYE\r\na1 OK done");
    }

    int nntp() throws Exception {
        // GROUP is answered for the NNTP probe set up in ISpyJobTest.
        return text("200 ready", "GROUP", "211 0 0 0 test", "QUIT", "205 bye");
    }

    // answers an LDAP bind with success
    int ldap() throws Exception {
        ServerSocket ss = new ServerSocket(0, 50, LOOPBACK);
        start(ss, s -> {
            InputStream in = s.getInputStream();
            // Reads the client's request, assumed to be 14 bytes, then writes a fixed response.
            // The final read blocks until the client closes, so the connection stays open while
            // the reply is read.
            in.readNBytes(14);
            OutputStream out = s.getOutputStream();
            out.write(new byte[] { 0x30, 0x0c, 0x02, 0x01, 0x01, 0x61, 0x07, 0x0a, 0x01, 0x00, 0x04, 0x00, 0x04, 0x00 });
            out.flush();
            in.read();
        });
        return ss.getLocalPort();
    }

    // HTTP over TLS with a self-signed key made now; suites, if given, are the only ones enabled
    int https(File dir, String... suites) throws Exception {
        File store = new File(dir, "key.p12");
        // The keystore is made once per folder and reused by later calls in the same test.
        if (!store.exists()) {
            // Runs keytool from the running JVM's home, so no PATH lookup is needed.
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "probe", "-dname", "CN=localhost",
                    "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret",
                    "-keypass", "secret").redirectErrorStream(true).start();
            // Draining the merged output before waitFor keeps keytool from blocking on a full
            // pipe.
            p.getInputStream().readAllBytes();
            p.waitFor();
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        // Key managers only; the null arguments leave the default trust managers and random
        // source.
        ctx.init(kmf.getKeyManagers(), null, null);
        SSLServerSocket ss = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(0, 50, LOOPBACK);
        if (suites.length > 0)
            ss.setEnabledCipherSuites(suites);
        return serve(ss, null, "GET", "HTTP/1.0 200 OK\r\n");
    }

    // a port on which nothing listens
    static int closed() throws Exception {
        // The socket is closed on return, so nothing listens on the returned port.
        try (ServerSocket ss = new ServerSocket(0, 50, LOOPBACK)) {
            return ss.getLocalPort();
        }
    }

    private int serve(ServerSocket ss, String greeting, String... replies) {
        start(ss, s -> {
            // ISO-8859-1 maps every byte to one character, so no input can fail to decode.
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            if (greeting != null)
                out.print(greeting + "\r\n");
            out.flush();
            for (String line; (line = in.readLine()) != null;) {
                // The first space-separated word picks the reply; when several pairs match, the
                // last one wins.
                String word = line.split(" ")[0];
                // A word that matches no pair gets this reply.
                String reply = "500 what?";
                for (int i = 0; i < replies.length; i += 2)
                    if (replies[i].equals(word))
                        reply = replies[i + 1];
                // Blank lines get no reply, and the loop keeps reading.
                if (word.isEmpty())
                    continue;
                out.print(reply + "\r\n");
                out.flush();
                // These words end the exchange; the try-with-resources in start then closes the
                // socket.
                if (word.equals("GET") || word.equals("QUIT") || word.equals("a1"))
                    break;
            }
        });
        return ss.getLocalPort();
    }

    /**
     * Lets a handler throw any exception; start catches it for each connection.
     */
    interface Handler {
        void handle(Socket s) throws Exception;
    }

    private void start(ServerSocket ss, Handler h) {
        sockets.add(ss);
        // Serves one connection at a time. A failing handler loses only its own connection. Once
        // close() runs, accept throws and the loop sees the socket closed and ends.
        Thread t = new Thread(() -> {
            while (!ss.isClosed())
                try (Socket s = ss.accept()) {
                    h.handle(s);
                } catch (Exception e) {
                    // the next connection
                }
        });
        // A daemon thread, so a listener left open never keeps the JVM running.
        t.setDaemon(true);
        t.start();
    }

    public void close() throws Exception {
        for (ServerSocket ss : sockets)
            ss.close();
    }
}
