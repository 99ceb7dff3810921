/*
 * Paints its whole area in the viewport background of the scroll pane it was built with.
 */
package lotus.domino.console;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Fills the corner between the scroll bars of a scroll pane with the color of its view, so the
 * console's black background does not show a light square there.
 */
class Corner extends JComponent
{
    private JScrollPane scrollPane;

    public Corner(JScrollPane scrollPane)
    {
        this.scrollPane = scrollPane;
    }

    public void paintComponent(Graphics g)
    {
        // The color is read on every paint rather than kept, so a later change to the view's
        // background shows at the next repaint.
        g.setColor(scrollPane.getViewport().getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
