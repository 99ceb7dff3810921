/*
 * Declares text attributes as int getter and setter pairs. They cover bold, italic, underline,
 * strike-through, effects, font, font size, color and pass-through HTML, plus isDefault and
 * getParent back to the Session.
 */
package lotus.domino;

/**
 * The text attributes that rich text is appended with.
 */
public interface RichTextStyle extends Base
{
    /**
     * NO is 0 and YES is 1. The flag accessors such as getBold and setBold use int, so these
     * constants can be passed to them and compared with their results directly.
     */
    public static final int NO = 0;
    public static final int YES = 1;

    public int getBold() throws NotesException;
    public void setBold(int bold) throws NotesException;
    public int getItalic() throws NotesException;
    public void setItalic(int italic) throws NotesException;
    public int getUnderline() throws NotesException;
    public void setUnderline(int underline) throws NotesException;
    public int getStrikeThrough() throws NotesException;
    public void setStrikeThrough(int strikeThrough) throws NotesException;
    public int getEffects() throws NotesException;
    public void setEffects(int effects) throws NotesException;
    public int getFont() throws NotesException;
    public void setFont(int font) throws NotesException;
    public int getFontSize() throws NotesException;
    public void setFontSize(int fontSize) throws NotesException;
    public int getColor() throws NotesException;
    public void setColor(int color) throws NotesException;
    public int getPassThruHTML() throws NotesException;
    public void setPassThruHTML(int passThruHTML) throws NotesException;
    public Session getParent() throws NotesException;
    public boolean isDefault() throws NotesException;
}
