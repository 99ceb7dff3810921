/*
 * Checks how Name splits and formats hierarchical names, both for the session user and for names
 * given to createName, and that a recycled Name refuses use. setUp sets standin.user to a
 * canonical name before the session starts, and tearDown clears it after the thread ends so no
 * later test sees it.
 */
package lotus.domino.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NameJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        // The value is canonical, with a CN, OU, O and C label on each component, and
        // getUserNameObject below is checked against it.
        System.setProperty("standin.user", "CN=Jane Roe/OU=Sales/O=Acme/C=US");
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
    }

    @After
    public void tearDown() throws Exception {
        session.recycle();
        NotesThread.stermThread();
        System.clearProperty("standin.user");
    }

    @Test
    public void namesInCanonicalAndAbbreviatedForm() throws Exception {
        Name user = session.getUserNameObject();
        // The abbreviated form drops the labels and keeps the components in order; the getters
        // then return single components.
        assertEquals("Jane Roe/Sales/Acme/US", user.getAbbreviated());
        assertEquals("Jane Roe", user.getCommon());
        assertEquals("Sales", user.getOrgUnit1());
        assertEquals("Acme", user.getOrganization());
        assertEquals("US", user.getCountry());

        Name name = session.createName("John Doe/East/Sales/Acme");
        assertTrue(name.isHierarchical());
        // Canonical form labels the parts in order: CN for the first, OU for each middle part and
        // O for the last. With no country part, no C component appears.
        assertEquals("CN=John Doe/OU=East/OU=Sales/O=Acme", name.getCanonical());
        // A name with no slash is not hierarchical.
        assertFalse(session.createName("John Doe").isHierarchical());
    }

    @Test
    public void recycledNameFails() throws Exception {
        Name name = session.createName("Jane Roe/Acme");
        name.recycle();
        // assertThrows returns the thrown exception, and 4376 is the id expected when a recycled
        // object is used.
        assertEquals(4376, assertThrows(NotesException.class, name::getCommon).id);
    }
}
