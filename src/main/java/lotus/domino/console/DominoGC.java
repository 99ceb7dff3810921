/*
 * Works as a java.util.Timer task whose every run only calls System.gc(), which the JVM may take
 * as a hint.
 */
package lotus.domino.console;

import java.util.TimerTask;

/**
 * Timer task that asks the JVM to collect garbage. The console and the controller both run it
 * every 15 minutes, since they stay up for a long time.
 */
class DominoGC extends TimerTask
{
    private String name;

    /**
     * name tells the tasks apart, e.g. "console.gc" or "controller.gc".
     */
    public DominoGC(String name)
    {
        this.name = name;
    }

    public void run()
    {
        System.gc();
    }
}
