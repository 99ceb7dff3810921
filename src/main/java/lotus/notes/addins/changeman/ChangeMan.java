/*
 * Runs as a server add-in: runNotes loops while the add-in is running, feeding queued console
 * messages to processMessage and, on separate timers, rereading the debug level, flushing caches
 * and running garbage collection. initialize does the heavy setup on the first pass and again when
 * a day has elapsed and the recycle flag is set: it replaces the session, checks the configured
 * server, opens or creates the database from its template, checks access, removes orphans,
 * maintains the mail-in record and starts plug-ins. Plug-in definitions come lazily from a view of
 * that database and become ChangeManPlugIn objects held in a lazily built collection, except
 * extensions, which run executeMain once instead. Console commands start, stop, kill or
 * reconfigure plug-ins, or are forwarded by leading subsystem name to a running one. cleanUp
 * clears the plug-ins first and recycles the session last.
 */
package lotus.notes.addins.changeman;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lotus.domino.Base;
import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.notes.addins.DominoServer;
import lotus.notes.addins.JavaServerSession;
import lotus.notes.addins.util.DatabaseWrapper;
import lotus.notes.addins.util.DocumentWrapperSet;
import lotus.notes.addins.util.EasyAddin;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.EasyAddinResources;
import lotus.notes.addins.util.EventTimer;
import lotus.notes.addins.util.MailInDatabaseRecord;
import lotus.notes.addins.util.UnknownCommandException;

public class ChangeMan
        extends EasyAddin {

    /**
     * Build number compared with the stored setup flag in initialize; a stored value below it
     * triggers the design and template refreshes, after which the flag is set to this number.
     */
    public final int BUILD_VERSION = 6048;
    /**
     * GregorianCalendar months are zero-based, so the middle argument counts January as 0;
     * getVersionText prints this value in the short date style.
     */
    public final Calendar BUILD_DATE = new GregorianCalendar(2002, 10, 1); /* 1-Nov-2002 */

    /**
     * Current debug level: 0 is off, and processMessage accepts up to 4. It is reloaded from the
     * environment each minute, so a level set only here would not last.
     */
    private int m_iDebug = 0;
    /**
     * Set by a standalone command-line option; when true, initialize skips the check that this is
     * the configured server.
     */
    private boolean m_bStandalone = false;

    protected static final String CMD_ALL = ChangeManResources.getString("cmd_all");
    protected static final String CMD_OFF = ChangeManResources.getString("cmd_off");
    protected static final String CMD_ON = ChangeManResources.getString("cmd_on");
    protected static final String CMD_RESET = ChangeManResources.getString("cmd_reset");
    protected static final String CMD_RESTART = ChangeManResources.getString("cmd_restart");
    protected static final String CMD_SET_DEBUG = ChangeManResources.getString("cmd_set_debug");
    protected static final String CMD_SHOW_DEBUG = ChangeManResources.getString("cmd_show_debug");
    protected static final String CMD_SHOW_STATUS = ChangeManResources.getString("cmd_status");
    protected static final String CMD_SHOW_VERSION = ChangeManResources.getString("cmd_show_version");
    protected static final String CMD_START = ChangeManResources.getString("cmd_start");
    protected static final String CMD_STOP = ChangeManResources.getString("cmd_stop");
    protected static final String CMD_VERBOSE = ChangeManResources.getString("cmd_verbose");
    protected static final String CMD_CLEAN = ChangeManResources.getString("cmd_clean");

    protected static final String OPT_STANDALONE = ChangeManResources.getString("opt_standalone");

    private static final String DEF_PLUGIN_CONTROL = "CONTROL";  /* Plug-In Name for CONTROL           */
    private static final String DEF_PLUGIN_MONITOR = "MONITOR";  /* Plug-In Name for MONITOR           */
    private static final String DEF_PLUGIN_ROBOADMIN = "ROBOADMIN"; /* Plug-In Name for ROBOADMIN         */

    /**
     * Kept as a field, unlike the other timers, so requestCollectGarbage can force a collection on
     * the next pass of the main loop.
     */
    private EventTimer m_GarbageCollectionTimer;
    /**
     * Gates the run-once block in runNotes; it becomes true only after initialize returns without
     * throwing.
     */
    private boolean m_Initialized = false;

    public static final String MAIL_IN_DATABASE = ChangeManResources.getString("mail_in_database");

    /* =========================================================
       Object Instance Data Members
       ========================================================= */

    private Session m_Session = null;

    private ChangeManDatabase m_ChangeManDatabase = null;
    /**
     * Lazily loaded cache of plug-in definitions; initialize and cleanUp set it to null so the
     * next read comes from the newly opened database.
     */
    private DocumentWrapperSet m_PlugInDefs = null;
    private DominoServer m_Server = null;

    /* =========================================================
       Static Data Members
       ========================================================= */

    private static final String s_strAddinName = ChangeManResources.getString("addin_name");
    private static final String s_strLongName = ChangeManResources.getString("executive_name");
    private static final String s_strAddinQueueName = "ChangeMan";
    private static final String DEFAULT_DBPATH = ChangeManResources.getString("default_dbpath");

    /* * * * * *
     Plug-Ins
     * * * * * */

    private ChangeManPlugInCollection m_Plugins = null;

    /**
     * Names read from the server configuration become "CMSvr" (the server that should run the
     * add-in) and "CMFlpth" (the database file path).
     */
    public static final String SERVER_CONFIG_PREFIX = "CM";
    public static final String SERVER_CONFIG_SERVER = SERVER_CONFIG_PREFIX + "Svr";
    public static final String SERVER_CONFIG_FILEPATH = SERVER_CONFIG_PREFIX + "Flpth";

    /* * * * * * * * * * * * * * * * * * * * * * * * * * *
     Statistics Reporting Prefix
     * * * * * * * * * * * * * * * * * * * * * * * * * * */

    private static final String STATS_FACILITY = "ChangeMan";
    private static final String STAT_BUILD = "Version.Build";
    private static final String STAT_BUILD_DATE = "Version.Date";
    private static final String STAT_TIME_ELAPSED = "Elapsed";
    private static final String STAT_TIME_ENDED = "TimeTerminated";
    private static final String STAT_TIME_STARTED = "TimeStarted";

    /**
     * Same value that getStatusLineStatistic returns.
     */
    protected static final String STAT_ADDIN_STATUS = "Status";

    private static final String VIEW_PLUGINS = "($PlugIns)";

    /* =========================================================
       Main
       ========================================================= */

    public
    void runNotes() {

        // Names the thread after the add-in so thread dumps and the status report identify it.
        Thread.currentThread().setName(this.getAddinName());

        /* Add-Ins may have custom command line arguments to be processed */

        processCommandLineArgs();

        // Help options make processCommandLineArgs call stopAddin, so checking here returns before
        // any server, queue or status line is created.
        if (shouldTerminate())
            return;

        /* ===================================================
          Create a Server Class to Interact with the Platform
          =================================================== */

        try {
            m_Server = new DominoServer();

            // The status line and message queue are created before the loop because every later
            // setStatusLine and doQueueMessages call goes through them.
            setStatusLineHandle(AddInCreateStatusLine(this.getAddinName()));
            setStatusLine(EasyAddinResources.getString("state_initializing"));

            setMessageQueue(createMessageQueue(this.getAddinQueueName()));

            EventTimer statusTimer = new EventTimer(60000);   /*   1 min */
            EventTimer cacheTimer = new EventTimer(600000);  /*  10 mins */
            m_GarbageCollectionTimer = new EventTimer(10000); /* 10 secs */

            statusTimer.elapse();   // force a check right away
            // Makes initialize run on the first pass without waiting for a day to elapse; it is
            // cleared as soon as initialization starts.
            boolean bRunOnce = true;

            /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
             Always Execute the Following Statements Even if an Exception Ocurrs
             ~ finally will always be executed before exit from try block
             * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
            while (addInRunning()) {
                // The finally block runs on every pass, so timers and initialization happen even
                // when doQueueMessages throws; the exception still leaves the loop afterwards and
                // reaches the outer handlers.
                try {
                    /* The Add-In must relinquish control to the OS */
                    OSPreemptOccasionally();

                    doQueueMessages();
                } catch (Exception e) {
                    // The exception is rethrown unchanged; the catch only exists so the finally
                    // block below sits on the same try.
                    throw e;
                } finally {
                    // Runs on the first pass or once a day has elapsed, and then only when not yet
                    // initialized or when the recycle flag is above 0. Once initialized and with
                    // the flag at 0, the daily pass does nothing here. An exception thrown by
                    // initialize inside this finally block ends the loop and the add-in.
                    if (((this.AddInDayHasElapsed() || bRunOnce)) 
                            && (!isInitialized() || (getEnvironmentRecycleFlag()))) {
                        bRunOnce = false;
                        setStatusLine(EasyAddinResources.getString("state_initializing"));
                        /* this could take long and
                           is a good place to
                           put any run-once code */
                        this.initialize();

                        // Statistics are published after initialize so the start time reflects a
                        // finished setup; the terminated time left by an earlier run is removed.
                        statSet(STAT_BUILD, BUILD_VERSION);
                        statSet(STAT_BUILD_DATE, BUILD_DATE);
                        statSet(STAT_TIME_STARTED, Calendar.getInstance());
                        statDelete(STAT_TIME_ENDED);

                        setStatusLine(EasyAddinResources.getString("state_idle"));

                        logMessageText(EasyAddinResources.getString("state_initialization_complete"));

                        // Set only after every step above succeeds, so a failed initialize leaves
                        // the flag false.
                        setInitialized(true);

                    }

                    // Rereads the debug level every minute, so a change made to the environment
                    // variable takes effect without a command.
                    if (statusTimer.isElapsed()) {
                        statusTimer.reset();
                        setStatusLine(ChangeManResources.getString("state_get_env"));
                        setDebug(this.getEnvironmentDebugFlag());
                        setStatusLine(EasyAddinResources.getString("state_idle"));
                    }

                    // Every ten minutes resetCache flushes the database lookups and the plug-in
                    // caches; this relies on initialize having already set the database.
                    if (cacheTimer.isElapsed()) {
                        cacheTimer.reset();

                        setStatusLine(ChangeManResources.getString("state_reset_cache"));
                        this.resetCache();
                        setStatusLine(EasyAddinResources.getString("state_idle"));

                    }

                    if (m_GarbageCollectionTimer.isElapsed()) {
                        m_GarbageCollectionTimer.reset();

                        // Status line changes for garbage collection appear only above debug level
                        // 2, because with the ten-second timer they would otherwise flash
                        // constantly.
                        if (getDebug() > 2)
                            setStatusLine(ChangeManResources.getString("state_collecting_garbage"));

                        System.gc();

                        if (getDebug() > 2)
                            setStatusLine(EasyAddinResources.getString("state_idle"));
                    }
                }
            }

            // Recorded only on a normal exit from the loop; the exception paths skip it but still
            // run cleanUp.
            statSet(STAT_TIME_ENDED, Calendar.getInstance());

        } catch (InterruptedException interruptedException) {
            // An interrupt is treated as a normal shutdown request and logged only at debug level
            // 1 or above.
            logDebugText(1, "Interrputed. Now exiting...");
        } catch (Throwable t) {
            String strMessage = t.getMessage();
            this.logErrorText(strMessage);

            // A stack trace is printed when debugging or when the exception has no message,
            // because the logged text would otherwise be empty.
            if ((this.atDebugLevel(1)) || (strMessage == null || strMessage.length() == 0))
                t.printStackTrace();
        } finally {
            // Always runs, so plug-ins and the session are released whether the loop ended
            // normally or by an exception.
            cleanUp();
            removeStatusLine();
            logMessageText(EasyAddinResources.getString("state_termination_complete"));
        }
    }

    /**
    *  Main for ChangeMan
    *
    * @param mainArgs  <code> String[] </code>  Main Arguments
    */

    public static
    void main(String mainArgs[]) {
        /* Create an Instance of this Add-In and Run It */
        (new ChangeMan(mainArgs)).start();
    }

    /* cleanUp is always called from runNotes after exiting AddInRunning() loop */

    protected
    void cleanUp() {
        // Plug-ins are cleared first, while the session and database they were created with are
        // still open.
        try {
            getPlugins().clear();
        } catch (EasyAddinException easyAddinException) {
            // A failure here is only logged, so the rest of the cleanup still runs.
            logErrorText(easyAddinException.getMessage());
        }

        super.cleanUp();

        // Dropping the cached definitions and database forces a fresh load if initialize runs
        // again.
        m_PlugInDefs = null;
        m_ChangeManDatabase = null;

        try {
            // The session is recycled last and set to null, so a second cleanUp call does not
            // recycle it twice.
            if (m_Session != null) {
                m_Session.recycle();
                m_Session = null;
            }
        } catch (NotesException nx) {
            logErrorText(nx.text, nx.id);
        }

    }

    /* =========================================================
       Constructor Methods
       ========================================================= */

    public
    ChangeMan() {
    }

    public
    ChangeMan(String[] args) {
        // Passes the command-line arguments to EasyAddin; processCommandLineArgs reads them back
        // through getArguments.
        super(args);
    }

    /* =========================================================
       Accessor Methods
       ========================================================= */

    protected boolean atDebugLevel(int iDebugLevel) {
        // True when the current level is at least the one asked for, e.g. level 2 satisfies
        // atDebugLevel(1) and atDebugLevel(2).
        return (getDebug() >= iDebugLevel);
    }

    /**
    * @return the add-in name (formal)
    */

    public final
    String getAddinName() {
        return s_strAddinName;
    }

    /**
    * @return the add-in's public queue name
    */

    public final String getAddinQueueName() {
        return s_strAddinQueueName;
    }

    /**
     * @return Server Profile Database
     */

    public
    ChangeManDatabase getChangeManDatabase() {
        return m_ChangeManDatabase;
    }

    /**
    * @return debug level
    */

    public
    int getDebug() {
        return m_iDebug;
    }

    private static
    String getDebugParm() {
        return ChangeManResources.getString("parm_ini_debug");
    }

    private static
    String getSetupParm() {
        return ChangeManResources.getString("parm_ini_setup");
    }

    private static
    String getRecycleParm() {
        return ChangeManResources.getString("parm_ini_recycle");
    }

    /**
    * @return debug level (from the environment)
    */

    public
    int getEnvironmentDebugFlag()
            throws
            EasyAddinException {
        // Defaults to 0 (debug off) when the variable is not set.
        return getEnvironmentInteger(getDebugParm(), 0);
    }

    /**
    * @return version of last setup
    */

    public
    int getEnvironmentSetupFlag()
            throws
            EasyAddinException {
        // Defaults to 0 when unset, which is below any build number and so makes initialize try
        // the design refresh.
        return getEnvironmentInteger(getSetupParm(), 0);
    }

    /**
    * @param iSetupFlagValue  <code> int </code>  The new setup level
    */

    public
    void setEnvironmentSetupFlag(int iSetupFlagValue)
            throws
            EasyAddinException {
        setEnvironmentVariable(getSetupParm(), iSetupFlagValue);
    }

    public
    boolean getEnvironmentRecycleFlag()
            throws
            EasyAddinException {
        // Any positive value counts as set; 0, negative or unset values mean the daily
        // re-initialization is skipped.
        return (getEnvironmentInteger(getRecycleParm(), 0) > 0);
    }

    /**
    * @return the add-in name (longer)
    */

    public
    final String getLongName() {
        return s_strLongName;
    }

    /**
     * Needs the database set by initialize, since the view is read from getChangeManDatabase.
     */
    public DocumentWrapperSet
    getPlugInDefinitions()
            throws
            EasyAddinException {
        // Loaded once and reused until initialize or cleanUp sets the field to null.
        if (m_PlugInDefs == null) {
            /* read the Plug-In Definitions */
            logDebugText(2, "Initializing the Plug-In Definitions");
            // The definition set from the plug-ins view is wrapped with the system-administrator
            // role before it is cached.
            m_PlugInDefs = DocumentWrapperSet.SecureSet(new DocumentWrapperSet(VIEW_PLUGINS,
                    this.getChangeManDatabase(), this), ChangeManDatabase.ROLE_SYSTEMADMIN);
        }

        return m_PlugInDefs;
    }

    /**
    * @return Domino ActiveObject Session
    */

    public
    synchronized
    Session getSession() {
        return m_Session;
    }

    /**
    * @return the short name for the deriving class
    */

    public
    final String getShortName() {
        // Returns the long name; there is no separate short form.
        return getLongName();
    }

    /**
    * @return FLPATH => the Server Configuration Mail Database
    */

    private
    String getDatabaseFilePath()
            throws
            EasyAddinException {
        // Uses the default path from resources when the server configuration has no file path
        // entry.
        return getServerConfigString(SERVER_CONFIG_FILEPATH, ChangeMan.DEFAULT_DBPATH);
    }

    /**
    * @return CMSVR => the Server on which ChangeMan Should Run
    */

    private
    String getChangeManServerName()
            throws
            EasyAddinException {
        // Defaults to this server's own name when no server entry is configured; the result is
        // abbreviated before initialize compares it.
        return JavaServerSession.NameAbbreviate(
                getServerConfigString(SERVER_CONFIG_SERVER, getServerName()));
    }

    private
    void refreshDatabaseDesign(String strNsfname) {
        // Refreshes the design only of a database that already exists, so a first install, where
        // the database is created later from its template, is not touched.
        try {
            boolean exists = false;
            // Opening the database is only an existence test; the handle is recycled right away.
            Base db = this.getSession().getDatabase(null, strNsfname);
            if (db != null) {
                db.recycle();
                db = null;
                exists = true;
            }

            if (exists)   // db exists
            {
                logDebugText(1, new StringBuffer("Refreshing design of the ").append(this.getAddinName())
                    .append(" Database").toString());
                getServerObject().refreshDesign(strNsfname);
            }
        } catch (NotesException notesException) {
            // Errors are logged rather than thrown, so initialize goes on to open or create the
            // database anyway.
            logErrorText(ChangeManResources.getString("error_cannot_refresh_db"));
            logErrorText(notesException.text, notesException.id);
        }
    }

    private
    void checkMailDatabaseRecord()
            throws
            EasyAddinException {
        // Looks up the domain address book entry named after the mail-in database, creating one if
        // none exists.
        DocumentWrapperSet peopleGroups = this.getDomainAddressBook().getPeopleGroups();
        try {
            // An entry with that name that is not a mail-in database record fails this cast and is
            // reported through the ClassCastException handler below.
            MailInDatabaseRecord record =
                    (MailInDatabaseRecord) peopleGroups.get(ChangeMan.MAIL_IN_DATABASE);
            if (record == null) {
                record = this.getDomainAddressBook().createDatabaseRecord();

                if (record == null)
                    throw new EasyAddinException(ChangeManResources.getString("error_create_mail_in_record"));
            }

            // Name, domain, file and server are written on every initialize, so the record follows
            // the database if its path or server changes.
            record.setFullName(ChangeMan.MAIL_IN_DATABASE);

            // A description is filled in only when empty, so one entered by an administrator is
            // kept.
            if (record.getDescription() == null ||
                    record.getDescription().equals(""))
                record.setDescription(ChangeMan.MAIL_IN_DATABASE);

            record.setMailDomain(this.getChangeManDatabase().getServerObject().getDomain());

            record.setMailFile(this.getChangeManDatabase().getPathName());
            record.setMailServer(JavaServerSession.NameCanonicalize(this.getChangeManDatabase().getServerName()));

            // Any Notes failure while updating or saving is rethrown as EasyAddinException, which
            // aborts initialize.
            record.save();
        } catch (NotesException nx) {
            throw new EasyAddinException(nx);
        } catch (ClassCastException cx) {
            throw new EasyAddinException(ChangeManResources.getString("error_mail_in_record_not_database"));
        }

    }

    protected
    void initialize()
            throws
            EasyAddinException {

        // Names of running plug-ins are captured before clearing so they are restarted by
        // startPlugins even if their definitions are disabled.
        List runningPlugins = getPlugins().getRunningNames();
        getPlugins().clear();
        // Clears DatabaseWrapper state and the cached definitions and database so everything below
        // is loaded again from a new session.
        DatabaseWrapper.Clear();
        m_PlugInDefs = null;
        m_ChangeManDatabase = null;

        super.initialize();

        // The session is replaced before any database access, because every later step opens Notes
        // objects through getSession.
        recycleSession();

        logMessageText(getVersionText());

        setDebug(getEnvironmentDebugFlag());

        // Example: a stored setup flag of 6000 is below 6048, so the design is refreshed; on a
        // first install the flag is 0 but no database exists yet, so nothing happens here.
        if (getEnvironmentSetupFlag() < BUILD_VERSION) {
            refreshDatabaseDesign(getDatabaseFilePath());
        }

        if (isStandalone()) {
            logMessageText(ChangeManResources.getString("msg_standalone"));
        } else {
            // A configured server name that does not match this server ignoring case aborts
            // initialization with an error; an empty name skips the check.
            String strChangeManServerName = this.getChangeManServerName();

            /* Check the Current Server */
            if ((strChangeManServerName != null) &&
                    (!strChangeManServerName.equals(""))) {
                if (!strChangeManServerName.equalsIgnoreCase(this.getServerName()))
                    throw new EasyAddinException(ChangeManResources.getFormattedString("error_not_cm_server",
                            strChangeManServerName));
            }
        }

        /* Open the Server Profile Database */
        logDebugText(1, new StringBuffer("Opening the ").append(this.getAddinName()).append(" Database").toString());

        // When the database does not exist it is created from its template and opened again; only
        // a successful reopen stores the build number, which then skips the template refresh
        // below.
        ChangeManDatabase cmdb = ChangeManDatabase.GetDatabase(null, this.getDatabaseFilePath(),
                this);
        if (cmdb == null) {
            ChangeManDatabase.CreateFromTemplate(null, this.getDatabaseFilePath(), this);
            cmdb = ChangeManDatabase.GetDatabase(null, this.getDatabaseFilePath(), this);
            /* if db is null here, error will be thrown below */
            if (cmdb != null) {
                this.setEnvironmentSetupFlag(this.BUILD_VERSION);
            }
        }

        // Covers both a failed creation and a failed reopen after creation.
        if (cmdb == null)
            throw new EasyAddinException(ChangeManResources.getString("error_cannot_create_db"));

        // Example: on an upgrade with flag 6000, documents are refreshed from the design template
        // and the flag becomes 6048, so this runs once per build. With no template the flag stays
        // low and both refreshes are tried again on the next initialize.
        if (getEnvironmentSetupFlag() < BUILD_VERSION) {
            logDebugText(1, "Refreshing documents from the template.");
            try {
                Database template = cmdb.getDesignTemplate();
                if (template != null) {
                    cmdb.refreshFromTemplate(template);
                    this.setEnvironmentSetupFlag(this.BUILD_VERSION);
                }
            } catch (EasyAddinException ex) {
                // Refresh errors are logged but do not stop initialization.
                logErrorText(ex.getMessage(), ex.getErrorId());
            }
        }

        // Must come before the steps below, which all reach the database through
        // getChangeManDatabase; the setter also initializes it.
        setChangeManDatabase(cmdb);

        /* Make sure this person is supposed to be running ChangeMan */
        setStatusLine(ChangeManResources.getString("state_check_access"));
        // The basic access check always runs; the per-document check runs only when debugging.
        getChangeManDatabase().checkAddinAccess();
        if (getDebug() > 0) {
            setStatusLine(ChangeManResources.getString("state_check_access_ext"));
            getChangeManDatabase().doDocumentAccessCheck();
        }

        setStatusLine(ChangeManResources.getString("state_orphan_check"));

        logDebugText(1, ChangeManResources.getString("state_orphan_check"));
        // removeOrphans returns the count of deleted documents, which is logged at debug level 1.
        logDebugText(1, ChangeManResources.getFormattedString("msg_deleted_orphans",
                Long.toString(getChangeManDatabase().removeOrphans())));

        checkMailDatabaseRecord();

        // Plug-ins start last, after the database, access checks and mail-in record are ready.
        startPlugins(runningPlugins); /* turn on any and all PlugIns */
    }


    /**
     * Recycles the old session, creates a new one and fails if none could be created; recycle
     * errors are only logged so a broken old session does not block the new one.
     */
    private void recycleSession() throws EasyAddinException {
        /* Create a Domino ActiveObject Session to Access the Local Notes Services */
        try {
            if (m_Session != null) {
                m_Session.recycle();
            }
        } catch (NotesException e) {
            logErrorText(e.text, e.id);
        }

        m_Session = null;

        this.setSession(this.createSession());

        if (m_Session == null)
            throw new EasyAddinException("error_session_is_null");

        try {
            // Off a server, console commands are read from standard input.
            if (!(this.getSession().isOnServer())) {
                setInStream(System.in);
            }
        } catch (NotesException x) {
            logErrorText(x.text, x.id);
        }
    }

    protected
    void processMessage(String strCommand) {
        // Empty commands are ignored without touching the status line.
        if (strCommand == null || (strCommand.equals("")))
            return;

        String strText, strSubsystemName;
        int i, iDebugLevel = 0;

        /* Pre-Process the Command Text */

        strText = strCommand.toUpperCase().trim();
        if (strText.length() == 0)
            return;

        setStatusLine(EasyAddinResources.getString("msg_processing_command"));
        logDebugText(1, new StringBuffer(EasyAddinResources.getString("msg_processing_command"))
                .append(": ").append(strText).toString());

        try {
            // Exact-match checks for START and STOP come before the prefix checks, otherwise a
            // bare command would be taken as one with an empty subsystem name.
            if ((strText.equals(CMD_QUIT)) ||
                    (strText.equals(CMD_EXIT))) {
                logMessageText(EasyAddinResources.getString("msg_quit_pending"));
                stopAddin();

            } else if (strText.equals(CMD_START)) {
                /* This should never be called */
                throw new UnknownCommandException();
            } else if (strText.startsWith(CMD_START)) {
                // Skips the command word and the following space to get the subsystem name, e.g.
                // "START MONITOR" gives "MONITOR".
                i = strText.indexOf(CMD_START) + CMD_START.length() + 1;
                strSubsystemName = strText.substring(i).trim();

                ChangeManPlugIn plugIn = getPlugins().get(strSubsystemName);
                // A plug-in already in the collection and alive is not started again.
                boolean alreadyRunning = (plugIn != null && plugIn.isAlive());

                if (!alreadyRunning) {
                    ChangeManPluginDefinition def = (ChangeManPluginDefinition) this.getPlugInDefinitions().get(strSubsystemName);

                    if (def == null)
                        logErrorText(ChangeManResources.getString("error_subsystem_not_exist") + 
                            ": " + strSubsystemName);
                    else {
                        plugIn = ChangeManPlugIn.create(def,this);
                        if (plugIn != null) {
                            // Extensions run executeMain once and are not kept in the collection;
                            // other plug-ins are added and started by name.
                            if (plugIn instanceof ChangeManExtension) {
                                ChangeManExtension ext = (ChangeManExtension)plugIn;
                                ext.executeMain();
                            }
                            else {
                                getPlugins().put(plugIn);
                                getPlugins().start(plugIn.getName());
                            }
                        }
                    }
                }
            } else if (strText.equals(CMD_STOP)) {
                /* This should never be called */
                logMessageText(EasyAddinResources.getString("msg_quit_pending"));
                stopAddin();
            } 
            else if (strText.equals(CMD_KILL)) {
                logMessageText(EasyAddinResources.getString("msg_quit_pending"));
                killAddin();
            }
            else if (strText.startsWith(CMD_STOP)) {
                // Stops a named running plug-in; names not in the collection are reported as not
                // running.
                i = strText.indexOf(CMD_STOP) + CMD_STOP.length() + 1;
                strSubsystemName = strText.substring(i).trim();

                if (getPlugins().has(strSubsystemName))
                    getPlugins().remove(strSubsystemName);
                else
                    logErrorText(EasyAddinResources.getString("error_subsystem_not_running") + 
                        ": " + strSubsystemName);
            } else if (strText.startsWith(CMD_KILL)) {
                i = strText.indexOf(CMD_KILL) + CMD_KILL.length() + 1;
                strSubsystemName = strText.substring(i).trim();

                logMessageText(EasyAddinResources.getFormattedString("msg_kill", strSubsystemName));

                // Same as stop but passes true to remove, the forced path.
                if (getPlugins().has(strSubsystemName))
                    getPlugins().remove(strSubsystemName, true);
                else
                    logErrorText(EasyAddinResources.getString("error_subsystem_not_running")  +
                        ": " + strSubsystemName);
                    } else if ((strText.equals(CMD_RESET))) {
                        logMessageText(new StringBuffer(ChangeManResources.getString("reset_start")).append(" ...")
                                .toString());
                        try {
                            // Cache reset failures are logged and the finish message is still
                            // printed.
                            resetCache();
                        } catch (EasyAddinException easyAddinException) {
                            logErrorText(easyAddinException.getMessage(), easyAddinException.getErrorId());
                        }
                        logMessageText(new StringBuffer(ChangeManResources.getString("reset_finish")).append(".")
                                .toString());
                    } else if (strText.equals(CMD_SHOW_VERSION)) {
                        logMessageText(getVersionText());
                    } else if (strText.equals(CMD_SHOW_DEBUG)) {
                        logMessageText(new StringBuffer(ChangeManResources.getString("debug_level_text")).append(" = ")
                                .append(getDebug()).toString());
                    } else if (strText.startsWith(CMD_SET_DEBUG)) {
                        // Each level accepts its digit or, for levels 0 to 3, a keyword, e.g. the
                        // set-debug command followed by the on keyword gives level 1; level 4
                        // accepts only the digit. Anything else is an unknown command.
                        if ((strText.equals(new StringBuffer().append(CMD_SET_DEBUG).append(" ").append(0).toString())) 
                            || (strText.equals(CMD_SET_DEBUG + " " + CMD_OFF))) {
                            iDebugLevel = 0;
                        } else if ((strText.equals(new StringBuffer().append(CMD_SET_DEBUG).append(" ").append(1).toString())) 
                            || (strText.equals(CMD_SET_DEBUG + " " + CMD_ON))) {
                            iDebugLevel = 1;
                        } else if ((strText.equals(new StringBuffer().append(CMD_SET_DEBUG).append(" ").append(2).toString())) 
                            || (strText.equals(CMD_SET_DEBUG + " " + CMD_ALL))) {
                            iDebugLevel = 2;
                        } else if ((strText.equals(new StringBuffer().append(CMD_SET_DEBUG).append(" ").append(3).toString())) 
                            || (strText.equals(CMD_SET_DEBUG + " " + CMD_VERBOSE))) {
                            iDebugLevel = 3;
                        } else if ((strText.equals(new StringBuffer().append(CMD_SET_DEBUG).append(" ").append(4).toString()))) {
                            iDebugLevel = 4;
                        } else
                            throw new UnknownCommandException();

                        setDebug(iDebugLevel);

                        // Also stored in the environment, otherwise the one-minute timer in
                        // runNotes would read the old value back and undo the change.
                        setEnvironmentDebugFlag(iDebugLevel);

                        logMessageText(new StringBuffer(ChangeManResources.getString("debug_level_text")).append(" = ")
                                .append(iDebugLevel).toString());
                    } else if (strText.equals(CMD_RESTART)) {

                        setStatusLine(ChangeManResources.getString("state_restart"));

                        logMessageText(ChangeManResources.getString("msg_restart"));
                        // Restart runs the full initialize, which keeps running plug-ins running
                        // through the captured name list.
                        this.initialize();

                        setStatusLine(EasyAddinResources.getString("state_idle"));

                    } else if (strText.equals(CMD_SHOW_STATUS) && this.getDebug() > 0) {
                        setStatusLine("creating status report");

                        logMessageText("Preparing status report");

                        StringBuffer sb = new StringBuffer(this.getAddinName());
                        sb.append(" status:\n");
                        // Appends this add-in's own string form, followed by the plug-in
                        // collection's only when it is not empty.
                        sb.append(this);
                        sb.append("\n");
                        if (getPlugins().size() > 0) {
                            sb.append(getPlugins());
                            sb.append("\n");
                        }
                        logMessageText(sb.toString());
                        logMessageText("Thread status report complete");

                        setStatusLine(EasyAddinResources.getString("state_idle"));
                    } else if (strText.equals(CMD_HELP) || strText.equals("?")) {
                        printHelpText();
                    } else if (strText.equals(CMD_CLEAN)) {
                        requestCollectGarbage();
                    } else {
                        /* this is either a text message for a running display or a
                         * command to be parsed by an active subsystem
                         */

                        int spaceIndex = strText.indexOf(" ");
                        if (spaceIndex < 0) { /* all commands will have a space delimiter */
                            throw new UnknownCommandException();
                        }

                        // Example: "MONITOR SHOW X" gives subsystem "MONITOR" and, if that plug-in
                        // is alive, "SHOW X" is posted to it.
                        String subsystemName = strText.substring(0,spaceIndex).trim();

                        ChangeManPlugIn plugIn =  getPlugins().get(subsystemName);

                        if (plugIn == null) {
                            throw new UnknownCommandException();
                        }


                        /* now we have a valid subsystem name */
                        if (plugIn.isAlive()) {
                            /* Postings Are Synchronized - Command is Queued In-Order */
                            strText = strText.substring(strText.indexOf(" ")).trim();
                            // A command with only trailing blanks after the name posts nothing.
                            if (!strText.equals(""))
                                plugIn.postMessage(strText);

                        } else {
                            logErrorText(EasyAddinResources.getString("error_subsystem_not_running") +
                                ": " + subsystemName);
                        }

                    }

        } catch (EasyAddinException easyAddinException) {
            // Both handlers log and return normally, so one bad command never ends the add-in; the
            // status line is reset to idle afterwards.
            logErrorText(easyAddinException.getMessage(), easyAddinException.getErrorId());
        } catch (UnknownCommandException uc) {
            logErrorText(new StringBuffer(ChangeManResources.getString("unknown_command"))
                    .append(": '").append(strText).append("'.").toString());
        }

        setStatusLine(EasyAddinResources.getString("state_idle"));

    }

    /**
     * Requires initialize to have set the database; flushes the database lookups, rebuilds the
     * server-domain lookup and then resets every plug-in's cache.
     */
    private
    void resetCache()
            throws
            EasyAddinException {
        logDebugText(3, "Flushing Internal Caches");
        getChangeManDatabase().getFunctions().flush();
        getChangeManDatabase().getKeywords().flush();
        getChangeManDatabase().getConstraints().flush();
        getChangeManDatabase().getResources().flush();
        getChangeManDatabase().getDomains().flush();
        getChangeManDatabase().getServerDomainLookup().rebuild();
        getPlugins().resetCacheAll();
    }

    private
    void setChangeManDatabase(ChangeManDatabase changeManDatabase)
            throws
            EasyAddinException {
        // Assigned before initialize is called on it, so the database's own initialization can
        // already reach it through getChangeManDatabase.
        m_ChangeManDatabase = changeManDatabase;
        m_ChangeManDatabase.initialize();
    }

    public
    synchronized
    void setDebug(int iDebugLevel) {
        m_iDebug = iDebugLevel;
        // Level 0 turns extended exception messages off and any positive level turns them on; a
        // negative level leaves the setting as it was.
        if ((iDebugLevel == 0) && (EasyAddinException.getShowExtendedMessages())) {
            EasyAddinException.setShowExtendedMessages(false);
        } else if (iDebugLevel > 0) {
            EasyAddinException.setShowExtendedMessages(true);
        }
    }

    private void setEnvironmentDebugFlag(int iDebugFlag)
        throws EasyAddinException {
        setEnvironmentVariable(getDebugParm(), iDebugFlag);
    }

    /**
     * @param s  the new session 
     */

    private
    void setSession(Session s) {
        m_Session = s;
    }

    /**
     * Starts every enabled definition plus any named in runningPlugins; null means only enabled
     * ones.
     */
    private
    void startPlugins(List runningPlugins)
            throws
            EasyAddinException {
        boolean bActive;
        ChangeManPlugIn plugIn = null;
        List extensions = new ArrayList();

        Enumeration e = this.getPlugInDefinitions().elements();

        while (e.hasMoreElements()) {

            ChangeManPluginDefinition def = null;
            def = (ChangeManPluginDefinition) e.nextElement();

            bActive = def.getEnabled();
            String strName = def.getName();
            String strLongName = def.getLongName();
            // Upper-cased and trimmed so it matches names in the upper-cased form that
            // processMessage uses.
            String strSubsystemName = strName.toUpperCase().trim();

            /* Start the Plug-In Threads */

            if ((bActive || (runningPlugins != null && runningPlugins.contains(strSubsystemName)))) {
                try {
                    // Reset before each create so a failed creation is not mistaken for the
                    // previous definition's plug-in.
                    plugIn = null;
                    plugIn = ChangeManPlugIn.create(def, this);
                } catch (EasyAddinException easyAddinException) {
                    // A plug-in that fails to create is logged and skipped; the others still
                    // start.
                    logErrorText(new StringBuffer(ChangeManResources.getFormattedString("error_create_plugin",
                            strName))
                            .append(". ")
                            .append(easyAddinException.getText()).toString(),
                            easyAddinException.getErrorId());
                }

                if (plugIn != null) { /* invoke plug-ins that require extra logic */
                    if(plugIn instanceof ChangeManExtension) {
                        extensions.add(plugIn);
                    }
                    else
                        getPlugins().put(plugIn);
                }
            }
        }

        /* execute the extensions first */
        for(Iterator ii=extensions.iterator();ii.hasNext();) {
            ChangeManExtension ext = (ChangeManExtension)ii.next();
            ext.executeMain();
        }

        getPlugins().startAll();
    }

    public
    void statDelete(String statName) {
        logDebugText(3, new StringBuffer("Deleting statistic ")
                .append(ChangeMan.STATS_FACILITY)
                .append(".")
                .append(statName)
                .toString());

        // Called when initialization finishes to remove the terminated time left by an earlier
        // run.
        StatDelete(ChangeMan.STATS_FACILITY, statName);
    }

    protected
    void statUpdate(String atom, short iType, short iFlags, Object value) {
        // Values of the default Calendar class are logged as dates through getTime; other values
        // use their string form.
        if (value.getClass() == (Calendar.getInstance()).getClass()) {
            logDebugText(3, new StringBuffer("Adding statistic ")
                    .append(ChangeMan.STATS_FACILITY)
                    .append(".").append(atom)
                    .append(" = ").append(((Calendar) value).getTime())
                    .toString());
        } else {
            logDebugText(3, new StringBuffer("Adding statistic ")
                    .append(ChangeMan.STATS_FACILITY)
                    .append(".").append(atom)
                    .append(" = ").append(value)
                    .toString());
        }

        StatUpdate(ChangeMan.STATS_FACILITY, atom, iType, iFlags, value);
    }

    private
    String getVersionText() {
        // Formats the build number and build date in the default locale's short style.
        return ChangeManResources.getFormattedString("version_text",
                Integer.toString(BUILD_VERSION),
                DateFormat.getDateInstance(DateFormat.SHORT)
                        .format(BUILD_DATE.getTime()));
    }

    private
    void printHelpText() {
        PrintConsoleText("\n");
        printHelpText(getVersionText());
        printHelpText(ChangeManResources.getString("help_purpose"));

        PrintConsoleText("\n");
        printHelpText(ChangeManResources.getString("help_usage"));

        PrintConsoleText("\n");
        printHelpText(ChangeManResources.getString("help_options"), 2);
        printHelpText(ChangeManResources.getString("help_restart"), 2);
        printHelpText(ChangeManResources.getString("help_reset"), 2);
        printHelpText(ChangeManResources.getString("help_show_debug"), 2);
        printHelpText(ChangeManResources.getString("help_show_version"), 2);
        printHelpText(ChangeManResources.getString("help_set_debug"), 2);
        printHelpText(ChangeManResources.getString("help_start_x"), 2);
        printHelpText(ChangeManResources.getString("help_stop_x"), 2);
        printHelpText(ChangeManResources.getString("help_kill_x"), 2);
        printHelpText(ChangeManResources.getString("help_restart_x"), 2);
        printHelpText(ChangeManResources.getString("help_plugin_command"), 2);
        printHelpText(ChangeManResources.getString("help_control_process"), 2);
        printHelpText(ChangeManResources.getString("help_help"), 2);
        printHelpText(ChangeManResources.getString("help_quit"), 2);
        PrintConsoleText("\n");
    }

    private
    void printHelpText(String strText) {
        printHelpText(strText, 0);
    }

    private
    void printHelpText(String strText, int iIndent) {
        // Every help line starts with two spaces, plus iIndent more; negative indents are treated
        // as 0.
        StringBuffer sb = new StringBuffer("  ");

        if (iIndent < 0)
            iIndent = 0;

        for (int i = 0; i < iIndent; i++)
            sb.append(" ");

        sb.append(strText);
        sb.append("\n");
        PrintConsoleText(sb.toString());
    }

    public
    DominoServer getServerObject() {
        return m_Server;
    }

    protected
    synchronized
    void requestCollectGarbage() {
        m_GarbageCollectionTimer.elapse();
    }

    protected
    String getStatusLineStatistic() {
        return "Status";
    }

    private boolean isInitialized() {
        return m_Initialized;
    }

    private
    void setInitialized(boolean initialized) {
        m_Initialized = initialized;
    }

    public boolean isStandalone() {
        return m_bStandalone;
    }

    private
    void setStandalone(boolean standalone) {
        m_bStandalone = standalone;
    }

    private static boolean matchesOption(String strArgument, String strOptionName) {
        // Accepts the option after "--", "-" or "/", ignoring case, e.g. for "?" it matches "--?",
        // "-?" and "/?".
        return (strArgument.equalsIgnoreCase(new StringBuffer("--")
                .append(strOptionName)
                .toString())
                ||
                strArgument.equalsIgnoreCase(new StringBuffer("-")
                        .append(strOptionName)
                        .toString())
                ||
                strArgument.equalsIgnoreCase(new StringBuffer("/")
                        .append(strOptionName)
                        .toString()));
    }

    /* =========================================================
     Command Line Argument Processing Methods
     ========================================================= */

    private
    void processCommandLineArgs() {
        Vector argsv = this.getArguments();

        for (Iterator ii = argsv.iterator(); ii.hasNext();) {
            String argument = (String) ii.next();

            // A help option prints help and stops the add-in; the break leaves any later arguments
            // unprocessed.
            if (matchesOption(argument, "?") ||
                    argument.equals("?") ||
                    matchesOption(argument, CMD_HELP) ||
                    argument.equalsIgnoreCase(CMD_HELP)) {
                printHelpText();
                stopAddin();
                break;
            }

            if (matchesOption(argument, OPT_STANDALONE)) {
                this.setStandalone(true);
            }
        }

    }

    /**
     * Synchronized so concurrent first calls create only one collection; it is built on first use
     * and kept afterwards.
     */
    private
    synchronized
    ChangeManPlugInCollection getPlugins()
            throws
            EasyAddinException {

        if (m_Plugins == null)
            m_Plugins = new ChangeManPlugInCollection(this);

        return m_Plugins;
    }

}
