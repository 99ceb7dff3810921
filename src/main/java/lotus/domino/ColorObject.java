/*
 * Declares a color that can be set from RGB or HSL triples, both returning an int, or from a Notes
 * color index, and read back in each of those forms.
 */
package lotus.domino;

/**
 * A color, given by index or by RGB or HSL values.
 */
public interface ColorObject extends Base
{
    public int setRGB(int r, int g, int b) throws NotesException;
    public int setHSL(int h, int s, int l) throws NotesException;
    public int getRed() throws NotesException;
    public int getGreen() throws NotesException;
    public int getBlue() throws NotesException;
    public int getHue() throws NotesException;
    public int getSaturation() throws NotesException;
    public int getLuminance() throws NotesException;
    public int getNotesColor() throws NotesException;
    public void setNotesColor(int color) throws NotesException;
}
