/*
 * Panel whose look and preferred size both come from one icon loaded once at construction.
 */
package lotus.domino.console;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
* Panel that displays the image for the About dialog.
*/

class AboutPanel extends JPanel
{
    ImageIcon aboutimage = null;
    DominoConsole dc = null;

    public AboutPanel(DominoConsole source)
    {
        super();

         dc = source;
         aboutimage = dc.loadImage("AboutConsole.gif", dc);
         setOpaque(false);
    }

    public void paint(Graphics g)
    {
        // The icon is drawn first, and the non-opaque panel then paints its children over it
        // without covering it with a background.
        aboutimage.paintIcon(this, g, 0, 0);
        super.paint(g);
    }

    public Dimension getPreferredSize()
    {
        // Ties the dialog's packed size to the image's dimensions.
        return new Dimension(aboutimage.getIconWidth(), aboutimage.getIconHeight());
    }
}
