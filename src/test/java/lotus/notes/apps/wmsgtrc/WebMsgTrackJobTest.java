/*
 * Runs WebMsgTrack through AgentManager the way a web request does, over the TrackStore records,
 * and checks the items the agent writes back: error code, result count, message, finished flag and
 * one XML result item per hit. track saves the request, saves a context document whose
 * Query_String names the request's UNID, runs the agent with that context and rereads the request.
 * result parses one tMTResult item, and text reads one child element.
 */
package lotus.notes.apps.wmsgtrc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.notes.apps.TrackStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import standin.AgentManager;

// The web agent runs on a request named in its context document's Query_String.
public class WebMsgTrackJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;
    private Database db;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        TrackStore.make(session);
        db = session.getDbDirectory(null).createDatabase("track.nsf");
    }

    @After
    public void tearDown() throws Exception {
        // An agent run may leave a security manager installed; it is removed before the thread
        // ends.
        if (System.getSecurityManager() != null)
            System.setSecurityManager(null);
        NotesThread.stermThread();
    }

    // Runs the agent as the web server does on the request with these items; gives the request
    // as the agent left it.
    private Document track(String... items) throws Exception {
        Document req = db.createDocument();
        for (int i = 0; i < items.length; i += 2)
            req.replaceItemValue(items[i], items[i + 1]);
        req.save();
        Document context = db.createDocument();
        // The agent finds its request through the UNID parameter in this query string.
        context.replaceItemValue("Query_String", "OpenAgent&UNID=" + req.getUniversalID());
        context.save();
        // The fourth argument gives the agent the context document's UNID.
        AgentManager.main(new String[] { "track.nsf", WebMsgTrack.class.getName(), folder.newFolder().getPath(),
                context.getUniversalID() });
        // Read through a new handle, so the items the agent saved are seen.
        return session.getDatabase("", "track.nsf").getDocumentByUNID(req.getUniversalID());
    }

    // the <messagedata> of result n
    private static Element result(Document req, int n) throws Exception {
        // The item is parsed from its UTF-8 bytes, so the DOM text is what the XML decodes to.
        return (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(req.getItemValueString("tMTResult" + n).getBytes(StandardCharsets.UTF_8)))
                .getElementsByTagName("messagedata").item(0);
    }

    private static String text(Element e, String tag) {
        // Only the first element with the tag is read.
        return e.getElementsByTagName(tag).item(0).getTextContent();
    }

    @Test
    public void findsMessagesAtAServer() throws Exception {
        // At Mail1 the pattern matches M1 and M2, the two records from JANE there; M3's record at
        // Mail1 comes from JOHN.
        Document req = track("tMTType", "query", "tMTServer", "Mail1", "tMTOriginator", "*jane*");
        assertEquals(0, req.getItemValueInteger("nMTError"));
        assertEquals(2, req.getItemValueInteger("nMTResults"));
        assertEquals("Mail Tracker found 2 hops starting at server Mail1", req.getItemValueString("tMTMessage"));
        assertEquals("1", req.getItemValueString("tMTIsFinished"));
        assertEquals("TRANSFERRED", result(req, 1).getAttribute("deliverystatus"));
        assertEquals("Mail2", text(result(req, 1), "nextserver"));
        assertEquals("Lunch", text(result(req, 2), "subject"));
        assertEquals("5000", result(req, 2).getAttribute("size"));
    }

    @Test
    public void tracksOneRecipientFromServerToServer() throws Exception {
        // Starting at M1's record on Mail1, the agent follows NextServer to Mail2 and stops at the
        // delivered record.
        Document req = track("tMTType", "message", "tMTServer", "Mail1", "tMTMessageID", "M1", "tMTRecipient", "John Roe");
        assertEquals(0, req.getItemValueInteger("nMTError"));
        assertEquals(2, req.getItemValueInteger("nMTResults"));
        assertEquals("Mail1", text(result(req, 1), "currentserver"));
        assertEquals("Mail2", text(result(req, 2), "currentserver"));
        assertEquals("Mail1", text(result(req, 2), "previousserver"));
        assertEquals("DELIVERED", result(req, 2).getAttribute("deliverystatus"));
        // The recipient comes back in canonical form, though the request gave a common name.
        assertEquals(TrackStore.JOHN, text(result(req, 2), "recipient"));
        assertEquals("1", req.getItemValueString("tMTIsFinished"));
    }

    @Test
    public void requestWithoutServerIsInvalid() throws Exception {
        Document req = track("tMTType", "query", "tMTOriginator", "*jane*");
        // Without tMTServer the request fails with code 7 and is still marked finished.
        assertEquals(7, req.getItemValueInteger("nMTError"));
        assertEquals("Invalid Mail Tracking request", req.getItemValueString("tMTMessage"));
        assertEquals("1", req.getItemValueString("tMTIsFinished"));
    }

    // The results are XML in which the values read back as the store holds them.
    @Test
    public void resultsEscapeReservedCharactersOnce() throws Exception {
        Document req = track("tMTType", "query", "tMTServer", "Mail1", "tMTSubject", "q&a*");
        assertEquals(1, req.getItemValueInteger("nMTResults"));
        // The parsed text equals the stored subject, so the & and < in it were escaped exactly
        // once.
        assertEquals("Q&A <draft>", text(result(req, 1), "subject"));
        assertEquals("bob@example.com", text(result(req, 1), "recipient"));
        assertEquals("FAILED", result(req, 1).getAttribute("deliverystatus"));
    }
}
