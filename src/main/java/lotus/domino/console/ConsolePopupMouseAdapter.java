/*
 * Opens the console's text popup menu at the pointer position when the right mouse button is
 * pressed on the component this adapter listens to.
 */
package lotus.domino.console;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ConsolePopupMouseAdapter
  extends MouseAdapter
{
  private final DominoConsole console;
  
  ConsolePopupMouseAdapter(DominoConsole console) {
    this.console = console;
  }
  
  public void mousePressed(MouseEvent me) {
    if(SwingUtilities.isRightMouseButton(me))
      console.textPopup.show(me.getComponent(), me.getX(), me.getY());
  }
}
