/*
 * Wraps a native log handle that must be opened on a destination (a database, a file, mail
 * recipients or the agent log) before entries are written. logAction, logError and logEvent each
 * pass their arguments to a matching private native method, and the counters and flags are
 * numbered properties read and written through the inherited helpers. Every call except getParent
 * locks on the instance and calls CheckObject first. close ends the native log through Nclose.
 */
package lotus.domino.local;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class Log extends NotesBase implements lotus.domino.Log{

	/* package */
	Log()
		throws NotesException{
	}


	Log(Session s,int handle)
		throws NotesException{
		// super must come first, so NotesBase receives the handle, type value 12 and session
		// before the null-session check.
		super(handle, 12, s );
		// A null session is rejected with NotesException 4404, so getParent always has a session
		// to return on objects built here.
		if(s == null){
			throw new NotesException(4404,
                                          JavaString.getString("missing_session_object"));
		}
	}

	public void openNotesLog(String server, String database)
		throws NotesException {
        synchronized (this)
        {
    		CheckObject();
                // Server and database names pass unchanged to the native open; interpreting them
                // is left to the native side.
                NopenNotesLog(server, database);
        }
	}

	public void openFileLog(String fileSpec)
		throws NotesException{
        synchronized (this)
        {
    		CheckObject();
    		NopenFileLog(fileSpec);
        }
	}

	public void openMailLog(Vector whoToMailTo, String subject)
		throws NotesException{
        synchronized (this)
        {
    		CheckObject();
    		// The recipient Vector and subject go unchanged to the native call, with no element
    		// checks in Java.
    		NopenMailLog(whoToMailTo,subject);
        }
	}

	public void openAgentLog()
		throws NotesException{
        synchronized (this)
        {
		CheckObject();
		NopenAgentLog();
        }
	}

	public void logAction(String actionDescription)
		throws NotesException{
        synchronized (this)
        {
		CheckObject();
		// The description goes straight to the native writer; whether it is recorded depends on
		// the open destination and the log flags held natively.
		NlogAction(actionDescription);
    }
	}

	public void logError(int errorID, String errorString)
		throws NotesException{
        synchronized (this)
        {
		CheckObject();
		NlogError(errorID,errorString);
    }
	}

	/**
	 * Logs an event with the given description, additional text, facility and severity.
	 * <p>
	 * Throws a {@link NotesException} if the event cannot be logged or if the Log object is invalid.
	 *
	 * @param description is the text of the event message to write.
	 * @param additionalText is additional text for the event.
	 * @param facility is the facility code of the event.
	 * @param severity is the severity of the event to log.
	 */

	public void logEvent(String description, String additionalText, int facility, int severity) throws NotesException {
        synchronized (this)
        {
		CheckObject();
		// All four arguments reach NlogEvent unchanged; facility and severity are not
		// range-checked in Java.
		NlogEvent(description, additionalText,  facility, severity);
        }
        return;
    }


	 public void close()
		 throws NotesException{
        synchronized (this)
        {
		 CheckObject();
		 // Does not call markInvalid, so the wrapper stays valid after the native log is closed.
		 Nclose();
		}
	 }

	 public boolean isLogErrors() throws NotesException{
        synchronized (this)
        {
		 CheckObject();
		 // Properties 1311 and 1312 are each shared by a getter and its setter, so a set value is
		 // what the matching is-method reads back.
		 return PropGetBool(1311);
		}
	 }

	 public void setLogErrors(boolean value) throws NotesException {
        synchronized (this)
        {
		 CheckObject();
		 PropSetBool(1311,value);
		}
	 }

	 public boolean isLogActions() throws NotesException{
        synchronized (this)
        {
		 CheckObject();
		 return PropGetBool(1312);
		}
	 }

	 public void setLogActions(boolean value) throws NotesException{
        synchronized (this)
        {
		 CheckObject();
		 PropSetBool(1312,value);
		}
	 }

	 public int getNumActions() throws NotesException{
        synchronized (this)
        {
		 CheckObject();
		 // The action and error counts are read from properties 1313 and 1314, and no setter
		 // writes them.
		 return PropGetInt(1313);
		}
	 }

	 public int getNumErrors() throws NotesException{
        synchronized (this)
        {
		 CheckObject();
		 return PropGetInt(1314);
		}
	 }

	 public boolean isOverwriteFile() throws NotesException{
		synchronized (this)
        {
		 CheckObject();
		 return PropGetBool(1315);
		}
	 }

	 public void setOverwriteFile(boolean value)throws NotesException{
			synchronized (this)
        {
		 CheckObject();
		 // Writes property 1315, which isOverwriteFile reads back.
		 PropSetBool(1315,value);
		}
	 }

	 public void setProgramName(String programName)
		 throws NotesException{
        synchronized (this)
        {
		 CheckObject();
		 // Property 1316 holds the program name, which getProgramName and toString both read.
		 PropSetString(1316,programName);
		}
	 }



	 public String getProgramName() throws NotesException{
        synchronized (this)
        {
		 CheckObject();
		 return PropGetString(1316);
		}
	 }

	 public String toString(){
                 // Null is returned if getProgramName throws, since every Exception is swallowed.
                 String rv = null;
                  try 
                  {
                       rv = getProgramName();
                  } catch (Exception e) {}

                  return rv;
	 }

	 public lotus.domino.Session getParent() throws NotesException{
	      // Returns the stored session field directly, without locking or calling CheckObject.
	      return (lotus.domino.Session) session;
	 }

 
	 /**
	  * These native methods map one-to-one to the public open, log and close methods above.
	  */
	 private native void NopenNotesLog(String server, String database) throws NotesException;
	 private native void NopenFileLog(String fileName) throws NotesException;
	 private native void NopenMailLog(Vector whoToMailTo, String subject) throws NotesException;
	 private native void NopenAgentLog() throws NotesException;

	 private native void NlogAction(String actionDescription) throws NotesException;
	 private native void NlogError(int errorID, String errorString) throws NotesException;
	 private native void NlogEvent(String description, String additionalText, int facility, int severity)
		 throws NotesException;
	 private native void Nclose() throws NotesException;
   
}
