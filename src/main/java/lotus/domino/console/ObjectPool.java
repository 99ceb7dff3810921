/*
 * Keeps spare objects in a Vector used as a stack. getObject takes the most recently added object;
 * replaceObject and the filling threads push onto it.
 */
package lotus.domino.console;

import java.util.Vector;

/**
 * A pool of reusable objects made by an IObjectFactory. Objects taken with getObject are given
 * back with replaceObject; an empty pool makes a new object instead of waiting.
 */
public class ObjectPool
{
	private IObjectFactory factory;
	private Vector pool = new Vector();

	public ObjectPool(IObjectFactory factory) {
		this.factory = factory;
	}

	/**
	 * Fills the pool with size objects on n background threads, so the caller does not wait for
	 * them. getObject works while they are still being made.
	 */
	public void createObjectsAsync(int size, int n) {
		for (int i = 0; i < n; i++) {
			// The threads share the objects: with size 500 and n 3 they make 167, 167 and 166.
			final int count = size / n + (i < size % n ? 1 : 0);
			Thread maker = new Thread() {
				public void run() {
					for (int j = 0; j < count; j++)
						pool.addElement(factory.createObject());
				}
			};
			maker.setDaemon(true);
			maker.start();
		}
	}

	public Object getObject() {
		// The check and the removal run under the Vector's own lock, which its add methods also
		// take, so no other thread can empty it between the two.
		synchronized (pool) {
			if (!pool.isEmpty())
				return pool.remove(pool.size() - 1);
		}
		// The object is made outside the lock, so a slow factory does not hold up other callers.
		return factory.createObject();
	}

	public void replaceObject(Object obj) {
		pool.addElement(obj);
	}
}
