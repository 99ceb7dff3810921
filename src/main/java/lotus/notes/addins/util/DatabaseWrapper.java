/*
 * Gives add-in code one shared wrapper per Domino database and caches a wrapper object for each
 * document in it. GetDatabase works out a net path for the requested server and file and looks it
 * up in a static map of weak references. On a miss it opens the database and builds the concrete
 * subclass by reflection. Each instance then maps document UNIDs to weakly held document wrappers,
 * built through the subclass's getWrapper(Document, String). It also offers ACL role and access
 * queries, design-template lookup and deletion of orphaned response documents.
 */
package lotus.notes.addins.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import lotus.domino.ACL;
import lotus.domino.ACLEntry;
import lotus.domino.Database;
import lotus.domino.DbDirectory;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.notes.addins.DominoServer;
import lotus.notes.addins.JavaServerSession;
import lotus.notes.addins.ServerAccess;

/**
 * Abstract base that subclasses extend to turn documents into typed wrappers. A subclass must
 * declare a public (Database, IApplication) constructor, because CreateObject looks up exactly
 * that signature.
 */
public abstract class DatabaseWrapper implements IDocumentWrapperFactory {
    private DominoServer m_Server;

    public static final String FIELD_FORM = "Form";
    public static final String FIELD_TYPE = "Type";
// Domino Database being wrapped
    private Database m_DominoDatabase = null;
    public static final String DEFAULT_ACL_ENTRY = "-Default-";
    private IApplication m_Application = null;
    /**
     * Maps a document UNID to a WeakReference to its IDocumentWrapper, so a wrapper stays cached
     * only while some caller still holds it.
     */
    private Map m_WrapperMap = Collections.synchronizedMap(new HashMap());
    /**
     * Cleared document-wrapper references are queued here, and clearReferenceQueue drains them
     * from m_WrapperMap.
     */
    private ReferenceQueue m_ReferenceQueue = new ReferenceQueue();
    private DominoAddressBook m_DominoAddressBook = null;
    private String m_strPathName = null;
    private String m_strServerName = null;
    private Name m_Username = null;
    /**
     * Process-wide cache shared by every subclass, keyed by the net path built in GetDatabase,
     * with WeakReference values. GetDatabase and Clear lock on this map itself.
     */
    private static Map s_Databases = Collections.synchronizedMap(new HashMap());
    /**
     * Receives cleared database-wrapper references, and the next GetDatabase call removes them
     * from s_Databases.
     */
    private static ReferenceQueue s_References = new ReferenceQueue();
    public static final String INI_PARM_NO_ADMINS_IN_ACL = "NO_ADMINS_IN_ACLS";
    private IDocumentWrapperFactory m_DocumentMapper = null;

    /**
     * Returns the cached wrapper for the server and file, or opens the database and creates one of
     * wrapperClass. It throws NullPointerException when application or strFile is null, and throws
     * EasyAddinException when Domino fails.
     */
    protected static DatabaseWrapper GetDatabase(String fileServer, String strFile, IApplication application, Class wrapperClass) throws EasyAddinException {
        DatabaseWrapper wrapper = null;
        if (application != null && strFile != null) {
// the parameters application and strFile cannot be null

            Database database = null;
            try {
                String strServer = fileServer;
// each database made by the factory could be on the local machine or on a server

                if (strServer != null) {
                    // Compares the requested server with the application's own server so that a
                    // local reference and a reference to this server share one cache key.
                    Name realname = application.getSession().createName(strServer.trim());
                    Name server = application.getSession().createName(application.getServerName());
                    String strCommon = realname.getCommon();
                    String strCanon = realname.getCanonical();
                    // The server becomes null, meaning local, in three cases: its common name is
                    // empty; it is hierarchical and its canonical form matches this server's
                    // ignoring case; or its common name matches ignoring case. For example, "srv1"
                    // when the application runs on a server whose common name is "SRV1" becomes
                    // null.
                    if (strCommon.equals("")) {
                        strServer = null;
                    } else if (realname.isHierarchical() && strCanon.equalsIgnoreCase(server.getCanonical())) {
                        strServer = null;
                    } else if (strCommon.equalsIgnoreCase(server.getCommon())) {
                        strServer = null;
                    }
                }
                // The server is upper-cased, so names that differ only in case build the same key.
                String strPath = JavaServerSession.ConstructNetPath(strServer == null ? null : strServer.toUpperCase(), strFile);
                synchronized (s_Databases) {
                    WeakReference ref = null;
// first, cycle through the queue and delete any cleared references

                    while ((ref = (WeakReference) s_References.poll()) != null) s_Databases.values().remove(ref);
                    // A reference can be cleared but not yet queued, so the referent is checked
                    // here as well as by draining the queue.
                    if (s_Databases.containsKey(strPath)) {
                        ref = (WeakReference) s_Databases.get(strPath);
                        if (ref != null) {
                            wrapper = (DatabaseWrapper) ref.get();
                            // Removes the dead entry so that a fresh wrapper is built below.
                            if (wrapper == null) s_Databases.remove(strPath);
                        }
                    }
                    if (wrapper == null) {
// must create a new instance of database
// if the database couldn't be opened or initialized exception will be thrown

                        database = application.getSession().getDatabase(strServer, strFile, false);
                        // Only a successfully built wrapper is cached. Its reference is tied to
                        // s_References so that, once it is collected, a later call purges the
                        // entry.
                        if (database != null) wrapper = CreateObject(wrapperClass, database, application);
                        if (wrapper != null) s_Databases.put(strPath, new WeakReference(wrapper, s_References));
                    }
                    // Lookup, creation and insertion all run under the s_Databases lock, so
                    // concurrent callers for the same path get the same instance.
                    return wrapper;
                }
            } catch (NotesException ne) {
// If the database was opened, recycle it to avoid a memory leak

                try {
                    if (database != null) database.recycle();
                } catch (NotesException ne_ignore) {
                }
                // When the Domino message text is null, the formatted message gets an empty string
                // in its place.
                throw new EasyAddinException(EasyAddinResources.getFormattedString("error_open_database", ne.text == null ? "" : ne.text));
            }
        }
        // Reached only when application or strFile is null.
        throw new NullPointerException();
    }

    /**
     * Empties the database cache. Wrappers already handed out still work, but the next GetDatabase
     * call for any path builds a new one.
     */
    public static void Clear() {
        synchronized (s_Databases) {
            s_Databases.clear();
        }
    }

    public final DominoServer getServerObject() {
        return m_Server;
    }

    private void setDomimoServerObject(DominoServer server) {
        m_Server = server;
    }

    /**
     * Wraps an ID in square brackets: "Admin" gives "[Admin]", which is the form isNameRole tests
     * for.
     */
    protected static String MakeRole(String strID) {
        StringBuffer roleBuffer = new StringBuffer();
        roleBuffer.append("[").append(strID);
        roleBuffer.append("]");
        return roleBuffer.toString();
    }

    /**
     * Turns a missing view into an EasyAddinException rather than a null return.
     */
    public View getView(String strName) throws EasyAddinException {
        View view = null;
        try {
            view = getDominoDatabase().getView(strName);
            if (view == null) throw new EasyAddinException(EasyAddinResources.getFormattedString("error_view_is_null", strName));
        } catch (NotesException ne) {
            throw new EasyAddinException(ne);
        }
        return view;
    }

    public Document createDocument() throws EasyAddinException {
        try {
            return getDominoDatabase().createDocument();
        } catch (NotesException ne) {
            throw new EasyAddinException(ne);
        }
    }

    /**
     * Synchronized on the instance. It reopens the held database if it has been closed. A
     * NullPointerException here becomes an EasyAddinException that names the path and the server.
     */
    public final synchronized Database getDominoDatabase() throws EasyAddinException {
        try {
            if (m_DominoDatabase == null && m_strPathName != null) getSession().getDatabase(m_strServerName, m_strPathName, false);
            if (m_DominoDatabase != null && !m_DominoDatabase.isOpen()) {
                m_DominoDatabase.open();
            }
        } catch (NotesException ne) {
            ne.printStackTrace();
            throw new EasyAddinException(ne);
        } catch (NullPointerException ne) {
            StringBuffer buffer = new StringBuffer("Could not get the domino database '");
            buffer.append(m_strPathName);
            buffer.append("'");
            if (m_strServerName != null) {
                buffer.append(" on server ");
            }
            buffer.append(m_strServerName);
            throw new EasyAddinException(buffer.toString());
        }
        return m_DominoDatabase;
    }

    /**
     * Order matters: setDominoDatabase opens the database and records the server and path, and
     * only then is the DominoServer built from the same server. The instance also makes itself the
     * document mapper.
     */
    protected DatabaseWrapper(Database db, IApplication application) throws EasyAddinException {
        setDominoDatabase(db);
        try {
            setDomimoServerObject(new DominoServer(db.getServer()));
        } catch (NotesException ne) {
            throw new EasyAddinException(ne);
        }
        setApplication(application);
        setDocumentMapper(this);
    }

    /**
     * Creates a new document and hands it to the subclass with the given form name. The result is
     * not put in the UNID cache.
     */
    protected synchronized IDocumentWrapper createWrapper(String strFormName) throws EasyAddinException {
        try {
            return getWrapper(getDominoDatabase().createDocument(), strFormName);
        } catch (NotesException ne) {
            throw new EasyAddinException(ne);
        }
    }

    public DominoAddressBook getAddressBook() throws EasyAddinException {
        // Looked up once for the server this database lives on and reused afterwards.
        if (m_DominoAddressBook == null) m_DominoAddressBook = DominoAddressBook.GetDatabase(getServerName(), getApplication());
        return m_DominoAddressBook;
    }

    public Database getDesignTemplate() throws EasyAddinException {
        return getDesignTemplate(null);
    }

    /**
     * Finds the database whose template name equals this database's design template name. It
     * returns null when no design template is set or nothing matches, and throws when two
     * databases match. A serverName that canonicalizes to this database's server, ignoring case,
     * is treated as the local directory.
     */
    public Database getDesignTemplate(String serverName) throws EasyAddinException {
        Database ddc = null;
        String server = null;
        try {
            String strTemplate = getDominoDatabase().getDesignTemplateName();
            if (strTemplate == null || strTemplate.equals("")) return null;
            if (serverName != null) {
                String temp = serverName == null ? null : JavaServerSession.NameCanonicalize(serverName);
                if (!temp.equalsIgnoreCase(getServerName())) {
                    server = temp;
                }
            }
            DbDirectory directory = getSession().getDbDirectory(server);
            if (directory != null) {
                // Walks every database the directory returns and compares template names ignoring
                // case.
                Database dcTemp = directory.getFirstDatabase(1246);
                while (dcTemp != null) {
                    String strName = dcTemp.getTemplateName();
                    if (strName != null && strName.equalsIgnoreCase(strTemplate)) {
                        // A second match means the template is ambiguous, so it is reported along
                        // with this database's title.
                        if (ddc != null) throw new EasyAddinException(EasyAddinResources.getFormattedString("error_multiple_templates", strTemplate, getTitle()));
                        ddc = dcTemp;
                    }
                    dcTemp = directory.getNextDatabase();
                }
            }
            return ddc;
        } catch (NotesException ne) {
            throw new EasyAddinException(ne);
        }
    }

    public IApplication getApplication() {
        return m_Application;
    }

    private final Map getWrapperMap() {
        return m_WrapperMap;
    }

    /**
     * Chooses the wrapper type from the Type item when present, otherwise from the Form item. A
     * document with neither raises an exception. A Domino error is logged through the application
     * and gives null.
     */
    protected IDocumentWrapper getObject(Document doc) throws EasyAddinException {
        if (doc == null) throw new EasyAddinException(EasyAddinResources.getString("error_document_is_null"));
        try {
            if (doc.hasItem(FIELD_TYPE)) return getWrapper(doc, doc.getItemValueString(FIELD_TYPE));
            else if (doc.hasItem(FIELD_FORM)) return getWrapper(doc, doc.getItemValueString(FIELD_FORM));
            else throw new EasyAddinException("Cannot determine the type of the document");
        } catch (NotesException ne) {
            getApplication().logErrorText(ne.getMessage());
        }
        return null;
    }

    public String getTitle() throws EasyAddinException {
        try {
            return getDominoDatabase().getTitle();
        } catch (NotesException ne) {
            throw new EasyAddinException(ne);
        }
    }

    public String getPathName() {
        return m_strPathName;
    }

    public String getServerName() {
        return m_strServerName;
    }

    /**
     * The session is the database's parent, so it is the session that opened this database.
     */
    public final Session getSession() throws EasyAddinException {
        try {
            return getDominoDatabase().getParent();
        } catch (NotesException nex) {
            throw new EasyAddinException(nex);
        }
    }

    /**
     * Returns null for a null or empty UNID, or when the lookup throws.
     */
    private Document getDocument(String strUnid) throws EasyAddinException {
        Document doc = null;
        if (strUnid != null && !strUnid.equals("")) {
            try {
                doc = getDominoDatabase().getDocumentByUNID(strUnid);
            } catch (NotesException ne) {
            }
        }
        return doc;
    }

    /**
     * Removes every map entry whose reference the collector has cleared, so dead wrappers do not
     * keep their UNID keys.
     */
    private void clearReferenceQueue() {
        WeakReference wr = null;
        while ((wr = (WeakReference) m_ReferenceQueue.poll()) != null) getWrapperMap().values().remove(wr);
    }

    /**
     * Returns null when the document no longer exists. Otherwise it serves a live cached wrapper
     * or builds one through getObject and caches it. For example, two calls with the same UNID
     * return the same object while the first result is still strongly held somewhere.
     */
    public synchronized IDocumentWrapper getWrapper(String strUnid) throws EasyAddinException {
        IDocumentWrapper wrapper = null;
        if (!hasWrapper(strUnid)) return (null);
        clearReferenceQueue();
        if (getWrapperMap().containsKey(strUnid)) {
            WeakReference ref = (WeakReference) getWrapperMap().get(strUnid);
            if (ref != null) {
                wrapper = (IDocumentWrapper) ref.get();
                // The referent was collected, so the entry is dropped and a new wrapper is built
                // below.
                if (wrapper == null) releaseWrapper(strUnid);
            }
        }
        if (wrapper == null) {
            wrapper = getObject(getDocument(strUnid));
            // A null from getObject, for example after a logged Domino error, is not cached, so
            // the next call tries again.
            if (wrapper != null) getWrapperMap().put(strUnid, new WeakReference(wrapper, m_ReferenceQueue));
        }
        return wrapper;
    }

    public IDocumentWrapper getWrapper(Document doc) throws EasyAddinException {
        if (doc != null) {
            try {
                return getWrapper(doc.getUniversalID());
            } catch (NotesException nex) {
                throw new EasyAddinException(nex);
            }
        } else return null;
    }

    /**
     * Only document entries resolve. Category and total rows give null.
     */
    public IDocumentWrapper getWrapper(ViewEntry ve) throws EasyAddinException {
        if (ve == null) {
            return null;
        }
        try {
            if (ve.isDocument()) {
                return getWrapper(ve.getDocument().getUniversalID());
            }
        } catch (NotesException nex) {
            throw new EasyAddinException(nex);
        }
        return null;
    }

    /**
     * Existence is judged only by whether the UNID lookup throws; the returned document is
     * ignored. When it does throw, any cached wrapper for that UNID is dropped.
     */
    public synchronized boolean hasWrapper(String strUnid) throws EasyAddinException {
        boolean result = true;
        try {
            getDominoDatabase().getDocumentByUNID(strUnid);
        } catch (NotesException ne) {
            result = false;
        }
        if (!result) releaseWrapper(strUnid);
        return (result);
    }

    public boolean hasWrapper(Document doc) throws EasyAddinException {
        if (doc == null) return false;
        try {
            return hasWrapper(doc.getUniversalID());
        } catch (NotesException ne) {
            throw new EasyAddinException(ne);
        }
    }

    /**
     * Returns the database's ACL access level for the given name, as reported by queryAccess.
     */
    public final int queryAccessLevel(String strPerson) throws EasyAddinException {
        if (strPerson == null) throw new NullPointerException();
        try {
            return getDominoDatabase().queryAccess(strPerson);
        } catch (NotesException nex) {
            throw new EasyAddinException(nex);
        }
    }

    /**
     * Hierarchical names are checked in canonical form, flat names by common name.
     */
    public final int queryAccessLevel(Name who) throws EasyAddinException {
        if (who == null) throw new NullPointerException();
        try {
            return who.isHierarchical() ? queryAccessLevel(who.getCanonical()) : queryAccessLevel(who.getCommon());
        } catch (NotesException nex) {
            throw new EasyAddinException(nex);
        }
    }

    /**
     * Copies the roles Domino returns into a new HashSet, again using the canonical or common form
     * depending on the name.
     */
    public final Set queryAccessRoles(Name who) throws EasyAddinException {
        if (who == null) throw new NullPointerException();
        try {
            return who.isHierarchical() ? new HashSet(getDominoDatabase().queryAccessRoles(who.getCanonical())) : new HashSet(getDominoDatabase().queryAccessRoles(who.getCommon()));
        } catch (NotesException nex) {
            throw new EasyAddinException(nex);
        }
    }

    public final Set queryAccessRoles(String who) throws EasyAddinException {
        if (who == null) throw new NullPointerException();
        try {
            if (who == null) throw new EasyAddinException(EasyAddinResources.getString("error_object_is_null"));
            return new HashSet(getDominoDatabase().queryAccessRoles(who));
        } catch (NotesException nex) {
            throw new EasyAddinException(nex);
        }
    }

    /**
     * Joins the names list the server resolves for the person, such as names and groups, with the
     * person's database roles into one set.
     */
    public final Set queryGroupsRoles(Name who) throws EasyAddinException {
        if (who == null) throw new NullPointerException();
        Set groups = null;
        try {
            groups = who.isHierarchical() ? new HashSet(getServerObject().getNamesList(who.getCanonical())) : new HashSet(getServerObject().getNamesList(who.getCommon()));
        } catch (NotesException nex) {
            throw new EasyAddinException(nex);
        }
        // The roles are added to the set already filled from the names list, so a duplicate string
        // appears once.
        groups.addAll(queryAccessRoles(who));
        return groups;
    }

    public final Set queryGroupsRoles(String who) throws EasyAddinException {
        if (who == null) throw new NullPointerException();
        try {
            return queryGroupsRoles(getSession().createName(who));
        } catch (NotesException nex) {
            throw new EasyAddinException(nex);
        }
    }

    /**
     * For example, "[Admin]" is true and "Admin" is false. A null role throws
     * NullPointerException.
     */
    public final boolean isNameRole(String role) {
        return (role.startsWith("[") && role.endsWith("]"));
    }

    public final Set queryRoleMembers(final String role) throws EasyAddinException {
        return queryRoleMembers(role, true);
    }

    /**
     * Collects the ACL entry names that hold the role. The -Default- entry is always skipped, and
     * when bHumanOnly is true server entries, admin-server entries and names containing "*" are
     * skipped too. The TreeSet ignores case, so "Jo Doe" and "JO DOE" count once.
     */
    public final Set queryRoleMembers(final String role, final boolean bHumanOnly) throws EasyAddinException {
        if (role == null) throw new NullPointerException();
        Set result = new TreeSet(String.CASE_INSENSITIVE_ORDER);
        String strWildCard = "*";
        ACL acl = null;
        ACLEntry aclEntry = null;
        try {
            acl = getDominoDatabase().getACL();
            aclEntry = acl.getFirstEntry();
            while (aclEntry != null) {
                boolean bServer = true;
                String strName = aclEntry.getName();
                if (strName.equals("-Default-")) bServer = false;
                if (bHumanOnly && (aclEntry.isServer() || aclEntry.isAdminServer() || strName.indexOf(strWildCard) >= 0)) bServer = false;
                if (bServer) {
                    Vector roles = aclEntry.getRoles();
                    // Roles are matched with equals, so case and brackets must match the strings
                    // the entry returns.
                    if (roles.contains(role)) result.add(aclEntry.getName());
                }
                // The next entry is fetched before the current one is recycled, so navigation
                // never goes through a recycled entry.
                ACLEntry next = acl.getNextEntry();
                aclEntry.recycle();
                aclEntry = next;
            }
            return result;
        } catch (NotesException ne) {
            throw new EasyAddinException(ne);
        } finally {
            // After a normal pass aclEntry is null and only the ACL is recycled. After an
            // exception the current entry is recycled too. Errors while recycling are ignored.
            try {
                if (aclEntry != null) {
                    aclEntry.recycle();
                }
                if (acl != null) {
                    acl.recycle();
                }
            } catch (final NotesException ne) {
            }
        }
    }

    /**
     * Drops the cached reference for a UNID. It is a no-op when none is cached.
     */
    private synchronized void releaseWrapper(String strUnid) throws EasyAddinException {
        if (getWrapperMap().containsKey(strUnid)) getWrapperMap().remove(strUnid);
    }

    private void setApplication(IApplication application) {
        m_Application = application;
    }

    /**
     * Opens the database if needed and throws if it is still not open. The server, path and
     * m_DominoDatabase are set only after that check passes.
     */
    private void setDominoDatabase(Database dominoDb) throws EasyAddinException {
        try {
            if (!dominoDb.isOpen()) {
                dominoDb.open();
            }
            if (!dominoDb.isOpen()) {
                throw new EasyAddinException(EasyAddinResources.getString("error_database_not_open"));
            }
            setServerName(dominoDb.getServer());
            setPathName(dominoDb.getFilePath());
        } catch (NotesException nex) {
            throw new EasyAddinException(nex);
        }
        m_DominoDatabase = dominoDb;
    }

    private void setPathName(String strPathName) {
        m_strPathName = strPathName;
    }

    private void setServerName(String strServerName) {
        m_strServerName = strServerName;
    }

    /**
     * Deletes a document's responses depth-first, then the document itself, and returns how many
     * were deleted. For example, a document with two responses, one of which has a reply, gives 1
     * + 1 + 2 = 4.
     */
    private int removeDocumentHierarchy(Document doc) throws EasyAddinException {
        int nCount = 0;
        try {
            DocumentCollection children = doc.getResponses();
            if (children != null && children.getCount() > 0) {
                Document child = children.getFirstDocument();
                while (child != null) {
                    // Invalid child handles are skipped but iteration continues.
                    if (child.isValid()) {
                        nCount += removeDocumentHierarchy(child);
                    }
                    child = children.getNextDocument();
                }
            }
            // The true argument makes the removal go ahead even if the document changed since it
            // was opened.
            doc.remove(true);
            nCount++;
        } catch (NotesException nex) {
            throw new EasyAddinException(nex);
        }
        return nCount;
    }

    /**
     * Scans every document. A response whose parent cannot be fetched or is marked deleted is
     * removed along with its own responses. It returns the total count removed.
     */
    public synchronized int removeOrphans() throws EasyAddinException {
        int nCount = 0;
        try {
            Database thisDb = getDominoDatabase();
            DocumentCollection dc = thisDb.getAllDocuments();
            Document doc = dc.getFirstDocument();
            while (doc != null) {
                if (doc.isValid() && doc.isResponse()) {
                    Document parentDoc = null;
                    try {
                        parentDoc = thisDb.getDocumentByUNID(doc.getParentDocumentUNID());
                    }
                    catch (NotesException ignorable) {
                        parentDoc = null;
                    }
                    finally {
                        if (parentDoc == null || parentDoc.isDeleted()) {
                            nCount += removeDocumentHierarchy(doc);
                        }
                    }
                }
                // The next document is fetched before the current one is recycled, so the
                // collection's position stays valid.
                Document oldDoc = doc;
                doc = dc.getNextDocument();
                oldDoc.recycle();
            }
        } catch (NotesException nex) {
            throw new EasyAddinException(nex);
        }
        return nCount;
    }

    // Instantiates the wrapper class through its (Database, IApplication) constructor
    private static DatabaseWrapper CreateObject(Class wrapperClass, Database dd, IApplication application) throws EasyAddinException {
        // Fills the static databaseClass and applicationClass on first use and reuses them
        // afterwards.
        try {
            return (DatabaseWrapper) wrapperClass.getConstructor(new Class[]{databaseClass == null ? (databaseClass = classForName("lotus.domino.Database")) : databaseClass, applicationClass == null ? (applicationClass = classForName("lotus.notes.addins.util.IApplication")) : applicationClass}).newInstance(new Object[]{dd, application});
        } catch (InvocationTargetException ite) {
            Throwable targetException = ite.getTargetException();
            // Constructor failures are unwrapped, so an EasyAddinException thrown by the subclass
            // reaches the caller unchanged.
            if (targetException instanceof EasyAddinException) throw(EasyAddinException) targetException;
            throw new EasyAddinException(targetException);
        } catch (Throwable t) {
            throw new EasyAddinException(t);
        }
    }

    /**
     * Does nothing when no document matches the UNID.
     */
    public void remove(String unid) throws EasyAddinException {
        final Document doc = getDocument(unid);
        if (doc != null) remove(doc);
    }

    private void remove(Document doc) throws EasyAddinException {
        if (doc != null) {
            try {
                doc.remove(true);
                return;
            }
            catch (NotesException nex) {
                throw new EasyAddinException(nex);
            }
        } else {
            throw new EasyAddinException(EasyAddinResources.getString("error_document_is_null"));
        }
    }

    /**
     * Passes the check straight to the DominoServer built in the constructor and converts Domino
     * errors.
     */
    public final boolean checkServerAccess(final String server,
                                           final ServerAccess access) throws EasyAddinException {
        try {
            return getServerObject().checkServerAccess(server, access);
        }
        catch (NotesException nex) {
            throw new EasyAddinException(nex);
        }
    }


    /**
     * Shows the net path for this server and file, and falls back to Object's text if building the
     * path fails.
     */
    public String toString() {
        try {
            return JavaServerSession.ConstructNetPath(getServerName(),
                    getPathName());
        } catch (NotesException ne) {
            return super.toString();
        }
    }

    /**
     * Gives the same result as createDocument: a new, unwrapped Domino document.
     */
    public Document createDominoDocument() throws EasyAddinException {
        try {
            return getDominoDatabase().createDocument();
        } catch (NotesException ne) {
            throw new EasyAddinException(ne);
        }
    }

    /**
     * Set to this instance by the constructor unless replaced through setDocumentMapper.
     */
    public IDocumentWrapperFactory getDocumentMapper() {
        return m_DocumentMapper;
    }

    public void setDocumentMapper(IDocumentWrapperFactory documentMapper) {
        m_DocumentMapper = documentMapper;
    }

    /**
     * Subclasses map a document and its type or form name to a concrete wrapper. getObject and
     * createWrapper both call this.
     */
    public abstract IDocumentWrapper getWrapper(Document doc, String strForm) throws EasyAddinException;

    /**
     * A missing class is rethrown as NoClassDefFoundError, an Error rather than a checked
     * exception, and CreateObject's Throwable handler catches it.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Filled lazily by CreateObject and used for the constructor lookup.
     */
    static Class databaseClass;
    static Class applicationClass;
}
