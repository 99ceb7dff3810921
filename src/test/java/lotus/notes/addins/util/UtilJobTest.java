/*
 * Runs the add-in utility classes against a fresh names.nsf built in a temporary folder for each
 * test. It covers address-book records and cached lookups, administration requests and their logs,
 * memo deposit into mail.box, and the thread pool. setUp points the session at the folder, clears
 * DatabaseWrapper and creates the views and documents the wrappers read, so every test starts from
 * the same Server and ServerConfig records. tearDown recycles the session before ending the Notes
 * thread.
 */
package lotus.notes.addins.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.notes.addins.DominoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The add-in data framework over databases on the stand-in
public class UtilJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;
    private App app;

    // the application the wrappers work for; its errors are kept
    static class App implements IApplication {
        final Session session;
        final List errors = new ArrayList();
        App(Session session) { this.session = session; }
        public Session getSession() { return session; }
        /**
         * Given in canonical form, the same value the Server document made in setUp stores as
         * ServerName.
         */
        public String getServerName() { return "CN=Srv1/O=Acme"; }
        public int getDebug() { return 0; }
        public void logDebugText(int level, String text) { }
        public void logMessageText(String text) { }
        /**
         * Both overloads keep the text, so the address-book test can check at its end that no
         * wrapper logged an error.
         */
        public void logErrorText(String text) { errors.add(text); }
        public void logErrorText(String text, int id) { errors.add(text); }
        /**
         * Hands back the caller's default, so every environment setting reads as the value passed
         * in.
         */
        public int getEnvironmentInteger(String name, int value) { return value; }
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets its own data directory from the TemporaryFolder rule; it is set before
        // the Notes thread and session are made.
        System.setProperty("standin.data", folder.getRoot().getPath());
        // The address-book test expects the book for a null server name to be the same object as
        // the book for this name.
        System.setProperty("standin.server", "Srv1/Acme");
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        app = new App(session);
        // Called before any wrapper is made, so nothing DatabaseWrapper holds from an earlier
        // test, whose folder is gone, carries over.
        DatabaseWrapper.Clear();
        Database names = session.getDbDirectory("").createDatabase("names.nsf", true);
        // Each view selects one form and sorts on its key column, which is what servers, server
        // configurations and people/groups are looked up through.
        view(names, "($Servers)", "Server", "ServerName");
        view(names, "($ServerConfig)", "ServerConfig", "ServerName");
        view(names, "($PeopleGroupsFlat)", "Database", "FullName");
        // MajVer is stored as a number and MinVer as text; the test reads both back as the ints 6
        // and 5.
        doc(names, "Server", new Object[][] { { "ServerName", "CN=Srv1/O=Acme" }, { "Domain", "Acme" },
            { "MajVer", Integer.valueOf(6) }, { "MinVer", "5" } });
        // The only ServerConfig document, keyed "*"; the test finds it under
        // DominoAddressBook.DEFAULT_CONFIG.
        doc(names, "ServerConfig", new Object[][] { { "ServerName", "*" }, { "CMFlpth", "change.nsf" } });
    }

    @After
    public void tearDown() throws Exception {
        // The session is recycled while the Notes thread it was made on is still running.
        session.recycle();
        NotesThread.stermThread();
        // Only standin.server is cleared; each setUp sets standin.data again to its own folder.
        System.clearProperty("standin.server");
    }

    private static void view(Database db, String name, String form, String column) throws Exception {
        // Matches documents whose Form equals the given form; doc writes the form into both Form
        // and Type.
        View view = db.createView(name, "SELECT Form = \"" + form + "\"");
        // A single sorted column, so key lookups are matched against this one item.
        view.createColumn(1, column, column).setSorted(true);
    }

    private static Document doc(Database db, String form, Object[][] items) throws Exception {
        Document doc = db.createDocument();
        doc.replaceItemValue("Form", form);
        doc.replaceItemValue("Type", form);
        // Each pair is an item name and its value, written in order, so a later pair with the same
        // name replaces an earlier one.
        for (int i = 0; i < items.length; i++)
            doc.replaceItemValue((String) items[i][0], items[i][1]);
        doc.save();
        return doc;
    }

    @Test
    public void addressBookRecordsLookupsAndSignedSave() throws Exception {
        // A null name and the name from standin.server give the same book object.
        DominoAddressBook book = DominoAddressBook.GetDatabase(null, app);
        assertSame(book, DominoAddressBook.GetDatabase("Srv1/Acme", app));
        DominoServerRecord server = (DominoServerRecord) book.getServers().get("CN=Srv1/O=Acme");
        assertEquals("Acme", server.getDomain());
        assertEquals(6, server.getVersionMajor());
        assertEquals(5, server.getVersionMinor());
        // An unknown server gives null rather than an exception.
        assertNull(book.getServers().get("CN=Srv2/O=Acme"));
        DominoServerConfigRecord config = (DominoServerConfigRecord) book.getServerConfigurations().get(DominoAddressBook.DEFAULT_CONFIG);
        assertEquals("change.nsf", config.getConfigString("CMFlpth"));
        assertNull(config.getConfigString("Missing"));
        // Asking again hands back the very same record object, so records are kept after the first
        // read.
        assertSame(server, book.getServers().get("CN=Srv1/O=Acme"));
        List values = new LookupView("($Servers)", book).lookup("CN=Srv1/O=Acme");
        assertEquals(Arrays.asList("CN=Srv1/O=Acme"), values);
        // the cached lookup keeps its result until it is flushed
        LookupViewCached cached = new LookupViewCached("($Servers)", book);
        // The miss is kept too: the Srv2 document saved next stays unseen until flush.
        assertNull(cached.lookup("CN=Srv2/O=Acme"));
        doc(session.getDatabase("", "names.nsf"), "Server", new Object[][] { { "ServerName", "CN=Srv2/O=Acme" }, { "Domain", "Beta" } });
        assertNull(cached.lookup("CN=Srv2/O=Acme"));
        cached.flush();
        assertEquals(Arrays.asList("CN=Srv2/O=Acme"), cached.lookup("CN=Srv2/O=Acme"));
        // Without a name DominoServer takes the current server, Srv1; with Srv2's name it reads
        // the record saved just before.
        assertEquals("Acme", new DominoServer().getDomain());
        assertEquals("Beta", new DominoServer("Srv2/Acme").getDomain());

        // save(true) signs the record; read back through the people/groups view, the mail server
        // comes in canonical form and a signer is set.
        MailInDatabaseRecord record = book.createDatabaseRecord();
        record.setFullName("ChangeMan");
        record.setMailServer("Srv1/Acme");
        record.save(true);
        assertTrue(record.isSigned());
        record = (MailInDatabaseRecord) book.getPeopleGroups().get("ChangeMan");
        assertEquals("CN=Srv1/O=Acme", record.getMailServer());
        assertNotNull(record.getSigner());
        assertEquals(Collections.emptyList(), app.errors);
    }

    @Test
    public void adminRequestLogAndChain() throws Exception {
        // The view is keyed on ProxyOriginatingRequestUNID, which getRequestChain is given the
        // origin document's UNID to match.
        Database admin = session.getDbDirectory("").createDatabase("admin4.nsf", true);
        view(admin, "fsAllRequestsbyOriginatingUNID", "AdminRequest", "ProxyOriginatingRequestUNID");
        Document origin = doc(admin, "Origin", new Object[0][]);
        AdminpDatabase db = AdminpDatabase.GetDatabase(null, null, app);
        AdminpRequest request = db.createRequest();
        request.setAction(AdminpAction.CREATE_REPLICA);
        request.setName("Copy");
        // Setting the origin ties the request to the origin document's UNID, which the chain below
        // is fetched by.
        request.setOriginatingInformation("Srv1/Acme", "Acme", origin);
        request.setServer("Srv1/Acme");
        request.save();
        // The log is made from the saved request; found.getLog later reports it as still in
        // progress.
        AdminpRequestLog log = db.createRequestLog(request);
        log.save();
        List chain = db.getRequestChain(origin.getUniversalID());
        assertEquals(1, chain.size());
        AdminpRequest found = (AdminpRequest) chain.get(0);
        assertEquals(AdminpAction.CREATE_REPLICA, found.getAction());
        // The process reads as Adminp without having been set.
        assertEquals("Adminp", found.getProcess());
        // Checked on the raw document found by the request's object ID: the server item was saved
        // as a names item.
        assertTrue(admin.getDocumentByUNID(found.getObjectID()).getFirstItem("ProxyServer").isNames());
        assertTrue(found.getLog().inProgress());
    }

    @Test
    public void mailDepositAndThreadPool() throws Exception {
        // Created first so the memo has a mailbox to be deposited into.
        session.getDbDirectory("").createDatabase("mail.box", true);
        MailMessage memo = RouterMailbox.GetDatabase(null, app).createMailMemo();
        memo.setSendTo("Jane Doe/Acme");
        memo.setSubject("Report");
        // deposit writes the memo into mail.box with Form Memo and the SendTo value copied into
        // Recipients.
        memo.deposit();
        Database box = session.getDatabase("", "mail.box");
        Document sent = box.getAllDocuments().getFirstDocument();
        assertEquals("Report", sent.getItemValueString("Subject"));
        assertEquals("Memo", sent.getItemValueString("Form"));
        // Copied into an ArrayList so the lists compare equal whatever list type getItemValue
        // hands back.
        assertEquals(Arrays.asList("Jane Doe/Acme"), new ArrayList(sent.getItemValue("Recipients")));

        final List done = Collections.synchronizedList(new ArrayList());
        // Two threads for four jobs under the same target name; join returns once all four have
        // run.
        NotesThreadPool pool = new NotesThreadPool("pool", 2);
        for (int i = 0; i < 4; i++) {
            final int n = i;
            pool.start(new Runnable() { public void run() { done.add(Integer.valueOf(n)); } }, "target");
        }
        pool.join();
        assertEquals(4, done.size());
        pool.terminate(10);
    }

    // a job that throws frees its target, and terminate first runs the jobs still queued
    @Test(timeout = 10000)
    public void threadPoolGoesOnAfterAFailedJobAndTerminates() throws Exception {
        final List done = Collections.synchronizedList(new ArrayList());
        // A single thread, so the three later jobs queue behind the failing one and run in the
        // order given.
        NotesThreadPool pool = new NotesThreadPool("pool", 1);
        pool.start(new Runnable() { public void run() {
            // The sleep keeps the first job busy while the others are queued, so terminate is
            // reached with jobs still waiting.
            try { Thread.sleep(300); } catch (InterruptedException e) { }
            done.add("failed");
            throw new IllegalStateException();
        } }, "target");
        for (int i = 0; i < 3; i++) {
            final int n = i;
            pool.start(new Runnable() { public void run() { done.add(Integer.valueOf(n)); } }, "target");
        }
        pool.terminate(10);
        // The order shows the failed job ran first and the queued jobs still ran after it threw.
        assertEquals(Arrays.asList("failed", 0, 1, 2), done);
    }
}
