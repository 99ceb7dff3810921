/*
 * Declares a table's row operations, colors, style, row and column counts, row labels and
 * right-to-left flag.
 */
package lotus.domino;

import java.util.Vector;

/**
 * A table in rich text.
 */
public interface RichTextTable extends Base
{
    public void remove() throws NotesException;
    public void addRow() throws NotesException;
    /**
     * addRow and removeRow each have three forms: one with no arguments, one with a count, and one
     * with a count and a target row.
     */
    public void addRow(int count) throws NotesException;
    public void addRow(int count, int targetRow) throws NotesException;
    public void removeRow() throws NotesException;
    public void removeRow(int count) throws NotesException;
    public void removeRow(int count, int targetRow) throws NotesException;
    /**
     * The main and alternate colors are set as ColorObject values, while the style is a plain int.
     */
    public void setColor(ColorObject color) throws NotesException;
    public void setAlternateColor(ColorObject color) throws NotesException;
    public int getStyle() throws NotesException;
    public void setStyle(int style) throws NotesException;
    public int getRowCount() throws NotesException;
    public int getColumnCount() throws NotesException;
    /**
     * Row labels are a raw Vector in both the getter and the setter, so the compiler does not
     * check their element type.
     */
    public Vector getRowLabels() throws NotesException;
    public void setRowLabels(Vector vector) throws NotesException;
    public ColorObject getColor() throws NotesException;
    public ColorObject getAlternateColor() throws NotesException;
    public boolean isRightToLeft() throws NotesException;
    public void setRightToLeft(boolean rightToLeft) throws NotesException;
}
