/*
 * Supplies the framework around a server add-in's own loop. It provides a console status line, a
 * message queue and an optional input stream whose commands go to processMessage, settings from
 * notes.ini and from the address book's configuration documents, statistics, and log lines
 * prefixed with the add-in name. The server name and address book are read on first use and cached
 * per instance; initialize and cleanUp drop them so the next use reads them again. The status line
 * handle and the queue are set by the subclass, and until then the calls that use them skip that
 * part.
 */
package lotus.notes.addins.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;

import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.notes.addins.DominoServer;
import lotus.notes.addins.JavaServerAddin;
import lotus.notes.addins.JavaServerSession;
import lotus.notes.internal.MessageQueue;

/**
 * Base of a server add-in that works with the add-in framework. The subclass writes runNotes: it
 * makes its status line and message queue, then loops while addInRunning(), calling
 * doQueueMessages(), which hands each console command to processMessage. It logs through the
 * log methods and publishes statistics with statSet.
 */
public abstract class EasyAddin extends JavaServerAddin implements IApplication
{
	/**
	 * Command words for a subclass's processMessage to compare with; nothing in this class reads
	 * them.
	 */
	public static final String CMD_QUIT = "QUIT";
	public static final String CMD_EXIT = "EXIT";
	public static final String CMD_KILL = "KILL";
	public static final String CMD_HELP = "HELP";

	/**
	 * Longest message taken from the queue at once.
	 */
	private static final int MAX_MESSAGE = 1024;
	/**
	 * How long doQueueMessages waits when there was nothing to do, so the add-in's loop does not
	 * spin.
	 */
	private static final long IDLE_WAIT = 500;

	/**
	 * 0 means no status line, and the native status line calls are then skipped.
	 */
	private int m_iStatusLineHandle = 0;
	/**
	 * Once set, cleanUp closes it and clears the field.
	 */
	private MessageQueue m_MessageQueue = null;
	private BufferedReader m_InStream = null;
	/**
	 * Filled by getServerName; null means not read yet or the last read failed, so the next call
	 * tries again.
	 */
	private String m_strServerName = null;
	private DominoAddressBook m_DomainAddressBook = null;

	public EasyAddin()
	{
	}

	public EasyAddin(String[] args)
	{
		super(args);
	}

	/**
	 * The add-in's name, which its log lines and statistics carry.
	 */
	public abstract String getAddinName();

	public String getAddinQueueName()
	{
		return getAddinName();
	}

	/**
	 * Handles one console command.
	 */
	protected abstract void processMessage(String strCommand);

	/**
	 * The statistic that mirrors the status line, or null for none.
	 */
	protected String getStatusLineStatistic()
	{
		return null;
	}

	protected boolean atDebugLevel(int iDebugLevel)
	{
		// Higher settings include lower levels: with getDebug() at 2, levels 0 to 2 pass and 3
		// does not.
		return getDebug() >= iDebugLevel;
	}

	/**
	 * Run once at start and again on a restart: drops what was read from the server's address
	 * book, so it is read again.
	 */
	protected void initialize() throws EasyAddinException
	{
		m_strServerName = null;
		m_DomainAddressBook = null;
	}

	protected void cleanUp()
	{
		if (m_MessageQueue != null) {
			m_MessageQueue.close(0);
			// Cleared so a second cleanUp does not close the queue again.
			m_MessageQueue = null;
		}
		m_DomainAddressBook = null;
	}

	/**
	 * Stops the add-in without waiting for the loop's pass to end.
	 */
	protected void killAddin()
	{
		stopAddin();
		// interrupt ends the idle Thread.sleep in doQueueMessages at once.
		interrupt();
	}

	protected Session createSession() throws EasyAddinException
	{
		try {
			return JavaServerSession.createSession();
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * The abbreviated name of the server the add-in runs on (ChangeMan compares it with
	 * abbreviated names); null (and an error logged) when the server cannot tell it.
	 */
	public String getServerName()
	{
		if (m_strServerName == null) {
			try {
				// Only a successful read is cached; after a NotesException the field stays null
				// and the Notes error id is logged.
				m_strServerName = new DominoServer().getAbbreviatedName();
			} catch (NotesException ne) {
				logErrorText(ne.text, ne.id);
			}
		}
		return m_strServerName;
	}

	//============================================================================
	// Status line and message queue
	//============================================================================
	protected void setStatusLineHandle(int iHandle)
	{
		m_iStatusLineHandle = iHandle;
	}

	protected void setStatusLine(String strText)
	{
		// The native line and the statistic are fed independently: either one works without the
		// other.
		if (m_iStatusLineHandle != 0)
			AddInSetStatusLine(m_iStatusLineHandle, strText);
		if (getStatusLineStatistic() != null)
			statSet(getStatusLineStatistic(), strText);
	}

	protected void removeStatusLine()
	{
		if (m_iStatusLineHandle != 0)
			AddInDeleteStatusLine(m_iStatusLineHandle);
		// Reset even when no line existed, so a later setStatusLine never uses a deleted handle.
		m_iStatusLineHandle = 0;
	}

	/**
	 * Makes and opens the queue MQ$<name>, which the console's "tell <name> ..." commands reach.
	 */
	protected MessageQueue createMessageQueue(String strName) throws EasyAddinException
	{
		// Upper-casing makes the name's case irrelevant: "report" and "Report" both give
		// MSG_Q_PREFIX followed by "REPORT".
		String strQueue = MSG_Q_PREFIX + strName.toUpperCase();
		MessageQueue queue = new MessageQueue();
		int iError = queue.create(strQueue, 0, 0);
		// open is tried only after create succeeded; the first code other than NOERROR, from
		// either step, goes into the exception text with the queue name.
		if (iError == NOERROR)
			iError = queue.open(strQueue, 0);
		if (iError != NOERROR)
			throw new EasyAddinException(EasyAddinResources.getFormattedString("error_message_queue", strQueue, Integer.toString(iError)));
		return queue;
	}

	protected void setMessageQueue(MessageQueue queue)
	{
		m_MessageQueue = queue;
	}

	/**
	 * Commands are also read from this stream (a line each) when the add-in runs outside a
	 * server.
	 */
	protected void setInStream(InputStream in)
	{
		// null turns stream reading off, and doQueueMessages then reads the queue alone.
		m_InStream = in == null ? null : new BufferedReader(new InputStreamReader(in));
	}

	/**
	 * Hands the waiting commands to processMessage; then a quit from the server stops the add-in. When
	 * there was none, waits a little, which an interrupt ends.
	 */
	protected void doQueueMessages() throws InterruptedException
	{
		boolean bWorked = false;
		if (m_MessageQueue != null) {
			// Drains all waiting messages in one pass; a get that does not return NOERROR ends the
			// pass and leaves the rest for the next call.
			while (m_MessageQueue.getCount() > 0) {
				StringBuffer buffer = new StringBuffer();
				if (m_MessageQueue.get(buffer, MAX_MESSAGE, 0, 0) == NOERROR) {
					processMessage(buffer.toString());
					bWorked = true;
				} else {
					break;
				}
			}
			// Checked after draining, so commands queued before the quit are still handled; the
			// return skips the stream and the idle wait.
			if (m_MessageQueue.isQuitPending()) {
				logMessageText(EasyAddinResources.getString("msg_quit_pending"));
				stopAddin();
				return;
			}
		}
		try {
			// ready() is asked before each line, so the loop reads only while input is waiting.
			while (m_InStream != null && m_InStream.ready()) {
				String strLine = m_InStream.readLine();
				// null is end of stream and ends this pass.
				if (strLine == null)
					break;
				processMessage(strLine);
				bWorked = true;
			}
		} catch (IOException ioe) {
			logErrorText(ioe.toString());
			// After a read error the stream is dropped for good, so the error is logged once and
			// not on every pass.
			m_InStream = null;
		}
		// Sleeps only when neither source gave a command, so a steady flow of commands is handled
		// without pauses.
		if (!bWorked)
			Thread.sleep(IDLE_WAIT);
	}

	//============================================================================
	// Configuration
	//============================================================================
	public DominoAddressBook getDomainAddressBook() throws EasyAddinException
	{
		// Opened once and kept until initialize or cleanUp clears the field.
		if (m_DomainAddressBook == null)
			m_DomainAddressBook = DominoAddressBook.GetDatabase(null, this);
		return m_DomainAddressBook;
	}

	/**
	 * The server's setting (notes.ini) as a whole number; the default when it is not set or no
	 * number.
	 */
	public int getEnvironmentInteger(String strName, int iDefault) throws EasyAddinException
	{
		try {
			String strValue = getSession().getEnvironmentString(strName, true);
			// Blank or missing text gives the default, and so does "10 s" through the
			// NumberFormatException below; " 25 " gives 25.
			return strValue == null || strValue.trim().equals("") ? iDefault : Integer.parseInt(strValue.trim());
		} catch (NumberFormatException nfe) {
			return iDefault;
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	public void setEnvironmentVariable(String strName, int iValue) throws EasyAddinException
	{
		try {
			getSession().setEnvironmentVar(strName, new Integer(iValue), true);
		} catch (NotesException ne) {
			throw new EasyAddinException(ne);
		}
	}

	/**
	 * The item of the server's configuration document in the address book (named in abbreviated
	 * or canonical form), else of the one for all servers ("*"), else the default.
	 */
	public String getServerConfigString(String strName, String strDefault) throws EasyAddinException
	{
		DominoServerConfigRecord[] records = getServerConfigRecords();
		for (int i = 0; i < records.length; i++) {
			// A null record or empty text is passed over, so if this server's record holds the
			// item empty and the "*" record holds "5", the result is "5".
			String strValue = records[i] == null ? null : records[i].getConfigString(strName);
			if (strValue != null && !strValue.equals(""))
				return strValue;
		}
		return strDefault;
	}

	public Double getServerConfigDouble(String strName, Double dDefault) throws EasyAddinException
	{
		DominoServerConfigRecord[] records = getServerConfigRecords();
		for (int i = 0; i < records.length; i++) {
			// Unlike the text form, any number counts, 0.0 included.
			Double dValue = records[i] == null ? null : records[i].getConfigDouble(strName);
			if (dValue != null)
				return dValue;
		}
		return dDefault;
	}

	private DominoServerConfigRecord[] getServerConfigRecords() throws EasyAddinException
	{
		DocumentWrapperSet configs = getDomainAddressBook().getServerConfigurations();
		// The order sets the precedence the callers follow: this server's record by abbreviated
		// name, then by canonical name, then the record for all servers.
		return new DominoServerConfigRecord[] {
			(DominoServerConfigRecord) configs.get(getServerName()),
			(DominoServerConfigRecord) configs.get(JavaServerSession.NameCanonicalize(getServerName())),
			(DominoServerConfigRecord) configs.get(DominoAddressBook.DEFAULT_CONFIG) };
	}

	//============================================================================
	// Statistics
	//============================================================================
	protected void statSet(String strName, int iValue)
	{
		statUpdate(strName, ST_UNIQUE, VT_LONG, new Integer(iValue));
	}

	protected void statSet(String strName, Calendar value)
	{
		statUpdate(strName, ST_UNIQUE, VT_TIMEDATE, value);
	}

	protected void statSet(String strName, Date value)
	{
		Calendar calendar = Calendar.getInstance();
		// Converted in the default time zone, so a Date takes the same time-date path as a
		// Calendar.
		calendar.setTime(value);
		statSet(strName, calendar);
	}

	/**
	 * A number as a number statistic, anything else as its text.
	 */
	protected void statSet(String strName, Object value)
	{
		// An Integer object lands here, not in the int overload, and becomes a number statistic
		// rather than a long; null becomes the text "null".
		if (value instanceof Number)
			statUpdate(strName, ST_UNIQUE, VT_NUMBER, new Double(((Number) value).doubleValue()));
		else
			statUpdate(strName, ST_UNIQUE, VT_TEXT, String.valueOf(value));
	}

	/**
	 * Sets the statistic <add-in name>.<name>.
	 */
	protected void statUpdate(String strName, short iOperation, short iType, Object value)
	{
		StatUpdate(getAddinName(), strName, iOperation, iType, value);
	}

	public void statDelete(String strName)
	{
		StatDelete(getAddinName(), strName);
	}

	//============================================================================
	// Log
	//============================================================================
	public void logMessageText(String strText)
	{
		// For example, an add-in named Report logs "started" as "Report: started".
		AddInLogMessageText(getAddinName() + ": " + strText, 0);
	}

	public void logErrorText(String strText)
	{
		logErrorText(strText, 0);
	}

	public void logErrorText(String strText, int iErrorId)
	{
		AddInLogErrorText(getAddinName() + ": " + strText, iErrorId);
	}

	/**
	 * Logged only when the add-in's debug level is at least iDebugLevel.
	 */
	public void logDebugText(int iDebugLevel, String strText)
	{
		if (atDebugLevel(iDebugLevel))
			logMessageText(strText);
	}
}
