/*
 * Turns a numeric plan value into a true or false step result. Which branch was taken is logged
 * only when the application runs with a debug level above zero. Any EasyAddinException, including
 * one for a value of the wrong type, is logged as an error and rethrown.
 */
package lotus.notes.addins.changeman.functions;

import java.util.ArrayList;
import java.util.List;

import lotus.notes.addins.changeman.Argument;
import lotus.notes.addins.changeman.ChangeManResources;
import lotus.notes.addins.changeman.Function;
import lotus.notes.addins.changeman.IPlanExecutable;
import lotus.notes.addins.changeman.ParameterDataType;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.IApplication;

public class Evaluate extends Function 
{
	private static final String PARM_VALUE = "Value";
	
	public Evaluate(IPlanExecutable p_caller) throws EasyAddinException
	{
		super(p_caller);
	}
	
	public boolean executeMain(IApplication p_app) throws EasyAddinException
	{
		List listEvents = new ArrayList();
		try
		{
			// get the boolean value passed to the function
			Object objValue = getContext().getValue(PARM_VALUE).get(0);
			
			// check the data type
			if (!(objValue instanceof Double))
				throw new EasyAddinException(ChangeManResources.getFormattedString("error_not_double", PARM_VALUE, objValue.toString()));

			// evaluate the value
			boolean bResult;
			Double bValue = (Double)objValue;

			// The fraction is dropped before the test: 0.7 gives intValue 0 and returns false,
			// while 1.2 or -3.0 return true.
			if (bValue == null || bValue.intValue() == 0)
			{
				listEvents.add(ChangeManResources.getString("msg_return_false"));
				bResult = false;
			}
			else 
			{
				listEvents.add(ChangeManResources.getString("msg_return_true"));
				bResult = true;
			}
			
			return bResult;
		}
		catch (EasyAddinException e)
		{
			this.getState().logError(e.getMessage());
			throw e;
		}
		finally
		{
			// This runs in finally, so events are written whether or not an exception was thrown,
			// but only at a debug level above zero.
			if (getApplication().getDebug() > 0 && !listEvents.isEmpty())
				this.getState().logEvent(listEvents);
		}
	}

	protected void initArguments()
	{
		this.getArgumentMap().put(new Argument(PARM_VALUE, ParameterDataType.BOOLEAN));
	}
}
