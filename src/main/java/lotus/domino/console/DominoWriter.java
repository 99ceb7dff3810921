/*
 * Runs as a thread that takes command strings from the front of a shared vector and writes each
 * one, newline terminated and UTF-8 encoded, to the server process's stdin. When the native
 * console mode is active and the queue is empty, it also reads one line per pass from
 * noteslog/notes.input. From that input it handles "recycle noteslog" and "controller quit" itself
 * instead of forwarding them.
 */
package lotus.domino.console;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import java.util.Vector;

// --------------------------------------------------------------------
// DominoWriter
//
// Gets commands from the command queue and writes them to Domino
// --------------------------------------------------------------------


class DominoWriter extends Thread
{
    private OutputStream outs;
    private Vector DominoCmdList;
    private boolean stopflag = false;


    public DominoWriter(Vector CmdList, OutputStream outs)
    {
    	this.outs = outs;
    	DominoCmdList = CmdList;
    }

    public void setstop()
    {
	stopflag = true;
	interrupt();
    }

    /**
     * Static, so every instance shares these streams, and each run in native console mode reopens
     * them.
     */
    private static File NativeConsoleInput;
    private static FileInputStream NativeConsoleInput_is;
    private static BufferedReader NativeConsoleInput_BIS;


    /**
     * "controller quit" from the native console writes quitString into this file in the working
     * directory, replacing its contents.
     */
    private File lockFile = new File(".jsc_lock");
    private String quitString = "quit\n";



    public void run()
    {
	BufferedWriter bufferedWriter = null;
	try {
  	    // If UTF8 is unsupported the thread ends before sending any command.
  	    bufferedWriter = new BufferedWriter(
	      new OutputStreamWriter(outs, "UTF8"));	      
        }
	catch (UnsupportedEncodingException use) {
	  use.printStackTrace();
	  return;
	}

	if (DominoStarter.isDominoNativeConsoleRunning()) {
	    try {
	        NativeConsoleInput = new File("noteslog/notes.input");
		
	        // The file is created when missing so that opening it for reading does not fail.
	        if (!NativeConsoleInput.exists()) {
		    if (NativeConsoleInput.createNewFile() == false) System.out.println("Failed to create " + NativeConsoleInput.getName());
	        }
		
	        NativeConsoleInput_is = new FileInputStream(NativeConsoleInput);
	        NativeConsoleInput_BIS = new BufferedReader(new InputStreamReader(
	          NativeConsoleInput_is));
	    }
	    catch (Exception e) { e.printStackTrace(); return;}
	}

	String cmd = null;	    
	while (!stopflag) {
	    cmd = null;
	    // When the queue is empty, at most one native console line is handled per pass, followed
	    // by a 100 ms sleep.
	    if (DominoCmdList.size() == 0) {
	        if (DominoStarter.isDominoNativeConsoleRunning()) {
                    ReadFromNativeConsole(bufferedWriter);
		}
	        try {
	            Thread.sleep(100);
	        }
	        catch(InterruptedException wi) {;}
	        continue;
	    }

	    // Commands leave in FIFO order: the oldest is read, then removed.
	    cmd = (String)DominoCmdList.elementAt(0);	   	
	    DominoCmdList.removeElementAt(0);
	    
	    try {
		// Flushing after each command hands it to the process at once; a write error is printed
		// and the loop moves on to the next command.
		bufferedWriter.write(cmd.concat("\n"));
                bufferedWriter.flush();
	    }
	    catch (IOException is) {
	        System.out.println(new StringBuffer("DominoWriter: ").append(is.getMessage()).toString());
		is.printStackTrace();
	    }
	}

	// Closing the writer also closes the process's stdin.
	try {bufferedWriter.close();}
	catch (IOException is) {
	    System.out.println(new StringBuffer("DominoWriter: ").append(is.getMessage()).toString());
	    is.printStackTrace();
	}
    }

    public void ReadFromNativeConsole(BufferedWriter bo)
    {
        try {
	    String cmd;
	    // readLine returns null at the current end of the file, and a later pass tries again from
	    // the same reader.
	    if ((cmd = NativeConsoleInput_BIS.readLine()) != null) {
		
		StringTokenizer tokenizer = new StringTokenizer (cmd);
		// Blank or whitespace-only lines are dropped without being forwarded.
		if (tokenizer.countTokens() > 0) {
		    
		    boolean forward_command = true;
	            String first_token = tokenizer.nextToken();
		    
		    // Keywords match case-insensitively; "recycle" alone or with any other second word is
		    // forwarded unchanged.
		    if (first_token.compareToIgnoreCase("recycle") == 0) {		
			if (tokenizer.hasMoreElements()) {
			    
			    String seconds_token = tokenizer.nextToken();
			    if ((seconds_token.compareToIgnoreCase("noteslog") == 0)) {
				// need to handle "recycle noteslog" specially 
				forward_command = false;
				DominoStarter.set_reset_noteslog(true);
			    }
			}
		    } else if ((first_token.compareToIgnoreCase("controller") == 0)) {
			if (tokenizer.hasMoreElements()) {
			    
			    // check for quit
			    String seconds_token = tokenizer.nextToken();
			    if ((seconds_token.compareToIgnoreCase("quit") == 0)) {
			        forward_command = false;
				
				FileOutputStream fos = new FileOutputStream(lockFile);
				fos.write(quitString.getBytes());
				fos.flush();
				fos.close();
			    }
			}
		    }
		    
		    // forward all other commands to Domino
		    if (forward_command) {
			bo.write(cmd.concat("\n"));
			bo.flush();
		    }
		}
	    }
	}
	catch (IOException is) {
	  System.out.println(new StringBuffer("DominoWriter: ").append(is.getMessage()).toString());
	  is.printStackTrace();
	}
    }

    /**
     * Prints a string with its default-charset bytes and its UTF-8 bytes in hex with no padding;
     * newline prints as "a", and negative bytes are sign-extended to eight digits.
     */
    public static void printHexString(String title, String cmd)
    {
	System.out.println(new StringBuffer().append("-----------------").append(title).append("------------").toString());
	byte[] arr = cmd.getBytes();
	System.out.print("String::");
	System.out.println(cmd);
	System.out.print("HexString::");
	for(int i=0; i<arr.length; i++) {
	    Byte b = new Byte(arr[i]);
	    System.out.print(Integer.toHexString(b.intValue()));
	}
	System.out.println();
	try {
	    byte[] arr2 = cmd.getBytes("UTF8");
	    System.out.print("UTF8::");
	    for(int i=0; i<arr2.length; i++) {
		Byte b = new Byte(arr2[i]);
	        System.out.print(Integer.toHexString(b.intValue()));
	    }
	    System.out.println();
	}
	catch (UnsupportedEncodingException u) {
	    System.out.println(new StringBuffer().append("printHexString: ").append(u.getMessage()).toString());
	}
	System.out.println(new StringBuffer().append("-----------------").append(title).append("------------").toString());
    }

}
