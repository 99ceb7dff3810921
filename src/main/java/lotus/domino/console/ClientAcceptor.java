package lotus.domino.console;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Listens on the controller's port, at the controller's host address, and hands each console that
 * connects to a NewClient thread, which runs the login. The consoles connect with plain sockets, so
 * the port is a plain TCP one whatever socket type is asked for.
 */
class ClientAcceptor extends Thread
{
	private DominoController dc;
	private int port;
	private ServerSocket ss = null;
	private boolean initialized = false;
	private boolean stopflag = false;

	public ClientAcceptor(DominoController dc, int socketType, int port)
	{
		this.dc = dc;
		this.port = port;
	}

	/**
	 * True once the port is open; a thread that ends before that could not open it.
	 */
	public boolean initialized()
	{
		return initialized;
	}

	/**
	 * Closing the socket ends the wait in accept.
	 */
	public void setstop()
	{
		stopflag = true;
		try
		{
			if (ss != null)
				ss.close();
		}
		catch (IOException e)
		{
		}
	}

	public void run()
	{
		try
		{
			ss = new ServerSocket(port, 50, dc.getHostInetAddress());
			initialized = true;
			while (!stopflag)
				new NewClient(dc, ss.accept()).start();
		}
		catch (IOException e)
		{
			if (!stopflag)
				System.out.println("ClientAcceptor: " + e.getMessage());
		}
	}
}
