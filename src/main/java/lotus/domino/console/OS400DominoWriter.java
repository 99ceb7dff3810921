/*
 * Drains the shared command Vector in first-in, first-out order on its own thread and passes each
 * string to native code through putCmdOnCmdQ. It polls every 100 ms while the list is empty and
 * runs until setstop. A command starting with "os400Password:" loses that prefix and gains a
 * newline before it is sent. A failing command is logged and the loop continues with the next one.
 */
package lotus.domino.console;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.util.Vector;

class OS400DominoWriter extends Thread {
	private BufferedWriter oOutput;
	private Vector DominoCmdList;
	private boolean stopflag = false;

	static {
		try {
			System.loadLibrary("LIBCNTRLR");
		} catch (UnsatisfiedLinkError LibError) {
			LibError.printStackTrace();
			System.out.println("Did not find LIBCNTRLR.SRVPGM");
		}
	}

	// Declare native methods

	public native void putCmdOnCmdQ(String cmd, int cmdlen);

	public native void putPwdOnPwdQ(String pwd);

	/**
	 * Only the command list is kept; commands are delivered through native calls alone.
	 */
	public OS400DominoWriter(Vector DominoCmdList, OutputStream oOutput) {
		this.DominoCmdList = DominoCmdList;
	}

	public void setstop() {
		stopflag = true;
		// The interrupt cuts the idle sleep short so the flag is re-checked quickly.
		interrupt();
	}

	public void run() {
		while (!stopflag) {
			String CmdString = null;

			if (DominoCmdList.size() == 0) {
				// wait (.1 sec) for command waiting to be transmitted
				try {
					Thread.sleep(100);
					continue;
				} catch (InterruptedException ie) {
					continue;
				}
			}
			// The head is read and then removed, so commands go out in the order they were queued.
			CmdString = (String) DominoCmdList.elementAt(0);
			DominoCmdList.removeElementAt(0);
			// check for os400Password command
			//  if so then
			//  strip the prefix and pass the rest (with a newline)
			//  to the native code thru putCmdOnCmdQ
			//  else
			//     pass the command to the native code thru
			// putCmdOnCmdQ
			
			try {
				String pwdCmdStart = "os400Password:";
				// For example, "os400Password:abc" becomes "abc\n" with length 4. A bare
				// "os400Password:" fails the length test and is sent unchanged.
				if (CmdString.startsWith(pwdCmdStart)
						&& CmdString.length() > pwdCmdStart.length()) {
					CmdString = CmdString.concat("\n");
					// The first colon ends the prefix, so colons inside the password are kept.
					int pos = CmdString.indexOf(':');
					String StringPrefix = CmdString.substring(pos + 1);
					CmdString = StringPrefix.substring(0, StringPrefix.length());
					putCmdOnCmdQ(CmdString, CmdString.length());
					System.out.println("Returned from native code....");
				} else {
					putCmdOnCmdQ(CmdString, CmdString.length());

				}
			} catch (UnsatisfiedLinkError lnk) {
				// If native method not found
				lnk.printStackTrace();
			} catch (Exception ne) {
				// If anything else raises an exception 

				ne.printStackTrace();
				System.out.println("OS400DominoWriter (General Exception): " + ne.getMessage());
			}
		}
	}
}
