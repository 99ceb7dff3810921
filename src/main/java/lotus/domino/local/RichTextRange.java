/*
 * Wraps a rich-text range whose state lives in native code: each public method takes this object's
 * monitor, calls CheckObject, then either calls one of the private native methods or reads a
 * numbered property through the NotesBase getters. Methods that yield another Notes object receive
 * an int handle and ask the session's FindOrCreate for the Java object, so Clone, getStyle and
 * getNavigator return whatever that lookup maps the handle to. setBegin and setEnd share one
 * native setter and differ only by the property number passed.
 */
package lotus.domino.local;

import lotus.domino.Base;
import lotus.domino.NotesException;

public class RichTextRange extends NotesBase implements lotus.domino.RichTextRange {

    private native int NfindReplace(String target, String replacement, long options);

    private native void Nremove();

    private native void NsetStyle(lotus.domino.RichTextStyle style);

    private native void NrngSet(int property, Base base);

    private native void NrngReset(boolean begin, boolean end);

    private native int Nclone();

    /**
     * Leaves all setup to the NotesBase no-argument constructor; unlike the two-argument form it
     * passes no handle, type code or session.
     */
    RichTextRange() throws NotesException {
    }

    /**
     * Passes the parent handle, the fixed type code 53 and the session to NotesBase; the session
     * is later used to resolve returned handles.
     */
    RichTextRange(Session session, int parentHandle) throws NotesException {
        super(parentHandle, 53, session);
    }

    public void setStyle(lotus.domino.RichTextStyle richTextStyle) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.NsetStyle(richTextStyle);
        }
    }

    public void remove() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.Nremove();
        }
    }

    public void setBegin(Base base) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.NrngSet(3003, base);
        }
    }

    public void setEnd(Base base) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.NrngSet(3004, base);
        }
    }

    /**
     * Both flags go to native code unchanged, and the native side decides which ends are reset.
     */
    public void reset(boolean begin, boolean end) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.NrngReset(begin, end);
        }
    }

    /**
     * Behaves as the three-argument form with options set to 0L.
     */
    public int findandReplace(String target, String replacement) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.NfindReplace(target, replacement, 0L);
        }
    }

    public int findandReplace(String target, String replacement, long options) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.NfindReplace(target, replacement, options);
        }
    }

    /**
     * The native clone yields a handle, not an object; the cast throws ClassCastException if
     * FindOrCreate maps it to something other than a range.
     */
    public lotus.domino.RichTextRange Clone() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            int handle = this.Nclone();
            return (lotus.domino.RichTextRange) this.session.FindOrCreate(handle);
        }
    }

    /**
     * Read-only here: property 2995 has no setter in this class.
     */
    public int getType() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetInt(2995);
        }
    }

    public String getTextRun() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetString(2996);
        }
    }

    public String getTextParagraph() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetString(2997);
        }
    }

    /**
     * Properties 2998 and 2999 hold handles rather than values, so each call goes through
     * FindOrCreate.
     */
    public lotus.domino.RichTextStyle getStyle() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            int handle = this.PropGetAdt(2998);
            return (lotus.domino.RichTextStyle) this.session.FindOrCreate(handle);
        }
    }

    public lotus.domino.RichTextNavigator getNavigator() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            int handle = this.PropGetAdt(2999);
            return (lotus.domino.RichTextNavigator) this.session.FindOrCreate(handle);
        }
    }
}
