/*
 * Tests documents and their items in a database created per test: values of each item type, saving
 * and finding again, responses, copies, removal and sending mail. Most tests build a document,
 * save it, look it up again through the database and compare what comes back. The argument and
 * lifecycle checks expect fixed NotesException ids. The last test creates names.nsf and a mail
 * file so send can route by recipient. It then sets the standin.user property for a while to open
 * the mail database as another user.
 */
package lotus.domino.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;
    private Database db;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        db = session.getDbDirectory(null).createDatabase("docs.nsf");
    }

    @After
    public void tearDown() throws Exception {
        session.recycle();
        NotesThread.stermThread();
    }

    @Test
    public void documentsItemsResponsesAndCustomData() throws Exception {
        Document doc = db.createDocument();
        // isNewNote stays true until the first save.
        assertTrue(doc.isNewNote());
        doc.replaceItemValue("Form", "Memo");
        doc.replaceItemValue("Count", Integer.valueOf(3));
        doc.replaceItemValue("Price", Double.valueOf(2.5));
        DateTime due = session.createDateTime(new GregorianCalendar(2026, 11, 14, 15, 50, 29).getTime());
        doc.replaceItemValue("Due", due);
        // replaceItemValue returns the new item, so setNames applies to Tags directly.
        doc.replaceItemValue("Tags", new Vector(Arrays.asList("red", "blue"))).setNames(true);
        doc.replaceItemValueCustomData("Data", new Vector(Arrays.asList("x", "y")));
        // This adds an empty item named Note, making seven items with Form, Count, Price, Due,
        // Tags and Data before the save.
        doc.appendItemValue("Note");
        assertTrue(doc.save());
        assertFalse(doc.isNewNote());

        Document found = db.getDocumentByUNID(doc.getUniversalID());
        assertEquals(doc.getNoteID(), found.getNoteID());
        assertEquals(doc.getCreated().getLocalTime(), found.getCreated().getLocalTime());
        assertEquals("Memo", found.getItemValueString("Form"));
        assertEquals(3, found.getItemValueInteger("Count"));
        assertEquals(2.5, found.getItemValueDouble("Price"), 0);
        // Date items come back as DateTime objects in a vector, so they are compared through their
        // Java dates.
        assertEquals(due.toJavaDate(), ((DateTime) found.getItemValueDateTimeArray("Due").get(0)).toJavaDate());
        // Custom data comes back as an equal vector of the same strings.
        assertEquals(new Vector(Arrays.asList("x", "y")), found.getItemValueCustomData("Data"));
        // with $UpdatedBy, which save adds
        assertEquals(8, found.getItems().size());
        // Authors holds the session's user, who saved the document.
        assertEquals(Arrays.asList(session.getUserName()), found.getAuthors());
        Item tags = found.getFirstItem("Tags");
        assertEquals(Arrays.asList("red", "blue"), tags.getValues());
        // getText joins the values with ";" while getValueString returns only the first value.
        assertEquals("red;blue", tags.getText());
        assertEquals("red", tags.getValueString());
        // Tags reads back as summary as well as names, though only setNames was called on it.
        assertTrue(tags.isNames() && tags.isSummary());
        assertEquals(Item.NUMBERS, found.getFirstItem("Count").getType());
        // The found document's parent is the very Database object it came from, not a new one.
        assertSame(db, found.getParentDatabase());

        Document reply = db.createDocument();
        reply.makeResponse(found);
        // With replace, found's items, Form included, are copied onto reply; Data is then removed,
        // so it is absent after the save.
        found.copyAllItems(reply, true);
        reply.removeItem("Data");
        assertTrue(reply.save());
        assertEquals(doc.getUniversalID(), reply.getParentDocumentUNID());
        assertFalse(reply.hasItem("Data"));
        assertEquals("Memo", reply.getItemValueString("Form"));
        // getResponses on doc counts the reply, because reply was made a response to found, the
        // same note under a second lookup.
        assertEquals(1, doc.getResponses().getCount());

        // The document is removed through a fresh lookup by note ID, and afterwards that ID finds
        // nothing.
        assertTrue(db.getDocumentByID(doc.getNoteID()).remove(true));
        assertNull(db.getDocumentByID(doc.getNoteID()));
    }

    @Test
    public void itemOutlivesTheCollectedWrapperOfItsDocument() throws Exception {
        Document doc = db.createDocument();
        Item item = doc.replaceItemValue("Form", "Memo");
        // what the reference queue does once the garbage collector has taken the document's wrapper
        ((NotesBase) doc).weakref.clearBE();
        assertEquals("Memo", item.getValueString());
    }

    @Test
    public void missingArgumentsAreRefused() throws Exception {
        Document doc = db.createDocument();
        // Each null or out-of-range argument is refused with an id of its own rather than a shared
        // one.
        assertEquals(4187, assertThrows(NotesException.class, () -> doc.makeResponse(null)).id);
        assertEquals(4444, assertThrows(NotesException.class, () -> doc.copyItem(null, "x")).id);
        Item item = doc.replaceItemValue("When", "now");
        assertEquals(4449, assertThrows(NotesException.class, () -> item.setDateTimeValue(null)).id);
        assertEquals(4399, assertThrows(NotesException.class, () -> item.getText(-1)).id);
    }

    @Test
    public void removedDocumentIsInvalid() throws Exception {
        Document doc = db.createDocument();
        doc.replaceItemValue("Form", "Memo");
        doc.save();
        assertTrue(doc.remove(true));
        // After remove the document still answers isDeleted and isValid, but reading an item or
        // saving fails with 4376.
        assertTrue(doc.isDeleted());
        assertFalse(doc.isValid());
        assertEquals(4376, assertThrows(NotesException.class, () -> doc.getItemValue("Form")).id);
        assertEquals(4376, assertThrows(NotesException.class, () -> doc.save()).id);
    }

    // all items of one name arrive in a copy; with replace they take the place of the target's
    @Test
    public void copiesKeepEveryItemOfOneName() throws Exception {
        Document doc = db.createDocument();
        // Appending twice makes two separate Cargo items with one value each, not one item with
        // two values.
        doc.appendItemValue("Cargo", "kiwifruit");
        doc.appendItemValue("Cargo", "logs");
        Document other = db.createDocument();
        other.replaceItemValue("Cargo", "old");
        // With replace true, other's own Cargo item is dropped, so other ends up with doc's two
        // Cargo items and not old.
        doc.copyAllItems(other, true);
        // Both the copy made in the same database and the target of copyAllItems are checked.
        // Values are gathered item by item, so both Cargo items have to be present.
        for (Document d : new Document[] { doc.copyToDatabase(db), other }) {
            Vector<Object> cargo = new Vector<>();
            for (Object i : d.getItems())
                cargo.addAll(((Item) i).getValues());
            assertEquals(Arrays.asList("kiwifruit", "logs"), cargo);
        }
    }

    @Test
    public void sentMemosGoToMailFilesOrTheMailBox() throws Exception {
        Database names = session.getDbDirectory(null).createDatabase("names.nsf");
        Document person = names.createDocument();
        person.replaceItemValue("Form", "Person");
        // The person document maps the full name to the mail file path without .nsf, and the mail
        // file is then created at that path with the extension.
        person.replaceItemValue("FullName", "CN=Jane Roe/O=Acme");
        person.replaceItemValue("MailFile", "mail/jroe");
        person.save();
        Database mail = session.getDbDirectory(null).createDatabase("mail/jroe.nsf");

        Document memo = db.createDocument();
        memo.replaceItemValue("Subject", "Lunch");
        memo.replaceItemValue("SendTo", new Vector(Arrays.asList("Jane Roe/Acme", "Joe Doe")));
        // Jane Roe/Acme matches the person document, so the memo goes into her mail file. Joe Doe
        // has no person document, so his copy goes to mail.box, with only him as recipient.
        memo.send();
        Document got = mail.getAllDocuments().getFirstDocument();
        assertEquals("Lunch", got.getItemValueString("Subject"));
        // send stamps From with the session's user name.
        assertEquals(session.getUserName(), got.getItemValueString("From"));
        Document boxed = session.getDatabase(null, "mail.box").getAllDocuments().getFirstDocument();
        assertEquals(Arrays.asList("Joe Doe"), boxed.getItemValue("Recipients"));
        // A session created while standin.user is set runs as Jane Roe, and openMailDatabase finds
        // her mail file through names.nsf; finally clears the property so later sessions use the
        // default user.
        System.setProperty("standin.user", "CN=Jane Roe/O=Acme");
        try {
            assertEquals("mail/jroe.nsf", NotesFactory.createSession().getDbDirectory(null).openMailDatabase().getFilePath());
        } finally {
            System.clearProperty("standin.user");
        }
        // The reply's subject is the original's with "Re: " in front.
        assertEquals("Re: Lunch", got.createReplyMessage(false).getItemValueString("Subject"));
        // A new document with no recipients cannot be sent and fails with 4294.
        assertEquals(4294, assertThrows(NotesException.class, () -> db.createDocument().send()).id);
    }
}
