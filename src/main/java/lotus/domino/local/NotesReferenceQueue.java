/*
 * Drains weak references to collected wrappers on a daemon thread and calls clearBE on each,
 * releasing back-end objects. Callers report their threads through incThreadCount and
 * decThreadCount. The starting and stopping flags, guarded by the monitor with wait and notifyAll,
 * hand startup and shutdown between callers and the collector thread. In Notes mode the thread
 * keeps running; otherwise it ends once the count falls to one or below.
 */
package lotus.domino.local;

import java.lang.ref.ReferenceQueue;

import lotus.domino.NotesThread;

public class NotesReferenceQueue extends ReferenceQueue implements Runnable {
	public static NotesReferenceQueue notesQueue = null;
	
	static boolean Debug = false;
	
	static native void NRelease50Sessions();

	transient long threadCount;

	private Thread myTh = null;

	transient long threadstarts = 0;
	
	boolean stopping = false;
	boolean starting = false;
	
	boolean isNotes = true;
	 
	public NotesReferenceQueue(boolean isNotes) {
		super();
		this.threadCount = 0;
		this.isNotes = isNotes;
		// The latest instance becomes the shared static queue.
		notesQueue = this;
		if (isNotes)
			startThread();
	}

	public synchronized void incThreadCount() {
		threadCount += 1;
		// The collector thread skips startThread, since it would wait on a transition that only it
		// can finish.
		if (myTh == Thread.currentThread())
			return;

		startThread();
	}

	private synchronized void startThread() {

		try {
			while ((myTh == null) || starting || stopping) {
				if (starting || stopping)
					wait();
				else {
					String ThreadName = "NotesGCThread" + (threadstarts++);
					myTh = new Thread(this, ThreadName);
					starting = true;
					try {
						myTh.setDaemon(true);
					} catch (Exception ee) {
					}
					myTh.start();
					wait();
				}
			}
		} catch (Exception e) {
		}
	}

	public synchronized void decThreadCount() {
		threadCount -= 1;
		if (isNotes)
			return;

		if ((threadCount <= 1) && (!stopping) && (myTh != Thread.currentThread())) {
			stopping = true;
			// Interrupts every 10 ms until the finally block in run clears stopping.
			while (stopping) {
				myTh.interrupt();
				try {
					wait(10);
				} catch (Exception e) {
				}
			}
		}
	}

	public void run() {

		if (!isNotes)
			NotesThread.sinitThread();

		synchronized (this) {
			starting = false;
			notifyAll();
		}
		
		while (true) {
			try {
				NotesWeakReference wref = null;

				// Blocks for the first reference, then poll drains the rest without waiting.
				wref = (NotesWeakReference)remove();
				
				if (isNotes)
					NotesThread.sinitThread();
				
				while (wref != null) {
					wref.clearBE();
					wref = (NotesWeakReference)this.poll();
				}
				
				if (isNotes)
					NotesThread.stermThread();
				
			} catch (InterruptedException e) {
			} finally {

				// Runs after every pass, also when interrupted or failing; ends the thread once it is no longer needed
				synchronized (this) {
					if ((threadCount <= 1) && (!isNotes)) {
						NRelease50Sessions();
						NotesThread.stermThread();
						stopping = false;
						myTh = null;
						notifyAll();
						return;
					} else {
						if (stopping) {
							stopping = false;
							notifyAll();
						}
					}
				}
			}
		}

	}
}
