package lotus.domino.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.DateRange;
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

public class SessionServicesJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by every test; a new one is made for each test in setUp.
     */
    private Session session;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
    }

    @After
    public void tearDown() throws Exception {
        // Recycled while the thread is still initialised, before stermThread ends it.
        session.recycle();
        NotesThread.stermThread();
    }

    @Test
    public void evaluateOnADocument() throws Exception {
        // The document is never saved; evaluate reads its items from memory.
        Document doc = session.getDbDirectory(null).createDatabase("e.nsf").createDocument();
        doc.replaceItemValue("Form", "Memo");
        doc.replaceItemValue("Tags", new Vector<>(Arrays.asList("red", "blue")));
        // A true formula comes back as the one-element list [1.0]; "Tags = \"blue\"" is true
        // because any one of the item's values may match.
        assertEquals(Arrays.asList(1.0), session.evaluate("Form = \"Memo\" & Tags = \"blue\"", doc));
        // A bare item name evaluates to all of its values, in stored order.
        assertEquals(Arrays.asList("red", "blue"), session.evaluate("Tags", doc));
        // With no document, a formula still evaluates; @All gives true as [1.0].
        assertEquals(Arrays.asList(1.0), session.evaluate("@All"));
    }

    @Test
    public void environmentVariablesLastBeyondTheSession() throws Exception {
        // A second session reads what the first one wrote, so the values are stored outside the
        // session object.
        session.setEnvironmentVar("Color", "blue");
        session.setEnvironmentVar("Count", 3);
        Session next = NotesFactory.createSession();
        assertEquals("blue", next.getEnvironmentString("Color"));
        // Asking for the system variable of the same name finds nothing, because Color was set
        // without the system flag; the empty string comes back, not null.
        assertEquals("", next.getEnvironmentString("Color", true));
        // A number comes back as a Double from getEnvironmentValue, and as "3" (no decimals) from
        // getEnvironmentString.
        assertEquals(3.0, next.getEnvironmentValue("Count"));
        assertEquals("3", next.getEnvironmentString("Count"));
        // An unknown variable gives null here, unlike the empty string that getEnvironmentString
        // gives.
        assertNull(next.getEnvironmentValue("Size"));
    }

    @Test
    public void addressBooksAndTheURLDatabase() throws Exception {
        // Before names.nsf exists, the list of address books is empty and there is no URL
        // database.
        assertTrue(session.getAddressBooks().isEmpty());
        assertNull(session.getURLDatabase());
        session.getDbDirectory(null).createDatabase("names.nsf");
        session.getDbDirectory(null).createDatabase("web.nsf");
        // The URL database is the one this system variable names; web.nsf is created first so the
        // lookup can find it.
        session.setEnvironmentVar("URLDatabase", "web.nsf", true);

        // Only names.nsf counts as an address book; web.nsf is left out.
        Vector books = session.getAddressBooks();
        assertEquals(1, books.size());
        Database book = (Database) books.get(0);
        assertEquals("names.nsf", book.getFilePath());
        // Address books are handed back unopened.
        assertFalse(book.isOpen());
        assertEquals("web.nsf", session.getURLDatabase().getFilePath());
    }

    @Test
    public void passwordHashes() throws Exception {
        // Hashes are salted: two hashes of the same password differ, yet each one verifies. The
        // check is case-sensitive, and a malformed stored hash such as "a$b" gives false rather
        // than an exception.
        String hash = session.hashPassword("secret");
        assertTrue(session.verifyPassword("secret", hash));
        assertFalse(session.verifyPassword("Secret", hash));
        assertFalse(session.verifyPassword("secret", "a$b"));
        assertNotEquals(hash, session.hashPassword("secret"));
    }

    @Test
    public void resolveDatabaseViewAndDocumentURLs() throws Exception {
        Database db = session.getDbDirectory(null).createDatabase("r.nsf");
        // The space in the view name appears as %20 in the URLs below.
        db.createView("By Form", "SELECT @All");
        Document doc = db.createDocument();
        doc.replaceItemValue("Form", "Memo");
        doc.save();
        String unid = doc.getUniversalID();

        assertEquals("r.nsf", ((Database) session.resolve("notes:///" + db.getReplicaID())).getFilePath());
        // A view path with ?OpenView resolves to the View itself.
        assertEquals("By Form", ((View) session.resolve("notes:///r.nsf/By%20Form?OpenView")).getName());
        // A UNID resolves to the Document whether it follows the view name or comes straight after
        // the database with ?OpenDocument.
        assertEquals(unid, ((Document) session.resolve("notes:///r.nsf/By%20Form/" + unid)).getUniversalID());
        assertEquals(unid, ((Document) session.resolve("notes:///r.nsf/" + unid + "?OpenDocument"))
                .getUniversalID());
    }

    @Test
    public void consoleCommandsAreAnsweredByTheServer() throws Exception {
        // An empty server name addresses the local server, and replies are plain text. Loading a
        // task makes it show in the task list until tell ... quit stops it, and an unknown command
        // is echoed back in the error.
        assertTrue(session.sendConsoleCommand("", "load Backup").contains("Backup started"));
        assertTrue(session.sendConsoleCommand("", "show tasks").contains("Backup"));
        assertTrue(session.sendConsoleCommand("", "tell Backup quit").contains("Backup shutdown"));
        assertTrue(session.sendConsoleCommand("", "quit").contains("Server shutdown complete"));
        assertTrue(session.sendConsoleCommand("", "bogus").contains("Unknown command: bogus"));
    }

    @Test
    public void freeTimeAroundTheCalendarEntries() throws Exception {
        // MailFile links the name to jroe.nsf, whose Appointment documents make up the busy time.
        Database names = session.getDbDirectory(null).createDatabase("names.nsf");
        Document person = names.createDocument();
        person.replaceItemValue("Form", "Person");
        person.replaceItemValue("FullName", "Jane Roe");
        person.replaceItemValue("MailFile", "jroe.nsf");
        person.save();
        Document meeting = session.getDbDirectory(null).createDatabase("jroe.nsf").createDocument();
        meeting.replaceItemValue("Form", "Appointment");
        meeting.replaceItemValue("StartDateTime", session.createDateTime("2026-12-15T10:00:00+00:00"));
        meeting.replaceItemValue("EndDateTime", session.createDateTime("2026-12-15T11:00:00+00:00"));
        meeting.save();
        // The window is 9:00 to 12:00 UTC, with one appointment from 10:00 to 11:00. A 60-minute
        // search therefore finds 9–10 and 11–12.
        DateRange day = session.createDateRange(session.createDateTime("2026-12-15T09:00:00+00:00"),
                session.createDateTime("2026-12-15T12:00:00+00:00"));

        // false asks for every free slot that fits, which gives both ranges.
        Vector free = session.freeTimeSearch(day, 60, "Jane Roe", false);
        assertEquals(2, free.size());
        // The two are compared as strings: the second free range starts exactly where the
        // appointment ends.
        assertEquals(meeting.getItemValueDateTimeArray("EndDateTime").get(0).toString(),
                ((DateRange) free.get(1)).getStartDateTime().toString());
        // With true, only the first slot that fits is returned.
        assertEquals(1, session.freeTimeSearch(day, 60, "Jane Roe", true).size());
        // No free stretch of 90 minutes exists, so the result is null rather than an empty vector.
        assertNull(session.freeTimeSearch(day, 90, "Jane Roe", false));
    }
}
