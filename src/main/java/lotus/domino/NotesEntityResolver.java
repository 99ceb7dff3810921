/*
 * Resolves SAX entity references that point at Notes documents and builds input sources whose
 * system ids encode a Notes document URL. newEntityInputSource and setEntityId produce ids of the
 * form "file:/notes..." with the entity name in parentheses. resolveEntity turns such ids back
 * into notes URLs, opens the target through the stored Session and returns the document's $Body
 * item as the input source. For local sessions used from a thread other than the one that set the
 * session, each resolve is wrapped in Notes thread init and term calls.
 */
package lotus.domino;

import java.io.IOException;
import java.io.Reader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * EntityResolver impl for Domino
 */
public class NotesEntityResolver implements EntityResolver {

    static final int debug = 0;

    public NotesEntityResolver (Session s) {
        setNotesSession(s);
    }

    Session session = null;
    Thread origThread = null;
    boolean isLocal = true;

    /**
     ** Set the session to be used for resolving Notes URLs.
     */
    public void setNotesSession(Session s) {
        // Any Throwable from the type check except ThreadDeath is swallowed, which leaves isLocal
        // true.
        session = s;
        isLocal = true;
        try {
            // remote (CSO) sessions need no per-thread Notes initialization
            if (session instanceof lotus.domino.cso.Session) {
                isLocal = false;
            }
        } catch(ThreadDeath t) {
            throw t;
        } catch(Throwable x) {
        }
        if (isLocal) {
            // The thread that sets the session is remembered so notesThread can skip Notes init
            // and term on that thread.
            origThread = Thread.currentThread();
        }
    }

    private void notesThread(boolean init) {
        // Remote sessions and the original thread need no Notes thread setup, so init and term are
        // both skipped for them.
        if (!isLocal || Thread.currentThread() == origThread) {
            return;
        }
        if (init) {
            NotesThread.sinitThread();
        } else {
            NotesThread.stermThread();
        }
    }

    /**
     * Creates an InputSource for the reader, preferring the XSL input source
     * class when it is available.
     */
    public static InputSource newEntityInputSource(Reader reader, Document doc,
                                                   String entityName) {
        InputSource entity = null;
        String clsNames[] =
        { "com.lotus.xsl.XSLTInputSource", "org.xml.sax.InputSource", null };
            // The null entry ends the loop, and the first class that can be instantiated wins, so
            // the result is null only if both fail.
            for ( int i=0; entity == null && clsNames[i] != null; ++i ) {
                try {
                    String clsName = clsNames[i];
                    Class  cls = Class.forName(clsName);
                    entity = (InputSource) cls.newInstance();
                } catch (ClassNotFoundException e) {
                } catch (IllegalAccessException e) {
                } catch (InstantiationException e) {
                }
        }
        if (entity != null) {
            entity.setCharacterStream(reader);
                setEntityId(entity, doc, entityName);
        }
        return entity;
    }

    private static
    void setEntityId(InputSource entity, Document doc, String entityName) {
        String entityId = null;
        if (doc != null) {
            try {
                String baseId = doc.getURL();
                int    qmark = baseId.indexOf("?");
                if (qmark < 0) {
                    qmark = baseId.length();
                }
                baseId = baseId.substring(0, qmark);
                int    dBase = baseId.indexOf("://");
                if (dBase < 0) {
                    dBase = 0;
                }
                baseId = baseId.substring(dBase);
                baseId += "(" + entityName.replace('/', ' ') + ")";
                // This only matches when the URL had no "://", because the substring call kept the
                // whole string.
                if (baseId.toLowerCase().startsWith("notes:")) {
                    baseId = "file:/" + baseId;
                }
                entityId = "file:/notes" + baseId;
            } catch (NotesException e) {
            }
        }
        // If getURL throws, the system id is set to null, and the public id is always cleared.
        entity.setSystemId(entityId);
        entity.setPublicId(null);
    }

    /**
     * Resolve the entity defined by the public or system IDs.
     */
    public InputSource resolveEntity (String publicId, String systemId)
        throws SAXException, IOException {
        if (systemId.toLowerCase().startsWith("file:")) {
            int start = systemId.toLowerCase().indexOf("notes:");
            if (start > 0) {
                if (session != null) {
                    int slash = systemId.indexOf("/0/", start);
                    String varId = systemId.substring(start, slash);
                    varId += systemId.substring(slash+2);
                    if (!varId.toLowerCase().startsWith("notes:///")) {
                        int us = varId.indexOf("_");
                        varId = varId.substring(us);
                        varId = "notes:///"+varId;
                    }
                    NotesException ne;
                    // Init and term are paired through finally, so term still runs when a source
                    // is returned from inside the try.
                    notesThread(true);
                    try {
                        Base base = session.resolve(varId+"?OpenAsDocument");
                        if (base != null && base instanceof Document) {
                            InputSource source = null;
                            Document doc = (Document) base;
                            Item i = doc.getFirstItem("$Body");
                            if (i != null) {
                                source = i.getInputSource();
                            }
                            if (source != null) {
                                return source;
                            }
                        }
                        ne = new NotesException(4282, JavaString.getString("invalid_url"));
                    } catch (NotesException n) {
                        ne = n;
                    }
                    finally {
                        notesThread(false);
                    }
                    // report the Notes error together with the resolved URL
                    throw new SAXException("NotesError " + ne.id + ": " +
                                           ne.text + ": " + varId, ne);
                }
            }
        }
        // Returning null lets the parser open the system id normally, which covers non-Notes ids
        // and the case with no session.
        return null;
    }
}
