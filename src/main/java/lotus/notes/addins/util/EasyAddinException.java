/*
 * Carries a plain text and a numeric error id through the add-in code, taken from whatever
 * exception caused it. One static switch makes every getMessage add the id and the cause's class.
 */
package lotus.notes.addins.util;

import lotus.domino.NotesException;

/**
 * The exception of the add-in framework. It keeps a text and an error id; built from a
 * NotesException it takes both from it, from another exception its message.
 */
public class EasyAddinException extends Exception
{
	/**
	 * When set, getMessage adds the error id and the class of the exception it was built from.
	 */
	private static boolean s_bShowExtendedMessages = false;

	/**
	 * Never null: each constructor turns a missing text into the empty string or, for a foreign
	 * exception without a message, its class name.
	 */
	private String m_strText = "";
	private int m_iErrorId = 0;
	private Throwable m_Cause = null;

	public EasyAddinException()
	{
	}

	public EasyAddinException(String text)
	{
		if (text != null)
			m_strText = text;
	}

	/**
	 * An EasyAddinException keeps its text and id; another exception without a message gives its
	 * class name as text.
	 */
	public EasyAddinException(Throwable t)
	{
		m_Cause = t;
		// For example, a new IllegalStateException() without a message gives the text
		// "java.lang.IllegalStateException" and id 0, while a null t leaves text "" and id 0.
		if (t instanceof NotesException) {
			m_strText = ((NotesException) t).text == null ? "" : ((NotesException) t).text;
			m_iErrorId = ((NotesException) t).id;
		} else if (t instanceof EasyAddinException) {
			m_strText = ((EasyAddinException) t).getText();
			m_iErrorId = ((EasyAddinException) t).getErrorId();
		} else if (t != null)
			m_strText = t.getMessage() == null ? t.getClass().getName() : t.getMessage();
	}

	/**
	 * The text given, with the error id of the exception it was built from.
	 */
	public EasyAddinException(String text, Throwable t)
	{
		this(t);
		// Runs after this(t), so the given text replaces the cause's text while the id stays.
		m_strText = text == null ? "" : text;
	}

	public String getText()
	{
		return m_strText;
	}

	public int getErrorId()
	{
		return m_iErrorId;
	}

	/**
	 * The text; with extended messages on, followed by the error id and the cause's class, e.g.
	 * "Database not found (4063, lotus.domino.NotesException)".
	 */
	public String getMessage()
	{
		// The switch is read on every call, so turning it on also changes exceptions made earlier.
		if (!getShowExtendedMessages())
			return getText();
		StringBuffer buffer = new StringBuffer(getText());
		// The id is added even when 0, e.g. "Bad input (0)" for an exception made from text alone.
		buffer.append(" (").append(getErrorId());
		if (m_Cause != null)
			buffer.append(", ").append(m_Cause.getClass().getName());
		return buffer.append(")").toString();
	}

	public static boolean getShowExtendedMessages()
	{
		return s_bShowExtendedMessages;
	}

	public static void setShowExtendedMessages(boolean bShow)
	{
		s_bShowExtendedMessages = bShow;
	}
}
