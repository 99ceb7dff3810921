/*
 * Stores Lists under upper-cased keys in a synchronized map, so any case of a key finds the same
 * List.
 */
package lotus.notes.addins.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists of values by key; keys are compared without case. A LookupView takes one as the defaults
 * for the keys its view does not hold.
 */
public class LookupTable
{
	private Map m_Map = Collections.synchronizedMap(new HashMap());

	public LookupTable()
	{
	}

	protected Map getMap()
	{
		return m_Map;
	}

	private static String key(String strKey)
	{
		// Keys must not be null; "abc" and "Abc" both become "ABC".
		return strKey.toUpperCase();
	}

	public void add(String strKey, List values)
	{
		getMap().put(key(strKey), values);
	}

	public List get(String strKey)
	{
		return (List) getMap().get(key(strKey));
	}

	/**
	 * Keys on the first element of the list, as a view lookup on its first column does.
	 */
	public List get(List keys)
	{
		if (keys == null || keys.isEmpty())
			return null;
		// Only the first element counts, matched by its text, so a number 5 finds the key "5".
		return get(String.valueOf(keys.get(0)));
	}

	public boolean contains(String strKey)
	{
		return getMap().containsKey(key(strKey));
	}

	public boolean isEmpty()
	{
		return getMap().isEmpty();
	}

	public void clear()
	{
		getMap().clear();
	}

	/**
	 * The value Lists, in no set order.
	 */
	public Enumeration elements()
	{
		// Copied while holding the map's lock, which iterating a synchronized map's view needs;
		// the enumeration is then a snapshot.
		synchronized (getMap()) {
			return Collections.enumeration(new ArrayList(getMap().values()));
		}
	}
}
