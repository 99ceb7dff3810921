package lotus.notes.addins.util;

import lotus.domino.Database;
import lotus.domino.Session;

/**
 * Base of the objects that belong to one wrapped database (documents, sets, views, mail
 * messages). The application is the one given, else the database's.
 */
public abstract class DatabaseWrapperElement
{
	private DatabaseWrapper m_ParentDatabase = null;
	private IApplication m_Application = null;

	public DatabaseWrapperElement(DatabaseWrapper parent)
	{
		m_ParentDatabase = parent;
	}

	public DatabaseWrapperElement(DatabaseWrapper parent, IApplication application)
	{
		m_ParentDatabase = parent;
		m_Application = application;
	}

	public DatabaseWrapper getParentDatabase()
	{
		return m_ParentDatabase;
	}

	public IApplication getApplication()
	{
		return m_Application != null ? m_Application : getParentDatabase().getApplication();
	}

	public Session getSession() throws EasyAddinException
	{
		return getParentDatabase().getSession();
	}

	public Database getDominoDatabase() throws EasyAddinException
	{
		return getParentDatabase().getDominoDatabase();
	}

	public String toString()
	{
		return String.valueOf(getParentDatabase());
	}
}
