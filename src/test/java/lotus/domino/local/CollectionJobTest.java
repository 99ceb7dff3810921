/*
 * Checks document collections, profile documents and note collections of one database that is
 * created per test in a temporary data directory. The memo helper creates and saves documents one
 * after another, and the assertions rely on that order: collections return a, b and c as first,
 * second and third. The second test passes null or recycled arguments and expects each call to
 * fail with a fixed error id.
 */
package lotus.domino.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NoteCollection;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CollectionJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;
    private Database db;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        // The second argument opens the new database at once, so documents can be created in it
        // straight away.
        db = session.getDbDirectory("").createDatabase("collections.nsf", true);
    }

    @After
    public void tearDown() throws Exception {
        session.recycle();
        NotesThread.stermThread();
    }

    /**
     * The document is saved at once so it has a note ID and is counted by searches and
     * getAllDocuments.
     */
    private Document memo(String form, String subject) throws NotesException {
        Document doc = db.createDocument();
        doc.replaceItemValue("Form", form);
        doc.replaceItemValue("Subject", subject);
        doc.save();
        return doc;
    }

    @Test
    public void searchProfilesNavigationAndNoteIds() throws Exception {
        Document a = memo("Memo", "a");
        Document b = memo("Memo", "b");
        Document c = memo("Reply", "c");

        // A formula may start with SELECT or not; the next search's formula has none.
        DocumentCollection memos = db.search("SELECT Form = \"Memo\"");
        assertEquals(2, memos.getCount());
        assertEquals("a", memos.getFirstDocument().getItemValueString("Subject"));
        // getNextDocument without an argument moves on from where the previous call left off, so
        // the third call runs past b and returns null.
        assertEquals("b", memos.getNextDocument().getItemValueString("Subject"));
        assertNull(memos.getNextDocument());
        // All three documents match this formula, but the third argument caps the result at 1.
        assertEquals(1, db.search("Form = \"Memo\" | Form = \"Reply\"", null, 1).getCount());
        // A cutoff date long before the test runs leaves out nothing, so all three documents come
        // back.
        assertEquals(3, db.search("@All", session.createDateTime("2000-01-01")).getCount());

        DocumentCollection all = db.getAllDocuments();
        assertEquals(3, all.getCount());
        assertEquals("c", all.getLastDocument().getItemValueString("Subject"));
        // getPrevDocument steps back from the position getLastDocument set. getNthDocument counts
        // from 1, so position 2 is b.
        assertEquals("b", all.getPrevDocument().getItemValueString("Subject"));
        assertEquals("b", all.getNthDocument(2).getItemValueString("Subject"));
        // These calls change only the collection in memory: a leaves and c joins, so the count
        // stays 2 and getDocument returns null for a.
        memos.deleteDocument(a);
        memos.addDocument(c);
        assertEquals(2, memos.getCount());
        assertNull(memos.getDocument(a));
        assertEquals("c", memos.getDocument(c).getItemValueString("Subject"));

        // The profile is created on first request and kept apart from ordinary documents, so
        // getAllDocuments still counts 3 while the profile collection counts 1.
        Document profile = db.getProfileDocument("Settings", "me");
        profile.replaceItemValue("Color", "red");
        profile.save();
        assertEquals("red", db.getProfileDocument("Settings", "me").getItemValueString("Color"));
        assertEquals(1, db.getProfileDocCollection("Settings").getCount());
        assertEquals(3, db.getAllDocuments().getCount());

        NoteCollection notes = db.createNoteCollection(false);
        notes.selectAllDataNotes(true);
        notes.buildCollection();
        // selectAllDataNotes takes in the profile as well, giving 4 notes: a, b, c and the
        // profile.
        assertEquals(4, notes.getCount());
        // After the profile is removed and the result is intersected with memos, which now holds b
        // and c, only those two IDs remain, in creation order.
        notes.remove(profile);
        notes.intersect(memos);
        List<String> ids = new ArrayList<>();
        // The walk ends on an empty string, not on null.
        for (String id = notes.getFirstNoteID(); !id.isEmpty(); id = notes.getNextNoteID(id))
            ids.add(id);
        assertEquals(Arrays.asList(b.getNoteID(), c.getNoteID()), ids);
    }

    @Test
    public void documentArgumentsAreCheckedFirst() throws Exception {
        DocumentCollection all = db.getAllDocuments();
        Document doc = memo("Memo", "a");
        assertEquals(4406, assertThrows(NotesException.class, () -> all.addDocument(null)).id);
        doc.recycle();
        // A recycled document is refused with 4466 by addDocument and by getNextDocument alike.
        assertEquals(4466, assertThrows(NotesException.class, () -> all.addDocument(doc)).id);
        assertEquals(4466, assertThrows(NotesException.class, () -> all.getNextDocument(doc)).id);
        // getPrevDocument passes the argument's own error on unchanged
        assertEquals(4376, assertThrows(NotesException.class, () -> all.getPrevDocument(doc)).id);
        // A null since-time is refused with 4449, the same id DateTimeJobTest expects for a null
        // DateTime given to createDateRange.
        assertEquals(4449, assertThrows(NotesException.class,
                () -> db.createNoteCollection(true).setSinceTime(null)).id);
    }
}
