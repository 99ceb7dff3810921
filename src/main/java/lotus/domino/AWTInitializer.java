/*
 * Creates an AWT Frame once per process on a separate daemon thread; the first caller waits at
 * most ten seconds for it, and later calls do nothing.
 */
package lotus.domino;

import java.awt.Frame;

class AWTInitializer extends Thread {

  private static Frame frame = null;
  private static boolean initNecessary = true;
  private static final int timeoutInMilliSeconds = 10000;

  public void run(){
    try {
      // added try-catch block so that we don't fail because of this
      frame = new Frame();
    }catch(Throwable t){
    }
  }

  public static synchronized void initIfNecessary() {
    if (initNecessary){
      // Cleared before the attempt, so a failed or timed-out creation is never retried.
      initNecessary = false;

      try {
      	AWTInitializer initializer = new AWTInitializer();
      	initializer.setDaemon(true);
      	initializer.start();
      	initializer.join(timeoutInMilliSeconds);
      } catch (Exception e) {
      }
    }
  }
}
