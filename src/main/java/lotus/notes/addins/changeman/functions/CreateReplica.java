/*
 * Turns a plan step into an administration-process request that replicates a database from one
 * server to another. The framework calls initArguments to register the step's parameters,
 * writeInitialRequest to fill in the first request, and doResponse to judge each request that
 * comes back. The first request is an access check rather than the replica creation itself, so
 * only a response carrying the create-replica action counts. The step reports itself as undoable.
 */
package lotus.notes.addins.changeman.functions;

import java.util.List;

import lotus.notes.addins.ServerAccess;
import lotus.notes.addins.changeman.Argument;
import lotus.notes.addins.changeman.IPlanExecutable;
import lotus.notes.addins.changeman.ParameterDataType;
import lotus.notes.addins.util.AdminpAction;
import lotus.notes.addins.util.AdminpRequest;
import lotus.notes.addins.util.EasyAddinException;

public class CreateReplica extends AdminpFunction 
{
	
	public CreateReplica(IPlanExecutable p_caller) throws EasyAddinException
	{
		super(p_caller);
	}
	
	
	/**
	 * The superclass arguments are registered first; the servers and the source path are required,
	 * while the five registered with the extra true flag are optional.
	 */
	protected void initArguments()
	{
		super.initArguments();
		getArgumentMap().put(new Argument("SourceServer", ParameterDataType.TEXT));
		getArgumentMap().put(new Argument("SourceFilePath", ParameterDataType.TEXT));
		getArgumentMap().put(new Argument("TargetServer", ParameterDataType.TEXT));
		getArgumentMap().put(new Argument("TargetFilePath", ParameterDataType.TEXT, true));
		getArgumentMap().put(new Argument("ReplicaId", ParameterDataType.TEXT, true));
		getArgumentMap().put(new Argument("DatabaseTitle", ParameterDataType.TEXT, true));
		getArgumentMap().put(new Argument("CopyACL", ParameterDataType.BOOLEAN, true));
		getArgumentMap().put(new Argument("CreateFTIndex", ParameterDataType.BOOLEAN, true));
	}
	
	
	/**
	 * Null input is rejected with a NullPointerException before any check; arguments not handled
	 * by the name test below fall through to the superclass check.
	 */
	protected boolean checkArgumentSemantics(Argument p_arg, List p_listErrors) throws EasyAddinException
	{
		if (p_arg == null || p_listErrors == null)
			throw new NullPointerException();
		
		// check source and target server
		String strArgName = p_arg.getName().toUpperCase();
		if (strArgName.equals("SourceServer") || strArgName.equals("SourceFilePath") || strArgName.equals("TargetServer"))
		{	String strValue = (String)p_listErrors.get(0);
			return !strValue.equals("");
		}
		else
			return super.checkArgumentSemantics(p_arg, p_listErrors);
	}


	protected boolean doResponse(AdminpRequest p_response, List listEvents) throws EasyAddinException
	{
		AdminpAction actionResponse = p_response.getAction();
		// Responses to the initial access-check step return false; only a response whose action is
		// CREATE_REPLICA returns true.
		if (actionResponse.equals(AdminpAction.CREATE_REPLICA))
			return true;
		else
			return false;
	}
	
	
	/**
	 * The scheduled flag alone picks the action: a planned execution time with a version 6 source
	 * server gives the scheduled access-check action, otherwise the immediate one.
	 */
	protected AdminpAction getInitialAction(boolean p_bScheduled, boolean p_bSameCluster)
	{
		if (p_bScheduled)
			return AdminpAction.CHECK_ACCESS_FOR_NEW_REPLICA_CREATION_SCHEDULED;
		else
			return AdminpAction.CHECK_ACCESS_FOR_NEW_REPLICA_CREATION;
	}
	
		
 	protected AdminpRequest writeInitialRequest(AdminpRequest p_request, List p_listEvents) throws EasyAddinException
	{
		// authorization failures are only reported as warnings
		try
		{
			// The target server's create-replica right is checked alone, then paired with the
			// source server, then with the server this application runs on; any failure is logged
			// as a non-fatal warning and the request is still written.
			getContext().authorize(getTargetServer(), ServerAccess.CREATE_REPLICA);
			getContext().authorize(getTargetServer(), getSourceServer(), ServerAccess.CREATE_REPLICA);
			getContext().authorize(getTargetServer(), getApplication().getServerName(), ServerAccess.CREATE_REPLICA);
		}
		catch (EasyAddinException e)
			{p_listEvents.add(getAdminpStrings().getFormattedString("msg_warning_nonfatal", e.getText()));}

		// Scheduling needs both an execution time and a source server whose major version is at
		// least 6; with a version 5 source, or with no time set, the immediate action is used.
		boolean bScheduled = false;
		if (this.getExecutionTime() != null)
			if (this.getServerMajorVersion(this.getSourceServer()) >= 6)
				bScheduled = true;

		p_request.setAction(getInitialAction(bScheduled, serversInSameCluster(this.getSourceServer(), this.getTargetServer())));
		
		// A null or empty title falls back to getDeFactoTitle, so the request always carries a
		// name.
		if (getDatabaseTitle() == null || getDatabaseTitle().equals(""))
			p_request.setName(getDeFactoTitle());
		else
			p_request.setName(this.getDatabaseTitle());

		// The request is addressed to the source server, which is also set as the explicit source
		// of the copy.
		p_request.setServer(getSourceServer());
		
		p_request.setSourceServer(getSourceServer());
		p_request.setSourceDatabasePath(getSourcePath());
		p_request.setTargetServer(getTargetServer());
		p_request.setTargetDatabasePath(getTargetPath());
		
		// A null replica ID leaves the request's field untouched; an empty string is still passed
		// through.
		String strReplicaId = getReplicaId();
		if (strReplicaId != null)
			p_request.setReplicaId(strReplicaId);
		
		p_request.setCopyACL(this.getCopyACL());
		p_request.setCreateFTIndex(this.getCreateFTIndex());
		
		return p_request;
	}
	
	
	public boolean getCanUndo() throws EasyAddinException
		{return true;}

}
