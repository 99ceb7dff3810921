/*
 * Sends a single console command to a Domino server as one plan step and logs what was sent and
 * what came back. executeMain checks remote-admin authority, resolves the target server, sends the
 * command, and gathers events into one list. That list is written once in the finally block: as an
 * error log if any failure was caught, and as an event log otherwise. The message keys and the
 * resource accessor are protected so that subclasses can build and log their own commands the same
 * way.
 */
package lotus.notes.addins.changeman.functions;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import lotus.notes.addins.DominoServer;
import lotus.notes.addins.InternationalResources;
import lotus.notes.addins.ServerAccess;
import lotus.notes.addins.changeman.Argument;
import lotus.notes.addins.changeman.Function;
import lotus.notes.addins.changeman.IPlanExecutable;
import lotus.notes.addins.changeman.ParameterDataType;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.IApplication;

public class DominoConsoleCommand extends Function
{
	/**
	 * Argument names; when Server is absent, the application's own server is the target.
	 */
	protected static final String PARM_COMMAND = "Command";
	protected static final String PARM_SERVER = "Server";
	private static final InternationalResources s_resConsoleStrings = new InternationalResources("lotus/notes/addins/changeman/functions/DominoConsoleCommand");
	
	protected static final String MSG_COMMAND = "msg_command";
	protected static final String MSG_COMMAND_EXT = "msg_command_ext";
	protected static final String MSG_RETURNED = "msg_returned";
	protected static final String MSG_SET_CONFIG = "msg_set_config";
	protected static final String ERROR_EXECUTION = "error_execution";
	
	protected InternationalResources getConsoleStrings()
		{return s_resConsoleStrings;}
	
	
	public DominoConsoleCommand(IPlanExecutable p_caller) throws EasyAddinException
	{
		super(p_caller);
	}

	
	/**
	 * Every caught failure is rethrown as an EasyAddinException, so a normal return always yields
	 * true.
	 */
	public boolean executeMain(IApplication p_app) throws EasyAddinException
	{
		boolean bSuccess; 
		boolean bError = false;
		List listEvents = new ArrayList();
		
		try
		{
			// Authorization comes first, so a denied request sends nothing and only the denial
			// text is logged as an error.
			getContext().authorize(ServerAccess.REMOTE_ADMIN);
			
			String strServer;
			if (getContext().hasVariable(PARM_SERVER))
				strServer = (String)getContext().getValue(PARM_SERVER).get(0);
			else
				strServer = this.getApplication().getServerName();
							
			String strCommand = (String)getContext().getValue(PARM_COMMAND).get(0);
			DominoServer server = new DominoServer(strServer);
			// The command is logged before it is sent, so the event list shows what was attempted
			// even if sending fails.
			listEvents.add(getConsoleStrings().getFormattedString(MSG_COMMAND_EXT, strServer, strCommand));
			
			String strResult = server.sendConsoleCommand(strCommand);
			// A null result adds no returned-output line.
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
			// NotesException carries its message in the public text field.
			listEvents.add(e.text);
			bError = true;
			throw new EasyAddinException(e);
		}
		catch (EasyAddinException e)
		{
			if (!(e.getText().equals("")))
				listEvents.add(e.getText());
			bError = true;
			// The original exception is kept as the cause under the generic execution-error
			// message.
			throw new EasyAddinException(getConsoleStrings().getString(ERROR_EXECUTION), e);
		}
		finally
		{
			// bError is set only in the catch blocks, so the same list goes to logError on failure
			// and to logEvent on success.
			if (bError)
				getState().logError(listEvents);
			else
				getState().logEvent(listEvents);
		}
		
		return bSuccess;
	}
	
	protected void initArguments()
	{
		getArgumentMap().put(new Argument(PARM_COMMAND, ParameterDataType.TEXT));
		getArgumentMap().put(new Argument(PARM_SERVER, ParameterDataType.TEXT, true));
	}
	
		
	/**
	 * Null input throws a NullPointerException; other arguments go to the superclass check.
	 */
	protected boolean checkArgumentSemantics(Argument p_arg, List p_listErrors) throws EasyAddinException
	{
		if (p_arg == null || p_listErrors == null)
			throw new NullPointerException();
		
		String strArgName = p_arg.getName().toUpperCase();

		if (strArgName.equals(PARM_COMMAND) || strArgName.equals(PARM_SERVER))
		{	String strValue = (String)p_listErrors.get(0);
			return !strValue.equals("");
		}
		else
			return super.checkArgumentSemantics(p_arg, p_listErrors);
	}

}
