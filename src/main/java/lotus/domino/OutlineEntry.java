/*
 * Offers only its label as a String, and reading it can throw NotesException.
 */
package lotus.domino;

/**
 * One entry of an Outline.
 */
public interface OutlineEntry extends Base
{
    public String getLabel() throws NotesException;
}
