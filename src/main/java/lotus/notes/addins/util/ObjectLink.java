/*
 * Holds a wrapper and an optional text and writes them into a rich text item.
 */
package lotus.notes.addins.util;

import lotus.domino.NotesException;
import lotus.domino.RichTextItem;

/**
 * A message that points at a document: written into a rich text item as a link to the document
 * followed by the text.
 */
public class ObjectLink
{
	private DocumentWrapper m_Wrapper = null;
	private String m_strText = null;

	public ObjectLink(DocumentWrapper wrapper)
	{
		this(wrapper, null);
	}

	public ObjectLink(DocumentWrapper wrapper, String strText)
	{
		if (wrapper == null)
			throw new NullPointerException();
		m_Wrapper = wrapper;
		m_strText = strText;
	}

	public void appendLinkToRTItem(RichTextItem item) throws EasyAddinException
	{
		// The text, or "" when none, also goes to createDocLink; then the text follows the link
		// after a space, and with no text only the link is written.
		m_Wrapper.createDocLink(item, m_strText == null ? "" : m_strText);
		if (m_strText != null) {
			try {
				item.appendText(" " + m_strText);
			} catch (NotesException ne) {
				throw new EasyAddinException(ne);
			}
		}
	}

	public String toString()
	{
		return m_strText == null ? m_Wrapper.toString() : m_strText;
	}
}
