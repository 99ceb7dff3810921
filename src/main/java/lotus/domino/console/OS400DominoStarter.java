/*
 * Launches the Domino server program as a child process and supervises it in a loop. Each pass
 * starts or reinitializes the logger, starts an input reader and a command writer thread, and
 * waits for the process to exit. It then stops the helper threads and reports the status both to
 * the native side and as a message to all console clients. Static flags hold the running, quitting
 * and waiting state for other classes to query. The loop ends or restarts according to the exit
 * status, for as long as fault recovery stays on.
 */
package lotus.domino.console;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

class OS400DominoStarter extends Thread {
	/**
	 * Static and shared by all instances; read through the static accessors below.
	 */
	private static boolean DominoStarted = false;
	private static boolean DominoIsWaiting = false;
	private static boolean DominoIsQuiting = false;
	private static boolean FaultRecovery = true;
	DominoController dc;
	private OS400DominoInputReader dr;
	private OS400DominoWriter dw;
	private Process sp;
	private DominoMsgList MsgList;
	private Vector DominoCmdList;
	private DominoLogger DominoLoggerT;
	private String programName;
	/**
	 * Static so that the static killServer can use it; it is only set once the constructor has
	 * run.
	 */
	private static String cleanupCmd;
	private Timer heartBeatTimer = null;

	// Server status values passed to setServerStatus
	private static int STATUS_STARTING = 1;
	/**
	 * Codes passed to the native setServerStatus.
	 */
	private static int STATUS_STARTED = 2;
	private static int STATUS_ENDING = 3;
	private static int STATUS_ENDED = 4;

	public static String dataDirectory;
	public static String subsystem;
	public static String library;
	public static String prodDirectory;
	public static String serverName;
	public static String FILE_SEPARATOR;

	/**
	 * Called once before the first launch; a failure is logged and startup continues.
	 */
	public native void initJNIStaticVars(String serverName);

	// Reports the server status (STARTING / STARTED / ENDING / ENDED)
	// to the native side
	public static native void setServerStatus(int status);

	// Get the CCSID
	public native String getJobCsid();

	public static native void nKillServer(String cleanupCommand);

	static {
		// A load failure is only logged; later native calls then throw UnsatisfiedLinkError.
		try {
			System.loadLibrary("LIBCNTRLR");
		} catch (UnsatisfiedLinkError LibError) {
			LibError.printStackTrace();
			System.out.println("Did not find LIBCNTRLR.SRVPGM");
		}
	}

	/**
	 * The domino.server.name property must be set, because it is upper-cased without a null check.
	 */
	public OS400DominoStarter(DominoController dc_local) {
		String serverNameTemp = null;

		// Get required System Properties

		FILE_SEPARATOR = System.getProperty("file.separator");
		serverName = System.getProperty("domino.server.name");
		serverName = serverName.toUpperCase();
		dataDirectory = System.getProperty("domino.data.directory");
		subsystem = System.getProperty("domino.subsystem.name");
		library = System.getProperty("domino.user.library");
		prodDirectory = System.getProperty("domino.product.directory");
		System.getProperty("domino.partition.number");

		MsgList = dc_local.getMsgList();
		DominoCmdList = dc_local.getDominoCmdList();
		DominoLoggerT = dc_local.getDominoLogger();
		programName = dc_local.getProgramName();

		// Get the CCSID of the job at runtime; fall back to cp037 on failure
		try {
			// Any failure to read the job CCSID falls back to "cp037".
			dc_local.os400csid = getJobCsid();
		} catch (Exception e) {
			System.out.println("Exception getting CCSID");
			System.out.println(e);
			dc_local.os400csid = "cp037";
		}

		serverNameTemp = dc_local.getSrvrName();

		// Need this for cleanup when killing the server

		String serverNameTemp2 = null;

		// find the / in the server name
		int pos = serverNameTemp.indexOf('/');
		if (pos != -1) {
			serverNameTemp2 = serverNameTemp.substring(0, pos);
		} else {
			serverNameTemp2 = serverNameTemp;
		}

		// create the cleanup commands
		cleanupCmd = serverNameTemp2;

		System.out.println("Cleanup command = " + cleanupCmd);

		this.dc = dc_local;
	}

	public static boolean isDominoRunning() {
		return DominoStarted;
	}
	
	public static boolean isDominoQuiting() {
		return DominoIsQuiting;
	}
	
	public static boolean isDominoWaiting() {
		return DominoIsWaiting;
	}
	
	/**
	 * Only setting it to true reports ENDING to the native side; false just clears the flag.
	 */
	public static void setDominoIsQuiting(boolean flag) {
		DominoIsQuiting = flag;
		if (DominoIsQuiting) {
			setServerStatus(STATUS_ENDING);
		}
	}
	
	public static void setDominoIsWaiting(boolean flag) {
		DominoIsWaiting = flag;
	}
	
	/**
	 * The loop condition is re-tested after each server exit, so the current run finishes before
	 * supervision stops.
	 */
	public static void stopFaultRecovery() {
		FaultRecovery = false;
	}

	public static String getDominoStatusMessage() {
		if (DominoStarted)
			return "domino-running";
		else
			return "domino-exited";
	}

	public void run() {
		int DominoTerminateStatus;
		String startCmd = null;

		// Short pause before starting the server
		try {
			// The interrupt is ignored; the launch goes ahead after the pause either way.
			Thread.sleep(750);
		} catch (InterruptedException e) {
		}

		// Initialize the statics for JNI
		try {
			initJNIStaticVars(serverName);
		} catch (Throwable t) {
			System.out.println("Exception Initializing JNI");
		}

		while (FaultRecovery) {
			try {
				startCmd = programName;

				// If the launch fails, run returns without reporting ENDED, and no restart is
				// attempted.
				sp = Runtime.getRuntime().exec(startCmd);
				setServerStatus(STATUS_STARTING);
			} catch (IOException ioex) {
				System.out.println("Unable to start " + startCmd
						+ "\nRuntime.exec gave an exception: "
						+ ioex.getMessage());
				return;
			}
			// The logger thread is reused across restarts: it is reinitialized while alive and
			// started otherwise.
			if (DominoLoggerT.isAlive())
				DominoLoggerT.reInit();
			else
				DominoLoggerT.start();

			// The quitting flag is cleared before the start is announced so that queries see a
			// fresh run.
			DominoIsQuiting = false;
			sendDominoStatus(true);

			setServerStatus(STATUS_STARTED);

			// Create and start the reader thread, which feeds the
			// Domino Controller Message List with messages from
			//   the Domino process.

			try {
				dr = new OS400DominoInputReader(MsgList);
				dr.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Create the Domino Command Writer

			dw = new OS400DominoWriter(DominoCmdList, sp.getOutputStream());
			// Commands reach the server through the writer's native queue calls.
			dw.start();

			// The main thread (running this method) does nothing except wait
			// for the
			//   Domino process to terminate.  It does not read the
			// input/output/error
			//   streams.  This is done by the reader and writer
			// threads.
			try {
				DominoTerminateStatus = sp.waitFor();
			} catch (InterruptedException e) {
				System.out.println("The thread got interrupted");
				// An interrupted wait is treated as status -1, which ends the loop.
				DominoTerminateStatus = -1;
			}

			// Stop the threads reading/writing the I/O streams.

			dr.setstop();
			dw.setstop();

			if (heartBeatTimer != null) {
				heartBeatTimer.cancel();
				heartBeatTimer = null;
			}

			sp.destroy();
			sendDominoStatus(false);

			setServerStatus(STATUS_ENDED);

			// Give the reader and writer threads time to stop.
			try {
				// Threads that survive the 3 s grace period are only logged, never forced.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			if (dr.isAlive()) {
				System.out.println("thread dr is still alive");
			}

			if (dw.isAlive()) {
				System.out.println("thread dw is still alive");
			}

			// make sure the threads are garbage collected
			dr = null;
			dw = null;

			// After termination, see if the termination status was orderly or
			// not.
			// Restart Domino if termination is abnormal (unless told not to by
			// the user).

			if (DominoTerminateStatus == 0) {
				break;
			} else if (DominoTerminateStatus == 5) {
				continue;
			} else if (DominoTerminateStatus == 35119) {
				killServer();
			} else {
				break;
			}

		} // while
	} // end run()
  
	/**
	 * The flag is set before the message is built, so the posted text reflects the new state.
	 */
	private void sendDominoStatus(boolean started) {
		DominoStarted = started;
		
		MsgInfo msgInfo = new MsgInfo(ConsoleConstants.DEF_ALL_CLIENTS, getDominoStatusMessage(), 7);
		MsgList.addElement(msgInfo);
		if (!DominoController.osTypeOS400)
			System.out.println("Domino Server " + (started ? "started" : "exited"));
	}
	
	/**
	 * Hands the cleanup key to the native kill routine; the constructor must already have run so
	 * that the key is set.
	 */
	public static void killServer() {

		String[] exceptions = null;
		nKillServer(cleanupCmd);
	}
}
