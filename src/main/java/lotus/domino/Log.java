/*
 * Four open methods each name a destination: a server and database, a file spec, a Vector of
 * recipients with a subject, or the agent log, which takes no arguments. Entries are written
 * through logAction, logError with an int ID and a string, and logEvent with two int codes. Paired
 * boolean accessors carry the error, action and overwrite flags. Two int counters report actions
 * and errors, and getParent leads back to the Session.
 */
package lotus.domino;

import java.util.Vector;

/**
 * Records actions and errors to a file, a database, a mail memo or the agent log.
 */
public interface Log extends Base
{
    public void openNotesLog(String server, String database) throws NotesException;
    public void openFileLog(String fileSpec) throws NotesException;
    /**
     * whoToMailTo is a raw Vector, so the compiler does not check the type of the recipients it
     * holds.
     */
    public void openMailLog(Vector whoToMailTo, String subject) throws NotesException;
    public void openAgentLog() throws NotesException;
    public void logAction(String actionDescription) throws NotesException;
    public void logError(int errorID, String errorString) throws NotesException;
    public void logEvent(String description, String additionalText, int facility, int severity) throws NotesException;
    public void close() throws NotesException;
    public boolean isLogErrors() throws NotesException;
    public void setLogErrors(boolean value) throws NotesException;
    public boolean isLogActions() throws NotesException;
    public void setLogActions(boolean value) throws NotesException;
    public int getNumActions() throws NotesException;
    public int getNumErrors() throws NotesException;
    public boolean isOverwriteFile() throws NotesException;
    public void setOverwriteFile(boolean value) throws NotesException;
    public void setProgramName(String programName) throws NotesException;
    public String getProgramName() throws NotesException;
    public Session getParent() throws NotesException;
}
