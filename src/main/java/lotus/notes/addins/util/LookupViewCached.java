/*
 * Caches each lookup result per key List until flush().
 */
package lotus.notes.addins.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A LookupView that keeps each lookup's result until flush().
 */
public class LookupViewCached extends LookupView
{
	/**
	 * Keyed by the whole key List, so equal Lists share one entry.
	 */
	private Map m_Cache = Collections.synchronizedMap(new HashMap());

	public LookupViewCached(String viewName, DatabaseWrapper parentDatabase) throws EasyAddinException
	{
		super(viewName, parentDatabase);
	}

	public LookupViewCached(String viewName, DatabaseWrapper parentDatabase, LookupTable defaults) throws EasyAddinException
	{
		super(viewName, parentDatabase, defaults);
	}

	protected List lookupResult(List queryKey) throws EasyAddinException
	{
		if (queryKey == null)
			throw new NullPointerException();
		// Holding the lock through the view lookup means each key is read from the view once even
		// when threads ask at the same time, but all lookups wait on each other.
		synchronized (m_Cache) {
			// containsKey, not a null test, so a null result is cached too.
			if (m_Cache.containsKey(queryKey))
				return (List) m_Cache.get(queryKey);
			List result = super.lookupResult(queryKey);
			m_Cache.put(queryKey, result);
			return result;
		}
	}

	public void flush()
	{
		m_Cache.clear();
	}
}
