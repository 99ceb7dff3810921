/*
 * Checks how a server's console lines become rows. MetaString.parseMetaString splits a tagged <ct>
 * line into its fields, or keeps the whole line as text. TextTableModel holds the parsed lines:
 * added lines are pending until notifyNewRow, pausing holds them back, and only the newest maxRows
 * stay. MapMetaInfo picks the colors a row is drawn in from the line's color value and severity.
 */
package lotus.domino.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** How a server's console lines are read and held for the table. */
public class ConsoleOutputTest
{
    /**
     * sq and st are always read as hex: "1f" gives 31 and "a" gives 10. pi and tr are read as
     * decimal or hex depending on the second argument.
     */
    private static final String LINE = "<ct sq=\"1f\" pw=\"t\" pr=\"f\" ti=\"12:00:01\" ex=\"server\" pi=\"10\" tr=\"11-12:1\" st=\"a\""
            + " ty=\"3\" sv=\"2\" co=\"14\" ad=\"http\">Task started</ct>";

    @Test
    public void parsesTaggedLines()
    {
        MetaString ms = new MetaString();
        // The return value is 1 for a tagged line that was parsed and 0 for a line kept as plain
        // text.
        assertEquals(1, ms.parseMetaString(LINE, false));
        assertEquals("Task started", ms.msgData);
        assertEquals(0x1f, ms.msgSeqNum);
        assertTrue(ms.passwdStr);
        assertFalse(ms.promptStr);
        assertEquals("12:00:01", ms.msgTimeStamp);
        assertEquals("server", ms.msgExecName);
        assertEquals(10, ms.msgPid);
        // From tr="11-12:1": the thread id comes before the dash and the virtual thread id after
        // it.
        assertEquals(11, ms.msgTid);
        assertEquals(12, ms.msgVTid);
        assertEquals(0xa, ms.msgStatus);
        assertEquals(3, ms.msgType);
        assertEquals(2, ms.msgSeverity);
        assertEquals(14, ms.msgColor);

        // a server on Windows sends process and thread ids in hex
        assertEquals(1, ms.parseMetaString(LINE, true));
        assertEquals(16, ms.msgPid);
        assertEquals(17, ms.msgTid);
        assertEquals(18, ms.msgVTid);
    }

    @Test
    public void keepsOtherLinesAsText()
    {
        MetaString ms = new MetaString();
        assertEquals(0, ms.parseMetaString("Server started", false));
        assertEquals("Server started", ms.msgData);
        // -1 means the line has no color of its own.
        assertEquals(-1, ms.msgColor);
        // without the thread id a tagged line is not parsed either
        String noTr = "<ct sq=\"1\" sv=\"2\" ad=\"\">text</ct>";
        assertEquals(0, ms.parseMetaString(noTr, false));
        assertEquals(noTr, ms.msgData);
        assertEquals(-1, ms.msgColor);
    }

    private static TextTableModel model(int maxRows)
    {
        TextTableModel m = new TextTableModel(maxRows);
        // Font metrics come from an off-screen image, so the model can measure text without a
        // display.
        m.setFontMetrics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()
                .getFontMetrics(new Font("Monospaced", Font.PLAIN, 12)));
        return m;
    }

    private static void add(TextTableModel m, String text)
    {
        // Each line gets the instance that getMetaString returns before it is parsed and handed to
        // the model.
        MetaString ms = MetaString.getMetaString();
        ms.parseMetaString(text, false);
        m.addMetaString(ms);
    }

    @Test
    public void showsNewRowsOnlyWhenNotPaused()
    {
        TextTableModel m = model(10);
        m.setActive(true);
        add(m, "one");
        // The added line is only pending here, and becomes a row at notifyNewRow.
        assertFalse(m.noNewRows());
        m.notifyNewRow();
        assertEquals(1, m.getRowCount());

        m.paused();
        add(m, "two");
        m.notifyNewRow();
        // While paused, the second line stays pending, so the count does not change.
        assertEquals(1, m.getRowCount());
        m.resumed();
        // After resume, the next notify shows the line that was held back.
        m.notifyNewRow();
        assertEquals(2, m.getRowCount());
        assertEquals("two", m.getValueAt(1, 0).toString());
    }

    @Test
    public void keepsOnlyTheNewestRows()
    {
        TextTableModel m = model(3);
        for (int i = 1; i <= 5; i++)
            add(m, "line " + i);
        m.notifyNewRow();
        assertEquals(3, m.getRowCount());
        assertEquals("line 3", m.getValueAt(0, 0).toString());
        assertEquals("line 5", m.getValueAt(2, 0).toString());
    }

    /** The colors a line is drawn in: the server's (co: text in the low four bits, background in the next), or the user's by severity. */
    @Test
    public void colorsLinesByServerOrBySeverity()
    {
        // The color settings are static and shared by every test, so they are saved here and
        // restored in finally.
        boolean server = MsgColorDialog.useServerSetColors();
        Color fail = MsgColorDialog.getFailColor();
        try
        {
            MsgColorDialog.useServerSetColors(true);
            // 0x1C has 0xC = 12 in its low four bits, the text color, which gives red.
            assertEquals(new Color(255, 0, 0), MapMetaInfo.getFGColor(0x1C, 2));
            // The next four bits of 0x1C hold 1, which gives navy as the background.
            assertEquals(new Color(0, 0, 128), MapMetaInfo.getBGColor(0x1C));
            assertEquals(null, MapMetaInfo.getFGColor(-1, 2));
            assertEquals(null, MapMetaInfo.getBGColor(-1));
            MsgColorDialog.useServerSetColors(false);
            MsgColorDialog.setFailColor(Color.orange);
            // With server colors off, co is ignored: severity 2 takes the fail color and severity
            // 5 the normal color.
            assertEquals(Color.orange, MapMetaInfo.getFGColor(0x1C, 2));
            assertEquals(MsgColorDialog.getNormalColor(), MapMetaInfo.getFGColor(0x1C, 5));
            assertEquals(MsgColorDialog.getBackground(), MapMetaInfo.getBGColor(0x1C));
        }
        finally
        {
            MsgColorDialog.useServerSetColors(server);
            MsgColorDialog.setFailColor(fail);
        }
    }
}
