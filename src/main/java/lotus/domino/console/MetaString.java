package lotus.domino.console;

import java.util.Vector;

// MetaString class, used to wrap MetaString information whenever processed.
public class MetaString {

    // string class to customize data stored per row
    // (populates execNames and pids vectors)

    // data items available from the MetaString line
    public int msgSeqNum;
    public String msgTimeStamp;
    public String msgExecName;
    public int msgPid;
    public int msgTid;
    public int msgVTid;
    public int msgStatus;
    public int msgType;
    public int msgSeverity;
    public int msgColor;
    public String msgAddName;
    public String msgData;
    public boolean passwdStr;
    public boolean promptStr;

    /**
     * Shared by all instances. Index i of pids pairs with index i of execNames.
     */
    private static Vector execNames = new Vector(30, 5);
    private static Vector pids = new Vector(30, 5);

    // TAGS for MetaString extraction
    public static final String sSeqNumber = "sq=\"";
    public static final String sPassword = "pw=\"";
    public static final String sPrompt = "pr=\"";
    public static final String sTime = "ti=\"";
    public static final String sExecName = "ex=\"";
    public static final String sProcId = "pi=\"";
    public static final String sThreadId = "tr=\"";
    public static final String sStatus = "st=\"";
    public static final String sType = "ty=\"";
    public static final String sSev = "sv=\"";
    public static final String sColor = "co=\"";
    public static final String sAddin = "ad=\"";
    public static final String sAddinEnd = ">";
    public static final String sConsoleTextStart = "<ct ";
    public static final String sConsoleTextEnd = "</ct>";
    public static final String sTokenEnd = "\"";

    public static final String sTrue = "t";

    private static ObjectPool metaStringPool = null;
    private int sIndex;
    private int eIndex;
    private String token;

    /**
     * Each call replaces the current pool with a new one.
     */
    public static void createFactory(int poolSize) {
        IObjectFactory factory = new IObjectFactory() {
            public Object createObject() {
                return new MetaString();    // creates an object for the pool
            }
        };
        metaStringPool = new ObjectPool(factory);
        metaStringPool.createObjectsAsync(poolSize, 1);
    }

    /**
     * Builds a one-object pool on first use if createFactory was never called.
     */
    public static MetaString getMetaString() {
        if (metaStringPool == null) {
            createFactory(1);
        }
        return (MetaString) metaStringPool.getObject();	//get an object from the pool
    }

    /**
     * Anything that is not a MetaString is ignored. Fields are reset before the object goes back
     * to the pool, so the next getMetaString caller sees defaults. A pool must already exist, so
     * call this only after getMetaString or createFactory.
     */
    public static void releaseMetaString(Object obj) {
        if (obj instanceof MetaString) {
            ((MetaString) obj).init();		//reset fields
            metaStringPool.replaceObject(obj);	//put it back in the pool
        }
    }

    public MetaString() {
        init();
    }

    private void init() {
        msgSeqNum = 0;
        msgTimeStamp = "";
        msgExecName = "";
        msgPid = 0;
        msgTid = 0;
        msgVTid = 0;
        msgStatus = 0;
        msgType = 0;
        msgSeverity = 0;
        // -1 marks "no color". A parsed line without a co tag gets 0 instead.
        msgColor = -1;
        msgAddName = "";
        msgData = "";
        passwdStr = false;
        promptStr = false;
    }

    public String toString() {
        return msgData;
    }

    public static Vector getAllPids() {
        return pids;
    }

    public static Vector getExecNames() {
        return execNames;
    }

    /**
     * Zero pids and blank exec names are not recorded. For a repeated pid, the first exec name is
     * kept.
     */
    private void saveLineInfo(int pid, String execName) {
        if (pid == 0 || execName == null || execName.length() == 0) {
            return;
        }

        if (pids == null) {
            pids = new Vector(30, 5);
        }

        if (execNames == null) {
            execNames = new Vector(30, 5);
        }

        Integer intPid = new Integer(pid);
        if (!pids.contains(intPid)) {
            pids.addElement(intPid);
            execNames.addElement(execName);
        }

    }

    /**
     * Returns the text between sToken and the next eToken after it, or null. A tag found at index
     * 0 counts as absent, which suits console lines because they begin with "<ct ". sIndex, eIndex
     * and token are per-instance scratch fields, so one instance must not parse on two threads at
     * once.
     */
    public String getStringToken(String dataStr, String sToken, String eToken) {
        token = null;
        eIndex = 0;
        sIndex = 0;
        sIndex = dataStr.indexOf(sToken);
        eIndex = dataStr.indexOf(eToken, sIndex + sToken.length());
        if (sIndex > 0 && eIndex > 0) {
            token = dataStr.substring(sIndex + sToken.length(), eIndex);
        }
        return token;
    }

    public int getIntToken(String dataStr, int radix, String sToken, String eToken) {
        String token = getStringToken(dataStr, sToken, eToken);
        if (token != null) {
            return Integer.parseInt(token, radix);
        }
        return 0;
    }

    public boolean getBoolToken(String dataStr, String sToken, String eToken) {
        String token = getStringToken(dataStr, sToken, eToken);
        if (token != null) {
            return (token.equalsIgnoreCase(sTrue));
        }
        return false;
    }

    /**
     * Detects whether the line carries console meta-tags and, if so, parses
     * the seq# plus all other attributes of a metaString line.
     * Returns 1 when the line was parsed, 0 otherwise.
     */
    public int parseMetaString(String str, boolean toReturn) {
        // str must not be null, because the tag check below runs before the try.
        String tg = null;
        int radix = 10; // pid and thread ids are hex when toReturn is set

        // check if meta-tags for console are present
        if (!str.startsWith(sConsoleTextStart) || !str.endsWith(sConsoleTextEnd)) {
            // A bare newline yields empty data rather than a line break.
            if (str.equals("\n")) {
                msgData = "";
            } else {
                msgData = str;
            }	// set it to actual data received, same as raw data
            msgColor = -1;		// no color
            return 0;
        }

        // parse MetaString data
        if (toReturn) {
            radix = 16;
        }
        try {
            // Sequence number and status are always hex. Type, severity and color are always
            // decimal. Only pid and the thread ids follow radix.
            msgSeqNum = getIntToken(str, 16, sSeqNumber, sTokenEnd);
            passwdStr = getBoolToken(str, sPassword, sTokenEnd);
            promptStr = getBoolToken(str, sPrompt, sTokenEnd);
            msgTimeStamp = getStringToken(str, sTime, sTokenEnd);
            msgExecName = getStringToken(str, sExecName, sTokenEnd);
            msgPid = getIntToken(str, radix, sProcId, sTokenEnd);

            // parsing for msgTid separately, as it has a non-conventional format
            int sPos = str.indexOf(sThreadId);
            int stPos = str.indexOf("-", sPos);
            // tr holds "tid-vtid" with an optional ":suffix". For example, tr="1f-2a:3" with radix
            // 16 gives tid 31 and vtid 42.
            msgTid = Integer.parseInt(str.substring(sPos + sThreadId.length(), stPos), radix);

            //parsing for msgVTid, separately as well
            sPos = stPos;
            stPos = str.indexOf(sTokenEnd, sPos);
            if (sPos > 0 && stPos > 0) {
                tg = str.substring(sPos + 1, stPos);
                if ((sPos = tg.indexOf(":", 0)) > 0) {
                    tg = tg.substring(0, sPos);
                }
                msgVTid = Integer.parseInt(tg, radix);
            }

            msgStatus = getIntToken(str, 16, sStatus, sTokenEnd);
            msgType = getIntToken(str, 10, sType, sTokenEnd);
            msgSeverity = getIntToken(str, 10, sSev, sTokenEnd);
            msgColor = getIntToken(str, 10, sColor, sTokenEnd);

            //parsing msgAddName, with special end tag
            msgAddName = getStringToken(str, sAddin, sAddinEnd);

            //parsing msgData, with special start and end tags
            msgData = getStringToken(str, sAddinEnd, sConsoleTextEnd);
            // Only fully parsed lines feed the shared pid and exec-name lists.
            saveLineInfo(msgPid, msgExecName);
            return 1;
        } catch (Exception ex) {
            // Any parse error, such as a non-numeric id, lands here. The raw line becomes the data
            // and 0 is returned, but fields parsed before the failure keep their new values.
            System.out.println("msg=" + ex.getMessage());
            System.out.println("Exception:parseMS::" + str + "::");
            msgData = str;
            msgColor = -1;		// no color
            return 0;
        }
    }
}
