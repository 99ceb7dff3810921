/*
 * Starts the console as its main starts it and works it through the Swing menus and dialogs it
 * shows; every test except the last needs a display. Helpers find components by walking container
 * trees. press clicks on the event thread without blocking on modal dialogs, and the polling loops
 * wait up to about ten seconds for windows and text to appear. Settings that are static, such as
 * the look and feel and the font, are put back before a test ends so later tests are not affected.
 */
package lotus.domino.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Test;

/** The console started as its main starts it: the main window with its menus (needs a display). */
public class ConsoleWindowTest
{
    @Test
    public void mainBuildsTheWindowWithItsMenus() throws Exception
    {
        // Skipped, not failed, when no display is available.
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        DominoConsole.main(new String[0]);
        JFrame win = null;
        // main returns before the window is up, so the frames are checked again every 100 ms, up
        // to 100 times.
        for (int i = 0; i < 100 && (win == null || !win.isShowing()); i++)
        {
            for (Frame f : Frame.getFrames())
                if (f instanceof JFrame && f.isShowing())
                    win = (JFrame) f;
            Thread.sleep(100);
        }
        assertNotNull("no window", win);
        final JFrame frame = win;
        // An empty task run and waited for, so work queued on the event thread during startup is
        // done before the menus are read.
        SwingUtilities.invokeAndWait(() -> {});
        // The menu bar is looked for among the components under the content pane.
        JMenuBar mb = menuBar(frame.getContentPane());
        assertNotNull("no menu bar", mb);
        assertTrue(mb.getMenuCount() >= 4);
        for (int i = 0; i < mb.getMenuCount(); i++)
            assertTrue(mb.getMenu(i).getText().length() > 0 && mb.getMenu(i).getItemCount() > 0);
        // the first click on View > Connected Servers shows their tree
        String label = DominoConsole.getRes().getString("miShowActiveServers");
        // The click runs on the event thread, as a user's would.
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < mb.getMenuCount(); i++)
                for (int j = 0; j < mb.getMenu(i).getItemCount(); j++)
                    if (mb.getMenu(i).getItem(j) != null && label.equals(mb.getMenu(i).getItem(j).getText()))
                        mb.getMenu(i).getItem(j).doClick();
        });
        // Validation lays the window out again, so the tree has a real width before it is checked.
        SwingUtilities.invokeAndWait(() -> frame.validate());
        Component tree = find(frame.getContentPane(), ServerTreePanel.class);
        assertTrue(tree != null && tree.isShowing() && tree.getWidth() > 0);
        frame.dispose();
    }

    /** View > Status Panel, View > Look and Feel and Edit > Font change the window. */
    @Test
    public void changesPanelsLookAndFont() throws Exception
    {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        JFrame frame = open();
        DominoConsole dc = (DominoConsole) find(frame.getContentPane(), DominoConsole.class);
        // The starting state of the check item is read first, so the test holds whatever the saved
        // settings were.
        boolean status = item(frame, res("miShowStatus")).isSelected();
        press(item(frame, res("miShowStatus")));
        assertEquals(!status, item(frame, res("miShowStatus")).isSelected());
        try
        {
            press(item(frame, "Nimbus"));
            assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
        }
        finally
        {
            // The look and feel belongs to the whole JVM, so Metal is restored even if the Nimbus
            // check fails.
            SwingUtilities.invokeAndWait(() -> dc.updateLookAndFeel(MetalLookAndFeel.class.getName()));
        }
        press(item(frame, res("miFont")));
        JDialog d = dialog(frame);
        SwingUtilities.invokeAndWait(() -> {
            // Only the style box shows PLAIN, so this changes the style and leaves the name and
            // size alone.
            for (JComboBox<?> c : all(d, JComboBox.class))
                if ("PLAIN".equals(c.getSelectedItem()))
                    c.setSelectedItem("BOLD");
        });
        press(item(d, res("btnOk")));
        assertEquals(Font.BOLD, all(frame, JTable.class).get(0).getFont().getStyle());
        // The font is kept statically by FontDialog, so the plain style is restored for later
        // tests.
        SwingUtilities.invokeAndWait(() -> FontDialog.setFont(FontDialog.getFontName(), "PLAIN", FontDialog.getFontSize()));
        frame.dispose();
    }

    /** Edit > Custom Commands: a command added there is in the popup by Commands..., which puts it in the command field. */
    @Test
    public void customCommandsFillTheCommandField() throws Exception
    {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        JFrame frame = open();
        DominoConsole dc = (DominoConsole) find(frame.getContentPane(), DominoConsole.class);
        press(item(frame, res("miCustom")));
        JDialog d = dialog(frame);
        // The first text field of the dialog takes the new command's text.
        SwingUtilities.invokeAndWait(() -> all(d, JTextField.class).get(0).setText("show tasks"));
        press(item(d, res("btnAdd")));
        press(item(d, res("btnSave")));
        // The popup is read from a field of the console and searched like a menu for the item with
        // the command text.
        press(item((Component) field(dc, "customPopup"), "show tasks"));
        assertEquals("show tasks", ((JTextField) field(dc, "cmdField")).getText());
        frame.dispose();
    }

    private static Object field(DominoConsole dc, String name) throws Exception
    {
        Field f = DominoConsole.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(dc);
    }

    /** Help > Help Topics shows the help page; Help > About shows the About box. */
    @Test
    public void showsHelpAndAbout() throws Exception
    {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        JFrame frame = open();
        press(item(frame, res("miHelpTopics")));
        JEditorPane page = null;
        // The sleep is in the loop's update part, so the first check runs without waiting.
        for (int i = 0; i < 100 && page == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w != frame && w.isShowing() && w instanceof JFrame && find(w, JEditorPane.class) != null)
                    page = (JEditorPane) find(w, JEditorPane.class);
        String text = "";
        // The help page may load after its window shows, so the text is read again until it
        // appears or ten seconds pass.
        for (int i = 0; i < 100 && !text.contains("File > Connect"); i++, Thread.sleep(100))
            text = page.getDocument().getText(0, page.getDocument().getLength());
        assertTrue(text, text.contains("File > Connect"));
        SwingUtilities.getWindowAncestor(page).dispose();
        press(item(frame, res("miAboutDominoConsole")));
        JDialog about = dialog(frame);
        assertEquals(res("miAboutDominoConsole"), about.getTitle());
        about.dispose();
        frame.dispose();
    }

    /** GetJavaVersion's main, as a command line runs it, reports the Java version. */
    @Test
    public void getJavaVersionReportsTheVersion() throws Exception
    {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        // Runs in its own JVM with the same class path, because the class's main is what is being
        // checked. Errors go into the same stream so a failure shows up in the message.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            GetJavaVersion.class.getName(), "100").redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads until the process closes its output, so this returns only once the process is
        // ending.
        p.getInputStream().transferTo(out);
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        assertTrue(out.toString(), out.toString().contains("I got version as " + System.getProperty("java.version")));
    }

    private static String res(String key)
    {
        return DominoConsole.getRes().getString(key);
    }

    /** The window as main opens it, with no controller. */
    private static JFrame open() throws Exception
    {
        DominoConsole.main(new String[0]);
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Frame f : Frame.getFrames())
                if (f instanceof JFrame && f.isShowing() && find(f, DominoConsole.class) != null)
                    return (JFrame) f;
        throw new AssertionError("no window");
    }

    /** The menu item with the text, in the menus too. */
    static AbstractButton item(Component c, String text)
    {
        // Depth-first: the first button with exactly this text is returned.
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
            return (AbstractButton) c;
        // A JMenu's items sit in its popup, not among its own components, so getMenuComponents is
        // used for menus.
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children)
            if (item(child, text) != null)
                return item(child, text);
        return null;
    }

    /** Clicks it as a user does, without waiting for a modal dialog it opens. */
    static void press(AbstractButton b) throws Exception
    {
        // invokeLater, because a click that opens a modal dialog would block invokeAndWait until
        // the dialog closed.
        SwingUtilities.invokeLater(b::doClick);
        // Waits until the event thread has taken up the click. A modal dialog keeps events
        // running, so this returns even while such a dialog is open.
        SwingUtilities.invokeAndWait(() -> {});
    }

    private static JDialog dialog(Window owner) throws InterruptedException
    {
        // Only windows owned by the given one count, and only once they are showing. The wait is
        // up to about ten seconds.
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Window w : owner.getOwnedWindows())
                if (w instanceof JDialog && w.isShowing())
                    return (JDialog) w;
        throw new AssertionError("no dialog");
    }

    /**
     * Depth-first, in component order, including matches nested inside other matches.
     */
    private static <T> java.util.List<T> all(Container c, Class<T> type)
    {
        java.util.List<T> found = new java.util.ArrayList<>();
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(all((Container) child, type));
        }
        return found;
    }

    /**
     * Depth-first: the first component of the type, or null if there is none.
     */
    private static Component find(Container c, Class<?> type)
    {
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child))
                return child;
            if (child instanceof Container && find((Container) child, type) != null)
                return find((Container) child, type);
        }
        return null;
    }

    /**
     * Same search as find, limited to a JMenuBar.
     */
    private static JMenuBar menuBar(Container c)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof JMenuBar)
                return (JMenuBar) child;
            if (child instanceof Container && menuBar((Container) child) != null)
                return menuBar((Container) child);
        }
        return null;
    }
}
