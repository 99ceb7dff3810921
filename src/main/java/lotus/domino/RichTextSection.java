/*
 * Declares a section's title, title style, bar color and expanded flag, each with its own getter
 * and setter. remove takes no arguments.
 */
package lotus.domino;

/**
 * A collapsible section in rich text.
 */
public interface RichTextSection extends Base
{
    public void remove() throws NotesException;
    public void setTitleStyle(RichTextStyle richTextStyle) throws NotesException;
    public void setBarColor(ColorObject colorObject) throws NotesException;
    public String getTitle() throws NotesException;
    public void setTitle(String title) throws NotesException;
    public RichTextStyle getTitleStyle() throws NotesException;
    public boolean isExpanded() throws NotesException;
    public void setExpanded(boolean expanded) throws NotesException;
    public ColorObject getBarColor() throws NotesException;
}
