/*
 * Sends Log output to three targets, a text file, a log database and a mail memo, and then builds
 * a Newsletter from the database log entries. Each target gets a fresh Log from
 * createLog("Nightly"). That Log is opened, written to and closed before the test reads back what
 * landed on disk or in a database.
 */
package lotus.domino.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Log;
import lotus.domino.Newsletter;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogJobTest {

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

    @Test
    public void logsToAFileADatabaseAndMailAndNewsletters() throws Exception {
        File file = new File(folder.getRoot(), "run.log");
        Log log = session.createLog("Nightly");
        log.openFileLog(file.getPath());
        log.logAction("started");
        log.setLogActions(false);
        // With logging of actions switched off, this call writes nothing, while logError below
        // still writes a line. The file therefore has two lines and getNumActions stays at 1.
        log.logAction("not written");
        log.logError(17, "disk full");
        log.close();
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(2, lines.size());
        // Only the end of each line is asserted: program name, colon, text. An error line puts
        // "Error " plus the code and a colon before the text.
        assertTrue(lines.get(0).endsWith(" Nightly: started"));
        assertTrue(lines.get(1).endsWith(" Nightly: Error 17: disk full"));
        assertEquals(1, log.getNumActions());

        // log.nsf is created first through the directory so the entry written by openNotesLog can
        // be read back through logs.
        Database logs = session.getDbDirectory(null).createDatabase("log.nsf");
        Log notesLog = session.createLog("Nightly");
        notesLog.openNotesLog(null, "log.nsf");
        notesLog.logAction("copied");
        notesLog.close();
        Document entry = logs.getAllDocuments().getFirstDocument();
        // The log document keeps the action text in A$ACTION and the program name in A$PROGNAME.
        assertEquals("copied", entry.getItemValueString("A$ACTION"));
        assertEquals("Nightly", entry.getItemValueString("A$PROGNAME"));

        Log mailLog = session.createLog("Nightly");
        // The mail log lands as a memo in mail.box. It uses the given subject, has the recipient
        // list in Recipients, and has a Body ending with the logged event text.
        mailLog.openMailLog(new Vector<>(Arrays.asList("Jane Roe")), "Nightly run");
        mailLog.logEvent("done", "", 0, 0);
        mailLog.close();
        Document memo = session.getDatabase(null, "mail.box").getAllDocuments().getFirstDocument();
        assertEquals("Nightly run", memo.getItemValueString("Subject"));
        assertTrue(memo.getItemValueString("Body").endsWith("Nightly: done"));
        assertEquals(Arrays.asList("Jane Roe"), memo.getItemValue("Recipients"));

        DocumentCollection dc = logs.getAllDocuments();
        Newsletter news = session.createNewsletter(dc);
        // setSubjectItemName together with setDoSubject(true) starts each doclink line of the
        // digest with that item's value. With one entry, Body is "copied ", then the entry's Notes
        // URL.
        news.setSubjectItemName("A$ACTION");
        news.setDoSubject(true);
        Document digest = news.formatMsgWithDoclinks(logs);
        assertEquals("copied " + entry.getNotesURL(), digest.getItemValueString("Body"));
        // formatDocument takes a 1-based index, so 1 yields a document carrying the first entry's
        // A$ACTION value.
        assertEquals("copied", news.formatDocument(logs, 1).getItemValueString("A$ACTION"));
    }
}
