package lotus.notes.addins.ispy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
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
import lotus.notes.addins.ispy.util.Appointment;
import lotus.notes.addins.ispy.util.Schedule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// the rules the probe jobs rest on: which servers a probe targets, when the proxy is used, the SSL
// options and the schedule's timing
public class ISpyRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final InternationalResources ir = new InternationalResources("lotus/notes/addins/ispy/ISpyResources");
    private Session session;
    private Database names, events;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        try (InputStream design = getClass().getResourceAsStream("events4.nsf")) {
            Files.copy(design, new File(folder.getRoot(), "events4.nsf").toPath());
        }
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        names = session.getDbDirectory("").createDatabase("names.nsf", true);
        View view = names.createView("($ServersLookup)", "SELECT Form = \"Server\"");
        view.createColumn(1, "ServerName", "ServerName").setSorted(true);
        events = session.getDatabase("", "events4.nsf");
    }

    @After
    public void tearDown() throws Exception {
        session.recycle();
        NotesThread.stermThread();
    }

    private Document doc(Database db, String form, Object[][] items) throws Exception {
        Document doc = db.createDocument();
        doc.replaceItemValue("Form", form);
        for (int i = 0; i < items.length; i++)
            doc.replaceItemValue((String) items[i][0], items[i][1]);
        doc.save();
        return doc;
    }

    private Document server(String name, String domain, Object[][] more) throws Exception {
        Document doc = doc(names, "Server", new Object[][] { { "ServerName", name }, { "Domain", domain },
            { "NetAddresses", "127.0.0.1" }, { "HTTP_NormalMode", "1" } });
        for (int i = 0; i < more.length; i++)
            doc.replaceItemValue((String) more[i][0], more[i][1]);
        doc.save();
        return doc;
    }

    private Document probe(String source, String item, Object value) throws Exception {
        return doc(events, "fa_TCPProbe", new Object[][] { { "SourceServerName", source }, { item, value },
            { "Services", "HTTP" }, { "MonitorNumber", "1" } });
    }

    private TCPSchedule schedule(Document config) throws Exception {
        TCPSchedule schedule = new TCPSchedule(0, new TCPPoller(ir, 0), "Srv1/Acme", ir, new TCPServerTasks("HTTP"));
        View view = events.getView("(vaTCPServices)");
        view.refresh();
        schedule.initialize(session, view, config, "Acme");
        return schedule;
    }

    private static boolean targets(Schedule schedule, Document probe, String server) throws Exception {
        return schedule.getAppointmentWithDescription(TCPProbeDoc.getDescription(server, probe), false) != null;
    }

    @Test
    public void targetSelection() throws Exception {
        Document config = server("CN=Srv1/O=Acme", "Acme", new Object[0][]);
        server("CN=Srv2/O=Acme", "Acme", new Object[0][]);
        server("CN=Srv3/O=Other", "Other", new Object[0][]);
        Document self = probe("*", "AllSelfMonitor", "1");
        Document all = probe("Srv1/Acme", "AllTargetServers", "1");
        Document named = probe("*", "TargetServerName", "CN=Srv3/O=Other");
        Document elsewhere = probe("CN=Srv9/O=Acme", "TargetServerName", "CN=Srv2/O=Acme");
        Schedule schedule = schedule(config);
        assertTrue(targets(schedule, self, "Srv1/Acme"));
        assertFalse(targets(schedule, self, "CN=Srv2/O=Acme"));
        assertTrue(targets(schedule, all, "CN=Srv1/O=Acme"));
        assertTrue(targets(schedule, all, "CN=Srv2/O=Acme"));
        assertFalse(targets(schedule, all, "CN=Srv3/O=Other"));
        assertTrue(targets(schedule, named, "CN=Srv3/O=Other"));
        assertFalse(targets(schedule, elsewhere, "CN=Srv2/O=Acme"));
    }

    private HTTPCheck check(String noProxy) throws Exception {
        Document config = server("CN=Srv1/O=Acme", "Acme", new Object[][] { { "Proxy_HTTP", "127.0.0.1:3128" },
            { "No_Proxy", noProxy }, { "HTTP_Port", Integer.valueOf(8080) } });
        Document self = probe("*", "AllSelfMonitor", "1");
        Appointment a = schedule(config).getAppointmentWithDescription(TCPProbeDoc.getDescription("Srv1/Acme", self), false);
        return (HTTPCheck) ((HostCheck) ((Vector) a.getData()).elementAt(0)).getChecks().elementAt(0);
    }

    @Test
    public void proxyUnlessNoProxyMatches() throws Exception {
        HTTPCheck proxied = check("example.com");
        assertNotNull(proxied.getProxy());
        assertEquals(3128, proxied.getPort());
        HTTPCheck direct = check("127.0.*.1");
        assertNull(direct.getProxy());
        assertEquals(8080, direct.getPort());
    }

    @Test
    public void sslOptionsPerProtocol() throws Exception {
        Document config = server("CN=Srv1/O=Acme", "Acme", new Object[][] { { "HTTP_SSLAnonymous", "1" },
            { "IMAP_SSLNP", "1" }, { "POP3_SSLCert", "1" }, { "SSLCiteCerts", Integer.valueOf(1) } });
        SSLData ssl = new SSLData(config, 0);
        assertTrue(ssl.getAnon(SSLData.HTTPSSL));
        assertFalse(ssl.getAnon(SSLData.IMAPSSL));
        assertTrue(ssl.getNamePass(SSLData.IMAPSSL));
        assertTrue(ssl.getClientCert(SSLData.POP3SSL));
        assertFalse(ssl.getClientCert(SSLData.HTTPSSL));
        assertTrue(ssl.getAcceptSiteCertificates());
        assertNotNull(ssl.getCiphers());
    }

    @Test
    public void scheduleTiming() {
        Date now = new Date();
        Appointment due = new Appointment(new Date(now.getTime() - 1000), 60000, "a", "due");
        Appointment later = new Appointment(new Date(now.getTime() + 30000), 60000, "b", "later");
        Schedule schedule = new Schedule();
        schedule.addAppointment(due);
        schedule.addAppointment(later);
        assertEquals(List.of(due), schedule.getDueAppointments(now));
        due.advance(now);
        assertEquals(now.getTime() + 59000, due.getNextTime().getTime());
        assertTrue(schedule.getDueAppointments(now).isEmpty());
        assertEquals(later.getNextTime(), schedule.getNextTime());
        // a pass that adds or activates only the one left drops the other
        schedule.reset();
        later.activate();
        schedule.removeInActive();
        assertNull(schedule.getAppointmentWithDescription("due", false));
        assertSame(later, schedule.getAppointmentWithDescription("later", true));
        assertNull(schedule.getAppointmentWithDescription("later", false));
    }
}
