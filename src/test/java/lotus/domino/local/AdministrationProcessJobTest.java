/*
 * Exercises the administration process against a session whose data directory is a fresh temporary
 * folder. Each test posts requests through AdministrationProcess and then reads them back as
 * documents in admin4.nsf, checking the items each request carries. setUp points the standin.data
 * property at the folder before it initialises the thread and creates the session, so every test
 * starts from an empty data directory. tearDown undoes those steps in reverse order.
 */
package lotus.domino.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import lotus.domino.AdministrationProcess;
import lotus.domino.Database;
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

public class AdministrationProcessJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;
    private AdministrationProcess adminp;

    @Before
    public void setUp() throws Exception {
        // Set before sinitThread and createSession so the session reads and writes its databases
        // in this test's own folder, not one shared with other tests.
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        // Created once per test from the fresh session, so every request below lands in that
        // session's admin4.nsf.
        adminp = session.createAdministrationProcess(null);
    }

    @After
    public void tearDown() throws Exception {
        // The session is recycled while the thread is still initialised, and only then is the
        // thread terminated, the reverse of setUp.
        session.recycle();
        NotesThread.stermThread();
    }

    @Test
    public void requestsArePostedAndApproved() throws Exception {
        String delete = adminp.deleteUser("CN=John Doe/O=Acme", true, 2, "Denied");
        String replica = adminp.createReplica("Mail1", "sales.nsf", "Mail2");
        adminp.addGroupMembers("Sales", new java.util.Vector(Arrays.asList("Jane Roe", "John Doe")));
        // The approval takes the note ID that deleteUser returned, and it is itself a request,
        // which is why admin4.nsf then holds four documents.
        String approval = adminp.approveDeletePersonInDirectory(delete);

        Database requests = session.getDatabase("", "admin4.nsf");
        assertEquals(4, requests.getAllDocuments().getCount());
        Document request = requests.getDocumentByID(delete);
        assertEquals("AdminRequest", request.getItemValueString("Form"));
        assertEquals("54", request.getItemValueString("ProxyAction"));
        assertEquals("CN=John Doe/O=Acme", request.getItemValueString("ProxyUser"));
        // The mail-file argument 2 is stored as a number, so it is read back with
        // getItemValueInteger rather than as text.
        assertEquals(2, request.getItemValueInteger("ProxyMailFileAction"));
        assertEquals("1", request.getItemValueString("ProxyImmediate"));
        assertEquals("1", request.getItemValueString("ApprovalFlag"));
        // Each request records the session's user as the one it was posted for.
        assertEquals(session.getUserName(), request.getItemValueString("$OnBehalfOf"));

        Document approved = requests.getDocumentByID(approval);
        assertEquals("58", approved.getItemValueString("ProxyAction"));
        // The approval is filed as a response to the request it approves, linked through the
        // request's universal ID.
        assertEquals(request.getUniversalID(), approved.getParentDocumentUNID());

        Document create = requests.getDocumentByID(replica);
        assertEquals("Mail2", create.getItemValueString("ProxyDestinationServer"));
        assertEquals("sales.nsf", create.getItemValueString("ProxyDatabaseSourcePath"));
        assertEquals("1", create.getItemValueString("ProxyCopyACL"));
        assertEquals("0", create.getItemValueString("ProxyCreateFullTextIndex"));
    }

    @Test
    public void whatTheAdministrationProcessRefuses() throws Exception {
        assertThrows(NotesException.class, () -> adminp.approveReplicaDeletion("FFF0"));
        String find = adminp.findUserInDomain("John Doe");
        assertTrue(session.getDatabase("", "admin4.nsf").getDocumentByID(find) != null);
        // an approval names an existing request
        assertEquals(4091, assertThrows(NotesException.class, () -> adminp.approveReplicaDeletion("nonsense")).id);

        // requests that need a certifier open its ID with its password
        assertThrows(NotesException.class, () -> adminp.recertifyUser("CN=John Doe/O=Acme"));
        // registerNewCertifier writes cert.id, protected by the password secret. The
        // administration process learns of it only through setCertifierFile and
        // setCertifierPassword, and recertifyUser keeps failing until both are set correctly.
        session.createRegistration().registerNewCertifier("Acme", "cert.id", "secret");
        adminp.setCertifierFile("cert.id");
        adminp.setCertifierPassword("wrong");
        // Here the certifier file is set but the password is wrong, and the call fails with id
        // 4172.
        assertEquals(4172, assertThrows(NotesException.class, () -> adminp.recertifyUser("CN=John Doe/O=Acme")).id);
        adminp.setCertifierPassword("secret");
        // A short user name is accepted here, and the request still names the certifier's
        // organisation, O=Acme, which the certifier was registered with.
        Document recertify = session.getDatabase("", "admin4.nsf").getDocumentByID(adminp.recertifyUser("John Doe"));
        assertEquals("O=Acme", recertify.getItemValueString("ProxyCertifier"));

        // the old HTTP password must be the user's
        Database names = session.getDatabase("", "names.nsf");
        Document person = names.createDocument();
        person.replaceItemValue("Form", "Person");
        person.replaceItemValue("FullName", "CN=John Doe/O=Acme");
        // The password is stored as a hash from session.hashPassword, so changeHTTPPassword has to
        // check the old password against that hash rather than compare text.
        person.replaceItemValue("HTTPPassword", session.hashPassword("old"));
        person.save();
        assertThrows(NotesException.class, () -> adminp.changeHTTPPassword("John Doe", "wrong", "new"));
        Document change = session.getDatabase("", "admin4.nsf").getDocumentByID(
                adminp.changeHTTPPassword("John Doe", "old", "new"));
        // The new password also reaches the request as a hash, so the test checks it with
        // verifyPassword instead of comparing strings.
        assertTrue(session.verifyPassword("new", change.getItemValueString("ProxyHTTPPassword")));
    }
}
