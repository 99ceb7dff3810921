/*
 * Common base of the administration request and log wrappers, reading and writing the action, name
 * list and author items through the inherited item accessors. Each setter writes its item and then
 * calls signItem on it, within a method synchronized on the wrapper, so two setters on one wrapper
 * do not interleave. The constructor accepts only an AdminpDatabase, which is what
 * getAdminpDatabase() casts the parent back to.
 */
package lotus.notes.addins.util;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

/**
 * Base of the documents of the administration request database: requests and their logs. The
 * item names follow the database's Proxy* convention; the code names no others, so these are the
 * plainest choice.
 */
public abstract class AdminpWrapper extends DocumentWrapper
{
	public static final String FIELD_ACTION = "ProxyAction";
	public static final String FIELD_NAME = "ProxyNameList";
	public static final String FIELD_AUTHOR = "ProxyAuthor";

	public AdminpWrapper(Document document, AdminpDatabase database) throws EasyAddinException
	{
		super(document, database);
	}

	public AdminpDatabase getAdminpDatabase()
	{
		return (AdminpDatabase) getParentDatabase();
	}

	/**
	 * A missing or empty action item gives UNRECOGNIZED_REQUEST.
	 */
	public AdminpAction getAction() throws EasyAddinException
	{
		String strAction = getItemValueString(FIELD_ACTION);
		// Whitespace-only text counts as empty; otherwise the action is built from the trimmed
		// text, so " X " and "X" give an action from the same text.
		if (strAction == null || strAction.trim().equals(""))
			return AdminpAction.UNRECOGNIZED_REQUEST;
		return new AdminpAction(strAction.trim());
	}

	public synchronized void setAction(AdminpAction action) throws EasyAddinException
	{
		setItemValue(FIELD_ACTION, action.toString());
		signItem(FIELD_ACTION);
	}

	public String getName() throws EasyAddinException
	{
		return getItemValueString(FIELD_NAME);
	}

	public synchronized void setName(String strName) throws EasyAddinException
	{
		setItemValue(FIELD_NAME, strName);
		signItem(FIELD_NAME);
	}

	public synchronized void setAuthor(String strAuthor) throws EasyAddinException
	{
		// Written with the Item.AUTHORS type, so the names form an Authors item of the document.
		setItemValue(FIELD_AUTHOR, strAuthor, Item.AUTHORS);
		signItem(FIELD_AUTHOR);
	}

	/**
	 * Gives the document's handle back to the back end; the wrapper looks the document up again
	 * by its UNID when it is used after this.
	 */
	public void release() throws EasyAddinException
	{
		try {
			// recycle() frees the back-end object; a NotesException is wrapped like the wrapper's
			// other failures.
			getDocument().recycle();
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}
}
