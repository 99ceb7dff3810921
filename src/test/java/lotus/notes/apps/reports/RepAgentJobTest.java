/*
 * Runs RepAgent through AgentManager on report requests in reports.nsf over the TrackStore
 * records, then checks the tables the agent saves or mails and the bar charts it attaches. request
 * makes one-time saved requests for caller R1, runAgent runs the agent once, and reread fetches a
 * document again by UNID. bars measures the chart GIF by colour, so heights are compared as ratios
 * rather than pixel counts. The last test builds a RepChart directly.
 */
package lotus.notes.apps.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.EmbeddedObject;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.notes.apps.TrackStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.AgentManager;

// The reports agent runs on the report requests of its database (it needs a display).
public class RepAgentJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;
    private Database db;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        // tmpdir points into the temporary folder so the first test can check that the chart files
        // made there are removed.
        System.setProperty("java.io.tmpdir", folder.newFolder("tmp").getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        // The store is built before reports.nsf, so every request runs over the same six records.
        TrackStore.make(session);
        db = session.getDbDirectory(null).createDatabase("reports.nsf");
        // the caller of one-time reports, who made the requests
        session.setEnvironmentVar("ReportRequestID", "R1");
    }

    @After
    public void tearDown() throws Exception {
        // An agent run may leave a security manager installed; it is removed so later tests run
        // without one.
        if (System.getSecurityManager() != null)
            System.setSecurityManager(null);
        System.clearProperty("java.io.tmpdir");
        NotesThread.stermThread();
    }

    // a one-time request of the caller for the report of the time range, kept when it is done
    private Document request(String type, String range, String... items) throws Exception {
        Document req = db.createDocument();
        req.replaceItemValue("ReportType", type);
        req.replaceItemValue("TimeRange", range);
        // These defaults come first, so the extra pairs written after them replace them, as the
        // mailed test does with ResultDisposition.
        req.replaceItemValue("ReportGenInterval", "ka_Once");
        req.replaceItemValue("ReportRequestID", "R1");
        req.replaceItemValue("ResultDisposition", "ka_Saved");
        for (int i = 0; i < items.length; i += 2)
            req.replaceItemValue(items[i], items[i + 1]);
        req.save();
        return req;
    }

    private void runAgent() throws Exception {
        // Arguments are the database, the agent class and a fresh working folder for each run.
        AgentManager.main(new String[] { "reports.nsf", RepAgent.class.getName(), folder.newFolder().getPath() });
    }

    private Document reread(Document req) throws Exception {
        // Read through a new database handle, so the items are seen as the agent saved them.
        return session.getDatabase("", "reports.nsf").getDocumentByUNID(req.getUniversalID());
    }

    // the height of the bar of each colour, in the chart attached to the report
    private int[] bars(Document report, Color... colors) throws Exception {
        Vector objects = report.getEmbeddedObjects();
        assertEquals(1, objects.size());
        // The one attachment is extracted to a fixed file that each call overwrites.
        File gif = new File(folder.getRoot(), "chart.gif");
        ((EmbeddedObject) objects.get(0)).extractFile(gif.getPath());
        BufferedImage chart = ImageIO.read(gif);
        int[] heights = new int[colors.length];
        // For each colour the height is the most pixels of that colour in any one column, so a
        // solid bar counts its full height.
        for (int k = 0; k < colors.length; k++)
            for (int x = 0; x < chart.getWidth(); x++) {
                int h = 0;
                for (int y = 0; y < chart.getHeight(); y++)
                    if (chart.getRGB(x, y) == colors[k].getRGB())
                        h++;
                heights[k] = Math.max(heights[k], h);
            }
        return heights;
    }

    @Test
    public void reportsWithChartsOfTheirData() throws Exception {
        // Report 1 over the last week and report 12 over all time, both saved with a chart.
        Document users = request("1", "LW");
        Document status = request("12", "ALL");
        runAgent();
        // the charts' temporary files are gone
        assertEquals(0, new File(folder.getRoot(), "tmp").list().length);
        users = reread(users);
        // Once answered, the request is turned into a response.
        assertEquals("ka_Response", users.getItemValueString("Type"));
        assertEquals(Arrays.asList("User Name\tTotal Messages\tMessages Sent\tMessages Relayed\tMessages Received\tUser Server",
                TrackStore.JANE + "\t4\t2\t1\t1\tMail1", TrackStore.JOHN + "\t3\t1\t1\t1\tMail1",
                TrackStore.ANN + "\t1\t0\t0\t1\tMail1"), users.getItemValue("ReportTable"));
        // bars for 4, 3 and 1 messages (Ann's message that failed is older than a week), the same
        // pixels a message
        int[] h = bars(users, Color.red, Color.blue, Color.green);
        // With the same pixels per message, 4 and 3 messages give h[0] * 3 == h[1] * 4.
        assertEquals(h[0] * 3, h[1] * 4);
        assertEquals(h[0], h[2] * 4);
        assertTrue(h[2] > 0);
        status = reread(status);
        assertEquals(Arrays.asList("Delivery Status\tMessage Count", "Delivered\t3", "Transferred\t2", "Delivery failed\t1"),
                status.getItemValue("ReportTable"));
        h = bars(status, Color.red, Color.blue, Color.green);
        // Three delivered, two transferred and one failed, matching the six records' statuses; the
        // bars stand 3 : 2 : 1.
        assertEquals(h[0] * 2, h[1] * 3);
        assertEquals(h[0], h[2] * 3);
        assertTrue(h[2] > 0);
    }

    // A report to mail goes, with its subject and chart, into the mail box (Jane has no mail file),
    // and is not kept.
    @Test
    public void mailedReportIsDelivered() throws Exception {
        request("7", "ALL", "ResultDisposition", "ka_Mailed", "MailRecipient", "Jane Doe");
        runAgent();
        // The mailed request leaves no document in reports.nsf.
        assertEquals(0, session.getDatabase("", "reports.nsf").getAllDocuments().getCount());
        Document mail = session.getDatabase("", "mail.box").getAllDocuments().getFirstDocument();
        assertEquals("Top 25 Next Hops", mail.getItemValueString("Subject"));
        assertEquals("faReportOutput", mail.getItemValueString("Form"));
        // The recipient is kept as typed, not in canonical form.
        assertEquals(Arrays.asList("Jane Doe"), mail.getItemValue("Recipients"));
        // One row for each record with a NextServer: M1 from Mail1 to Mail2 at 2000 bytes and M3
        // from Mail2 to Mail1 at 1200.
        assertEquals(Arrays.asList("Next Hop Name\tMessage Count\tMessage Bytes", "Mail2\t1\t2000", "Mail1\t1\t1200"),
                mail.getItemValue("ReportTable"));
        int[] h = bars(mail, Color.red, Color.blue);
        // Each hop counts one message, so the two bars are equal.
        assertEquals(h[0], h[1]);
        assertTrue(h[1] > 0);
    }

    @Test
    public void queryWithoutDataGivesNoResponses() throws Exception {
        // Today's range and a sender containing "Nobody" match no record, so the chart item holds
        // the no_responses text.
        Document none = request("3", "T", "UseSenderName", "1", "QualifySenderName", "C", "SenderNameText", "Nobody");
        runAgent();
        assertEquals(new InternationalResources("lotus/notes/apps/reports/ReportsResources").getString("no_responses"),
                reread(none).getItemValueString("ReportChart"));
    }

    // A row short of the value column gives an empty value, which gets no bar.
    @Test
    public void emptyValueGetsNoBar() throws Exception {
        // The second value is empty, so only the first row gets an area.
        RepChart chart = new RepChart(RepDef.getDef(1), new Vector(Arrays.asList("Jane", "John")),
                new Vector(Arrays.asList("4", "")));
        assertEquals(1, chart.getAreaCoords().size());
    }
}
