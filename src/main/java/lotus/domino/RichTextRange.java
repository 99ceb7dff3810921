/*
 * Declares a span of rich text whose ends are set by setBegin and setEnd, each taking any Base.
 * reset takes one boolean for the begin and one for the end. The span can be read as a text run or
 * a paragraph, restyled, searched and replaced with an int result, cloned or removed.
 */
package lotus.domino;

/**
 * A range of elements in a rich text item.
 */
public interface RichTextRange extends Base
{
    public void setStyle(RichTextStyle richTextStyle) throws NotesException;
    public void remove() throws NotesException;
    public void setBegin(Base base) throws NotesException;
    public void setEnd(Base base) throws NotesException;
    public void reset(boolean begin, boolean end) throws NotesException;
    public int findandReplace(String target, String replacement) throws NotesException;
    public int findandReplace(String target, String replacement, long options) throws NotesException;
    public RichTextRange Clone() throws NotesException;
    public int getType() throws NotesException;
    public String getTextRun() throws NotesException;
    public String getTextParagraph() throws NotesException;
    public RichTextStyle getStyle() throws NotesException;
    public RichTextNavigator getNavigator() throws NotesException;
}
