/*
 * A plug-in is made through create by reflection. It runs executeMain inside runNotes and then,
 * whatever the outcome, cleans up, removes its status line and logs its termination. Its names,
 * session, debug level and statistics come from the parent add-in, so a plug-in holds only its
 * names and a list of posted commands. postMessage may be called from any thread, and that list is
 * drained at the start of doQueueMessages, before the inherited queue handling.
 */
package lotus.notes.addins.changeman;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lotus.domino.Session;
import lotus.notes.addins.util.EasyAddin;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.EasyAddinResources;

/**
 * A plug-in of the add-in: a thread of its own, made from a plug-in definition of the ($PlugIns)
 * view, that runs executeMain until it is told to stop. The thread is named after the plug-in's
 * short name. It shares the add-in's session, database and debug level, and its log lines and
 * statistics are the add-in's, marked with its name. Commands reach it with postMessage.
 */
public abstract class ChangeManPlugIn extends EasyAddin {

	private ChangeMan	m_ParentAddin;
	private String		m_strShortName;
	private String		m_strLongName;
	private List		m_PostedMessages	= new ArrayList();

	public ChangeManPlugIn(ChangeManPluginDefinition definition, ChangeMan parentAddin) throws EasyAddinException {
		super();
		m_ParentAddin = parentAddin;
		// The short name is upper-cased and trimmed, so " conf " becomes "CONF", and it also names
		// the thread.
		m_strShortName = definition.getName().toUpperCase().trim();
		m_strLongName = definition.getLongName();
		setName(m_strShortName);
	}

	/**
	 * Makes the plug-in of the definition's Java class, which has a constructor that takes the
	 * definition and the add-in.
	 */
	public static ChangeManPlugIn create(ChangeManPluginDefinition definition, ChangeMan parentAddin) throws EasyAddinException {
		String className = definition.getJavaClassName();
		try {
			// The class must have a public constructor taking exactly a ChangeManPluginDefinition
			// and a ChangeMan; otherwise getConstructor fails and the error is wrapped below.
			return (ChangeManPlugIn) Class.forName(className)
				.getConstructor(new Class[] { ChangeManPluginDefinition.class, ChangeMan.class })
				.newInstance(new Object[] { definition, parentAddin });
		} catch (ClassNotFoundException e) {
			throw new EasyAddinException(EasyAddinResources.getString("error_class_not_found") + ": " + className);
		} catch (InvocationTargetException e) {
			// An EasyAddinException from the constructor is passed on as it is, and any other
			// cause is wrapped, so the caller sees the constructor's own exception rather than the
			// reflection wrapper.
			if (e.getTargetException() instanceof EasyAddinException)
				throw (EasyAddinException) e.getTargetException();
			throw new EasyAddinException(e.getTargetException());
		} catch (Throwable t) {
			throw new EasyAddinException(t);
		}
	}

	/**
	 * The plug-in's work: runs until the plug-in is stopped.
	 */
	public abstract void executeMain() throws EasyAddinException;

	public void runNotes() {
		try {
			executeMain();
		} catch (Throwable t) {
			logErrorText(t.getMessage());
			// A stack trace is printed when atDebugLevel(1) holds or when the throwable has no
			// message, as with a bare NullPointerException, whose logged text would say nothing.
			if (atDebugLevel(1) || t.getMessage() == null)
				t.printStackTrace();
		} finally {
			cleanUp();
			removeStatusLine();
			logMessageText(EasyAddinResources.getString("state_termination_complete"));
		}
	}

	/**
	 * Drops what the plug-in keeps from the database; the add-in's RESET calls it.
	 */
	protected void resetCache() throws EasyAddinException {
	}

	public ChangeMan getParentAddin() {
		return m_ParentAddin;
	}

	public ChangeManDatabase getChangeManDatabase() {
		return getParentAddin().getChangeManDatabase();
	}

	public String getShortName() {
		return m_strShortName;
	}

	public String getLongName() {
		return m_strLongName;
	}

	public String getAddinName() {
		// For example, the add-in name "CM" and the short name "CONF" give "CM CONF"; the queue
		// name adds ".CONF" to the add-in's queue name.
		return getParentAddin().getAddinName() + " " + getShortName();
	}

	public String getAddinQueueName() {
		return getParentAddin().getAddinQueueName() + "." + getShortName();
	}

	public Session getSession() {
		return getParentAddin().getSession();
	}

	public int getDebug() {
		return getParentAddin().getDebug();
	}

	public String getServerName() {
		return getParentAddin().getServerName();
	}

	/**
	 * The plug-in's statistics are the add-in's, under its short name.
	 */
	protected void statUpdate(String strName, short iOperation, short iType, Object value) {
		// For example, the statistic "Count" of plug-in CONF is updated as "CONF.Count" on the
		// add-in.
		getParentAddin().statUpdate(getShortName() + "." + strName, iOperation, iType, value);
	}

	public void statDelete(String strName) {
		getParentAddin().statDelete(getShortName() + "." + strName);
	}

	public void killAddin() {
		super.killAddin();
	}

	/**
	 * Queues a command for the plug-in, which takes it on its next pass.
	 */
	public void postMessage(String strMessage) {
		synchronized (m_PostedMessages) {
			m_PostedMessages.add(strMessage);
		}
	}

	public void postQuitMessage() {
		postMessage(CMD_QUIT);
	}

	/**
	 * Hands the posted commands to processMessage first, then the ones of the plug-in's queue.
	 */
	protected void doQueueMessages() throws InterruptedException {
		List messages;
		synchronized (m_PostedMessages) {
			// The list is copied and cleared under the lock and processed outside it, so
			// postMessage is not blocked while commands run; commands posted meanwhile wait for
			// the next pass.
			messages = new ArrayList(m_PostedMessages);
			m_PostedMessages.clear();
		}
		for (Iterator i = messages.iterator(); i.hasNext(); )
			processMessage((String) i.next());
		super.doQueueMessages();
	}

	public String toString() {
		// For example, "CONF (Configuration), running" while the thread is alive.
		return getShortName() + " (" + getLongName() + "), " + (isAlive() ? "running" : "stopped");
	}
}
