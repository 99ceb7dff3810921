/*
 * Ends any pending input-method composition in the console's command field when focus leaves it
 * for good; temporary focus losses are ignored.
 */
package lotus.domino.console;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class CmdFieldFocusAdapter
  extends FocusAdapter
{
  private final DominoConsole console;
  
  CmdFieldFocusAdapter(DominoConsole console) {
    this.console = console;
  }
  
  public void focusLost(FocusEvent e) {
    if(!e.isTemporary())
      console.endCmdFieldComposition(); 
  }
  
  public void focusGained(FocusEvent e) {}
}
