/*
 * Checks that ObjectStack hands objects out first in, first out, even though its name suggests a
 * stack. It also checks that it blocks on both ends: popObject waits while the queue is empty and
 * pushObject waits while it is full.
 */
package lotus.domino.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The queue that carries the console's commands to ControllerWriter. */
public class ObjectStackTest
{
    @Test
    public void givesObjectsBackInTheOrderTheyCame() throws Exception
    {
        ObjectStack q = new ObjectStack(5);
        q.pushObject("a");
        q.pushObject("b");
        q.pushObject("c");
        assertEquals("a", q.popObject());
        assertEquals("b", q.popObject());
        // A push after some pops must land behind the object still queued, not ahead of it.
        q.pushObject("d");
        assertEquals("c", q.popObject());
        assertEquals("d", q.popObject());
    }

    /**
     * The timeout turns a deadlock in either blocking call into a failure instead of a hang.
     */
    @Test(timeout = 5000)
    public void popWaitsWhileEmptyAndPushWhileFull() throws Exception
    {
        // With a capacity of one, a single push fills the queue, so both blocking cases can be
        // reached.
        final ObjectStack q = new ObjectStack(1);
        final Object[] popped = new Object[1];
        Thread reader = new Thread() {
            public void run() {
                try {
                    popped[0] = q.popObject();
                } catch (InterruptedException e) {
                }
            }
        };
        reader.start();
        // After 200 ms the reader is still alive, which shows it is waiting in popObject on the
        // empty queue.
        Thread.sleep(200);
        assertTrue(reader.isAlive());
        q.pushObject("cmd");
        reader.join();
        assertEquals("cmd", popped[0]);

        // Fills the only slot, so the writer's push has to wait.
        q.pushObject("first");
        Thread writer = new Thread() {
            public void run() {
                try {
                    q.pushObject("second");
                } catch (InterruptedException e) {
                }
            }
        };
        writer.start();
        Thread.sleep(200);
        assertTrue(writer.isAlive());
        // This pop frees the slot and lets the blocked writer finish, so the join that follows
        // returns.
        assertEquals("first", q.popObject());
        writer.join();
        assertEquals("second", q.popObject());
    }
}
