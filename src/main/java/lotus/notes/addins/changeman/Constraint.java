/*
 * Abstract base for constraint documents that test a condition by running a function class named
 * on the document against a FunctionState. evaluate logs the check, creates the function, runs it,
 * then records the true or false outcome on the state and saves it. Arguments and local variables
 * are parsed from XML items on first use and cached. The variable context stacks keywords, local
 * variables and arguments. The two setters rewrite their XML item and drop the context so the next
 * request rebuilds it.
 */
package lotus.notes.addins.changeman;

import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.notes.addins.util.EasyAddinException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class Constraint extends ChangeManWrapper implements IPlanExecutable, IConstraint {

	private VariableMap			m_Arguments			= null;
	private FunctionState		m_FunctionState		= null;
	private VariableMap			m_LocalVariables	= null;
	
	protected VariableContext 	m_VariableContext 	= null;
	
	public Constraint(Document userDocument, ChangeManDatabase parentDB) throws EasyAddinException {
		super(userDocument, parentDB);
	}

	public boolean evaluate(FunctionState functionState) throws EasyAddinException {
		
		// A null state fails here, before any message is logged or the function is created.
		if (functionState == null) {
			throw new NullPointerException();
		}
		
		String evaluatedMessage = ChangeManResources.getFormattedString(
				"msg_eval_constraint", getName() );
			// The evaluating message goes to the state's event log only when the application debug
			// level is above zero; it is always passed to the debug log at level 2.
			if (this.getApplication().getDebug() > 0) {
				functionState.logEvent(evaluatedMessage);
		}
		
		getApplication().logDebugText(2, evaluatedMessage);
		
		// A new Function is created for each evaluation from the Java class name stored on this
		// document.
		boolean result = getFunction().execute(getApplication(), functionState);
		
		String resultMessage;
		if (result) {
			resultMessage = ChangeManResources.getFormattedString("msg_constraint_true", this.getName() );				
		} else {
			resultMessage = ChangeManResources.getFormattedString("msg_constraint_false", this.getName() );
		}
		// The outcome message is logged and the state saved for both true and false results.
		functionState.logEvent(resultMessage);
		functionState.save();
		getApplication().logDebugText(3, resultMessage);
		
		return result;
	}

	protected synchronized VariableMap getArguments() throws EasyAddinException {
		
		if (m_Arguments == null) {
			// Assigned before parsing, so an empty map is cached when the item is absent or
			// parsing fails, and later calls do not parse again.
			m_Arguments = new VariableMap();

			if ( hasItem(FIELD_ARGUMENTS_XML) ) {
				try {
					InputSource source = getItem(FIELD_ARGUMENTS_XML).getInputSource();
					NonValidatingDOMParser parser = new DOMParser();
					parser.parse( source );
					m_Arguments.parseXMLDocument( parser.getDocument() );

				} catch (IOException ie) {
					throw new EasyAddinException(ie);
				} catch (SAXException se) {
					throw new EasyAddinException(se);
				} catch (NotesException ne) {
					throw new EasyAddinException(ne);
				}
			}
		}
		
		return m_Arguments;
	}

	protected synchronized Function getFunction() throws EasyAddinException {
		// Not cached: every call creates a fresh Function instance.
		return Function.create(this.getJavaClassName(),this);
	}
	
	public String getFunctionName() throws EasyAddinException {
		return getItemValueString(this.FIELD_FUNCTION);
	}

	public synchronized FunctionState getFunctionState() throws EasyAddinException {
		// One FunctionState is created per constraint object and reused for every later call.
		if (m_FunctionState == null) {
			m_FunctionState = new FunctionState(this);
		}
		return m_FunctionState;
	}

	public String getJavaClassName() throws EasyAddinException {
		return getItemValueString(this.FIELD_CLASSNAME);
	}

	public List getKey() throws EasyAddinException {
		return getItemValueList( this.FIELD_OBJECT_KEY );
	}

	public abstract String getQualifiedName() throws EasyAddinException;
	
	protected synchronized VariableMap getLocalVariables() throws EasyAddinException {
		if (m_LocalVariables == null) {
			m_LocalVariables = new VariableMap();
			
			if ( hasItem(FIELD_VARIABLES_XML) ) {
				try {
					InputSource is = getItem(FIELD_VARIABLES_XML).getInputSource();
					NonValidatingDOMParser parser = new DOMParser();
					parser.parse(is);
					m_LocalVariables.parseXMLDocument( parser.getDocument() );

				} catch (IOException ie) {
					throw new EasyAddinException(ie);
				} catch (SAXException se) {
					throw new EasyAddinException(se);
				} catch (NotesException ne) {
					throw new EasyAddinException(ne);
				}
			}
		}
		return m_LocalVariables;
	}
	
	/**
	 * Derived objects which maintain containers of other constraint objects should override this method.
	 * @return
	 */
	public Set getSubExecutables() throws EasyAddinException {
		// Returns a new empty set on each call, so a plain constraint has no nested executables.
		return new HashSet();
	}

	/**
	 * Constraint objects can always be executed.
	 * @return
	 */
	public boolean canExecute() throws EasyAddinException {
		return true;
	}
	
	/**
	 * Built once from keywords, local variables and arguments, added in that order.
	 * setLocalVariables and setArguments drop it so it is rebuilt.
	 */
	public synchronized VariableContext getVariableContext() throws EasyAddinException {
		if (m_VariableContext == null) {
			// The context is backed by a new document created in the parent database, and the
			// three maps are added in a fixed order.
			setVariableContext( new VariableContext(getParentDatabase().createDocument(), getSession()) );
			m_VariableContext.add( getChangeManDatabase().getKeywordsMap() );
			m_VariableContext.add( getLocalVariables() );
			m_VariableContext.add( getArguments() );
		}
		return m_VariableContext;
	}
	
	public synchronized void setArguments(VariableMap args) throws EasyAddinException {
		m_Arguments = args;
		// The XML item is rewritten on every call, even for the same map, and the context is
		// cleared so the new arguments appear on the next getVariableContext call.
		writeVariableMapToItem( m_Arguments, FIELD_ARGUMENTS_XML );
		m_VariableContext = null;
	}
	
	public void setFunctionName(String functionName) throws EasyAddinException {
		synchronized(this) {
			setItemValue(FIELD_FUNCTION, functionName);
			
			// Get the class name
			LookupFunctionResult 		fResult = (LookupFunctionResult) this.getChangeManDatabase().getFunctions().lookup( functionName );
			String 	className = null;
			if (fResult != null) {
				className = fResult.getJavaClass();
			}
			if (className != null) {
				setJavaClassName(className);
			} else {
				setJavaClassName("");
			}
			
		}
	}
	
	protected void setJavaClassName(String className) throws EasyAddinException {
		setItemValue( this.FIELD_CLASSNAME, className );
	}
	
	public synchronized void setLocalVariables(VariableMap vars) throws EasyAddinException {
		
		// Passing the instance already held returns at once, so edits made to that map in place
		// are neither written to the item nor reflected in a rebuilt context.
		boolean same = (m_LocalVariables == vars); 
		
		if (same) {
			return;
		} else {
			m_LocalVariables = vars;
		}
		
		writeVariableMapToItem( m_LocalVariables, FIELD_VARIABLES_XML );
	
		// Clear out the variable context so that it is rebuilt with the new variables.
		m_VariableContext = null;
		
	}
	
	/**
	 * Only getVariableContext calls this in the code shown, to store a newly built context.
	 */
	protected synchronized void setVariableContext(VariableContext context) {
		m_VariableContext = context;
	}

}
