/*
 * Uses a local Session to create databases and work on their ACLs. It checks adding, renaming and
 * deleting roles; entry levels and flags; renaming an entry; saving and reading the ACL back; and
 * the access answers the Database gives through queryAccess, grantAccess and revokeAccess.
 */
package lotus.domino.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import lotus.domino.ACL;
import lotus.domino.ACLEntry;
import lotus.domino.Database;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AclJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;

    @Before
    public void setUp() throws Exception {
        // The property is set to this test's temporary folder before the Notes thread starts and
        // the session is created. Each test runs between sinitThread and stermThread, and its
        // session is recycled in tearDown.
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
    }

    @After
    public void tearDown() throws Exception {
        session.recycle();
        NotesThread.stermThread();
    }

    // role names are taken with or without brackets
    @Test
    public void rolesNamedWithoutBrackets() throws Exception {
        ACL acl = session.getDbDirectory(null).createDatabase("roles.nsf").getACL();
        acl.addRole("Auditor");
        ACLEntry jane = acl.createACLEntry("Jane Roe/Acme", ACL.LEVEL_EDITOR);
        jane.enableRole("Auditor");
        assertTrue(jane.isRoleEnabled("Auditor"));
        acl.renameRole("Auditor", "Checker");
        // The role was added without brackets, yet after the rename getRoles lists it in brackets.
        assertEquals(Arrays.asList("[Checker]"), acl.getRoles());
        // The role is disabled on the entry before it is deleted from the ACL, and afterwards no
        // roles remain.
        jane.disableRole("Checker");
        acl.deleteRole("Checker");
        assertEquals(Arrays.asList(), acl.getRoles());
    }

    @Test
    public void entriesLevelsRolesAndAccess() throws Exception {
        Database db = session.getDbDirectory(null).createDatabase("acl.nsf");
        ACL acl = db.getACL();
        // Setting the default entry to Reader gives the fallback level for names that have no
        // entry, as the last check of this part shows.
        acl.getEntry("-Default-").setLevel(ACL.LEVEL_READER);
        acl.addRole("[Sales]");
        ACLEntry jane = acl.createACLEntry("Jane Roe/Acme", ACL.LEVEL_EDITOR);
        jane.enableRole("[Sales]");
        jane.setCanDeleteDocuments(false);
        // setName replaces the entry's name, and the entry is later found by the abbreviated form
        // of the new name.
        acl.createACLEntry("Old Name", ACL.LEVEL_AUTHOR).setName(session.createName("CN=Joe Doe/O=Acme"));
        acl.renameRole("[Sales]", "[Sellers]");
        // The checks below read a fresh ACL from the database, so they see only what this save
        // stored.
        acl.save();

        ACL saved = db.getACL();
        assertEquals(Arrays.asList("[Sellers]"), saved.getRoles());
        ACLEntry first = saved.getFirstEntry();
        // The default entry comes first, followed by the editor entry.
        assertEquals("-Default-", first.getName());
        assertEquals("Jane Roe/Acme", saved.getNextEntry(first).getName());
        // A lookup by the canonical name finds the entry that was created under its abbreviated
        // form.
        assertTrue(saved.getEntry("CN=Jane Roe/O=Acme").isRoleEnabled("[Sellers]"));
        assertEquals("Joe Doe/Acme", saved.getEntry("Joe Doe/Acme").getNameObject().getAbbreviated());
        // queryAccess and queryAccessRoles report the saved level and the renamed role for the
        // editor entry.
        assertEquals(ACL.LEVEL_EDITOR, db.queryAccess("Jane Roe/Acme"));
        assertEquals(Arrays.asList("[Sellers]"), db.queryAccessRoles("Jane Roe/Acme"));
        assertFalse(saved.getEntry("Jane Roe/Acme").isCanDeleteDocuments());
        assertEquals(ACL.LEVEL_READER, db.queryAccess("Someone Else"));

        // grantAccess creates an entry at Designer level; revokeAccess removes it, so the name
        // falls back to the default Reader level.
        db.grantAccess("Someone Else", ACL.LEVEL_DESIGNER);
        assertEquals(ACL.LEVEL_DESIGNER, db.getACL().getEntry("Someone Else").getLevel());
        db.revokeAccess("Someone Else");
        assertEquals(ACL.LEVEL_READER, db.queryAccess("Someone Else"));

        saved.getEntry("Jane Roe/Acme").disableRole("[Sellers]");
        saved.removeACLEntry("Joe Doe/Acme");
        saved.deleteRole("[Sellers]");
        // The role is disabled, the entry removed and the role deleted before this save, and the
        // checks below read back the stored result.
        saved.save();
        assertNull(db.getACL().getEntry("Joe Doe/Acme"));
        assertEquals(0, db.queryAccessRoles("Jane Roe/Acme").size());
    }
}
