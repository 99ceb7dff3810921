/*
 * Reads and writes a console log kept either as a plain text file of separator-terminated UTF-8
 * lines or as a circular file. The circular layout is a 20-byte header (signature, server type,
 * head offset, tail offset) followed by records written with writeUTF, each a 2-byte length prefix
 * and its bytes; new records go at headpos, and the oldest are dropped from tailpos when the size
 * cap would be passed. OpenFile must succeed before any read or write. readLineInfo builds the
 * index of record positions that getMaxLengthString and readLineFormVectorInfo use. Successful
 * reads set nextlinepos, where readNextLine continues.
 */
package lotus.domino.console;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class LogMessages
{
   
    private String logFileName;
    private RandomAccessFile raf = null; 
    /**
     * Byte cap for a circular file, 10 MB by default (10*1024*1024 = 10485760); only circular
     * writes check it.
     */
    private long filesize;
    /**
     * Offset where the next circular record is written.
     */
    private long headpos = 0;
    /**
     * Offset of the oldest circular record; reads and walks start here.
     */
    private long tailpos = 0;
    private long nextlinepos = 0;
    private final int signatureSeq = 0;
    private final int signatureCir = 255;
    private int signature = signatureSeq;
    private int serverTypeWin = 1;
    /**
     * 2-byte signature + 2-byte server type + 8-byte headpos + 8-byte tailpos = 20 bytes.
     */
    private int CirHeaderLength = 20;
    private int headerLength  = 0;
    private boolean fileTypeCircular = false;
    private int removedLines = 0;
    private boolean DebugOn = false;
    private String line_sep = System.getProperty("line.separator");
    /**
     * Holds msginfo entries in file order from the oldest record, filled by readLineInfo.
     */
    private Vector msgInfoVector = null;

    LogMessages(String filename){
	this(filename, 0);
    }

    /**
     * A signature of 1 forces circular mode; any other value leaves the type to be detected from
     * the file when opened for reading.
     */
    LogMessages(String filename, int signature){
	if (signature == 1){
	    fileTypeCircular = true;
	    this.signature = signatureCir;
	}
	setLogFileSizeInMB(10);
	logFileName = new String(filename);
    }

    public void setLogFileSize(long filesize){
	this.filesize = filesize;
    }

    public void setLogFileSizeInMB(long filesize){
	setLogFileSize(filesize*1024*1024);
    }

    public void setServerType(String st){
	// Case-insensitive match on the first seven characters, so "windows nt" gives 1 and "Linux"
	// gives 0.
	if (st.regionMatches(true,0,"Windows", 0, 7)) {
		serverTypeWin = 1;
	} else {
		serverTypeWin = 0;
	}
    }
    public void setServerType(int st){
	serverTypeWin = st;
    }
    public int getServerType(){
	return serverTypeWin;
    }

    public boolean isItCircularFile(){
	return fileTypeCircular;
    }
	
    /**
     * Start offset of one record and its length: the prefix byte count for circular files, or the
     * character count readLine returned for sequential ones.
     */
    class msginfo{
        long msgpo;
	int msglength;

	public msginfo(long po, int len){
	    msgpo=po;
	    msglength=len;
	}
    }

    /**
     * A null or empty mode opens read-only; any mode other than "rw" is handled as read-only.
     * Returns false if the file cannot be opened.
     */
    public boolean OpenFile(String filemode){
	boolean status = false;

	try{
	    boolean readonly=true;
	    if (filemode == null || filemode.length() == 0)
		filemode = "r";
	    if (filemode.equalsIgnoreCase("rw"))
		readonly = false;

	    raf = new RandomAccessFile(logFileName, filemode);
		
	    // check type
	    if(readonly == true) {
		// read condition, check the type
		if (fileTypeCircular == false) {
		    // If the signature read fails, for example on an empty file, the error is only printed
		    // and signature keeps 0, so the file is treated as sequential.
		    try{ 
		        raf.seek(0);
		        signature = raf.readUnsignedShort();
		        raf.seek(0);
		    }catch(IOException e){
		        ErrorMsg("OpenFile", e.getMessage());
		    }
		    if(signature == signatureCir)
			fileTypeCircular = true;
		}
	    }else{
		// write condition, always set the pointer to the end of file
		raf.seek(raf.length());
	    } 
	    if (fileTypeCircular == true){
		headerLength = CirHeaderLength;
		// In "rw" mode head and tail both restart just past the header and the header is
		// rewritten, so a walk from tail finds no records until new ones are written.
		if (readonly == false ) {
                    headpos = headerLength;
                    tailpos = headerLength;
		    writeCircularHeader();
		} else {
		    readCircularHeader();
		    // readNextLine then starts from the oldest record.
		    nextlinepos = tailpos;
		}
	    }else{ 
		headerLength = 0;
		tailpos = 0;
                headpos = 0;
	    }
	    status = true;

	}catch(Exception e){
	    ErrorMsg("OpenFile", e.getMessage());
	}

	return status;
    }

    /**
     * Returns false if closing throws an IOException.
     */
    public boolean CloseFile(){

	boolean status = false;

	try{
	    raf.close();
	    status = true;
	}catch(IOException e){
	    ErrorMsg("CloseFile", e.getMessage());
	}

	return status;
    }

    /**
     * Walks from tailpos, the oldest entry. A circular walk wraps at end of file to just past the
     * header and stops once it reaches headpos; a sequential walk ends at end of file.
     */
    public void readLineInfo(){
	if (raf == null)
	    return;
	msgInfoVector = new Vector(1000);
	synchronized(this){
		try{
		    long linepos = tailpos;
		    int linelength = 0;
		    raf.seek(linepos);
		    boolean loop = false;
	            while(true){
		    // A circular walk stops at headpos: at once when the head lies after the tail, or only
		    // after wrapping when the head lies before it. Example: header 20, tailpos 500,
		    // headpos 120: records from 500 to end of file are read, then from 20 up to 120.
		    if (fileTypeCircular && linepos >= headpos && (loop == true || headpos >= tailpos))
			break;
	                if (linepos >= raf.length()) {
				if (fileTypeCircular)
				{
		                	linepos = headerLength;
                        		raf.seek(linepos);
				}
				else
					break;
				loop = true;
				continue;
			}

                	// For circular files the 2-byte prefix gives the length; readLine leaves the
                	// pointer after the line terminator, so the next position is already correct.
                	if (fileTypeCircular) linelength = raf.readUnsignedShort();
			else linelength = raf.readLine().length();
		    	DebugMsg("readLineInfo", "pos="+linepos+",len="+linelength + ",tailpos="+ tailpos + ",fsize="+raf.length());
                	msgInfoVector.addElement(new msginfo(linepos, linelength));
                	if (fileTypeCircular) {
				// The pointer is just past the prefix, so skipping the body lands on the next
				// record.
				raf.skipBytes(linelength);
		    	}
		    	linepos = raf.getFilePointer();
		    }
		}catch(Exception e){
		    ErrorMsg("readLineInfo", e.getMessage());
		}
	}
    }

    public int getVectorInfoSize(){
	if (msgInfoVector == null)
	    return 0;
	else	
	    return msgInfoVector.size();
    }

    /**
     * Returns the text of the first indexed record with the largest stored length, or null when no
     * index has been built or it is empty.
     */
    public String getMaxLengthString(){
	if (msgInfoVector == null || msgInfoVector.size() == 0)
            return null;
	int mys = 0, mls = 0;
	msginfo mi;
	for(int i = 0; i < (msgInfoVector.size() ); i++){
	    mi = (msginfo)msgInfoVector.elementAt(i);
	    if (mi.msglength > mls) {
		mls = mi.msglength;
		mys = i;
	    }
	}
	
	return readLine(((msginfo)msgInfoVector.elementAt(mys)).msgpo);

    }

    /**
     * rowIdx is an index into the vector built by readLineInfo, oldest record first, so
     * readLineInfo must run before this.
     */
    public String readLineFormVectorInfo(int rowIdx){
	return  readLine(((msginfo)msgInfoVector.elementAt(rowIdx)).msgpo);
    }

    /**
     * linenum is 1-based, counted from the oldest record.
     */
    public String readLine(int linenum){
	if (raf == null)
	    return null;
	else if (fileTypeCircular)
	    return readLineFromCircularFile(linenum);
	else
	    return readLineFromSequentialFile(linenum);
    }

    /**
     * linepos is the byte offset where a record starts.
     */
    public String readLine(long linepos){
	if (raf == null)
	    return null;
	else if (fileTypeCircular)
	    return readLineFromCircularFile(linepos);
	else
	    return readLineFromSequentialFile(linepos);
    }

    public String readNextLine(){
	if (raf == null)
	    return null;
	else if (fileTypeCircular)
	    return readLineFromCircularFile(nextlinepos);
	else
	    return readLineFromSequentialFile(nextlinepos);
    }

    /**
     * Returns false when the file is not open or the line is null.
     */
    public boolean writeLine(String line){
	if (raf == null)
	    return false;
	else if (fileTypeCircular)
	    return writeToCircularFile(line);
	else
	    return writeToSequentialFile(line);
    }

    /**
     * Sequential files store the server type as a tagged text line; circular files keep it in the
     * header instead.
     */
    public void writeServerType(String sType){
	if (fileTypeCircular) return;
	String tmp = "<ST>"+sType+"</ST>";
	writeLine(tmp);
    }

    public String readServerType() {
        if (fileTypeCircular) return null;
	String typeString = readLine(1);
	if (typeString != null && typeString.startsWith("<ST>") && typeString.endsWith("</ST>")) {
		int beginIdx = 4;
		int endIdx = typeString.length() - 5;
		return typeString.substring(beginIdx, endIdx);
	}
	return null;
    }
	
    /**
     * Reads the fields in the same order writeCircularHeader writes them, then leaves the pointer
     * at the oldest record.
     */
    private void readCircularHeader(){
	try{
	    raf.seek(0);
	    signature = raf.readUnsignedShort();
	    serverTypeWin = raf.readUnsignedShort();
	    headpos = raf.readLong();
	    tailpos = raf.readLong();
	    raf.seek(tailpos);
	}catch(IOException e){
	    ErrorMsg("readCircularHeader", e.getMessage());
	}
    }

    /**
     * Runs after every circular write so head and tail survive a reopen; leaves the pointer at
     * headpos for the next record.
     */
    private void writeCircularHeader(){
        try{
            raf.seek(0);
            raf.writeShort(signature);
            raf.writeShort(serverTypeWin);
            raf.writeLong(headpos);
            raf.writeLong(tailpos);
            raf.seek(headpos);
        }catch(IOException e){
            ErrorMsg("writeCircularHeader", e.getMessage());
        }
    }

    private String readLineFromCircularFile(int linenum){

	String ret = null;

	if (raf == null)
	    return ret;

	synchronized(this){
	    int i = 0;
	    int j = 0;
 	    int linelength = 0;
	    long linepos = tailpos;
	    boolean loop = false;
	    try{
		DebugMsg("readLineFromCircularFile", "tailpos="+ tailpos); 
		raf.seek(linepos);
		// Skips linenum - 1 records, wrapping at end of file, and reads the next one. A linenum of
		// 0 or less returns null, as does reaching headpos.
		for(i = 0; i < linenum;i ++){
			DebugMsg("readLineFromCircularFile", "linepos="+linepos+ ",filesize="+ raf.length()+",loop="+loop);
			if (linepos >= headpos && (loop == true || headpos >= tailpos)) break;
			if (linepos >= raf.length()){
				linepos = headerLength;
				raf.seek(linepos);
				loop = true;
			}
			if (i == linenum - 1){
				ret = raf.readUTF();
				nextlinepos = raf.getFilePointer();
				break;
			}
			linelength = raf.readUnsignedShort();
			DebugMsg("readLineFromCircularFile", "i="+i+ ",pos="+linepos);
			raf.skipBytes(linelength);
			linepos = raf.getFilePointer();
		}
	    }catch(IOException e){
		ErrorMsg("readLineFromCircularFile", "Exception="+e.getMessage());
	    }
	}
	return ret;
    }

    /**
     * A position equal to headpos means no more records. A position at or past end of file wraps
     * to just past the header, and one before tailpos counts as already wrapped; a wrapped
     * position at or past tailpos returns null.
     */
    private String readLineFromCircularFile(long linepos){
	
	String ret = null;
	boolean loop=false;

	if (raf == null || linepos == headpos)
	    return ret;

	synchronized(this){
	    try{
		if (linepos >= raf.length()){
		    linepos = headerLength;
		    loop=true;
		}else if (linepos < tailpos) loop=true;
		if (loop == true && linepos >= tailpos) return ret;
		raf.seek(linepos);
		ret = raf.readUTF();
		nextlinepos = raf.getFilePointer();
	    }catch(IOException e){
		ErrorMsg("readLineFromCircularFile", e.getMessage());
	    }
	}
	
	return ret;
    }
	
    private boolean writeToCircularFile(String line){

	int linelength = 0;
	boolean status = false;
	int linenum = 0;
	
    
	if (line == null)
	    return status;
	
        // length of the line in UTF-8 bytes
        try {
            // The space check below uses this byte count plus 2 for the writeUTF length prefix.
            linelength = line.getBytes("UTF8").length;
        }catch(UnsupportedEncodingException e) {
            ErrorMsg("writeToCircularFile", e.getMessage());
            return status;
        }
	synchronized(this){

	try{
	    boolean loop = false;
	    removedLines = 0;

	    // Head before tail, with records present, means the head has already wrapped behind the
	    // tail.
	    if (raf.length() != headerLength && headpos < tailpos)
		    loop = true;

	    while(true){
		DebugMsg("writeToCircularFile", "filesize="+filesize+",nheadsize="+(headpos + linelength + 2));
		// wrap the head position when the file size would be exceeded
		if ((headpos + linelength + 2) > filesize){
		    if (loop == true) tailpos = headerLength;
		    // Cutting the file at headpos drops stale bytes past the wrap point, so readers see
		    // the new end of file as the wrap. Example: header 20, cap 100, headpos 90, 10-byte
		    // line: 90+10+2 = 102 > 100, the file is cut to 90 and the head moves to 20.
		    raf.setLength(headpos);
		    headpos = headerLength; 
		    loop = true;
		    continue;
		}
		// Stop once the head has not wrapped, or the new record ends at or before the tail.
		if (loop == false || (headpos + linelength + 2) <= tailpos) break;
		// drop the oldest line to make room
		raf.seek(tailpos);
		int removedlength = raf.readUnsignedShort();
		// The tail moves past the dropped record's prefix and body.
		tailpos += 2 + removedlength;
		// A tail reaching end of file wraps too; head and tail are back in order, so the wrapped
		// state is cleared.
		if (tailpos >= raf.length()){
			tailpos = headerLength;
			loop = false;
		}
		removedLines += 1;
		DebugMsg("writeToCircularFile", "nheadpos="+(headpos + linelength + 2)+",tailpos="+tailpos+",loop="+loop);
	    }
		DebugMsg("writeToCircularFile", "filesize="+filesize+",headsize="+headpos);
		// write the msg to the file
		raf.seek(headpos);
		raf.writeUTF(line);
		headpos = raf.getFilePointer();
		// write headpos to the file header
		writeCircularHeader();
		status = true;
		
		DebugMsg("writeToCircularFile", "after write headpos="+headpos+",tailpos="+tailpos);
	    }catch(IOException e){
		ErrorMsg("writeToCircularFile", e.getMessage());
	    }
        } 

	return status;
    }

    /**
     * Reads linenum lines from offset 0; a file with fewer lines, or linenum of 0 or less, gives
     * null.
     */
    private String readLineFromSequentialFile(int linenum){

	String ret = null;
	if (raf == null)
	    return ret;

	synchronized(this){
	    int i=0;
	    try{
        	String line = null;
		int j = 0;
		long linepos = 0;
		raf.seek(linepos);

		for(i = 0; i < linenum; i ++){
			if ((line = raf.readLine()) == null) break;
		}
		if (line !=null && i == linenum ) {
		    nextlinepos = raf.getFilePointer();
	    	    // readLine maps each byte to one char, so re-encoding as ISO-8859-1 recovers the
	    	    // bytes and decoding them as UTF-8 rebuilds the text written by
	    	    // writeToSequentialFile.
	    	    ret = new String(line.getBytes("ISO-8859-1"),"UTF8"); 
		}
	    }catch(IOException e){
		ErrorMsg("readLineFromSequentialFile", e.getMessage());
	    }
	}
	return ret;
    }

    private String readLineFromSequentialFile(long linepos){

	String ret = null;
	if (raf == null)
	    return ret;

	synchronized(this){
	    try{
		raf.seek(linepos);
		ret = raf.readLine();
		// nextlinepos is updated even when end of file gives null.
		nextlinepos = raf.getFilePointer();
		if (ret != null) ret = new String(ret.getBytes("ISO-8859-1"),"UTF8"); 
	    }catch(IOException e){
		ErrorMsg("readLineFromSequentialFile", e.getMessage());
	    }
	}
	return ret;
    }

    private boolean writeToSequentialFile(String line){

	boolean status = false;
	int linelength = 0;

	if (line == null)
	    return status;

    
	synchronized(this){
	try{
	    // The platform line separator ends each line so readLine can find its end.
	    line = line + line_sep;
	    raf.write(line.getBytes("UTF8"));
	    status = true;
	}catch(IOException e){
	    ErrorMsg("writeToSequentialFile", e.getMessage());
	}
    	} // synchronized
	return status;
    }
    
    /**
     * Prints only when DebugOn is set.
     */
    private void DebugMsg(String fn, String msg){
	if(DebugOn)
		PrintMsg(fn, msg, true);

    }

    /**
     * Errors always go to standard output.
     */
    private void ErrorMsg(String fn, String msg){
		PrintMsg(fn, msg, true);
    }

    private void PrintMsg(String fn, String msg, boolean mode){
	if (mode){
		System.out.println(fn+": "+msg);
	}
    }
}
