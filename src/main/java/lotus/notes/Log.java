package lotus.notes;

import java.util.Vector;

/**
 * Represents a log for recording and saving actions and errors of a <CODE>Session</CODE> or running agent.
 */
public class Log extends NotesBase
{
	// CONSTRUCTORS

	protected Log() throws NotesException {
		// default contructor for package users
	}

	/**
	 * A null session is rejected before AddObject, so finalize and recycle can always deregister
	 * through the session.
	 */
	protected Log(Session parent, int cpp_obj) throws NotesException
	{
		super(cpp_obj, 12);
		if (parent == null)
			throw new NotesException(JavaString.getString("missing_session_object"));
		this.session = parent;
		session.AddObject(this);
	}

	// HELPER METHODS

	protected void InternalFinalize() throws NotesException
	{
		super.finalize();
	}

	public void finalize()
		throws NotesException
	{
		session.RemoveObject(this);
		InternalFinalize();
	}

	/**
	 * Failures from RemoveObject are ignored. Recycle runs in finally, so the native handle is
	 * released either way.
	 */
	public void recycle() throws NotesException
	{	
		try {
			session.RemoveObject(this);
	  	}
		catch (NotesException e) {
				// exceptions from removing the reference in the session are ignored
		}
		finally {
				// make sure that the Log is recycled
				//  even if the above remove call threw an exception
				super.Recycle();
		}
	}

	public int GetCppObj() { return super.GetCppObj();}

	// PUBLIC METHODS

	/**
	 * Opens a Domino log database to use for the log.
	 * @param logfileserver The name of the server holding the Domino log database.
	 * @param logfilefilepath The filepath of the Domino log database.
	 */
	public void openNotesLog(String logfileserver, String logfilefilepath) throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    NopenNotesLog(logfileserver, logfilefilepath);
		}
	}

	/**
	 * Opens a file to use for the log.
	 * @param logname The filepath of the log file.
	 */
	public void openFileLog(String logname) throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    NopenFileLog(logname);
		}
	}

	/**
	 * Opens a mail memo to use for the log.
	 */
	public void openMailLog(Vector logrecipients, String logsubject) throws NotesException
	{
		// The recipients Vector and subject go to the native side unchanged.
		CheckObject();
		synchronized (this) {
		    NopenMailLog(logrecipients, logsubject);
		}
	}

	/**
	 * Opens an agent log to use for the log.
	 */
	public void openAgentLog() throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    NopenAgentLog();
		}
	}

	/**
	 * Logs the specified <CODE>msg</CODE> as an action.
	 * @param msg The message to log.
	 */
	public void logAction(String msg) throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    NlogAction(msg);
		}
	}

	/**
	 * Logs the specified error <CODE>code</CODE> and <CODE>msg</CODE>.
	 * @param code The error code to log.
	 * @param msg The message to log.
	 */
	public void logError(int code, String msg) throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    NlogError(code, msg);
		}
	}

	/**
	 * Logs an event with the specified <CODE>source</CODE>, <CODE>descr</CODE>, <CODE>type</CODE> and <CODE>severity</CODE>.
	 * @param source The source of the event.
	 * @param descr The description of the event.
	 * @param type The type of event. See the EV_ constants below for valid values.
	 * @param severity The severity of the event. See the SEV_ constants below for valid values.
	 */
	public void logEvent(String source, String descr, int type, int severity) throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    NlogEvent(source, descr, type, severity);
		}
	}

	/**
	 * Closes the currently open log.
	 */
	public void close() throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    Nclose();
		}
	}

	/**
	 * Returns true if logging of errors is enabled; false if disabled.
	 */
	public boolean isLogErrors() throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    return PropGetBool(NOTES_LOG_LOGERRORS);
		}
	}

	/**
	 * Enables or disables logging of errors.
	 *
	 * @param logerrors The new state of this property.
	 */
	public void setLogErrors(boolean logerrors) throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    PropSetBool(NOTES_LOG_LOGERRORS, logerrors);
		}
	}

	/**
	 * Returns true if logging of actions is enabled; false if disabled.
	 */
	public boolean isLogActions() throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    return PropGetBool(NOTES_LOG_LOGACTIONS);
		}
	}

	/**
	 * Enables or disables logging of actions.
	 *
	 * @param logactions The new state of this property.
	 */
	public void setLogActions(boolean logactions) throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    PropSetBool(NOTES_LOG_LOGACTIONS, logactions);
		}
	}

	/**
	 * Returns the current number of actions logged to this log object.
	 */
	public int getNumActions() throws NotesException
	{
		// Counts are read fresh from the native object on every call. Nothing is cached in Java.
		CheckObject();
		synchronized (this) {
		    return PropGetInt(NOTES_LOG_NUMACTIONS);
		}
	}

	/**
	 * Returns the current number of errors logged by this log instance.
	 */
	public int getNumErrors() throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    return PropGetInt(NOTES_LOG_NUMERRORS);
		}
	}

	/**
	 * Returns true if the file should be overwritten with each log session; false otherwise.
	 */
	public boolean isOverwriteFile() throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    return PropGetBool(NOTES_LOG_OVERWRITEFILE);
		}
	}

	/**
	 * Sets a flag indicating whether to overwrite or append to the log file.
	 * @param overwrite The new state of the overwrite file flag.
	 */
	public void setOverwriteFile(boolean overwrite) throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    PropSetBool(NOTES_LOG_OVERWRITEFILE, overwrite);
		}
	}

	/**
	 * Returns the name of the program using the log.
	 */
	public String getProgramName() throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    return PropGetString(NOTES_LOG_PROGRAMNAME);
		}
	}

	/**
	 * Sets the program name for the log.
	 *
	 * @param program The new name of the program that is using the log.
	 */
	public void setProgramName(String program) throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    PropSetString(NOTES_LOG_PROGRAMNAME, program);
		}
	}

	/**
	 * Returns null instead of throwing when the program name cannot be read.
	 */
	public String toString() {
		String strToRet = null;	
		try {
			strToRet = getProgramName();
		}
		catch (Exception e) { }
	
		return strToRet;
	}
	
	/**
	 * transient, so serialisation never carries the session reference.
	 */
	private transient Session session;

	// Boolean - Log the error?
	private static final int NOTES_LOG_LOGERRORS 			= 1311;
	// Boolean - Log the action?
	private static final int NOTES_LOG_LOGACTIONS 			= 1312;
	// int - Number of actions logged
	private static final int NOTES_LOG_NUMACTIONS 			= 1313;
	// int - Number of errors logged
	private static final int NOTES_LOG_NUMERRORS 			= 1314;
	// Boolean - Overwrite existing logfile?
	private static final int NOTES_LOG_OVERWRITEFILE 		= 1315;
	// String - name of program using log
	private static final int NOTES_LOG_PROGRAMNAME 			= 1316;

	/**
	 * Private event type codes. They are exposed publicly only through the EV_ aliases below,
	 * which have the same values, e.g. EV_MAIL is 3.
	 */
	private static final int EVT_UNKNOWN 					= 0; // Unknown
	private static final int EVT_COMM 						= 1; // Communications 
	private static final int EVT_SECURITY 					= 2; // Security 
	private static final int EVT_MAIL 						= 3; // Mail 
	private static final int EVT_REPLICA 					= 4; // Replication 
	private static final int EVT_RESOURCE 					= 5; // Resource 
	private static final int EVT_MISC 						= 6; // Miscellaneous 
	private static final int EVT_SERVER 					= 7; // Server 
	private static final int EVT_ALARM 						= 8; // Alarm
	private static final int EVT_UPDATE						= 9; // Update
	
	/**
	 * Values 1 to 5 run from most severe (fatal) to least (normal). 0 means the severity class is
	 * unknown.
	 */
	public static final int SEV_UNKNOWN						= 0; //  Event severity class unknown 
	public static final int SEV_FATAL						= 1; //  Fatal event 
	public static final int SEV_FAILURE						= 2; //  Failure event 
	public static final int SEV_WARNING1					= 3; //  Warning event - high severity 
	public static final int SEV_WARNING2					= 4; //  Warning event - low severity 
	public static final int SEV_NORMAL						= 5; //  Normal event
	
	/**
	 * Public names for logEvent's type argument. Each equals its EVT_ counterpart.
	 */
	public static final int EV_UNKNOWN						= EVT_UNKNOWN;
	public static final int EV_COMM							= EVT_COMM;
	public static final int EV_SECURITY						= EVT_SECURITY;
	public static final int EV_MAIL							= EVT_MAIL;
	public static final int EV_REPLICA						= EVT_REPLICA;
	public static final int EV_RESOURCE						= EVT_RESOURCE;
	public static final int EV_MISC							= EVT_MISC;
	public static final int EV_SERVER						= EVT_SERVER;
	public static final int EV_ALARM						= EVT_ALARM;
	public static final int EV_UPDATE						= EVT_UPDATE;
	
	// Native methods for this class...............................

	private native void NopenNotesLog(String logdbserver, String logfilefilepath) ;
	private native void NopenFileLog(String logfilepath) ;
	private native void NopenMailLog(Vector recipients, String subject) ;
	private native void NopenAgentLog() ;
	private native void NlogAction(String action) ;
	private native void NlogError(int code, String msg) ;
	/**
	 * Called by logEvent with source, descr, type and severity, in that order.
	 */
	private native void NlogEvent(String type, String source, int logclass, int logsev) ;
	private native void Nclose() ;
}
