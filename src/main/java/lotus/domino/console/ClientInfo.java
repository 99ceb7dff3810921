/*
 * Holds one console's connection state, filled in when the console is accepted and logs in, then
 * read by its reader, writer and command threads. Setters store their argument as given, with no
 * checks.
 */
package lotus.domino.console;

import java.net.Socket;

/**
 * One console that has logged in to the controller. The id is the console's index in the
 * controller's client list; messages addressed to it carry this id. Its reader, writer and shell
 * commands run in its thread group, so that they can be stopped together.
 */
class ClientInfo
{
	private int cId;
	/**
	 * One socket serves both directions: ClientReader reads its input and ClientWriter writes its
	 * output.
	 */
	private Socket socket;
	private String cHost;
	private boolean active;
	private String uName;
	/**
	 * True for a client that logged in with "#API"; ClientWriter then writes bare texts instead of
	 * headed messages.
	 */
	private boolean apiConnection;
	private ThreadGroup threadGroup;

	public void setCId(int id)
	{
		cId = id;
	}

	public int getCId()
	{
		return cId;
	}

	public void setSocket(Socket s)
	{
		socket = s;
	}

	public Socket getSocket()
	{
		return socket;
	}

	/**
	 * The IP address the console connects from, as text.
	 */
	public void setCHost(String host)
	{
		cHost = host;
	}

	public String getCHost()
	{
		return cHost;
	}

	public void setActive(boolean b)
	{
		active = b;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setUName(String name)
	{
		uName = name;
	}

	public String getUName()
	{
		return uName;
	}

	public void setApiConnection(boolean b)
	{
		apiConnection = b;
	}

	public boolean getApiConnection()
	{
		return apiConnection;
	}

	public void setThreadGroup(ThreadGroup tg)
	{
		threadGroup = tg;
	}

	public ThreadGroup getThreadGroup()
	{
		return threadGroup;
	}
}
