/*
 * Describes one console user (names, IDs, password and access codes) and decides which commands
 * that user may run. Access codes are the comma-separated tokens given to userAccess, compared as
 * exact strings with the constants. The three command lists are static, shared by every instance,
 * and filled by the static loaders. The check methods look only at a command's first word, up to
 * the first space.
 */
package lotus.domino.console;

import java.util.StringTokenizer;
import java.util.Vector;

class UserInfo 
{
	private	String[]  	  userNames;
	private	String[]  	  userIDs;
	private	String        userPWD;
	private	Vector	 			userAccess;
	private boolean				restrict;
	/**
	 * Each loader call adds its tokens to these lists; entries accumulate across calls and
	 * duplicates are kept.
	 */
	private static Vector viewOnlyCommands = new Vector();
  private static Vector resCommands = new Vector();
  private static Vector resControllerCommands = new Vector();
  
  public static final String FULL_ADMIN_ACCESS    = "4";
  public static final String VO_REMOTE_ACCESS     = "24";
  public static final String FULL_REMOTE_ACCESS   = "7";
  public static final String FULL_SYSTEM_ACCESS   = "25";
  public static final String RES_SYSTEM_ACCESS    = "26";

	public UserInfo()
	{ this(null, null, null);
	}
	
	public UserInfo(String userID, String pwd)
	{ this(userID, pwd, userID);
	}
	
	public UserInfo(String userID, String password, String name)
	{ userNames = new String[1];
	  userIDs = new String[1];
		userIDs[0] = userID;
		userNames[0] = name;
		userPWD = password;
		userAccess = new Vector();
		restrict = false;	
	}
	
	/**
	  *	Test if the password matches
	  *
   	  *	@param		String		a String to be compared to this password
	  *	@return		true if the String matches; otherwise false is returned.
	  */
	public boolean checkPassword( String pwd)
	{
		// Exact, case-sensitive comparison.
		if (userPWD.equals(pwd))
			return true;
		return false;
	}

	/**
	  *	Test if the the command should be honored based on remote access
	  *
   	  *	@param		String		the comand that wants to be issued
	  *	@return				false means the command should not be accepted
	  */
	public boolean checkDominoAccess( String command)
	{
		// Full admin or full remote access allows any command. View-only access allows only listed
		// commands, and any other set of codes gets false.
		if (userAccess.contains(FULL_ADMIN_ACCESS) || userAccess.contains(FULL_REMOTE_ACCESS))
			return true;
		else if (userAccess.contains(VO_REMOTE_ACCESS))
			{
			//only accept command on approved list, valid for view only user
			for (int i = 0; i < viewOnlyCommands.size(); i++)
				{
				String validCommand = (String)viewOnlyCommands.elementAt(i);
				int spaceIndex = command.indexOf(" ");
				if (spaceIndex == -1)
					spaceIndex = command.length();
				String actualCommand = command.substring(0, spaceIndex);
				// Case-insensitive prefix test: the first word matches when it equals the start of
				// a listed entry. With "show" listed, "sh users" and "SHOW tasks" are both
				// accepted.
				if (validCommand.regionMatches(true, 0, actualCommand, 0, actualCommand.length()))
					{
					return true;
					}
				}
			return false;
			}
		return false;
	}

	/**
	  *	Test if the the command should be honored based on Server host remote console access
	  *
   	  *	@param		String		the comand that wants to be issued
	  *	@return				false means the command should not be accepted
	  */
	public boolean checkShellAccess( String command)
	{
		// Full admin or full system access allows anything. Restricted system access allows only
		// listed commands, and no other code grants shell access.
		if (userAccess.contains(FULL_ADMIN_ACCESS) || userAccess.contains(FULL_SYSTEM_ACCESS))
			return true;
		else if (userAccess.contains(RES_SYSTEM_ACCESS))
		{
			//only accept command on approved list, valid for restricted system user
			for (int i = 0; i < resCommands.size(); i++)
				{
				String validCommand = (String)resCommands.elementAt(i);
				int spaceIndex = command.indexOf(" ");
				if (spaceIndex == -1)
					spaceIndex = command.length();
				String actualCommand = command.substring(0, spaceIndex);
				// Unlike the other checks, this one needs the whole first word to equal a listed
				// entry, ignoring case, so "sh" does not match "show".
				if (validCommand.equalsIgnoreCase(actualCommand))
					{
					return true;
					}
				}
			return false;
			}
		return false;
	}


	/**
	  *	Test if a controller command should be honored based on user type accessing the command
   	  *	This has no effect on Domino server comands
	  *
   	  *	@param		String		the comand that wants to be issued
	  *	@return				false means the command should not be accepted
	  */
	public boolean checkControllerAccess( String command)
	{
		// Works the other way round from the other checks. A user without full admin or full
		// remote access, even one with no codes at all, is allowed unless the first word is a
		// prefix of a denied entry.
		if (userAccess.contains(FULL_ADMIN_ACCESS) || userAccess.contains(FULL_REMOTE_ACCESS))
			return true;
		else
			{
			//deny the command if it is on the restricted controller command list
			for (int i = 0; i < resControllerCommands.size(); i++)
				{
				String deniedCommand = (String)resControllerCommands.elementAt(i);
				int spaceIndex = command.indexOf(" ");
				if (spaceIndex == -1)
					spaceIndex = command.length();
				String actualCommand = command.substring(0, spaceIndex);
				if (deniedCommand.regionMatches(true, 0, actualCommand, 0, actualCommand.length()))
					{
					return false;
					}
				}
			}
		return true;
	}


	/**
	  *	Retrieve user access
	  *
	  *	@return				user access
	  */
	public Vector userAccess()
	{
		// Returns the Vector itself, so additions by callers change this user's access.
		return userAccess;
	}

	/**
	  *	Retrieve user name
	  *
	  *	@return				the user name
	  */
	public String userName()
	{
		// Returns only the first name; userNames(Vector) may have stored more.
		return userNames[0];
	}

	/**
	  *	Retrieve user IDs
	  *
	  *	@return				user IDs array
	  */
	public String[] userIDs()
	{
		return userIDs;
	}

  public String[] userNames()
  { return userNames;
  }
	

	/**
	  *	Retrieve user password
	  *
	  *	@return				the user password
	  */
	public String userPWD()
	{
		return userPWD;
	}
	
	/**
	  *	restrict user to server access
	  *
	  *	@return				restrict user to server access
	  */
	public boolean restrict()
	{
		return restrict;
	}

	/**
	  *	Save user access
	  *
	  *	@param				user access
	  */
	public void userAccess(String str)
	{
		// "4,24" adds "4" and "24". Calls add to earlier codes rather than replacing them, and
		// StringTokenizer skips empty tokens such as the one in "4,,24".
		StringTokenizer st = new StringTokenizer(str, ",");
    	while (st.hasMoreTokens()) 
    		{
        	String token = st.nextToken();
        	userAccess.addElement(token);
    		}
	}

	
	/**
	  *	Save user name
	  *
	  *	@param		String		the user name
	  */
	public void userName(String userName)
	{
		userNames[0] = userName;
	}

	/**
	  *	Save user IDs vector
	  *
	  *	@param		Vector		the user IDs vector
	  */
	public void userIDs(Vector v)
	{
		// Replaces the array rather than appending to it; every element must be a String, or
		// copyInto throws ArrayStoreException.
		userIDs = new String[v.size()];
		v.copyInto(userIDs);
	}

  public void userNames(Vector v)
  {
    userNames = new String[v.size()];
    v.copyInto(userNames); 
  } 
	/**
	  *	Save user password
	  *
	  *	@param		String		the user password
	  */
	public void userPWD(String psw)
	{
		userPWD = psw;
	}

	/**
	  *	restrict user to server access
	  *
	  *	@param		boolean
	  */
	public void restrict(boolean bool)
	{
		restrict = bool;
	}

	public static void viewOnlyCommands(String str)
	{
		// Spaces are not trimmed, so "show, tell" stores " tell" with its leading space, and that
		// entry no longer lines up with a first word.
		StringTokenizer st = new StringTokenizer(str, ",");
    	while (st.hasMoreTokens()) 
    		{
        	String token = st.nextToken();
        	viewOnlyCommands.addElement(token);
    		}
	}
	
	public static void resCommands(String str)
	{
		StringTokenizer st = new StringTokenizer(str, ",");
    	while (st.hasMoreTokens()) 
    		{
        	String token = st.nextToken();
        	resCommands.addElement(token);
    		}
	}

	public static void resControllerCommands(String str)
	{
		StringTokenizer st = new StringTokenizer(str, ",");
    	while (st.hasMoreTokens()) 
    		{
        	String token = st.nextToken();
        	resControllerCommands.addElement(token);
    		}
	}

}
