/*
 * Turns either a view's entries or a document collection into a stream of wrappers made by the
 * parent DatabaseWrapper, staying one item ahead of the caller. The chosen constructor sets one
 * source and its look-ahead, and the other pair stays null, so hasMoreElements is just a null
 * check on both look-aheads.
 */
package lotus.notes.addins.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

/**
 * Enumerates the wrappers of the documents of a view's entries or of a document collection, as
 * the parent database makes them. Entries that are no documents (categories, totals) are skipped.
 */
public class DocumentWrapperEnumeration implements Enumeration
{
	private ViewEntryCollection m_Entries = null;
	private DocumentCollection m_Documents = null;
	private DatabaseWrapper m_Parent = null;
	/**
	 * The next document entry to hand out; null once the entries are used up.
	 */
	private ViewEntry m_NextEntry = null;
	private Document m_NextDocument = null;

	public DocumentWrapperEnumeration(ViewEntryCollection entries, DatabaseWrapper parent) throws EasyAddinException
	{
		m_Entries = entries;
		m_Parent = parent;
		try {
			// Reading the first entry here makes hasMoreElements correct before any nextElement
			// call; an empty collection leaves both look-aheads null.
			m_NextEntry = skip(entries.getFirstEntry());
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	public DocumentWrapperEnumeration(DocumentCollection documents, DatabaseWrapper parent) throws EasyAddinException
	{
		m_Documents = documents;
		m_Parent = parent;
		try {
			m_NextDocument = documents.getFirstDocument();
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	private ViewEntry skip(ViewEntry entry) throws NotesException
	{
		while (entry != null && !entry.isDocument())
			entry = m_Entries.getNextEntry();
		return entry;
	}

	public boolean hasMoreElements()
	{
		return m_NextEntry != null || m_NextDocument != null;
	}

	/**
	 * An EasyAddinException from the wrapper's making is thrown as a RuntimeException with it as
	 * cause, since Enumeration allows no checked exception.
	 */
	public Object nextElement()
	{
		if (!hasMoreElements())
			throw new NoSuchElementException();
		try {
			if (m_NextEntry != null) {
				ViewEntry entry = m_NextEntry;
				// The look-ahead moves on before the wrapper is made, so a failure in getWrapper
				// still leaves the enumeration past this entry.
				m_NextEntry = skip(m_Entries.getNextEntry());
				return m_Parent.getWrapper(entry);
			}
			Document document = m_NextDocument;
			m_NextDocument = m_Documents.getNextDocument();
			return m_Parent.getWrapper(document);
		} catch (NotesException ne) {
			throw new RuntimeException(new EasyAddinException(ne));
		} catch (EasyAddinException e) {
			throw new RuntimeException(e);
		}
	}
}
