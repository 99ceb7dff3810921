/*
 * Runs one controller command line on its own thread and turns it into actions and replies. run
 * splits the command into whitespace tokens, matches the first keyword case-insensitively, and
 * hands off to helpers that start or kill the server through DominoStarter, reload admin data,
 * read a file, or drop client connections. Replies are never written to a socket here: each one
 * becomes a MsgInfo with a destination client id and a keyword type, appended to the controller's
 * shared message list. The client array and message list both come from DominoController, so every
 * parser thread works on the same state.
 */
package lotus.domino.console;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A single-use thread: construct it, optionally call setCmdFromUser, then start it; run handles
 * the one command and returns.
 */
class ControllerCmdParser extends Thread
{

	private String cmd;
	private ClientInfo ci;

	private DominoController dc;
	private ThreadGroup ptg;
	/**
	 * Client id that replies go to. It stays -1 when no ClientInfo was given, and then the
	 * one-argument sendThisMessage drops every reply. sendLocalServerInfo may switch it to
	 * DEF_ALL_CLIENTS.
	 */
	private int rdestination = -1;
	private DominoMsgList MsgList;
	/**
	 * Read by position: deleteThreadGroup looks a client up with elementAt(clientId), so an
	 * entry's index has to equal its client id.
	 */
	private Vector ClientArray;

	/**
	 * Only updateAdmins reads this, to decide whether to confirm the refresh with
	 * msgRefreshAdmins.
	 */
	private boolean cmdFromUser = false;

	public ControllerCmdParser(DominoController dc, String cmd, ClientInfo ci, ThreadGroup ptg)
	{
		super();

		this.cmd = cmd;
		this.ci = ci;

		if ( ci != null)
		{
			this.rdestination = ci.getCId();
		}
		this.ptg = ptg;
		this.dc = dc;

		this.MsgList = dc.getMsgList();
		this.ClientArray = dc.getClientArray();
	}

	public void setCmdFromUser( boolean b)
	{
		cmdFromUser = b;
	}

	/**
	 * Builds one line per active client from msgUserPattern, with {0} the user name, {1} the
	 * client's host name and {2} this controller's host name. Inactive entries are skipped, and
	 * the buffer starts with a newline, so an empty list is still sent as "\n" with type 1.
	 */
	public void sendClientList()
	{
		StringBuffer buf;
		ClientInfo ci;
		String ConnectedUserPattern;
		Object msg[];
		ConnectedUserPattern = DominoController.getRes().getString("msgUserPattern");
		msg = new Object[3];
		buf = new StringBuffer("\n");
		for (int i = 0; i < ClientArray.size(); i++)
		{
			ci = (ClientInfo) ClientArray.elementAt(i);
			if (ci.isActive())
			{
				msg[0] = ci.getUName();
				msg[1] = ConsoleConstants.getHostname(ci.getCHost());
				msg[2] = dc.getHostName();
				buf = buf.append( MessageFormat.format(ConnectedUserPattern, msg) + "\n");
			}
		}
		this.sendThisMessage( new String(buf), 1);
	}

	/**
	 * The caller picks the keyword type: "show processes" passes 1 and "update processes" passes
	 * 8.
	 */
	public void sendProcessList( int KEYWORD_TYPE)
	{
		// list the running PIDs and execution names
		StringBuffer buf = new StringBuffer();
		Vector pids = MetaString.getAllPids();
		Vector runflgs = MetaString.getExecNames();
		for ( int i=0; i<pids.size(); i++ )
		{
			// The pid and name vectors are paired by index, so the name vector must hold at least
			// as many entries as the pid vector.
			buf = buf.append( pids.elementAt(i) + "  " + runflgs.elementAt(i) + "\n");
		}

		this.sendThisMessage( new String(buf), KEYWORD_TYPE);
	}

	//Method 'sendMessages()' not yet implemented
	public void sendMessages( long firstmsg, long msgcount)
	{
	}

	public void sendLocalServerInfo()
	{
		// If the controller has flagged changed server info, the info goes to all clients and the
		// flag is cleared, so the next call reaches only the requester. Otherwise, with no
		// requester (-1), nothing is sent. The change to rdestination lasts, so any later reply
		// from this parser also goes to all clients.
		if ( dc.localSrvrInfoChanged())
		{
			this.rdestination = ConsoleConstants.DEF_ALL_CLIENTS;
			dc.localSrvrInfoChanged(false);
		}
		else if ( this.rdestination == -1 )
		{
			return;
		}
		this.sendThisMessage( dc.getAdminDataParser().getLocalServerInfo(), 3);
	}

	public void sendServersList()
	{
		// Servers are read first and groups are appended after them, so the console receives
		// servers followed by groups. Records are joined with a newline only between them, e.g.
		// three records give "a\nb\nc", and an empty list is sent as an empty string.
		Vector funcDataVect = new Vector( 20, 10);
		dc.getAdminDataParser().readServers( funcDataVect );
		dc.getAdminDataParser().readGroups( funcDataVect );

		// One message, a record a line, so that the console knows when the list is in, also when
		// it is empty.
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < funcDataVect.size(); i++)
		{
			list.append( i == 0 ? "" : "\n").append( (String)funcDataVect.elementAt(i) );
		}
		this.sendThisMessage( list.toString(), 3);
	}

	public void sendGroupsList()
	{
		Vector funcDataVect = new Vector( 20, 10);
		dc.getAdminDataParser().readGroups( funcDataVect );

		// Unlike the servers list, each group goes out as its own type-4 message, so an empty
		// group list sends nothing at all.
		for (int i = 0; i < funcDataVect.size(); i++)
		{
			this.sendThisMessage( (String)funcDataVect.elementAt(i), 4 );
		}
	}

	public void sendAdminList()
	{
		StringBuffer buf;
		buf = new StringBuffer();

		Vector Admins = dc.getUserTable();
		Enumeration eAdmins = Admins.elements();

		// Names are compared with US-locale collation rather than String.equals.
		Collator c = Collator.getInstance(Locale.US);

		UserInfo ui;
		while( eAdmins.hasMoreElements() )
		{
			ui = (UserInfo)eAdmins.nextElement();
			// The super user is left out, so each line is "name,true" or "name,false" for the
			// other admins only.
			if ( c.equals( ui.userName(), dc.getSuperUser()) )
				continue;
			// Add to Buffer: Username,IsRestricted\n
			buf.append( ui.userName() + "," + ui.restrict() + "\n" );
		}
		this.sendThisMessage( new String(buf), 9);
	}

	/**
	 * Reloads the admin list. When the read yields any entries, the restricted flag is carried
	 * from the current table onto matching new entries by name, and the table is rebuilt. An empty
	 * read leaves the table as it is. Either way it then sends the local server info, and confirms
	 * to the user when cmdFromUser is set.
	 */
	public void updateAdmins()
	{
		// admins as read by the admin data parser
		Vector newAdmins = new Vector( 20, 10 );
		dc.getAdminDataParser().readAdmins( newAdmins );

		if ( newAdmins.size() > 0 )
		{
			Vector uTable = dc.getUserTable();
			Collator c = Collator.getInstance(Locale.US);

			Enumeration usersTable = uTable.elements();
			UserInfo prevUser;
			UserInfo currUser;
			while ( usersTable.hasMoreElements() )
			{
				prevUser = ( UserInfo )usersTable.nextElement();
				// Only restricted users have state worth carrying over; new entries for
				// unrestricted users keep whatever readAdmins gave them.
				if ( ! prevUser.restrict() )
					continue;
				// Check this User Against New List
				for ( int i=0; i < newAdmins.size(); i++)
				{
					currUser = (UserInfo) newAdmins.elementAt(i);

					/*  Notes:
						1. Enumeration 'usersTable' contains any/every existing user
						2. We are checking if the user is restricted, if so,
							set the same status in the 'currUser' element
							of the newly read admin list
					*/
					if ( c.equals( currUser.userName(), prevUser.userName()) )
					{
						currUser.restrict( prevUser.restrict() );
						// Only the first new entry with a collation-equal name receives the flag.
						break;		// found user
					}
				}
			}

			// replace the table with the new list, keeping its first entry
			synchronized (uTable)
			{
				// elementAt(0) requires the table to hold at least one entry; that entry is put
				// back in front of the new admins.
				Object sname = uTable.elementAt(0);
				uTable.clear();
				uTable.addElement(sname);
				Enumeration e = newAdmins.elements();
				while (e.hasMoreElements())
				{
					uTable.addElement( e.nextElement() );
				}
				uTable.trimToSize();
			}
		}
		newAdmins = null;
		//Send Local Server
		this.sendLocalServerInfo();

		if ( cmdFromUser == true )
		{
			this.sendThisMessage( DominoController.getRes().getString("msgRefreshAdmins"), 6);
		}
	}

	public void sendThisMessage( String data, int KEYWORD_TYPE)
	{
		// Replies go nowhere when this parser has no requester.
		if (rdestination == -1)
			return;
		sendThisMessage( rdestination, data, KEYWORD_TYPE);
	}

	public void sendThisMessage( int destination, String data, int KEYWORD_TYPE)
	{
		if (destination == -1)
			return;
		String returnData = null;
		// API connections get their data framed by marker lines, e.g. "x" becomes
		// "BeginData\nx\nEndData\n". The framing depends on this parser's own client, even when
		// destination is another client.
		if (ci != null && ci.getApiConnection() == true)
		{
			returnData = "BeginData\n" + data + "\nEndData\n";
		}
		else
					returnData = data;
		MsgInfo mi = new MsgInfo( destination, returnData, KEYWORD_TYPE);
		// Adding to the shared list is the only delivery step taken here.
		MsgList.addElement(mi);
		return;
	}

	/**
	 * Sends a file's text to the requester and then deletes the file. It opens the file with
	 * RandomAccessFile and reads it as UTF-8 lines through a reader on the same descriptor, ending
	 * every line with "\n". If the open fails, it returns with no reply and leaves the file in
	 * place.
	 */
	private void sendFileData(File f)
	{
		// only a file in the controller's folder is sent, and deleted
		if ( !f.getAbsoluteFile().toPath().normalize().startsWith( new File( "" ).getAbsoluteFile().toPath() ) )
			return;
		// we're busy spinning here until the file exists.
		boolean fileBusy = true;
		// Polls every 50 ms with no time limit until the file exists, and sleeps once more after
		// it appears.
		while( fileBusy )
		{
			if ( f.exists() )
				fileBusy = false;
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException exp)
			{
			}
		}
		FileInputStream fi = null;
		RandomAccessFile raf = null;
		try
		{
			raf = new RandomAccessFile( f, "r" );
		}
		catch (IOException exp)
		{
			return;
		}

		boolean apiClient = ( ci != null && ci.getApiConnection() == true );
		// Non-API clients get the BeginData/EndData markers added here, while sendThisMessage adds
		// them for API clients, so each kind of client receives exactly one frame.
		StringBuffer buf = new StringBuffer( apiClient ? "" : "BeginData\n" );
		try
		{
			fi = new FileInputStream( raf.getFD() );

			String thisLine = null;
			BufferedReader br = null;
			br = new BufferedReader( new InputStreamReader( fi, "UTF8") );
			try
			{
				while ( ( thisLine = br.readLine() ) != null )
				{
					buf = buf.append( thisLine + "\n");
				}
			}
			catch (IOException exp)
			{
			}
			// Read errors are ignored, so whatever lines were read before the error are still
			// sent.
			br.close();
			raf.close();
		}
		catch (IOException exp)
		{
		}
		if ( !apiClient )
			buf.append("EndData\n");
		this.sendThisMessage( new String(buf), 1 );
		// The file is deleted only after its content has been queued.
		f.delete();
	}

	/**
	 * Does nothing while the server is running. Otherwise it picks the starter class by
	 * osTypeOS400 and starts it as its own thread, so this method returns without waiting for
	 * startup.
	 */
	public void restartDomino()
	{
		if ( DominoStarter.isDominoRunning() == true )
			return;

		if( DominoController.osTypeOS400 == false )
		{
			DominoStarter ds = new DominoStarter(dc);
			ds.start();
		}
		else
		{
			OS400DominoStarter ds = new OS400DominoStarter(dc);
			ds.start();
		}

		if ( DominoStarter.isDominoRunning() == true )
		{
		}
	}

	/**
	 * Asks each ClientReader, ClientWriter or ShellCmdParser thread directly in the group, other
	 * than the calling thread, to stop; other thread types are left running. For a real client id
	 * it then marks the client inactive and closes its socket while holding the client array lock.
	 * A SecurityException returns before the client record is touched.
	 */
	public void deleteThreadGroup( ThreadGroup tg, int clientId)
	{
		try
		{
			tg.checkAccess();
			if (!tg.isDestroyed())
			{
				Thread t[] = null;
				t = new Thread[tg.activeCount()];
				// enumerate with recurse=false skips subgroups, and its return value, not the
				// array length, gives the number of threads actually filled in.
				int numActive = tg.enumerate(t, false);
				for (int i = 0; i < numActive; i++)
				{
					if (t[i] != this)
					{
						t[i].checkAccess();
						if (t[i] instanceof lotus.domino.console.ClientReader)
						{
							((ClientReader)t[i]).setstop();
						}
						else if (t[i] instanceof lotus.domino.console.ClientWriter)
						{
							((ClientWriter)t[i]).setstop();
						}
						else if (t[i] instanceof lotus.domino.console.ShellCmdParser)
						{
							((ShellCmdParser)t[i]).setstop();
						}
					}// end notMe
				}// end for
			}// endif not destroyed
		}// end try
		catch (SecurityException e)
		{
			return;
		}

		// DEF_ALL_CLIENTS and -1 are not indexes into the client array, so no record is touched
		// for them.
		if ( clientId != ConsoleConstants.DEF_ALL_CLIENTS && clientId != -1 )
		{
			synchronized (ClientArray)
			{
				ClientInfo ci = (ClientInfo)this.ClientArray.elementAt(clientId);
				if (ci.isActive() == true)
				{
					ci.setActive(false);
				}
				// The socket is closed even if the client was already inactive, and close errors
				// are ignored.
				Socket s = ci.getSocket();
				if (s != null)
				{
					try
					{
						s.close();
					}
					catch (IOException e)
					{
					}
				}// end if not null
			}
		}
	}

	public void run()
	{
		// The whole command line is the {0} argument for the msgCmdInitiated and
		// msgBadControllerCommand patterns.
		Object msg[] = { cmd };

		StringTokenizer cmdString = new StringTokenizer(cmd);
		String currToken = null;
		// Every recognized form clears this, and anything still true at the end gets the
		// bad-command reply.
		boolean badCommand = true;
		try
		{
			if ( cmdString.hasMoreTokens() == false )
				return;

			currToken = cmdString.nextToken();
			//Quit / Exit
			if ( currToken.equalsIgnoreCase("quit") || currToken.equalsIgnoreCase("exit") )
			{
				badCommand = false;
				// Quit ignores any trailing tokens. An API client gets its confirmation before
				// shutdown begins, since System.exit below ends the process without further
				// replies.
				if ( ci != null && ci.getApiConnection() == true)
				{
					this.sendThisMessage( ci.getCId(), MessageFormat.format(DominoController.getRes().getString("msgCmdInitiated"), msg), 1);
				}
				// Fault recovery is stopped and the quitting flag set before "quit" is queued for
				// the server. The loop below then polls once a second until the server is down.
				if( DominoStarter.isDominoRunning() == true)
				{
					DominoStarter.stopFaultRecovery();
					DominoStarter.setDominoIsQuiting(true);
					dc.getDominoCmdList().addElement( "quit");
				}
				try
				{
					while( DominoStarter.isDominoRunning() == true )
					{
						Thread.sleep( 1000 );
					}
				}
				catch ( InterruptedException e )
				{
					e.printStackTrace();
				}
				this.deleteThreadGroup( this.ptg, this.rdestination);
				dc.cleanup();

				System.exit(0);
			}//////////////////////
			//Start
			else if ( currToken.equalsIgnoreCase("start") )
			{
				// "start" alone, or "start" followed by anything other than "domino", falls
				// through to the bad-command reply.
				if( cmdString.hasMoreTokens() == true )
				{
					currToken = cmdString.nextToken();
					if ( currToken.equalsIgnoreCase("domino") == true )
					{
						badCommand = false;
						this.restartDomino();
						if ( ci != null && ci.getApiConnection() == true)
						{
							this.sendThisMessage( ci.getCId(), MessageFormat.format( DominoController.getRes().getString("msgCmdInitiated"), msg), 1 );
						}
					}
				}
			}//////////////////////
			//Restart
			else if ( currToken.equalsIgnoreCase("restart") )
			{
				if( cmdString.hasMoreTokens() == true )
				{
					currToken = cmdString.nextToken();
					if ( currToken.equalsIgnoreCase("domino") == true )
					{
						badCommand = false;
						// The kill comes first; restartDomino then starts the server only if
						// isDominoRunning already reports false.
						DominoStarter.killServer();
						this.restartDomino();
						if ( ci != null && ci.getApiConnection() == true)
						{
							this.sendThisMessage( ci.getCId(), MessageFormat.format( DominoController.getRes().getString("msgCmdInitiated"), msg), 1 );
						}
					}
				}
			}//////////////////////
			//Kill
			else if ( currToken.equalsIgnoreCase("kill") )
			{
				if( cmdString.hasMoreTokens() == true )
				{
					currToken = cmdString.nextToken();
					if ( currToken.equalsIgnoreCase("domino") == true )
					{
						badCommand = false;
						DominoStarter.killServer();
						if ( ci != null && ci.getApiConnection() == true)
						{
							this.sendThisMessage( ci.getCId(), MessageFormat.format( DominoController.getRes().getString("msgCmdInitiated"), msg), 1 );
						}
					}
				}
			}//////////////////////
			//Disconnect
			else if ( currToken.equalsIgnoreCase("disconnect") )
			{
				this.deleteThreadGroup( this.ptg, this.rdestination);
				badCommand = false;
			}//////////////////////
			//Broadcast
			else if ( currToken.equalsIgnoreCase("broadcast") )
			{
				// The text is everything after the keyword and one separator character, e.g.
				// "broadcast hello all" gives "hello all". It goes to all clients as type 6 with a
				// "[milliseconds]" header line, added straight to the list and so never framed.
				String message = cmd.substring(currToken.length()+1);

				Object fmsg[] = { ci.getUName(), ConsoleConstants.getHostname(ci.getCHost()), message };
				StringBuffer broadcast = new StringBuffer();
				broadcast = broadcast.append( "[" + (new Date()).getTime() + "]\n");
				broadcast = broadcast.append(
					MessageFormat.format( DominoController.getRes().getString("msgBroadcastPattern"), fmsg));
				MsgInfo mi = new MsgInfo( ConsoleConstants.DEF_ALL_CLIENTS, new String(broadcast), 6 );
				MsgList.addElement( mi );
				broadcast = null;
				badCommand = false;
			}//////////////////////
			//Disable / Enable
			else if ( currToken.equalsIgnoreCase("disable") || currToken.equalsIgnoreCase("enable") )
			{
				boolean toRestrict = true;
				if ( currToken.equalsIgnoreCase("disable") )
					toRestrict = true;
				else
					toRestrict = false;

				String user = null;
				ThreadGroup adminTG = this.ptg;
				ClientInfo ci = null;
				while( cmdString.hasMoreTokens() )
				{
					// nextToken(",") switches the delimiter to commas for this and every later
					// token. "disable alice, bob" therefore yields " alice" and " bob", trimmed to
					// "alice" and "bob", and names may contain spaces.
					user = cmdString.nextToken(",").trim();
					if ( user != null )
					{
						// First get the user from hashtable
						UserInfo u = UserManager.findUser( user );
						if ( u != null )
						{
							if ( toRestrict == true )
							{
								u.restrict( true );
								// Search Admin Client list for client
								// And discontinue listening to their queue
								for (int i = 0; i < ClientArray.size(); i++)
								{
									ci = (ClientInfo) ClientArray.elementAt(i);
									if ( ci.isActive() == true )
									{
										// Identity comparison works because both lookups go
										// through findUser. The break means only the first active
										// connection found for the user is torn down.
										if ( u == UserManager.findUser( ci.getUName() ) )
										{
											// Delete this thread group
											this.deleteThreadGroup( ci.getThreadGroup(), ci.getCId());
											break;
										}
									}
								}
							}
							else
							{
								// Enabling only clears the flag; the user has to reconnect.
								u.restrict( false );
								// Just Reenable admin so he can reconnect
								// There is no establised connection or thread
							}
						}
						else
						{
							Object userMsg[] = {user};
							this.sendThisMessage( MessageFormat.format( DominoController.getRes().getString("msgUnknownAdmin"), userMsg), 6 );
						}
					}
				}
				// The command counts as recognized even when no names follow it.
				badCommand = false;
			}
			/////////////////////
			//Refresh
			else if ( currToken.equalsIgnoreCase("refresh") )
			{
				if ( cmdString.hasMoreTokens() )
				{
					currToken = cmdString.nextToken();
					if ( currToken.equalsIgnoreCase("servers") )
					{
						badCommand = false;
						this.sendServersList();
					}
					else if ( currToken.equalsIgnoreCase("groups") )
					{
						badCommand = false;
						this.sendGroupsList();
					}
					else if ( currToken.equalsIgnoreCase("admins") )
					{
						badCommand = false;
						this.updateAdmins();
					}
					else if ( currToken.equalsIgnoreCase("self") )
					{
						badCommand = false;
						this.sendLocalServerInfo();
					}
				}
			}
			//Filedata
			else if ( currToken.equalsIgnoreCase("filedata") )
			{
				if ( cmdString.hasMoreTokens() )
				{
					currToken = cmdString.nextToken();
					if ( currToken != null )
					{
						badCommand = false;
						// Only the first whitespace token after the keyword becomes the path.
						this.sendFileData( new File( currToken ) );
					}
				}
			}
			//Show
			else if ( currToken.equalsIgnoreCase("show") )
			{
				if ( cmdString.hasMoreTokens() )
				{
					currToken = cmdString.nextToken();
					if ( currToken.equalsIgnoreCase("users") )
					{
						badCommand = false;
						this.sendClientList();
					}
					else if ( currToken.equalsIgnoreCase("processes") )
					{
						badCommand = false;
						this.sendProcessList( 1 );
					}
				}
			}
			//Update
			else if ( currToken.equalsIgnoreCase("update") )
			{
				if ( cmdString.hasMoreTokens() )
				{
					currToken = cmdString.nextToken();
					if ( currToken.equalsIgnoreCase("admins") )
					{
						badCommand = false;
						this.sendAdminList();
					}
					else if ( currToken.equalsIgnoreCase("processes") )
					{
						badCommand = false;
						this.sendProcessList( 8 );
					}
				}
			}
			//Set
			else if ( currToken.equalsIgnoreCase("set") )
			{
				if ( cmdString.hasMoreTokens() )
				{
					currToken = cmdString.nextToken();
					// Expects one token of the form name=value, split at the first '=', e.g.
					// "ControllerLogType=x". An unmatched name still counts as recognized and
					// changes nothing.
					int index = currToken.indexOf("=");
					String name = currToken.substring( 0, index);
					String value = currToken.substring( index+1 );
					if ( name != null && value != null )
					{
						badCommand = false;
						//Log Type
						if ( name.equalsIgnoreCase("ControllerLogType") )
						{
							dc.getDominoLogger().logFileType(value);
						}
						//Log File Name
						else if ( name.equalsIgnoreCase("ControllerLogFileName") )
						{
							dc.getDominoLogger().setLogFileName(value);
						}
						//Log Expiration
						else if ( name.equalsIgnoreCase("ControllerLogExpiration") )
						{
							dc.getDominoLogger().logExpiration(value);
						}
					}
				}
			}
			//Get
			else if ( currToken.equalsIgnoreCase("get") )
			{
				// Accepted forms are "get from N to M" (count M), "get from N count K" (count N+K,
				// so "get from 10 count 5" gives 10 and 15), and "get last N" (first N, count -1).
				// Any form that leaves the count at 0 is answered as a bad command.
				long firstmsg = 0;
				long msgcount = 0;
				/////
				if ( cmdString.hasMoreTokens() )
				{
					currToken = cmdString.nextToken();
				}
				/////
				if ( currToken.equalsIgnoreCase("from") )
				{
					if ( cmdString.hasMoreTokens() )
					{
						currToken = cmdString.nextToken();
						firstmsg = Integer.parseInt( currToken);
					}
					/////
					if ( cmdString.hasMoreTokens() )
					{
						currToken = cmdString.nextToken();
					}
					/////
					if ( currToken.equalsIgnoreCase("to") )
					{
						if ( cmdString.hasMoreTokens() )
						{
							currToken = cmdString.nextToken();
							msgcount = Integer.parseInt( currToken);
						}
					}
					else if ( currToken.equalsIgnoreCase("count") )
					{
						if ( cmdString.hasMoreTokens() )
						{
							currToken = cmdString.nextToken();
							msgcount = firstmsg + Integer.parseInt( currToken);
						}
					}
				}
				else if ( currToken.equalsIgnoreCase("last") )
				{
					if ( cmdString.hasMoreTokens() )
					{
						currToken = cmdString.nextToken();
						firstmsg = Integer.parseInt( currToken);
						msgcount = -1;
					}
				}

				if ( msgcount != 0 )
				{
					badCommand = false;
					this.sendMessages( firstmsg, msgcount);
				}
			}


			///////////////////////
			//Unrecognized Commands
			if ( badCommand == true )
			{
				this.sendThisMessage( MessageFormat.format( DominoController.getRes().getString("msgBadControllerCommand"), msg), 1 );
			}

		} // end try
		catch ( NoSuchElementException e )
		{
			e.printStackTrace();
		}
	}

}
