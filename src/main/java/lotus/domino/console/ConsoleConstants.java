/*
 * Shared constants for the console and its controller: millisecond intervals, the default port and
 * log settings, log file extensions and modes, config key prefixes, protocol command tokens and
 * status strings. All members are static, so callers use them without an instance. The single
 * method turns an address string into a host name and falls back to the input when the lookup
 * fails.
 */
package lotus.domino.console;

import java.net.InetAddress;
import java.net.UnknownHostException;

class ConsoleConstants {
	/**
	 * Derived as 24 * 60 * 60 * 1000 = 86400000, which still fits in an int.
	 */
	public final static int ONE_DAY_IN_MILS = 86400000; //Num millis in a 24 hour day.
	public final static int TWENTY_MILS = 20;
	public final static int FIFTY_MILS = 50;
	public final static int ONE_HUNDRED_MILS = 100;
	public final static int TWO_HUNDRED_MILS = 200;
	public final static int THREE_HUNDRED_MILS = 300;
	public final static int HALF_SECOND_IN_MILS = 500;
	public final static int ONE_SECOND_IN_MILS = 1000;
	public final static int TWO_SECOND_IN_MILS = 2000;
	public final static int THREE_SECOND_IN_MILS = 3000;
	public final static int FIVE_SECOND_IN_MILS = 5000;
	/**
	 * Minute values build on 60 * 1000, e.g. thirty minutes is 30 * 60000 = 1800000.
	 */
	public final static int ONE_MINUTE_IN_MILS = 60000;
	public final static int TWO_MINUTE_IN_MILS = 120000;
	public final static int FIVE_MINUTE_IN_MILS = 300000;
	public final static int FIFTEEN_MINUTE_IN_MILS = 900000;
	public final static int THIRTY_MINUTE_IN_MILS = 1800000;
	
	public final static int DEF_CONTROLLER_PORT = 2050;
	public final static int DEF_ALL_CLIENTS = 999;
	public final static String DEF_LOCAL_LOGFILE = "dconsole";
	public final static String DEF_CONTROLLER_LOGFILE = "dcntrlr";
	/**
	 * The size is counted in megabytes, so it must be scaled before being compared with a byte
	 * count.
	 */
	public final static int DEF_LOG_FILESIZE_IN_MB = 10;
    //Extensions for the log file (rolling and circular)  
    public final static String MLOGFILE = ".meta";  //Metafiledata.
    public final static String MIDXFILE = ".idx";   //Map of the metafile.
    public final static String NLOGFILE = ".log";   //Sequential/Normal LOG file.
    public final static String OUTFILE  = ".out";   //Output holder file.

    /**
     * These match the mode strings that java.io.RandomAccessFile takes for read-write and
     * read-only access.
     */
    public final static String RW_STRING = "rw";
    public final static String RO_STRING = "r";
	public final static int FILE_TYPE_SEQ = 0;
    public final static int FILE_TYPE_CIR = 1;   

    /**
     * LOG_BOTH_DATA is 3, which equals LOG_NORMAL_DATA | LOG_META_DATA (1 | 2), so these values
     * can also be tested as bit flags.
     */
    public final static int LOG_NONE = 0; 
    public final static int LOG_NORMAL_DATA = 1; 
    public final static int LOG_META_DATA = 2;
    public final static int LOG_BOTH_DATA = 3;   
    
    public final static String DEF_FONT_NAME = "monospaced";
    public final static int DEF_FONT_SIZE = 12;    

    /**
     * "UTF8" is a Java charset alias that the standard String and reader/writer APIs accept.
     */
    public final static String STR_ENCODING_UTF8 = "UTF8";
    public final static String ZEROSTR = "0";
    public final static String NEWLINE = "\n";
    public final static String DQUOTE_STRING = "\"";
    public final static String SQUOTE_STRING = "'";
    public final static String LOCAL_ADMIN = "localAdmin";    
    /**
     * BEGIN_DATA ends with a newline and END_DATA starts and ends with one, so BEGIN_DATA + "x" +
     * END_DATA gives "BeginData\nx\nEndData\n".
     */
    public final static String BEGIN_DATA  = "BeginData"+NEWLINE;
    public final static String END_DATA    = NEWLINE+"EndData"+NEWLINE;
    
    public final static String DOMINORUNNING = "domino-running";
    public final static String DOMINOEXITED = "domino-exited";
    public final static String CMD_REFRESH_ADMINS = "refresh admins";
    /**
     * Each key ends in "=", so appending a value forms a full entry, e.g. CFG_PORT_NUM +
     * DEF_CONTROLLER_PORT gives "Port_Number=2050".
     */
    public final static String CFG_SRVR_NAME  = "Server_Name=";
    public final static String CFG_SRVR_TITLE  = "Server_Title=";
    public final static String CFG_SRVR_DOMAIN = "Server_Domain=";
    public final static String CFG_SRVR_OSNAME = "Server_OSName=";    
    public final static String CFG_SRVR_HOSTNAME = "Host_Name=";
    public final static String CFG_PORT_NUM = "Port_Number=";    
    public final static String CFG_LOG_FILENAME  = "ControllerLogFileName=";
    public final static String CFG_LOG_FILESIZE  = "ControllerLogFileSize=";
    public final static String CFG_LOG_TYPE  = "ControllerLogType=";
    public final static String CFG_LOG_EXPIRATION  = "ControllerLogExpiration=";
    public final static String CFG_CLEANUP_SCRIPT  = "CleanupScript=";    
    public final static String CFG_ADMINDATAXML = "AdminDataXmlReadFrequency=";
    
    
    //**** Supported Client(Console) to Controller Commands **
    public final static String CMD_USER_INFO = "#UI";
    public final static String CMD_SERVER_TYPE = "#ST";    
    public final static String CMD_PROMPT_CNTR = "#CNTR";    
    public final static String CMD_API_CONNECTION = "#API";
    public final static String CMD_APPLET_CONNECTION = "#APPLET";
    public final static String CMD_END_CONNECTION = "#EXIT";
    public final static String CMD_COOKIE_FILE = "#COOKIEFILE";    
    public final static String CMD_USER_ADDRESS = "#USERADDRESS";//Remote client address
    //**** Supported Controller Messages **** 
    public final static String STATUS_WRONG_PASSWORD = "WRONG_PASSWORD";    
    public final static String STATUS_MAXED_OUT = "MAXED_OUT";
    public final static String STATUS_NOT_LOCAL_ADMIN = "NOT_LOCAL_ADMIN";     
    
    public final static String STATUS_NOT_REG_ADMIN = "NOT_REG_ADMIN";     
    public final static String STATUS_RESTRICTED_ADMIN = "RESTRICTED_ADMIN";
    public final static String STATUS_VALID_USER = "VALID_USER";  
    
     /**
      * Returns the resolved name, or the input string itself when resolution throws
      * UnknownHostException, so the result is never the exception.
      */
     public static String getHostname(String ipAddr) {
		String hostname = ipAddr;
		
		try {
			// For a literal IP, getByName only checks its format, and the reverse lookup happens
			// in getHostName, which returns the textual address if no name is found.
			InetAddress inetAddr = InetAddress.getByName(ipAddr);
			hostname = inetAddr.getHostName();
		}catch (UnknownHostException e) {			
		}
		
		return(hostname);
	}    
}
