/*
 * All methods are synchronized, so one thread may poll isElapsed while another resets.
 */
package lotus.notes.addins.util;

/**
 * Tells when an interval has passed since the timer was made or last reset. elapse() makes it
 * elapsed at once.
 */
public class EventTimer
{
	private long m_lInterval;
	private long m_lStart;

	public EventTimer(long lMilliseconds)
	{
		m_lInterval = lMilliseconds;
		reset();
	}

	public synchronized boolean isElapsed()
	{
		return System.currentTimeMillis() - m_lStart >= m_lInterval;
	}

	public synchronized void reset()
	{
		m_lStart = System.currentTimeMillis();
	}

	public synchronized void elapse()
	{
		// Backdating the start by one interval makes isElapsed true at once; reset starts a full
		// interval again.
		m_lStart = System.currentTimeMillis() - m_lInterval;
	}
}
