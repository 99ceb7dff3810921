/*
 * Turns an incoming signed Domino message into a stored invocation record and then runs the
 * function the message asks for. createFromMessage gets a new record from the database, and
 * initialize checks the signature and resolves the interface by its normalized name. It then looks
 * up the function's Java class, writes the routing items and builds a variable context from a copy
 * of the message. run later instantiates that class reflectively through Function.create and
 * executes it, wrapped by the monitor's start and end callbacks. As an IPlanExecutable it is a
 * leaf with no sub-executables, and its save methods do nothing.
 */
package lotus.notes.addins.changeman;

import java.util.HashSet;
import java.util.Set;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.EasyAddinResources;
import lotus.notes.addins.util.IApplication;

/**
 *          This class represents the variable InterfaceMessageInvocation.  It is responsible
 *          for verifying the message, determining the interface and function to fire and
 *          running the function.
 */

public class InterfaceMessageInvocation extends ChangeManWrapper
	implements Runnable, IPlanExecutable
{

	public static final String FORM = "MESSAGE_INVOCATION";
	public static final String TYPE = "MessageInvocation";

	public static final String FIELD_INTERFACE = "Interface";
	public static final String FIELD_TARGET = "TargetUnid";
	public static final String FIELD_MESSAGEID = "MessageId";
	public static final String FIELD_SIGNER = "Signer";
	
	private IMonitor m_Monitor;
	private FunctionState m_FunctionState;
	private VariableContext m_Context;
    

	public InterfaceMessageInvocation(Document doc, ChangeManDatabase db)
		throws EasyAddinException
	{
		super(doc, db);
		
		m_Monitor = null;
		m_FunctionState = null;
		m_Context = null;
		
	}

	/**
	 * Null arguments fail before any database work. The monitor and variable context are set only
	 * in initialize, so run and getVariableContext depend on this factory having completed.
	 */
	public static InterfaceMessageInvocation createFromMessage(Document msgDoc, IMonitor monitor)
		throws EasyAddinException
	{
		
		if (msgDoc == null || monitor == null)
		{
			 throw new NullPointerException();
		}
		
		InterfaceMessageInvocation invocation = monitor.getChangeManDatabase().createMessageInvocation();
		invocation.initialize(msgDoc, monitor);
		
		return invocation;
	}

	private void initialize(Document msgDoc, IMonitor monitor)
		throws EasyAddinException
	{
		try
		{
			// Unsigned messages are rejected before anything is stored on the record.
			if (!msgDoc.isSigned())
			{
				throw new ChangeManInvalidMessageException(this.toString(), 
					EasyAddinResources.getString("error_not_signed"));
			}

			m_Monitor = monitor;

			String strAuthority = msgDoc.getSigner();
			String strUnid = msgDoc.getUniversalID();
			
			//uppercase the interface name, just in case
			String strInterfaceName = 
				msgDoc.getItemValueString(FIELD_INTERFACE).toUpperCase().trim();;
			String strTarget = null;
			
			if (msgDoc.hasItem(FIELD_TARGET)) 
			{
				strTarget = msgDoc.getItemValueString(FIELD_TARGET).toUpperCase().trim();
			}
			
			// The name is uppercased and trimmed first, so a message naming " payroll " is looked
			// up under the key "PAYROLL". A name that is empty after trimming is rejected.
			if (strInterfaceName == null || strInterfaceName.equals(""))
			{
				throw new ChangeManInvalidMessageException(this.toString(),
					ChangeManResources.getFormattedString
					("msg_unknown_interface", ""));
			}
			
			// A null result means no interface definition is registered under that key.
			InterfaceDefinition interfaceDef = (InterfaceDefinition)getChangeManDatabase().
				getInterfaces().getWrapperByKey(strInterfaceName);

			if (interfaceDef == null)
			{
				throw new ChangeManInvalidMessageException(this.toString(),
					ChangeManResources.getFormattedString
					("msg_unknown_interface", strInterfaceName));
			}

			String strFunction = interfaceDef.getFunctionName();
			

			//get the function class mapping by the function name

			if (strFunction == null || strFunction.equals("")) 
			{
				throw new ChangeManInvalidMessageException(this.toString(),
					ChangeManResources.getString(
					"msg_unknown_interface")+": "
					+strInterfaceName);
			}

			LookupFunctionResult lFunc = new LookupFunctionResult(
				getChangeManDatabase().getFunctions().lookup(strFunction));
			
			if(lFunc == null)
			{

				throw new ChangeManInvalidMessageException(this.toString(),
					ChangeManResources.getFormattedString(
					"error_unnknown_function", strFunction));
			}
			//add the function class to the stored message
			setItemValue("JavaClass",lFunc.getJavaClass());

			//save the function 
			setItemValue("Function",strFunction);

			// These items are what getJavaClass, getFunctionName, getInterface, getSigner,
			// getMessageID and getTarget read back later. The target is written only when the
			// message carried one.
			setItemValue(FIELD_INTERFACE,strInterfaceName);
			setItemValue(FIELD_SIGNER, strAuthority);
			setItemValue(FIELD_MESSAGEID, strUnid);

			if (strTarget != null) 
			{
				setItemValue(FIELD_TARGET,strTarget);
			}

			// Get a copy of the message
			Document msgCopy = getChangeManDatabase().createDominoDocument();
			// The items are copied into a fresh document so the variable context reads the message
			// values from that copy rather than from the original message.
			msgDoc.copyAllItems(msgCopy, true);

			// The keyword map, the interface's arguments and its local variables are added to the
			// context in that order. The signer becomes the context's authority.
			m_Context = new VariableContext(msgCopy, getSession());
			m_Context.add(getChangeManDatabase().getKeywordsMap());
			m_Context.add(interfaceDef.getArguments());
			m_Context.add(interfaceDef.getLocalVariables());

			m_Context.setAuthority(strAuthority);


		}
		catch(NotesException nE)
		{
			throw new EasyAddinException(nE);
		}
	}

	public IApplication getApplication()
	{
		return m_Monitor;
	}
	private IMonitor getMonitor()
	{
		return m_Monitor;
	}

	protected String getMessageID()
		throws EasyAddinException
	{
		return getItemValueString(FIELD_MESSAGEID);
	}

	public final String getInterface()
		throws EasyAddinException
	{
		return getItemValueString(FIELD_INTERFACE);
	}

	public final String getSigner()
		throws EasyAddinException
	{
		return getItemValueString(FIELD_SIGNER);
	}

	public final String getJavaClass()
		throws EasyAddinException
	{

		return getItemValueString("JavaClass");
	}

	public final void run()
	{
        // Records whether processing finished without an exception; the finally block reports it
        // to the monitor in every case.
        boolean OK=true;
        getApplication().logDebugText(2,getClass().getName()+".process() called.");
		try
		{
			getMonitor().doStartMessageProcess(this);

			Function fn = getFunction();

			if (fn == null) 
			{
				throw new ChangeManInvalidMessageException(this.toString(),
					ChangeManResources.getFormattedString("error_unnknown_function",getFunctionName()));
			}

			// Function.execute validates the arguments against this context, records execution
			// times and runs executeMain. Its boolean result is not used here, so OK stays true
			// even when executeMain returns false.
			fn.execute(getApplication());

		}
		catch(EasyAddinException eE)
		{
            OK=false;
			getApplication().logErrorText(eE.getMessage());
		}
		catch(Throwable t)
		{
            OK=false;
			getApplication().logErrorText(new EasyAddinException(t).getMessage());
		}
		finally
		{
            // The end callback has its own try, so a failure there is logged instead of escaping
            // from run.
            try
            {
                getMonitor().doEndMessageProcess(this,OK);
            }
            catch(EasyAddinException eE)
            {
                getApplication().logErrorText(eE.getMessage());
            }
		}
	}

	public Function getFunction()
		throws EasyAddinException
	{
		return Function.create(getJavaClass(),this);
	}

	public String getFunctionName()
		throws EasyAddinException
	{
		return getItemValueString("Function");
	}
	public boolean canExecute()
		throws EasyAddinException
	{
		return true;
	}

	/**
	 * Created once and then reused; the Function constructor obtains it through this getter.
	 */
	public FunctionState getFunctionState()
		throws EasyAddinException
	{
		if (m_FunctionState == null)
		{
			m_FunctionState = new FunctionState(this);
		}
		return m_FunctionState;
	}
	public String getQualifiedName()
		throws EasyAddinException
	{
		return getMessageID();
	}

	/**
	 * A message invocation has no nested executables, so a new empty set is returned on each call.
	 */
	public Set getSubExecutables() 
        throws EasyAddinException
    {
		return new HashSet(0);
	}

	public VariableContext getVariableContext()
		throws EasyAddinException
	{
		return m_Context;
	}

	public final String getFormName()
	{
		return FORM;
	}

	public final String getTypeName()
	{
		return TYPE;
	}

    /**
     * This wrapper is never saved; does nothing.
     */
    public void save()
        throws EasyAddinException
    {
    }
 
    /**
     * This wrapper is never saved; does nothing.
     */
    public void save(boolean force)
        throws EasyAddinException
    {
    }

	public Object getTarget()
		throws EasyAddinException
	{
		return getItemValueString(FIELD_TARGET);
	}
	

}
