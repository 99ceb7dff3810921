/*
 * Stores the accepted socket and starts the thread; the field is set before start so that run sees
 * it.
 */
package lotus.notes.addins;

import java.net.Socket;

/**
 * One connection that a SocketAddin has accepted, served on a thread of its own. A subclass needs
 * a public constructor without arguments and serves the socket in run().
 */
public abstract class SocketSession extends Thread
{
    protected Socket socket = null;

    public void start( Socket socket )
    {
        this.socket = socket;
        start();
    }
}
