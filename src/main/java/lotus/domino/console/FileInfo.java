package lotus.domino.console;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Index files hold fixed 8-byte records: an int serial number followed by an int position.
 */
public class FileInfo
{
    int startno, serialno, position;

    public FileInfo(long position) {this.position = (int)position;}

    // set parent file position to look for next line
    public void position(int newposition) {position = newposition;}
    /**
     * The position is kept as an int, so larger values are truncated.
     */
    public void position(long newposition) {position = (int)newposition;}
    public long position() {return(long)position;}
    public int serialno() {return serialno;}
    public void serialno(int newserialno) {
	serialno = newserialno;
	// The first serial number set while startno is 0 becomes startno.
	if (startno == 0) startno = newserialno;
    }
    public int startno() {return startno;}
    public void startno(int newstartno) {startno = newstartno;}


    public static short recordLength() {return 8;}

    public static long getFilePos(RandomAccessFile raf, long serialno, long startno)
    {
	long pos; int readVal;
	try {
	    // startno is the first serialno in the index file.
	    // The index file is a fixed length record type.
	    raf.seek((pos = (serialno - startno) * recordLength()));
	    while ((readVal = raf.readInt()) > serialno) {
	        // step backwards to find the correct position.
		raf.seek(pos -= recordLength());
	    }
	    // Returns -1 when the serial is not found, and also on any IOException, including reading
	    // past the end.
	    if (readVal == serialno) return raf.readInt();
	    else return -1;
	}
	catch(IOException e) {;}
	return -1;
    }
}
