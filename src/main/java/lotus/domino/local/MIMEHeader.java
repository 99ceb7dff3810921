/*
 * Wraps a MIME header that is held natively. Each public method locks this object, calls
 * CheckObject, and then forwards to a private native method or a numbered property read. Getter
 * overloads that leave out boolean flags pass false for each one, and setters return the native
 * boolean result directly.
 */
package lotus.domino.local;

import lotus.domino.NotesException;

public class MIMEHeader extends NotesBase
    implements lotus.domino.MIMEHeader
{

    MIMEHeader()
        throws NotesException
    {
    }

    MIMEHeader(Session s, int handle)
        throws NotesException
    {
        // Package-private; hands the handle, type code 78 and session to NotesBase.
        super(handle, 78, s);
    }

    private native boolean NaddVText(String s, String s1);

    private native String NgetHdrV(boolean flag, boolean flag1);

    private native String NgetHdrVP(boolean flag, boolean flag1);

    private native String NgetParamV(String s, boolean flag);

    private native void Nremove();

    private native boolean NsetHdrV(String s);

    private native boolean NsetHdrVP(String s);

    private native boolean NsetParamV(String s, String s1);

    public boolean addValText(String s)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            // When only one argument is given, a newly allocated empty String, not null, goes to
            // the native call as the second argument.
            return NaddVText(s, new String());
        }
    }

    public boolean addValText(String s, String s1)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return NaddVText(s, s1);
        }
    }

    /**
     * Both flags default to false: getHeaderVal() is getHeaderVal(false, false) and
     * getHeaderVal(flag) is getHeaderVal(flag, false).
     */
    public String getHeaderVal()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return NgetHdrV(false, false);
        }
    }

    public String getHeaderVal(boolean flag)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return NgetHdrV(flag, false);
        }
    }

    public String getHeaderVal(boolean flag, boolean flag1)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return NgetHdrV(flag, flag1);
        }
    }

    /**
     * Same defaulting as getHeaderVal, but through NgetHdrVP instead of NgetHdrV.
     */
    public String getHeaderValAndParams()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return NgetHdrVP(false, false);
        }
    }

    public String getHeaderValAndParams(boolean flag)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return NgetHdrVP(flag, false);
        }
    }

    public String getHeaderValAndParams(boolean flag, boolean flag1)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return NgetHdrVP(flag, flag1);
        }
    }

    /**
     * The flag defaults to false.
     */
    public String getParamVal(String s)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return NgetParamV(s, false);
        }
    }

    public String getParamVal(String s, boolean flag)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return NgetParamV(s, flag);
        }
    }

    public void remove()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            Nremove();
        }
    }

    /**
     * The native setter's boolean is returned as is, and no exception is raised in Java when it is
     * false.
     */
    public boolean setHeaderVal(String s)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return NsetHdrV(s);
        }
    }

    public boolean setHeaderValAndParams(String s)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return NsetHdrVP(s);
        }
    }

    public boolean setParamVal(String s, String s1)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return NsetParamV(s, s1);
        }
    }

    /**
     * Read through property 3360 rather than through a dedicated native method.
     */
    public String getHeaderName()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return PropGetString(3360);
        }
    }
}
