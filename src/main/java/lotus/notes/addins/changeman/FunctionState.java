/*
 * Lets a function keep values between runs and report what it did, all through the executable it
 * was built for. Values are items prefixed with "State." on the document that getStateDocument
 * hands out, read with change false and written with change true, and they persist only once save
 * is called. Logging turns each non-null message into text. A PlanComponent gets it in its
 * history; any other executable sends it line by line to the application's log. The executable
 * must be a ChangeManWrapper, because every document access casts it to one.
 */
package lotus.notes.addins.changeman;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.notes.addins.util.EasyAddinException;

/**
 * The state a function keeps between its runs, and the log of what it did. The values are items
 * of the executable's document, named with the prefix "State.", so they outlast the wrapper; the
 * log goes to the history of a plan component and to the add-in's log otherwise.
 */
public class FunctionState {

	/**
	 * Keeps state items apart from the document's own items, so clear removes only these.
	 */
	private static final String PREFIX = "State.";

	private IPlanExecutable	m_Executable;

	public FunctionState(IPlanExecutable executable) {
		// Fails at construction rather than on first use when no executable is given.
		if (executable == null)
			throw new NullPointerException();
		m_Executable = executable;
	}

	private ChangeManWrapper getWrapper() {
		// Throws ClassCastException when the executable is not a ChangeManWrapper; every document
		// access and getChangeManDatabase depend on this cast.
		return (ChangeManWrapper) m_Executable;
	}

	private Document getDocument(boolean change) throws EasyAddinException {
		return getWrapper().getStateDocument(change);
	}

	/**
	 * Sets a value: a String, a Date or a List of them.
	 */
	public void set(String name, Object value) throws EasyAddinException {
		try {
			// Strings and Lists of them are stored as given. A Date becomes a Domino DateTime and
			// any Collection becomes a Vector before the item is written.
			Object itemValue = value;
			if (value instanceof Date) {
				itemValue = getSession().createDateTime((Date) value);
			} else if (value instanceof Collection) {
				itemValue = new Vector((Collection) value);
			}
			// Replaces any earlier value of the same name; nothing reaches storage until save.
			getDocument(true).replaceItemValue(PREFIX + name, itemValue);
		} catch (NotesException e) {
			throw new EasyAddinException(e);
		}
	}

	/**
	 * @return the values, or null when the state has none of the name.
	 */
	public List get(String name) throws EasyAddinException {
		try {
			Document doc = getDocument(false);
			// Checking first lets callers tell a missing name, which gives null, from a present
			// one.
			if (!doc.hasItem(PREFIX + name))
				return null;
			return doc.getItemValue(PREFIX + name);
		} catch (NotesException e) {
			throw new EasyAddinException(e);
		}
	}

	/**
	 * @return the values; an empty list when the state has none of the name.
	 */
	public List getValues(String name) throws EasyAddinException {
		List values = get(name);
		return (values == null) ? new Vector() : values;
	}

	/**
	 * @return the first value as a date, or null when the state has none of the name.
	 */
	public Date getDate(String name) throws EasyAddinException {
		List values = get(name);
		// A value stored as text rather than as a date also gives null here, not an error.
		if (values == null || values.isEmpty() || !(values.get(0) instanceof DateTime))
			return null;
		try {
			return ((DateTime) values.get(0)).toJavaDate();
		} catch (NotesException e) {
			throw new EasyAddinException(e);
		}
	}

	public boolean has(String name) throws EasyAddinException {
		try {
			return getDocument(false).hasItem(PREFIX + name);
		} catch (NotesException e) {
			throw new EasyAddinException(e);
		}
	}

	/**
	 * Removes every value of the state.
	 */
	public void clear() throws EasyAddinException {
		try {
			Document doc = getDocument(true);
			// Names are collected first and removed afterwards, so the item list is not changed
			// while it is walked.
			List names = new ArrayList();
			for (Enumeration e = doc.getItems().elements(); e.hasMoreElements(); ) {
				String name = ((Item) e.nextElement()).getName();
				if (name.startsWith(PREFIX))
					names.add(name);
			}
			for (Iterator i = names.iterator(); i.hasNext(); )
				doc.removeItem((String) i.next());
		} catch (NotesException e) {
			throw new EasyAddinException(e);
		}
	}

	public void save() throws EasyAddinException {
		save(false);
	}

	/**
	 * Saves the executable's document; a plan component saves (and signs) itself as it always
	 * does.
	 */
	public void save(boolean force) throws EasyAddinException {
		// force is ignored for plan components; only other wrappers pass it on.
		if (m_Executable instanceof IPlanComponent)
			((IPlanComponent) m_Executable).save();
		else
			getWrapper().save(force);
	}

	public void logEvent(String message) throws EasyAddinException {
		List messages = new ArrayList(1);
		messages.add(message);
		logEvent(messages);
	}

	/**
	 * The messages are Strings or ObjectLinks; a link is shown by its text.
	 */
	public void logEvent(List messages) throws EasyAddinException {
		log(messages, false);
	}

	public void logError(String message) throws EasyAddinException {
		List messages = new ArrayList(1);
		messages.add(message);
		logError(messages);
	}

	public void logError(List messages) throws EasyAddinException {
		log(messages, true);
	}

	private void log(List messages, boolean error) throws EasyAddinException {
		List lines = new ArrayList(messages.size());
		for (Iterator i = messages.iterator(); i.hasNext(); ) {
			Object message = i.next();
			// Null messages are dropped. Everything else, including an ObjectLink, becomes its
			// toString text.
			if (message != null)
				lines.add(message.toString());
		}
		// Only a PlanComponent receives history entries, with 8 passed for errors and 0 otherwise.
		// Any other executable falls back to the application log.
		if (m_Executable instanceof PlanComponent) {
			((PlanComponent) m_Executable).addHistory(lines, error ? 8 : 0);
		} else {
			// Each line is logged separately, so a two-message list makes two log entries.
			for (Iterator i = lines.iterator(); i.hasNext(); ) {
				if (error)
					m_Executable.getApplication().logErrorText((String) i.next());
				else
					m_Executable.getApplication().logMessageText((String) i.next());
			}
		}
	}

	public Session getSession() throws EasyAddinException {
		return m_Executable.getApplication().getSession();
	}

	public ChangeManDatabase getChangeManDatabase() {
		return getWrapper().getChangeManDatabase();
	}
}
