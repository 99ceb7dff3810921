/*
 * Wraps a rich-text section held in native code: title and expanded state go through NotesBase
 * property ids 3526 and 3528 for both reading and writing, while title style and bar color are
 * read as handles resolved by session.FindOrCreate but written through dedicated native setters.
 * Every public method holds this object's lock and calls CheckObject before touching native state.
 */
package lotus.domino.local;

import lotus.domino.NotesException;

public class RichTextSection extends NotesBase implements lotus.domino.RichTextSection {

    private native void Nremove();

    private native void NsetTitleStyle(lotus.domino.RichTextStyle style);

    private native void NsetBarColor(lotus.domino.ColorObject color);

    RichTextSection() throws NotesException {
    }

    /**
     * Type code 83 tags this wrapper for NotesBase; the session is kept for resolving handles in
     * getTitleStyle and getBarColor.
     */
    RichTextSection(Session session, int parentHandle) throws NotesException {
        super(parentHandle, 83, session);
    }

    public void remove() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.Nremove();
        }
    }

    /**
     * Style and color are written by native calls, not by the property ids 3527 and 3529 that the
     * matching getters read.
     */
    public void setTitleStyle(lotus.domino.RichTextStyle richTextStyle) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.NsetTitleStyle(richTextStyle);
        }
    }

    public void setBarColor(lotus.domino.ColorObject colorObject) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.NsetBarColor(colorObject);
        }
    }

    public String getTitle() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetString(3526);
        }
    }

    /**
     * Uses property 3526, the same id getTitle reads.
     */
    public void setTitle(String title) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.PropSetString(3526, title);
        }
    }

    public lotus.domino.RichTextStyle getTitleStyle() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            int handle = this.PropGetAdt(3527);
            return (lotus.domino.RichTextStyle) this.session.FindOrCreate(handle);
        }
    }

    public boolean isExpanded() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetBool(3528);
        }
    }

    public void setExpanded(boolean expanded) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.PropSetBool(3528, expanded);
        }
    }

    public lotus.domino.ColorObject getBarColor() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            int handle = this.PropGetAdt(3529);
            return (lotus.domino.ColorObject) this.session.FindOrCreate(handle);
        }
    }
}
