package lotus.notes.addins.ispy.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Names marked active or not. reset() marks all inactive, addItem marks one active (adding it when
 * new), and removeInActive() takes out and returns those left inactive.
 */
public class ActiveList
{
	private Hashtable items = new Hashtable();

	public synchronized void reset()
	{
		for (Enumeration e = items.keys(); e.hasMoreElements(); )
			items.put(e.nextElement(), Boolean.FALSE);
	}

	public synchronized void addItem(String item)
	{
		items.put(item, Boolean.TRUE);
	}

	public synchronized Vector removeInActive()
	{
		Vector removed = new Vector();
		for (Enumeration e = items.keys(); e.hasMoreElements(); ) {
			Object item = e.nextElement();
			if (items.get(item) == Boolean.FALSE)
				removed.addElement(item);
		}
		for (int i = 0; i < removed.size(); i++)
			items.remove(removed.elementAt(i));
		return removed;
	}

	public synchronized void dump(int debug)
	{
		if (debug > 2)
			for (Enumeration e = items.keys(); e.hasMoreElements(); ) {
				Object item = e.nextElement();
				System.out.println("  " + item + (items.get(item) == Boolean.TRUE ? "" : " (inactive)"));
			}
	}
}
