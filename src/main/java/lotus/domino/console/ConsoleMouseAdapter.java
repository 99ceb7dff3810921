/*
 * Holds a console reference but overrides no handlers, so it reacts to no mouse events.
 */
package lotus.domino.console;

import java.awt.event.MouseAdapter;

class ConsoleMouseAdapter
  extends MouseAdapter
{
  private final DominoConsole console;
  
  ConsoleMouseAdapter(DominoConsole console) {
    this.console = console;
  }
}
