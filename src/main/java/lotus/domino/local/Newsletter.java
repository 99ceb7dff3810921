/*
 * Wraps a newsletter object that is held natively. Two format methods pass a local Database to
 * native code and wrap the returned int handle as a Document through session.FindOrCreate. Three
 * settings are read and written as numbered properties. Every operation except getParent locks
 * this object and calls CheckObject first.
 */
package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class Newsletter extends NotesBase
    implements lotus.domino.Newsletter
{

    Newsletter()
        throws NotesException
    {
    }

    Newsletter(Session s, int handle)
        throws NotesException
    {
        // The super call must come first in Java, so NotesBase receives a null session before
        // exception 4404 is thrown with the localized missing_session_object text.
        super(handle, 7, s);
        if(s == null)
            throw new NotesException(4404, JavaString.getString("missing_session_object"));
    }

    private native int NformatMsgWithDoclinks(Database database);

    private native int NformatDocument(Database database, int i);

    public lotus.domino.Document formatMsgWithDoclinks(lotus.domino.Database database)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            // The cast requires this package's Database; any other implementation of the interface
            // fails with ClassCastException.
            int i = NformatMsgWithDoclinks((Database)database);
            return (Document)session.FindOrCreate(i);
        }
    }

    public lotus.domino.Document formatDocument(lotus.domino.Database database, int i)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            // The int is passed unchanged along with the database.
            int j = NformatDocument((Database)database, i);
            return (Document)session.FindOrCreate(j);
        }
    }

    /**
     * isDoSubject and setDoSubject share property 1220, and isDoScore and setDoScore share 1221,
     * so each getter reads the property its setter writes.
     */
    public boolean isDoSubject()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1220);
        }
    }

    public void setDoSubject(boolean flag)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            PropSetBool(1220, flag);
        }
    }

    public boolean isDoScore()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1221);
        }
    }

    public void setDoScore(boolean flag)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            PropSetBool(1221, flag);
        }
    }

    /**
     * The getter and setter for the item name both use property 1222.
     */
    public String getSubjectItemName()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return PropGetString(1222);
        }
    }

    public void setSubjectItemName(String s)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            PropSetString(1222, s);
        }
    }

    public lotus.domino.Session getParent()
        throws NotesException
    {
        // Returns the session field directly, without taking the lock or calling CheckObject.
        return session;
    }
}
