/*
 * Keeps the next document entry in hand so hasMoreElements needs no view access. It turns to the
 * defaults only after the view's last document entry.
 */
package lotus.notes.addins.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

/**
 * Enumerates the column values (a List) of each document entry of a view, then the default Lists
 * given.
 */
public class LookupViewEnumeration implements Enumeration
{
	private ViewEntryCollection m_Entries = null;
	private ViewEntry m_NextEntry = null;
	private Enumeration m_Defaults = null;

	public LookupViewEnumeration(View view) throws EasyAddinException
	{
		this(view, null);
	}

	public LookupViewEnumeration(View view, Enumeration defaults) throws EasyAddinException
	{
		m_Defaults = defaults;
		try {
			m_Entries = view.getAllEntries();
			m_NextEntry = skip(m_Entries.getFirstEntry());
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	private ViewEntry skip(ViewEntry entry) throws NotesException
	{
		// Category and total rows are passed over until a document entry or the end.
		while (entry != null && !entry.isDocument())
			entry = m_Entries.getNextEntry();
		return entry;
	}

	public boolean hasMoreElements()
	{
		return m_NextEntry != null || (m_Defaults != null && m_Defaults.hasMoreElements());
	}

	public Object nextElement()
	{
		if (m_NextEntry == null) {
			// With no defaults and no entries left this throws; with defaults, their own
			// nextElement decides what an empty end does.
			if (m_Defaults == null)
				throw new NoSuchElementException();
			return m_Defaults.nextElement();
		}
		try {
			ViewEntry entry = m_NextEntry;
			// Steps on before reading the values, so the look-ahead is already set if
			// getColumnValues throws.
			m_NextEntry = skip(m_Entries.getNextEntry());
			return entry.getColumnValues();
		} catch (NotesException ne) {
			throw new RuntimeException(new EasyAddinException(ne));
		}
	}
}
