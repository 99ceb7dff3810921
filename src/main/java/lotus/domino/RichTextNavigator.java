/*
 * Find and get methods come in parallel forms: first, next, last and nth. These are keyed by an
 * int element type, and the nth form and one of the next forms add an int count. The find methods
 * return a boolean and the get methods return a Base. getElement and the plain findNextElement and
 * getNextElement take no type at all.
 */
package lotus.domino;

/**
 * Moves through the elements of a rich text item.
 */
public interface RichTextNavigator extends Base
{
    public boolean findNthElement(int elementType, int i) throws NotesException;
    public boolean findFirstElement(int elementType) throws NotesException;
    public boolean findNextElement() throws NotesException;
    public boolean findNextElement(int elementType) throws NotesException;
    public boolean findNextElement(int elementType, int i) throws NotesException;
    public boolean findLastElement(int elementType) throws NotesException;
    public Base getElement() throws NotesException;
    public Base getNthElement(int elementType, int i) throws NotesException;
    public Base getFirstElement(int elementType) throws NotesException;
    public Base getNextElement(int elementType, int i) throws NotesException;
    public Base getNextElement() throws NotesException;
    public Base getNextElement(int elementType) throws NotesException;
    public Base getLastElement(int elementType) throws NotesException;
    /**
     * String search has a first form and a next form, each with an optional int matchType.
     */
    public boolean findFirstString(String sFind) throws NotesException;
    public boolean findFirstString(String sFind, int matchType) throws NotesException;
    public boolean findNextString(String sFind) throws NotesException;
    public boolean findNextString(String sFind, int matchType) throws NotesException;
    /**
     * Clone is capitalized, unlike the other methods, and returns a RichTextNavigator. setPosition
     * and setPositionAtEnd take a Base, while setCharOffset takes an int count.
     */
    public RichTextNavigator Clone() throws NotesException;
    public void setPosition(Base pos) throws NotesException;
    public void setPositionAtEnd(Base pos) throws NotesException;
    public void setCharOffset(int cnt) throws NotesException;
}
