/*
 * A wrapper in which every method is native; the class has no fields, so all queue state is held
 * by the library and each call reports through its status code.
 */
package lotus.notes.internal;

/**
 * A named message queue of the server, as an add-in reads the console's "tell" commands from it.
 * The natives are in the add-in library, which the add-in has loaded. Each call returns the
 * server's status code, 0 for success; create gives 1121 when a queue of that name exists.
 */
public class MessageQueue
{
	public native int create(String name, int quota, int options);

	public native int open(String name, int options);

	/**
	 * Takes the oldest message into buffer, at most maxLength characters, waiting up to timeout
	 * milliseconds (0: not at all) for one to come.
	 */
	public native int get(StringBuffer buffer, int maxLength, int options, int timeout);

	public native int getCount();

	public native boolean isQuitPending();

	/**
	 * close returns no status, unlike the other calls.
	 */
	public native void close(int options);
}
