/*
 * Drives TCPSchedule.initialize directly against a generated names.nsf with three servers and an
 * events4.nsf with four HTTP probe documents, then reads the resulting appointments back. Each
 * appointment's data is a Vector: element 0 is the HostCheck and element 1 the TCPProbeDoc, which
 * targets and check unpack. setUp writes the data, opens the session and makes a TCPPoller. Tests
 * may edit and save documents between initialize calls on the same schedule.
 */
package lotus.notes.addins.ispy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Date;
import java.util.TreeSet;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.notes.addins.InternationalResources;
import lotus.notes.addins.ispy.net.portcheck.HTTPCheck;
import lotus.notes.addins.ispy.net.portcheck.HostCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of TCPSchedule.initialize: which probe documents apply to this server and which
 * servers they target, that a changed or disabled document counts on the next pass, and the proxy
 * with its No_Proxy exceptions.
 */
public class TCPScheduleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Resource bundle shared by the poller and every schedule.
     */
    private final InternationalResources ir = new InternationalResources("lotus/notes/addins/ispy/ISpyResources");
    private Session session;
    private TCPPoller poller;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        // Server1 is this server, with HTTP on a closed port. Server2 is in the same domain and
        // Server3 in another domain.
        Data.names(folder.getRoot(),
                Data.server(Data.SERVER, "Acme", "HTTP_NormalMode", "1", "HTTP_Port", "" + Services.closed()),
                Data.server("CN=Server2/O=Acme", "Acme", "HTTP_NormalMode", "1"),
                Data.server("CN=Server3/O=Other", "Other", "HTTP_NormalMode", "1"));
        // the probe that ships is off; each of these probes HTTP
        Data.events(folder.getRoot(), new String[] { "<v>HTTPSSL</v>", "<v>HTTPSSL</v></item><item name=\"Disabled\"><v>1</v>" },
                Data.doc("Form", "fa_TCPProbe", "MonitorNumber", "10", "SourceServerName", "Server1/Acme",
                        "AllSelfMonitor", "1", "Services", "HTTP"),
                Data.doc("Form", "fa_TCPProbe", "MonitorNumber", "11", "SourceServerName", "*",
                        "AllTargetServers", "1", "Services", "HTTP"),
                Data.doc("Form", "fa_TCPProbe", "MonitorNumber", "12", "SourceServerName", "Server9/Acme",
                        "AllSelfMonitor", "1", "Services", "HTTP"),
                Data.doc("Form", "fa_TCPProbe", "MonitorNumber", "13", "SourceServerName", "*",
                        "TargetServerName", "CN=Server3/O=Other", "Services", "HTTP"));
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        poller = new TCPPoller(ir, 0);
    }

    @After
    public void tearDown() throws Exception {
        session.recycle();
        NotesThread.stermThread();
    }

    private TCPSchedule initialize(TCPSchedule schedule) throws Exception {
        // Passes the view of TCP probe documents, this server's document and its domain.
        View view = session.getDatabase("", "events4.nsf").getView("(vaTCPServices)");
        schedule.initialize(session, view, serverDoc(), "Acme");
        return schedule;
    }

    private Document serverDoc() throws Exception {
        return NABUtils.getFirstDocumentFromAddressBook(session, NABUtils.SERVER_RECORD, Data.SERVER);
    }

    // "monitor number target" of each appointment
    private static TreeSet<String> targets(TCPSchedule schedule) {
        TreeSet<String> targets = new TreeSet<>();
        // Long.MAX_VALUE makes every appointment due, so the whole schedule is listed; the TreeSet
        // sorts the entries so the string comparison is stable.
        for (Object a : schedule.getDueAppointments(new Date(Long.MAX_VALUE))) {
            // Element 1 of the appointment's data is the probe document behind it.
            TCPProbeDoc probe = (TCPProbeDoc) ((Vector) ((lotus.notes.addins.ispy.util.Appointment) a).getData()).get(1);
            targets.add(probe.getMonitorNumber() + " " + probe.getTargetServer());
        }
        return targets;
    }

    private static HTTPCheck check(TCPSchedule schedule) {
        for (Object a : schedule.getDueAppointments(new Date(Long.MAX_VALUE))) {
            Vector data = (Vector) ((lotus.notes.addins.ispy.util.Appointment) a).getData();
            if (((TCPProbeDoc) data.get(1)).getMonitorNumber().equals("10"))
                return (HTTPCheck) ((HostCheck) data.get(0)).getChecks().get(0);
        }
        return null;
    }

    private TCPSchedule schedule() {
        // A fresh schedule on every call, so nothing carries over from an earlier initialize
        // unless a test reuses one.
        return new TCPSchedule(0, poller, Data.SERVER, ir, null);
    }

    @Test
    public void targetsByProbeDocument() throws Exception {
        // 10 monitors this server itself. 11 runs from any source and targets every server of this
        // server's domain, so Server3 is absent. 12 has another server as its source and is
        // skipped. 13 names its target explicitly, even in another domain.
        assertEquals("[10 CN=Server1/O=Acme, 11 CN=Server1/O=Acme, 11 CN=Server2/O=Acme, 13 CN=Server3/O=Other]",
                targets(initialize(schedule())).toString());
    }

    @Test
    public void changedOrDisabledProbeCountsOnTheNextPass() throws Exception {
        TCPSchedule schedule = initialize(schedule());
        // A short pause so the edits below come after the first initialize.
        Thread.sleep(5);
        Database events = session.getDatabase("", "events4.nsf");
        View view = events.getView("(vaTCPServices)");
        Document probe11 = view.getDocumentByKey("11", true);
        probe11.replaceItemValue("Disabled", "1");
        probe11.save();
        Document probe13 = view.getDocumentByKey("13", true);
        probe13.replaceItemValue("TargetServerName", "CN=Server2/O=Acme");
        probe13.save();
        // With the same schedule reused, 11's appointments are gone once it is disabled, and 13
        // now targets Server2 instead of Server3.
        assertEquals("[10 CN=Server1/O=Acme, 13 CN=Server2/O=Acme]", targets(initialize(schedule)).toString());
    }

    @Test
    public void proxyUnlessNoProxyMatches() throws Exception {
        try (Services s = new Services()) {
            Document server = serverDoc();
            // the server's own HTTP port is closed: the check answers only through the proxy
            server.replaceItemValue("Proxy_HTTP", "127.0.0.1:" + s.http());
            server.save();
            HTTPCheck check = check(initialize(schedule()));
            // The proxy comes from the server document's Proxy_HTTP item.
            assertNotNull(check.getProxy());
            // Succeeds only through the proxy listener, since HTTP_Port points at a closed port.
            check.check(Services.LOOPBACK);
            // Each row is a No_Proxy pattern and whether the proxy stays. A pattern for another
            // domain keeps it, while a wildcard over the loopback address or the name localhost
            // bypasses it.
            for (String[] c : new String[][] { { "*.example.com", "proxy" }, { "127.0.0.*", null }, { "localhost", null } }) {
                server.replaceItemValue("No_Proxy", new Vector<>(java.util.List.of(c[0])));
                server.save();
                // The pattern serves as the assertion message; each pass builds a new schedule
                // that reads the saved document.
                assertEquals(c[0], c[1] == null, check(initialize(schedule())).getProxy() == null);
            }
        }
    }
}
