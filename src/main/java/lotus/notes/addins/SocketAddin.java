/*
 * Runs an add-in task as a socket server on a port that each subclass supplies. While
 * addInRunning() holds, it accepts connections and creates a fresh instance of the configured
 * session class for each one, handing it the socket. A 3-second accept timeout keeps the loop
 * rechecking the running flag. Any other exception ends the loop and is printed, and the listening
 * socket is always closed.
 */
package lotus.notes.addins;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A helper class for creating a Domino Addin Task that listens on a socket.
 */
public abstract class SocketAddin extends JavaServerAddin
{
    protected Class session_class = null;

    public SocketAddin( Class session_class ) throws IOException
    {
        this.session_class = session_class;
    }

    public abstract int getServerPort();

    public void runNotes()
    {
        int          port   = getServerPort();
        ServerSocket sock   = null;

        try
        {
            sock  = new ServerSocket( port );
            // Without the timeout, accept would block indefinitely and the task could not notice
            // that addInRunning() had turned false.
            sock.setSoTimeout( 3000 );  // 3 seconds

            while ( addInRunning() )
            {
                try
                {
                    Socket          session =  sock.accept();
                    // session_class must be a SocketSession with an accessible no-argument
                    // constructor; otherwise the exception escapes to the outer catch and stops
                    // the whole server.
                    SocketSession   thread  =  (SocketSession) session_class.newInstance();

                    thread.start( session );
                }
                catch ( InterruptedIOException iioe )
                { /* ignore */ }
            }
        }
        catch ( Exception e )
        {
            System.out.println( e );
        }
        finally
        {
            if ( sock != null ) { try { sock.close(); } catch ( Exception nothing ) { /* ignore */ } }
        }
    }
}
