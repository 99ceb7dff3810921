package lotus.notes.apps.reports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.EmbeddedObject;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.RichTextItem;
import lotus.domino.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.AgentManager;

public class RepAgentJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;
    private Database reports;

    private void message(Database store, String from, String to, int size, int status, String when) throws Exception {
        Document d = store.createDocument();
        d.replaceItemValue("Mta", "Mail1");
        d.replaceItemValue("InboundOriginator", from);
        d.replaceItemValue("InboundRecipient", to);
        d.replaceItemValue("MsgSize", size);
        d.replaceItemValue("DispositionStatus", status);
        d.replaceItemValue("ArrivalTime", session.createDateTime(when));
        d.save();
    }

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        Database store = session.getDbDirectory(null).createDatabase("mtdata/mtstore.nsf");
        message(store, "Ann", "Bob", 100, 4, "Today");
        message(store, "Ann", "Cy", 300, 16, "Today");
        message(store, "Dan", "Bob", 50, 64, "01/02/2020 10:00:00 AM");
        message(store, "Eve", "Bob", 70, 1, "Today");
        reports = session.getDbDirectory(null).createDatabase("reports.nsf");
    }

    @After
    public void tearDown() throws Exception {
        if (System.getSecurityManager() != null)
            System.setSecurityManager(null);
        NotesThread.stermThread();
    }

    // a one-time request of delivered messages of the sender (any when empty)
    private Document request(String type, String range, String sender) throws Exception {
        Document req = reports.createDocument();
        req.replaceItemValue("Subject", "Report " + type + " " + range);
        req.replaceItemValue("ReportGenInterval", "ka_Once");
        req.replaceItemValue("ReportType", type);
        req.replaceItemValue("TimeRange", range);
        req.replaceItemValue("SenderNameText", sender);
        req.replaceItemValue("DeliveryStatus", "D");
        req.replaceItemValue("QualifyDeliveryStatus", "IS");
        req.replaceItemValue("QualifyMessageSize", "GT");
        req.replaceItemValue("ResultDisposition", "ka_Saved");
        req.save();
        return req;
    }

    private void run() throws Exception {
        AgentManager.main(new String[] { "reports.nsf", RepAgent.class.getName(), folder.newFolder().getPath() });
    }

    // the pixels of the GIF of the chart attached to the document
    private int[] chart(Document doc) throws Exception {
        File gif = new File(folder.getRoot(), "chart.gif");
        ((EmbeddedObject) ((RichTextItem) doc.getFirstItem("ReportChart")).getEmbeddedObjects().get(0))
                .extractFile(gif.getPath());
        return pixels(ImageIO.read(gif));
    }

    private static int[] pixels(BufferedImage image) {
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    // the pixels of the chart of the report type drawn from the labels and values
    private int[] expected(int type, String[] labels, String[] values) throws Exception {
        Vector l = new Vector(java.util.Arrays.asList(labels)), v = new Vector(java.util.Arrays.asList(values));
        RepChart c = new RepChart(RepDef.getDef(type), l, v);
        String file = c.writeAsTempGif(folder.getRoot().getPath() + File.separator);
        c.cleanUp();
        return pixels(ImageIO.read(new File(file)));
    }

    // R1: requests of two report types and time ranges give documents with the chart of their data;
    // a request that no data matches gets the no_responses text.
    @Test
    public void reportsWithCharts() throws Exception {
        Document senders = request("3", "ALL", "");
        Document users = request("1", "T", "");
        Document none = request("3", "ALL", "Zed");
        Document mailed = request("12", "LW", "");
        mailed.replaceItemValue("ResultDisposition", "ka_Mailed");
        mailed.replaceItemValue("MailRecipient", "Jane Doe");
        mailed.save();
        run();
        Database db = session.getDatabase("", "reports.nsf");
        assertArrayEquals(expected(3, new String[] { "Ann", "Dan" }, new String[] { "2", "1" }),
                chart(db.getDocumentByUNID(senders.getUniversalID())));
        assertArrayEquals(expected(1, new String[] { "Ann", "Bob", "Cy" }, new String[] { "2", "1", "1" }),
                chart(db.getDocumentByUNID(users.getUniversalID())));
        assertEquals("Report 3 ALL", db.getDocumentByUNID(senders.getUniversalID()).getItemValueString("Subject"));
        assertEquals("No messages match this report's query.",
                db.getDocumentByUNID(none.getUniversalID()).getItemValueString("ReportChart"));
        // mailed, with the report's name in its subject, and not kept
        Document memo = session.getDatabase("", "mail.box").getAllDocuments().getFirstDocument();
        String subjects = "";
        for (Object i : memo.getItems())
            if (((lotus.domino.Item) i).getName().equals("Subject"))
                subjects += ((lotus.domino.Item) i).getText() + ";";
        assertTrue(subjects, subjects.contains("Message status;"));
        assertEquals(1, ((RichTextItem) memo.getFirstItem("ReportChart")).getEmbeddedObjects().size());
        assertThrows(NotesException.class, () -> db.getDocumentByUNID(mailed.getUniversalID()));
    }

    private RepQuery query(Document req) throws Exception {
        RepAgent agent = new RepAgent();
        agent.mSession = session;
        return new RepQuery(agent, req, reports);
    }

    // The delivery-status masks: each state, and its negation, covers its bits of all seven.
    @Test
    public void deliveryStatusMasks() throws Exception {
        Document req = request("3", "ALL", "");
        String[][] cases = { { "D", "IS", "84" }, { "D", "NOT", "43" }, { "ND", "IS", "41" }, { "ND", "NOT", "86" },
                { "BP", "IS", "2" }, { "BP", "NOT", "125" } };
        for (String[] c : cases) {
            req.replaceItemValue("DeliveryStatus", c[0]);
            req.replaceItemValue("QualifyDeliveryStatus", c[1]);
            assertEquals(c[0] + " " + c[1], Integer.valueOf(c[2]), query(req).getDispositionStatus());
        }
    }

    // The query text: a sender that the name contains, a size bound, and the time ranges: none for
    // all time, from midnight a day before for yesterday; a volume summary of all time takes every row.
    @Test
    public void queryTextAndTimeRanges() throws Exception {
        Document req = request("3", "ALL", "ann");
        req.replaceItemValue("QualifySenderName", "C");
        req.replaceItemValue("MessageSize", 200);
        RepQuery q = query(req);
        assertEquals("\"3\",\"\",\"" + q.getLatestArrivalTime() + "\",\"*ann*\",\"\",\"84\",\"200\",\"\",\"\"", q.toString());
        req.replaceItemValue("TimeRange", "Y");
        lotus.domino.DateTime from = session.createDateTime(query(req).getEarliestArrivalTime());
        lotus.domino.DateTime today = session.createDateTime("Today");
        today.setLocalTime(today.getDateOnly() + " 00:00:00 AM");
        assertEquals(-24 * 3600, from.timeDifference(today));
        req.replaceItemValue("ReportType", "11");
        req.replaceItemValue("TimeRange", "ALL");
        assertEquals(-1, query(req).getMaxResponses());
    }
}
