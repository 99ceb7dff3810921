package lotus.notes.addins.changeman;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lotus.domino.ACL;
import lotus.domino.ACLEntry;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.notes.addins.DominoServer;
import lotus.notes.addins.JavaServerSession;
import lotus.notes.addins.ServerInfo;
import lotus.notes.addins.changeman.workflow.WorkflowTransitionMap;
import lotus.notes.addins.util.DatabaseWrapper;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.EasyAddinResources;
import lotus.notes.addins.util.IApplication;
import lotus.notes.addins.util.IDocumentWrapper;
import lotus.notes.addins.util.LookupTable;
import lotus.notes.addins.util.LookupView;
import lotus.notes.addins.util.LookupViewCached;

/**
 * The wrapper for the Plan Lifecycle Manager database.
 * 
 * Provides access to the unique documents and views used by the application.
 */
public class ChangeManDatabase extends DatabaseWrapper {

    /**
     * Raw role names: checkAddinAccess adds these to the ACL, while entries are granted the ROLE_
     * forms built from them below.
     */
    private static final String NAME_CHANGEADMIN = "Change Admin";

    private static final String NAME_PLANCREATOR = "Plan Creator";

    private static final String NAME_PLANREADER = "Plan Reader";

    private static final String NAME_SYSTEMADMIN = "System Admin";

    /**
     * Role form of each name, passed to enableRole and SecureLookup.
     */
    public static final String ROLE_CHANGEADMIN = DatabaseWrapper
            .MakeRole(NAME_CHANGEADMIN);

    public static final String ROLE_PLANCREATOR = DatabaseWrapper
            .MakeRole(NAME_PLANCREATOR);

    public static final String ROLE_PLANREADER = DatabaseWrapper
            .MakeRole(NAME_PLANREADER);

    public static final String ROLE_SYSTEMADMIN = DatabaseWrapper
            .MakeRole(NAME_SYSTEMADMIN);

    /**
     * This and the lookup fields below stay null until initialize runs, so their getters return
     * null before then.
     */
    private LookupView m_Constraints = null;

    /**
     * A lookup view of the "functions" for the interface-subsystem.
     */
    private LookupView m_Functions = null;

    /**
     * A lookup view of the "keywords" the application.
     */
    private LookupView m_Keywords = null;

    /**
     * A lookup view of the resources used by the application.
     */
    private LookupView m_Resources = null;

    private LookupView m_Domains = null;

    private LookupView m_Interfaces = null;

    private ServerDomainLookup m_Servers = null;

    /**
     * The interface message queue handler. Manages the interface send/receive
     * message queue, and the invocation/response documents of the queue.
     */
    private InterfaceMessageQueue m_Queue = null;

    /**
     * The engine for determining/processing the application state map.
     */
    private IStateTransitionMap m_StateTransitionMap = null;

    /**
     * Indication the datbase is initialized.
     */
    private boolean m_bInitialized = false;

    /**
     * Message queue for interface invokations/replies.
     */
    private static final String VIEW_MQ = "($InterfaceMQ)";

    /**
     * View: Interface function definitions.
     */
    private static final String VIEW_FUNCTIONS = "($FunctionDefns)";

    /**
     * View: "business" keywords used in the application.
     */
    private static final String VIEW_KEYWORDS = "($Keywords)";

    /**
     * View: Resources used in the application.
     */
    private static final String VIEW_RESOURCES = "($Resources)";

    private static final String VIEW_CONSTRAINTS = "($Constraints)";

    private static final String VIEW_DOMAINS = "($Domains)";

    private static final String VIEW_INTERFACES = "($InterfaceDefns)";

    private static final String FIELD_UNID = "UNID";

    private static final String FIELD_ALLOW_REFRESH = "AllowRefresh";

    /**
     * The default path of the Plan Lifecycle Manager database.
     */
    private static final String DEFAULT_DBPATH = ChangeManResources
            .getString("default_dbpath");

    /**
     * Constructor.
     * 
     * @param xDominoDatabase
     *                  object supplied by the Domino session
     * @param xApp
     *                  the application wrapper.
     * 
     * @exception EasyAddinException   
     *                  if unable to complete the constructor.
     */
    public ChangeManDatabase(Database xDominoDatabase, IApplication xApp)
            throws EasyAddinException {
        // The structure check runs on every construction, so opening this wrapper can rewrite and
        // save documents whose UNID item is stale.
        super(xDominoDatabase, xApp);
        checkInternalStructure();

    } // constructor

    /**
     * Analyze the server and intialize this database.
     */
    public synchronized void initialize() throws EasyAddinException {
        // Runs at most once per instance; being synchronized, concurrent callers wait instead of
        // building the lookups twice.
        if (!m_bInitialized) {
            getAddressBook();
            m_Functions = new LookupViewCached(VIEW_FUNCTIONS, this);
            // Functions, interfaces and domains are wrapped to require the System Admin role;
            // keywords, resources and constraints are not.
            m_Functions = LookupView.SecureLookup(m_Functions, ROLE_SYSTEMADMIN);
            m_Interfaces = new LookupViewCached(VIEW_INTERFACES, this);
            m_Interfaces = LookupView.SecureLookup(m_Interfaces, ROLE_SYSTEMADMIN);
            // The domain view is seeded with the local server's own domain as a default entry.
            m_Domains = new LookupViewCached(VIEW_DOMAINS, this, getDomainDefaults()
            );
            m_Domains = LookupView.SecureLookup(m_Domains, ROLE_SYSTEMADMIN);
            m_Keywords = new LookupViewCached(VIEW_KEYWORDS, this);
            m_Resources = new LookupViewCached(VIEW_RESOURCES, this);
            m_Constraints = new LookupViewCached(VIEW_CONSTRAINTS, this);
            // Must come after m_Domains is built, because the server lookup reads from it.
            m_Servers = new ServerDomainLookup(m_Domains, getApplication());
            m_StateTransitionMap = new WorkflowTransitionMap();
            // Rebuild goes through getServerDomainLookup, which returns m_Servers, so it has to
            // follow the assignment above.
            getServerDomainLookup().rebuild();
            m_bInitialized = true;
        }
    }

    /**
     * The type names passed to createWrapper here and below are the ones getWrapper recognises.
     */
    public ConstraintSet createConstraintSet() throws EasyAddinException {
        return (ConstraintSet) createWrapper("ConstraintSet");
    } // createConstraintSet

    public InterfaceMessageInvocation createMessageInvocation()
            throws EasyAddinException {
        return (InterfaceMessageInvocation) createWrapper("MessageInvocation");
    } // createMessageInvocation

    /**
     * Always returns true when it returns; every failure is thrown instead. A null filename or
     * application gives a NullPointerException before anything is logged.
     */
    public static boolean CreateFromTemplate(String xServer, String xFilename,
            IApplication xApp) throws EasyAddinException {
        if (xFilename == null)
            throw new NullPointerException();
        if (xApp == null)
            throw new NullPointerException();

        Session session = xApp.getSession();

        Database db = null;
        Database template = null;
        Set admins = new HashSet();
        ACL acl = null;
        ACLEntry entry = null;
        DominoServer server = null;
        try {
            xApp.logMessageText(ChangeManResources
                    .getString("msg_create_database"));
            template = session.getDatabase(xServer, ChangeManResources
                    .getString("template_dbpath"), false);
            // A missing template stops the call before anything is created.
            if (template == null) {
                throw new EasyAddinException(EasyAddinResources
                        .getFormattedString("error_open_database",
                                JavaServerSession.ConstructNetPath(xServer,
                                        ChangeManResources.getString("template_dbpath"))));
            }
            db = template.createFromTemplate(xServer, xFilename, true);
            // If no copy is created, the title, ACL and signing steps are all skipped and the call
            // still returns true.
            if (db != null) {
                db.setTitle(ChangeManResources.getString("default_dbtitle"));
                //
                // Modify the ACL of the destination
                //
                if (session.isOnServer()) {
                    server = new DominoServer(xServer);
                    acl = db.getACL();
                    // Administrators are added unless NO_ADMINS_IN_ACLS is set above 0; when it is
                    // unset, the default of 0 keeps them.
                    if (xApp.getEnvironmentInteger("NO_ADMINS_IN_ACLS", 0) <= 0) {
                        // A Set removes names that appear under both Administrator and FullAdmin.
                        admins.addAll( server.lookupServerRecord("Administrator"));
                        admins.addAll( server.lookupServerRecord("FullAdmin"));
                        for(Iterator i = admins.iterator(); i.hasNext();) {
                                String admin = (String) i.next();
                                admin = JavaServerSession.NameAbbreviate(admin);
                                // Existing entries are raised to Manager rather than duplicated,
                                // and every administrator gets all four roles.
                                if ((entry = acl.getEntry(admin)) == null) {
                                    entry = acl.createACLEntry(admin, ACL.LEVEL_MANAGER);
                                }
                                else {
                                    entry.setLevel(ACL.LEVEL_MANAGER);
                                }
                                entry.enableRole(ROLE_CHANGEADMIN);
                                entry.enableRole(ROLE_SYSTEMADMIN);
                                entry.enableRole(ROLE_PLANREADER);
                                entry.enableRole(ROLE_PLANCREATOR);
                                entry.recycle();
                       }
                    }                  
                    //
                    // Make sure the server has manager access, and set the 
                    // server to be an admin server.
                    //  
                    if ((entry = acl.getEntry(server.getCanonicalName())) == null) {
                        entry = acl.createACLEntry(server.getCanonicalName(), 
                            ACL.LEVEL_MANAGER);
                    }
                    else {
                        entry.setLevel(ACL.LEVEL_MANAGER);
                    }
                    if (entry.getUserType() != ACLEntry.TYPE_SERVER) {
                        entry.setUserType(ACLEntry.TYPE_SERVER);
                    }
                    if (!entry.isAdminServer()) {
                        entry.setAdminServer(true);
                    }
                    entry.recycle();
                    acl.save();
                }
                //
                // Sign all documents in the database
                //
                signAllDocuments(db);
            }
        } // try
        catch (NotesException e) {
            // Every Notes failure, including ACL and signing errors, is reported with the
            // open-database message; a null text becomes "".
            throw new EasyAddinException(EasyAddinResources.getFormattedString(
                    "error_open_database",
                    ((e.text == null) ? "" : e.text)));
        } finally {
            // Cleanup errors are ignored so that they cannot hide the outcome of the try block.
            try {
                if (entry != null) {
                    entry.recycle();
                }
                if (acl != null) {
                    acl.recycle();
                }
                if (db != null) {
                    db.recycle();
                }
                if (template != null) {
                    template.recycle();
                }
            } catch (NotesException e) {
            }
        } // finally
        return true;
    } // CreateFromTemplate(String)

    public Demand createDemand(PlanComponentContainer xContainer)
            throws EasyAddinException {
        // A null container is reported as an EasyAddinException rather than a
        // NullPointerException, and the same holds for the other parent-taking factories.
        if (xContainer == null) {
            throw new EasyAddinException(EasyAddinResources.getString("error_object_is_null"));
        }
        Demand demand = (Demand) createWrapper("Demand");
        demand.setParentObject(xContainer);
        return demand;
    } // createDemand

    public DemandSet createDemandSet(PlanComponentContainer xContainer)
            throws EasyAddinException {
        if (xContainer == null) {
            throw new EasyAddinException(EasyAddinResources.getString("error_object_is_null"));
        }
        DemandSet demandSet = (DemandSet) createWrapper("DemandSet");
        demandSet.setParentObject(xContainer);
        return demandSet;
    } // createDemandSet

    /**
     * Construct a new NamedConstraint object for the database.
     */
    public NamedConstraint createNamedConstraint() throws EasyAddinException {
        return (NamedConstraint) createWrapper("ConstraintNamed");
    }

    /**
     * Construct a new plan for the database.
     * 
     * @return Plan the new plan
     */
    public Plan createPlan() throws EasyAddinException {
        return (Plan) createWrapper("Plan");
    }

    /**
     * Construct a new resource for the database.
     * 
     * @return Resource the new resource.
     */
    public Resource createResource() throws EasyAddinException {
        return (Resource) createWrapper("Resource");
    }

    public ResponseConstraint createResponseConstraint(
            PlanComponent xParentObject) throws EasyAddinException {
        if (xParentObject == null) {
            throw new EasyAddinException(EasyAddinResources.getString("error_object_is_null"));
        }
        // "Constraint" is the type name that getWrapper maps to ResponseConstraint.
        ResponseConstraint constraint = (ResponseConstraint) createWrapper("Constraint");
        constraint.setParentObject(xParentObject);
        return constraint;
    } // createResponseConstraint

    /**
     * Get the Plan Lifecycle Manager database from the specified server.
     * 
     * @param xServer
     *                  the name of the server.
     * 
     * 
     * @exception EasyAddinException
     *                   if an error occur getting the database
     */
    public static ChangeManDatabase GetDatabase(String xServer, IApplication xApp)
            throws EasyAddinException {
        // A null filename makes the overload resolve the path from the server information.
        return GetDatabase(xServer, null, xApp);
    }

    /**
     * Get a specific instance of this database.
     * 
     * @param xServer
     *                  the name of the server or null for the "local" server.
     * @param xFilename
     *                  the filename of the database, or null to use the path
     *                  from the server information or the default path.
     *                  
     * @exception EasyAddinException
     *                   if an error occur getting the database
     */
    public static ChangeManDatabase GetDatabase(String xServer, String xFilename,
            IApplication xApp) throws EasyAddinException {

        try {
            // Resolution happens only for a null filename: the default path applies unless the
            // server's CHANGEMAN info has entries, and then its first entry wins.
            if (xFilename == null) {
                xFilename = DEFAULT_DBPATH;
                List data = (new DominoServer(xServer)).getInfo(ServerInfo.CHANGEMAN);
                if (data.size() > 0) {
                    xFilename = (String)data.get(0);
                }
            }
        } 
        catch (NotesException e) {
            throw new EasyAddinException( 
                EasyAddinResources.getFormattedString("error_notes_error_one",
                e.text, xServer)
            );
        }
        // The class argument lets the base class build this subclass, so the cast holds.
        return (ChangeManDatabase) DatabaseWrapper.GetDatabase(xServer, xFilename, xApp,
                ChangeManDatabase.class);
    } // GetDatabase

    /**
     * Get the constraints "allocation" lookup table used by the application.
     * @return LookupView
     *               the lookup view for the constraints allocation table
     * @exception EasyAddinException
     *                   if an error occurs getting the map.
     */
    public LookupView getConstraints() throws EasyAddinException {
        return m_Constraints;
    }

    /**
     * Get the business functions lookup table used by the system.
     * @return LookupView
     *               the lookup view for the functions table
     * @exception EasyAddinException
     *                   if an error occurs getting the map.
     */
    public LookupView getFunctions() throws EasyAddinException {
        return m_Functions;
    }

    public LookupView getInterfaces() throws EasyAddinException {
        return m_Interfaces;
    } // getInterfaces

    /**
     * Get the keywords lookup table used by the system.
     * @return LookupView
     *               the lookup view for the keywords table
     * @exception EasyAddinException
     *                   if an error occurs getting the map.
     */
    public LookupView getKeywords() throws EasyAddinException {
        return m_Keywords;
    }

    public LookupView getDomains() throws EasyAddinException {
        return m_Domains;
    } // getDomains

    public LookupDomainResult getDomainInfo(String xDomain)
            throws EasyAddinException {
        // Needs initialize to have run, since getDomains is null before that.
        if (xDomain == null)
            throw new NullPointerException();
        List lookup = getDomains().lookup(xDomain);
        // Either a null or an empty lookup counts as no information for the domain.
        if (lookup == null || lookup.isEmpty())
            throw new ChangeManNoDomainInfoException(xDomain);
        return new LookupDomainResult(lookup);
    } // getDomainInfo

    public ServerDomainLookup getServerDomainLookup()
            throws EasyAddinException {
        return m_Servers;
    } // getServerDomainLookup

    /**
     * Get the keywords table used by the system and transform it into a
     * VariableMap.
     * @return VariableMap
     *               the lookup view for the keywords table
     * @exception EasyAddinException
     *                   if an error occurs getting the map.
     */
    public VariableMap getKeywordsMap() throws EasyAddinException {
        // One Variable is created per keyword row; the row's type string is mapped through
        // ParameterDataType.
        VariableMap keywords = new VariableMap();
        try {
            Enumeration e = getKeywords().elements();
            for (;e.hasMoreElements();) {
                LookupKeywordResult result = new LookupKeywordResult((List) e.nextElement());
                String name = result.getVariableName();
                String type = result.getVariableType();
                String value = result.getVariableValue();
                keywords.put(new Variable(name, ParameterDataType.get(type), value));
            }
            return keywords;
        } 
        catch (EasyAddinException e) {
            // Rethrown as a plain EasyAddinException that carries only the message.
            throw new EasyAddinException(e.getMessage());
        }
    } // getKeywordsMap

    /**
     * Construct a wrapper of a specified type around the specified Document.
     * 
     * @param xDocument
     *                  the Document to wrap
     * @param xType
     *                  the type of DocumentWrapper to construct
     * @return IDocumentWrapper
     *          the new DocumentWrapper object
     */
    public IDocumentWrapper getWrapper(Document xDocument, String xType) {
        // A null type throws a NullPointerException from equals; an unknown type is logged and
        // gives null, not an exception.
        IDocumentWrapper wrapper = null;
        try {
            if (xType.equals("Plan")) {
                wrapper = new Plan(xDocument, this);
            }
            else if (xType.equals("DemandSet")) {
                wrapper = new DemandSet(xDocument, this);
            }
            else if (xType.equals("Demand")) {
                wrapper = new Demand(xDocument, this);
            }
            else if (xType.equals("Constraint")) {
                wrapper = new ResponseConstraint(xDocument, this);
            }
            else if (xType.equals("ConstraintNamed")) {
                wrapper = new NamedConstraint(xDocument, this);
            }
            else if (xType.equals("ConstraintSet")) {
                wrapper = new ConstraintSet(xDocument, this);
            }
            else if (xType.equals("Resource")) {
                wrapper = new Resource(xDocument, this);
            }
            else if(xType.equals("Domain")) {
                wrapper = new DomainReference(xDocument, this);
            }
            else if(xType.equals("InterfaceDefinition")) {
                wrapper = new InterfaceDefinition(xDocument, this);
            }    
            else if(xType.equals("MessageInvocation")) {
                wrapper = new InterfaceMessageInvocation(xDocument, this);
            } 
            else if (xType.equals("PlugIn")) {
                wrapper = new ChangeManPluginDefinition(xDocument, this);
            } 
            else {
                throw new EasyAddinException("An unknown DocumentWrapper was encountered: " + xType);
            }
        } 
        catch (EasyAddinException e) {
            (this.getApplication()).logErrorText(e.getMessage(), e.getErrorId());
            // Construction failures are logged with their error id and also give null, so callers
            // must check the result.
            wrapper = null;
        }
        return wrapper;
    } // getWrapper

    /**
     * Get the resources lookup table used by the system.
     * @return LookupView
     *               the lookup view for the resources table
     * @exception EasyAddinException
     *                   if an error occurs getting the map.
     */
    public LookupView getResources() throws EasyAddinException {
        return m_Resources;
    }

   

    /**
     * Check for structural updates to the database.
     * 
     * Every document with a UNID field that does not match its universal ID
     * gets the field updated to the universal ID.
     */
    private void checkInternalStructure() throws EasyAddinException {
        DocumentCollection docs = null;
        Document doc = null;
        String unid = null;
        try {
            getApplication().logDebugText(1, "Checking internal structure of documents");
            docs = getDominoDatabase().getAllDocuments();
            if(docs != null) { doc = docs.getFirstDocument(); }
            for (; doc != null && doc.isValid();) {
                if(doc.hasItem(FIELD_UNID)) {
                    unid = doc.getItemValueString(FIELD_UNID);
                    if( unid.equals( doc.getUniversalID() ) == false) {
                        getApplication().logDebugText(2,
                            "Updating internal structure for document " + doc.getUniversalID());
                        doc.replaceItemValue(FIELD_UNID, doc.getUniversalID());
                        doc.save();
                    }
                }
                // The next document is fetched before the current one is recycled, which frees
                // each handle as the walk proceeds without losing the position.
                Document currDoc = doc;
                doc = docs.getNextDocument();
                currDoc.recycle();
            }
        }
        catch (NotesException e) {
            throw new EasyAddinException(e);
        }
    } // checkInternalStructure

    /**
     * Opens every document in the database to verify that it is openable.
     * 
     * This is a safty check to make sure that there are no "funny" documents in
     * the database that are not accessible to a user.
     */
    public void doDocumentAccessCheck() {
        // Only reports through debug logs and never throws. Any Throwable ends the walk, and the
        // finally block still reports the counts reached so far.
        int inaccessible = 0;
        int total = 0;
        String inaccessibleText = null;
        String totalText = null;
        try {
            getApplication().logDebugText(1, "Access check commencing...");
            DocumentCollection docs = getDominoDatabase().getAllDocuments();
            // total is incremented in the loop update, so it counts every document visited, valid
            // or not. Unlike checkInternalStructure, an invalid document does not end the walk.
            for (Document doc = docs.getFirstDocument(); doc != null; total++) {
                boolean bProbs = false;
                if (!doc.isValid()) {
                    bProbs = true;
                    getApplication().logDebugText(3,
                            "Access problem: Server cannot access a document");
                }
                if (bProbs) {
                    inaccessible++;
                }
                Document currDoc = doc;
                doc = docs.getNextDocument();
                currDoc.recycle();
            }
        } 
        catch (Throwable e) {
            getApplication().logDebugText(1, "Access check failed: " + e.getMessage());
        } 
        finally {
            inaccessibleText = new Integer(inaccessible).toString();
            totalText = new Integer(total).toString();
            //
            if (inaccessible > 0) {
                getApplication().logDebugText(1,
                        "Access check failed: " + inaccessibleText + " inaccessible docs ("
                                + totalText + " docs checked).");
            } 
            else {
                getApplication().logDebugText(1,
                        "Access check succeeded: (" + totalText + " docs checked).");
            }
        }
    } // doDocumentAccessCheck

    /**
     * Returns true only when addRole did not throw; any NotesException yields false.
     */
    private boolean addDatabaseRole(ACL xACL, String xRoleName) {
        try {
            xACL.addRole(xRoleName);
            return true;
        } catch (NotesException e) {
        }
        return false;
    } // addDatabaseRole

    /**
     * Verify that the current user has sufficient rights to use the Change Man
     * database.
     * 
     * This method will "automagically" grant the current user "Super Powers", if
     * necessary.
     */
    public void checkAddinAccess() throws EasyAddinException {
        Name name = null;
        ACL acl = null;
        ACLEntry entry = null;
        boolean bChangeMade = false;
        try {
            //
            // set the users UI authority
            //
            name = getSession().createName(getSession().getUserName());
            acl = getDominoDatabase().getACL();

            //
            // add all the Changeman roles to the database "ACL"
            //
            bChangeMade = (addDatabaseRole(acl, NAME_CHANGEADMIN) || (bChangeMade));
            bChangeMade = (addDatabaseRole(acl, NAME_PLANCREATOR) || (bChangeMade));
            bChangeMade = (addDatabaseRole(acl, NAME_PLANREADER) || (bChangeMade));
            //
            bChangeMade = (addDatabaseRole(acl, NAME_SYSTEMADMIN) || (bChangeMade));

            //
            // upgrade the current user if necessary
            //
            entry = acl.getEntry(name.getCanonical());
            // A missing entry is created directly at Manager level.
            if (entry == null) {
                entry = acl.createACLEntry(name.getCanonical(), ACL.LEVEL_MANAGER);
            }
            if (entry != null) {
                if (entry.getLevel() < ACL.LEVEL_MANAGER) {
                    entry.setLevel(ACL.LEVEL_MANAGER);
                    bChangeMade = true;
                }
                if (entry.getUserType() != ACLEntry.TYPE_SERVER) {
                    entry.setUserType(ACLEntry.TYPE_SERVER);
                    bChangeMade = true;
                }
                if (!entry.isAdminServer()) {
                    entry.setAdminServer(true);
                    bChangeMade = true;
                }
            }
        } catch (NotesException e) {
            throw new EasyAddinException(e);
        } finally {
            // Each resource is recycled in its own try, so a failure on one does not skip the
            // others.
            try {
                if (entry != null) {
                    entry.recycle();
                }
            } catch (NotesException e) {
            }

            try {
                // The ACL is saved only if a role or entry changed.
                if (bChangeMade) {
                    acl.save();
                }
                if (acl != null) {
                    acl.recycle();
                }
            } catch (NotesException e) {
            }

            try {
                if (name != null) {
                    name.recycle();
                }
            } catch (NotesException e) {
            }
        } // finally
    } // checkAddinAccess

    /**
     * Refresh documents from the specified database.
     * 
     * Documents of the specified database that do not exist in this database
     * are copied here with the same UNID. Documents that exist in this
     * database and have the field "AllowRefresh" set to "1" get all items
     * copied over from the specified database.
     * 
     * @param xTemplate
     *                  the database to use as the source for the refresh.
     */
    public void refreshFromTemplate(Database xTemplate)
            throws EasyAddinException {
        // readCount counts non-null documents read from the source and refreshCount counts copies
        // plus refreshes; for example, "Read (40/40)" followed by "Refreshed 3 document(s)".
        int readCount = 0;
        int refreshCount = 0;
        if (xTemplate == null)
            throw new NullPointerException();
        try {
            // Opens the source only if it is not already open.
            if (!xTemplate.isOpen()) {
                xTemplate.open();
            }
            DocumentCollection docs = xTemplate.getAllDocuments();
            int total = docs.getCount();
            // getNthDocument is 1-based, hence i + 1.
            for (int i = 0; i < total; i++) {
                Document docTemplate = docs.getNthDocument(i + 1);
                if (docTemplate != null) {
                    readCount++;
                    //
                    String unid = docTemplate.getUniversalID();
                    Document docThisLocal = null;
                    try {
                        // A lookup that throws is treated as "not present", so the document gets
                        // copied.
                        docThisLocal = getDominoDatabase().getDocumentByUNID(unid);
                    } catch (NotesException e) {
                        getApplication().logDebugText(4, "Could not find document " + unid);
                    }
                    //
                    // If the document does not exist in this database,
                    // go ahead and copy it here, an set the UNID to the
                    // one from the refresh database.
                    //
                    if (docThisLocal == null) {
                        // copyToDatabase saves the copy under a new UNID u. The copy is then
                        // re-saved under the source UNID and the document stored under u is
                        // removed, leaving a single copy with the source's UNID.
                        Document docThisNew = docTemplate.copyToDatabase(getDominoDatabase());
                        String u = docThisNew.getUniversalID();
                        docThisNew.setUniversalID(unid);
                        docThisNew.sign();
                        docThisNew.save();
                        refreshCount++;
                        try {
                            getDominoDatabase().getDocumentByUNID(u).remove(true);
                        } catch (NotesException e) {
                            getApplication().logDebugText(4, "Could not find document " + unid);
                        }
                    }
                    //
                    // If the document exists, see if we can refresh it.
                    //
                    else {
                        String s = docThisLocal.getItemValueString(FIELD_ALLOW_REFRESH);
                        // Only an AllowRefresh value of exactly "1" allows a refresh; any other
                        // value leaves the local document untouched.
                        boolean b = (s == null) ? false : s.equals("1");
                        if (b) {
                            // With replace set to true, items from the source overwrite same-named
                            // items in the local document.
                            docTemplate.copyAllItems(docThisLocal, true);
                            docThisLocal.sign();
                            docThisLocal.save();
                            refreshCount++;
                        }
                    } // else
                } // if
            } // for
            //
            getApplication().logDebugText(1,
                    "Read (" + Integer.toString(readCount) + "/" + Integer.toString(total) + ")");
            getApplication().logDebugText(1,
                    "Refreshed " + Integer.toString(refreshCount) + " document(s) from the template.");
            //
        } catch (NotesException e) {
            throw new EasyAddinException(e);
        }
    } // refreshFromTemplate

    /**
     * The key is the local server's domain in upper case, for example "Sales" becomes "SALES".
     */
    private LookupTable getDomainDefaults() throws EasyAddinException {
        LookupTable defaults = new LookupTable();
        try {
            DominoServer server = new DominoServer();
            defaults.add(server.getDomain().toUpperCase(),
                    LookupDomainResult.createReference(server));
        } 
        catch (NotesException e) {
            throw new EasyAddinException(e);
        }
        return defaults;
    } // getDomainDefaults

    public String getDomainForServer(String xServer) throws EasyAddinException {
        if (xServer == null) {
            throw new NullPointerException();
        }
        
        String domain = null;
        // Lookups use the canonical name in upper case, for example "Srv1/Org" becomes
        // "CN=SRV1/O=ORG".
        String server = JavaServerSession.NameCanonicalize(xServer).toUpperCase();
        
        getApplication().logDebugText(2, "Looking up domain for Server " + server);
        if (getServerDomainLookup().contains(server)) {    
            LookupServerResult result = new 
                LookupServerResult( getServerDomainLookup().get(server) );
            if(result.isEmpty() == false) {
                domain = result.getDomain();
            }
        }
        
        getApplication().logDebugText(2, "Server " + server +
            " is in domain " + ((domain == null)?"<Unknown>":domain)
        );
        
        // Both an unknown server and an empty result end here. The exception carries the name as
        // the caller gave it, not the canonical one.
        if (domain == null) {
            throw new ChangeManUnknownDomainException(xServer);
        }
        return domain;
    } // getDomainForServer
    
    /**
     * Sign all document in the specified database.
     * 
     * @param xDb
     *                  the database.
     */
    protected static void signAllDocuments(lotus.domino.Database xDb)
            throws EasyAddinException {
        // Documents are visited by 1-based position and invalid ones are skipped. The first
        // NotesException stops the walk, and documents signed before it stay signed and saved.
        if (xDb == null)
            throw new NullPointerException();
        try {
            DocumentCollection docs = xDb.getAllDocuments();
            int total = docs.getCount();
            for (int i = 0; i < total; i++) {
                Document doc = docs.getNthDocument(i + 1);
                if (doc != null) {
                    if (doc.isValid()) {
                        doc.sign();
                        doc.save();
                    }
                }
            }
        } // try
        catch (NotesException e) {
            throw new EasyAddinException(e);
        }
    } // signAllDocuments

    /**
     * Initialize the interface message queue.
     * 
     * @param xParentMonitor
     *                  the MonitorCMInterfaceMQ monitor.
     */
    public synchronized InterfaceMessageQueue createInterfaceMessageQueue(
            IMonitor xParentMonitor) throws EasyAddinException {
        // Only the first call creates the queue; later calls return it unchanged and ignore their
        // monitor argument.
        if (m_Queue == null) {
            m_Queue = new InterfaceMessageQueue(VIEW_MQ, this, xParentMonitor);
        } // if
        return m_Queue;
    } // createInterfaceMessageQueue

    public synchronized InterfaceMessageQueue getMessageQueue()
            throws EasyAddinException {
        // Throws until createInterfaceMessageQueue has been called.
        if (m_Queue == null)
            throw new EasyAddinException("Message Queue not initialized.");
        return m_Queue;
    } // getMessageQueue

	/**
	 * Null until initialize has run.
	 */
	public IStateTransitionMap getStateTransitionMap() {
		return m_StateTransitionMap;
	} // getStateTransitionMap
 
	
	/**
	 * Refresh the design of the specified database with the underlying template, if the
	 * database can be opened from the current session.
	 * 
	 * @param xTarget
	 *              the target server for the refresh.
	 * @param xFilename
	 *              the filename for the database.
	 * @param xApp
	 *              the application instance.
	 */
	public static void refreshDatabaseDesign(DominoServer xTarget, String xFilename, 
			IApplication xApp) {
		
		try {
			boolean bDoRefresh = false;
			// Opens the file on the local session only as a probe, and releases it at once; the
			// refresh itself runs on xTarget.
			Database temp = xApp.getSession().getDatabase(null, xFilename);
			if (temp != null) {
				temp.recycle();
				temp = null;
				bDoRefresh = true;
			}
			//
			if (bDoRefresh) {
				xApp.logDebugText(1, "Refreshing design of the database");
				xTarget.refreshDesign(xFilename);
			}
		}
		catch( NotesException e ) {
			xApp.logErrorText( ChangeManResources.getString("error_cannot_refresh_db"));
			xApp.logErrorText( e.text, e.id);
		}
	} // refreshDatabaseDesign
} // ChangeManDatabase
