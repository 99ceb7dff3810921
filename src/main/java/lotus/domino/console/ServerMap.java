/*
 * Holds per-server state in fields, each with a getter and setter named after it. No method checks
 * or combines values except uniquename and toString. Saved settings sit beside live state: the
 * socket, and the active and running flags.
 */
package lotus.domino.console;

import java.net.Socket;

/**
 * One server known to the console, and its controller connection while it is active. The fields
 * other than the connection are what dconsole.ini keeps in its Server= lines.
 */
public class ServerMap
{
	/**
	 * Package-visible, unlike the other fields, so code in this package can read it without
	 * calling sname().
	 */
	String sname;
	/**
	 * Index of the server's ControllerInfo in jscList; -1 until it is first connected.
	 */
	int indx = -1;
	private String hostname;
	private int sport;
	private String stype;
	/**
	 * Severity filter mask, one hex digit per severity; 0x111111 shows every event type.
	 */
	private int eventTypes = 0x111111;
	private long dateTime;
	private String title;
	private String version;
	private String cluster;
	private boolean adminserver;
	private String domain;
	private boolean active;
	private boolean local;
	private Socket ss;
	private String uname;
	private boolean running;
	/**
	 * 0 shows all messages, 1 only those of process filterName, 2 only those of process filterPid.
	 */
	private int filterCriteria;
	private String filterName;
	private Integer filterPid;

	public void sname( String s )
	{
		sname = s;
	}

	public String sname()
	{
		return sname;
	}

	/**
	 * The server's name followed by its domain. Servers of the same name in two domains differ
	 * here.
	 */
	public String uniquename()
	{
		// sname "Srv1/Org" in domain "Sales" gives "Srv1/Org@Sales".
		return domain == null ? sname : sname + "@" + domain;
	}

	public void hostname( String s )
	{
		hostname = s;
	}

	public String hostname()
	{
		return hostname;
	}

	public void sport( int i )
	{
		sport = i;
	}

	public int sport()
	{
		return sport;
	}

	/**
	 * The operating system the server runs on, as its controller reports it.
	 */
	public void stype( String s )
	{
		stype = s;
	}

	public String stype()
	{
		return stype;
	}

	public void eventTypes( int i )
	{
		eventTypes = i;
	}

	public int eventTypes()
	{
		return eventTypes;
	}

	public void setDateTime( long l )
	{
		dateTime = l;
	}

	public long getDateTime()
	{
		return dateTime;
	}

	public void title( String s )
	{
		title = s;
	}

	public String title()
	{
		return title;
	}

	public void version( String s )
	{
		version = s;
	}

	public String version()
	{
		return version;
	}

	public void cluster( String s )
	{
		cluster = s;
	}

	public String cluster()
	{
		return cluster;
	}

	public void adminserver( boolean b )
	{
		adminserver = b;
	}

	public boolean adminserver()
	{
		return adminserver;
	}

	public void domain( String s )
	{
		domain = s;
	}

	public String domain()
	{
		return domain;
	}

	/**
	 * True while the console is connected to the server's controller.
	 */
	public void active( boolean b )
	{
		active = b;
	}

	public boolean active()
	{
		return active;
	}

	/**
	 * Callers must set this before using indx() as an index, since it starts at -1.
	 */
	public void indx( int i )
	{
		indx = i;
	}

	public int indx()
	{
		return indx;
	}

	/**
	 * True for the one server whose controller runs on this host at the local port.
	 */
	public void local( boolean b )
	{
		local = b;
	}

	public boolean local()
	{
		return local;
	}

	/**
	 * Stored as given; this class never closes it.
	 */
	public void ss( Socket s )
	{
		ss = s;
	}

	public Socket ss()
	{
		return ss;
	}

	/**
	 * The user name the console logged in with.
	 */
	public void uname( String s )
	{
		uname = s;
	}

	public String uname()
	{
		return uname;
	}

	/**
	 * True while the controller reports the server program running.
	 */
	public void serverRunning( boolean b )
	{
		running = b;
	}

	/**
	 * Reads the flag that serverRunning sets; the getter and setter have different names.
	 */
	public boolean isDominoRunning()
	{
		return running;
	}

	/**
	 * Starts at 0, so a new ServerMap shows every message.
	 */
	public void filterCriteria( int i )
	{
		filterCriteria = i;
	}

	public int filterCriteria()
	{
		return filterCriteria;
	}

	public void filterName( String s )
	{
		filterName = s;
	}

	public String filterName()
	{
		return filterName;
	}

	public void filterPid( Integer i )
	{
		filterPid = i;
	}

	public Integer filterPid()
	{
		return filterPid;
	}

	/**
	 * Tree nodes show the server by this text, and showSelectedServer looks it up by it.
	 */
	public String toString()
	{
		// Returns sname without the domain, so two servers of the same name in different domains
		// look alike in a tree.
		return sname;
	}
}
