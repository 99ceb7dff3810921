/*
 * Declares the operations on one agent: running it locally or on the server, saving or removing
 * it, reading its name, owner, trigger, target and addresses, and taking and releasing locks.
 * Every call can throw the checked NotesException, so callers must catch or declare it.
 */
package lotus.domino;

import java.util.Vector;

/**
 * An agent of a database.
 */
public interface Agent extends Base
{
    /**
     * run takes either no argument or a note ID as a String; runOnServer takes the same two forms
     * but returns an int where run returns nothing.
     */
    public void run() throws NotesException;
    public void run(String noteId) throws NotesException;
    public int runOnServer() throws NotesException;
    public int runOnServer(String noteId) throws NotesException;
    public void remove() throws NotesException;
    public void save() throws NotesException;
    public String getName() throws NotesException;
    public String getOwner() throws NotesException;
    public DateTime getLastRun() throws NotesException;
    public boolean isEnabled() throws NotesException;
    /**
     * setEnabled and setServerName are the only setters; every other member reads a value, runs,
     * saves, removes or locks.
     */
    public void setEnabled(boolean enabled) throws NotesException;
    public String getServerName() throws NotesException;
    public void setServerName(String serverName) throws NotesException;
    public String getQuery() throws NotesException;
    public String getComment() throws NotesException;
    public Database getParent() throws NotesException;
    public boolean isPublic() throws NotesException;
    public String getCommonOwner() throws NotesException;
    public int getTrigger() throws NotesException;
    public int getTarget() throws NotesException;
    public boolean isNotesAgent() throws NotesException;
    public boolean isWebAgent() throws NotesException;
    public String getURL() throws NotesException;
    public String getNotesURL() throws NotesException;
    public String getHttpURL() throws NotesException;
    public String getParameterDocID() throws NotesException;
    public String getOnBehalfOf() throws NotesException;
    public boolean isActivatable() throws NotesException;
    /**
     * The Vector is untyped, so callers cast each element themselves.
     */
    public Vector getLockHolders() throws NotesException;
    /**
     * Locks take one of three targets: none, one name or a Vector of names, each with or without a
     * boolean. lockProvisional takes the same three targets without the boolean, and unlock takes
     * no argument.
     */
    public boolean lock() throws NotesException;
    public boolean lock(boolean provisionalOk) throws NotesException;
    public boolean lock(String name) throws NotesException;
    public boolean lock(String name, boolean provisionalOk) throws NotesException;
    public boolean lock(Vector names) throws NotesException;
    public boolean lock(Vector names, boolean provisionalOk) throws NotesException;
    public boolean lockProvisional() throws NotesException;
    public boolean lockProvisional(String name) throws NotesException;
    public boolean lockProvisional(Vector names) throws NotesException;
    public void unlock() throws NotesException;
}
