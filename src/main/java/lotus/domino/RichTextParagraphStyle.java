/*
 * Declares paragraph attributes as int getter and setter pairs. They cover alignment, line
 * spacing, spacing above and below, the three margins and pagination, with tab stops handled
 * through their own methods.
 */
package lotus.domino;

import java.util.Vector;

/**
 * The paragraph attributes that rich text is appended with.
 */
public interface RichTextParagraphStyle extends Base
{
    public int getAlignment() throws NotesException;
    public void setAlignment(int align) throws NotesException;
    public int getInterLineSpacing() throws NotesException;
    public void setInterLineSpacing(int linespacing) throws NotesException;
    public int getSpacingAbove() throws NotesException;
    public void setSpacingAbove(int spbefore) throws NotesException;
    public int getSpacingBelow() throws NotesException;
    public void setSpacingBelow(int spafter) throws NotesException;
    public int getLeftMargin() throws NotesException;
    public void setLeftMargin(int leftmargin) throws NotesException;
    public int getRightMargin() throws NotesException;
    public void setRightMargin(int rightmargin) throws NotesException;
    /**
     * The first-line margin has its own accessor pair, beside the left and right margins.
     */
    public int getFirstLineLeftMargin() throws NotesException;
    public void setFirstLineLeftMargin(int marginleft) throws NotesException;
    public int getPagination() throws NotesException;
    public void setPagination(int pagination) throws NotesException;
    /**
     * getTabs returns a raw Vector, but tabs are set through setTab or setTabs. The setTabs forms
     * add an int tabChar, and then an int tabCount, to the position and justification.
     */
    public Vector getTabs() throws NotesException;
    public void setTab(int position, int justification) throws NotesException;
    public void setTabs(int position, int justification, int tabChar) throws NotesException;
    public void setTabs(int position, int justification, int tabChar, int tabCount) throws NotesException;
    public void clearAllTabs() throws NotesException;
}
