/*
 * Swing action that builds a modal About dialog around an AboutPanel on its first run and reuses
 * it on later runs. Before each showing it places the dialog 200 pixels right of and below the
 * console window and pulls it back onto the screen. A mouse press on the panel hides the dialog,
 * and a press on one small spot also opens help.
 */
package lotus.domino.console;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

class AboutAction extends AbstractAction
{
    /**
     * Created on the first actionPerformed call and kept, so later calls reuse the same dialog and
     * mouse listener.
     */
    JDialog aboutBox = null;
    DominoConsole dc = null;
    public AboutAction(DominoConsole source)
    {
        super("AboutAction");

        dc = source;
    }

    // show the about dialog
    public void actionPerformed(ActionEvent e )
    {
        if (aboutBox == null)
        {
            final AboutPanel panel = new AboutPanel(dc);
            panel.setLayout(new BorderLayout());

            // Modal, so show() blocks until the mouse listener hides the dialog.
            aboutBox = new JDialog(dc.getFrame(), DominoConsole.getRes().getString("miAboutDominoConsole"), true);
            aboutBox.getContentPane().add(panel, BorderLayout.CENTER);

            panel.addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    int ax = e.getX();
                    int ay = e.getY();

                    // a click on the help spot opens the help; any click closes the dialog
                    if ((ax > 15) && (ax < 25) && (ay > 185) && (ay < 195))
                    {
                        HelpListener.showHelp("About", dc.getFrame().getIconImage());
                    }
                    aboutBox.setVisible(false);
                }
            });
        }

        // The packed size comes from AboutPanel.getPreferredSize, which is the image size.
        aboutBox.pack();

        // inset from upper left of parent, make sure it's completely on screen
        final Point loc = dc.getLocationOnScreen();
        final Dimension aboutsize = aboutBox.getPreferredSize();
        final Dimension screensize = dc.getToolkit().getScreenSize();

        final int INSET_X = 200;
        final int INSET_Y = 200;
        final int EDGE_X = 50;
        final int EDGE_Y = 50;

        int x = loc.x + INSET_X;
        int x2 = x + aboutsize.width;
        int y = loc.y + INSET_Y;
        int y2 = y + aboutsize.height;

        if (x2 > screensize.width)
        {
            // Example: screen width 1024, loc.x 700, dialog width 400 gives x 900 and x2 1300, so
            // x drops by 326 to 574, leaving a 50 pixel gap at the right.
            x -= (x2 - screensize.width + EDGE_X);
        }
        if (y2 > screensize.height)
        {
            y -= (y2 - screensize.height + EDGE_Y);
        }
        // A dialog larger than the screen can be pushed past the left or top edge, so it is pinned
        // at 5 to keep its corner visible.
        if (x <= 0) x = 5;
        if (y <= 0) y = 5;
        aboutBox.setLocation(x, y);
        aboutBox.setResizable(false);

        aboutBox.show();
    }
}
