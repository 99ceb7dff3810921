/*
 * Launches the server program with Runtime.exec and wires its stdout and stderr to two
 * DominoInputReader threads that feed the shared message list, and its stdin to a DominoWriter
 * that drains the command vector. It then waits for the process to exit, stops those helpers,
 * posts a status message and loops to restart only on exit code 5 while FaultRecovery holds.
 * Static flags keep the running, waiting and quitting state for other classes; when
 * DominoController.osTypeOS400 is set, every static accessor delegates to OS400DominoStarter. A
 * native console mode, enabled by a system property, also manages the noteslog/notes.input and
 * noteslog/notes.log files.
 */
package lotus.domino.console;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.Vector;

// --------------------------------------------------------------------
// DominoStarter 
// starts the domino process and monitors its activity
// --------------------------------------------------------------------


// Starts one thread which monitors one process (domino)
class DominoStarter extends Thread {
    private static boolean DominoStarted = false;
    private static boolean DominoIsWaiting = false;
    private static boolean DominoIsQuiting = false;
    /**
     * The run loop continues only while this is true; stopFaultRecovery clears it.
     */
    private static boolean FaultRecovery = true;

    DominoController dc;
    private DominoInputReader dr;
    private DominoInputReader der;
    private DominoWriter dw;
    private Process sp;
    private DominoMsgList MsgList;
    private Vector DominoCmdList;
    private DominoLogger DominoLoggerT;
    private String programName;
    /**
     * Static and set by each constructor to the program name plus " -kn", so killServer uses the
     * last started program's command and sees null before any constructor has run.
     */
    private static String cleanupCmd;
    private Timer heartBeatTimer = null;

    private static boolean zOSNativeConsoleActive = false;
    private static boolean zOSNativeConsole_recycle_noteslog = false;

    public static void CheckForNativeConsole() {
	// Any value of the property turns the mode on.
	if (System.getProperty("zOSNativeConsoleActive") != null) {
	    zOSNativeConsoleActive = true;
	}
	return;
    }

    public static boolean isResetNoteslog() {return zOSNativeConsole_recycle_noteslog;}
    public static void set_reset_noteslog(boolean new_flag) {zOSNativeConsole_recycle_noteslog = new_flag;}

    public static void removezOSNotesInputFile() {
	System.out.println("removing notes.input file ");
	    
	File log_input_file = new File("noteslog/notes.input");
	if (log_input_file.delete() == false) System.out.println("Failed to remove " + log_input_file.getName());
    }

    public static void removezOSNotesLogFile() {
	
	System.out.println("called removezOSNotesLogFile()"); 
	File log_archive_file = new File("noteslog/notes.log");
	
	long currentTime = System.currentTimeMillis();
	// The timestamp is appended right after "notes.log", with no separator.
	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd.HHmmss");
	String dateString = formatter.format(new java.util.Date(currentTime));
	
	if (log_archive_file.renameTo(new File("noteslog/notes.log" + dateString)) == false) {
	    System.out.println("Failed to rename notes.log file");
	}
	
	// After the rename, an empty notes.log and a domcon_restart_log marker are created;
	// createNewFile returns false if a file already exists, which is only printed.
	File new_log_archive_file = new File("noteslog/notes.log");
	try {
	    if (new_log_archive_file.createNewFile() == false) System.out.println("Failed to create notes.log file");
	    File domcon_restart_indicator_file = new File("noteslog/domcon_restart_log");
	    if (domcon_restart_indicator_file.createNewFile() == false) System.out.println("Failed to create domcon_restart_log file");
	} catch (Exception e) { e.printStackTrace();}
	
    }



    public static boolean isDominoNativeConsoleRunning() {return zOSNativeConsoleActive;}

    public DominoStarter(DominoController l) {
        MsgList = l.getMsgList();
        DominoCmdList = l.getDominoCmdList();
        DominoLoggerT = l.getDominoLogger();
        programName = l.getProgramName();
        cleanupCmd = new StringBuffer(programName).append(" -kn").toString();
        dc = l;
        CheckForNativeConsole();
    }

    public static boolean isDominoRunning() {
	if (DominoController.osTypeOS400)
	    return OS400DominoStarter.isDominoRunning();
	else return DominoStarted;
    }
    public static boolean isDominoQuiting() {
	if (DominoController.osTypeOS400)
	    return OS400DominoStarter.isDominoQuiting();
	else return DominoIsQuiting;
    }
    public static boolean isDominoWaiting() {
	if (DominoController.osTypeOS400)
	    return OS400DominoStarter.isDominoWaiting();
	else return DominoIsWaiting;
    }

    public static void setDominoIsQuiting(boolean newstate)
    {
	if (DominoController.osTypeOS400)
	    OS400DominoStarter.setDominoIsQuiting(newstate);
	else DominoIsQuiting = newstate;
    }

    public static void setDominoIsWaiting(boolean newstate)
    {
	if (DominoController.osTypeOS400)
	    OS400DominoStarter.setDominoIsWaiting(newstate);
	else DominoIsWaiting = newstate;
    }

    public static void stopFaultRecovery()
    {
	if (DominoController.osTypeOS400)
	    OS400DominoStarter.stopFaultRecovery();
	else FaultRecovery = false;
    }

    public static String getDominoStatusMessage()
    {
	if (DominoController.osTypeOS400)
	    return OS400DominoStarter.getDominoStatusMessage();
	else return DominoStarted ? "domino-running" :
	  "domino-exited";
    }

    public void run()
    {
	int errors;

        // wait one second to allow Domino Controller to get
        // through it's startup processing.
        try {
            Thread.sleep(1000); // 1 second wait time
        }
        catch(InterruptedException e) {; }
	
        while (FaultRecovery) {

	    try {
                // If exec fails the thread returns at once, with no retry.
                sp = Runtime.getRuntime().exec(programName);
	    }
	    catch (IOException fn) {
	        Object [] objs = {programName, fn.getMessage()};
	        System.out.println(
	          MessageFormat.format(DominoController.getRes().getString("msgDominoStartFail"), objs));
	        return;
            }

            // Initialise log file.
            if (DominoLoggerT.isAlive()) DominoLoggerT.reInit();
            else DominoLoggerT.start();

            DominoIsQuiting = false;
            // send status msg
            sendDominoStatus(true);

            // Both output streams are read on their own threads, so a full pipe on either cannot
            // stall the process.
            dr = new DominoInputReader(MsgList, sp.getInputStream());
	    dr.start();
	    der = new DominoInputReader(MsgList, sp.getErrorStream());
            der.start();
	    dw = new DominoWriter(DominoCmdList, sp.getOutputStream());
	    dw.start();

            // Wait for Domino to exit.
	    errors = 0;
            // An interrupted wait counts as exit code -1, which ends the loop.
            try {errors = sp.waitFor();}
	    catch(InterruptedException e) {errors = -1;}

 	    // set threads to stop
	    dr.setstop();
	    dw.setstop();
	    der.setstop();

	    if (heartBeatTimer != null) {
	        heartBeatTimer.cancel();
	        heartBeatTimer = null;
            }

            // Helper threads are told to stop before the process is destroyed and the stopped
            // status is posted.
            sp.destroy();
            sendDominoStatus(false);

	    // wait for threads to terminate.

	    try {
	        // The two-second grace period is the only wait; helpers still alive after it trigger
	        // the abnormal-exit message but are dropped anyway.
	        Thread.sleep(2000); // 2 second wait time
	    }
	    catch(InterruptedException e) {; }
	    if (dr.isAlive() || dw.isAlive() || der.isAlive()) {
		System.out.println(DominoController.getRes().getString("msgDominoDiedAbnormally"));
	    }
	    dr = null;
	    dw = null;
	    der = null;

	    if (DominoStarter.isDominoNativeConsoleRunning()) DominoStarter.removezOSNotesInputFile();

	    // only exit code 5 restarts the server
	    if (errors == 0 || errors != 5) {
	        break;
	    }

	    // Runs only on the restart path, so notes.log is archived before the next exec.
	    if (DominoStarter.isDominoNativeConsoleRunning()) DominoStarter.removezOSNotesLogFile();
        }
	
    }


    private void sendDominoStatus(boolean Started)
    {
	DateFormat df =
	    DateFormat.getDateTimeInstance(DateFormat.SHORT,
	      DateFormat.SHORT);

	// Set before getDominoStatusMessage is called so the message reflects the new state.
	DominoStarted = Started;

	// Posted as type 7 to all clients; the logger skips only type 1, so this status also reaches
	// the log.
	MsgInfo m = new MsgInfo(ConsoleConstants.DEF_ALL_CLIENTS,
	  getDominoStatusMessage(), 7);
	MsgList.addElement(m);
	Object[] objs = {df.format(new Date())};
	System.out.println(
	  MessageFormat.format(
	    DominoController.getRes().getString((!Started) ?
	    "msgDominoStopped" : "msgDominoStarted"), objs));

    }

    public static void killServer()
    {
	if (DominoController.osTypeOS400)
	    OS400DominoStarter.killServer();
	else {
	    Process stopProcess = null;
	    int killStatus = 0;
	    try {
	        // The quitting flag is set before exec, so it stays set even if the cleanup command
	        // fails to start.
	        setDominoIsQuiting(true);
	        stopProcess = Runtime.getRuntime().exec(cleanupCmd);
	    }
	    catch (IOException fn) {
	        Object [] objs = {cleanupCmd, fn.getMessage()};
	        System.out.println(MessageFormat.format(DominoController.getRes().getString("msgKillStartFail"), objs));
	    }
	    if (stopProcess != null) {
	  	// Blocks the caller until the cleanup process exits.
	  	try {killStatus = stopProcess.waitFor();}
	  	catch(InterruptedException e) {killStatus = -1;}
	    }
	}
    }
}
