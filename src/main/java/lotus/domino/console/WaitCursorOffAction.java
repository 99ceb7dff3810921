/*
 * Action that, when fired, asks the console to turn its wait cursor off; it carries no other
 * state.
 */
package lotus.domino.console;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class WaitCursorOffAction
  extends AbstractAction
{
  private final DominoConsole console;
  
  WaitCursorOffAction(DominoConsole console) {
    this.console = console;
  }
  
  public void actionPerformed(ActionEvent evt) {
    console.setWaitCursorOn(false);
  }
}
