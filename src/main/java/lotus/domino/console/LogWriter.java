/*
 * Runs as a daemon that takes lines from the front of a shared Vector and hands them to
 * LogMessages.writeLine until setstop is called.
 */
package lotus.domino.console;

import java.util.Vector;

/**
 * Writes the lines that LocalLogger queues to its log file, oldest first, so the thread reading
 * from the controller never waits for the disk.
 */
class LogWriter extends Thread
{
    private Vector msgQueue;
    private LogMessages lmess;
    private boolean stopflag = false;

    public LogWriter(Vector msgQueue, LogMessages lmess)
    {
        this.msgQueue = msgQueue;
        this.lmess = lmess;
        // A daemon, so a running log does not keep the JVM alive.
        setDaemon(true);
    }

    /**
     * Lines still queued are not written.
     */
    public void setstop()
    {
        stopflag = true;
        interrupt(); // in case currently waiting for a line
    }

    public void run()
    {
        // The flag is read once per line, so a long queue is cut off at the line after setstop.
        while (!stopflag) {
            if (msgQueue.isEmpty()) {
                try {
                    // Polls every 100 ms, as DominoLogger does.
                    Thread.sleep(100);
                }
                catch (InterruptedException e) {;}
                continue;
            }
            // Lines are taken from index 0, so they are written in the order they were queued.
            lmess.writeLine((String) msgQueue.remove(0));
        }
    }
}
