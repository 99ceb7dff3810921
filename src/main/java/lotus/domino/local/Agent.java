/*
 * Wraps a native agent handle so Java code can run, save, remove and lock the agent and read its
 * properties. Every public method locks on the instance and runs the inherited CheckObject before
 * any native call, except getLockHolders, which delegates straight to the base class, and
 * toString, which goes through getName. Properties are read through the inherited PropGet helpers
 * keyed by integers, and native handles are turned into wrappers through the session's
 * FindOrCreate. Every lock overload goes through one native Nlock, and remove marks the wrapper
 * invalid once the native removal returns.
 */
package lotus.domino.local;

import java.util.Vector;

import lotus.domino.NotesException;

public class Agent extends NotesBase implements lotus.domino.Agent
{
    Agent() throws NotesException {
    }

    /**
     * Unlike AdministrationProcess, there is no null-session check here; the arguments go straight
     * to NotesBase.
     */
    Agent(Session session, int handle) throws NotesException {
        super(handle, 9, session);
    }

    /**
     * run forwards onServer false and discards Nrun's int result, while runOnServer forwards true
     * and returns that result. The forms without a noteId pass null.
     */
    public void run() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            this.Nrun(false, null);
        }
    }

    public void run(String noteId) throws NotesException {
        synchronized (this) {
            this.CheckObject();
            this.Nrun(false, noteId);
        }
    }

    public int runOnServer() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.Nrun(true, null);
        }
    }

    public int runOnServer(String noteId) throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.Nrun(true, noteId);
        }
    }

    /**
     * markInvalid runs only after Nremove returns and still inside the lock. Since the other
     * methods lock on this instance too, none of them can run between the native removal and the
     * invalidation.
     */
    public void remove() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            this.Nremove();
            this.markInvalid();
        }
    }

    public void save() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            this.Nsave();
        }
    }

    public String getName() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.PropGetString(1110);
        }
    }

    /**
     * Never throws: any exception from getName is swallowed and null is returned instead, so
     * logging or concatenating an agent does not fail.
     */
    public String toString() {
        String name;
        try {
            name = this.getName();
        } catch (Exception e) {
            name = null;
        }

        return name;
    }

    public String getOwner() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.PropGetString(1111);
        }
    }

    public lotus.domino.DateTime getLastRun() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            int dateHandle = this.PropGetDate(1112);
            // a zero handle means the agent has never run
            return dateHandle == 0 ? null : (DateTime) this.session.FindOrCreate(dateHandle);
        }
    }

    public boolean isEnabled() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.PropGetBool(1113);
        }
    }

    public void setEnabled(boolean enabled) throws NotesException {
        synchronized (this) {
            this.CheckObject();
            this.PropSetBool(1113, enabled);
        }
    }

    public String getServerName() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.PropGetString(1114);
        }
    }

    public void setServerName(String serverName) throws NotesException {
        synchronized (this) {
            this.CheckObject();
            this.PropSetString(1114, serverName);
        }
    }

    public String getQuery() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.PropGetString(1115);
        }
    }

    public String getComment() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.PropGetString(1116);
        }
    }

    /**
     * The native parent handle is resolved through the session's FindOrCreate and cast to this
     * package's Database.
     */
    public lotus.domino.Database getParent() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return (Database) this.session.FindOrCreate(this.NGetParent());
        }
    }

    public boolean isPublic() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.PropGetBool(1118);
        }
    }

    public String getCommonOwner() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.PropGetString(1119);
        }
    }

    public int getTrigger() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.PropGetInt(1124);
        }
    }

    public int getTarget() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.PropGetInt(1125);
        }
    }

    public boolean isNotesAgent() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.PropGetBool(1126);
        }
    }

    public boolean isWebAgent() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.PropGetBool(1127);
        }
    }

    /**
     * getURL and getNotesURL both call NGetNotesUrl, so they return the same value; only
     * getHttpURL uses the separate native call.
     */
    public String getURL() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.NGetNotesUrl();
        }
    }

    public String getNotesURL() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.NGetNotesUrl();
        }
    }

    public String getHttpURL() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.NGetHttpUrl();
        }
    }

    public String getParameterDocID() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.PropGetString(1129);
        }
    }

    public String getOnBehalfOf() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.PropGetString(1131);
        }
    }

    public boolean isActivatable() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.PropGetBool(1136);
        }
    }

    /**
     * No lock or object check here: it delegates straight to the inherited getStringArrayProperty
     * with key 1132.
     */
    public Vector getLockHolders() throws NotesException {
        return this.getStringArrayProperty(1132);
    }

    /**
     * All lock overloads call Nlock with key 1133 and pass at most one of name or names, leaving
     * the other null. The no-name forms pass both as null, and the forms without provisionalOk
     * pass false.
     */
    public boolean lock() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.Nlock(1133, null, null, false);
        }
    }

    public boolean lock(boolean provisionalOk) throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.Nlock(1133, null, null, provisionalOk);
        }
    }

    public boolean lock(String name) throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.Nlock(1133, name, null, false);
        }
    }

    public boolean lock(String name, boolean provisionalOk) throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.Nlock(1133, name, null, provisionalOk);
        }
    }

    public boolean lock(Vector names) throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.Nlock(1133, null, names, false);
        }
    }

    public boolean lock(Vector names, boolean provisionalOk) throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.Nlock(1133, null, names, provisionalOk);
        }
    }

    /**
     * The provisional forms use key 1134 instead of 1133 and always pass provisionalOk false.
     */
    public boolean lockProvisional() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.Nlock(1134, null, null, false);
        }
    }

    public boolean lockProvisional(String name) throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.Nlock(1134, name, null, false);
        }
    }

    public boolean lockProvisional(Vector names) throws NotesException {
        synchronized (this) {
            this.CheckObject();
            return this.Nlock(1134, null, names, false);
        }
    }

    public void unlock() throws NotesException {
        synchronized (this) {
            this.CheckObject();
            this.Nunlock();
        }
    }

    /**
     * Private natives reached only through the locked wrappers above. Of the wrappers, only the
     * runOnServer forms return Nrun's int result.
     */
    private native int Nrun(boolean onServer, String noteId);

    private native void Nremove();

    private native void Nsave();

    private native String NGetNotesUrl();

    private native String NGetHttpUrl();

    private native boolean Nlock(int lockType, String name, Vector names, boolean provisionalOk);

    private native void Nunlock();
}
