/*
 * Keeps named elements in a LinkedHashMap under the instance's lock; subclasses store and fetch
 * through the protected methods, and callers only iterate.
 */
package lotus.notes.addins.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Elements by name, in the order they were first put. Putting an element under a name already
 * held replaces the element.
 */
public class NamedElementMap
{
	private Map m_Elements = new LinkedHashMap();

	protected synchronized Object getElement(String strName)
	{
		return m_Elements.get(strName);
	}

	protected synchronized void putElement(INamedElement element)
	{
		m_Elements.put(element.getName(), element);
	}

	protected synchronized void putElement(NamedElementMap map)
	{
		// A name already held takes the other map's element but keeps its first position.
		m_Elements.putAll(map.m_Elements);
	}

	public synchronized Iterator keyIterator()
	{
		return m_Elements.keySet().iterator();
	}

	public synchronized Iterator iterator()
	{
		return m_Elements.values().iterator();
	}
}
