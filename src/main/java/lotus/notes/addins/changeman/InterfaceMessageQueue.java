package lotus.notes.addins.changeman;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.notes.addins.changeman.monitor.InterfaceMonitor;
import lotus.notes.addins.util.DatabaseWrapper;
import lotus.notes.addins.util.DatabaseWrapperElement;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.EasyAddinResources;

/**
 * Treats a view of the Change Man database as a message queue: push saves signed message
 * documents, and pop takes the first document in the view and deletes it.
 */
public class InterfaceMessageQueue extends DatabaseWrapperElement
	implements IChangeManDatabaseElement
{
	private View m_View = null;

	private static final String INCOMING_MESSAGE_TYPE = "Message";
	private static final String INCOMING_MESSAGE_FORM = "MESSAGE";
	
	private View getView()
	{
		return m_View;
	}

	/**
	 * Throws NullPointerException, not EasyAddinException, when the database has no view of this
	 * name.
	 */
	public InterfaceMessageQueue(String strViewName,ChangeManDatabase parentDb,IMonitor monitor) throws EasyAddinException
	{
		super(parentDb,monitor);
		setView(parentDb.getView(strViewName));
	}

	public ChangeManDatabase getChangeManDatabase()
	{
		return (ChangeManDatabase)getParentDatabase();
	}

	private IMonitor getMonitor()
	{
		// Throws ClassCastException if the application is not an InterfaceMonitor.
		return (InterfaceMonitor)getApplication();
	}

	/** Pop the first message from the view handed to us.  This is a private worker method
	 *  which services the public method pop. */
	private InterfaceMessageInvocation popViewMessage(View view) throws EasyAddinException
	{
		InterfaceMessageInvocation im = null;
		Document dMessage = null;
		try
		{
			// Get the first document from the view.
			dMessage = view.getFirstDocument();

			// If there's no document, there's no interface message for us.
			if(dMessage != null)
			{
				// Internalize the document into an Interface Message Invocation.
				im = InterfaceMessageInvocation.createFromMessage(dMessage,getMonitor());
				if(im != null)
				{
					getParentDatabase().getApplication().logDebugText(
						3,
						"Received message of type " + im.getInterface());
					getParentDatabase().getApplication().logDebugText(
						3,
						"Message corresponds to function " + im.getFunctionName());
				}
			}
		}
		catch(NotesException e){throw new EasyAddinException(e);}
		catch(EasyAddinException e){throw e;}
		catch(Throwable e){throw new EasyAddinException(e);}
		finally
		{
			// Runs even when createFromMessage throws or returns null, so a message that cannot be
			// turned into an invocation is still deleted instead of being read again on every pop.
			try
			{
				if(dMessage != null)
				{
					// The message has been taken and is no longer available.  On to the next one!
					dMessage.remove(true);
				}
				// Refresh so the next getFirstDocument does not return the document just removed.
				view.refresh();
			}
			catch(NotesException e){throw new EasyAddinException(e);}
		}
		// Null both when the view is empty and when createFromMessage gave null, even though a
		// document was consumed.
		return im;
	}

	/** Create an InterfaceMessageInvocation object.  This is a factory method, and it is a
	 *  chance for us to create another object type in the same spirit.  Note that we already have
	 *  a database object from which we can work and a document/message used to create the object
	 *  we want.
	 *  @param	strClassName	The fully qualified class name of the object
	 *	@param	documentMessage	The document used to create the object
	 *	@param	monitor		The Interface Monitor associated with this queue
	 *  @return InterfaceMessageInvocation	The object created */
	public InterfaceMessageInvocation create(String strClassName,Document documentMessage,InterfaceMonitor monitor) throws EasyAddinException
	{
		return create(strClassName,documentMessage,monitor,null);
	}
	
	public InterfaceMessageInvocation create(String strClassName,Document documentMessage,InterfaceMonitor monitor,Resource resource) throws EasyAddinException
	{
		InterfaceMessageInvocation im = null;
		// Thrown before the try block, so it reaches the caller unwrapped.
		if(strClassName == null)
		{
			// Without a class name there is nothing to create
			throw new NullPointerException();
		}		
		
		// The class types are loaded once and cached in static fields. getConstructor needs an
		// exact public constructor taking (Document, ChangeManDatabase, InterfaceMonitor,
		// Resource).
		try
		{
			/* The constructor of the message class takes the document for the message,
			 * the Change Man database, the Interface Monitor and a Resource (which may be null). */
			Class[] sttParams = 
			{
				documentClass == null ?
					(documentClass = loadClass("lotus.domino.Document")) :
					documentClass,
				changeManDatabaseClass == null ? 
					(changeManDatabaseClass = loadClass("lotus.notes.addins.changeman.ChangeManDatabase")) : 
					changeManDatabaseClass,
				interfaceMonitorClass == null ?
					(interfaceMonitorClass = loadClass("lotus.notes.addins.changeman.monitor.InterfaceMonitor")) :
					interfaceMonitorClass,
				resourceClass == null ?
					(resourceClass = loadClass("lotus.notes.addins.changeman.Resource")) :
					resourceClass
			};

			Class classInterfaceMessageInvocationProperSubclass = Class.forName(strClassName);
			Constructor constructorProcess = classInterfaceMessageInvocationProperSubclass.getConstructor(sttParams);
			Object [] strParams =
			{
				documentMessage,
				getChangeManDatabase(),
				monitor,
				resource
			};
			Object newObject = constructorProcess.newInstance(strParams);
			// A class that is not an InterfaceMessageInvocation fails here with
			// ClassCastException, which the Throwable handler wraps.
			im = (InterfaceMessageInvocation)newObject;
		}
		catch(ClassNotFoundException e)
		{
			throw new EasyAddinException(EasyAddinResources.getString("error_class_not_found") + ": " + strClassName);
		}
		catch(InvocationTargetException e)
		{
			// Unwrap so an EasyAddinException thrown by the message constructor reaches the caller
			// as it was thrown.
			Throwable t = e.getTargetException();
			if(t instanceof EasyAddinException)
			{
				throw(EasyAddinException)t;
			}
			else
			{
				throw new EasyAddinException(t);
			}
		}
		catch(Throwable t)
		{
			// Also catches the NoClassDefFoundError from loadClass and the reflection errors.
			throw new EasyAddinException(t);
		}
		return im;
	}

	/** Overloaded method. Push is used by Interface objects to remotely invoke their functions in place
	 *  of themselves when an action needs to be performed on a machine other than their own.  This method
	 *  needs to handle all sign operations and expects the user to be in the Change Man database space
	 *  at the time it is called. */
	public void push(String strInterface) throws EasyAddinException
	{
		push(strInterface,null,(Document)null);
	}
	public void push(String strInterface,String strUnid) throws EasyAddinException
	{
		push(strInterface,strUnid,(Document)null);
	}
	/** Push is used by Interface objects to remotely invoke their functions in place
	 *  of themselves when an action needs to be performed on a machine other than their own.  This method
	 *  needs to handle all sign operations and expects the user to be in the Change Man database space
	 *  at the time it is called.
	 *
	 *  @param	strInterface	The name of the interface needed
	 *	@param	strUnid			The unid of the target; null means no target specified
	 *	@param	documentMessage	The document for the message to be pushed over; null creates a new one
	 */
	public synchronized void push(String strInterface,String strUnid,Document documentMessage) throws EasyAddinException
	{
		if(strInterface == null)
		{
			throw new EasyAddinException(EasyAddinResources.getString("error_object_is_null"));
		}
		Document documentNewMessage = documentMessage;
		DatabaseWrapper dwDatabase = getChangeManDatabase();
		try
		{
			if(documentNewMessage == null)
			{
				documentNewMessage = dwDatabase.getDominoDatabase().createDocument();
			}

			// When an existing document is passed with a null unid, any TargetUnid it already
			// holds is kept.
			documentNewMessage.replaceItemValue("Interface",strInterface);
			documentNewMessage.replaceItemValue("Form",INCOMING_MESSAGE_FORM);
			documentNewMessage.replaceItemValue("Type",INCOMING_MESSAGE_TYPE);

			if(strUnid != null)
			{
				documentNewMessage.replaceItemValue("TargetUnid",strUnid);
			}

			// Sign after every item is set so the signature covers them. Save with force true and
			// as a non-response document.
			documentNewMessage.sign();
			documentNewMessage.save(true,false);
		}
		catch (NotesException e)
		{
			throw new EasyAddinException(e);
		}
	}

	/** Overloaded method. Push is used by Interface objects to remotely invoke their functions in place
	 *  of themselves when an action needs to be performed on a machine other than their own.  This method
	 *  needs to handle all sign operations and expects the user to be in the Change Man database space
	 *  at the time it is called. */
	public void push(String strInterface,Document documentMessage) throws EasyAddinException
	{
		push(strInterface,null,documentMessage);
	}

	/** Set the View property of this object.
	 *  Throws a null pointer exception if the view is null, turns on the view's
	 *  auto-update flag, and stores a reference to the view. */
	private void setView(View view) throws EasyAddinException
	{
		if(view == null)
		{
			throw new NullPointerException();
		}

		// Keep the view current as messages come and go.
		try
		{
			// A failure here is ignored; pop still calls refresh after each removal.
			view.setAutoUpdate(true);
		}
		catch(NotesException e){} // Don't really care...
		m_View = view;
	}
	
	/** Pop the first InterfaceMessageInvocation object off the the queue.
	 *  @return InterfaceMessageInvocation	The message popped, or null if there is none.
	 */
	public synchronized InterfaceMessageInvocation pop() throws EasyAddinException
	{
		return popViewMessage(getView());
	}

	static Class loadClass(String className)
	{
	    try
	    {
	        // Converts the checked ClassNotFoundException into an unchecked error so it can be
	        // used inside the array initializer in create.
	        return Class.forName(className);
	    }
	    catch (ClassNotFoundException e)
	    {
	        // only the message of the embedded exception is carried over
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}

	// The classes we'll be passing to the constructor for Change Man's message objects,
	// cached at the class level.
	static Class documentClass;
	static Class changeManDatabaseClass;
	static Class interfaceMonitorClass;
	static Class resourceClass;
}
