/*
 * Sets a server configuration variable by building a console command from the Variable and Value
 * arguments and sending it the way the parent function does. executeMain repeats the parent's flow
 * of authorization, server choice, event logging and error handling. The command text comes from
 * the MSG_SET_CONFIG resource pattern instead of a Command argument.
 */
package lotus.notes.addins.changeman.functions;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import lotus.notes.addins.DominoServer;
import lotus.notes.addins.ServerAccess;
import lotus.notes.addins.changeman.Argument;
import lotus.notes.addins.changeman.IPlanExecutable;
import lotus.notes.addins.changeman.ParameterDataType;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.IApplication;

public class DominoSetConfigVariable extends DominoConsoleCommand
{
	private static final String PARM_VALUE = "Value";
	private static final String PARM_VARIABLE = "Variable";

	public DominoSetConfigVariable(IPlanExecutable p_caller) throws EasyAddinException
	{
		super(p_caller);
	}
	

	/**
	 * Replaces the parent method entirely rather than delegating to it, so no Command argument is
	 * read here.
	 */
	public boolean executeMain(IApplication p_app) throws EasyAddinException
	{
		boolean bSuccess; 
		boolean bError = false;
		List listEvents = new ArrayList();
		
		try
		{
			getContext().authorize(ServerAccess.REMOTE_ADMIN);
			
			String strServer;
			if (getContext().hasVariable(PARM_SERVER))
				strServer = (String)getContext().getValue(PARM_SERVER).get(0);
			else
				strServer = this.getApplication().getServerName();
			
			String strVariable = (String)getContext().getValue(PARM_VARIABLE).get(0);
			String strValue = (String)getContext().getValue(PARM_VALUE).get(0);

			// The variable and value are substituted into the set-config pattern, so the resource
			// text fixes the exact console syntax.
			String strCommand = getConsoleStrings().getFormattedString(MSG_SET_CONFIG, strVariable, strValue);
			
			DominoServer server = new DominoServer(strServer);
			listEvents.add(getConsoleStrings().getFormattedString(MSG_COMMAND_EXT, strServer, strCommand));
			
			String strResult = server.sendConsoleCommand(strCommand);
			if (strResult != null)
				listEvents.add(getConsoleStrings().getFormattedString(MSG_RETURNED, strResult));
				
			bSuccess = true;
		}
		catch (ClassCastException e)
		{
			listEvents.add(e.getMessage());
			bError = true;
			throw new EasyAddinException(e.getMessage());
		}
		catch (NotesException e) 
		{
			listEvents.add(e.text);
			bError = true;
			throw new EasyAddinException(e);
		}
		catch (EasyAddinException e)
		{
			// Unlike the parent, a null text is tolerated here and simply not logged.
			if (e.getText() != null && !(e.getText().equals("")))
				listEvents.add(e.getText());
			bError = true;
			// Only the generic execution-error message is rethrown; the specific reason reaches
			// the error log through listEvents.
			throw new EasyAddinException(getConsoleStrings().getString(ERROR_EXECUTION));
		}
		finally
		{
			if (bError)
				getState().logError(listEvents);
			else
				getState().logEvent(listEvents);
		}
		
		return bSuccess;
	}
	
	
	/**
	 * Replaces the parent's argument set: no Command argument is registered, and Server stays
	 * optional.
	 */
	protected void initArguments()
	{
		getArgumentMap().put(new Argument(PARM_SERVER, ParameterDataType.TEXT, true));
		getArgumentMap().put(new Argument(PARM_VALUE, ParameterDataType.TEXT));
		getArgumentMap().put(new Argument(PARM_VARIABLE, ParameterDataType.TEXT));
	}
}
