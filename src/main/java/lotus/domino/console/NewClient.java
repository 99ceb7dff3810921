/*
 * Runs one thread per console socket, reading newline-terminated UTF-8 commands and answering each
 * with one line. run() loops over ReadFromUser, which picks a command from the first token and
 * stores its arguments in fields (user, password, cookie file, applet address) that later commands
 * read. A "#UI" login checks the client limit, then checks either the local super user or a
 * registered user against a password or, for applet connections, a cookie-file entry. When the
 * stream ends after a successful login, the socket is added to the controller's shared client list
 * and reader and writer threads take it over.
 */
package lotus.domino.console;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

class NewClient extends Thread {
	private DominoController dc;
	private Vector userTable;
	private String srvrName;
	private String srvrOSName;
	private String srvrTitle;
	private Socket sokt;
	private BufferedReader is = null;
	private OutputStreamWriter out = null;
	private boolean apiConnection = false;
	private boolean appletConnection = false;
	private Vector ClientArray;
	private String usr = null;
	private String pwd = null;
	/**
	 * Command codes returned by ReadFromUser and dispatched by run().
	 */
	private final int UI_CMD = 	0;
	private final int ST_CMD = 	1;
	private final int EXIT_CMD = 2;
	private final int API_CMD = 3;
	private final int BAD_CMD = 4;
	private final int CNTR_CMD = 5;
	private final int APPLET_CMD = 6;
	private final int CFILE_CMD = 7;
	private final int UADDRESS_CMD = 8;
	private VerifyPassword vrfyPwd = new VerifyPassword();
	/**
	 * Set by "#COOKIEFILE" and "#USERADDRESS"; an applet login can only succeed once both are set.
	 */
	private String cookieFilename = null;
	private String appletUserAddress = null;

	/**
	 * Attribute openers searched inside one "<user ...>" cookie-file entry; the double-quoted form
	 * is tried first, then the single-quoted one.
	 */
	private static String sNameDq = "name=\"";   
	private static String sNameSq = "name='";   
	private static String sCookieDq = "cookie=\"";   
	private static String sCookieSq = "cookie='";   
	private static String sAddressDq = "address=\"";   
	private static String sAddressSq = "address='";   
	private static String sTokenEndDq = "\"";
	private static String sTokenEndSq = "'";
	private static String sUserBeg    =  "<user ";
	public  static String sUserEnd    = ">";
	/**
	 * Takes the server identity and shared lists from the controller; the socket streams are
	 * opened later, in run().
	 */
	public NewClient(DominoController dc, Socket sokt) {
		this.dc = dc;
		this.sokt = sokt;
		this.userTable = dc.getUserTable();
		this.srvrName = dc.getSrvrName();
		this.srvrOSName = dc.getSrvrOSName();
		this.srvrTitle = dc.getSrvrTitle();
		this.ClientArray = this.dc.getClientArray();
	}

	/**
	 * Blocks for one line; end of stream or a read error counts as EXIT. Only the first
	 * whitespace-separated token picks the command.
	 */
	public int ReadFromUser() {
		try {
			String tempStr = null;
			String inputCmd = is.readLine();	//note this is a blocked call
			if (inputCmd==null){
				tempStr = null;
				return EXIT_CMD;
			}
			inputCmd = inputCmd.trim();
			StringTokenizer st = new StringTokenizer(inputCmd);
			if (st.hasMoreTokens())
				tempStr = st.nextToken();
			else
				return BAD_CMD;
			if (tempStr.equals("#EXIT")) {
				return EXIT_CMD;
			} else if (tempStr.equals("#ST")) {
				return ST_CMD;
			} else if (tempStr.equals("#CNTR")) {
				return CNTR_CMD;
			} else if (tempStr.equals("#API")) {
				return API_CMD;
			} else if (tempStr.equals("#APPLET")) {
				return APPLET_CMD;
			} else if (tempStr.equals("#COOKIEFILE")) {
				// if the cookieFileName is null, then disable applet support
				if (st.hasMoreTokens())
					cookieFilename = st.nextToken().trim();
				return CFILE_CMD;
			} else if (tempStr.equals("#USERADDRESS")) {
				// if the appletUserAddress is null, then disable applet support
				if (st.hasMoreTokens())
					appletUserAddress = st.nextToken().trim();
				return UADDRESS_CMD;
			} else if (tempStr.equals("#UI")) {
				// After "#UI" the delimiter switches to a comma and stays so: "#UI admin, secret"
				// gives usr "admin" and pwd "secret". usr and pwd are fields, so missing tokens
				// leave values from an earlier "#UI" in place.
				if (st.hasMoreTokens())
					usr = st.nextToken(",").trim();
				if (usr == null)
					return BAD_CMD;
				if (st.hasMoreTokens())
					pwd = st.nextToken().trim();
				return UI_CMD;
			} else
				return BAD_CMD;
		} catch (IOException e) {
			System.out.println("NewClient::ReadFromUser: " + e.getMessage());
			e.printStackTrace();
			return EXIT_CMD;
		}
	}

	/**
	 * Appends the newline the client reads lines by and flushes at once; write errors are printed
	 * and not passed on.
	 */
	public void WriteToUser(String sData) {
		try {
			out.write(sData + "\n");
			out.flush();
		} catch (IOException e) {
			System.out.println("NewClient::WriteToUser: " + e.getMessage());
			e.printStackTrace();
		}
	}
	public void run() {
		int function;
		boolean hasAccess=false;
		UserInfo adminUserInfo=null;
		try {
			is = new BufferedReader(new InputStreamReader(sokt.getInputStream(), "UTF8"));
			out = new OutputStreamWriter(sokt.getOutputStream(), "UTF8");
		} catch (IOException e) {
			e.printStackTrace();			
			return;
		}
		while (true) {
			function = ReadFromUser();
			// The handover happens only if the latest "#UI" succeeded; the socket itself is not
			// closed here, since it may now belong to ClientReader and ClientWriter.
			if (function == EXIT_CMD) {
				if (hasAccess) {
					startClientInterface(adminUserInfo);
				}//end if hasAccess
					is = null;
					out = null;
					return;
				
			} else if (function == ST_CMD) {
				// Reply shape is "name:os:title:domain", colon-joined in that order.
				String srvrStats = srvrName + ":" + srvrOSName + ":" + srvrTitle + ":" + dc.getSrvrDomain();
				WriteToUser(srvrStats);
			}
			else if (function == CNTR_CMD) {
				String cntr = ClientReader.PasswdCntr() + ":" + ClientReader.PromptCntr();
				WriteToUser(cntr);
			}
			else if (function == API_CMD) {
				apiConnection = true;
			}
			else if (function == APPLET_CMD) {
				appletConnection = true;
			}
			else if (function == BAD_CMD) {
				// An unknown or empty command gets the same reply as a failed login.
				WriteToUser("WRONG_PASSWORD");
			}
			else if (function == UI_CMD) {
				// Reset first, so a failed later attempt revokes an earlier success.
				hasAccess = false;
				// The limit is checked against the shared list, which grows only when a logged-in
				// client exits this loop.
				if (ClientArray.size() >= dc.getMaxClientsAllowed()) {
					WriteToUser("MAXED_OUT");
					continue;
				}
				if (usr.equals(dc.getSuperUser())) {
					// The super user is accepted only when the remote address equals the
					// controller's host address, and the stored check is made on the password with
					// that address appended.
					if (!dc.getHostAddress().equals(sokt.getInetAddress().getHostAddress())) {
						WriteToUser("NOT_LOCAL_ADMIN");
						continue;
					}
					adminUserInfo = UserManager.findSuperUser();
					if (adminUserInfo != null)
						hasAccess = adminUserInfo.checkPassword(pwd + sokt.getInetAddress().getHostAddress());
				} else {	//user is a Domino - registered user
					adminUserInfo = UserManager.findUser(usr);
					if (adminUserInfo == null) {
						WriteToUser("NOT_REG_ADMIN");
						continue;
					} else if (adminUserInfo.restrict()) {
						WriteToUser("RESTRICTED_ADMIN");
						continue;
					} else {
						if (pwd == null) {
							WriteToUser("WRONG_PASSWORD");
							continue;
						} else if (appletConnection == false) {
							hasAccess = vrfyPwd.verifyUserPassword(pwd, adminUserInfo.userPWD());
						} else {
							hasAccess = verifyAppletUserCookie(usr,pwd);
						}
					}
				}
				//check for access
				if (hasAccess)
					WriteToUser("VALID_USER");
				else
					WriteToUser("WRONG_PASSWORD");
				continue;
			}
		} //end while true
	}

	/**
	 * Returns true only when one "<user>" entry in the cookie file has a name, cookie and address
	 * equal, ignoring case, to the decoded user, the decoded cookie and appletUserAddress. Any
	 * missing file setting, file or read failure gives false.
	 */
	public boolean verifyAppletUserCookie(String userName,String cookie)	{
		boolean rc = false;
		if (cookieFilename == null || cookieFilename.length() == 0) {
			return rc; 
		}
		
		File cookieFile = new File(cookieFilename);
		// only a cookie file in the controller's folder is read
		if ( !(cookieFile.getAbsoluteFile().toPath().normalize().startsWith(new File("").getAbsoluteFile().toPath())) ) {
			return rc;
		}
		if ( !(cookieFile.exists()) ) {
			return rc; 
		} 
		
		long lsize = cookieFile.length();
		if ( lsize == 0 ) {
			return rc;
		}
		
		StringBuffer fileData= null;
   		int	start = 0,end = 0,nlength = 0;
		String desiredName = null;	
		String desiredCookie = null;	
		String desiredAddress = null;	
		InputStreamReader cookieReader = null;
		char [] charBuffer = null;    	
		
		try {
			cookieReader = new InputStreamReader(new FileInputStream(cookieFile), "UTF8");
		} catch (UnsupportedEncodingException usee) {
			return rc;
		} catch (FileNotFoundException fnfe) {
			return rc;
		}

		// The byte length is an upper bound on the UTF-8 character count, so the buffer can hold
		// the whole file; unused slots stay '\0' and end up in cookieContent.
		int csize = (int)lsize;

		charBuffer = new char [csize + 1];

		try {
			cookieReader.read(charBuffer,0,csize);
			cookieReader.close();
		} catch (IOException ioe) {
			return rc;
		}

		String decodedUser = AdminDataParser.parseXmlPreDeclaredEntities(userName);
		String decodedCookie = AdminDataParser.parseXmlPreDeclaredEntities(cookie);

		String cookieContent = new String(charBuffer);
		start=0;end=0;		
		// Each pass handles one span from "<user " to the next ">"; attributes are taken only
		// within it, and the next search begins after that ">".
		while ( (start = cookieContent.indexOf(sUserBeg,start)) > 0 ) {
			end = cookieContent.indexOf(sUserEnd,start);

			if (end == -1) {
				break;
			}
			
			desiredName = getStringToken(cookieContent,sNameDq,sTokenEndDq,start,end);
			if (desiredName == null) {
				desiredName = getStringToken(cookieContent,sNameSq,sTokenEndSq,start,end);
			}
			desiredCookie = getStringToken(cookieContent,sCookieDq,sTokenEndDq,start,end);
			if (desiredCookie == null) {
				desiredCookie = getStringToken(cookieContent,sCookieSq,sTokenEndSq,start,end);
			}
			desiredAddress = getStringToken(cookieContent,sAddressDq,sTokenEndDq,start,end);
			if (desiredAddress == null) {
				desiredAddress = getStringToken(cookieContent,sAddressSq,sTokenEndSq,start,end);
			}

			if ( desiredName == null || desiredCookie == null || desiredAddress == null || appletUserAddress == null) {
				// incomplete entry, skip to the next one
			} else {
				// All three values must match in the same entry; the first full match ends the
				// scan.
				if ( (decodedUser.equalsIgnoreCase(desiredName)) && (decodedCookie.equalsIgnoreCase(desiredCookie)) && (appletUserAddress.equalsIgnoreCase(desiredAddress))) {
					rc = true;
					break;
				}
			}
			start = end + 1;
		}
		try {
			cookieReader.close();
		} catch (IOException ioe) {
		}
		
		return rc;
	}

	/**
	 * Returns the entity-decoded text between startMark and the next endMark, or null. For data
	 * `<user name="bob">`, the text after `name="` up to the next `"` yields "bob". Only the
	 * closing mark is bounded by endPos: a closing mark beyond endPos, or an opening mark not
	 * found, gives null.
	 */
	public String getStringToken(String data, String startMark, String endMark, int startPos, int endPos) {
	     int startIndex = 0,endIndex = 0;
	     String desiredString = null;
	     startIndex = data.indexOf(startMark,startPos);
	     endIndex = data.indexOf(endMark,(startIndex+startMark.length()));
	     if (endIndex > endPos) {
	     	endIndex = 0;
	     }
	     if ((startIndex > 0) && (endIndex > 0)) {
			desiredString = AdminDataParser.parseXmlPreDeclaredEntities(
								data.substring(startIndex+startMark.length(),endIndex));
	     }
	     return desiredString;
	}

	/**
	 * Client reader and writer threads are started on the recorded client before the controller is
	 * told a console is connected.
	 */
	public void startClientInterface(UserInfo au) {
		ClientInfo ci = saveClientInfo();
		new ClientReader(dc, au, ci).start();
		new ClientWriter(dc, ci).start();
		dc.ConsoleConnected(true);
	 }
	
	/**
	 * Synchronized on this instance. The id is the list size before insertion, so the first client
	 * gets 0 and thread group "TG0"; the entry is appended at the end of the list.
	 */
	public synchronized ClientInfo saveClientInfo() {
		ClientInfo ci = new ClientInfo();
		ci.setCId(ClientArray.size());
		ci.setSocket(sokt);
		ci.setCHost(sokt.getInetAddress().getHostAddress());
		ci.setActive(true);
		ci.setUName(usr);
		ci.setApiConnection(apiConnection);
		ci.setThreadGroup(new ThreadGroup("TG" + ci.getCId()));
		ClientArray.insertElementAt(ci, ClientArray.size());
		return ci;
	}
}
