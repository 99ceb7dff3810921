/*
 * Covers creating, opening, listing, copying, replicating and removing databases through a
 * DbDirectory on a fresh temporary data directory. Each database is a file under that folder,
 * named by its path relative to it. Tests can therefore create a database through the directory,
 * reopen it with session.getDatabase and, in one case, edit its file on disk directly. The
 * replication tests create a replica in the same directory, change one or both sides, call
 * replicate and then inspect both databases. The error cases check the NotesException id for
 * missing files, name clashes and recycled objects.
 */
package lotus.domino.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lotus.domino.Database;
import lotus.domino.DbDirectory;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;
    private DbDirectory dir;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        // A null server gives the local directory, and every path below is relative to the folder
        // set just above.
        dir = session.getDbDirectory(null);
    }

    @After
    public void tearDown() throws Exception {
        session.recycle();
        NotesThread.stermThread();
    }

    @Test
    public void createOpenAndProperties() throws Exception {
        // Set two seconds back so the created and modified times checked below are not compared
        // against the exact current millisecond.
        long start = System.currentTimeMillis() - 2000;
        Database db = dir.createDatabase("sub/orders.nsf");
        assertTrue(db.isOpen());
        db.setTitle("Orders");

        // The false argument asks that no file be created; orders.nsf exists, so the open database
        // comes back with the title just set.
        Database again = session.getDatabase("", "sub/orders.nsf", false);
        assertTrue(again.isOpen());
        assertEquals("Orders", again.getTitle());
        assertEquals("orders.nsf", again.getFileName());
        assertEquals("sub/orders.nsf", again.getFilePath());
        assertEquals("", again.getServer());
        assertEquals(db.getReplicaID(), again.getReplicaID());
        assertTrue(again.getSize() > 0);
        assertTrue(again.getCreated().toJavaDate().getTime() >= start);
        assertTrue(again.getLastModified().toJavaDate().getTime() >= start);

        // With false a missing file gives null. Without that argument the call returns a closed
        // object instead, which open cannot open but openByReplicaID can attach to orders.nsf.
        assertNull(session.getDatabase("", "missing.nsf", false));
        Database missing = session.getDatabase("", "missing.nsf");
        assertFalse(missing.isOpen());
        assertFalse(missing.open());
        assertTrue(missing.openByReplicaID("", db.getReplicaID()));
        assertEquals("Orders", missing.getTitle());
    }

    @Test
    public void directoryListsAndOpensByType() throws Exception {
        for (String name : new String[] { "a.nsf", "b.ntf", "c.nsf" })
            dir.createDatabase(name, false);
        assertEquals(Arrays.asList("a.nsf", "c.nsf"), list(1247));
        assertEquals(Arrays.asList("b.ntf"), list(1248));
        assertEquals(Arrays.asList("a.nsf", "b.ntf", "c.nsf"), list(1246));

        // getFirstDatabase returns the database unopened, so open() has to be called before it is
        // used.
        Database first = dir.getFirstDatabase(1248);
        assertFalse(first.isOpen());
        assertTrue(first.open());
        assertTrue(dir.openDatabase("b.ntf").isOpen());
        // Without the create flag a missing file is refused with 4060. With true, d.nsf is created
        // and can then be found again by its replica ID.
        assertEquals(4060, assertThrows(NotesException.class, () -> dir.openDatabase("d.nsf")).id);
        assertTrue(dir.openDatabase("d.nsf", true).isOpen());
        assertEquals("d.nsf", dir.openDatabaseByReplicaID(dir.openDatabase("d.nsf").getReplicaID()).getFilePath());
    }

    /**
     * Walks the directory with getFirstDatabase and getNextDatabase until null; getNextDatabase
     * takes no type, so it goes on with the one given to getFirstDatabase.
     */
    private List<String> list(int type) throws NotesException {
        List<String> l = new ArrayList<>();
        for (Database db = dir.getFirstDatabase(type); db != null; db = dir.getNextDatabase())
            l.add(db.getFilePath());
        return l;
    }

    @Test
    public void copyReplicaFromTemplateAndRemove() throws Exception {
        Database db = dir.createDatabase("main.nsf");
        db.setTitle("Main");
        db.createView("All", "SELECT @All");
        Document doc = db.createDocument();
        doc.replaceItemValue("Form", "Memo");
        doc.save();

        // The copy keeps the title and the view but gets a new replica ID and no documents, so the
        // view's first document is null.
        Database copy = db.createCopy("", "copy.nsf");
        assertEquals("Main", copy.getTitle());
        assertNotEquals(db.getReplicaID(), copy.getReplicaID());
        assertNull(copy.getView("All").getFirstDocument());

        // The replica shares db's replica ID and carries its documents with the same universal
        // IDs.
        Database replica = db.createReplica("", "replica.nsf");
        assertEquals(db.getReplicaID(), replica.getReplicaID());
        assertEquals(doc.getUniversalID(), replica.getView("All").getFirstDocument().getUniversalID());

        // Both the design and the documents come across: the All view exists and has a first
        // document.
        Database fromTemplate = db.createFromTemplate("", "new.nsf", true);
        assertNotNull(fromTemplate.getView("All"));
        assertNotNull(fromTemplate.getView("All").getFirstDocument());

        // remove deletes the file and invalidates the object, so even isOpen then fails with 4376.
        copy.remove();
        assertEquals(4376, assertThrows(NotesException.class, copy::isOpen).id);
        assertNull(session.getDatabase("", "copy.nsf", false));
        // replica.nsf already exists, so a copy onto that path fails with 4005.
        assertEquals(4005, assertThrows(NotesException.class, () -> db.createCopy("", "replica.nsf")).id);
    }

    @Test
    public void checksBeforeTheHost() throws Exception {
        // A null first argument to either constructor is refused with 4404.
        assertEquals(4404, assertThrows(NotesException.class, () -> new lotus.domino.local.Database(null, 0)).id);
        assertEquals(4404, assertThrows(NotesException.class,
                () -> new lotus.domino.local.DbDirectory(null, 0)).id);
        Database db = dir.createDatabase("gone.nsf");
        db.recycle();
        assertEquals(4376, assertThrows(NotesException.class, db::getTitle).id);
        // Recycling the directory makes later calls fail with 4376, as a recycled database does.
        dir.recycle();
        assertEquals(4376, assertThrows(NotesException.class, () -> dir.getFirstDatabase(1247)).id);
    }

    // a change another program makes to the file is read by the running one, and its own database
    // calls keep that program's notes
    @Test
    public void aFileChangedByAnotherProgramIsReadAgain() throws Exception {
        Database db = dir.createDatabase("shared.nsf");
        db.createDocument().save();
        // The file is read and rewritten as text. The title attribute is changed, and a second
        // document note is added before the closing database tag.
        java.nio.file.Path file = folder.getRoot().toPath().resolve("shared.nsf");
        java.nio.file.Files.writeString(file, java.nio.file.Files.readString(file).replace("title=\"\"",
                "title=\"Set by B\"").replace("</database>",
                "<note class=\"document\"><item name=\"Subject\"><v>by hand</v></item></note></database>"));
        // The open database sees the edited title without being opened again.
        assertEquals("Set by B", db.getTitle());
        // Setting the title and compacting keep the note added by hand, so the count is 2: the
        // document saved here and the one written into the file.
        db.setTitle("Set by A");
        db.compact();
        assertEquals(2, db.getAllDocuments().getCount());
    }

    // a removal replicates as a removal; a database whose replication is disabled does not replicate
    @Test
    public void aRemovalReplicatesUnlessDisabled() throws Exception {
        Database db = dir.createDatabase("here.nsf");
        Document gone = db.createDocument();
        gone.save();
        Database replica = db.createReplica("", "there.nsf");
        // remove(true) deletes the saved document, and replicate then carries the removal to the
        // replica instead of copying the document back.
        gone.remove(true);
        assertTrue(db.replicate(null));
        assertEquals(0, db.getAllDocuments().getCount());
        assertEquals(0, replica.getAllDocuments().getCount());
        // This document exists only in the replica. Once replication is disabled and saved,
        // replicate returns false and nothing arrives, so db still has no documents.
        replica.createDocument().save();
        lotus.domino.Replication rep = db.getReplicationInfo();
        rep.setDisabled(true);
        rep.save();
        assertFalse(db.replicate(null));
        assertEquals(0, db.getAllDocuments().getCount());
    }

    @Test
    public void replicasExchangeTheirChanges() throws Exception {
        Database db = dir.createDatabase("here.nsf");
        Document both = db.createDocument();
        both.replaceItemValue("Subject", "old");
        both.save();
        Database replica = db.createReplica("", "there.nsf");
        Document onlyThere = replica.createDocument();
        onlyThere.replaceItemValue("Subject", "new there");
        onlyThere.save();
        // The short sleep makes the edit below carry a later time than the one the replica
        // received when it was created.
        Thread.sleep(5);
        both.replaceItemValue("Subject", "changed here");
        both.save();
        // This database has its own replica ID in the same directory; the counts of 2 below show
        // that its document is not pulled in.
        dir.createDatabase("other.nsf").createDocument().save();

        // One call exchanges changes both ways: the edit made here reaches the replica, and the
        // replica's new document reaches db.
        assertTrue(db.replicate(null));
        assertEquals("changed here", replica.getDocumentByUNID(both.getUniversalID()).getItemValueString("Subject"));
        assertEquals("new there", db.getDocumentByUNID(onlyThere.getUniversalID()).getItemValueString("Subject"));
        assertEquals(2, db.getAllDocuments().getCount());
        assertEquals(2, replica.getAllDocuments().getCount());
    }
}
