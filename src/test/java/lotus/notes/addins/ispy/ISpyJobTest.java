/*
 * Runs ISpy as a thread against generated data and observes it from outside through the statistics
 * and the task list that JavaServerAddin exposes. setUp points the data folder and the server name
 * at each test's temporary folder. Each test writes names.nsf and events4.nsf before calling
 * start. The console is a pipe created once and shared by all tests; tearDown sends quit through
 * it so a running ISpy ends before the next test. waitFor polls because probes run on ISpy's own
 * schedule.
 */
package lotus.notes.addins.ispy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.Callable;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import standin.notes.addins.JavaServerAddin;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ISpy started as the server starts it, on the stand-in as the server Server1/Acme, with the
 * monitoring database as it ships; the test plays the console (tell ispy quit) and, for the mail
 * probe, the router.
 */
public class ISpyJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The instance made by start(); tearDown sends quit only while it is still alive.
     */
    private ISpy ispy;

    /**
     * Write end of the pipe that feeds System.in. Autoflush makes each println reach the reader at
     * once.
     */
    private static PrintWriter console;

    // the server's console, which the stand-in reads on standard input
    @BeforeClass
    public static void console() throws Exception {
        PipedOutputStream typed = new PipedOutputStream();
        // Replaces System.in for the whole JVM, once, before any test starts ISpy.
        System.setIn(new PipedInputStream(typed));
        console = new PrintWriter(typed, true);
    }

    @Before
    public void setUp() {
        System.setProperty("standin.data", folder.getRoot().getPath());
        System.setProperty("standin.server", "Server1/Acme");
    }

    @After
    public void tearDown() throws Exception {
        if (ispy != null && ispy.isAlive()) {
            console.println("tell ispy quit");
            // Waits at most 30 seconds for the task to end after quit.
            ispy.join(30000);
        }
        // standin.data is left set, because every setUp overwrites it.
        System.clearProperty("standin.server");
    }

    private static String stat(String name) {
        // Statistic names carry the ISpy. prefix; null means the statistic has not been published
        // yet.
        return JavaServerAddin.stat("ISpy." + name);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 polls 100 ms apart, about 30 seconds. The final assertTrue calls the condition
        // once more, so a timeout fails the test instead of passing silently.
        for (int i = 0; i < 300 && !condition.call(); i++)
            Thread.sleep(100);
        assertTrue(condition.call());
    }

    private ISpy start() {
        ispy = new ISpy();
        ispy.start();
        return ispy;
    }

    @Test
    public void probesTheServicesOfThisServer() throws Exception {
        try (Services s = new Services()) {
            // Each enabled service's port points at a Services listener. POP3 over SSL points at a
            // closed port, so exactly one service fails.
            Data.names(folder.getRoot(), Data.server(Data.SERVER, "Acme", "HTTP_NormalMode", "1",
                    "HTTP_Port", "" + s.http(), "HTTP_SSLMode", "1", "HTTP_SSLPort", "" + s.https(folder.getRoot()),
                    "SSLCiteCerts", "1", "SMTPListenerEnabled", "1", "SMTP_PortStatus", "1", "SMTP_Port", "" + s.smtp(),
                    "POP3_PortStatus", "1", "POP3_Port", "" + s.pop3(), "POP3_SSLStatus", "1",
                    "POP3_SSL_Port", "" + Services.closed(), "IMAP_PortStatus", "1", "IMAP_Port", "" + s.imap(),
                    "LDAP_PortStatus", "1", "LDAP_Port", "" + s.ldap(), "NNTP_PortStatus", "1",
                    "NNTP_Port", "" + s.nntp()));
            // The first pair adds POP3SSL after NNTP in the shipped probe's list of services. The
            // second pair puts an NNTP command and group in front of HttpUrl, so the NNTP probe
            // sends GROUP test, which the listener answers.
            Data.events(folder.getRoot(), new String[] { "<v>NNTP</v>", "<v>NNTP</v><v>POP3SSL</v>",
                    "<item name=\"HttpUrl\">", Data.item("NntpCommand", "GROUP") + Data.item("NntpGroup", "test")
                            + "<item name=\"HttpUrl\">" });
            start();
            String prefix = "TCP." + Data.SERVER + ".";
            String[] answering = { "HTTP", "HTTPSSL", "SMTP", "POP3", "IMAP", "LDAP", "NNTP" };
            // Only POP3SSL and NNTP are waited for, while the loop below asserts every service, so
            // the test relies on those two publishing after the others.
            waitFor(() -> stat(prefix + "POP3SSL.ResponseTime") != null
                    && stat(prefix + answering[answering.length - 1] + ".ResponseTime") != null);
            for (String service : answering)
                assertTrue(service, stat(prefix + service + ".ResponseTime").matches("\\d+"));
            assertEquals("Failed", stat(prefix + "POP3SSL.ResponseTime"));
        }
    }

    @Test
    public void mailProbeIsDeliveredOrTimesOut() throws Exception {
        // The shipped mail probe text is replaced with itself, so it stays unchanged. The added
        // probe to Nobody, with MailTimeOut 0, is never delivered and must end as Failed.
        Data.names(folder.getRoot(), Data.server(Data.SERVER, "Acme"));
        Data.events(folder.getRoot(), new String[] { "<v>Mail to this server</v>", "<v>Mail to this server</v>" },
                Data.doc("Form", "fa_MailProbe", "MailProbeName", "Nobody", "SourceServerName", "*",
                        "TargetRecipient", "CN=Nobody/O=Acme", "MailProbeStatisticName", "Mail.Nobody",
                        "MailProbeInterval", "15", "MailTimeOut", "0", "Severity", "2"));
        start();
        NotesThread.sinitThread();
        try {
            Session session = NotesFactory.createSession();
            Database box = session.getDatabase("", "mail.box");
            // ISpy puts two memos in mail.box, one for each probe. The lines below pick the one
            // addressed to this server, whichever comes first.
            waitFor(() -> box.getAllDocuments().getCount() == 2);
            // the router: the memo to this server goes from the mail box into its mail file
            Document memo = box.getAllDocuments().getFirstDocument();
            if (!memo.getItemValueString("SendTo").equals(Data.SERVER))
                memo = box.getAllDocuments().getNextDocument(memo);
            assertEquals(Data.SERVER, memo.getItemValueString("SendTo"));
            Document delivered = session.getDatabase("", "mail/server1.nsf").createDocument();
            // Moves the memo: copies it into the server's mail file, saves it there, then removes
            // the original so it is not seen twice.
            memo.copyAllItems(delivered, true);
            delivered.save();
            memo.remove(true);
            // Only the delivered memo leads to a numeric ResponseTime under Mail.<server>.
            waitFor(() -> stat("Mail." + Data.SERVER + ".ResponseTime") != null);
            assertTrue(stat("Mail." + Data.SERVER + ".ResponseTime").matches("\\d+"));
            assertEquals("Failed", stat("Mail.Nobody"));
            session.recycle();
        } finally {
            NotesThread.stermThread();
        }
    }

    @Test
    public void runsOnceAndQuitsWhenTold() throws Exception {
        Data.names(folder.getRoot(), Data.server(Data.SERVER, "Acme"));
        Data.events(folder.getRoot(), new String[0]);
        start();
        // Waits until the task list shows ISpy as Idle or Sending probes; (?s) lets .* match
        // across lines.
        waitFor(() -> JavaServerAddin.tasks().matches("(?s).*ISpy +(Idle|Sending probes).*"));
        ISpy second = new ISpy();
        // A second instance must end by itself within 20 seconds while the first one stays alive.
        second.start();
        second.join(20000);
        assertFalse(second.isAlive());
        assertTrue(ispy.isAlive());
        console.println("tell ispy quit");
        ispy.join(30000);
        assertFalse(ispy.isAlive());
        // After quit, the task is also gone from the task list.
        assertFalse(JavaServerAddin.tasks().contains("ISpy"));
    }
}
