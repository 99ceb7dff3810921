package lotus.domino.console;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This thread will be run irrespective of TCP connection and will read incomming
 * messages from the server. Message received will be pushed onto the MsgList
 * for further processing
 */
class DominoInputReader extends Thread {
	private BufferedReader iInput;
	private DominoMsgList MsgList; // Message queue will listen till
									// DomControllerThread remove the list

	private InputStream is = null;

	/**
	 * Static, so one notes.log writer is shared by all readers; ResetNotesLogFile replaces these
	 * fields.
	 */
	private static File NativeConsoleOutput;
	private static FileOutputStream NativeConsoleOutput_os;
	static PrintWriter NativeConsoleOutput_pr;
	
	private boolean stopflag = false;

	public DominoInputReader(DominoMsgList msglist, InputStream is) {
		super();
		this.is = is;
		MsgList = msglist;
	}

	public void setstop() {
		stopflag = true;
		interrupt();
	}

	/**
	 * Rotates notes.log to notes.log.<timestamp>, opens a fresh file and creates the
	 * domcon_restart_log marker. The reset flag is cleared even if these steps fail.
	 */
	public static void ResetNotesLogFile()
	{
		try
		{
			String timestamp;  
			SimpleDateFormat  s= new SimpleDateFormat("yyyyMMdd.HHmmss"); 
			Date t = new Date(); 
			String canonicalDirPath = "noteslog/";
			String filePath = canonicalDirPath + "notes.log";
			timestamp = s.format(t); 
		    File bkupFile = new File(canonicalDirPath + "notes.log." + timestamp);
		    if (NativeConsoleOutput.renameTo(bkupFile))
		    {
				NativeConsoleOutput_os.close();
			}
			else
			{
				System.out.println("Failed to rename notes.log file");
			}
			
		    NativeConsoleOutput = new File(filePath);
		    // createNewFile returns false if notes.log still exists (e.g. the rename failed); then
		    // no new writer is opened and the old one stays in use.
		    if(NativeConsoleOutput.createNewFile())
			{
		    	NativeConsoleOutput_os = new FileOutputStream(filePath, true);
			    NativeConsoleOutput_pr = new PrintWriter(new OutputStreamWriter(NativeConsoleOutput_os));

				File rsLogFile = new File(canonicalDirPath + "domcon_restart_log");
			    if(!rsLogFile.createNewFile())
				{
					System.out.println("error creating " + canonicalDirPath + "domcon_restart_log" + " file");
			    }
			}
			else
			{
				System.out.println("Failed to create notes.log file");
			}
			DominoStarter.set_reset_noteslog(false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public void sendMessage(String msg) {
		String smsg;
		//This is used to strip the preceding string "> " from the domino console text received
		if (msg.startsWith("> ")) {
			if (msg.length() == 2) {
				smsg = "\n";
			} else {
				smsg = msg.substring(2);
			}
		} else {
			smsg = msg;
		}

		if (DominoStarter.isDominoNativeConsoleRunning()) {
			printToNativeConsole(smsg);
		}

		// Create the message object
		MsgInfo mesgInfo = new MsgInfo(ConsoleConstants.DEF_ALL_CLIENTS, smsg);
		MsgList.addElement(mesgInfo);
	}

	private void printToNativeConsole(String msg) {
		int startcttext;  
		int closecttag;
		
		if (DominoStarter.isResetNoteslog()) {
			ResetNotesLogFile();
		}
		
		// Writes only the text inside the first custom tag: "<ct x>abc</ct>" gives "abc". run
		// passes one tag per call.
		if (NativeConsoleOutput_pr == null) {
			return;
		}
		startcttext = msg.indexOf("<ct ",0);
		
		//The simple case is when there are no custom tags
		if (startcttext == -1)
		{
			NativeConsoleOutput_pr.println(msg);
		}
		else
		{
			closecttag = msg.indexOf("</ct>", startcttext);
			if (closecttag == -1) {
				closecttag = msg.length();
			}
			int startindex = msg.indexOf(">", startcttext) + 1;
			NativeConsoleOutput_pr.println(msg.substring(startindex, closecttag));
		}	
		NativeConsoleOutput_pr.flush();
	}

	/**
	 * Create the appropriate reader
	 */
	private void setReader() {

		String osname = System.getProperty("os.name");
		// On OS/390 and z/OS the platform default encoding is used; elsewhere UTF-8.
		if (osname.equals("OS/390") || osname.equals("z/OS")) {
			iInput = new BufferedReader(new InputStreamReader(is));
		} else {
			try {
				iInput = new BufferedReader(new InputStreamReader(is,"UTF8"));
			} catch (java.io.UnsupportedEncodingException e) {
				System.out.println("DominoInputReader::" + e.getMessage());
			}
		}

		if (DominoStarter.isDominoNativeConsoleRunning()) {
			try {
				NativeConsoleOutput = new File("noteslog/notes.log");
					if(!NativeConsoleOutput.exists())
					{
					    NativeConsoleOutput.createNewFile();
					}
			    NativeConsoleOutput_os = new FileOutputStream("noteslog/notes.log", true);
			    NativeConsoleOutput_pr = new PrintWriter(new OutputStreamWriter(NativeConsoleOutput_os));
			}
			catch(Exception ec){ System.out.println("DominoInputReader::" + ec.getMessage()); }
		}
	}

	/**
	 * The thread read text from domino console and push it up into the
	 * MsgList queue. The domino console is taken from the tags
	 * &lt;ct>...&lt;/ct> to be inserted into the same color as commands. Some
	 * messages will have multiple tags in the same string. Id there is
	 * heartbeat tag or console heartbeat command then dont print that tag
	 */
	public void run() {
		String readMsg;
		int closecttag;
		int startcttag;
		int startcttext;
		boolean exit_normal = true;

		setReader();
		while (!stopflag) {
			try {
				readMsg = iInput.readLine();
				// End of stream is a normal stop; exit_normal stays true.
				if (readMsg == null) {
					stopflag = true;
					continue;
				}

				// Since I am always treating this as a single char f its ""
				if(readMsg.length() == 0)
				        readMsg = readMsg + "\n";

				//Screen out the unwanted console heartbeat messages from getting printed
				if(readMsg.startsWith("<serverheartbeat>") || readMsg.startsWith("show heartbeat"))
				{
					continue;
				}

				startcttag = 0;
				closecttag = 0;
				// A line is split into untagged lead text and one piece per tag: "ab<ct
				// x>c</ct><ct y>d</ct>e" is sent as "ab", "<ct x>c</ct>", "<ct y>d</ct>" and "e".
				// Text after the last closing tag, or after an unclosed tag, goes out as one
				// piece.
				startcttext = readMsg.indexOf("<ct ", startcttag);
				startcttag = startcttext;

			    //This means no custom tags are present, so just write it out to domino console
			    if(startcttext == -1)
				{
					sendMessage(readMsg);
					continue;
				}
			    
			    //If there are characters in this string before the custom tag starts, then write those out too
			    if(startcttag != 0)
			    {
					sendMessage(readMsg.substring(0,startcttag));
				}

	    		while (true) 
				{
					// Find the end of tag starting from the open tag
					closecttag = readMsg.indexOf("</ct>", startcttag);
					//There is a close tag present
					if (closecttag != -1) 
					{
						closecttag = closecttag + "</ct>".length();
						sendMessage(readMsg.substring(startcttag, closecttag));
						//If the end of the string is reached
						if(closecttag == readMsg.length())
							{
								break;
							}
						startcttag = closecttag;
					} 
					//Close tag not present (error)
					else{
						sendMessage(readMsg.substring(startcttag));
						break;
					}
				}
				
			} catch (java.io.IOException e) {
				if (e instanceof java.io.InterruptedIOException) {
					// Interrupts land here and the loop retries, so setstop takes effect at the
					// stopflag check.
					continue;
				}
				if (e instanceof java.io.CharConversionException) {
					// On a decoding error the rest of the current line is dumped as raw hex up to
					// CR or LF, in 1024-byte chunks, and a new reader is built over the same
					// stream.
					try {
						iInput = null;
						// Read a byte of stream from notes.stdout an output the
						// data to console. This will allow the user to update
						// the domconsole string bundle.
						System.out
								.println("DominoInputReader::CharConversionException: "
										+ e.getMessage());
						System.out.println(DominoController.getRes().getString(
								"msgErrorCharConversion"));
						int cnt = 0;
						int max = 1024;
						byte[] readbuf = new byte[max];
						int c;
						do {
							c = is.read();
							// stop at end of stream
							if (c == -1) {
								break;
							}
							readbuf[cnt++] = (byte) c;
							if (readbuf[cnt - 1] == 0x0A
									|| readbuf[cnt - 1] == 0x0D) {
								break;
							}
							if (cnt == max) {
								printHexBytes(readbuf, cnt);
								cnt = 0;
							}
						} while (true);
						printHexBytes(readbuf, cnt);

						setReader();
					} catch (java.io.IOException em) {
						System.out.println(DominoController.getRes().getString(
								"msgUnrecoverableError"));
						exit_normal = false;
						stopflag = true;
						continue;
					}
				} else {
					// Any other read error ends the thread as an abnormal exit.
					exit_normal = false;
					stopflag = true;
				}
			} // end catch
		} // end while

		try {
			if (iInput != null) {
				iInput.close();
			}
			if (DominoStarter.isDominoNativeConsoleRunning() && NativeConsoleOutput_os != null) {
				NativeConsoleOutput_os.close();
			}
		} catch (java.io.IOException e) {
		}
		if (!exit_normal) {
			System.out
					.println("Domino exited abnormally, please make sure you kill domino and restart");
			stopOtherDominoThreads(this);
		}

	}

	/**
	 * Prints hex with no separators; bytes 0x80 and above are sign-extended, e.g. 0xC3 prints as
	 * ffffffc3, and 0x0A prints as a.
	 */
	public static void printHexBytes(byte[] buf, int len) {
		Byte b;

		for (int j = 0; j < len; j++) {
			b = new Byte(buf[j]);
			System.out.print(Integer.toHexString(b.intValue()));
		}
		System.out.println();
	}

	/**
	 * Checks for permission to modify other threads
	 * and interrupts other threads in the same thread group
	 */

	public static void stopOtherDominoThreads(Thread caller) {
		Thread[] threadList = null;
		
		/* Get current thread group */
		ThreadGroup threadGrp = caller.getThreadGroup();
		int numThreads;

		try {
			/* Check for permission to modify other threads */
			threadGrp.checkAccess();
			/*
			 * For the threadGroup to which current thread belongs, find out the
			 * number of active threads in that threadgroup
			 */
			numThreads = threadGrp.activeCount();

			/* Get threads belonging to the threadgroup */
			threadList = new Thread[numThreads];
			numThreads = threadGrp.enumerate(threadList, false);
	
			for (int i = 0; i < numThreads; i++) {
				/* In case thread is the caller, then allow it continue */
				if (threadList[i] != caller) {
					/* Check for permission to modify this thread */
					threadList[i].checkAccess();
					/* Interrupt this thread */
					if(threadList[i] instanceof DominoErrorReader)
						((DominoErrorReader)threadList[i]).setstop();
					else if(threadList[i] instanceof DominoWriter)
						((DominoWriter)threadList[i]).setstop();
				}
			}
		} catch (SecurityException se) {
			System.out.println("No Permission to stop thread " + threadGrp.getName());
		}
	}
}
