/*
 * Wraps a native rich-text table registered under type code 51. Row changes go through two native
 * calls whose shorter overloads fill the missing arguments with 65535. Colors are written through
 * one native setter keyed by property id and read back as ColorObject handles resolved by the
 * session. Style, counts, labels and direction use NotesBase property accessors, and every public
 * method holds this object's lock and calls CheckObject first.
 */
package lotus.domino.local;

import java.util.Vector;

import lotus.domino.NotesException;

public class RichTextTable extends NotesBase implements lotus.domino.RichTextTable {

    private native void Nremove();

    private native void NaddRow(int count, int targetRow);

    private native void NremoveRow(int count, int targetRow);

    private native void NsetColor(int property, lotus.domino.ColorObject color);

    RichTextTable() throws NotesException {
    }

    RichTextTable(Session session, int parentHandle) throws NotesException {
        super(parentHandle, 51, session);
    }

    public void remove() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.Nremove();
        }
    }

    /**
     * Passes 65535 for both count and targetRow; the overloads below replace these values one at a
     * time with the caller's arguments.
     */
    public void addRow() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.NaddRow(65535, 65535);
        }
    }

    /**
     * Keeps 65535 as targetRow and uses only the given count.
     */
    public void addRow(int count) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.NaddRow(count, 65535);
        }
    }

    public void addRow(int count, int targetRow) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.NaddRow(count, targetRow);
        }
    }

    /**
     * Mirrors addRow: 65535 fills each argument the caller leaves out.
     */
    public void removeRow() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.NremoveRow(65535, 65535);
        }
    }

    public void removeRow(int count) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.NremoveRow(count, 65535);
        }
    }

    public void removeRow(int count, int targetRow) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.NremoveRow(count, targetRow);
        }
    }

    /**
     * The color setters write ids 1778 and 1779 while the getters read 1776 and 1777, so the set
     * and get for one color use different property ids.
     */
    public void setColor(lotus.domino.ColorObject color) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.NsetColor(1778, color);
        }
    }

    public void setAlternateColor(lotus.domino.ColorObject color) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.NsetColor(1779, color);
        }
    }

    public int getStyle() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetInt(1760);
        }
    }

    public void setStyle(int style) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.PropSetInt(1760, style);
        }
    }

    /**
     * Read-only here: no setter for 1764 or 1765 exists in this class, so rows change through
     * addRow and removeRow.
     */
    public int getRowCount() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetInt(1764);
        }
    }

    public int getColumnCount() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetInt(1765);
        }
    }

    /**
     * A null or empty array from property 1769 yields an empty Vector of capacity 1 rather than
     * null; otherwise each string is copied in order, so {"A","B"} becomes a Vector holding A then
     * B with initial capacity 2 and growth step 1.
     */
    public Vector getRowLabels() throws NotesException {
        synchronized(this) {
            Vector labels;
            this.CheckObject();
            String[] values = this.PropGetStringArray(1769);
            if(values != null && values.length > 0) {
                labels = new Vector(values.length, 1);

                for(int i = 0; i < values.length; ++i) {
                    labels.addElement(values[i]);
                }
            } else {
                labels = new Vector(1);
            }

            return labels;
        }
    }

    /**
     * Writes through property 1769, the id getRowLabels reads; converting the Vector's elements is
     * left to PropSetVector.
     */
    public void setRowLabels(Vector vector) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.PropSetVector(1769, vector);
        }
    }

    public lotus.domino.ColorObject getColor() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            int handle = this.PropGetAdt(1776);
            return (lotus.domino.ColorObject) this.session.FindOrCreate(handle);
        }
    }

    public lotus.domino.ColorObject getAlternateColor() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            int handle = this.PropGetAdt(1777);
            return (lotus.domino.ColorObject) this.session.FindOrCreate(handle);
        }
    }

    /**
     * Reads and writes the same property id, 1780, as setRightToLeft.
     */
    public boolean isRightToLeft() throws NotesException {
        synchronized(this) {
            this.CheckObject();
            return this.PropGetBool(1780);
        }
    }

    public void setRightToLeft(boolean rightToLeft) throws NotesException {
        synchronized(this) {
            this.CheckObject();
            this.PropSetBool(1780, rightToLeft);
        }
    }
}
