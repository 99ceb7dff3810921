/*
 * Non-blocking owner lock: the owner is the only state, guarded by the instance.
 */
package lotus.notes.addins.util;

/**
 * A lock that is taken without waiting: tryGetLock gives false while another thread holds it.
 * The thread that holds it may take it again.
 */
public class ObjectLock
{
	private Thread m_Owner = null;

	public synchronized boolean tryGetLock()
	{
		// Re-entry is not counted, so one freeLock releases it however often the owner took it.
		if (m_Owner != null && m_Owner != Thread.currentThread())
			return false;
		m_Owner = Thread.currentThread();
		return true;
	}

	public synchronized void freeLock()
	{
		m_Owner = null;
	}

	public synchronized boolean isLocked()
	{
		return m_Owner != null;
	}

	public synchronized Thread getLockOwner()
	{
		return m_Owner;
	}
}
