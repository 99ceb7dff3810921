/*
 * Wraps a tab stop held in native code, registered with NotesBase under type code 30: position and
 * type are read-only int properties, and clear is the only method here that calls native code to
 * change state.
 */
package lotus.domino.local;

import lotus.domino.NotesException;

public class RichTextTab extends NotesBase implements lotus.domino.RichTextTab {

    private native void Nclear();

    RichTextTab() throws NotesException {
    }

    RichTextTab(Session session, int parentHandle) throws NotesException {
        super(parentHandle, 30, session);
    }

    public void clear() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.Nclear();
        }
    }

    public int getPosition() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetInt(1877);
        }
    }

    public int getType() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetInt(1878);
        }
    }
}
