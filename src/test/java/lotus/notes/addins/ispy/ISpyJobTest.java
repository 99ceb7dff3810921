package lotus.notes.addins.ispy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.domino.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// D6, D7 and the add-in's life: ISpy started as the server starts it, probing services on loopback
public class ISpyJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private PrintStream stdout;
    private PrintWriter console;
    private final List<ServerSocket> servers = new ArrayList<ServerSocket>();

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        System.setProperty("standin.server", "Srv1/Acme");
        try (InputStream design = getClass().getResourceAsStream("events4.nsf")) {
            Files.copy(design, new File(folder.getRoot(), "events4.nsf").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PipedOutputStream typed = new PipedOutputStream();
        System.setIn(new PipedInputStream(typed));
        console = new PrintWriter(typed, true);
        stdout = System.out;
        System.setOut(new PrintStream(output, true));
    }

    @After
    public void tearDown() throws Exception {
        console.close();
        System.setOut(stdout);
        for (ServerSocket s : servers)
            s.close();
        System.clearProperty("standin.server");
    }

    // a server on loopback that answers each connection: greeting first (when there is one), then
    // the reply to what the client sends first
    private int serve(ServerSocket socket, final byte[] greeting, final byte[] reply) {
        servers.add(socket);
        final ServerSocket server = socket;
        Thread t = new Thread() {
            public void run() {
                while (!server.isClosed())
                    try (Socket s = server.accept()) {
                        s.setSoTimeout(2000);
                        OutputStream out = s.getOutputStream();
                        if (greeting != null)
                            out.write(greeting);
                        out.flush();
                        s.getInputStream().read(new byte[512]);
                        if (reply != null)
                            out.write(reply);
                        out.flush();
                        s.getInputStream().read(new byte[512]);
                    } catch (Exception e) {
                    }
            }
        };
        t.setDaemon(true);
        t.start();
        return socket.getLocalPort();
    }

    private int serve(String greeting, String reply) throws Exception {
        return serve(new ServerSocket(0, 5, InetAddress.getLoopbackAddress()), greeting == null ? null : greeting.getBytes(),
            reply == null ? null : reply.getBytes());
    }

    private ServerSocket tls() throws Exception {
        File store = new File(folder.getRoot(), "test.p12");
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
            "-alias", "test", "-keyalg", "RSA", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass",
            "secret", "-keypass", "secret", "-dname", "CN=localhost", "-validity", "2").redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        p.waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress());
    }

    private void waitFor(String text) throws Exception {
        for (int i = 0; i < 300 && !output.toString().contains(text); i++)
            Thread.sleep(50);
        assertTrue(output.toString(), output.toString().contains(text));
    }

    // the statistics as "show stat" shows them, once the line for the statistic name is there
    private String stat(String name) throws Exception {
        return stat(name, "ISpy.TCP");
    }

    private String stat(String name, String prefix) throws Exception {
        String shown;
        int i = 0;
        do {
            int mark = output.size();
            console.println("show stat " + prefix);
            // the task list's heading tells that the statistics before it are all shown
            console.println("show tasks");
            for (int j = 0; j < 100 && !output.toString().substring(mark).contains("Task  "); j++)
                Thread.sleep(20);
            shown = output.toString().substring(mark);
            shown = shown.substring(0, shown.indexOf("Task  "));
            if (!shown.contains(name))
                Thread.sleep(100);
        } while (!shown.contains(name) && ++i < 100);
        return shown;
    }

    @Test
    public void probesStatisticsChangesAndQuit() throws Exception {
        int closed;
        try (ServerSocket s = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        Object[][] server = {
            { "ServerName", "CN=Srv1/O=Acme" }, { "Domain", "Acme" }, { "NetAddresses", "127.0.0.1" },
            { "SSLCiteCerts", Integer.valueOf(1) },
            { "HTTP_NormalMode", "1" }, { "HTTP_Port", Integer.valueOf(serve(null, "HTTP/1.0 200 OK\r\n\r\n")) },
            { "SMTP_PortStatus", "1" }, { "SMTPListenerEnabled", "1" }, { "SMTP_Port", Integer.valueOf(serve("220 ready\r\n", null)) },
            { "POP3_PortStatus", "1" }, { "POP3_Port", Integer.valueOf(serve("+OK ready\r\n", null)) },
            { "IMAP_PortStatus", "1" }, { "IMAP_Port", Integer.valueOf(serve("* OK ready\r\n", null)) },
            { "NNTP_PortStatus", "1" }, { "NNTP_Port", Integer.valueOf(serve("200 ready\r\n", null)) },
            { "LDAP_PortStatus", "1" }, { "LDAP_Port", Integer.valueOf(serve(new ServerSocket(0, 5, InetAddress.getLoopbackAddress()),
                null, new byte[] { 0x30, 0x0c, 0x02, 0x01, 0x01, 0x61, 0x07, 0x0a, 0x01, 0x00, 0x04, 0x00, 0x04, 0x00 })) },
            { "POP3_SSLStatus", "1" }, { "POP3_SSL_Port", Integer.valueOf(serve(tls(), "+OK secure\r\n".getBytes(), null)) },
            { "HTTP_SSLMode", "1" }, { "HTTP_SSLPort", Integer.valueOf(closed) } };
        NotesThread.sinitThread();
        Session session = NotesFactory.createSession();
        Database names = session.getDbDirectory("").createDatabase("names.nsf", true);
        View view = names.createView("($ServersLookup)", "SELECT Form = \"Server\"");
        view.createColumn(1, "ServerName", "ServerName").setSorted(true);
        Document doc = names.createDocument();
        doc.replaceItemValue("Form", "Server");
        for (int i = 0; i < server.length; i++)
            doc.replaceItemValue((String) server[i][0], server[i][1]);
        doc.save();
        Document probe = session.getDatabase("", "events4.nsf").createDocument();
        probe.replaceItemValue("Form", "fa_TCPProbe");
        probe.replaceItemValue("MonitorNumber", "1");
        probe.replaceItemValue("SourceServerName", "*");
        probe.replaceItemValue("AllSelfMonitor", "1");
        probe.replaceItemValue("Services", new Vector<String>(List.of("HTTP", "SMTP", "POP3", "IMAP", "LDAP", "NNTP", "POP3SSL", "HTTPSSL")));
        probe.save();
        // D7: a mail probe to a user with a mail file, and one to a user without, due at once
        Database events = session.getDatabase("", "events4.nsf");
        View byUser = names.createView("($Users)", "SELECT Form = \"Person\"");
        byUser.createColumn(1, "FullName", "FullName").setSorted(true);
        Document person = names.createDocument();
        person.replaceItemValue("Form", "Person");
        person.replaceItemValue("FullName", "Jane Doe");
        person.replaceItemValue("MailFile", "jdoe.nsf");
        person.save();
        session.getDbDirectory("").createDatabase("jdoe.nsf", true);
        for (String[] p : new String[][] { { "Jane Doe", "Mail.Jane" }, { "Nobody", "Mail.Nobody" } }) {
            Document mail = events.createDocument();
            mail.replaceItemValue("Form", "fa_MailProbe");
            mail.replaceItemValue("MailProbeName", p[1]);
            mail.replaceItemValue("SourceServerName", "*");
            mail.replaceItemValue("TargetRecipient", p[0]);
            mail.replaceItemValue("MailProbeStatisticName", p[1]);
            mail.replaceItemValue("MailProbeInterval", Integer.valueOf(60));
            mail.replaceItemValue("MailTimeOut", Integer.valueOf(0));
            mail.replaceItemValue("Severity", "2");
            mail.save();
        }

        ISpy.main(new String[0]);
        String stats = stat("NNTP.ResponseTime");
        for (String service : new String[] { "HTTP", "SMTP", "POP3", "IMAP", "LDAP", "NNTP", "POP3SSL" })
            assertTrue(stats, stats.matches("(?s).*ISpy\\.TCP\\.Srv1/Acme\\." + service + "\\.ResponseTime = \\d+\\R.*"));
        assertTrue(stats, stats.contains("ISpy.TCP.Srv1/Acme.HTTPSSL.ResponseTime = -1"));
        waitFor("ISpy: HTTPSSL on Srv1/Acme did not answer");

        String mail = stat("ISpy.Mail.Nobody", "ISpy.Mail");
        assertTrue(mail, mail.matches("(?s).*ISpy\\.Mail\\.Jane = \\d+\\R.*"));
        assertTrue(mail, mail.contains("ISpy.Mail.Nobody = -1"));
        waitFor("The mail probe Mail.Nobody to Nobody was not delivered in time");
        assertEquals(1, session.getDatabase("", "mail.box").getAllDocuments().getCount());

        // a second ISpy finds the first one's queue
        new ISpy().start();
        waitFor("ISpy: ISpy is already running");

        // the probe disabled: its statistics go on the next pass
        probe.replaceItemValue("Disabled", "1");
        probe.save();
        for (int i = 0; i < 100 && stats.contains("ISpy.TCP"); i++) {
            Thread.sleep(100);
            stats = stat("");
        }
        assertFalse(stats, stats.contains("ISpy.TCP"));

        console.println("tell ispy quit");
        for (int i = 0; i < 200 && output.toString().split("ISpy Terminated", -1).length < 3; i++)
            Thread.sleep(50);
        assertEquals(output.toString(), 3, output.toString().split("ISpy Terminated", -1).length);
        session.recycle();
        NotesThread.stermThread();
    }
}
