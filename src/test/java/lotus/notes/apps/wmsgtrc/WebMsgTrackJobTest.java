package lotus.notes.apps.wmsgtrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.AgentManager;

public class WebMsgTrackJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;
    private Database web;

    // one message at one server of the store, delivered there (4) or passed on to next
    private void hop(Database store, String mta, String next, String subject, int status) throws Exception {
        Document d = store.createDocument();
        d.replaceItemValue("Mta", mta);
        d.replaceItemValue("NextHopMta", next);
        d.replaceItemValue("MessageID", "M1");
        d.replaceItemValue("InboundOriginator", "Ann Lee");
        d.replaceItemValue("InboundRecipient", "Bob Roe");
        d.replaceItemValue("Subject", subject);
        d.replaceItemValue("MsgSize", 1200);
        d.replaceItemValue("DispositionStatus", status);
        d.replaceItemValue("ArrivalTime", session.createDateTime("01/02/2020 10:00:00 AM"));
        d.save();
    }

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        Database store = session.getDbDirectory(null).createDatabase("mtdata/mtstore.nsf");
        hop(store, "Mail1", "Mail2", "Plans & <costs>", 64);
        hop(store, "Mail2", "", "Plans & <costs>", 4);
        web = session.getDbDirectory(null).createDatabase("web.nsf");
    }

    @After
    public void tearDown() throws Exception {
        if (System.getSecurityManager() != null)
            System.setSecurityManager(null);
        NotesThread.stermThread();
    }

    // Runs the agent on a request of the type from Mta (none when null), as the web server does:
    // the context document's Query_String names the request; returns the request as it was left.
    private Document request(String type, String mta) throws Exception {
        return request(type, mta, "M1");
    }

    private Document request(String type, String mta, String id) throws Exception {
        Document req = web.createDocument();
        req.replaceItemValue("RequestType", type);
        if (mta != null)
            req.replaceItemValue("Mta", mta);
        req.replaceItemValue("Recipient", "bob*");
        req.replaceItemValue("MessageID", id);
        req.save();
        Document ctx = web.createDocument();
        ctx.replaceItemValue("Query_String", "OpenAgent&UNID=" + req.getUniversalID());
        ctx.save();
        AgentManager.main(new String[] { "web.nsf", WebMsgTrack.class.getName(), folder.newFolder().getPath(),
                ctx.getUniversalID() });
        return session.getDatabase("", "web.nsf").getDocumentByUNID(req.getUniversalID());
    }

    // R2: finding the message at a server, and tracking it to its recipient across the servers.
    @Test
    public void findAndTrack() throws Exception {
        Document found = request(MsgTrackRequestEntry.TRACKQUERY, "Mail1");
        assertEquals("0 1 1", found.getItemValueInteger("nMTError") + " " + found.getItemValueInteger("nMTResults")
                + " " + found.getItemValueString("tMTIsFinished"));
        assertTrue(found.getItemValueString("tMTResult1").contains("<currentserver>Mail1</currentserver>"));

        Document tracked = request(MsgTrackRequestEntry.TRACKMESSAGE, "Mail1");
        assertEquals(2, tracked.getItemValueInteger("nMTResults"));
        assertEquals("Mail Tracker found 2 hops starting at server Mail1", tracked.getItemValueString("tMTMessage"));
        assertTrue(tracked.getItemValueString("tMTResult2").contains("<currentserver>Mail2</currentserver>"));
        assertTrue(tracked.getItemValueString("tMTResult2").contains("deliverystatus=\"DELIVERED_4\""));
    }

    // A request without a server is invalid (error 7); a server the store does not know gives 5,
    // and a message it does not have, not found (2).
    @Test
    public void invalidAndNotFound() throws Exception {
        assertEquals(7, request(MsgTrackRequestEntry.TRACKQUERY, null).getItemValueInteger("nMTError"));
        assertEquals(5, request(MsgTrackRequestEntry.TRACKQUERY, "Mail9").getItemValueInteger("nMTError"));
        assertEquals(2, request(MsgTrackRequestEntry.TRACKMESSAGE, "Mail1", "M9").getItemValueInteger("nMTError"));
    }

    // The subject's markup characters stay text in the result's XML (escaped by the entry's getters
    // and again when the XML is written).
    @Test
    public void resultsAreEscaped() throws Exception {
        String xml = request(MsgTrackRequestEntry.TRACKQUERY, "Mail1").getItemValueString("tMTResult1");
        org.w3c.dom.Document parsed = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals("Plans &amp; &lt;costs&gt;", parsed.getElementsByTagName("subject").item(0).getTextContent());
    }
}
