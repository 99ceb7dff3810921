/*
 * Checks the ways NotesFactory builds a session against a temporary data folder. Covered are a
 * local session for the user named by a system property, password-checked and full-access
 * sessions, and web logins checked against a Person document in names.nsf. Sessions are also built
 * from a session token, from a servlet request's remote user or cookie, and from
 * application-server credentials. Each test runs between setUp and tearDown, which bracket it with
 * sinitThread and stermThread. Failed logins are checked by the NotesException id.
 */
package lotus.domino.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Base64;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import com.ibm.ISecurityLocalObjectLTPAImpl.CredentialsImpl;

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
import org.omg.CORBA.StringHolder;
import org.omg.Security.OpaqueHolder;

public class SessionJobTest {

    /**
     * JUnit makes an empty folder for each test and deletes it afterwards, so databases one test
     * creates never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Points the back end's data directory at the test folder, before the thread is
        // initialised and before any session is created.
        System.setProperty("standin.data", folder.getRoot().getPath());
        // Every local session in this class reports this exact name, so the assertions compare
        // against the same string.
        System.setProperty("standin.user", "CN=Jane Roe/O=Acme");
        NotesThread.sinitThread();
    }

    @After
    public void tearDown() throws Exception {
        // Only the user is cleared; standin.data needs no clearing because every setUp in these
        // classes overwrites it.
        System.clearProperty("standin.user");
        // Runs even when a test fails, so every sinitThread is matched by one stermThread.
        NotesThread.stermThread();
    }

    @Test
    public void localSessionAndItsProperties() throws Exception {
        Session session = NotesFactory.createSession();
        assertEquals("CN=Jane Roe/O=Acme", session.getUserName());
        // The common name is the CN part alone, with the "CN=" prefix and the organisation part
        // dropped.
        assertEquals("Jane Roe", session.getCommonUserName());
        assertEquals(System.getProperty("os.name"), session.getPlatform());
        assertFalse(session.isOnServer());
        assertEquals("", session.getServerName());
        assertFalse(session.getNotesVersion().isEmpty());
        assertTrue(session.isValid());
        // Each call builds a new Session object rather than handing back one shared instance.
        assertNotSame(session, NotesFactory.createSession());
        session.recycle();
        assertFalse(session.isValid());
        // Once recycled, the object gives null for toString, and any further call raises
        // NotesException with the id asserted on the next line.
        assertNull(session.toString());
        assertEquals(4376, assertThrows(NotesException.class, session::getUserName).id);
    }

    @Test
    public void passwordAndFullAccessSessions() throws Exception {
        Session session = NotesFactory.createSession();
        // Stores the hash of "secret" under Password with the third argument true; the
        // password-checked sessions below are judged against this stored hash.
        session.setEnvironmentVar("Password", session.hashPassword("secret"), true);
        // An empty server with a null user name gives a local session that needs a password; the
        // right one yields the local user.
        assertEquals("CN=Jane Roe/O=Acme", NotesFactory.createSession("", (String) null, "secret").getUserName());
        // A wrong password gives the same id whether it comes through createSession or
        // createSessionWithFullAccess.
        assertEquals(4172, assertThrows(NotesException.class,
                () -> NotesFactory.createSession("", (String) null, "wrong")).id);
        // With no password argument, full access is granted without any check; the one-argument
        // form checks the password like createSession does.
        assertTrue(NotesFactory.createSessionWithFullAccess().isValid());
        assertTrue(NotesFactory.createSessionWithFullAccess("secret").isValid());
        assertEquals(4172, assertThrows(NotesException.class,
                () -> NotesFactory.createSessionWithFullAccess("wrong")).id);
    }

    @Test
    public void webSessionsOfAddressBookUsersAndTokens() throws Exception {
        Session session = NotesFactory.createSession();
        // The address book the web login looks people up in; it lives in the temporary data
        // folder.
        lotus.domino.Database names = session.getDbDirectory(null).createDatabase("names.nsf");
        Document person = names.createDocument();
        // The login name is matched against the CN of FullName, and the password is checked
        // against the hash stored in HTTPPassword.
        person.replaceItemValue("Form", "Person");
        person.replaceItemValue("FullName", "CN=John Doe/O=Acme");
        person.replaceItemValue("HTTPPassword", session.hashPassword("pw"));
        person.save();

        // A non-null user name makes this a web login, which returns the full hierarchical name
        // from the Person document.
        Session web = NotesFactory.createSession("", "John Doe", "pw");
        assertEquals("CN=John Doe/O=Acme", web.getUserName());
        assertEquals("John Doe", web.getCommonUserName());
        // A failed web login has its own id, distinct from the one for a wrong local password.
        assertEquals(4494, assertThrows(NotesException.class,
                () -> NotesFactory.createSession("", "John Doe", "wrong")).id);

        // The token names its user, so a session built from it reports the same full name; the
        // cast to Object selects the token overload.
        String token = web.getSessionToken();
        assertEquals("CN=John Doe/O=Acme", NotesFactory.createSession("", (Object) token).getUserName());
        // A string shaped like a token but never issued is refused with the web-login id.
        assertEquals(4494, assertThrows(NotesException.class,
                () -> NotesFactory.createSession("", (Object) "0123456789ABCDEF0123456789ABCDEF")).id);

        // A dynamic proxy that answers only getRemoteUser and gives null for every other method;
        // this user has no Person document, yet the session still takes that name.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpServletRequest.class },
                (proxy, method, args) -> method.getName().equals("getRemoteUser") ? "Ann Lee" : null);
        assertEquals("Ann Lee", NotesFactory.createSession("", request).getUserName());
    }

    // A servlet request's single sign-on cookie, or an application server's credentials
    @Test
    public void tokenSessionsFromAWebRequestOrApplicationServerCredentials() throws Exception {
        // The token comes from a local session, so every session built from it below reports the
        // local user.
        String token = NotesFactory.createSession().getSessionToken();
        // Here only getCookies answers, with a cookie named LtpaToken holding the token;
        // getRemoteUser gives null, so the user must come from the cookie.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpServletRequest.class }, (proxy, method, args) ->
                        method.getName().equals("getCookies") ? new Cookie[] { new Cookie("LtpaToken", token) } : null);
        assertEquals("CN=Jane Roe/O=Acme", NotesFactory.createSession(null, request).getUserName());

        // The credentials claim to be authenticated and hand over the Base64-decoded token bytes;
        // the session then resolves the same user as from the token string.
        CredentialsImpl credentials = new CredentialsImpl() {
            public boolean isUnauthenticated() {
                return false;
            }

            public void get_credential_token(StringHolder user, OpaqueHolder cred) {
                cred.value = Base64.getDecoder().decode(token);
            }
        };
        assertEquals("CN=Jane Roe/O=Acme", NotesFactory.createSession(null, credentials).getUserName());
        // A null request object is refused with the same id as a failed web login.
        assertEquals(4494, assertThrows(NotesException.class, () -> NotesFactory.createSession(null, (Object) null)).id);
    }
}
