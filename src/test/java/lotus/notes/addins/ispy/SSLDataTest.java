/*
 * Checks that HTTPSSLCheck, configured from a server document through SSLData, connects to a
 * loopback TLS server only as the document's SSLCiteCerts and SSLCipherList allow. setUp writes
 * names.nsf and opens a session. check() edits the server document and builds a fresh probe for
 * each case. tearDown closes the listeners before ending the Notes thread.
 */
package lotus.notes.addins.ispy;

import static org.junit.Assert.assertThrows;

import java.io.IOException;

import lotus.domino.Document;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.notes.addins.ispy.net.portcheck.HTTPSSLCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server document's SSL options, as SSLData reads them, in a probe of a TLS server on loopback
 * whose key was made at test time (so no trust store knows it).
 */
public class SSLDataTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;
    /**
     * One Services per test instance; its listeners are closed in tearDown.
     */
    private Services services = new Services();

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        Data.names(folder.getRoot(), Data.server(Data.SERVER, "Acme"));
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
    }

    @After
    public void tearDown() throws Exception {
        services.close();
        session.recycle();
        NotesThread.stermThread();
    }

    /**
     * The changes are made on the document object only and are never saved; SSLData is built from
     * that same object.
     */
    private HTTPSSLCheck check(int port, String... items) throws Exception {
        Document server = NABUtils.getFirstDocumentFromAddressBook(session, NABUtils.SERVER_RECORD, Data.SERVER);
        for (int i = 0; i < items.length; i += 2)
            server.replaceItemValue(items[i], items[i].equals("SSLCiteCerts") ? (Object) Integer.valueOf(items[i + 1])
                    : items[i + 1]);
        HTTPSSLCheck check = new HTTPSSLCheck();
        check.setPort(port);
        check.setSSLData(new SSLData(server, 0));
        return check;
    }

    @Test
    public void siteCertificatesAcceptedOnlyWhenCited() throws Exception {
        int port = services.https(folder.getRoot());
        // With certificates cited, the self-signed key is accepted and check returns normally.
        check(port, "SSLCiteCerts", "1").check(Services.LOOPBACK);
        HTTPSSLCheck refused = check(port, "SSLCiteCerts", "0");
        // With SSLCiteCerts 0, the same server is rejected and check throws IOException.
        assertThrows(IOException.class, () -> refused.check(Services.LOOPBACK));
    }

    @Test
    public void onlyTheListedCiphersThatJsseHas() throws Exception {
        // The server enables only this one suite.
        int port = services.https(folder.getRoot(), "TLS_AES_256_GCM_SHA384");
        // Listing only a suite the server lacks leaves the two sides no common suite, so the
        // handshake fails.
        HTTPSSLCheck other = check(port, "SSLCiteCerts", "1", "SSLCipherList", "TLS_AES_128_GCM_SHA256");
        assertThrows(IOException.class, () -> other.check(Services.LOOPBACK));
        // The list mixes a name this test does not expect JSSE to offer with the server's own
        // suite, and the connection succeeds.
        check(port, "SSLCiteCerts", "1", "SSLCipherList", "SSL_RSA_WITH_RC2_128_SHA TLS_AES_256_GCM_SHA384")
                .check(Services.LOOPBACK);
    }
}
