/*
 * Checks the framework's plain value classes and helpers without a Notes session: AdminpAction
 * equality and names, case-insensitive LookupTable keys, EasyAddinException messages in plain and
 * extended form, EventTimer, and ObjectLock's owner rules.
 */
package lotus.notes.addins.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import lotus.domino.NotesException;

import org.junit.Test;

// the rules the add-in framework's jobs rest on
public class UtilRulesTest {

    @Test
    public void adminpActionEqualityAndNames() {
        assertEquals(AdminpAction.CREATE_REPLICA, new AdminpAction("13"));
        // equals also takes a String or an Integer; the string must match exactly, so a leading
        // zero fails.
        assertTrue(AdminpAction.CREATE_REPLICA.equals("13"));
        assertFalse(AdminpAction.CREATE_REPLICA.equals("013"));
        assertTrue(AdminpAction.CREATE_REPLICA.equals(Integer.valueOf(13)));
        // A negative code equals UNRECOGNIZED_REQUEST, and an out-of-range code such as 500 takes
        // its name.
        assertEquals(AdminpAction.UNRECOGNIZED_REQUEST, new AdminpAction(-3));
        assertEquals("Create replica", AdminpAction.CREATE_REPLICA.getName());
        assertEquals("Unrecognized request", new AdminpAction(500).getName());
    }

    @Test
    public void lookupTableKeysIgnoreCase() {
        LookupTable table = new LookupTable();
        List values = Arrays.asList("CN=SRV1/O=ACME", "ACME");
        table.add("CN=Srv1/O=Acme", values);
        assertSame(values, table.get("cn=srv1/o=acme"));
        // A list of keys also finds the entry; here its first element matches, ignoring case.
        assertSame(values, table.get(Arrays.asList("CN=SRV1/O=ACME", "other")));
        assertTrue(table.contains("CN=SRV1/O=Acme"));
        assertNull(table.get("CN=Srv2/O=Acme"));
        table.clear();
        assertTrue(table.isEmpty());
    }

    @Test
    public void easyAddinExceptionMessages() {
        EasyAddinException e = new EasyAddinException(new NotesException(4063, "Database not found"));
        assertEquals("Database not found", e.getText());
        assertEquals(4063, e.getErrorId());
        assertEquals("Database not found", e.getMessage());
        // The flag is static, so it is switched back in finally to keep it out of other tests.
        EasyAddinException.setShowExtendedMessages(true);
        try {
            // The extended form appends the error id and the class of the wrapped cause; with no
            // text and no cause it is a space and (0).
            assertEquals("Database not found (4063, lotus.domino.NotesException)", e.getMessage());
            assertEquals("Cannot run (4063, lotus.notes.addins.util.EasyAddinException)",
                new EasyAddinException("Cannot run", e).getMessage());
            assertEquals(" (0)", new EasyAddinException().getMessage());
        } finally {
            EasyAddinException.setShowExtendedMessages(false);
        }
        // A cause with no message gives its class name as the text.
        assertEquals("java.lang.InterruptedException", new EasyAddinException(new InterruptedException()).getText());
    }

    @Test
    public void eventTimerElapsesAndResets() throws Exception {
        EventTimer timer = new EventTimer(60000);
        assertFalse(timer.isElapsed());
        // elapse marks the timer as run out at once; reset starts the 60000 ms wait again.
        timer.elapse();
        assertTrue(timer.isElapsed());
        timer.reset();
        assertFalse(timer.isElapsed());
        EventTimer shortTimer = new EventTimer(20);
        // Sleeping twice the 20 ms interval lets the timer run out by itself.
        Thread.sleep(40);
        assertTrue(shortTimer.isElapsed());
    }

    @Test
    public void objectLockHasOneOwner() throws Exception {
        final ObjectLock lock = new ObjectLock();
        assertTrue(lock.tryGetLock());
        // The owner can lock again; a second try by the same thread still succeeds.
        assertTrue(lock.tryGetLock());
        assertSame(Thread.currentThread(), lock.getLockOwner());
        final boolean[] other = new boolean[1];
        Thread t = new Thread() { public void run() { other[0] = lock.tryGetLock(); } };
        t.start();
        t.join();
        assertFalse(other[0]);
        // One freeLock unlocks even after two tryGetLock calls by the owner.
        lock.freeLock();
        assertFalse(lock.isLocked());
        t = new Thread() { public void run() { other[0] = lock.tryGetLock(); } };
        t.start();
        t.join();
        assertTrue(other[0]);
        // The other thread took the lock and stays its owner after ending.
        assertSame(t, lock.getLockOwner());
    }
}
