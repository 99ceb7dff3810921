/*
 * Wraps a MIME entity that is held natively. Every public operation takes this object's monitor
 * and calls CheckObject. It then either calls a private native method or reads or writes a
 * numbered property through the inherited PropGet and PropSet helpers. Operations that yield
 * another entity or a header get back an int handle, and session.FindOrCreate turns that handle
 * into a MIMEEntity or MIMEHeader wrapper. Overloads with fewer parameters pass fixed defaults to
 * the same native call. The reader, stream, input-source and XML methods are built on
 * getContentAsText(), so all of them see the content as one in-memory string.
 */
package lotus.domino.local;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

import lotus.domino.NotesEntityResolver;
import lotus.domino.NotesException;
import lotus.domino.Parser;
import lotus.domino.Processor;
import lotus.domino.XSLTResultTarget;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Instances made by the two-argument constructor store their native handle and owning Session in
 * NotesBase, and the inherited session field used below comes from there.
 */
public class MIMEEntity extends NotesBase
    implements lotus.domino.MIMEEntity
{

    MIMEEntity()
        throws NotesException
    {
    }

    /**
     * Package-private, so only code in lotus.domino.local can build an entity from a raw handle;
     * the handle, type code 50 and session go to NotesBase unchanged.
     */
    MIMEEntity(Session s, int handle)
        throws NotesException
    {
        super(handle, 50, s);
    }

    /**
     * This is the shared navigation call and it returns an int handle. The callers below pass
     * codes 1740 to 1745 as the first argument, and as the second either 0, the fixed value 1723
     * or a caller-supplied int.
     */
    private native int NgetEntity(int i, int i1);

    private native int NcreateChild(MIMEEntity mimeentity);

    private native int NcreateParent();

    private native String NgetHdrVP(String s);

    private native void NsetHdrVP(String s, String s1);

    private native void NgetEntityAsText(lotus.domino.Stream stream, Vector vector, boolean flag);

    private native void NgetContentAsBytes(lotus.domino.Stream stream, boolean flag);

    private native void NgetContentAsText(lotus.domino.Stream stream, boolean flag);

    private native String NgetSomeHeaders(Vector vector, boolean flag);

    private native void NsetContentFromBytes(lotus.domino.Stream stream, String s, int i);

    private native void NsetContentFromText(lotus.domino.Stream stream, String s, int i);

    private native int NgetNthHeader(String s, int i);

    private native void Nremove();

    private native int NcreateHeader(String s);

    private native void NdecodeContent();

    private native void NencodeContent(int i);

    public void decodeContent()
        throws NotesException
    {
        // Holding the monitor across CheckObject and the native call stops another thread from
        // running an operation on this same wrapper between the check and the call; every
        // synchronized method below follows this pattern.
        synchronized (this) {
            CheckObject();
            NdecodeContent();
        }
    }

    /**
     * The int reaches NencodeContent unchanged, and no range check is made in Java.
     */
    public void encodeContent(int i)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            NencodeContent(i);
        }
    }

    /**
     * The shorter overloads pass null for the vector and false for the flag, so
     * getEntityAsText(stream) is the same as getEntityAsText(stream, null, false).
     */
    public void getEntityAsText(lotus.domino.Stream stream)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            NgetEntityAsText(stream, null, false);
        }
    }

    public void getEntityAsText(lotus.domino.Stream stream, Vector vector)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            NgetEntityAsText(stream, vector, false);
        }
    }

    public void getEntityAsText(lotus.domino.Stream stream, Vector vector, boolean flag)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            NgetEntityAsText(stream, vector, flag);
        }
    }

    public String getBoundaryStart()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return PropGetString(1718);
        }
    }

    public String getBoundaryEnd()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return PropGetString(1719);
        }
    }

    public String getCharset()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return PropGetString(1715);
        }
    }

    /**
     * When omitted, the flag defaults to true, unlike getEntityAsText and getSomeHeaders, whose
     * short forms pass false; getContentAsBytes(stream) behaves as getContentAsBytes(stream,
     * true).
     */
    public void getContentAsBytes(lotus.domino.Stream stream)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            NgetContentAsBytes(stream, true);
        }
    }

    public void getContentAsBytes(lotus.domino.Stream stream, boolean flag)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            NgetContentAsBytes(stream, flag);
        }
    }

    /**
     * As with getContentAsBytes, the flag defaults to true when omitted.
     */
    public void getContentAsText(lotus.domino.Stream stream)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            NgetContentAsText(stream, true);
        }
    }

    public void getContentAsText(lotus.domino.Stream stream, boolean flag)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            NgetContentAsText(stream, flag);
        }
    }

    public int getEncoding()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return PropGetInt(1716);
        }
    }

    /**
     * The index defaults to 1, so getNthHeader(name) is getNthHeader(name, 1), and the native
     * result handle is wrapped as a MIMEHeader.
     */
    public lotus.domino.MIMEHeader getNthHeader(String s)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return (MIMEHeader)session.FindOrCreate(NgetNthHeader(s, 1));
        }
    }

    public lotus.domino.MIMEHeader getNthHeader(String s, int i)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return (MIMEHeader)session.FindOrCreate(NgetNthHeader(s, i));
        }
    }

    /**
     * Passes 1740 with the fixed second argument 1723. getNextEntity(i) replaces 1723 with the
     * caller's value, and the getPrevEntity pair does the same with 1741.
     */
    public lotus.domino.MIMEEntity getNextEntity()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return (MIMEEntity)session.FindOrCreate(NgetEntity(1740, 1723));
        }
    }

    public lotus.domino.MIMEEntity getNextEntity(int i)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return (MIMEEntity)session.FindOrCreate(NgetEntity(1740, i));
        }
    }

    public lotus.domino.MIMEEntity getPrevEntity()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return (MIMEEntity)session.FindOrCreate(NgetEntity(1741, 1723));
        }
    }

    public lotus.domino.MIMEEntity getPrevEntity(int i)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return (MIMEEntity)session.FindOrCreate(NgetEntity(1741, i));
        }
    }

    /**
     * The sibling, first-child and parent lookups use codes 1742 to 1745 with a second argument of
     * 0, and none of them has an overload.
     */
    public lotus.domino.MIMEEntity getNextSibling()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return (MIMEEntity)session.FindOrCreate(NgetEntity(1742, 0));
        }
    }

    public lotus.domino.MIMEEntity getPrevSibling()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return (MIMEEntity)session.FindOrCreate(NgetEntity(1743, 0));
        }
    }

    public lotus.domino.MIMEEntity getFirstChildEntity()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return (MIMEEntity)session.FindOrCreate(NgetEntity(1744, 0));
        }
    }

    public lotus.domino.MIMEEntity getParentEntity()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return (MIMEEntity)session.FindOrCreate(NgetEntity(1745, 0));
        }
    }

    public String getPreamble()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return PropGetString(1717);
        }
    }

    /**
     * The vector and flag default to null and false, as in getEntityAsText.
     */
    public String getSomeHeaders()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return NgetSomeHeaders(null, false);
        }
    }

    public String getSomeHeaders(Vector vector)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return NgetSomeHeaders(vector, false);
        }
    }

    public String getSomeHeaders(Vector vector, boolean flag)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return NgetSomeHeaders(vector, flag);
        }
    }

    public void remove()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            Nremove();
        }
    }

    public void setContentFromBytes(lotus.domino.Stream stream, String s, int i)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            NsetContentFromBytes(stream, s, i);
        }
    }

    public void setContentFromText(lotus.domino.Stream stream, String s, int i)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            NsetContentFromText(stream, s, i);
        }
    }

    /**
     * Passing null to NcreateChild gives the no-argument form, while the overload below passes an
     * existing entity instead.
     */
    public lotus.domino.MIMEEntity createChildEntity()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return (MIMEEntity)session.FindOrCreate(NcreateChild(null));
        }
    }

    public lotus.domino.MIMEEntity createChildEntity(lotus.domino.MIMEEntity mimeentity)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            // The cast requires the argument to be this package's MIMEEntity; any other
            // implementation of the interface throws ClassCastException before the native call.
            return (MIMEEntity)session.FindOrCreate(NcreateChild((MIMEEntity)mimeentity));
        }
    }

    public lotus.domino.MIMEHeader createHeader(String s)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return (MIMEHeader)session.FindOrCreate(NcreateHeader(s));
        }
    }

    public lotus.domino.MIMEEntity createParentEntity()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return (MIMEEntity)session.FindOrCreate(NcreateParent());
        }
    }

    public String getContentType()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return PropGetString(1710);
        }
    }

    public String getContentSubType()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return PropGetString(1711);
        }
    }

    /**
     * Unlike the stream-based overloads, this reads property 1712 through PropGetLongString and
     * returns the whole content as one String held in memory.
     */
    public String getContentAsText()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return PropGetLongString(1712);
        }
    }

    public Vector getHeaderObjects()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            // A null array from the property read is treated as no headers and yields an empty
            // Vector rather than null.
            int ai[] = PropGetObjArray(1714);
            if(ai == null)
                return new Vector(0);
            Vector vector = new Vector(ai.length);
            // Handles are wrapped in array order, so the Vector keeps the order in which the
            // property returned them.
            for(int i = 0; i < ai.length; i++)
                vector.addElement((MIMEHeader)session.FindOrCreate(ai[i]));

            return vector;
        }
    }

    public String getHeaders()
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            return PropGetString(1713);
        }
    }

    public void setPreamble(String s)
        throws NotesException
    {
        synchronized (this) {
            CheckObject();
            PropSetString(1717, s);
        }
    }

    /**
     * This method takes no lock of its own; the lock is held only inside getContentAsText, so the
     * Reader reads a String taken at that moment and later changes to the entity do not show
     * through it.
     */
    public Reader getReader()
        throws NotesException
    {
        return new StringReader(getContentAsText());
    }

    public InputSource getInputSource()
        throws NotesException
    {
        // Builds the SAX source from three arguments to NotesEntityResolver.newEntityInputSource:
        // getReader, the Document wrapper for the handle returned by NGetParent, and this object's
        // toString().
        return NotesEntityResolver.newEntityInputSource(getReader(), (Document)session.FindOrCreate(NGetParent()), toString());
    }

    /**
     * String.getBytes() with no charset encodes with the JVM's default charset, so the bytes
     * produced for non-ASCII content depend on the platform.
     */
    public InputStream getInputStream()
        throws NotesException
    {
        return new ByteArrayInputStream(getContentAsText().getBytes());
    }

    /**
     * A new Parser is made on each call with the caller's flag and given the session and the
     * source from getInputSource; nothing is cached between calls.
     */
    public org.w3c.dom.Document parseXML(boolean flag)
        throws IOException, SAXException, NotesException
    {
        Parser parser = new Parser(flag);
        return parser.parse(session, getInputSource());
    }

    /**
     * A new Processor is likewise made on each call, and obj and xslttarget are passed to process
     * unchanged.
     */
    public void transformXML(Object obj, XSLTResultTarget xslttarget)
        throws IOException, SAXException, NotesException
    {
        Processor processor = new Processor();
        processor.process(session, getInputSource(), obj, xslttarget);
    }
}
