package lotus.domino.console;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Colors each row from its MetaString's color and severity. Values must be MetaString or null, or
 * the cast throws.
 */
public class MetaStringRenderer extends DefaultTableCellRenderer {

    protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
    /**
     * The unselectedForeground. This field may be null.
     */
    private Color unselectedForeground;
    /**
     * The unselectedBackground. This field may be null.
     */
    private Color unselectedBackground;

    /**
     * Creates a table cell renderer.
     */
    public MetaStringRenderer() {
        super();
        setBorder(noFocusBorder);
    }

    /**
     * Sets the foreground color to <code>c</code> - the specified color.
     *
     * @param c the color to use as the foreground for the label.
     */
    public void setForeground(Color c) {
        super.setForeground(c);
        // Remembers the caller's color. getTableCellRendererComponent overwrites it for every
        // cell.
        unselectedForeground = c;
    }

    /**
     * Overrides <code>JComponent.setBackground</code> to assign the
     * unselected-background color to <code>c</code> - the specified color.
     */
    public void setBackground(Color c) {
        super.setBackground(c);
        unselectedBackground = c;
    }

    /**
     * Notification from the
     * <code>UIFactory</code> that the L&F has changed.
     *
     * @see javax.swing.JComponent#updateUI
     */
    public void updateUI() {
        super.updateUI();
        // Clears the remembered colors after a look-and-feel change.
        setForeground(null);
        setBackground(null);
    }

    /**
     * Returns the table cell renderer, colored from the message's color and
     * severity.
     *
     * @param table the <code>JTable</code>
     * @param value the value to assign to the cell at <code>[row, column]</code>
     * @param isSelected true if cell is selected
     * @param hasFocus true if cell has focus
     * @param row the row of the cell to render
     * @param column the column of the cell to render
     * @return the table cell renderer
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // set color for background + text, following
        // super.getTableCellRendererComponent

        if (value == null) {
            unselectedForeground = table.getForeground();
        } else {
            unselectedForeground = MapMetaInfo.getFGColor(
                    (((MetaString) value).msgColor), (((MetaString) value).msgSeverity));
        }
        if (value == null) {
            unselectedBackground = table.getBackground();
        } else {
            unselectedBackground = MapMetaInfo.getBGColor((((MetaString) value).msgColor));
        }
        // Compared by reference, so the row falls back to the table's colors only when both are
        // the same Color object.
        if (unselectedForeground == unselectedBackground) {
            unselectedForeground = table.getForeground();
            unselectedBackground = table.getBackground();
        }

        // Selected rows swap foreground and background. The super setters are used so the
        // remembered unselected colors stay intact.
        if (isSelected) {
            super.setForeground(unselectedBackground);
            super.setBackground(unselectedForeground);
        } else {
            super.setForeground(unselectedForeground);
            super.setBackground(unselectedBackground);
        }

        setFont(table.getFont());

        if (hasFocus) {
            setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            if (table.isCellEditable(row, column)) {
                super.setForeground(UIManager.getColor("Table.focusCellForeground"));
                super.setBackground(UIManager.getColor("Table.focusCellBackground"));
            }
        } else {
            setBorder(noFocusBorder);
        }

        setValue(value);

        // A cell whose background matches an opaque table is left non-opaque, so the table's own
        // fill shows through.
        Color colr = getBackground();
        boolean colorMatch = (colr != null) && colr.equals(table.getBackground())
                && table.isOpaque();
        setOpaque(!colorMatch);
        return this;

    }

    /**
     * Sets the <code>value</code> for this cell.
     *
     * @param value the value to display
     */
    protected void setValue(Object value) {
        setText((value == null) ? "" : value.toString());
    }
}
