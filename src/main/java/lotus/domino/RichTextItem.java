/*
 * Declares a rich text item that grows by appending text, new lines, tabs, page breaks, styles,
 * tables, doclinks, other rich text items and embedded objects. beginInsert and endInsert come as
 * a begin and end pair, and so do beginSection and endSection. Existing content is reached through
 * createNavigator or createRange, and it can be read back as formatted or unformatted text.
 */
package lotus.domino;

import java.util.Vector;

/**
 * An item that holds rich text.
 */
public interface RichTextItem extends Item
{
    public void addNewLine(int cnt, boolean f) throws NotesException;
    public void addNewLine(int cnt) throws NotesException;
    public void addNewLine() throws NotesException;
    public void addTab(int cnt) throws NotesException;
    public void addTab() throws NotesException;
    /**
     * appendDocLink accepts a Document, a Database or a View target. Each target can take one or
     * two optional trailing strings, which gives nine overloads.
     */
    public void appendDocLink(Document arg1, String arg2, String arg3) throws NotesException;
    public void appendDocLink(Document arg1, String arg2) throws NotesException;
    public void appendDocLink(Document arg1) throws NotesException;
    public void appendDocLink(Database arg1, String arg2, String arg3) throws NotesException;
    public void appendDocLink(Database arg1, String arg2) throws NotesException;
    public void appendDocLink(Database arg1) throws NotesException;
    public void appendDocLink(View arg1, String arg2, String arg3) throws NotesException;
    public void appendDocLink(View arg1, String arg2) throws NotesException;
    public void appendDocLink(View arg1) throws NotesException;
    public void appendRTItem(RichTextItem m_srcitem) throws NotesException;
    public void appendStyle(RichTextStyle m_style) throws NotesException;
    public void appendParagraphStyle(RichTextParagraphStyle m_style) throws NotesException;
    public void addPageBreak(RichTextParagraphStyle m_style) throws NotesException;
    public void addPageBreak() throws NotesException;
    public void appendText(String sText) throws NotesException;
    /**
     * Takes a strip-tabs flag and two int lengths, maxLen and splitLen, and returns the text as a
     * single String.
     */
    public String getFormattedText(boolean stripTabs, int maxLen, int splitLen) throws NotesException;
    public void appendTable(int rows, int cols) throws NotesException;
    public void appendTable(int rows, int cols, Vector widths) throws NotesException;
    /**
     * The widest appendTable form adds a header-row count and a raw Vector of attributes to the
     * rows, columns and widths that the other forms take.
     */
    public void appendTable(int rows, int cols, Vector widths, int headerRows, Vector attributes) throws NotesException;
    /**
     * beginInsert accepts any Base as its position, and the two-argument form adds a keep-format
     * flag.
     */
    public void beginInsert(Base r) throws NotesException;
    public void beginInsert(Base r, boolean fKeepFormat) throws NotesException;
    public void endInsert() throws NotesException;
    public RichTextNavigator createNavigator() throws NotesException;
    public RichTextRange createRange() throws NotesException;
    public int getNotesFont(String fontname, boolean boolean1) throws NotesException;
    public void beginSection(String title) throws NotesException;
    public void beginSection(String title, RichTextStyle titleStyle) throws NotesException;
    public void beginSection(String title, RichTextStyle titleStyle, ColorObject barColor, boolean expand) throws NotesException;
    public void endSection() throws NotesException;
    public void update() throws NotesException;
    public void compact() throws NotesException;
    public String getUnformattedText() throws NotesException;
    public EmbeddedObject getEmbeddedObject(String sEOName) throws NotesException;
    /**
     * Takes an int and three strings, among them an object name and a file name, and returns the
     * resulting EmbeddedObject.
     */
    public EmbeddedObject embedObject(int arg1, String arg2, String objname, String sFile) throws NotesException;
    public Vector getEmbeddedObjects() throws NotesException;
}
