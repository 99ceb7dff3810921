/*
 * Tests Registration against a certifier created fresh for each test. It registers users and
 * servers, writes Person, Server and Certifier documents into names.nsf or another address book,
 * and handles ID files. Tests may depend on earlier steps in the same method: an ID stored in the
 * address book can later be fetched or deleted, and the certifier for recertifying,
 * cross-certifying and adding a certifier comes from setCertifierIDFile. The last test lists calls
 * that fail or return false.
 */
package lotus.domino.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Registration;
import lotus.domino.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegistrationJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;
    private Registration reg;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        reg = session.createRegistration();
        // Every test starts with a certifier in cert.id. The password given here is the one the
        // successful calls later repeat.
        assertTrue(reg.registerNewCertifier("Acme", "cert.id", "secret"));
    }

    @After
    public void tearDown() throws Exception {
        session.recycle();
        NotesThread.stermThread();
    }

    /**
     * Returns the first Person document found in names.nsf. This identifies the registered user
     * only while a single Person exists.
     */
    private Document person() throws Exception {
        return session.getDatabase("", "names.nsf").search("Form = \"Person\"").getFirstDocument();
    }

    @Test
    public void registerAUserAndWorkWithItsID() throws Exception {
        // Storing the ID in the address book is what lets getIDFromServer fetch a copy, and
        // deleteIDOnServer remove the $IDFile item, further down.
        reg.setStoreIDInAddressBook(true);
        assertTrue(reg.registerNewUser("", "cert.id", "secret", "Doe", "John", "", "Sales", "", "jdoe.nsf",
                "Berlin", "", "Hans Doe", "de"));
        // The new ID file appears in the temporary folder beside the certifier's.
        assertTrue(new File(folder.getRoot(), "jdoe.id").isFile());
        Document person = person();
        // FullName lists the canonical name, built under the certifier, followed by the alternate
        // name that was given.
        assertEquals(Arrays.asList("CN=John Doe/OU=Sales/O=Acme", "Hans Doe"), person.getItemValue("FullName"));

        StringBuffer mailFile = new StringBuffer(), mailServer = new StringBuffer(), certifier = new StringBuffer(),
                location = new StringBuffer();
        Vector altNames = new Vector();
        // getUserInfo fills the StringBuffers and the Vector passed in as out parameters;
        // mailServer is not checked.
        reg.getUserInfo("John Doe", mailFile, mailServer, certifier, location, altNames);
        assertEquals("jdoe.nsf", mailFile.toString());
        // The certifier value is the user's canonical name without its CN part.
        assertEquals("OU=Sales/O=Acme", certifier.toString());
        assertEquals("Berlin", location.toString());
        assertEquals(Arrays.asList("Hans Doe"), altNames);

        reg.getIDFromServer("John Doe/Sales/Acme", "copy.id", false);
        assertTrue(new File(folder.getRoot(), "copy.id").isFile());
        reg.deleteIDOnServer("John Doe", false);
        // Deleting the ID removes the $IDFile item from the Person document.
        assertFalse(person().hasItem("$IDFile"));

        reg.setCertifierIDFile("cert.id");
        // recertify and crossCertify use the certifier named by setCertifierIDFile just above.
        assertTrue(reg.recertify("jdoe.id"));
        assertTrue(reg.crossCertify("jdoe.id"));
        // switchToID returns the new user's canonical name, and the session then reports that name
        // and its common part.
        assertEquals("CN=John Doe/OU=Sales/O=Acme", reg.switchToID("jdoe.id", null));
        assertEquals("CN=John Doe/OU=Sales/O=Acme", session.getUserName());
        assertEquals("John Doe", session.getCommonUserName());
    }

    @Test
    public void serversCertifiersAndAddressBookEntries() throws Exception {
        // The server's name is combined with the organization, which gives the CN=Mail1 name
        // checked in the Server document.
        assertTrue(reg.registerNewServer("Mail1", "cert.id", "secret", null, "Berlin", null, "Acme", "John Doe",
                "server.id", null));
        assertTrue(new File(folder.getRoot(), "server.id").isFile());
        assertTrue(reg.addUserToAddressBook("other.nsf", "CN=Jane Roe/O=Acme", "Jane", "Roe"));
        assertTrue(reg.addServerToAddressBook("other.nsf", "CN=Mail2/O=Acme", "Acme"));
        reg.setCertifierIDFile("cert.id");
        // Adding a certifier entry needs the certifier file set just above; other.nsf then holds
        // the user, server and certifier entries, three documents.
        assertTrue(reg.addCertifierToAddressBook("other.nsf"));

        Database names = session.getDatabase("", "names.nsf");
        assertEquals("CN=Mail1/O=Acme", names.search("Form = \"Server\"").getFirstDocument()
                .getItemValueString("ServerName"));
        assertEquals("O=Acme", names.search("Form = \"Certifier\"").getFirstDocument()
                .getItemValueString("CertifierName"));
        Database other = session.getDatabase("", "other.nsf");
        assertEquals(3, other.getAllDocuments().getCount());
        assertEquals("O=Acme", other.search("Form = \"Certifier\"").getFirstDocument()
                .getItemValueString("CertifierName"));
    }

    @Test
    public void whatRegistrationRefuses() throws Exception {
        NotesException e = assertThrows(NotesException.class,
                () -> reg.registerNewUser(null, "cert.id", "wrong", "Doe", "John", null));
        // A wrong certifier password fails with id 4172.
        assertEquals(4172, e.id);
        assertThrows(NotesException.class, () -> reg.registerNewUser(null, "none.id", "secret", "Doe", "John", null));
        // cert.id already exists, so a second certifier is refused from writing to it.
        assertThrows(NotesException.class, () -> reg.registerNewCertifier("Other", "cert.id", "x"));

        assertTrue(reg.registerNewUser(null, "cert.id", "secret", "Doe", "John", null));
        // A Person entry for this canonical name was just created by the registration above, so
        // this call returns false rather than throwing.
        assertFalse(reg.addUserToAddressBook(null, "CN=John Doe/O=Acme", "John"));
        // the ID was not kept on the server, and an ID file is not overwritten unasked
        assertThrows(NotesException.class, () -> reg.getIDFromServer("John Doe", "jdoe.id", true));
        reg.setStoreIDInAddressBook(true);
        assertTrue(reg.registerNewUser(null, "cert.id", "secret", "Roe", "Jane", null));
        // jdoe.id was written by the registration above, so fetching into it with false fails even
        // though this user's ID is stored.
        assertThrows(NotesException.class, () -> reg.getIDFromServer("Jane Roe", "jdoe.id", false));

        reg.registerNewCertifier("Other", "other.id", null);
        reg.setCertifierIDFile("other.id");
        // Once the certifier file is switched to other.id, recertifying jdoe.id, which was issued
        // under cert.id, is refused.
        assertThrows(NotesException.class, () -> reg.recertify("jdoe.id"));
        assertThrows(NotesException.class, () -> reg.switchToID("cert.id", "wrong"));
    }
}
