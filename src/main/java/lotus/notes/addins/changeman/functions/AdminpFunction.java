package lotus.notes.addins.changeman.functions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.NotesException;
import lotus.notes.addins.DominoServer;
import lotus.notes.addins.InternationalResources;
import lotus.notes.addins.JavaServerSession;
import lotus.notes.addins.changeman.Argument;
import lotus.notes.addins.changeman.ChangeManDatabase;
import lotus.notes.addins.changeman.ChangeManServerRecordNotFoundException;
import lotus.notes.addins.changeman.Function;
import lotus.notes.addins.changeman.IPlanExecutable;
import lotus.notes.addins.changeman.LookupDomainResult;
import lotus.notes.addins.changeman.ParameterDataType;
import lotus.notes.addins.util.AdminpAction;
import lotus.notes.addins.util.AdminpDatabase;
import lotus.notes.addins.util.AdminpRequest;
import lotus.notes.addins.util.AdminpRequestLog;
import lotus.notes.addins.util.AdminpWrapper;
import lotus.notes.addins.util.DocumentWrapper;
import lotus.notes.addins.util.DominoServerRecord;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.EasyAddinResources;
import lotus.notes.addins.util.IApplication;
import lotus.notes.addins.util.ObjectLink;

public abstract class AdminpFunction extends Function {
	/**
	 * If the adminp operation described here detects an error, the AdminpRequest
	 * is retried until the retry limit is reached.  Once the limit is reached,
	 * the operation fails unless setShouldRetry(true) has been called, which
	 * allows one more retry.
	 */
	private static final String DEFAULT_ADMIN_DATABASE_PATH = "admin4.nsf";
	private static final String FIELD_REQUEST_ID = "RequestID";
	private static final String FIELD_REQUEST_ACTIONS_HANDLED = "RequestsHandled";
	private AdminpDatabase m_AdminpDatabase = null;	
	private DateTime m_dtExecutionTime = null;
	public static final String PARM_SOURCESERVER = "SourceServer";
	public static final String PARM_SOURCEPATH = "SourceFilePath";
	public static final String PARM_TARGETSERVER = "TargetServer";
	public static final String PARM_TARGETPATH = "TargetFilePath";
    public static final String PARM_DATABASE_TITLE = "DatabaseTitle";
    public static final String PARM_REPLICA_ID = "ReplicaId";
	public static final String PARM_EXECUTIONTIME = "ExecutionTime";
	public static final String PARM_COPY_ACL = "CopyACL";
	public static final String PARM_CREATE_FTINDEX = "CreateFTIndex";	
	private static final InternationalResources s_resAdminpStrings = new InternationalResources("lotus/notes/addins/changeman/functions/AdminpFunction");
	protected static final String DEFAULT_REQUEST_NAME = "default_request_name";
	protected static final String MSG_COMMENT = "msg_comment";
	protected static final String MSG_COMPLETE = "msg_complete";
	protected static final String MSG_IN_PROGRESS = "msg_in_progress";
	protected static final String MSG_POST_REQUEST = "msg_post_request";
	protected static final String MSG_REQUEST_NAME = "msg_request_name";
	protected static final String MSG_TOLERANCE_EXCEEDED = "msg_tolerance_exceeded";
	protected static final String MSG_WARNING = "msg_warning";
	protected static final String MSG_WARNING_NON_FATAL = "msg_warning_nonfatal";
	protected static final String MSG_APPROVE_REQUEST = "msg_approve_request";
	protected static final String MSG_PROCESSED_RQST = "msg_processed_rqst";
	protected static final String MSG_NO_FT_INDEX = "msg_no_ft_index"; 
	protected static final String ERROR_EXECUTION = "error_execution";
	protected static final String ERROR_LOCATE_REQUEST = "error_locate_request";
	protected static final String ERROR_NULL_REQUEST_KEY = "error_null_request_key";
	private static final String INI_RETRY_REQUEST_LIMIT = "ChangeManAdminpRetries";
	private static final int DEF_RETRY_REQUEST_LIMIT = 1;
	private static final String SEARCH_PREFIX = "Type=\"AdminRequest\" & ChangeManDemandUNID=";
public AdminpFunction(IPlanExecutable Executable) throws EasyAddinException {
	super(Executable);
}
/**
 * Returns true only when the request's log shows it finished without error and not in progress. In
 * that case the action is also recorded as handled. An error or in-progress log returns false,
 * which stops executeMain's walk down the chain for this pass.
 */
private boolean handleRequest(AdminpRequest Request, IApplication Application, List Messages, boolean Reply) throws EasyAddinException {
	boolean bHandled = false;
	AdminpAction NextAction = Request.getAction();
	AdminpRequestLog Log = Request.getLog();
	if (Log != null) {
		String sAdminpMessage = Log.getActionComments();
		if (Log.isError() == true) {
			int iRetryCount = Request.getLogAttempt();
			int iRetryLimit = AdminpFunction.DEF_RETRY_REQUEST_LIMIT;
			boolean bShouldRetry = getShouldRetry();
			// The limit comes from the environment only when an Application is passed in;
			// otherwise it stays at 1. With the default, the first errored attempt already reaches
			// the limit unless a retry was forced.
			if (Application != null) 
				iRetryLimit = Application.getEnvironmentInteger(AdminpFunction.INI_RETRY_REQUEST_LIMIT, AdminpFunction.DEF_RETRY_REQUEST_LIMIT);
			// A log already marked for retry only waits. It adds no warning and does not check the
			// limit again while the flag stays set.
			if (Log.isRetryRequest() == true) {
				getApplication().logDebugText(2, "Waiting for AdminP request to retry...");
				if (getApplication().getDebug() > 1)
					Messages.add("Wating for Adminp request to retry...");
			} else {
				// If we've reached the retry maximum AND setShouldRetry hasn't been
				// called to suppress the exception, then error!!!
				if (iRetryCount >= iRetryLimit && bShouldRetry == false) {
					// The adminp status and comments go into Messages before the throw.
					// executeMain's finally block then records them as errors, along with the
					// exception text.
					Messages.addAll(Log.getStatus());
					if (sAdminpMessage != null)
						Messages.add(sAdminpMessage);
					String sMessage = getAdminpStrings().getFormattedString(AdminpFunction.MSG_TOLERANCE_EXCEEDED, Integer.toString(iRetryCount));
					throw new EasyAddinException(sMessage);
				} else {
					// We're retrying the adminp request...
					// Clear the attempt flag if a retry is being forced
					if (bShouldRetry == true)
						setShouldRetry(false);
					ObjectLink WarningLink = new ObjectLink(Request, getAdminpStrings().getString(AdminpFunction.MSG_WARNING));
					Messages.add(WarningLink);
					if (sAdminpMessage != null && sAdminpMessage.equals("") == false) {
						Messages.add(sAdminpMessage);
					}
					// The log is saved with the retry mark, so later passes take the waiting
					// branch above instead of posting another warning.
					Log.setRetryRequest(true);
					Log.save();
				}
			}
		} else if (Log.inProgress() == true) {
			// Request has been marked "in progress"
			if (getApplication().getDebug() >= 2) {
				Messages.add(getAdminpStrings().getString(AdminpFunction.MSG_IN_PROGRESS));
				if (sAdminpMessage != null && sAdminpMessage.equals("") == false) {
					Messages.add(sAdminpMessage);
				}
			}
		} else {
			ObjectLink CompleteLink = 
				new ObjectLink(
					Request, 
					getAdminpStrings().getFormattedString(
						AdminpFunction.MSG_PROCESSED_RQST, 
						Request.getActionName(), 
						Request.getAction()));
			Messages.add(CompleteLink);
			if (Log.isComment() && sAdminpMessage != null && sAdminpMessage.equals("") == false)
				sAdminpMessage = getAdminpStrings().getFormattedString(AdminpFunction.MSG_COMMENT, sAdminpMessage);
			if (sAdminpMessage != null && sAdminpMessage.equals("") == false)
				Messages.add(sAdminpMessage);
			// The completion message appears only when the subclass's doResponse accepted this
			// request (Reply) and adminp reported success.
			if (Log.isSuccessful() && Reply)
				Messages.add(getAdminpStrings().getString(AdminpFunction.MSG_COMPLETE));
			// Stored so that later passes skip every request in the chain with this action type.
			setActionHandled(NextAction);
			bHandled = true;
		}
	}
	return bHandled;
}
/**
 * This runs repeatedly for the same plan step. The first call posts a request and returns false.
 * Later calls follow the request chain until doResponse accepts a request and that request is
 * handled. Any EasyAddinException is rethrown wrapped. Other exceptions are logged and yield
 * false.
 */
public final boolean executeMain(IApplication Application) 
throws EasyAddinException {
	List Messages = new ArrayList();
	boolean bGood = false;
	boolean bBad = false;
	AdminpRequest ToplevelRequest = null;
	try {
		String sRequestID = getRequestId();
		if (sRequestID == null) {
			// No request submitted - lay one down...
			ToplevelRequest = createBlankRequest(Messages);
			ToplevelRequest.save();
			ObjectLink NewRequestLink = 
				new ObjectLink(
					ToplevelRequest, 
					getAdminpStrings().getFormattedString(
						AdminpFunction.MSG_POST_REQUEST, 
						ToplevelRequest.getActionName(), 
						ToplevelRequest.getAction()));
			Messages.add(NewRequestLink);
			Messages.add(getAdminpStrings().getFormattedString(AdminpFunction.MSG_REQUEST_NAME, ToplevelRequest.getName()));
			// False means "not finished yet", because the request was only just posted.
			return false;
		} else {
			List Requests = getAdminpDatabase().getRequestChain(sRequestID);
			if (Requests == null)
				return false;
			boolean bContinue = true;
			bGood = false;
			// The walk stops at the first request the subclass accepts, or at the first one
			// handleRequest reports as unfinished. Requests whose action type is already recorded
			// are passed over.
			for (Iterator Iter = Requests.iterator(); bGood == false && bContinue && Iter.hasNext();) {
				ToplevelRequest = (AdminpRequest)Iter.next();
				if (ToplevelRequest == null)
					throw new NullPointerException();
				if (!isActionHandled(ToplevelRequest.getAction())) {
					// This request hasn't been handled yet...
					// If there are still outstanding requests, the Reply flag remains false.
					bGood = doResponse(ToplevelRequest, Messages);
					bContinue = handleRequest(ToplevelRequest, Application, Messages, bGood);
				}
			}
			// True only if the last request examined was both accepted by doResponse and fully
			// handled. An accepted request that is still in progress or errored gives false.
			bGood = bGood && bContinue;
		}
		return bGood;
	} catch (EasyAddinException Error) {
		if (Error.getText().equals("") == false)
			Messages.add(Error.getText());
		bBad = true;
		throw new EasyAddinException(getAdminpStrings().getString(AdminpFunction.ERROR_EXECUTION), Error);
	} catch (Exception Error) {
		bBad = true;
		Error.printStackTrace();
		getApplication().logErrorText(Error.getMessage());
		return false;
	} finally {
		// Whichever request was touched last is saved even when an exception escapes. The messages
		// are logged as errors only if an exception was caught.
		if (ToplevelRequest != null)
			ToplevelRequest.save(true);
		// Record the collected messages as errors or as events
		if (bBad)
			getState().logError(Messages);
		else
			getState().logEvent(Messages);
	}
}
private String generateRequestId() throws EasyAddinException {
	try {
		return (String)getApplication().getSession().evaluate("@Unique").get(0);
	} catch (NotesException eNotes) {
		throw new EasyAddinException(eNotes);
	}
}
/**
 * writeInitialRequest runs first so the subclass fills in the request. The common fields are set
 * afterwards: time, ChangeMan link, name, authority and origin.
 */
private AdminpRequest createBlankRequest(List Messages) throws EasyAddinException {
	getApplication().logDebugText(2, "Creating a new request in database ".concat(getAdminpDatabase().toString()));
	AdminpRequest NewRequest = getAdminpDatabase().createRequest();
	writeInitialRequest(NewRequest, Messages);
    if (getExecutionTime() != null)
        NewRequest.setExecutionTime(getExecutionTime());
	if (getExecutable() instanceof DocumentWrapper) {
		NewRequest.setChangeManRequestId((DocumentWrapper)getExecutable());
		NewRequest.setChangeManHierarchy(getExecutable().getQualifiedName());
	}
	String sRequestName = NewRequest.getName();
	// A name already set by writeInitialRequest is kept. Only a null or empty name is replaced by
	// the localized default.
	if (sRequestName != null && sRequestName.equals("") == false)
		NewRequest.setName(sRequestName);
	else
		NewRequest.setName(getAdminpStrings().getString(AdminpFunction.DEFAULT_REQUEST_NAME));
	NewRequest.setOnBehalfOf(getAuthority());
	try {
		DominoServer Origin = new DominoServer(getApplication().getServerName());
		NewRequest.setOriginatingInformation(Origin.getCanonicalName(), Origin.getDomain(), NewRequest);
	} catch (NotesException eNotes) {
		throw new EasyAddinException(eNotes);
	}
	// Storing the request's object ID in the state is what makes the next executeMain call take
	// the chain-walking branch instead of posting again.
	setRequestId(NewRequest.getObjectID());
	return NewRequest;
}
/**
 * The database is opened once per instance and cached. The method is synchronized so that
 * concurrent callers share one lookup.
 */
protected synchronized AdminpDatabase getAdminpDatabase() throws EasyAddinException {
	if (m_AdminpDatabase == null) {
		String sServerName = null;
		String sPathName = null;
		ChangeManDatabase Database = getChangeManDatabase();
		String sDomain = Database.getDomainForServer(getSourceServer());
		LookupDomainResult DomainInfo = Database.getDomainInfo(sDomain);
		sServerName = DomainInfo.getAdminpServerName();
		sPathName = DomainInfo.getAdminpFilePath();
		// Empty server and path values become null, so GetDatabase receives null for unset values
		// rather than an empty string.
		if (sServerName != null && sServerName.equals(""))
			sServerName = null;	
		if (sPathName != null && sPathName.equals(""))
			sPathName = null;
		m_AdminpDatabase = AdminpDatabase.GetDatabase(sServerName, sPathName, getApplication());
		if (m_AdminpDatabase == null) {
			// Builds the text shown in the open-failure message. For example, server "HUB" with no
			// path gives "HUB!!<default>", and neither set gives "<default>".
			String sDescription = 
				((sServerName == null) ? "" : sServerName + "!!") +
				((sPathName == null) ? "<default>" : sPathName);
			throw new EasyAddinException(
				EasyAddinResources.getFormattedString(
					"error_open_database", sDescription));
		}
		getApplication().logDebugText(2, "Using Adminp database on ".concat(m_AdminpDatabase.toString()));
	}
	return m_AdminpDatabase;
}
protected DateTime getExecutionTime()throws EasyAddinException{
	// Read from the context only once. After a value has been found, later context changes are not
	// seen.
	if (m_dtExecutionTime == null && getContext().hasVariable(AdminpFunction.PARM_EXECUTIONTIME))
		m_dtExecutionTime = (DateTime)getContext().getValue(AdminpFunction.PARM_EXECUTIONTIME).get(0);
	return m_dtExecutionTime;
	}
protected final String getAuthority() throws EasyAddinException {
	return getContext().getAuthority();
}
private String getRequestId() throws EasyAddinException {
	List RequestIDList = getState().get(AdminpFunction.FIELD_REQUEST_ID);
	if (RequestIDList != null && !RequestIDList.isEmpty())
		return (String)RequestIDList.get(0);
	else
		return null;
}
protected boolean isActionHandled(AdminpAction Action) throws EasyAddinException {
	List ActionsHandled = getActionsHandled();
	if (ActionsHandled == null)
		return false;
	// Actions are compared by their string form, the same form that setActionHandled stores.
	return ActionsHandled.contains(Action.toString());
}
/**
 * Returns a list of AdminP action types (as strings) that have been 
 * handled by this function.
 */
protected List getActionsHandled() throws EasyAddinException {
	return getState().get(AdminpFunction.FIELD_REQUEST_ACTIONS_HANDLED);
}
protected List setActionHandled(AdminpAction Action) throws EasyAddinException {
	List ActionsHandled = getActionsHandled();
	if (ActionsHandled == null)
		ActionsHandled = new ArrayList();
	// No duplicate check is made, so an action handled twice is listed twice. isActionHandled is
	// unaffected by this.
	ActionsHandled.add(Action.toString());
	getState().set(AdminpFunction.FIELD_REQUEST_ACTIONS_HANDLED, ActionsHandled);
	return ActionsHandled;
}
protected void initArguments() {
    getArgumentMap().put(new Argument(PARM_EXECUTIONTIME, ParameterDataType.TIME, true));
}
private void setRequestId(String Value) throws EasyAddinException {
	getState().set(AdminpFunction.FIELD_REQUEST_ID, Value);
}
/**
 * Returns true when this request is the one whose completion finishes the function. The value is
 * also passed to handleRequest as its Reply flag.
 */
protected abstract boolean doResponse(AdminpRequest Request, List Messages) throws EasyAddinException;
protected static InternationalResources getAdminpStrings() {
	return s_resAdminpStrings;
}
private String getSearchFormula(String Cookie) {
	return AdminpFunction.SEARCH_PREFIX + "\"" + Cookie + "\"";
}
protected abstract AdminpRequest writeInitialRequest(AdminpRequest Request, List Messages) throws EasyAddinException;
/**
 * Looks up the major release number of a server.  The caller must be aware that
 * the return value may be 0, indicating that the SERVER record wasn't available.
 *
 * @param ServerName  the name of the server, or "" for the current server.
 *
 * @return            the majorReleaseNumber field from the SERVER record, or
 *                    0 if the SERVER record was not available.
 */
protected final int getServerMajorVersion(String ServerName) throws EasyAddinException {
    return getServerVersion(ServerName, true);
}
/**
 * Looks up the minor release number of a server.  The caller must be aware that
 * the return value may be 0, indicating that the SERVER record wasn't available.
 *
 * @param ServerName  the name of the server, or "" for the current server.
 *
 * @return            the minorReleaseNumber field from the SERVER record, or
 *                    0 if the SERVER record was not available.
 */
protected final int getServerMinorVersion(String ServerName) throws EasyAddinException {
    return getServerVersion(ServerName, false);
}
/**
 * Looks up the SERVER record of a server and returns one of its release numbers.
 *
 * @param   ServerName  the name of the server, or "" for the current server.
 * @param   bMajor      set to true to get the major version number, false otherwise
 *
 * @return              either the major or minor release number, or
 *                      0 if the SERVER record was not able to be found.
 */
private int getServerVersion(String ServerName, boolean bMajor) throws EasyAddinException {
    if (ServerName == null)
        throw new NullPointerException();
    if (ServerName.equals(""))
        ServerName = getApplication().getServerName();
    // The lookup table is keyed by canonical server name
    DominoServerRecord ServerRecord = (DominoServerRecord)getAdminpDatabase().getAddressBook().serverLookup().get(JavaServerSession.NameCanonicalize(ServerName));
    if (ServerRecord == null)
        return 0;
    int iResult = 0;
    if (bMajor)
        iResult = ServerRecord.getVersionMajor();
    else
        iResult = ServerRecord.getVersionMinor();
    return iResult;
}
/**
 * Determine if a server is part of a cluster.
 *
 * @param   ServerName      The server name.
 *
 * @return                  true if the server is part of a cluster, false otherwise.
 *
 * @throws  NullPointerException  if the servername is null
 * @throws  EasyAddinException    if the server record can not be looked up or found
 */
protected final boolean serverIsClustered(String ServerName) throws EasyAddinException {
    if (ServerName == null)
        throw new NullPointerException();
    try {
        List l = getAdminpDatabase().getServerObject().lookupServerRecord(ServerName, "ClusterName");
        if (l == null || l.isEmpty())
            throw new ChangeManServerRecordNotFoundException(ServerName);
        String sClusterName = (String)l.get(0);
        // A missing record throws above; an empty or null ClusterName means the server is not
        // clustered.
        return (sClusterName != null && !sClusterName.equals("")) ? true : false;
    } catch (NotesException Error) {
        throw new EasyAddinException(Error);
    }
}
/**
 * Determine if a collection of servers belong to a cluster.
 *
 * @param   ClusterName     The cluster name to validate against.  If the cluster name is
 *                          null, then it defaults to "".
 *
 * @param   ServerCollection    The collection of servers.
 *
 * @return                      true if the collection is not empty, the first server
 *                              belongs to the specified cluster, and every member of the
 *                              collection is clustered in the same cluster.
 *
 * @throws  EasyAddinException
 *      if one of the server records could not be looked up or found
 *
 * @throws  NullPointerException
 *      if:
 *          the collection is a null pointer
 *          one of the servers in the collection is a null string.
 */
protected final boolean serversInCluster(String ClusterName, String ServerName) throws EasyAddinException {
    if (ServerName == null)
        throw new NullPointerException();
    Collection ServerCollection = new HashSet();
    ServerCollection.add(ServerName);
    return serversInCluster(ClusterName, ServerCollection);
}
protected final boolean serversInCluster(String ClusterName, Collection ServerCollection) throws EasyAddinException {
    if (ServerCollection == null)
        throw new NullPointerException();
    Iterator ServerEnumeration = ServerCollection.iterator();
    if (!ServerEnumeration.hasNext())
        return false;
    // A null or empty ClusterName can never produce true. Even when the first server is
    // unclustered and matches "", serversInSameCluster rejects unclustered servers.
    if (ClusterName == null)
        ClusterName = "";
    String sServerName = "";
    String sClusterName = "";

    try {
        // Only the first server from the iterator is checked against ClusterName. The rest are
        // only required to share its cluster. For a HashSet, which server comes first is not
        // fixed.
        sServerName = (String)ServerEnumeration.next();
        if (sServerName == null)
            throw new NullPointerException();
        List ServerData = getAdminpDatabase().getServerObject().lookupServerRecord(sServerName, "ClusterName");
        if (ServerData == null || ServerData.isEmpty())
            throw new ChangeManServerRecordNotFoundException(sServerName);
        sClusterName = (String)ServerData.get(0);
    } catch (NotesException Error) {
        throw new EasyAddinException(Error);
    }
    // Cluster names are compared without regard to case, as they are in serversInSameCluster.
    if (ClusterName.equalsIgnoreCase(sClusterName))
        return serversInSameCluster(ServerCollection);
    else
        return false;
}
/**
 * Determine if two servers belong to the same cluster
 *
 * @return  true if the servers both belong to the same cluster and are both clustered.
 *          Otherwise false.
 *
 * @throws NullPointerException if either server name is null.
 * @throws EasyAddinException if one of the server records could not be looked up or found.
 */
protected final boolean serversInSameCluster(String Server1, String Server2) throws EasyAddinException {
    if (Server1 == null || Server2 == null)
        throw new NullPointerException();
    // Equal names collapse to one entry in the HashSet, so passing the same server twice gives
    // true exactly when that server is clustered. The match is case-sensitive, so names differing
    // only in case stay as two entries.
    Collection ServerCollection = new HashSet();
    ServerCollection.add(Server1);
    ServerCollection.add(Server2);
    return serversInSameCluster(ServerCollection);
}
/**
 * Determine if a collection of servers belong to the same cluster.
 *
 * @param   ServerCollection
 *      Contains a list of server names.
 *
 * @return  true if the collection is not empty, all servers belong to the same cluster,
 *          and the servers are all clustered.  Otherwise false.
 *
 * @throws NullPointerException if the collection or one of the server names is null.
 * @throws EasyAddinException if one of the server records could not be looked up or found.
 */
protected final boolean serversInSameCluster(Collection ServerCollection) throws EasyAddinException {
    if (ServerCollection == null)
        throw new NullPointerException();
    if (ServerCollection.isEmpty())
        return false;
    String sClusterName = null;
    try {
        for (Iterator ServerEnumeration = ServerCollection.iterator(); ServerEnumeration.hasNext();) {
            String ServerName = (String)ServerEnumeration.next();
            if (ServerName == null)
                throw new NullPointerException();
            List ServerData = getAdminpDatabase().getServerObject().lookupServerRecord(ServerName, "ClusterName");
            if (ServerData == null || ServerData.isEmpty())
                throw new ChangeManServerRecordNotFoundException(ServerName);
            String sTempClusterName = (String)ServerData.get(0);
            // If the server is not clustered, it's a different cluster (of one!)
            if (sTempClusterName.equals(""))
                return false;
            if (sClusterName == null) {
                sClusterName = sTempClusterName;
            } else {
                // If the servers are in different clusters, it returns false!
                if (!sTempClusterName.equalsIgnoreCase(sClusterName))
                    return false;
            }
        }
    } catch (NotesException Error) {
        throw new EasyAddinException(Error);
    }
    return true;
}
protected String getDatabaseTitle() throws EasyAddinException {
    try {
        // A missing DatabaseTitle parameter gives null instead of an exception.
        return (String)getContext().getValue(PARM_DATABASE_TITLE).get(0);
    } catch (EasyAddinException Error) {
        return null;
    }
}
protected String getDeFactoTitle()throws EasyAddinException{
    try{
        /* Use forward slashes as path separators */
        return getSourcePath().replace('\\','/');
        }catch(EasyAddinException Error){
            return null;
            }
    }
/**
 * Returns the ReplicaId parameter, or null if it is not available.
 */
protected String getReplicaId() throws EasyAddinException {
    try {
        // A missing ReplicaId parameter gives null instead of an exception.
        return (String)getContext().getValue(PARM_REPLICA_ID).get(0);
    } catch (EasyAddinException Error) {
        return null;
    }
}
protected String getSourcePath() throws EasyAddinException {
	return JavaServerSession.CanonicalizePath((String)getContext().getValue(PARM_SOURCEPATH).get(0));
}
protected String getSourceServer() throws EasyAddinException {
	return (String)getContext().getValue(PARM_SOURCESERVER).get(0);
}
protected boolean getCopyACL() throws EasyAddinException {
	if (getContext().hasVariable(AdminpFunction.PARM_COPY_ACL))
		return ((Double)getContext().getValue(AdminpFunction.PARM_COPY_ACL).get(0)).intValue() != 0;
	else
		return true;
}
protected boolean getCreateFTIndex() throws EasyAddinException {
	if (getContext().hasVariable(AdminpFunction.PARM_CREATE_FTINDEX))
		return ((Double)getContext().getValue(AdminpFunction.PARM_CREATE_FTINDEX).get(0)).intValue() != 0;
	else
		return false;
}
protected String getTargetPath() throws EasyAddinException {
	String sTargetPath = null;
	if (getContext().hasVariable(AdminpFunction.PARM_TARGETPATH))
		sTargetPath = JavaServerSession.CanonicalizePath((String)getContext().getValue(AdminpFunction.PARM_TARGETPATH).get(0));
	// An absent or empty target path falls back to the source path. The database then keeps the
	// same path on the target server.
	if (sTargetPath == null || sTargetPath.equals(""))
		sTargetPath = getSourcePath();
	return sTargetPath;
}
protected String getTargetServer() throws EasyAddinException {
	return (String)getContext().getValue(AdminpFunction.PARM_TARGETSERVER).get(0);
}
protected Database getSourceDatabase() throws EasyAddinException {
	String sServer = getSourceServer();
	String sPath = getSourcePath();
	try {
		// Returns null without trying to open anything when either the server or the path is null
		// or empty.
		if (sServer == null || sPath == null || sServer.equals("") || sPath.equals(""))
			return null;
		else
			return getApplication().getSession().getDatabase(sServer, sPath);
	} catch (NotesException Error) {
		throw new EasyAddinException(Error);
	}
}
protected AdminpRequest approveRequest(AdminpRequest Request, Collection Messages) throws EasyAddinException {
	return approveRequest(Request, Messages, null, null);
}
protected AdminpRequest approveRequest(AdminpRequest Request, Collection Messages, AdminpAction Action) throws EasyAddinException {
	return approveRequest(Request, Messages, Action, null);
}
/**
 * This does nothing for a request that is already approved. It returns the new response request
 * only when Action is given; otherwise it returns null. With no Server, or an empty one, the
 * response is addressed to "*".
 */
protected AdminpRequest approveRequest(AdminpRequest Request, Collection Messages, AdminpAction Action, String Server) throws EasyAddinException {
	AdminpRequest Response = null;
	if (Request.getApprovalFlag() == false) {
		Messages.add(
			getAdminpStrings().getFormattedString(
				AdminpFunction.MSG_APPROVE_REQUEST, 
				Request.getActionName(), 
				Request.getAction()));
		getApplication().logDebugText(2, "Approving deletion of moved replica request");
		if (Action != null) {
			getApplication().logDebugText(2, "Creating a new request in database ".concat(getAdminpDatabase().toString()));
			Response = getAdminpDatabase().createRequest(Request);
			Response.setAction(Action);
			Response.setServer((Server != null && Server.equals("") == false) ? Server : "*");
			Response.release();
			Messages.add(
				new ObjectLink(
					Request,
					getAdminpStrings().getFormattedString(
						AdminpFunction.MSG_POST_REQUEST, 
						Response.getActionName(), 
						Action.toString())));
		}
		// Add a log document to the Request...
		AdminpWrapper RequestLog = getAdminpDatabase().createRequestLog(Request);
		Request.setApprovalFlag(true);
		Request.setProtectFromDelete(false);
		Request.release();
		RequestLog.release();
	}
	return Response;
}
}
