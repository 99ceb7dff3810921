/*
 * Uses one lock to guard the Vector, with wait and notifyAll handing control between the threads
 * that push and the threads that pop.
 */
package lotus.domino.console;

import java.util.Vector;

/**
 * A bounded first-in first-out queue shared between threads. popObject waits while it is empty
 * and pushObject waits while it is full, so the console's commands reach ControllerWriter in the
 * order they were sent.
 */
public class ObjectStack
{
	private Vector stack;
	private int maxSize;

	/**
	 * size is the number of objects the queue holds before pushObject has to wait.
	 */
	public ObjectStack(int size) {
		maxSize = size;
		stack = new Vector(size);
	}

	public synchronized void pushObject(Object obj) throws InterruptedException {
		// This is a loop, not an if, because notifyAll wakes every waiter and another pusher may
		// fill the free space first.
		while (stack.size() >= maxSize)
			wait();
		stack.addElement(obj);
		notifyAll();
	}

	/**
	 * Returns the oldest object. An interrupt while waiting throws InterruptedException and takes
	 * nothing from the queue.
	 */
	public synchronized Object popObject() throws InterruptedException {
		while (stack.isEmpty())
			wait();
		Object obj = stack.remove(0);
		// Wakes pushers waiting for room, since one lock and one wait set serve both sides.
		notifyAll();
		return obj;
	}
}
