/*
 * Runs queued Runnables on a fixed set of NotesThread workers in this thread group. start()
 * records each job in m_ThreadMap against the submitting thread, then queues it. A worker pops the
 * job, runs it, releases its target, removes it from the map and notifies waiters. Jobs sharing a
 * non-null target never run at once, since pop() skips jobs whose target is held. join() waits for
 * the caller's own jobs; terminate() refuses new jobs, waits for the map to empty, then interrupts
 * and polls the workers.
 */
package lotus.notes.addins.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lotus.domino.NotesThread;

public class NotesThreadPool extends ThreadGroup
{

    public static final int DEFAULT_NR_THREADS = 5;
    public static final int MIN_THREADS        = 1;
    /**
     * Milliseconds that terminate() sleeps between checks of the active thread count.
     */
    public static final int TERMINATE_WAIT_INTERVAL = 1000;


    private Queue m_Queue         = new Queue();

    /**
     * Maps each queued or running Runnable to the thread that submitted it; its size is
     * busyCount(), and it is also the monitor that join() and terminate() wait on.
     */
    private Map   m_ThreadMap     = Collections.synchronizedMap(new HashMap());

    private int   m_iNrThreads    = 0;

	private boolean m_bShouldTerminate = false;


    /**
     * Pairs a job with its target; jobs with equal targets run one at a time, and a null target
     * sets no limit.
     */
    private class QueueObject
    {
        public QueueObject( Runnable runnable, Object target )
        {
            this.runnable = runnable;
            this.target   = target;
        }

        public Runnable runnable = null;
        public Object   target   = null;
    }

    private class Queue
    {
        private List m_List = null;
        private Set  m_Targets = null;

        public Queue()
        {
            m_List = new LinkedList();
            m_Targets = new HashSet();
        }

        public synchronized void put(Runnable r)
        {
            m_List.add(new QueueObject(r, null));
            this.notifyAll();
        }

        public synchronized void put(Runnable r, Object n)
        {
            m_List.add(new QueueObject(r, n));
            this.notifyAll();
        }

        public synchronized void release(Object n)
        {
            if(n != null)
                m_Targets.remove(n);
        }

        public synchronized void hold(Object n)
        {
            if(n != null)
                m_Targets.add(n);
        }

        // returns the first job whose target is not held by a running job
        public synchronized QueueObject pop()
        {
            // Takes the first job in submission order whose target is free and holds that target;
            // e.g. with [A(t), B(t), C(null)] while t is held, C is returned. If no job qualifies
            // it waits; an interrupt returns null, which is how terminate() frees idle workers.
            while(true)
            {
                if(m_List.isEmpty())
                {
                    try { this.wait(); }
                    catch(InterruptedException ex) { return null; }
                    continue;
                }
                Iterator i = m_List.iterator();
                while(i.hasNext())
                {
                    QueueObject queueObj = (QueueObject)i.next();
                    Object      n        = queueObj.target;
                    if((n != null) && (m_Targets.contains(n)))
                        continue;
                    i.remove();
                    hold(n);
                    return queueObj;
                }
                try { this.wait(); }
                catch(InterruptedException ex) { return null; }
            }
        }

        public synchronized String toString()
        {
            StringBuffer sb = new StringBuffer();
            sb.append("[Queue:\n");
            for(Iterator li = m_List.listIterator(); li.hasNext(); )
            {
                Object o = li.next();
                sb.append("\t");
                if( o != null)
                {
                    sb.append(o.toString() );
                }
                else sb.append("null");
                sb.append("\n");
            }
            sb.append("]\n");
            return sb.toString();
        }
    }

    private static class ThreadPoolThread extends NotesThread
    {
        private NotesThreadPool m_Pool = null;
		private final NotesThreadPool owner;

        private ThreadPoolThread( NotesThreadPool owner, NotesThreadPool pool, String name )
        {
            super(pool, name);
			this.owner = owner;
            m_Pool        = pool;
        }

        public void runNotes()
        {
            // Keeps running until termination is requested and no jobs remain in the map.
            while(!m_Pool.shouldTerminate() || m_Pool.busyCount() > 0)
            {
                try
                {
                    QueueObject target = m_Pool.getElement();
                    if(target != null)
                    {
                        // Job failures are printed and swallowed so the worker survives, and the
                        // target is released even after a failure.
                        try { target.runnable.run(); }
                        catch(Throwable ex) { ex.printStackTrace(); }
                        m_Pool.release(target.target);
                    }
                    // Removing the job and notifying under the map's lock makes join() and
                    // terminate() recheck; a null target from an interrupted pop still notifies.
                    synchronized(owner.m_ThreadMap)
                    {
                        if(target != null )
                            m_Pool.m_ThreadMap.remove(target.runnable);
                        owner.m_ThreadMap.notifyAll();
                        target = null;
                    }
                }
                catch(Throwable ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        public String toString()
        {
            return getName();
        }
    }


    public NotesThreadPool( String name )
    {
        this( name, DEFAULT_NR_THREADS );
    }

    public NotesThreadPool( String name, int nrThreads )
    {
        super(name);
        // A count below 1 becomes 1. Workers are named name[0] to name[n-1] and start at once
        // inside this group, so interrupting the group reaches them.
        m_iNrThreads = (nrThreads < 1 ? 1 : nrThreads);

        for(int i = 0; i < m_iNrThreads; i++)
        {
            StringBuffer sb = new StringBuffer(name);
            sb.append("[");
            sb.append(i);
            sb.append("]");

            ThreadPoolThread t2 = new ThreadPoolThread(this, this, sb.toString());
            t2.start();

        }
    }


    /**
     * Ignored once termination is requested. The job enters the map before the queue, so no worker
     * can finish it and remove it before it is recorded.
     */
    public void start( Runnable target )
    {
        if( shouldTerminate() == false)
        {
            synchronized(m_ThreadMap)
            {
                m_ThreadMap.put(target, Thread.currentThread());
            }
            m_Queue.put(target);
        }
    }

    public void start(Runnable target, Object name )
    {
        if(shouldTerminate() == false)
        {
            synchronized(m_ThreadMap)
            {
                m_ThreadMap.put(target, Thread.currentThread());
            }
            m_Queue.put(target, name);
        }
    }


    private QueueObject getElement()
    {
        return m_Queue.pop();
    }

    private void release(Object c)
    {
        m_Queue.release(c);
    }
	private synchronized boolean shouldTerminate() { return m_bShouldTerminate; }
	private synchronized void setShouldTerminate(boolean newValue)
		{ m_bShouldTerminate = newValue; }


    public int busyCount()
    {
        synchronized(m_ThreadMap)
        {
            return m_ThreadMap.size();
        }
    }

    /**
     * Waits until no job submitted by the calling thread remains in the map; an interrupt ends the
     * wait early.
     */
    public void join()
    {
        synchronized(m_ThreadMap)
        {
            while(m_ThreadMap.containsValue(Thread.currentThread()))
            {
                try { m_ThreadMap.wait(); }
                catch(InterruptedException ex) { break; }
            }
        }
    }
	public void terminate()
	{
		terminate( TERMINATE_WAIT_INTERVAL );
	}

    /**
     * Refuses new jobs, then waits for the map to empty; an interrupt during that wait returns
     * without stopping the workers. Interrupting the group wakes workers blocked in pop() so they
     * leave their loop, and activeCount is polled every interval milliseconds until it reaches
     * zero.
     */
    public void terminate( int interval )
    {
		setShouldTerminate( true );
		synchronized(m_ThreadMap)
		{
			while(!(m_ThreadMap.isEmpty()))
			{
				try { m_ThreadMap.wait(); }
				catch(InterruptedException ex ){ return; }
			}
		}
		this.interrupt();
		while((activeCount() > 0))
		{
			try { Thread.sleep( interval ); }
			catch( InterruptedException ex ) { break; }
		}
    }
}
