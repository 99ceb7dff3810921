package lotus.domino.console;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The console started as its main starts it: the main window with its menus (needs a display). */
public class ConsoleWindowTest
{
    @Test
    public void mainBuildsTheWindowWithItsMenus() throws Exception
    {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        DominoConsole.main(new String[0]);
        JFrame win = null;
        for (int i = 0; i < 100 && (win == null || !win.isShowing()); i++)
        {
            for (Frame f : Frame.getFrames())
                if (f instanceof JFrame && f.isShowing())
                    win = (JFrame) f;
            Thread.sleep(100);
        }
        assertNotNull("no window", win);
        final JFrame frame = win;
        SwingUtilities.invokeAndWait(() -> {});
        JMenuBar mb = menuBar(frame.getContentPane());
        assertNotNull("no menu bar", mb);
        assertTrue(mb.getMenuCount() >= 4);
        for (int i = 0; i < mb.getMenuCount(); i++)
            assertTrue(mb.getMenu(i).getText().length() > 0 && mb.getMenu(i).getItemCount() > 0);
        // the first click on View > Connected Servers shows their tree
        String label = DominoConsole.getRes().getString("miShowActiveServers");
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < mb.getMenuCount(); i++)
                for (int j = 0; j < mb.getMenu(i).getItemCount(); j++)
                    if (mb.getMenu(i).getItem(j) != null && label.equals(mb.getMenu(i).getItem(j).getText()))
                        mb.getMenu(i).getItem(j).doClick();
        });
        SwingUtilities.invokeAndWait(() -> frame.validate());
        Component tree = find(frame.getContentPane(), ServerTreePanel.class);
        assertTrue(tree != null && tree.isShowing() && tree.getWidth() > 0);
        frame.dispose();
    }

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
