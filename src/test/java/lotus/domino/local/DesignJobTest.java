/*
 * Reads design elements from a database file written by hand into the data folder: forms with
 * their fields and field types, an outline built from views, and the replication settings stored
 * with the database. Each test writes the file as text before opening it, so the database starts
 * with exactly the notes given there. Replication settings are changed on one Replication object,
 * saved, and then read back through a new one to show what was kept.
 */
package lotus.domino.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import lotus.domino.Database;
import lotus.domino.Form;
import lotus.domino.Item;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Outline;
import lotus.domino.Replication;
import lotus.domino.ReplicationEntry;
import lotus.domino.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DesignJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
    }

    @After
    public void tearDown() throws Exception {
        session.recycle();
        NotesThread.stermThread();
    }

    // a names field takes the document's names item
    @Test
    public void computeWithFormValidatesANamesField() throws Exception {
        // names.nsf is written with a single form, Person, whose only field is Owner; the Form
        // item set below names this form.
        Files.writeString(new File(folder.getRoot(), "names.nsf").toPath(), "<database>"
                + "<note id=\"4\" class=\"form\"><item name=\"$Title\"><v>Person</v></item>"
                + "<item name=\"$Fields\"><v>Owner</v></item><item name=\"$FieldTypes\"><v>1074</v></item></note></database>");
        lotus.domino.Document doc = session.getDatabase(null, "names.nsf").createDocument();
        doc.replaceItemValue("Form", "Person");
        // setNames marks the item as a names item, as the form's Owner field requires, so
        // computeWithForm accepts the document and returns true.
        doc.replaceItemValue("Owner", "CN=Jane Roe/O=Acme").setNames(true);
        assertTrue(doc.computeWithForm(true, false));
    }

    @Test
    public void formsOutlinesAndReplicationSettings() throws Exception {
        // a form as a user writes it into the database's file
        Files.writeString(new File(folder.getRoot(), "design.nsf").toPath(), "<database title=\"Design\">"
                + "<note id=\"4\" class=\"form\"><item name=\"$Title\"><v>Memo</v><v>M</v></item>"
                + "<item name=\"$Fields\"><v>Subject</v><v>Count</v></item>"
                + "<item name=\"$FieldTypes\"><v>1</v><v>2</v></item></note></database>");
        // A null server opens the local file just written.
        Database db = session.getDatabase(null, "design.nsf");
        db.createView("All", "SELECT @All");
        // The form is found by its alias M; getName returns the first $Title value and getAliases
        // the rest.
        Form form = db.getForm("M");
        assertEquals("Memo", form.getName());
        assertEquals(Arrays.asList("M"), form.getAliases());
        assertEquals(Arrays.asList("Subject", "Count"), form.getFields());
        // $FieldTypes pairs with $Fields by position, so Count takes the second value and reads
        // back as Item.NUMBERS.
        assertEquals(Item.NUMBERS, form.getFieldType("Count"));
        assertFalse(form.isSubForm());
        assertEquals(1, db.getForms().size());

        // With true the outline gets one entry for each view, so its only entry is the All view
        // created above.
        Outline outline = db.createOutline("Main", true);
        assertEquals("All", outline.getFirst().getLabel());
        assertNull(outline.getNext(outline.getFirst()));
        assertEquals("Main", db.getOutline("Main").getName());

        Replication rep = db.getReplicationInfo();
        // 90 is the cutoff interval before any replication settings have been saved.
        assertEquals(90, rep.getCutoffInterval());
        rep.setDisabled(true);
        rep.setCutoffInterval(30);
        // The true argument creates the entry for source - and destination Mail2, since none
        // exists yet; getEntry without it only looks one up.
        ReplicationEntry entry = rep.getEntry("-", "Mail2", true);
        entry.setFormula("SELECT Form = \"Memo\"");
        entry.setIncludeACL(false);
        // save returns 0, and the disabled flag, cutoff interval and entry are now stored with the
        // database.
        assertEquals(0, rep.save());
        rep.setPriority(2);
        // reset discards the unsaved priority of 2, so the priority reads 1 again.
        rep.reset();
        assertEquals(1, rep.getPriority());

        Replication again = db.getReplicationInfo();
        assertTrue(again.isDisabled());
        assertEquals(30, again.getCutoffInterval());
        ReplicationEntry saved = again.getEntry("-", "Mail2");
        assertEquals("Mail2", saved.getDestination());
        assertEquals("SELECT Form = \"Memo\"", saved.getFormula());
        assertFalse(saved.isIncludeACL());
        // Including documents was never set on the entry, yet it reads back as true.
        assertTrue(saved.isIncludeDocuments());
        // remove deletes the entry from the stored settings, so a fresh read no longer finds it.
        saved.remove();
        assertNull(db.getReplicationInfo().getEntry("-", "Mail2"));
    }
}
