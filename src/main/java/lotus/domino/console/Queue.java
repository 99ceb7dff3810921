/*
 * A capped first-in-first-out list of entries built on ListDS, with a cursor for browsing the
 * stored entries backwards and forwards like a history. enqueue evicts the oldest entry once the
 * cap is reached and parks the cursor past the newest entry, so getPrevElement and getNextElement
 * walk from the back.
 */
package lotus.domino.console;

public class Queue extends ListDS
{

    public Queue(String name, int elemSize)
    {
        super(name);
        maxEntries = elemSize;
    }

    public Queue()
    {
        super("queue");
        maxEntries = 50;
    }

    public Queue(String name)
    {
        super(name);
        maxEntries = 50;
    }

    public Queue(int elemSize)
    {
        super("queue");
        maxEntries = elemSize;
    }

    public synchronized void enqueue(Object newEntry)
    {
        // a repeat of the previous entry is not queued again
        if(prevObject != null && prevObject.equals(newEntry)) 
            return;
        prevObject = newEntry;
        // At the cap the front entry is removed before the insert, so with a cap of 50 the size
        // stays at 50.
        if(size() == maxEntries)
            dequeue();
        insertAtBack(newEntry);
        // The cursor is parked one past the last position: with 3 entries it becomes 4, and the
        // next getPrevElement moves it to 3 and returns the newest entry.
        curEntry = size() + 1;
    }

    public synchronized Object dequeue()
        throws EmptyListException
    {
        return removeFromFront();
    }

    public boolean isEmpty()
    {
        return super.isEmpty();
    }

    public void print()
    {
        super.print();
    }

    public Object getNthElement(int nth)
    {
        return super.getNthElement(nth);
    }

    public Object getFirstElement()
    {
        return super.getFirstElement();
    }

    public Object getLastElement()
    {
        return super.getLastElement();
    }

    public Object getNextElement()
    {
        Object retVal = null;
        if(isEmpty())
            return null;
        curEntry = curEntry + 1;
        // Moving past the end clamps the cursor to size() and returns null, so the next
        // getPrevElement returns the entry at size() - 1.
        if(curEntry > size())
        {
            curEntry = size();
            return null;
        }
        if(curEntry == 1)
            getFirstElement();
        if(curEntry == size())
            retVal = getLastElement();
        else
            retVal = getNthElement(curEntry);
        return retVal;
    }

    public Object getPrevElement()
    {
        Object retVal = null;
        if(isEmpty())
            return null;
        curEntry = curEntry - 1;
        // Moving below position 1 clamps the cursor to 1 and returns null, so a following
        // getNextElement yields position 2.
        if(curEntry <= 0)
        {
            curEntry = 1;
            return null;
        }
        if(curEntry == size())
            retVal = getLastElement();
        else
        if(curEntry == 1)
            retVal = getFirstElement();
        else
            retVal = getNthElement(curEntry);
        return retVal;
    }

    public int size()
    {
        return super.size();
    }

    private static final String QName = "queue";
    private final int DEFQLEN = 50;
    private int maxEntries;
    /**
     * Cursor position, where 1 maps to the first entry and size() to the last.
     */
    private int curEntry;
    private Object prevObject;

}
