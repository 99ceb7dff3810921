/*
 * A table that, after normal key handling, turns a Tab press into focus traversal: Shift+Tab moves
 * focus backward, plain Tab forward, and the event is consumed.
 */
package lotus.domino.console;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.FocusManager;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

class ConsoleTable
  extends JTable 
{
  private final DominoConsole console;
  
  ConsoleTable(DominoConsole console, TableModel model, TableColumnModel columnModel) {
    super(model, columnModel);
    this.console = console;
    
  }
    
  protected void processComponentKeyEvent(KeyEvent evt) {
  super.processComponentKeyEvent(evt);
  // The test is on the console text area's focus, and only KEY_PRESSED counts, so each Tab moves
  // focus once.
  if(console.consoleTextArea.hasFocus() && evt.getKeyCode() == KeyEvent.VK_TAB
    && evt.getID() == KeyEvent.KEY_PRESSED) {
    if((evt.getModifiers() & InputEvent.SHIFT_MASK) == 1)
      FocusManager.getCurrentManager().focusPreviousComponent(this);
    else
      FocusManager.getCurrentManager().focusNextComponent(this);
      
    evt.consume();
    }
  }
}
