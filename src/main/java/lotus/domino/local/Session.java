/*
 * Wraps a native session handle in a Java object and builds every other Java wrapper object from
 * the native handles that session hands out. The static createSession variants check that no agent
 * session or JavaConnect security context is in the way, call a native creator, and pass the
 * returned int handle to FindOrCreateSession. Instance methods take the session monitor, call
 * CheckObject, then call a native method or a numeric property getter; any int handle that comes
 * back goes through FindOrCreate, which reuses a live registered wrapper or builds one by the type
 * code the native lookup reports. The webuser flag set at creation picks which user-name
 * properties are read, and a cached agentcontext stops recycle from freeing the session.
 */
package lotus.domino.local;

import java.util.Calendar;
import java.util.Vector;

import lotus.domino.AgentBase;
import lotus.domino.Base;
import lotus.domino.NotesException;

/**
 * Holds one native session handle through NotesBase and acts as the factory and cache owner for
 * every wrapper created from handles it returns.
 */
public class Session extends NotesBase implements lotus.domino.Session {
    /**
     * Filled lazily by getAgentContext and then reused; while it is non-null, recycle returns
     * without freeing the native session.
     */
    transient AgentContext agentcontext; // DebugAgentContext sets its own
    /**
     * Set only by the two-argument constructor; createSession(int) passes the same cookie both to
     * the native creator and to this field.
     */
    transient int context_cookie; // defaults to zero (0)
    /**
     * Read by getUserName and getCommonUserName to choose between two property ids, so a web or
     * token session reports a different name than a plain one.
     */
    transient boolean webuser;    // set for web and token sessions

    private static transient int counter;

    /**
     * Each static creator returns an int handle to a new native session, which the matching
     * createSession variant hands to FindOrCreateSession.
     */
    private static native int NCreateSession(int context_cookie);

    private static native int NCreateWebSession(String wrap, String query);

    private static native int NCreateSessionWithToken(String token);

    private static native int NCreateSessionWithTokenEx(String token);

    private static native int NCreateSessionWithPasswd(String password);

    private static native int NCreateSessionWithFullAccess(String password);

    /**
     * Instance natives act on this session's native object; those returning int yield handles that
     * callers pass to FindOrCreate, where zero means nothing was produced.
     */
    private native String NgetSessionToken(String sIdent);

    private native java.util.Vector NEvaluate(String formula, Document document);

    private native String NgetEnvironmentString(String varname, boolean system);

    private native Object NgetEnvironmentValue(String varname, boolean system);

    private native void NsetEnvironmentVar(String varname, Object value,
            boolean system);

    /**
     * Returns an array of native DateRange handles, one per free slot found, which freeTimeSearch
     * wraps one by one.
     */
    private native int[] NfreeTimeSearch(DateRange ptr, int i, Object sv,
            boolean flag);

    private native int NgetDbDirectory(String canonical);

    private native int NgetDatabase(String server, String file, boolean flag);

    private native int NcreateDateTime(String initialDate);

    private native int NcreateLog(String program);

    private native int NcreateNewsletter(DocumentCollection dc);

    private native int NcreateDateRange();

    private native int NcreateName(String address, String language);

    private native int NgetURLDatabase();

    private native int NcreateRegistration();

    private native int NcreateRTStyle();

    private native int NcreateRTPStyle();

    private native int NcreateSessionStream();

    private native int NcreateDxlExporter();

    private native int NcreateDxlImporter();

    private native int NcreateColorObject();

    private native int NcreateAdministrationProcess(String server);

    private native String NGetNotesUrl();

    private native String NGetHttpUrl();

    private native int Nresolve(String unid);

    private native int NgetBEDatabase(int htrans);

    private native String NsendConsoleCommand(String server, String command);

    private native int NgetUserPolicySettings(String server, String setting,
            int flags, String osname, String username);

    private native String NhashPassword(String password);

    private native boolean NverifyPassword(String password, String hash);

    /**
     * Raises error 4493, the same code used when an agent session already exists, whenever
     * JavaConnectLoader reports a current security context, so no new session is opened under it.
     */
    static void checkJavaConnect() throws NotesException {
        if (lotus.domino.JavaConnectLoader.currentSecurityContext() != null) {
            throw new NotesException(4493, lotus.domino.JavaString
                    .getString("agent_session"));
        }
    }

    /**
     * Inside an agent this returns the agent's existing session unchanged; only outside one does
     * it check JavaConnect and create a native session with cookie 0.
     */
    public static Session createSession() throws NotesException {
        Session session = null;

        try {
            session = (Session) AgentBase.getAgentSession();
            if (session != null) {
                return session;
            }
            checkJavaConnect();
            session = FindOrCreateSession(NCreateSession(0), 0);
        } catch (Exception localException) {
            if (localException instanceof NotesException) {
                throw ((NotesException) localException);
            }
            localException.printStackTrace();

        }
        return session;
    }

    /**
     * Same flow as the no-argument form, but ctx_cookie reaches both the native creator and the
     * wrapper's context_cookie field.
     */
    public static Session createSession(int ctx_cookie) throws NotesException {
        Session session = null;

        try {
            session = (Session) AgentBase.getAgentSession();
            if (session != null) {
                return session;
            }
            checkJavaConnect();
            session = FindOrCreateSession(NCreateSession(ctx_cookie),
                    ctx_cookie);
        } catch (Exception localException) {
            if (localException instanceof NotesException) {
                throw ((NotesException) localException);
            }
            localException.printStackTrace();

        }
        return session;
    }

    /**
     * Unlike the two forms above, this refuses to run inside an agent and throws 4493 instead of
     * returning the agent session.
     */
    public static Session createSession(String wrap, String query)
            throws NotesException {
        Session session = null;
        try {
            if ((Session) AgentBase.getAgentSession() != null) {
                throw new NotesException(4493, lotus.domino.JavaString
                        .getString("agent_session"));
            }
            checkJavaConnect();
            session = FindOrCreateSession(NCreateWebSession(wrap, query), 0);
            // Set after the wrapper lookup, so if FindOrCreateSession returned an already
            // registered wrapper, that shared object is marked as a web user too.
            session.webuser = true;
        } catch (Exception localException) {
            if (localException instanceof NotesException) {
                throw ((NotesException) localException);
            }
            localException.printStackTrace();

        }
        return session;
    }

    /**
     * Opens a session with a password; it is never marked webuser, so user names come from the
     * non-web properties.
     */
    public static Session createSession(String password) throws NotesException {
        Session session = null;
        try {
            if ((Session) AgentBase.getAgentSession() != null) {
                throw new NotesException(4493, lotus.domino.JavaString
                        .getString("agent_session"));
            }
            checkJavaConnect();
            session = FindOrCreateSession(NCreateSessionWithPasswd(password), 0);
        } catch (Exception localException) {
            if (localException instanceof NotesException) {
                throw ((NotesException) localException);
            }
            localException.printStackTrace();
        }
        return session;
    }

    /**
     * Token-based creation through the Ex native; the resulting session is marked webuser.
     */
    public static Session createSessionWithTokenEx(String token)
            throws NotesException {
        Session session = null;

        try {
            if ((Session) AgentBase.getAgentSession() != null) {
                throw new NotesException(4493, lotus.domino.JavaString
                        .getString("agent_session"));
            }
            checkJavaConnect();
            session = FindOrCreateSession(NCreateSessionWithTokenEx(token), 0);
            session.webuser = true;
        } catch (SecurityException localSecurityException) {
            throw localSecurityException;
        } catch (Exception localException) {
            if (localException instanceof NotesException) {
                throw ((NotesException) localException);
            }
            localException.printStackTrace();

        }
        return session;
    }

    /**
     * Same as createSessionWithTokenEx except it calls the plain token native and lets a
     * SecurityException fall into the generic handler.
     */
    public static Session createSessionWithToken(String token)
            throws NotesException {
        Session session = null;

        try {
            if ((Session) AgentBase.getAgentSession() != null) {
                throw new NotesException(4493, lotus.domino.JavaString
                        .getString("agent_session"));
            }
            checkJavaConnect();
            session = FindOrCreateSession(NCreateSessionWithToken(token), 0);
            session.webuser = true;
        } catch (Exception localException) {
            if (localException instanceof NotesException) {
                throw ((NotesException) localException);
            }
            localException.printStackTrace();

        }
        return session;
    }

    /**
     * Like the password form but through the full-access native; like createSessionWithTokenEx, it
     * rethrows SecurityException.
     */
    public static Session createSessionWithFullAccess(String password)
            throws NotesException {
        Session session = null;

        try {
            if ((Session) AgentBase.getAgentSession() != null) {
                throw new NotesException(4493, lotus.domino.JavaString
                        .getString("agent_session"));
            }
            checkJavaConnect();
            session = FindOrCreateSession(NCreateSessionWithFullAccess(password),
                    0);
        } catch (SecurityException localSecurityException) {
            throw localSecurityException;
        } catch (Exception localException) {
            if (localException instanceof NotesException) {
                throw ((NotesException) localException);
            }
            localException.printStackTrace();

        }
        return session;
    }

    /**
     * Locked on the class, since it runs before any session instance exists; it reuses the wrapper
     * registered for cppobj if one is still reachable, otherwise it constructs a new Session with
     * the given cookie.
     */
    synchronized static Session FindOrCreateSession(int cppobj, int cookie)
            throws NotesException {
        Object obj = null;
        NotesWeakReference[] ref = new NotesWeakReference[1];
        ref[0] = null;

        NotesBase.NGetWrapper(cppobj, ref);

        // A registered reference whose referent has been collected counts as missing, so a fresh
        // wrapper is built; the stale reference is not cleared here as it is in FindOrCreate.
        if ((ref[0] != null) && ((NotesBase) ref[0].get() != null)) {
            // Reusing a live wrapper bumps its reference count, so each createSession call that
            // lands on the same native session counts as another holder.
            ref[0].incRefCount();
            obj = (Session) ref[0].get();
        } else {
            obj = new Session(cppobj, cookie);
        }
        return (Session) obj;
    }

    /**
     * Frees the native session only while it still holds a positive handle, calling NotesBase's
     * recycle directly so the agent-context guard in this class's recycle does not block it.
     */
    public synchronized void endAgentContext() throws NotesException {
        if (GetCppObj() > 0) {
            try {
                super.recycle();
            } catch (Exception localException) {
                // A failure during the recycle is printed, not thrown, so endAgentContext never
                // reports errors to its caller.
                localException.printStackTrace();
            }
        }
    }

    /**
     * Registers the handle through NotesBase with the same second argument as the cookie
     * constructor, giving a zero cookie and a non-web session.
     */
    Session(int p_cppobj) throws NotesException {
        super(p_cppobj, 1);
        this.context_cookie = 0;
        this.webuser = false;
    }

    Session(int p_cppobj, int cookie) throws NotesException {
        super(p_cppobj, 1);
        this.context_cookie = cookie;
        this.webuser = false;
    }

    /**
     * Convenience form for every handle type except a view entry, which needs the
     * collection-position argument.
     */
    NotesBase FindOrCreate(int cppobj) throws NotesException {
        return FindOrCreate(cppobj, null);
    }

    /**
     * Maps a native handle to its Java wrapper. A zero handle yields null; a live registered
     * wrapper is returned with its count raised; otherwise a new wrapper of the class matching the
     * reported type code is built.
     */
    NotesBase FindOrCreate(int cppobj, Object obj) throws NotesException {
        NotesBase object = null;

        // Synchronizing on this session serializes lookup and creation, so two threads cannot
        // build separate wrappers for the same handle; the monitor is reentrant, so callers
        // already holding it do not deadlock.
        synchronized (this) {
            if (cppobj == 0) {
                return null;
            }
            NotesWeakReference[] ref = new NotesWeakReference[1];
            ref[0] = null;
            // the native wrapper lookup returns the object's type code
            int type = NGetWrapper(cppobj, ref);
            if (ref[0] != null) {
                NotesBase tmp = (NotesBase) ref[0].get();
                if (tmp != null) {
                    ref[0].incRefCount();
                    return tmp;
                }
                // The referent is gone, so the old reference is detached from both the wrapper
                // registry and the native object before a new wrapper takes the handle.
                ref[0].clearWrapper();
                ref[0].ClearCppObj();
            }
            // For example, a handle whose lookup reports type 4 becomes a new Document bound to
            // this session, and type 27 becomes a ViewEntry.
            switch (type) {
            case 2:
                object = new Database(this, cppobj);
                break;

            case 3:
                object = new View(this, cppobj);
                break;

            case 4:
                object = new Document(this, cppobj);
                break;

            case 5:
                object = new Item(this, cppobj);
                break;

            case 6:
                object = new RichTextItem(this, cppobj);
                break;

            case 7:
                object = new Newsletter(this, cppobj);
                break;

            case 8:
                object = new DateTime(this, cppobj);
                break;

            case 9:
                object = new Agent(this, cppobj);
                break;

            case 10:
                object = new DbDirectory(this, cppobj);
                break;

            case 11:
                object = new DocumentCollection(this, cppobj);
                break;

            case 12:
                object = new Log(this, cppobj);
                break;

            case 13:
                object = new ACL(this, cppobj);
                break;

            case 14:
                object = new ACLEntry(this, cppobj);
                break;

            case 15:
                object = new ViewColumn(this, cppobj);
                break;

            case 16:
                object = new EmbeddedObject(this, cppobj);
                break;

            case 19:
                object = new Name(this, cppobj);
                break;

            case 20:
                object = new Form(this, cppobj);
                break;

            case 21:
                object = new International(this, cppobj);
                break;

            case 22:
                object = new DateRange(this, cppobj);
                break;

            case 25:
                object = new AgentContext(this, cppobj);
                break;

            case 26:
                object = new RichTextStyle(this, cppobj);
                break;

            // Only this branch uses the extra argument, which must be a CollectionPos or null; any
            // other type throws ClassCastException.
            case 27:
                object = new ViewEntry(this, cppobj, (CollectionPos) obj);
                break;

            case 28:
                object = new ViewEntryCollection(this, cppobj);
                break;

            case 29:
                object = new RichTextParagraphStyle(this, cppobj);
                break;

            case 30:
                object = new RichTextTab(this, cppobj);
                break;

            case 43:
                object = new Replication(this, cppobj);
                break;

            case 44:
                object = new ViewNavigator(this, cppobj);
                break;

            case 48:
                object = new OutlineEntry(this, cppobj);
                break;

            case 49:
                object = new Outline(this, cppobj);
                break;

            case 50:
                object = new MIMEEntity(this, cppobj);
                break;

            case 51:
                object = new RichTextTable(this, cppobj);
                break;

            case 52:
                object = new RichTextNavigator(this, cppobj);
                break;

            case 53:
                object = new RichTextRange(this, cppobj);
                break;

            case 54:
                object = new NoteCollection(this, cppobj);
                break;

            case 55:
                object = new DxlExporter(this, cppobj);
                break;

            case 56:
                object = new DxlImporter(this, cppobj);
                break;

            case 78:
                object = new MIMEHeader(this, cppobj);
                break;

            case 79:
                object = new Stream(this, cppobj);
                break;

            case 81:
                object = new RichTextDoclink(this, cppobj);
                break;

            case 82:
                object = new ColorObject(this, cppobj);
                break;

            case 83:
                object = new RichTextSection(this, cppobj);
                break;

            case 84:
                object = new ReplicationEntry(this, cppobj);
                break;

            // An unrecognized type code returns null, so callers casting the result see null
            // rather than an exception.
            default:
                object = null;
                break;
            }
        }

        return object;
    }

    /**
     * Turns a URL string into a native handle and wraps it; a zero handle returns null, and the
     * type of the returned Base depends on what the native lookup reports.
     */
    public Base resolve(String url) throws NotesException {
        synchronized (this) {
            CheckObject();
            int handle = Nresolve(url);
            if (handle == 0) {
                return null;
            }
            return FindOrCreate(handle);
        }
    }

    /**
     * An active agent context leaves the native session alive, so recycling an agent's session
     * here does nothing; endAgentContext is the path that frees it.
     */
    public void recycle() throws NotesException {
        try {
            // getAgentContext may create and cache the context on first call, so merely calling
            // recycle can arm this early return.
            AgentContext ctx = (AgentContext) getAgentContext();
            if (ctx != null) {
                return;
            }
            super.recycle();
        } catch (NotesException localNotesException) {
        }
    }

    @SuppressWarnings("rawtypes")
    public java.util.Vector evaluate(String formula) throws NotesException {
        return evaluate(formula, null);
    }

    /**
     * The single-argument overload passes a null document, so the formula runs with no document
     * context.
     */
    @SuppressWarnings("rawtypes")
    public java.util.Vector evaluate(String formula, lotus.domino.Document document)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return NEvaluate(formula, (Document) document);
        }
    }

    /**
     * Always passes true as the native flag; a zero handle still gives null, because FindOrCreate
     * returns null for zero.
     */
    public lotus.domino.Database getDatabase(String server,
            String filepath) throws NotesException {
        synchronized (this) {
            CheckObject();
            return (Database) FindOrCreate(NgetDatabase(server, filepath, true));
        }
    }

    /**
     * Checks for zero explicitly, but the result matches the two-argument form, since FindOrCreate
     * also returns null for a zero handle.
     */
    public lotus.domino.Database getDatabase(String server, String filepath,
            boolean call) throws NotesException {
        synchronized (this) {
            CheckObject();
            int handle = NgetDatabase(server, filepath, call);
            if (handle != 0) {
                return (Database) FindOrCreate(handle);
            }
            return null;
        }
    }

    /**
     * Null or empty text is rejected with 4045 before any native call, so no native DateTime is
     * made for it.
     */
    public lotus.domino.DateTime createDateTime(String date) throws NotesException {
        synchronized (this) {
            CheckObject();
            if ((date == null) || (date.length() == 0)) {
                throw new NotesException(4045, lotus.domino.JavaString
                        .getString("invalid_date"));
            }
            return (DateTime) FindOrCreate(NcreateDateTime(date));
        }
    }

    public lotus.domino.DateTime createDateTime(java.util.Date date)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            if (date == null) {
                throw new NotesException(4045, lotus.domino.JavaString
                        .getString("invalid_date"));
            }
            // Creates a native DateTime first, then overwrites its value with setLocalTime from
            // the Date; the Calendar overload below follows the same two steps.
            DateTime datetime = (DateTime) FindOrCreate(NcreateDateTime(""));
            datetime.setLocalTime(date);
            return datetime;
        }
    }

    public lotus.domino.DateTime createDateTime(Calendar calendar)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            if (calendar == null) {
                throw new NotesException(4045, lotus.domino.JavaString
                        .getString("invalid_date"));
            }
            DateTime datetime = (DateTime) FindOrCreate(NcreateDateTime(""));
            datetime.setLocalTime(calendar);
            return datetime;
        }
    }

    public lotus.domino.Log createLog(String name) throws NotesException {
        synchronized (this) {
            CheckObject();
            return (Log) FindOrCreate(NcreateLog(name));
        }
    }

    public lotus.domino.Newsletter createNewsletter(
            lotus.domino.DocumentCollection dc) throws NotesException {
        synchronized (this) {
            CheckObject();
            return (Newsletter) FindOrCreate(NcreateNewsletter((DocumentCollection) dc));
        }
    }

    public lotus.domino.DbDirectory getDbDirectory(String canonical)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return (DbDirectory) FindOrCreate(NgetDbDirectory(canonical));
        }
    }

    public lotus.domino.DateRange createDateRange() throws NotesException {
        synchronized (this) {
            CheckObject();
            return (DateRange) FindOrCreate(NcreateDateRange());
        }
    }

    /**
     * Both ends are checked before the range is created, so a missing DateTime throws 4449 without
     * allocating a native range.
     */
    public lotus.domino.DateRange createDateRange(
            lotus.domino.DateTime startDateTime, lotus.domino.DateTime endDateTime)
            throws NotesException {
        if ((startDateTime == null) || (endDateTime == null)) {
            throw new NotesException(4449, lotus.domino.JavaString
                    .getString("missing_datetime_object"));
        }
        // The no-argument createDateRange does the locking and validity check, so this method
        // needs no synchronized block of its own.
        DateRange daterange = (DateRange) createDateRange();
        daterange.setStartDateTime((DateTime) startDateTime);
        daterange.setEndDateTime((DateTime) endDateTime);
        return daterange;
    }

    /**
     * Rejects null dates with 4045 up front; each date is then turned into its own DateTime
     * through createDateTime(Date) and set as an endpoint.
     */
    public lotus.domino.DateRange createDateRange(java.util.Date startDate,
            java.util.Date endDate) throws NotesException {
        if ((startDate == null) || (endDate == null)) {
            throw new NotesException(4045, lotus.domino.JavaString
                    .getString("invalid_date"));
        }
        DateRange daterange = (DateRange) createDateRange();
        daterange.setStartDateTime(createDateTime(startDate));
        daterange.setEndDateTime(createDateTime(endDate));
        return daterange;
    }

    /**
     * Passes a null language to the native creator; the two-argument overload forwards the
     * caller's language instead.
     */
    public lotus.domino.Name createName(String name)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return (Name) FindOrCreate(NcreateName(name, null));
        }
    }

    public lotus.domino.Name createName(String name, String language)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return (Name) FindOrCreate(NcreateName(name, language));
        }
    }

    public lotus.domino.RichTextStyle createRichTextStyle()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return (RichTextStyle) FindOrCreate(NcreateRTStyle());
        }
    }

    public lotus.domino.RichTextParagraphStyle createRichTextParagraphStyle()
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return (RichTextParagraphStyle) FindOrCreate(NcreateRTPStyle());
        }
    }

    public lotus.domino.Stream createStream() throws NotesException {
        synchronized (this) {
            CheckObject();
            return (Stream) FindOrCreate(NcreateSessionStream());
        }
    }

    public lotus.domino.DxlExporter createDxlExporter() throws NotesException {
        synchronized (this) {
            CheckObject();
            return (DxlExporter) FindOrCreate(NcreateDxlExporter());
        }
    }

    public lotus.domino.DxlImporter createDxlImporter() throws NotesException {
        synchronized (this) {
            CheckObject();
            return (DxlImporter) FindOrCreate(NcreateDxlImporter());
        }
    }

    public lotus.domino.ColorObject createColorObject() throws NotesException {
        synchronized (this) {
            CheckObject();
            return (ColorObject) FindOrCreate(NcreateColorObject());
        }
    }

    /**
     * Builds the wrapper directly instead of through FindOrCreate, so a new object is made on each
     * call and a zero handle is not turned into null.
     */
    public lotus.domino.AdministrationProcess createAdministrationProcess(
            String server) throws NotesException {
        synchronized (this) {
            CheckObject();
            return new AdministrationProcess(this, NcreateAdministrationProcess(server));
        }
    }

    /**
     * The one-argument environment getters and setter all pass system as false and then run the
     * same native call as the full form.
     */
    public String getEnvironmentString(String varname) throws NotesException {
        return getEnvironmentString(varname, false);
    }

    public String getEnvironmentString(String varname, boolean system)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return NgetEnvironmentString(varname, system);
        }
    }

    public Object getEnvironmentValue(String varname) throws NotesException {
        return getEnvironmentValue(varname, false);
    }

    public Object getEnvironmentValue(String varname, boolean system)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return NgetEnvironmentValue(varname, system);
        }
    }

    public void setEnvironmentVar(String varname, Object value) throws NotesException {
        setEnvironmentVar(varname, value, false);
    }

    public void setEnvironmentVar(String varname, Object value, boolean system)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            NsetEnvironmentVar(varname, value, system);
        }
    }

    /**
     * Throws 4445 when the range is missing; otherwise it wraps each returned handle as a
     * DateRange. With no slots it returns null rather than an empty Vector, unlike
     * getAddressBooks.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public java.util.Vector freeTimeSearch(lotus.domino.DateRange dateRange,
            int duration, Object namesList, boolean firstFit)
            throws NotesException {
        synchronized (this) {
            int[] catalog;
            Vector vector;

            CheckObject();
            if (dateRange == null) {
                throw new NotesException(4445, lotus.domino.JavaString
                        .getString("missing_daterange_object"));
            }
            catalog = NfreeTimeSearch((DateRange) dateRange, duration, namesList, firstFit);
            vector = null;
            // For example, three handles from the native search give a Vector of three DateRange
            // wrappers in the same order.
            if ((catalog != null) && (catalog.length > 0)) {
                vector = new Vector(catalog.length, 1);
                for (int i = 0; i < catalog.length; i++) {
                    vector.addElement((DateRange) FindOrCreate(catalog[i]));
                }
            }
            return vector;
        }
    }

    public lotus.domino.Database getURLDatabase() throws NotesException {
        synchronized (this) {
            CheckObject();
            return (Database) FindOrCreate(NgetURLDatabase());
        }
    }

    /**
     * Like createAdministrationProcess, this constructs the wrapper directly, so each call yields
     * a new Registration.
     */
    public lotus.domino.Registration createRegistration() throws NotesException {
        synchronized (this) {
            CheckObject();
            return new Registration(this, NcreateRegistration());
        }
    }

    /**
     * Reads an array of handles from a numeric property and wraps each as a Database; a null array
     * becomes an empty Vector. getUserNameList and getUserGroupNameList follow the same pattern
     * with Name.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Vector getAddressBooks() throws NotesException {
        synchronized (this) {
            CheckObject();
            Vector vector;

            int[] catalog = PropGetObjArray(1198);
            if (catalog == null) {
                return new java.util.Vector(0);
            }
            vector = new java.util.Vector(catalog.length);
            for (int i = 0; i < catalog.length; i++) {
                // A zero entry in the array would add a null element, since FindOrCreate returns
                // null for zero.
                vector.addElement((Database) FindOrCreate(catalog[i]));
            }
            return vector;
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Vector getUserNameList() throws NotesException {
        synchronized (this) {
            Vector vector;

            CheckObject();
            int[] catalog = PropGetObjArray(2158);
            if (catalog == null) {
                return new java.util.Vector(0);
            }
            vector = new java.util.Vector(catalog.length);
            for (int i = 0; i < catalog.length; i++) {
                vector.addElement((Name) FindOrCreate(catalog[i]));
            }
            return vector;
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Vector getUserGroupNameList() throws NotesException {
        synchronized (this) {
            CheckObject();
            Vector vector;

            int[] catalog = PropGetObjArray(3423);
            if (catalog == null) {
                return new java.util.Vector(0);
            }
            vector = new java.util.Vector(catalog.length);
            for (int i = 0; i < catalog.length; i++) {
                vector.addElement((Name) FindOrCreate(catalog[i]));
            }
            return vector;
        }
    }

    /**
     * The webuser flag chosen at creation decides which of two properties supplies the common
     * name.
     */
    public String getCommonUserName() throws NotesException {
        synchronized (this) {
            CheckObject();
            if (webuser) {
                return PropGetString(1227);
            } else {
                return PropGetString(1201);
            }
        }
    }

    /**
     * PropGetAdt yields a handle that is wrapped through FindOrCreate, so repeated calls can
     * return the same registered International object.
     */
    public lotus.domino.International getInternational() throws NotesException {
        synchronized (this) {
            CheckObject();
            return (International) FindOrCreate(PropGetAdt(1213));
        }
    }

    public boolean isOnServer() throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1196);
        }
    }

    public String getNotesVersion() throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetString(1200);
        }
    }

    public String getPlatform() throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetString(1191);
        }
    }

    /**
     * Web and token sessions read one property and other sessions another; getServerName reads the
     * non-web property when on a server.
     */
    public String getUserName() throws NotesException {
        synchronized (this) {
            CheckObject();
            if (webuser) {
                return PropGetString(1195);
            } else {
                return PropGetString(1190);
            }
        }
    }

    public String getOrgDirectoryPath() throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetString(1238);
        }
    }

    /**
     * Any exception from getUserName, including one from CheckObject, turns into a null result
     * instead of propagating.
     */
    public String toString() {
        String userName;

        try {
            userName = getUserName();
        } catch (Exception exception) {
            userName = null;
        }
        return userName;
    }

    /**
     * Calls getUserName and createName separately, each taking the monitor in turn; a null user
     * name gives null instead of a Name.
     */
    public lotus.domino.Name getUserNameObject() throws NotesException {
        String userName = getUserName();
        if (userName != null) {
            return (Name) createName(userName);
        } else {
            return null;
        }
    }

    /**
     * Caches the context on first success; if the property handle is zero the field stays null and
     * the next call queries again.
     */
    public lotus.domino.AgentContext getAgentContext() throws NotesException {
        synchronized (this) {
            CheckObject();
            if (agentcontext == null) {
                int handle = PropGetAdt(1901);
                if (handle != 0) {
                    // Constructed directly instead of through FindOrCreate, so this cached
                    // instance is not looked up in the wrapper registry.
                    agentcontext = new AgentContext(this, handle);
                }
            }
            return agentcontext;
        }
    }

    /**
     * isOnServer takes the same monitor again, which works because Java monitors are reentrant;
     * off a server the result is an empty string.
     */
    public String getServerName() throws NotesException {
        synchronized (this) {
            CheckObject();
            if (isOnServer()) {
                return PropGetString(1190);
            } else {
                return "";
            }
        }
    }

    /**
     * getURL and getNotesURL call the same native and return the same string.
     */
    public String getURL() throws NotesException {
        synchronized (this) {
            CheckObject();
            return NGetNotesUrl();
        }
    }

    public String getNotesURL() throws NotesException {
        synchronized (this) {
            CheckObject();
            return NGetNotesUrl();
        }
    }

    public String getHttpURL() throws NotesException {
        synchronized (this) {
            CheckObject();
            return NGetHttpUrl();
        }
    }

    /**
     * Both spellings of the getter and both setters share one boolean property id, so a value set
     * through either name is read back through both.
     */
    public boolean isConvertMime() throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1226);
        }
    }

    public boolean isConvertMIME() throws NotesException {
        synchronized (this) {
            CheckObject();
            return PropGetBool(1226);
        }
    }

    public void setConvertMime(boolean flag) throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetBool(1226, flag);
        }
    }

    public void setConvertMIME(boolean flag) throws NotesException {
        synchronized (this) {
            CheckObject();
            PropSetBool(1226, flag);
        }
    }

    /**
     * Without an identifier this passes null to the native token call; the overload below forwards
     * the caller's identifier.
     */
    public String getSessionToken() throws NotesException {
        synchronized (this) {
            CheckObject();
            return NgetSessionToken(null);
        }
    }

    public String getSessionToken(String sIdent) throws NotesException {
        synchronized (this) {
            CheckObject();
            return NgetSessionToken(sIdent);
        }
    }

    public Object getCredentials() throws NotesException {

        throw new NotesException(4395, lotus.domino.JavaString
                .getString("not_implemented"));
    }

    /**
     * Reports false exactly when CheckObject throws a NotesException, and never throws one itself.
     */
    public boolean isValid() {

        try {
            synchronized (this) {
                CheckObject();
                return true;
            }
        } catch (NotesException localNotesException) {
            return false;
        }
    }

    public String sendConsoleCommand(String server, String command)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            String r = NsendConsoleCommand(server, command);
            return r;
        }
    }

    /**
     * The three-argument form forwards to the four-argument one with a null osname.
     */
    public lotus.domino.Document getUserPolicySettings(String server,
            String user, int flags) throws NotesException {
        return getUserPolicySettings(server, user, flags, null);
    }

    public lotus.domino.Document getUserPolicySettings(String server,
            String user, int flags, String osname) throws NotesException {
        synchronized (this) {
            CheckObject();

            // The native call gets server, user, flags and osname plus a null final argument; a
            // zero handle means no policy document and yields null.
            int doc = NgetUserPolicySettings(server, user, flags, osname, null);
            if (doc != 0) {
                return (Document) FindOrCreate(doc);
            } else
                return null;
        }
    }

    /**
     * Hashing and verification run entirely in native code; this layer only takes the monitor and
     * checks validity first.
     */
    public String hashPassword(String password) throws NotesException {
        synchronized (this) {
            CheckObject();
            return NhashPassword(password);
        }
    }

    public boolean verifyPassword(String password, String hash)
            throws NotesException {
        synchronized (this) {
            CheckObject();
            return NverifyPassword(password, hash);
        }
    }

}
