/*
 * Runs a named Domino agent in a database as a plan step and hands it a temporary copy of the
 * plan's context document. executeMain checks that the plan's authority has enough access to the
 * database and opens a session for that authority. It saves the copy in the ChangeMan database and
 * runs the agent against the copy's note ID. It then deletes the copy and recycles each Domino
 * object it created, inside a nested finally. Events are gathered in one list and written once: as
 * an error log when a NotesException occurred, and as an event log otherwise.
 */
package lotus.notes.addins.changeman.functions;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.Agent;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.notes.addins.InternationalResources;
import lotus.notes.addins.JavaServerSession;
import lotus.notes.addins.changeman.Argument;
import lotus.notes.addins.changeman.Function;
import lotus.notes.addins.changeman.IPlanExecutable;
import lotus.notes.addins.changeman.ParameterDataType;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.EasyAddinResources;
import lotus.notes.addins.util.IApplication;

public class RunAgent extends Function
{
	/**
	 * Message texts come from this class's own resource bundle rather than the shared
	 * change-management resources.
	 */
	private static InternationalResources s_resources = new InternationalResources("lotus/notes/addins/changeman/functions/RunAgent");

	private static final String ERR_NOT_FOUND = "err_not_found";
	private static final String ERR_INSUFFICIENT_ACCESS = "err_insufficient_access";
	private static final String MSG_RUNNING = "msg_running";
	private static final String MSG_FINISHED = "msg_finished";
	
	private static final String PARM_NAME = "Name";
	private static final String PARM_PATH = "DatabasePath";
	
	public RunAgent(IPlanExecutable p_caller) throws EasyAddinException
	{
		super(p_caller);
	}
	
	
	public boolean executeMain(IApplication p_app) throws EasyAddinException
	{
		Session session = null;
		Document docContextCopy = null;
		Database database = null;
		Agent agent = null;
		
		boolean bSuccess = true;
		boolean bError = false;
		List listEvents = new ArrayList();

		try
			{
				// get the agent name
				String strName = (String)getContext().getValue(PARM_NAME).get(0);

				// get the database path
				String strPath = this.getChangeManDatabase().getPathName();
				// Without a DatabasePath argument the agent is looked up in the ChangeMan database
				// itself.
				if (getContext().hasVariable(PARM_PATH))
					strPath = (String)getContext().getValue(PARM_PATH).get(0);
				
				// This first open serves only the access check and uses the function's own
				// session. An access level below 3 for the authority stops the step before
				// anything is created.
				Database db = getSession().getDatabase(null, strPath);
				if (db == null)
					throw new EasyAddinException(EasyAddinResources.getString("error_database_not_open"));				
				
				// check authorization to the database
				if (db.queryAccess(getContext().getAuthority()) < 3)
					throw new EasyAddinException(s_resources.getFormattedString(ERR_INSUFFICIENT_ACCESS, getContext().getAuthority(), strPath));
				
				// initialize a session to run the agent
				session = JavaServerSession.createSessionOnBehalfOf(getContext().getAuthority());
				
				// copy the context document into a new document in the ChangeMan database
				docContextCopy = getChangeManDatabase().createDocument();
				// Copying with replace set to true and then saving gives the copy a note ID, which
				// agent.run needs in order to pass the document to the agent.
				getContext().getDocument().copyAllItems(docContextCopy, true);
				docContextCopy.save(true);
			
				// obtain a pointer to the target database and also the agent
				database = session.getDatabase(null, strPath);
				// The database is opened again through the session created for the authority, so
				// the agent is fetched and run in that session.
				if (database == null)
					throw new EasyAddinException(EasyAddinResources.getString("error_database_not_open"));				
				
				agent = database.getAgent(strName);
				if (agent == null)
					throw new EasyAddinException(s_resources.getFormattedString(ERR_NOT_FOUND, strName, strPath));

				// we found the agent - run it
				listEvents.add(s_resources.getFormattedString(MSG_RUNNING, strName, strPath));
				// The saved copy's note ID is the parameter passed to the agent; the copy still
				// exists at this point and is deleted only afterwards.
				agent.run(docContextCopy.getNoteID());
				listEvents.add(s_resources.getString(MSG_FINISHED));
			}
			catch (NotesException e) 
			{
				bSuccess = bError = true;
				throw new EasyAddinException(e);
			}
			finally
			{
				// Cleanup runs on success and failure alike. The copy is removed with force before
				// the agent, database and session are recycled, and each reference is nulled after
				// recycling.
				try
				{
					// clean up
					if (docContextCopy != null)
					{
						docContextCopy.remove(true);
						docContextCopy.recycle();
						docContextCopy = null;
					}
					
					if (agent != null)
					{
						agent.recycle();
						agent = null;
					}
					
					if (database != null)
					{
						database.recycle();
						database = null;
					}
					
					if (session != null)
					{
						session.recycle();
						session = null;
					}
				}
				catch (NotesException e) 
				{
					bSuccess = bError = true;
					throw new EasyAddinException(e);
				}
				finally
				{
					// This innermost finally writes the events even when a recycle call throws, so
					// the running and finished messages are still recorded.
					if (bError)
						this.getState().logError(listEvents);
					else
						this.getState().logEvent(listEvents);
				}
			}
		
		return bSuccess;
	}
	
	
	protected void initArguments()
	{
		// Name is required; DatabasePath is optional and defaults to the ChangeMan database.
		getArgumentMap().put(new Argument(PARM_NAME, ParameterDataType.TEXT));
		getArgumentMap().put(new Argument(PARM_PATH, ParameterDataType.TEXT, true));
	}
	
	
	/**
	 * Null input throws a NullPointerException; other arguments fall through to the superclass
	 * check.
	 */
	protected boolean checkArgumentSemantics(Argument p_arg, List p_listErrors) throws EasyAddinException
	{
		if (p_arg == null || p_listErrors == null)
			throw new NullPointerException();
		
		String strArgName = p_arg.getName().toUpperCase();
		if (strArgName.equals(PARM_NAME) || strArgName.equals(PARM_PATH))
		{	
			String strValue = (String)p_listErrors.get(0);
			return !strValue.equals("");
		}
		else
			return super.checkArgumentSemantics(p_arg, p_listErrors);
	}

}
