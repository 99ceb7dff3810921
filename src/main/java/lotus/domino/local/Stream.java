/*
 * Wraps a native stream object behind the lotus.domino.Stream interface, with all real work done
 * in private native methods or in NotesBase property accessors keyed by numeric ids. Every public
 * method takes this object's monitor, calls CheckObject, and only then forwards its arguments.
 * Data crosses into native code as byte arrays, as strings with an end-of-line mode, or as whole
 * Java Reader, Writer, InputStream or OutputStream transfers.
 */
package lotus.domino.local;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import lotus.domino.NotesException;

public class Stream extends NotesBase implements lotus.domino.Stream
{
  /**
   * These natives carry all stream behaviour; the Java methods below only lock, check and forward
   * to them.
   */
  private native void   Nclose();
  private native void   NgetContentsW(Writer writer);
  private native void   NgetContentsOS(OutputStream stream);
  private native boolean Nopen(String pathname, String charset);
  private native void   NsetContentsR(Reader reader);
  private native void   NsetContentsIS(InputStream stream);
  private native void   Ntruncate();
  private native byte[] Nread(int length);
  private native String NreadText(int length, int eolMode);
  private native int    Nwrite(byte[] buffer);
  private native int    NwriteText(String text, int eolMode);
  

  /**
   * Binds no handle or session, leaving setup to the implicit NotesBase no-argument constructor.
   */
  Stream()
    throws NotesException
  {
  }
  
  /**
   * Binds this wrapper to the native handle s_hnd and its session through NotesBase.
   */
  Stream(Session session, int s_hnd)
    throws NotesException
  {
    super(s_hnd, 79, session);
  }
  
//=============== Methods ========================================

  public void close()
    throws NotesException
  {
    // Locking this makes CheckObject and the native call one step, so calls on one Stream from
    // several threads run one at a time.
    synchronized(this) {
      CheckObject();
      Nclose();
    }
  }
  
  public void getContents(Writer writer)
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      NgetContentsW(writer);
    }
  }
  
  public void getContents(OutputStream stream)
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      NgetContentsOS(stream);
    }
  }
  
  public boolean open(String pathname)
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      // Shares Nopen with the two-argument overload, sending null as the charset.
      return Nopen(pathname, null);
    }
  }
  
  public boolean open(String pathname, String charset)
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      return Nopen(pathname, charset);
    }
  }
  
  public byte[] read()
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      // Sends -1 in place of a length; that is the only difference from read(length).
      return Nread(-1);
    }
  }
  
  public byte[] read(int length)
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      return Nread(length);
    }
  }
  
  public String readText()
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      // The overloads pass different eolMode defaults: readText() sends 5, while readText(length)
      // sends 0.
      return NreadText(-1, 5);
    }
  }
  
  public String readText(int length)
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      // Uses eolMode 0, unlike readText() and writeText(text), which both use 5.
      return NreadText(length, 0);
    }
  }
  
  public String readText(int length, int eolMode)
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      return NreadText(length, eolMode);
    }
  }
  
  public void setContents(Reader reader)
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      NsetContentsR(reader);
    }
  }
  
  public void setContents(InputStream stream)
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      NsetContentsIS(stream);
    }
  }
  
  public void truncate()
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      Ntruncate();
    }
  }
  
  public int write(byte[] buffer)
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      return Nwrite(buffer);
    }
  }
  
  public int writeText(String text)
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      // Uses eolMode 5, the same default as readText().
      return NwriteText(text, 5);
    }
  }
  
  public int writeText(String text, int eolMode)
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      return NwriteText(text, eolMode);
    }
  }
  
//=============== Properties =====================================
  
  public int getBytes()
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      // Each property getter reads its own numeric id through a NotesBase accessor, typed int,
      // String or boolean.
      return PropGetInt(3383);
    }
  }
  
  public String getCharset()
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      return PropGetString(3380);
    }
  }
  
  public int getPosition()
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      return PropGetInt(3382);
    }
  }
  
  public boolean isEOS()
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      return PropGetBool(3381);
    }
  }
  
  public boolean isReadOnly()
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      return PropGetBool(3384);
    }
  }
  
  public void setPosition(int position)
    throws NotesException
  {
    synchronized(this) {
      CheckObject();
      // Writes id 3382, the same id getPosition reads, so both act on one property.
      PropSetInt(3382, position);
    }
  }
  
}
