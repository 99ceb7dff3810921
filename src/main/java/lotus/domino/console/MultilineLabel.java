/*
 * Shows wrapped, read-only text that looks like a label, and reports a preferred size tall enough
 * for all of its wrapped lines. getPreferredSize fixes the width from the column count and asks
 * getHeight for the height. getHeight walks the text with getBreakLocation, which uses
 * getTabbedTextOffset to find where a line of the given width overflows and then backs up to the
 * last whitespace. Tab keys move focus instead of inserting text, and the label border and colors
 * are reapplied whenever the look and feel changes.
 */
package lotus.domino.console;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.KeyEvent;

import javax.swing.FocusManager;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;

class MultilineLabel extends JTextArea {

    public MultilineLabel() {
        super();

        setColumns(60);
        setLineWrap(true);
        setWrapStyleWord(true);
        setHighlighter(null);
        setEditable(false);
        setBorder(new EmptyBorder(1, 1, 10, 1));
        LookAndFeel.installBorder(this, "Label.border");
        LookAndFeel.installColors(this, "Label.background", "Label.foreground");
    }

    public MultilineLabel(String text) {
        this(text, FontDialog.getDefFont());
    }

    public MultilineLabel(String text, Font font) {
        this();
        setFont(font);
        setText(text);
    }

    /********
     * Override to disable focus traversal
     */
    public boolean isFocusTraversable() {
        return false;
    }

    /* override to pass Tab key on to focus traversal */
    protected void processComponentKeyEvent(KeyEvent e) {
        super.processComponentKeyEvent(e);
        if ((e.getKeyCode() == KeyEvent.VK_TAB)
                && (e.getID() == KeyEvent.KEY_PRESSED)) {
            int modifiers = e.getModifiers();
            // SHIFT_MASK has the value 1, so the masked result equals 1 exactly when Shift is
            // held, and focus moves backward.
            if ((modifiers & KeyEvent.SHIFT_MASK) == 1) {
                FocusManager.getCurrentManager().focusPreviousComponent(this);
            } else {
                FocusManager.getCurrentManager().focusNextComponent(this);
            }
            e.consume();
        }
    }

    public void updateUI() {
        super.updateUI();
        LookAndFeel.installBorder(this, "Label.border");
        LookAndFeel.installColors(this, "Label.background", "Label.foreground");

    }

    /**
     * Left empty so the row count can never be set; height comes only from getPreferredSize.
     */
    public void setRows(int rows) {
    }

    public Dimension getPreferredSize() {
        int columns = getColumns();
        int columnWidth = getColumnWidth();
        int width = columns * columnWidth;
        // With 60 columns and a column width of 8 pixels, the width is 480 and lines are broken at
        // 464, leaving two columns spare.
        int height = getHeight(getText(), width - (2 * columnWidth));
        return new Dimension(width, height);
    }

    public int getHeight(String text, int width) {
        Font font = getFont();
        FontMetrics fontmetrics = getFontMetrics(font);
        int lines = 1;
        Segment segment = new Segment(text.toCharArray(), 0, 0);
        segment.count = segment.array.length;
        int k = 0;
        MyTabExpander tabexpander = new MyTabExpander(fontmetrics);

        // Each pass moves the segment start past one wrapped line and counts it. The loop ends
        // when the next break reaches the end of the text, so an empty text still counts as one
        // line.
        for (k = getBreakLocation(segment, fontmetrics, 0, width, tabexpander, 0); k
                + segment.offset < segment.array.length; k = getBreakLocation(segment,
                fontmetrics, 0, width, tabexpander, 0)) {
            segment.offset += k;
            segment.count = segment.array.length - segment.offset;
            lines++;
        }

        return lines * fontmetrics.getHeight();
    }

    class MyTabExpander implements TabExpander {

        int tabSize;

        public MyTabExpander(FontMetrics metrics) {
            tabSize = 4 * metrics.charWidth('m');
        }

        public float nextTabStop(float x, int tabOffset) {
            // Returns the next multiple of tabSize strictly after x; with a tabSize of 40, x
            // values of 40 and 55 both give 80.
            int n = ((int) x / tabSize) + 1;
            return n * tabSize;
        }
    }

    public int getTabbedTextOffset(Segment s, FontMetrics metrics, int x0,
            int x, TabExpander e, int startOffset, boolean round) {
        // Return the offset of the character at position x

        int nextX = x0;
        int nextOffset = x0;
        char[] txt = s.array;
        int n = s.offset + s.count;

        for (int i = s.offset; i < n; i++) {
            if (txt[i] == '\t') {
                if (e != null) {
                    nextX = (int) e.nextTabStop(nextX,
                            startOffset + i - s.offset);
                } else {
                    nextX += metrics.charWidth(' ');
                }
            } else {
                // A newline ends the line just before itself, and a carriage return ends it just
                // after itself.
                if (txt[i] == '\n') {
                    return i - s.offset;
                }
                if (txt[i] == '\r') {
                    return i + 1 - s.offset;
                }
                nextX += metrics.charWidth(txt[i]);
            }

            // Each character spans nextOffset to nextX. With 7-pixel characters and x of 20,
            // character 2 covers 14 to 21, so 2 is returned; with round set, 3 is returned
            // instead, since 20 lies nearer that character's right edge.
            if ((x >= nextOffset) && (x < nextX)) {
                if (round) {
                    if (x - nextOffset >= nextX - x) {
                        return i + 1 - s.offset;
                    }
                }
                return i - s.offset;
            }

            nextOffset = nextX;
        }

        // Every character fits within x.
        return s.count;
    }

    public int getBreakLocation(Segment s, FontMetrics metrics, int x0,
            int x, TabExpander e, int offset) {
        // Return the offset of the position for a line break

        int index = getTabbedTextOffset(s, metrics, x0, x, e, offset,
                false);
        if ((s.offset + index) < s.array.length) {
            char[] txt = s.array;
            // Scans backward from the overflowing character for whitespace and breaks just after
            // it; for "hello world foo" overflowing at index 13, the space at 11 gives a break at
            // 12. If no whitespace is found, the raw index is returned and the word is split.
            for (int i = s.offset
                    + Math.min(index, s.count - 1); (i >= s.offset); i--) {
                if (Character.isWhitespace(txt[i])) {
                    return i - s.offset + 1;
                }
            }
        }

        return index;
    }
}
