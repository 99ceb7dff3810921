package lotus.notes.addins.changeman;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import lotus.domino.DateTime;
import lotus.domino.Session;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.EasyAddinResources;
import lotus.notes.addins.util.IApplication;

/**
 *  This is the base class for all functions.
 */

public abstract class Function 
{

	public static final String TYPE = "Function";

	private static final String FIELD_FIRST_EXECUTED = "ExecutionTimeFirst";
	private static final String FIELD_LAST_EXECUTED = "ExecutionTimeLast";
  private static final String FIELD_SHOULD_RETRY="ShouldRetry";
  private static final String FIELD_SHOULD_UNDO="ShouldUndo";

	private ArgumentMap m_Arguments;
	private VariableContext m_Context;
	private FunctionState m_State;
	private IPlanExecutable m_Executable;

	private Date m_dtFirstExecuted;
	private Date m_dtLastExecuted;

	/**
	 * The executable is required. Context and state are taken from it before initArguments() runs,
	 * so an override can already use getContext() and getState(). Such an override runs during
	 * this constructor, before the subclass's own field initializers.
	 */
	public Function(IPlanExecutable executable)
		throws EasyAddinException
	{
		m_Arguments = new ArgumentMap();

		m_Context = null;
		m_State = null;
		m_Executable = null;

		m_dtFirstExecuted = null;
		m_dtLastExecuted = null;


		if (executable == null)
		{
			throw new EasyAddinException(ChangeManResources.getString("error_executable_is_null"));
		}

		setExecutable(executable);
		setContext(executable.getVariableContext());
		setState(executable.getFunctionState());

		initArguments();

	}

	private void setArguments(ArgumentMap args)
	{
		m_Arguments = args;
	}

	private void setExecutable(IPlanExecutable executable)
	{
		m_Executable = executable;
	}

	private void setContext(VariableContext ctx)
	{
		m_Context = ctx;
	}

	private void setFirstExecuted(Date date)
	{
		m_dtFirstExecuted = date;
	}

	private void setLastExecuted(Date date)
	{
		m_dtLastExecuted = date;
	}

	private void setState(FunctionState state)
	{
		m_State = state;
	}

	protected IApplication getApplication()
	{
		return getExecutable().getApplication();
	}

	protected ArgumentMap getArgumentMap()
	{
		return m_Arguments;
	}

	protected VariableContext getContext()
	{
		return m_Context;
	}

	protected Date getFirstExecuted()
	{
		return m_dtFirstExecuted;
	}

	protected Date getLastExecuted()
	{
		return m_dtLastExecuted;
	}

	protected FunctionState getState()
	{
		return m_State;
	}

	/**
	 * Within execute() this reflects the run before the current one, because the stored
	 * last-execution time is read before it is overwritten with now.
	 */
	protected boolean neverExecuted()
	{
		return m_dtLastExecuted==null;
	}

	protected IPlanExecutable getExecutable()
	{
		return m_Executable;
	}

    /**
     * Sets the retry state bit.
     */
    public void setShouldRetry(boolean retry)
        throws EasyAddinException
    {
        // The flag is stored as the text "1" or "0" and saved at once with force.
        getState().set(FIELD_SHOULD_RETRY,retry?"1":"0");
        getState().save(true);
    }
    /**
     * Gets the retry state bit.
     * @returns True if the action should be retried. False if otherwise.
     * @throws EasyAddinException
     */
    public boolean getShouldRetry()
        throws EasyAddinException
    {
    List values=getState().get(FIELD_SHOULD_RETRY);
    // A missing or empty item reads as false, and any first value other than "1" is false.
    if (values==null||values.isEmpty()) return false;
    String text=(String)values.get(0);
    return (text!=null&&text.equals("1"));
    }
    /**
     * Gets whether or not this function can be undone.
     * Default is false.
     */
    public boolean getCanUndo()
        throws EasyAddinException
    {
        return false;
    }
    /**
     * Sets the undo state bit.
     */
    public void setShouldUndo(boolean undo)
        throws EasyAddinException
    {
        getState().set(FIELD_SHOULD_UNDO,undo?"1":"0");
        getState().save(true);
    }
    /**
     * Gets the undo state bit.
     * @returns True if the action should be undone. False if otherwise.
     * @throws EasyAddinException
     */
    public boolean getShouldUndo()
        throws EasyAddinException
    {
    List values=getState().get(FIELD_SHOULD_UNDO);
    if (values==null||values.isEmpty()) return false;
    String text=(String)values.get(0);
    return (text!=null&&text.equals("1"));
    }
	/**
	* Can be overridden by subclasses to provide 
	* additional initialization.
	 */
	protected void initArguments()
	{
	}

	/**
	*This method is called just before the function engine calls executeMain(). 
	* This method checks validity of arguments and calls checkArgumentSemantics(), which may be overridden.
	 */

	private final void checkArguments()
		throws EasyAddinException
	{

		//loop through each argument and check its name in the variable context to see if the value is present
		Iterator i = getArgumentMap().iterator();

		// Arguments are checked in map order, and the first failure stops the check. A required
		// argument missing from the context throws. An absent optional argument is skipped. A
		// present argument must pass both the data type check and the semantics check, and both
		// failures report the same message.
		while (i.hasNext())
		{
			Argument arg = (Argument)i.next();
			String name = arg.getName();

			boolean bHasVar = getContext().hasVariable(name);

			if (!arg.isOptional() && !bHasVar)
			{
				throw new EasyAddinException(
					ChangeManResources.getFormattedString("error_arg_not_found",name));
			}

			if (bHasVar)
			{
				//this will check the data type of the argument
				List vals = getContext().getValue(name);
				if(!checkArgumentDataType(arg, vals))
				{
					throw new EasyAddinException(
						ChangeManResources.getFormattedString("error_arg_invalid",name));
				}
				
			   	//check semantics

				if (!checkArgumentSemantics(arg, vals)) 
				{
					throw new EasyAddinException(
						ChangeManResources.getFormattedString("error_arg_invalid",name));
				}

			}
		}

	}
	/**
	* Checks that the data type of an argument matches the method's internal type.
     * @return true if the argument matches the methods internal data type.
	 */
	private boolean checkArgumentDataType(Argument arg, List vals)
		throws EasyAddinException
	{
		// Only the first value is inspected. An empty list or a null first value counts as a
		// mismatch.
		if ((arg == null) || (vals == null))
		{
			throw new NullPointerException();
		}

		if (vals.isEmpty()) 
		{
			return false;
		}
		Object value = vals.get(0);
		if(value==null)
		{
			return false;
		}

		ParameterDataType type = arg.getType();
		
		boolean bDataTypesMatch = false;

		if (type==ParameterDataType.TEXT)
		{
			if (value instanceof String) 
			{
				bDataTypesMatch = true;
			}
		}
		else if (type == ParameterDataType.BOOLEAN || type == ParameterDataType.DOUBLE)
		{
			// BOOLEAN and DOUBLE both expect a Double value.
			if (value instanceof Double) 
			{
				bDataTypesMatch = true;
			}
		}
		else if (type == ParameterDataType.TIME)
		{
			if (value instanceof DateTime)
			{
				bDataTypesMatch = true;
			}
		}
		// A type not handled above never matches, so such an argument fails whenever it is
		// present.
		return bDataTypesMatch;
	}
	/**
	* Override this method to provide additional validations of input arguments.
	* @return true if semantics of the argument are valid.
	 */
	protected boolean checkArgumentSemantics(Argument arg, List vals)
		throws EasyAddinException
	{
		// The default accepts any non-null argument and value list.
		if ((arg == null) || (vals == null))
		{
			throw new NullPointerException();
		}
		return true;
	}

	/**
	* Executes the logic defined in this function
	* To define logic override executeMain()
	 */
	public final boolean execute(IApplication app)
		throws EasyAddinException
	{
		return execute(app, null);
	}

	/**
	* Executes the logic defined in this function, with an optional state object
	* specified. This should be used by subclasses to provide the state of a
	* different object to the function to execute.
	* To define logic override executeMain()
	 */
	public final boolean execute(IApplication app, FunctionState state)
		throws EasyAddinException
	{
		// Arguments are validated before any timestamp is touched, so a rejected call leaves the
		// stored state unchanged.
		checkArguments();

		Date now = new Date();

		if (state != null)
		{
			// A passed state replaces the executable's state for this call and for every later
			// call on this instance.
			setState(state);
		}

		// The first-execution time is written only once and is kept on later runs.
		if (getState().has(FIELD_FIRST_EXECUTED))
		{
			setFirstExecuted(getState().getDate(FIELD_FIRST_EXECUTED));
		}
		else
		{
			setFirstExecuted(now);
			getState().set(FIELD_FIRST_EXECUTED, now);
		}

		// The previous last-execution time must be read before it is overwritten with now, or
		// neverExecuted() would always be false.
		setLastExecuted(getState().getDate(FIELD_LAST_EXECUTED));
		getState().set(FIELD_LAST_EXECUTED, now);

		try
		{
			return executeMain(app);
		}
		finally
		{
			// Saving in finally persists the timestamps even when executeMain throws.
			getState().save(true);
		}
	}

	/**
	 * Creates an instance of the given Function class.
	 * This is a convenience method for loading Function
	 * classes by name and creating an instance.
     * The created class will be passed the given plan executable.
	 */
	public static Function create(String className,IPlanExecutable executable)
		throws EasyAddinException
	{
		try
		{
            // The IPlanExecutable class object is cached in a static field after the first lookup.
            // The target class needs a public constructor taking one IPlanExecutable, because
            // getConstructor finds only public constructors.
            Class []CArgs={iPlanExecutableClass=(iPlanExecutableClass!=null)?iPlanExecutableClass:loadClass("lotus.notes.addins.changeman.IPlanExecutable")};
            return (Function)(Class.forName(className).getConstructor(CArgs).newInstance(new Object[] {executable}));
        }
		catch(ClassNotFoundException cE)
		{
			throw new EasyAddinException(EasyAddinResources.getString("error_class_not_found")+
				": "+className);
		}
        catch(InvocationTargetException tE)
        {
            // An EasyAddinException thrown by the constructor is rethrown unchanged. Any other
            // cause is wrapped.
            Throwable targetException=tE.getTargetException();
            if (targetException instanceof EasyAddinException)
                throw (EasyAddinException)targetException;
            throw new EasyAddinException(targetException);
        }
		catch(Throwable t)
		{
			// Any other failure, such as a missing constructor or a failed cast to Function, is
			// wrapped in EasyAddinException.
			throw new EasyAddinException(t);
		}
	}
    static Class iPlanExecutableClass;
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex)
		{
			// A missing class at this point is turned into an Error, so the catch for
			// ClassNotFoundException in create() does not see it.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	/**
	* Returns the Session of the current function state.
	 */
	protected final Session getSession()
		throws EasyAddinException
	{
		return getState().getSession();
	}
	/**
	* Returns the ChangeMan database of the current function state.
	 */
	protected final ChangeManDatabase getChangeManDatabase()
		throws EasyAddinException
	{
		return getState().getChangeManDatabase();
	}

	/**
	* Subclasses override this method to implement their logic.
	 */

	public abstract boolean executeMain(IApplication app)
		throws EasyAddinException;

}
