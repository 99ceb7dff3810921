/*
 * Checks views, columns, entries, navigators, folders, full-text search and locks. Each test uses
 * a database of four documents built in setUp: three Memo and one Task, each with a Name and a
 * numeric Count. Views are created during each test with createView and createColumn. Categorising
 * is switched on by editing the view's design note directly. The session and database fields are
 * shared by the tests and made fresh each time.
 */
package lotus.domino.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewColumn;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;
import lotus.domino.ViewNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ViewJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;
    private Database db;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        db = session.getDbDirectory(null).createDatabase("views.nsf");
        // The rows are in unsorted order (pear, apple, kiwi, fig), so the sorted views below
        // visibly reorder them.
        for (String[] d : new String[][] { { "Memo", "pear", "3" }, { "Memo", "apple", "1" },
                { "Task", "kiwi", "4" }, { "Memo", "fig", "2" } }) {
            Document doc = db.createDocument();
            doc.replaceItemValue("Form", d[0]);
            doc.replaceItemValue("Name", d[1]);
            // Count is stored as a Double, which is why column values later show 3.0.
            doc.replaceItemValue("Count", Double.valueOf(d[2]));
            doc.save();
        }
    }

    @After
    public void tearDown() throws Exception {
        session.recycle();
        NotesThread.stermThread();
    }

    private static String name(Document doc) throws NotesException {
        return doc.getItemValueString("Name");
    }

    @Test
    public void sortedViewWalkedFoundByKeyAndNavigated() throws Exception {
        // The selection keeps the three Memo documents; the Task kiwi is left out.
        View view = db.createView("Fruit", "SELECT Form = \"Memo\"");
        // The alias lets the lookup at getView("f") find this view in lower case.
        view.setAliases("F");
        // Position -1 appends the column; sorting on Name makes the order apple, fig, pear.
        view.createColumn(-1, "Name", "Name").setSorted(true);
        view.createColumn(-1, "Count", "Count");
        view.refresh();

        View found = db.getView("f");
        assertEquals("Fruit", found.getName());
        assertEquals(Arrays.asList("F"), found.getAliases());
        assertEquals(1, db.getViews().size());
        assertEquals(Arrays.asList("Name", "Count"), found.getColumnNames());
        // Column numbers start at 1, so column 1 is Name.
        ViewColumn col = found.getColumn(1);
        assertTrue(col.isSorted() && col.isField() && !col.isCategory());
        assertEquals("Name", col.getItemName());
        assertEquals(3, found.getEntryCount());

        Document first = found.getFirstDocument();
        assertEquals("apple", name(first));
        assertEquals("fig", name(found.getNextDocument(first)));
        assertEquals("fig", name(found.getPrevDocument(found.getLastDocument())));
        assertEquals("pear", name(found.getNthDocument(3)));
        // A key lookup matches by prefix by default, so "fi" finds fig; with exact match true the
        // same key finds nothing and gives null.
        assertEquals("fig", name(found.getDocumentByKey("fi")));
        assertNull(found.getDocumentByKey("fi", true));
        assertEquals(1, found.getAllDocumentsByKey("pear", true).getCount());

        // Column values come in column order, with Count as a Double; pear is the third document
        // in sorted order, so its position is "3".
        ViewEntry pear = found.getEntryByKey("pear", true);
        assertTrue(pear.isDocument() && !pear.isCategory());
        assertEquals(Arrays.asList("pear", 3.0), pear.getColumnValues());
        assertEquals("3", pear.getPosition('.'));
        assertEquals(pear.getUniversalID(), pear.getDocument().getUniversalID());
        assertEquals(pear.getNoteID(), pear.getDocument().getNoteID());

        // The collection keeps a cursor: getNextEntry continues from getFirstEntry. getNthEntry(3)
        // moves the cursor to the last entry, so the next call gives null.
        ViewEntryCollection entries = found.getAllEntries();
        assertEquals(3, entries.getCount());
        assertEquals("apple", entries.getFirstEntry().getColumnValues().get(0));
        assertEquals("fig", entries.getNextEntry().getColumnValues().get(0));
        assertEquals("pear", entries.getNthEntry(3).getColumnValues().get(0));
        assertNull(entries.getNextEntry());

        // a view of all documents, categorized by form through its design note
        View byForm = db.createView("ByForm");
        // Form at position 1 and Name at position 2; the Name column is sorted.
        byForm.createColumn(1, "Form", "Form");
        byForm.createColumn(2, "Name", "Name").setSorted(true);
        // The design note has the view's own UNID. $ColFlags holds one flag per column in column
        // order, and saving it makes the view categorized without a refresh.
        Document design = db.getDocumentByUNID(byForm.getUniversalID());
        design.replaceItemValue("$ColFlags", new Vector(Arrays.asList("category", "sorted")));
        design.save();
        assertTrue(byForm.isCategorized());

        ViewNavigator nav = byForm.createViewNav();
        // Six entries: two category rows (Memo, Task) plus the four documents.
        assertEquals(6, nav.getCount());
        ViewEntry memo = nav.getFirst();
        assertTrue(memo.isCategory());
        // A category row carries its category in the first column and an empty string in the Name
        // column; Memo has three child documents.
        assertEquals(Arrays.asList("Memo", ""), memo.getColumnValues());
        assertEquals(3, memo.getChildCount());
        // getChild steps to the first memo by Name (apple), and getNext to the second (position
        // 1.2). getParent returns to the category (position 1). getLast ends on kiwi, the only
        // document under Task, which sorts after Memo.
        assertEquals("apple", name(nav.getChild().getDocument()));
        assertEquals("1.2", nav.getNext().getPosition('.'));
        assertEquals("1", nav.getParent().getPosition('.'));
        assertEquals("kiwi", name(nav.getLast().getDocument()));
        // A navigator started from a category counts only that category's documents, one here, and
        // not the category row.
        assertEquals(1, byForm.createViewNavFromCategory("Task").getCount());
    }

    @Test
    public void datesAreDateTimesInColumnValuesAndKeys() throws Exception {
        // Which document gets the date does not matter; the exact-key lookup below finds it again.
        Document doc = db.getAllDocuments().getFirstDocument();
        doc.replaceItemValue("Due", session.createDateTime("2026-12-14"));
        doc.save();
        View view = db.createView("Due");
        view.createColumn(1, "Due", "Due").setSorted(true);
        DateTime key = session.createDateTime("2026-12-14");
        ViewEntry entry = view.getEntryByKey(key, true);
        assertEquals(doc.getUniversalID(), entry.getUniversalID());
        // The column value is a DateTime, not a string; a time difference of 0 means the same
        // instant as the key.
        assertEquals(0, ((DateTime) entry.getColumnValues().get(0)).timeDifference(key));
    }

    @Test
    public void argumentsAndColumnNumbersCheckedBeforeTheHost() throws Exception {
        View view = db.createView("Plain");
        // An empty view gives null for column 1 rather than raising. Once one column exists,
        // asking for column 2 raises; null document or entry arguments raise their own id.
        assertNull(view.getColumn(1));
        view.createColumn();
        assertEquals(4396, assertThrows(NotesException.class, () -> view.getColumn(2)).id);
        assertEquals(4406, assertThrows(NotesException.class, () -> view.getNextDocument(null)).id);
        assertEquals(4406, assertThrows(NotesException.class, () -> view.createViewNavFrom(null)).id);
        view.recycle();
        // After recycle, calls raise the same id as a recycled session.
        assertEquals(4376, assertThrows(NotesException.class, () -> view.getFirstDocument()).id);
    }

    @Test
    public void foldersHoldWhatIsPutInThem() throws Exception {
        View all = db.createView("All", "SELECT @All");
        Document pear = all.getFirstDocument();
        // With no create flag, putInFolder makes Basket when it does not yet exist; with false and
        // a missing folder it raises instead.
        pear.putInFolder("Basket");
        // Puts all four documents in Crate, creating it because the second argument is true.
        db.getAllDocuments().putAllInFolder("Crate", true);
        View basket = db.getView("Basket");
        assertTrue(basket.isFolder());
        assertEquals(1, basket.getEntryCount());
        assertEquals(pear.getUniversalID(), basket.getFirstDocument().getUniversalID());
        assertEquals(4, db.getView("Crate").getEntryCount());
        // Removing one document drops Crate from 4 entries to 3.
        pear.removeFromFolder("Crate");
        assertEquals(3, db.getView("Crate").getEntryCount());
        // All is a view, not a folder, so documents cannot be put in it.
        assertThrows(NotesException.class, () -> pear.putInFolder("All"));
        assertThrows(NotesException.class, () -> pear.putInFolder("Nowhere", false));
    }

    @Test
    public void fullTextSearchNarrowsTheViewUntilCleared() throws Exception {
        View memos = db.createView("Memos", "SELECT Form = \"Memo\"");
        // FTSearch limits the view to its matches and returns their count. app* matches apple;
        // kiwi is a Task, outside this view, so 0. clear() lifts the limit and brings back all
        // three memos.
        assertEquals(1, memos.FTSearch("app*"));
        assertEquals("apple", name(memos.getFirstDocument()));
        assertEquals(0, memos.FTSearch("kiwi"));
        memos.clear();
        assertEquals(3, memos.getEntryCount());
        // Terms joined by AND must all appear in a document.
        assertEquals("pear", name(db.FTSearch("memo AND pear").getFirstDocument()));
        // the second of the three memos of the data folder, one a page
        Document page = db.FTDomainSearch("memo", 0, 0, 0, 2, 1, "Results");
        // Body holds one line per hit, so a single line means the page holds one result.
        assertEquals(1, page.getItemValueString("Body").split("\n").length);
    }

    @Test
    public void fullTextSearchFindsEitherSideOfOr() throws Exception {
        // OR joins both sides across forms: pear is a Memo, kiwi a Task.
        assertEquals(2, db.FTSearch("pear OR kiwi").getCount());
    }

    @Test
    public void aLockKeepsOthersOut() throws Exception {
        View v = db.createView("Locked", "SELECT @All");
        // lock() with no name locks for the session's user. Another name is refused while it is
        // held, even with the second argument true. After unlock another user may lock, and the
        // session user's unlock then raises because it no longer holds the lock.
        assertTrue(v.lock());
        assertEquals(Arrays.asList(session.getUserName()), v.getLockHolders());
        assertEquals(false, v.lock("Someone Else"));
        assertEquals(false, v.lock("Someone Else", true));
        v.unlock();
        assertTrue(v.lock("Someone Else"));
        assertThrows(NotesException.class, () -> v.unlock());
        Document doc = v.getFirstDocument();
        assertTrue(doc.lock());
        doc.unlock();
        // Read through a newly fetched copy, so the empty holder list shows the lock is released
        // in the database, not only in the object.
        assertEquals(0, db.getDocumentByUNID(doc.getUniversalID()).getLockHolders().size());
    }

    // whatever displayError is, a lock another user holds is refused
    @Test
    public void anotherUsersDocumentLockIsRefused() throws Exception {
        Document doc = db.getAllDocuments().getFirstDocument();
        // The lock is held under another name; the session user's lock(true) is refused and the
        // holder list stays unchanged.
        assertTrue(doc.lock("Someone Else"));
        assertEquals(false, doc.lock(true));
        assertEquals(Arrays.asList("Someone Else"), doc.getLockHolders());
    }
}
