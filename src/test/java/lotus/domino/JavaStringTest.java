/*
 * Checks that getFormattedString fills the usage message with its argument, whose leading space
 * gives "Usage: java".
 */
package lotus.domino;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JavaStringTest {

  @Test
  public void formattedMessageTakesTheArgument() {
    assertEquals("Usage: java AgentRunner <agent>",
                 JavaString.getFormattedString("usage", " java AgentRunner <agent>"));
  }

}
