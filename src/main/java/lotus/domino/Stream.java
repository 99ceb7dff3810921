/*
 * Declares a stream that is opened on a path, optionally with a charset, and then read or written
 * as bytes or text. Its contents can be copied out to a Writer or an OutputStream and loaded in
 * from a Reader or an InputStream. truncate and close take no arguments.
 */
package lotus.domino;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * A stream of bytes or text, over a file or in memory.
 */
public interface Stream extends Base
{
    public void close() throws NotesException;
    public void getContents(Writer writer) throws NotesException;
    public void getContents(OutputStream stream) throws NotesException;
    public boolean open(String pathname) throws NotesException;
    public boolean open(String pathname, String charset) throws NotesException;
    public byte[] read() throws NotesException;
    public byte[] read(int length) throws NotesException;
    public String readText() throws NotesException;
    public String readText(int length) throws NotesException;
    /**
     * readText and writeText take an optional int eolMode. read and readText can also take a
     * length.
     */
    public String readText(int length, int eolMode) throws NotesException;
    public void setContents(Reader reader) throws NotesException;
    public void setContents(InputStream stream) throws NotesException;
    public void truncate() throws NotesException;
    public int write(byte[] buffer) throws NotesException;
    public int writeText(String text) throws NotesException;
    public int writeText(String text, int eolMode) throws NotesException;
    public int getBytes() throws NotesException;
    public String getCharset() throws NotesException;
    /**
     * getPosition, setPosition and getBytes all use int, so positions and sizes at this interface
     * are bounded by Integer.MAX_VALUE.
     */
    public int getPosition() throws NotesException;
    public boolean isEOS() throws NotesException;
    public boolean isReadOnly() throws NotesException;
    public void setPosition(int position) throws NotesException;
}
