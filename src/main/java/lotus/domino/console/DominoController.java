/*
 * Runs a controller process that claims a lock file, reads dcontroller.ini, listens for console
 * clients, launches a first console JVM and then starts the server program. The constructor does
 * all of this in a fixed order: parse arguments, handle the one-shot quit and log-translation
 * modes, claim the lock file, read the config, build the message list, logger and command vectors,
 * resolve the host address, start the ClientAcceptor and wait for it, launch the console, and
 * start the server once the console reports connected. A quitCmdReader thread polls the lock file
 * for quit and start commands written there by another controller process. Either shutdown or the
 * shutdown hook calls cleanup, which stops the threads and writes the settings back to the config.
 */
package lotus.domino.console;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Holds all controller state in instance fields that helper classes read back through the getters
 * and flag methods. Almost all the work happens inside the constructor, which calls shutdown, and
 * so System.exit, on any fatal setup failure.
 */
public class DominoController
{
    /**
     * Initial capacity of ClientArray, DominoCmdList and JscCmdList, with INCCLIENTS as their
     * growth step, so a full 50-element vector grows to 60.
     */
    private final int MAXCLIENTS = 50;
    private final int INCCLIENTS = 10;
    /**
     * Capacity handed to DominoMsgList, the message list shared with DominoLogger.
     */
    private final int MAXMSGS = 500;
    private final int MAXMSGLEN = 8192;
    /**
     * Socket kinds for ClientAcceptor; the constructor passes SSL_SOCKET.
     */
    private final int PLAIN_SOCKET = 0;
    private final int SSL_SOCKET = 1;
    private final int PLAIN_PORT = 1050;
    private final int SSL_PORT = 2050;
    /**
     * Bit mask for DominoStartType: 7 has the console bit 4 and the server bit 2 set, so -c gives
     * 7 & ~4 = 3, for which StartConsole is false and StartServer is still true.
     */
    private final int DOM_CONSOLE_AND_SERVER = 7;
    private final int DOM_SERVER = 2;
    private final int DOM_CONSOLE = 4;
    /**
     * Values of startMode; -svc selects NT_SERVICE, which makes NTServiceMode true.
     */
    private final int NORMAL = 0;
    private final int NT_SERVICE = 1;
    /**
     * Loaded lazily by getRes and shared by every instance, since it is static.
     */
    private static ResourceBundle res = null;
    private DominoLogger DominoLoggerT;
    private FirstClientStarter FirstConsoleT = null;
    private ClientAcceptor clntAcptr;
    /**
     * Commands exchanged through the lock file; quitCmdReader compares only the text before the
     * trailing newline, ignoring case.
     */
    private String quitString = "quit\n";
    private String startString = "start domino\n";
    /**
     * Created at startup in the working directory and removed when the JVM exits. While it exists
     * it marks a running controller, and its contents carry quit or start requests to that
     * controller.
     */
    private File lockFile = new File(".jsc_lock");
    /**
     * Read by readConfigFile and rewritten by saveConfigFile, which keeps the previous copy as
     * dcontroller1.ini.
     */
    private File cfgFile = new File("dcontroller.ini");
    private String logFileName = new String("dcntrlr");
    /**
     * Set from ControllerLogFileSize only when the value is positive; -1 means no value was read.
     */
    private int logFileSize = -1;
    /**
     * Passed to DominoLogger.logFileType; readConfigFile accepts only 0 to 3.
     */
    private int logFileType = 1;
    /**
     * Passed to DominoLogger.logExpiration; only a positive config value replaces the default of
     * 7.
     */
    private int logFileExpiration = 7;
    private static boolean DominoStarted = false;
    /**
     * Returned by getMaxClientsAllowed; neither the constructor nor the config reader assigns it.
     */
    private int maxClientsAllowed = 50;
    /**
     * Port the ClientAcceptor listens on; a positive Port_Number in the config replaces it.
     */
    private int srvrPort = 2050;
    private String srvrName = "";
    private String srvrOSName = "";
    private String srvrTitle = "";
    private String srvrVersion = "";
    private String srvrCluster = "";
    private String srvrDomain = "";
    /**
     * Starts with both the console and the server bits set; the arguments and the OS/390 display
     * check can clear them.
     */
    private int DominoStartType = DOM_CONSOLE_AND_SERVER;
    /**
     * Interval in milliseconds for UserManager.startAdminRefreshTimer; the config stores it in
     * seconds.
     */
    private int adminRefreshFrequency = ConsoleConstants.FIVE_MINUTE_IN_MILS;
    private int startMode = NORMAL;
    /**
     * Set by -q. The process then only asks a running controller to quit and exits, and cleanup
     * skips saving the config.
     */
    private boolean isAQuitController = false;
    /**
     * Set by -w. Stdout and stderr then go to the logger's output file, and promptUser no longer
     * reads an answer.
     */
    private boolean setStdoutToFile = false;
    private boolean isAFileTranslator = false;
    /**
     * Lets cleanup do its work only once, although both shutdown and the shutdown hook call it.
     */
    private boolean cleanupDone = false;
    private String programName;
    private String cleanupCmd;
    private Vector ClientArray;
    private DominoMsgList MsgList;
    private Vector DominoCmdList;
    private Vector JscCmdList;
    private Vector userTable;
    private AdminDataParser adminDataParser;
    private String line_sep;
    private String file_sep;
    private boolean osTypeWin = true;
    /**
     * Public and static, so other classes can test for OS/400 without an instance; only the
     * constructor sets it.
     */
    public static boolean osTypeOS400 = false;
    public String os400csid = null;
    private String java_home;
    private String display;
    private String osarch;
    private String java_cp;
    private String java_os;
    private String hostName = null;
    private String hostIPAddress = null;
    private InetAddress hostInetAddress = null;
    private String superUser = "localAdmin";
    /**
     * Starts true, so the server starts at once when no console is launched. It is set false just
     * before the first console is launched, and ConsoleConnected(true) releases the constructor's
     * wait before the server start.
     */
    private boolean consoleConnected = true;
    /**
     * True once readConfigFile has run and the file, if present, was readable and writable. While
     * it is false, saveConfigFile writes nothing; this covers the quit and translate modes, which
     * exit before the config is read.
     */
    private boolean readConfig = false;
    /**
     * Raised by the setSrvr* methods only when a value actually changes; other code reads and
     * resets it through localSrvrInfoChanged().
     */
    private boolean localSrvrInfoChanged = false;
    private boolean adminServer = false;

    public DominoMsgList getMsgList()
    {
        return MsgList;
    }

    public Vector getDominoCmdList()
    {
        return DominoCmdList;
    }

    public Vector getClientArray()
    {
        return ClientArray;
    }

    public String getSrvrName()
    {
        return srvrName;
    }

    public String getSrvrOSName()
    {
        return srvrOSName;
    }

    public String getSrvrTitle()
    {
        return srvrTitle;
    }

    public String getSrvrVersion()
    {
        return srvrVersion;
    }

    public String getSrvrCluster()
    {
        return srvrCluster;
    }

    public String getSrvrDomain()
    {
        return srvrDomain;
    }

    public String getHostName()
    {
        return hostName;
    }

    public String getHostAddress()
    {
        return hostIPAddress;
    }

    public InetAddress getHostInetAddress()
    {
        return hostInetAddress;
    }

    public Vector getUserTable()
    {
        return userTable;
    }

    public String getLogFileName()
    {
        return logFileName;
    }

    public void setLogFileName(String newName)
    {
        logFileName = new String(newName);
    }

    public DominoLogger getDominoLogger()
    {
        return DominoLoggerT;
    }

    public int getMaxClientsAllowed()
    {
        return maxClientsAllowed;
    }

    public String getSuperUser()
    {
        return superUser;
    }

    /**
     * Tests the console bit of DominoStartType; -c clears it, and so does an OS/390 start with an
     * empty DISPLAY.
     */
    public boolean StartConsole()
    {
        return ((DominoStartType & DOM_CONSOLE) > 0);
    }

    /**
     * Tests the server bit; -s clears it, and the constructor then never starts a server starter
     * thread.
     */
    public boolean StartServer()
    {
        return ((DominoStartType & DOM_SERVER) > 0);
    }

    public String getProgramName()
    {
        return programName;
    }

    public String getCleanupCmd()
    {
        return cleanupCmd;
    }

    public AdminDataParser getAdminDataParser()
    {
        return adminDataParser;
    }

    /**
     * True only after the -svc argument.
     */
    public boolean NTServiceMode()
    {
        return (startMode == NT_SERVICE);
    }

    public boolean ConsoleConnected()
    {
        return consoleConnected;
    }

    /**
     * A call with true releases the constructor's wait loop that holds back the server start.
     */
    public void ConsoleConnected(boolean isConnected)
    {
        consoleConnected = isConnected;
    }

    public void adminServer(boolean truth)
    {
        adminServer = truth;
    }

    public boolean adminServer()
    {
        return adminServer;
    }

    public boolean localSrvrInfoChanged()
    {
        return localSrvrInfoChanged;
    }

    public void localSrvrInfoChanged(boolean truth)
    {
        localSrvrInfoChanged = truth;
    }

    /**
     * Null or empty names are ignored, so a missing value never blanks the stored one. The change
     * flag is raised only when the new value differs, so repeating the same name leaves
     * localSrvrInfoChanged untouched.
     */
    public void setSrvrName(String newname)
    {
        if ((newname == null) || (newname.length() == 0))
            return;
        if (srvrName.equals(newname) == false)
        {
            srvrName = new String(newname);
            localSrvrInfoChanged = true;
        }
    }
    /**
     * Same rule as setSrvrName: empty input is skipped, and only a real change marks the local
     * server info as changed.
     */
    public void setSrvrOSName(String newname)
    {
        if ((newname == null) || (newname.length() == 0))
            return;
        if (srvrOSName.equals(newname) == false)
        {
            srvrOSName = new String(newname);
            localSrvrInfoChanged = true;
        }
    }
    /**
     * An empty title is ignored here, so clearing the title needs a direct assignment; the
     * constructor turns a null title into an empty string.
     */
    public void setSrvrTitle(String newname)
    {
        if ((newname == null) || (newname.length() == 0))
            return;
        if (srvrTitle.equals(newname) == false)
        {
            srvrTitle = new String(newname);
            localSrvrInfoChanged = true;
        }
    }

    /**
     * Only a non-empty, different version raises the change flag.
     */
    public void setSrvrVersion(String newname)
    {
        if ((newname == null) || (newname.length() == 0))
            return;
        if (srvrVersion.equals(newname) == false)
        {
            srvrVersion = new String(newname);
            localSrvrInfoChanged = true;
        }
    }

    /**
     * Same ignore-empty, flag-on-change rule as the other server info setters.
     */
    public void setSrvrCluster(String newname)
    {
        if ((newname == null) || (newname.length() == 0))
            return;
        if (srvrCluster.equals(newname) == false)
        {
            srvrCluster = new String(newname);
            localSrvrInfoChanged = true;
        }
    }

    /**
     * An empty domain cannot replace a stored one; a new value raises localSrvrInfoChanged.
     */
    public void setSrvrDomain(String newname)
    {
        if ((newname == null) || (newname.length() == 0))
            return;
        if (srvrDomain.equals(newname) == false)
        {
            srvrDomain = new String(newname);
            localSrvrInfoChanged = true;
        }
    }

    /**
     * Loads the DomConsole bundle for the default locale on first use and caches it. A missing
     * bundle prints the stack trace and ends the process with status 1, because every user message
     * is taken from it.
     */
    public static ResourceBundle getRes()
    {
        if (res == null)
        {
            try
            {
                res = ResourceBundle.getBundle("lotus.domino.console.DomConsole",
                                               Locale.getDefault());
            }
            catch (MissingResourceException mre)
            {
                mre.printStackTrace();
                System.exit(1);
            }
        }
        return res;
    }

    public DominoController(String[] args)
    {
        // Collects every unrecognised argument followed by a space. The text is later trimmed and
        // appended to programName, so "-c foo bar" passes "foo bar" to the server program.
        StringBuffer sb = new StringBuffer();
        String newName = null;
        String inf = null;
        String outf = null;
        String tmpStr;
        int i, j;
        char yesNo;
        // Options are matched ignoring case. -t and -ip consume the arguments after them, so those
        // values never reach the server command line; -jc consumes nothing.
        for (i = 0; i < args.length; i++)
        {
            if (args[i].equalsIgnoreCase("-c"))
                DominoStartType &= ~DOM_CONSOLE;
            else if (args[i].equalsIgnoreCase("-s"))
                DominoStartType &= ~DOM_SERVER;
            else if (args[i].equalsIgnoreCase("-svc"))
                startMode = NT_SERVICE;
            else if (args[i].equalsIgnoreCase("-w"))
                setStdoutToFile = true;
            else if (args[i].equalsIgnoreCase("-q"))
                isAQuitController = true;
            else if (args[i].equalsIgnoreCase("-t"))
            {
                // -t takes an input and an output file name. If either is absent, the matching
                // variable stays null and is handed to LogTranslator as null.
                isAFileTranslator = true;
                i++;
                if (i < args.length)
                    inf = args[i];
                i++;
                if (i < args.length)
                    outf = args[i];
            }
            else if (args[i].equalsIgnoreCase("-ip"))
            {
                // a specific host name or IP address is supplied
                try
                {
                    // The name is kept only if it resolves. An unresolvable name is dropped
                    // silently, and the host is later taken from the config or from the local
                    // host.
                    i++;
                    if (i < args.length)
                    {
                        InetAddress.getByName(args[i]);
                        // perform a DNS lookup on the hostname to ascertain
                        // that it is valid
                        newName = new String(args[i]);
                    }
                }
                catch (UnknownHostException ex) // ignore the bad hostname
                {
                }
            }
            else if (args[i].equalsIgnoreCase("-jc"))
            {
                // ignore this argument
            }
            else // anything else needs to be passed on to the Domino Server
            {
                sb.append(args[i]);
                sb.append(" ");
            }
        }
        // Quit mode: only a y or Y answer writes the quit command. shutdown runs in either case,
        // so this process never goes on to claim the lock file.
        if (isAQuitController)
        {
            yesNo = promptUser(getRes().getString("msgControllerQuit"),
                              getRes().getString("msgConfirmYorN"));
            if (yesNo == 'y' || yesNo == 'Y')
                quitRunningController();
            shutdown();
        }
        // Translate mode converts a log file and exits before the config is read, so the save in
        // cleanup does nothing.
        if (isAFileTranslator)
        {
            new LogTranslator(inf, outf).translate();
            promptUser(getRes().getString("msgTranslationComplete"),
                       getRes().getString("msgPressEnter"));
            shutdown();
        }
        osarch = System.getProperty("os.arch");
        // With the server on but no console, a warning is printed; on OS/390 a second warning
        // follows when the zOSNativeConsoleActive property is set.
        if (!StartConsole() && StartServer())
        {
            System.out.println(getRes().getString("msgNoConsoleWarning"));
            if ((osarch.equals("390") || 
                    osarch.equals("s390")) &&
                    System.getProperty(
                        "zOSNativeConsoleActive") != null)
            {
                System.out.println(getRes().getString("msgOS390NoConsoleWarning"));
            }
        }
        // On OS/390 a console needs an X display. An empty DISPLAY clears the console bit, so no
        // console JVM is launched.
        if ((osarch.equals("390") || 
                osarch.equals("s390")) && StartConsole())
        {
            display = System.getProperty("DISPLAY");
            if (display.equals(""))
            {
                System.out.println(getRes().getString("msgOS390ConsoleWarning"));
                DominoStartType &= ~DOM_CONSOLE;
            }
        }
        line_sep = System.getProperty("line.separator");
        file_sep = System.getProperty("file.separator");
        // fixJavaPath collapses runs of spaces in java.home and the class path before they are
        // used to build the console command line and the server program path.
        java_home = fixJavaPath(System.getProperty("java.home"));
        java_cp = fixJavaPath(System.getProperty("java.class.path"));
        java_os = System.getProperty("os.name");
        // Both tests are case-insensitive prefix matches on os.name; OS/400 is checked only when
        // the name does not begin with Windows.
        osTypeWin = java_os.regionMatches(true, 0, "Windows", 0, 7);
        if (!osTypeWin)
        {
            osTypeOS400 = System.getProperty("os.name").regionMatches(true, 0,
                "OS/400", 0, 6);
        }
        tmpStr = null;
        // Base server program name for each platform; it feeds both the -kn cleanup command and,
        // later, programName.
        if (osTypeWin)
            tmpStr = "nserver";
        else if (osTypeOS400)
            tmpStr = "/QIBM/PRODDATA/LOTUS/NOTES/SERVER.PGM";
        else
            tmpStr = "server";
        cleanupCmd = tmpStr + " -kn";
        // An existing lock file means another controller process is running. This process never
        // starts in that case: it passes on a start request on OS/400 or reports the failure, then
        // exits.
        if (lockFile.exists())
        {
            if (osTypeOS400)
            {
                // On OS/400, when the server is not yet running, the start command is written into
                // the lock file, where the running controller's quitCmdReader acts on it.
                if (OS400DominoStarter.isDominoRunning())
                {
                    System.out.println(getRes().getString("msgStartFailed"));
                }
                else
                {
                    try
                    {
                        FileOutputStream lfos = new FileOutputStream(lockFile);
                        lfos.write(startString.getBytes());
                        lfos.flush();
                        lfos.close();
                    }
                    catch(IOException ex)
                    {
                        ex.printStackTrace();
                        System.out.println(getRes().getString(
                            "msgOS400StartCmdFail"));
                    }
                }
            }
            else
            {
                // Other platforms report the failure and wait for Enter before exiting.
                promptUser(getRes().getString("msgStartFailed"),
                           getRes().getString("msgPressEnter"));
            }
            shutdown();
        }
        try
        {
            // Claims the lock file for this process. deleteOnExit makes it vanish when this JVM
            // ends, which is what quitRunningController in another process waits for.
            lockFile.createNewFile();
            lockFile.deleteOnExit();
        }
        catch(IOException ex)
        {
        }
        // The config must be read before the logger is built, because the log file name, type and
        // expiration come from it.
        readConfigFile();
        ClientArray = new Vector(MAXCLIENTS, INCCLIENTS);
        MsgList = new DominoMsgList(MAXMSGS);
        DominoCmdList = new Vector(MAXCLIENTS, INCCLIENTS);
        JscCmdList = new Vector(MAXCLIENTS, INCCLIENTS);
        DominoLoggerT = new DominoLogger(MsgList, logFileName, osTypeWin);
        DominoLoggerT.logFileType(logFileType);
        DominoLoggerT.logExpiration(logFileExpiration);
        // Redirection uses the logger's output file name, so it has to follow the creation of
        // DominoLoggerT. The quitCmdReader started next begins polling the lock file that was just
        // created.
        if (setStdoutToFile)
            setStdInOut();
        (new quitCmdReader(this, this)).start();
        // The hook runs cleanup on any JVM exit, including the System.exit in shutdown;
        // cleanupDone keeps the work from running twice.
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            public void run()
            {
                cleanup();
            }
        });
        adminDataParser = new AdminDataParser(this);
        InetAddress thisHost = null;
        // On OS/400 the address comes from the TCPIP_TCPIPADDRESS entry of notes.ini when one is
        // usable, and otherwise from the configured host name or the local host. The -ip argument
        // is applied only in the other branch.
        if(osTypeOS400)
        {
            boolean getIpFromConfig = false;
            try
            {
                String Filename = "notes.ini";
                String Key = "TCPIP_TCPIPADDRESS=";

                // Each line is upper-cased before it is compared with the key, so the key is found
                // in any case; the loop stops at the first match.
                FileInputStream cfgFis = new FileInputStream(Filename);
                BufferedReader cfgBr =
                    new BufferedReader(new InputStreamReader(cfgFis, "UTF8"));
                String Line;
                int CommaPos = -1;
                int ColonPos = -1;

                // Read through notes.ini looking for our key
                while (((Line = cfgBr.readLine()) != null)
                            && !Line.toUpperCase().startsWith(Key))
                {
                }
                if (Line != null) // We found our key.  Take the IP address from the end of the line
                {
                    // The address is the text after the last comma, ending at the last colon when
                    // that colon comes after the comma. A value of the form X,ADDR:PORT yields
                    // ADDR, and X,ADDR with no colon also yields ADDR.
                    CommaPos = Line.lastIndexOf(",");
                    ColonPos = Line.lastIndexOf(":");

                    if(ColonPos > CommaPos)
                    {
                        getIpFromConfig = true;
                        hostIPAddress = Line.substring(CommaPos + 1, ColonPos);
                    }
                    else if((ColonPos == -1) & (CommaPos != -1))
                    {
                        getIpFromConfig = true;
                        hostIPAddress = Line.substring(CommaPos + 1);
                    }
                }
            }
            catch (Exception ex)
            {
                // Any exception, including a missing notes.ini, falls back to a lookup by host
                // name.
                ex.printStackTrace();
                getIpFromConfig = false;
            }
            if(! getIpFromConfig)
            {
                if (hostName != null && hostName.length() > 0)
                {
                    // a specific name was supplied
                    try
                    {
                        thisHost = InetAddress.getByName(hostName);
                        // perform a DNS lookup on the hostname to ascertain 
                        // that it is valid
                    }
                    catch (UnknownHostException e) // ignore the bad hostname
                    {
                        Object[] objs = { hostName };
                        System.out.println(MessageFormat.format(
                            getRes().getString("msgUsingLocalHost"), objs));
                    }
                }
                // Falls back to the local host when no name was given or the name did not resolve;
                // a failure here is fatal. hostName is then replaced by the name the lookup
                // returns.
                if (thisHost == null)
                {
                    try
                    {
                        thisHost = InetAddress.getLocalHost();
                    }
                    catch (UnknownHostException et)
                    {
                        System.out.println(
                            getRes().getString("msgLocalHostError"));
                        shutdown();
                    }
                    // ascertain the real case of the local hostname
                    hostName = thisHost.getHostName();
                }
                hostIPAddress = thisHost.getHostAddress();
                // An empty server name defaults to the host name.
                if ((srvrName == null) || (srvrName.length() == 0))
                    srvrName = hostName;
            }
            else  // IP address came from notes.ini; resolve its host name.
            {
                // Only the host name is looked up here; a failure just prints a message and leaves
                // hostName as the config set it.
                thisHost = null;
                try
                {
                    hostName = ((InetAddress.getByName(hostIPAddress)).getHostName());
                }
                catch (UnknownHostException eut)
                {
                    Object[] objs = {hostIPAddress};
                    System.out.println(MessageFormat.format(
                         getRes().getString("msgUnknownHost"), objs));
                }
            }
            // When the config gave no server name, the domino.server.name system property is used,
            // upper-cased.
            if ((srvrName == null) || (srvrName.length() == 0))
                srvrName = System.getProperty("domino.server.name").toUpperCase();
        }
        else  // Non-AS400
        {
            thisHost = null;
            // An -ip value that resolved overrides any Host_Name from the config, because this
            // runs after readConfigFile.
            if (newName != null)
                hostName = newName;
            if (hostName != null && hostName.length() > 0)
            {
                // a specific name was supplied
                try
                {
                    thisHost = InetAddress.getByName(hostName);
                    // perform a DNS lookup on the hostname to ascertain
                    // that it is valid
                }
                catch (UnknownHostException e) // ignore the bad hostname
                {
                    Object[] objs = { hostName };
                    System.out.println(MessageFormat.format(
                        getRes().getString("msgUsingLocalHost"), objs));
                }
            }
            if (thisHost == null)
            {
                try
                {
                    thisHost = InetAddress.getLocalHost();
                }
                catch (UnknownHostException et)
                {
                    System.out.println(
                        getRes().getString("msgLocalHostError"));
                    shutdown();
                }
                // ascertain the real case of the local hostname
                hostName = thisHost.getHostName();
            }
            hostIPAddress = thisHost.getHostAddress();
            if ((srvrName == null) || (srvrName.length() == 0))
                    srvrName = hostName;
        }  // End non AS400.
 
        try
        {
            // Resolved again from the textual address. This object is what the startup message
            // prints and what getHostInetAddress returns.
            hostInetAddress = InetAddress.getByName(hostIPAddress);
        }
        catch (UnknownHostException eut)
        {
            Object[] objs = { hostIPAddress };
            System.out.println(MessageFormat.format(getRes().getString("msgUnknownHost"), objs));
        }
        // Filled only when the config gave no OS name; on Windows the os.version property is
        // appended after a space.
        if ((srvrOSName == null) || (srvrOSName.length() == 0))
        {
            if (java_os.regionMatches(true, 0, "Windows", 0, 7))
                srvrOSName = new StringBuffer(java_os).append(" ").
                                        append(System.getProperty("os.version")).toString();
            else
                srvrOSName = java_os;
        }
        if (srvrTitle == null)
            srvrTitle = "";
        if (srvrDomain == null)
            srvrDomain = "";
        // Starts with room for 20 entries and grows by 2.
        userTable = new Vector(20, 2);
        // Starts the periodic admin refresh at the configured interval, then hands UserInfo a
        // comma-separated list of controller command names.
        UserManager.startAdminRefreshTimer(this, adminRefreshFrequency);
        UserInfo.resControllerCommands("quit,exit,enable,disable,kill");
        // If admin data XML exists, AdminDataRead is tried every 50 ms until it succeeds or 60000
        // / 50 = 1200 attempts, about a minute, have passed; startup continues either way.
        if (AdminDataParser.AdminDataXmlExists())
        {
            j = 0;
            int maxTries = 60 * 1000 / 50;//1 minute, 50 milli sleep max
            do
            {
                if (adminDataParser.AdminDataRead())
                {
                    break;
                }
                try
                {
                    Thread.sleep(50);
                    j++;
                }
                catch (InterruptedException ex) {}
            } while (j != maxTries);
        }
        // The acceptor runs on its own thread. The loop below waits up to 1200 × 50 ms for it to
        // report initialized and ends early if the thread dies.
        clntAcptr = new ClientAcceptor(this, SSL_SOCKET, srvrPort);
        if (clntAcptr != null)
            clntAcptr.start();
        j = 0;
        while (clntAcptr.isAlive() && clntAcptr.initialized() == false)
        {
            int maxTries = 60 * 1000 / 50;//1 minute, 50 milli sleep max
            try
            {
                Thread.sleep(50);
                j++;
            }
            catch (InterruptedException et)
            {
            }
            if (j == maxTries)
                break;
        }
        // A listener that died or did not initialize within the minute is fatal. On OS/400 the
        // message is only printed; elsewhere the user must press Enter before the process exits.
        if (clntAcptr == null || !clntAcptr.isAlive() || !clntAcptr.initialized())
        {
            if (osTypeOS400)
            {
                System.out.println(getRes().getString("msgListenerFailed"));
            }
            else
            {
                promptUser(getRes().getString("msgListenerFailed"),
                           getRes().getString("msgPressEnter"));
            }
            shutdown();
        }
        // The startup message shows the short date and time, the resolved address and the port; it
        // is not printed on OS/400.
        if (!osTypeOS400)
        {
            DateFormat df =
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            Object[] objs =
                { df.format(new Date()), hostInetAddress,
                  String.valueOf(srvrPort) };
            System.out.println(
                MessageFormat.format(getRes().getString("msgControllerStarted"), 
                objs));
        }
        DominoGC dg = new DominoGC("controller.gc");
        Timer timer = new Timer();
        timer.schedule(dg, ConsoleConstants.TWO_MINUTE_IN_MILS, ConsoleConstants.FIFTEEN_MINUTE_IN_MILS);       // two minute delay before first run, every 15 minutes
        // The console is launched only when the console bit is set and AWT works. Creating a
        // JFrame and reading the toolkit's color depth throws in a headless or broken display
        // setup, and any Throwable counts as such a failure.
        if (StartConsole())
        {
            boolean headlessMode = false;
            try
            {
                JFrame frame = new JFrame();
                Toolkit.getDefaultToolkit().getColorModel().getPixelSize();
            }
            // If we ever get here then AWT bit us.
            catch (Throwable t) 
            {
                //catch everything so we can give a nice message to the user.
                headlessMode = true;
                Object[] objs =
                    { t.getMessage() };
                System.out.println(
                    MessageFormat.format(getRes().getString("msgJVMProblem"), 
                    objs));
            }
            if (!headlessMode)
            {
                // consoleConnected goes false only when a console is actually launched, so the
                // server start below waits for that console and does not wait otherwise.
                consoleConnected = false;
                Vector cmdVec = new Vector(10);
                // The console command line runs the java binary of the current JVM with this JVM's
                // class path and points the console at this host name and listening port.
                cmdVec.add(new StringBuffer(java_home).append(file_sep).
                           append("bin").
                           append(file_sep).toString() + "java");

                if (NTServiceMode())
                    cmdVec.add("-Xrs");   // Tell java to ignore Control+C.
                cmdVec.add("-Xms16m");
                cmdVec.add("-Xmx256m");
                // The first console trusts the key store of the listener; FirstClientStarter hands
                // it the password.
                cmdVec.add("-Dcontroller.keystore=" + System.getProperty("controller.keystore", ""));
                cmdVec.add("-cp");
                cmdVec.add(java_cp);
                cmdVec.add("lotus.domino.console.DominoConsole");
                cmdVec.add(new StringBuffer("hostname=").append(hostName).toString());
                cmdVec.add(new StringBuffer("port=").append(srvrPort).toString());
                String[] consoleArgs = (String[])cmdVec.toArray(new String[cmdVec.size()]);
                FirstConsoleT = new FirstClientStarter(consoleArgs);
                FirstConsoleT.start();
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException et)
                {
                }
            }
        }
        if (osTypeOS400)
        {
            programName = tmpStr;
        }
        // controller.server.program names another server program, a path or a command with its
        // first arguments, e.g. a stand-in where the server is not installed
        else if (System.getProperty("controller.server.program") != null)
            programName = System.getProperty("controller.server.program");
        else
        {
            // Elsewhere the server program sits beside the JVM: java_home is cut before its first
            // "jvm", so a home of /opt/x/jvm with tmpStr "server" gives /opt/x/server.
            programName = new StringBuffer(java_home.substring(0,
                java_home.indexOf("jvm"))).append(tmpStr).toString();
        }
        // Leftover arguments, then -j, are appended: with leftover text "foo bar " and a base of
        // "server" the result is "server foo bar -j".
        if (sb.length() > 0)
            programName =  new StringBuffer(programName).append(" ").append(sb.toString().trim()).toString();

    programName =  new StringBuffer(programName).append(" -j").toString();
        if (StartServer())
        {
            // Polls every 50 ms until ConsoleConnected(true) is called; when no console was
            // launched, the flag is still true and the loop is skipped.
            while (!consoleConnected)
            {
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException et)
                {
                }
            }
            // OS/400 uses its own starter thread; both starters receive this controller.
            if (osTypeOS400)
                new OS400DominoStarter(this).start();
            else
            new DominoStarter(this).start();
        }
    }
    /**
     * Always prints the first prompt. The second prompt and the read happen only when output is
     * not redirected and the platform is not OS/400; otherwise the answer is 'n'. Only the first
     * byte read counts, so typing "yes" answers 'y'.
     */
    private char promptUser(String prompt1, String prompt2)
    {
        char yesNo = 'n';
        byte[] bytesR = new byte[10];
        System.out.println(prompt1);
        if (setStdoutToFile)
            return yesNo;
        System.out.println(prompt2);
        try
        {
            if (!osTypeOS400)
            {
                if ((char)System.in.read(bytesR) > 0)
                    yesNo = (char)bytesR[0];
            }
        }
        catch(IOException ex)
        {
        }
        return yesNo;
    }

    /**
     * Collapses each run of spaces into one space. Tracing "C:\Program  Files\Java": the first
     * space is at index 10, so "C:\Program " is appended, the scan skips both spaces to index 12,
     * no further space exists, and "Files\Java" is appended, giving "C:\Program Files\Java".
     */
    private String fixJavaPath(String javaStr)
    {
        String filler = " ";
        int ch = ' ';
        StringBuffer tmpStrBuf = new StringBuffer();
        int begCur = 0;
        int endCur = 0;
        // collapse each run of spaces into a single space
        while ((begCur = javaStr.indexOf(ch, endCur)) > 0)
        {
            tmpStrBuf.append(new StringBuffer(
                javaStr.substring(endCur, begCur)).append(filler).toString());
            for (; javaStr.charAt(begCur) == ch; begCur++)
            {
            }
            endCur = begCur;
        }
        // Appends the text after the last run of spaces, which the loop itself never copies.
        if (endCur < javaStr.length())
            tmpStrBuf.append(javaStr.substring(endCur));
        return tmpStrBuf.toString();
    }

    /**
     * Normal entry point; all work happens in the constructor.
     */
    public static void main(String[] args)
    {
        new DominoController(args);
    }

    /**
     * Entry point for a caller that passes all arguments as one string. StringTokenizer splits it
     * on spaces, so runs of spaces give no empty arguments and no argument can contain a space.
     */
    public static void mainJNI(String str)
    {
        StringTokenizer st = new StringTokenizer(str, " ");
        Vector vec = new Vector();
        while (st.hasMoreTokens())
            vec.add(st.nextToken());
        String[] strArray = new String[vec.size()];
        vec.copyInto(strArray);
        main(strArray);
    }

    protected void finalize()
    {
    }

    /**
     * Used on every fatal or finished path: cleanup runs first, then System.exit(0), which also
     * runs the shutdown hook, whose cleanup call returns at once.
     */
    public void shutdown()
    {
        cleanup();
        System.exit(0);
    }
    /**
     * Signals the acceptor and first console threads to stop, then saves the config unless in quit
     * mode.
     */
    public void cleanup()
    {
        if (cleanupDone)
            return;
        if (clntAcptr != null && clntAcptr.isAlive())
            clntAcptr.setstop();
        if (FirstConsoleT != null && FirstConsoleT.isAlive())
            FirstConsoleT.setstop();
        if (!isAQuitController)
            saveConfigFile();
        cleanupDone = true;
    }

    /**
     * Reads key=value lines whose key prefixes are matched ignoring case. Values are trimmed and
     * empty ones ignored; numeric ones are kept only when parseConfigInt gives a value in range.
     * The header, blank lines and unknown keys are skipped, and a later duplicate of a key
     * overwrites an earlier one.
     */
    public void readConfigFile()
    {
        readConfig = true;
        // A missing file leaves readConfig true, so saveConfigFile creates the file from the
        // current settings at exit.
        if (!cfgFile.exists())
            return;
        // Write access is required too, so a file that could not be saved is never read;
        // readConfig false then also stops saveConfigFile.
        if (!cfgFile.canRead() || !cfgFile.canWrite())
        {
            Object [] objs = { cfgFile.getPath() };
            System.out.println( MessageFormat.format(
                getRes().getString("msgNoFilePermission"), objs) );
            readConfig = false;
            return;
        }
        String sCurrentLine = null;
        int iTmpValue = 0;

        try
        {
            FileInputStream fis = new FileInputStream(cfgFile);
            BufferedReader cfgBr =
                new BufferedReader(new InputStreamReader(fis,"UTF8"));

            while ((sCurrentLine = cfgBr.readLine()) != null)
            {
                if (sCurrentLine.regionMatches(true,
                                                        0,
                                                        "Server_Name=",
                                                        0,
                                                        "Server_Name=".length()))
                {
                    String serverName = sCurrentLine.substring("Server_Name=".length()).trim();
                    if ((serverName != null) && (serverName.length() > 0))
                        srvrName = serverName;
                }
                 else if (sCurrentLine.regionMatches(true,
                                                        0,
                                                        "Server_OSName=",
                                                        0,
                                                        "Server_OSName=".length()))
                {
                    String OSName = sCurrentLine.substring("Server_OSName=".length()).trim();
                    if ((OSName != null) && (OSName.length() > 0))
                        srvrOSName = OSName;
                }
                else if (sCurrentLine.regionMatches(true,
                                                        0,
                                                        "Server_Title=",
                                                        0,
                                                        "Server_Title=".length()))
                {
                    String Stitle = sCurrentLine.substring("Server_Title=".length()).trim();
                    if ((Stitle != null) && (Stitle.length() > 0))
                        srvrTitle = Stitle;
                }
                else if (sCurrentLine.regionMatches(true,
                                                        0,
                                                        "Server_Domain=",
                                                        0,
                                                        "Server_Domain=".length()))
                {
                    String domain = sCurrentLine.substring("Server_Domain=".length()).trim();
                    if ((domain != null) && (domain.length() > 0))
                        srvrDomain = domain;
                }
               else if (sCurrentLine.regionMatches(true,
                                                        0,
                                                        "Host_Name=",
                                                        0,
                                                        "Host_Name=".length()))
                {
                    String host_Name = sCurrentLine.substring("Host_Name=".length()).trim();
                    if ((host_Name != null) && (host_Name.length() > 0))
                        hostName = host_Name;
                }
               else if (sCurrentLine.regionMatches(true,
                                                        0,
                                                        "Port_Number=",
                                                        0,
                                                        "Port_Number=".length()))
                {
                    String portNum = sCurrentLine.substring(
                        "Port_Number=".length()).trim();
                    if ((portNum != null) && (portNum.length() > 0))
                    {
                        // Port_Number=abc gives -1, and 0 is also rejected, so both keep the
                        // current port.
                        iTmpValue = parseConfigInt(portNum);
                        if (iTmpValue > 0)
                            srvrPort = iTmpValue;
                    }
                }
               else if (sCurrentLine.regionMatches(true,
                                                        0,
                                                        "ControllerLogFileName=",
                                                        0,
                                                        "ControllerLogFileName=".length()))
                {
                    String logFileName = sCurrentLine.substring(
                        "ControllerLogFileName=".length()).trim();
                    if ((logFileName != null) && (logFileName.length() > 0))
                    {
                        this.logFileName = logFileName;
                    }
                }
               else if (sCurrentLine.regionMatches(true,
                                                        0,
                                                        "ControllerLogFileSize=",
                                                        0,
                                                        "ControllerLogFileSize=".length()))
                {
                    String logFileSize = sCurrentLine.substring(
                        "ControllerLogFileSize=".length()).trim();
                    if ((logFileSize != null) && (logFileSize.length() > 0))
                    {
                        iTmpValue = parseConfigInt(logFileSize);
                        if (iTmpValue > 0)
                            this.logFileSize = iTmpValue;
                    }
                }
               else if (sCurrentLine.regionMatches(true,
                                                        0,
                                                        "ControllerLogType=",
                                                        0,
                                                        "ControllerLogType=".length()))
                {
                    String sLogType = sCurrentLine.substring("ControllerLogType=".length()).trim();
                    if ((sLogType != null) && (sLogType.length() > 0))
                    {
                        iTmpValue = parseConfigInt(sLogType);
                        // Types outside 0 to 3 are ignored and the default of 1 stays.
                        if (iTmpValue >= 0 && iTmpValue <= 3)
                            logFileType = iTmpValue;
                    }
                }
               else if (sCurrentLine.regionMatches(true,
                                                        0,
                                                        "ControllerLogExpiration=",
                                                        0,
                                                        "ControllerLogExpiration=".length()))
                {
                    String sExpiration = sCurrentLine.substring("ControllerLogExpiration=".length()).trim();
                    if ((sExpiration != null) && (sExpiration.length() > 0))
                    {
                        iTmpValue = parseConfigInt(sExpiration);
                        if (iTmpValue > 0)
                            logFileExpiration = iTmpValue;
                    }
                }
               else if (sCurrentLine.regionMatches(true,
                                                        0,
                                                        "CleanupScript=",
                                                        0,
                                                        "CleanupScript=".length()))
                {
                    // Replaces the platform's -kn cleanup command built earlier in the
                    // constructor, since this runs after it.
                    String cleanupScript = sCurrentLine.substring("CleanupScript=".length()).trim();
                    if ((cleanupScript != null) && (cleanupScript.length() > 0))
                        cleanupCmd = cleanupScript;
                }
               else if (sCurrentLine.regionMatches(true,
                                                        0,
                                                        "AdminDataXmlReadFrequency=",
                                                        0,
                                                        "AdminDataXmlReadFrequency=".length()))
                {
                    String refreshSeconds = sCurrentLine.substring(
                       "AdminDataXmlReadFrequency=".length()).trim();
                    if ((refreshSeconds != null) && (refreshSeconds.length() > 0))
                    {
                        iTmpValue = parseConfigInt(refreshSeconds);
                        // The file holds seconds: 300 becomes 300000 ms.
                        if (iTmpValue > 0)
                            adminRefreshFrequency = iTmpValue * 1000;
                    }
                }
            }
            cfgBr.close();
        }
        catch(IOException ex)
        {
            // Prints the line being processed when reading failed; settings read before it stay in
            // effect.
            System.out.println("Line="+sCurrentLine);
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    /**
     * A value that is not a number gives -1, which every numeric entry ignores.
     */
    private int parseConfigInt(String value)
    {
        // Numbers outside the int range also throw NumberFormatException and so give -1.
        try
        {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException ex)
        {
            return -1;
        }
    }

    /**
     * Writes every setting back in a fixed order under a [DController] header, so comments and
     * unknown keys from the file that was read are not kept. The log settings come from
     * DominoLoggerT, so changes made through the logger at runtime are saved.
     */
    public void saveConfigFile()
    {
        File tmpfd;
        FileOutputStream fos;

        if (!readConfig)
            return;
        if (cfgFile.exists())    // Keep the old file as a backup with '1' before the extension
        {
            // The backup name has '1' inserted before the last dot, so dcontroller.ini becomes
            // dcontroller1.ini; an older backup is deleted first.
            StringBuffer filePath = new StringBuffer(cfgFile.getPath());
            filePath.insert(cfgFile.getPath().lastIndexOf('.'), '1');
            tmpfd = new File(filePath.toString());
            if (tmpfd.exists())    // Delete old one first
                tmpfd.delete();
            // If the rename fails, the file is still overwritten in place when it is writable;
            // only an unwritable file stops the save.
            if (!cfgFile.renameTo(tmpfd))
            {
                Object [] objs = { tmpfd.getPath() };
                System.out.println( MessageFormat.format(
                    getRes().getString("msgNoFileCreate"), objs) );
                if (!cfgFile.canWrite())
                {
                    Object [] objs2 = { cfgFile.getPath() };
                    System.out.println( MessageFormat.format(
                           getRes().getString("msgNoFileWrite"), objs2) );
                    return;
                }
            }
        }
        try
        {
            fos = new FileOutputStream(cfgFile);
            BufferedWriter cfgBw = new BufferedWriter(new OutputStreamWriter(fos,"UTF8"));
            StringBuffer sb =
                new StringBuffer(new StringBuffer("[DController]").append(
                                    line_sep).append(line_sep).toString());
            sb.append(new StringBuffer("Server_Name=").
                                        append(srvrName).
                                        append(line_sep).toString());
            sb.append(new StringBuffer("Server_Title=").
                                        append(srvrTitle).
                                        append(line_sep).toString());
            sb.append(new StringBuffer("Server_Domain=").
                                        append(srvrDomain).
                                        append(line_sep).toString());
            sb.append(new StringBuffer("Server_OSName=").
                                        append(srvrOSName).
                                        append(line_sep).toString());
            sb.append(new StringBuffer("Host_Name=").
                                        append(hostName).
                                        append(line_sep).toString());
            sb.append(new StringBuffer("Port_Number=").
                                        append(srvrPort).
                                        append(line_sep).toString());
            sb.append(new StringBuffer("ControllerLogFileName=").
                          append(DominoLoggerT.getLogFileName()).
                          append(line_sep).toString());
            sb.append(new StringBuffer("ControllerLogType=").
                          append(DominoLoggerT.logFileType()).
                          append(line_sep).toString());
            sb.append(new StringBuffer("ControllerLogExpiration=").
                          append(DominoLoggerT.logExpiration()).
                          append(line_sep).toString());
            sb.append(new StringBuffer("CleanupScript=").
                          append(cleanupCmd).
                          append(line_sep).toString());
            // Converted back to seconds, matching the multiplication by 1000 in readConfigFile.
            sb.append(new StringBuffer("AdminDataXmlReadFrequency=").
                          append(adminRefreshFrequency/1000).
                          append(line_sep).toString());
            cfgBw.write(sb.toString());
            cfgBw.close();
        }
        catch(IOException ex)
        {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Writes the quit command into the running controller's lock file, then checks every 5 seconds
     * until that file is gone, which happens when the other JVM exits and its deleteOnExit runs. A
     * final 2-second pause follows the exit message.
     */
    private void quitRunningController()
    {
        if (lockFile.exists())
        {
            try
            {
                FileOutputStream lfos = new FileOutputStream(lockFile);
                lfos.write(quitString.getBytes());
                lfos.flush();
                lfos.close();
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
                System.out.println(getRes().getString("msgCmdFail"));
                return;
            }
            try
            {
                while(lockFile.exists())
                {
                    System.out.println(getRes().getString(
                        "msgWaitForControllerQuit"));
                    Thread.sleep(5000);
                }
                System.out.println(getRes().getString(
                    "msgControllerExited"));
                Thread.sleep(2000);
            }
            catch(InterruptedException ex)
            {
                System.out.println(getRes().getString(
                    "msgControllerInterrupted"));
            }
        }
        else
        {
            System.out.println(getRes().getString(
                "msgControllerNotRunning"));
        }
    }
    /**
     * Sends both stdout and stderr to the logger's output file; on failure the original streams
     * stay in place.
     */
    private void setStdInOut()
    {
        File logFile = new File(DominoLoggerT.getOutFileName());
        PrintStream out;
        try
        {
            logFile.createNewFile();
            out = new PrintStream(new FileOutputStream(logFile));
            System.setOut(out);
            System.setErr(System.out);
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Polls the controller's lock file and turns the quit and start commands written into it into
     * ControllerCmdParser threads. The constructor passes the same controller as both controller
     * and parent: the lock file and command strings are read through controller, and parent is
     * handed to the parser.
     */
    static class quitCmdReader extends Thread
    {
        private DominoController parent;
        private boolean stopflag;
        private final DominoController controller;

        public quitCmdReader(DominoController controller, DominoController parent)
        {
            this.controller = controller;
            this.stopflag = false;
            this.parent = parent;
        }

        /**
         * The interrupt wakes a sleeping poll, and the catch there also sets stopflag, so the
         * thread ends within one pass of the loop.
         */
        public void setstop()
        {
            stopflag = true;
            this.interrupt();
        }

        public void run()
        {
            java.io.BufferedReader br;
            String sCurrentLine;

            try
            {
                while (!stopflag)
                {
                    // An empty file means no pending command, so the file is checked again after
                    // 500 ms.
                    if (controller.lockFile.length() == 0)
                    {
                        try
                        {
                            Thread.sleep(500);
                            continue;
                        }
                        catch(InterruptedException ex)
                        {
                            stopflag = true;
                            continue;
                        }
                    }
                    try
                    {
                        br = new BufferedReader(new FileReader(controller.lockFile));
                    }
                    catch(FileNotFoundException ex)
                    {
                        ex.printStackTrace();
                        return;
                    }
                    // Only the first line is examined.
                    sCurrentLine = br.readLine();
                    if (sCurrentLine == null)
                    {
                       br.close();
                       continue;
                    }
                    else if (sCurrentLine.regionMatches(true,
                                                           0,
                                                           controller.quitString,
                                                           0,
                                                           controller.quitString.length()-1))
                    {
                       // A first line that starts with "quit", in any case, is passed to
                       // ControllerCmdParser after 500 ms, and this reader then stops polling.
                       br.close();
                       try
                       {
                            Thread.sleep(500);
                       }
                       catch(InterruptedException ex)
                       {
                       }
                       new ControllerCmdParser(parent, sCurrentLine, null,
                                               this.getThreadGroup()).start();
                       stopflag = true;
                       continue;
                    }
                    else if (sCurrentLine.regionMatches(true,
                                                           0,
                                                           controller.startString,
                                                           0,
                                                           controller.startString.length()-1))
                    {
                       // For "start domino" the file is emptied by deleting and re-creating it
                       // before dispatch, so the next poll sees length 0 and the command does not
                       // run twice; deleteOnExit is registered again for the new file.
                       br.close();
                       controller.lockFile.delete();
                       controller.lockFile.createNewFile();
                       controller.lockFile.deleteOnExit();
                       try
                       {
                          Thread.sleep(500);
                       }
                       catch (InterruptedException ex1)
                       {}
                       new ControllerCmdParser(parent, sCurrentLine, null,
                                               this.getThreadGroup()).start();
                    }
                }
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
