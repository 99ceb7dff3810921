/*
 * Exposes a text style's attributes as int properties kept in native code, with each getter and
 * setter pair sharing one property id, for example getBold and setBold both use 1805. isDefault is
 * read-only, and getParent returns the stored session directly. Unlike the other accessors,
 * getParent neither locks nor calls CheckObject.
 */
package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class RichTextStyle extends NotesBase implements lotus.domino.RichTextStyle {

    /**
     * Skips the null-session check done by the two-argument constructor.
     */
    RichTextStyle() throws NotesException {
    }

    /**
     * The super call has to come first, so NotesBase receives the session before it is tested; a
     * null session then fails with NotesException 4404 and the message looked up under
     * missing_session_object, and no object reference reaches the caller.
     */
    RichTextStyle(Session session, int parentHandle) throws NotesException {
        super(parentHandle, 26, session);
        if (session == null) {
            throw new NotesException(4404, JavaString.getString("missing_session_object"));
        }
    }

    /**
     * Returns the native int without turning it into a boolean, so callers get the raw stored
     * value.
     */
    public int getBold() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetInt(1805);
        }
    }

    public void setBold(int bold) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.PropSetInt(1805, bold);
        }
    }

    public int getItalic() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetInt(1806);
        }
    }

    public void setItalic(int italic) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.PropSetInt(1806, italic);
        }
    }

    public int getUnderline() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetInt(1807);
        }
    }

    public void setUnderline(int underline) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.PropSetInt(1807, underline);
        }
    }

    public int getStrikeThrough() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetInt(1808);
        }
    }

    public void setStrikeThrough(int strikeThrough) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.PropSetInt(1808, strikeThrough);
        }
    }

    /**
     * Property ids are not in accessor order: effects uses 1810 and font uses 1809, so copy the id
     * from the matching getter when adding or editing an accessor.
     */
    public int getEffects() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetInt(1810);
        }
    }

    public void setEffects(int effects) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.PropSetInt(1810, effects);
        }
    }

    public int getFont() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetInt(1809);
        }
    }

    public void setFont(int font) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.PropSetInt(1809, font);
        }
    }

    public int getFontSize() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetInt(1811);
        }
    }

    public void setFontSize(int fontSize) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.PropSetInt(1811, fontSize);
        }
    }

    public int getColor() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetInt(1812);
        }
    }

    public void setColor(int color) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.PropSetInt(1812, color);
        }
    }

    public int getPassThruHTML() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetInt(1814);
        }
    }

    public void setPassThruHTML(int passThruHTML) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.PropSetInt(1814, passThruHTML);
        }
    }

    /**
     * Returns the session field set by the constructor; because it skips the lock and CheckObject,
     * its result does not depend on CheckObject's outcome.
     */
    public lotus.domino.Session getParent() throws NotesException {
        return super.session;
    }

    /**
     * Read-only: no setter for property 1804 exists in this class.
     */
    public boolean isDefault() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetBool(1804);
        }
    }
}
