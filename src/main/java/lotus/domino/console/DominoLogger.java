/*
 * Runs as a background thread that drains messages from a shared DominoMsgList and writes them to
 * log files whose names carry the current date stamp. A meta file receives each raw message, and a
 * normal file receives the text left after MetaString parses it. The run loop polls the list every
 * 100 ms. A daemon Timer calls reInit each day just after midnight, which refreshes the date and
 * sets reInitFile, so the next pass closes the files, deletes expired ones and opens new ones.
 * logFileType picks which files exist: 1 normal, 2 meta, 3 both, 0 neither. Each parsed message
 * also sets or clears DominoStarter's waiting flag.
 */
package lotus.domino.console;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

// --------------------------------------------------------------------
// DominoLogger
//
// Handles the writing of messages to the lotus log file
// and meta log file
// 
// --------------------------------------------------------------------


class DominoLogger extends Thread
{

    private DominoMsgList MsgList;
    private int msgIndex;
    private boolean osTypeWin;
    private boolean stopflag = false;

    /**
     * lFileName is the base prefix used in the generated names, while logFileName is the requested
     * base, which InitFile copies into lFileName when they differ.
     */
    private String lFileName;
    private String logFileName;
    /**
     * Starts true so the first pass of run opens the files.
     */
    private boolean reInitFile = true;
    private Timer logTimer;
    /**
     * Static, so every logger shares one expiration, counted in days back from currentDate.
     */
    private static int logExpiration = 7;
    private Date currentDate;
    private Vector ProcList;
    private MetaString ms = new MetaString();
    private FileInfo fi = new FileInfo(0);
    private int logFileType = 1;

    private LogMessages nlog = null;
    private LogMessages mlog = null;

    // Sets the default log file name.
    public void setLogFileName(String logFN)
    {
	logFileName = new String(logFN);
    }

    // Returns the default log file name.
    public String getLogFileName()
    {
	return logFileName;
    }

    // Sets the log expiration in days.
    public static void logExpiration(String expiredays)
    {
	// A null argument leaves the value unchanged, and a non-numeric one throws
	// NumberFormatException.
	if (expiredays != null)
	    logExpiration = Integer.parseInt(expiredays);
    }

    // Sets the log expiration in days.
    public void logExpiration(int exp) {logExpiration = exp;}

    // Returns the log expiration in days.
    public int logExpiration() {return logExpiration;}

    // Returns the log file type.
    public int logFileType() {return logFileType;}

    // Sets the log file type.
    public void logFileType(String type)
    {
	logFileType(Integer.parseInt(type));
    }

    // Sets the log file type.
    public void logFileType(int type)
    {
	// Reinitialize files if a change was made.

	int oldType = logFileType;
	// Values outside 0..3 are ignored and nothing is reopened.
	if (type >= 0 &&
	    type <= 3)
	    logFileType = type;
	else return;
	// Files are reopened only while the thread runs, because before start the first InitFile in
	// run opens them; the date is refreshed first so the new names carry the current minute.
	if (super.isAlive() && oldType != logFileType) {
	    setCurrentDate();
	    closeLogFiles();
	    openLogFiles();
	}
    }

    public DominoLogger(DominoMsgList MsgList,
      String LogFileName, boolean iswin)
    {
      setLogFileName(LogFileName);
      setCurrentLogFile(LogFileName);
      this.lFileName = new String(LogFileName);
      this.MsgList = MsgList;
      // Starting at the list's current index means messages added before this logger existed are
      // never written.
      msgIndex = MsgList.curIndex();
      osTypeWin = iswin;
      setCurrentDate();
      startTimer();
    }

    // Types 1 and 3 write the normal log.
    public boolean isLogTypeNormal()
    {
	if (logFileType == 1 ||
	  logFileType == 3)
	    return true;
	else
	    return false;
    }

    // Types 2 and 3 write the meta log.
    public boolean isLogTypeMeta()
    {
	if (logFileType == 2 ||
	  logFileType == 3)
	    return true;
	else
	    return false;
    }

    private void setCurrentLogFile(String logFN)
    {
	lFileName = new String(logFN);
    }

    public String getCurrentLogFile()
    {
	return lFileName;
    }

    public String getMetaLogFile()
    {
	// For base "dom" and a currentDate of 5 March at 14:07, this gives "dom03051407.meta"; the
	// .log and .out names differ only in suffix.
	return new StringBuffer(getFilename()).append(".meta").toString();
    }

    public String getNormLogFile()
    {
	return new StringBuffer(getFilename()).append(".log").toString();
    }

    public String getOutFileName()
    {
	return new StringBuffer(getFilename()).append(".out").toString();

    }

    private void setCurrentDate()
    {
        currentDate = new Date();
    }

    private Calendar getCurrentTime()
    {
	Calendar cal = Calendar.getInstance();
	cal.setTime(currentDate);
	return cal;
    }

    private long getTimeInMillis(Calendar cal)
    {
        return cal.getTime().getTime();
    }

    private void startTimer()
    {
	// First firing is at 00:00:01 on the day after currentDate, then once every ONE_DAY_IN_MILS;
	// the timer is a daemon so it does not keep the JVM alive.
	Calendar tomor = Calendar.getInstance();
	tomor.setTime(currentDate);
	tomor.set(Calendar.HOUR_OF_DAY, 0);
	tomor.set(Calendar.MINUTE, 0);
	tomor.set(Calendar.SECOND, 1);
	tomor.add(Calendar.DAY_OF_MONTH, 1);

	// Create a timer task
	logTimer = new Timer(true);
	logTimer.scheduleAtFixedRate(
	  new LogTimerTask(this, this),
	  tomor.getTime(),
	  ConsoleConstants.ONE_DAY_IN_MILS
	);

    }

    static class LogTimerTask extends TimerTask
    {
	DominoLogger logger;
	private final DominoLogger owner;

        public LogTimerTask(DominoLogger owner, DominoLogger dl)
        {
	    this.owner = owner;
	    logger = dl;
        }

        public void run()
        {
      	    logger.reInit();
        }
    }

    private void deleteOldFiles()
    {

	// Each pattern is searched in the working directory, once per suffix.
	String filterString = getFilterString(logExpiration);
	File cur = new File(".");

	File [] filelist = cur.listFiles(
	  new DeleteFilter(filterString+".meta", lFileName));
	for (int i = 0; i < filelist.length; i++) {
	    filelist[i].delete();
	}
	filelist = cur.listFiles(
	  new DeleteFilter(filterString+".log", lFileName));
	for (int i = 0; i < filelist.length; i++) {
	    filelist[i].delete();
	}
	filelist = cur.listFiles(
	  new DeleteFilter(filterString+".out", lFileName));
	for (int i = 0; i < filelist.length; i++) {
	    filelist[i].delete();
	}

    }

    /**
     * Builds base + MMDD + "*" for the day datelim days before currentDate, with no year in it;
     * with expiration 7 and a currentDate of 10 March the result is base + "0303*".
     */
    private String getFilterString(int datelim)
    {
	Calendar cal = getCurrentTime();
	cal.add(Calendar.DAY_OF_MONTH, -datelim);
	int year = cal.get(Calendar.YEAR);
	int month = cal.get(Calendar.MONTH) + 1;
	int day = cal.get(Calendar.DAY_OF_MONTH);

	StringBuffer filterString = new StringBuffer(lFileName);
	if (month < 10) {
	    filterString.append("0");
	}
	filterString.append(month);
	if (day < 10) {
	    filterString.append("0");
	}
	filterString.append(day);
	filterString.append("*");
	return filterString.toString();
    }

    /**
     * Uses currentDate, not the wall clock, so the files opened together in one openLogFiles call
     * share one MMDDHHmm stamp; each part is padded to two digits.
     */
    private String getFilename()
    {
        Calendar cal = getCurrentTime();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

	StringBuffer logFileName = new StringBuffer(lFileName);
        if (month < 10) {
	  logFileName.append("0");
	}
        logFileName.append(month);
        if (day < 10) {
	  logFileName.append("0");
	}
        logFileName.append(day);
        if (hour < 10) {
	  logFileName.append("0");
	}
        logFileName.append(hour);
        if (minute < 10) {
	  logFileName.append("0");
	}
        logFileName.append(minute);
	return logFileName.toString();
    }

    public FileInfo getFileInfo() {return fi;}

    public Vector getProcList() {return ProcList;}

    /**
     * Order matters: close the old files, delete expired ones, switch to a new base name if one
     * was set, then open files under the current date.
     */
    public synchronized void InitFile()
    {
	closeLogFiles();
	deleteOldFiles();
	if (!logFileName.equalsIgnoreCase(lFileName)) {
	    setCurrentLogFile(logFileName);
	}
	openLogFiles();
	// Resetting startno to 0 lets the next serialno call on fi record the first serial number of
	// the new files.
	fi.startno(0);
	if (ProcList == null) ProcList = new Vector(20, 5);
	else {
	    // ProcList is handed out by getProcList, so it is cleared under its own lock.
	    synchronized(ProcList) {ProcList.clear();}
	}
	reInitFile = false;

    }

    public void reInit()
    {
	// called by timer thread every day at midnight to
	// close the current files and open new files.

        // set current date to new day
	setCurrentDate();
	reInitFile = true;
	// The interrupt cuts short run's 100 ms sleep so the files roll over promptly.
	interrupt();
    }

    public void setstop()
    {
	stopflag = true;
	interrupt(); // in case currently waiting for a message
    }

    private synchronized void openLogFiles()
    {
	if (isLogTypeNormal()) {
	    // A file that fails to open is left null, and writeToFile then skips it.
	    if (nlog == null) {
		nlog = new LogMessages(getNormLogFile());
		if (!nlog.OpenFile("rw")) {
		    nlog = null;
		}
	    }
	}
	if (isLogTypeMeta()) {
	    if (mlog == null) {
		mlog = new LogMessages(getMetaLogFile());
		if (!mlog.OpenFile("rw")) {
		    mlog = null;
		}
	        // A newly opened meta file first records the os.name system property.
	        if (mlog != null) mlog.writeServerType(
		  System.getProperty("os.name"));
	    }
	}
    }

    private synchronized void closeLogFiles()
    {
	// Every open file is closed, whatever the current type.
	if (nlog != null) {
	    nlog.CloseFile();
	    nlog = null;
	}

	if (mlog != null) {
	    mlog.CloseFile();
	    mlog = null;
	}
    }

    public void run()
    {

        // read messages from the list and write them to the log files;
        // if no messages then idle until messages come in
        
	MsgInfo msg = null;

	while(!stopflag) {

	    if (reInitFile) {
		InitFile();
	    }

            // An interrupt from reInit or setstop only ends the sleep; the loop then rechecks
            // stopflag and reInitFile.
            if (MsgList.hasNewElements(msgIndex) == false) {
		try {
		    Thread.sleep(100);
		}
		catch(InterruptedException wi) {;}		
		continue;
	    }

	    // The index is advanced before the read, and nextIndex wraps it back to 1 after MAXMSGS.
	    msg = MsgList.readElement((msgIndex = MsgList.nextIndex(msgIndex)));
	    if (msg == null) continue;

	    // Write to log file; type 1 messages are not logged
	    if (msg.type == 1) continue;
	    writeToFile(msg.message());
	}
	// Files are closed only once the stop flag ends the loop.
	closeLogFiles();
    }

    private void writeToFile(String msg)
    {

	// With no file open the message is not parsed at all, so the waiting flag stays as it is.
	if (mlog == null && nlog == null) return;

	if (mlog != null) mlog.writeLine(msg);
	ms.parseMetaString(msg, osTypeWin);
	// The flag is cleared only if it is set and this message is neither a password nor a prompt
	// line.
	if (ms.passwdStr || ms.promptStr) DominoStarter.setDominoIsWaiting(true);
	else if (DominoStarter.isDominoWaiting())
	      DominoStarter.setDominoIsWaiting(false);
	if (nlog != null) nlog.writeLine(ms.msgData);

    }
}
