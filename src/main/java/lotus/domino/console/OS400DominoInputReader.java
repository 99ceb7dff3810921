/*
 * Polls native code for Domino console output and posts each line to the shared DominoMsgList,
 * addressed to all clients. On the way, the first hex transaction id in the line is rewritten in
 * decimal. The loop sleeps 75 ms whenever no line is available and runs until setstop. A static
 * helper stops the OS400DominoWriter threads in a caller's thread group.
 */
package lotus.domino.console;

class OS400DominoInputReader extends Thread {
	
	
	private DominoMsgList MsgList;
	private String line_sep = "\n";
	private boolean stopflag = false;
	/**
	 * Opens the quoted transaction id attribute that convertTID rewrites.
	 */
	private static final String sToken = "tr=\"";

    // Declare native methods

    public native String getOutputString();
    
	public OS400DominoInputReader(DominoMsgList MsgList) {
		this.MsgList = MsgList;
	}

	/**
	 * The interrupt cuts a pending sleep short so the loop sees the flag promptly.
	 */
	public void setstop() {
		stopflag = true;
		interrupt();
	}

     public void sendMessage(String msg) {
      	msg = convertTID(msg);
      	MsgInfo msgInfo = new MsgInfo(ConsoleConstants.DEF_ALL_CLIENTS, msg);
     	MsgList.addElement(msgInfo);
     }   
     
    // Converts the Transaction ID in a response from
    //  Hexadecimal (aaaa-xxxx) to Decimal Numbers (nnn-mmm)

     public String convertTID(String inData)  {
 		if (inData == null)
 			return inData;
	 		try {
		 		int startPos = 0, dashPos = 0, endPos = 0 ;
		 		
		 		startPos = inData.indexOf(sToken);
		 		
		 		if (startPos > 0) {
		 		    startPos = startPos + sToken.length();
		 		    int prefixEnd = startPos;
		 		    dashPos = inData.indexOf("-", startPos);
		 		    int idAuto = Integer.parseInt(inData.substring(startPos, dashPos), 16);
		 		    startPos = dashPos + 1;
		 		    endPos = inData.indexOf("\"", startPos);
		 		    int idNum = Integer.parseInt(inData.substring(startPos, endPos), 16);
		 		    // Starting the tail at the closing quote keeps that quote in the output.
		 		    startPos = endPos;
		 		    
		 		    String outData = inData.substring(0, prefixEnd) + idAuto + "-" + idNum;
		 		    outData = outData + inData.substring(startPos, inData.length());
		 		    return outData ;
		 		}
		 		return inData;
	 		}
	 		catch (Exception e) {
	 			System.out.println("Exception in ConvertTID : " + inData);
	 			e.printStackTrace();
	 			return inData;
	 		}
     }
	 

	public void run() {
		String inputLine; 

		char Buff[] = new char[10];
		int idx = 0;
	
		while (!stopflag) {
			try {
		
				MsgInfo msgInfo = null;
	
				inputLine = getOutputString();

				// Lines of zero or one character count as no output; a leading "> " prompt is
				// stripped before posting.
				if (inputLine != null && inputLine.length() > 1) {
	
					if (inputLine.startsWith("> ") == true)
						inputLine = inputLine.substring(2);
	
					sendMessage(inputLine);

				} 
				else { 
					Thread.sleep(75);
				}
			} catch (InterruptedException ie) {
			} catch (Exception e)  {
				System.out.println("OS400DominoInputReader: " + e.getMessage());
				e.printStackTrace();	
			}
		}
	}

	/**
	 * Prints the first n bytes as hex with no separators; a negative byte prints sign-extended, so
	 * -1 gives "ffffffff".
	 */
	static public void printHexBytes(byte b[], int n) {
		Byte temp;
		for (int j = 0; j < n; j++) {
			temp = new Byte(b[j]);
			System.out.print(Integer.toHexString(temp.intValue()));
		}
		System.out.println();
	}
	
	/**
	 * Only active threads directly in the caller's group are enumerated (not subgroups), and the
	 * caller is skipped. A SecurityException from any access check ends the whole scan, so later
	 * threads are left running.
	 */
	public static void stopOtherDominoThreads(Thread thisThread) {
		
	    // Check the running thread for access to modify other threads in
	    // its thread group.

		ThreadGroup threadGroup = thisThread.getThreadGroup();
		try {
			threadGroup.checkAccess();
			Thread[] activeThreads = new Thread[ threadGroup.activeCount() ];
	        int threadCount = threadGroup.enumerate( activeThreads, false );
	        
	        for (int i=0; i<threadCount; i++) {
	        	if (activeThreads[i] == thisThread) {
	        		continue;
	        	}
	        	
	            activeThreads[i].checkAccess();
	            
	    		if (activeThreads[i] instanceof OS400DominoWriter)
	    			((OS400DominoWriter)activeThreads[i]).setstop();
	        }
	 	} catch (SecurityException se) {
			System.out.println("No Permission to stop thread " + threadGroup.getName());
	    }
	}
}
