/*
 * Base class for ChangeMan plan components. It keeps its state in items of the wrapped document
 * and caches what it derives from them on first use: argument and local-variable maps parsed from
 * the ArgumentsXML and VariablesXML items, a variable context chained to the parent's context,
 * function state, and two constraint sets. Execution status is a numeric StatusCode item, and
 * status changes append timestamped entries to the rich-text History item through addHistory.
 * canExecute passes only if every named constraint and every constraint response evaluates true
 * against the shared function state. Most methods synchronize on the instance, while a separate
 * ObjectLock tracks which thread holds execution.
 */
package lotus.notes.addins.changeman;

import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.RichTextStyle;
import lotus.notes.addins.JavaServerSession;
import lotus.notes.addins.util.DocumentWrapper;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.IDocumentWrapper;
import lotus.notes.addins.util.ObjectLock;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implements basic functionality for ChangeMan components, such as deployment
 * plans and procedures. Understands ChangeMan-specific notions, such as history
 * and revision tracking.
 */
public abstract class PlanComponent extends ChangeManWrapper implements Comparable, IPlanComponent, IPlanExecutable
{
    /**
     * Cache for getQualifiedName; once set it is never recomputed in this class, so a later rename
     * or reparenting does not change it.
     */
    private   String                m_strHierarchy                        =   null;
    /**
     * Null means ArgumentsXML has not been read yet; setArguments replaces it directly.
     */
    private   VariableMap           m_Arguments                           =   null;
    /**
     * Null means VariablesXML has not been read yet; a map given to setLocalVariables is stored as
     * is, without the built-in Object.* variables.
     */
    private   VariableMap           m_LocalVariables                      =   null;
    /**
     * Created on demand with this component as its owner; every constraint evaluation uses it, and
     * clearState clears it.
     */
    private   FunctionState         m_FunctionState                       =   null;
    /**
     * Cache of NamedConstraintReference objects built from the NamedConstraints item; add and
     * remove keep it in step only once it exists.
     */
    private   Set                   m_ReferencedConstraints               =   null;
    protected VariableContext       m_VariableContext                     =   null;
    /**
     * Separate from the object monitor: holding it does not block synchronized methods, and they
     * do not take it.
     */
    private   ObjectLock            m_ExecutionLock                       =   new ObjectLock();    

    private static final String    FIELD_HISTORY                           =   "History";
    private static final String    FIELD_STATUS_CODE                       =   "StatusCode";
    /**
     * Stored as text, "1" for serial and "0" otherwise.
     */
    private static final String    FIELD_SERIAL_EXECUTION                  =   "SequentialComplete";
    private static final String    FIELD_EXECUTION_ORDER                   =   "Order";
    
    /**
     * Prefix for the built-in variables that getLocalVariables adds to every component built from
     * its document.
     */
    private static final String    OBJECT_VAR_PREFIX                       =   "Object.";
    public  static final String    VARIABLE_OBJECT_ID                      =   OBJECT_VAR_PREFIX + "UniqueId";
    public  static final String    VARIABLE_OBJECT_NAME                    =   OBJECT_VAR_PREFIX + "Name";
    public  static final String    VARIABLE_OBJECT_DESCRIPTION             =   OBJECT_VAR_PREFIX + "Description";
    public  static final String    VARIABLE_OBJECT_SIGNER                  =   OBJECT_VAR_PREFIX + "Signer";
    
    protected static final String FIELD_PREVIOUS_STATE                    =   "PreviousState";

    protected static final String ACTION_EXECUTE                          =   "EXECUTE";
    
    /**
     * Constraint responses collected by parseResponses; it stays null until the first
     * getConstraints call.
     */
    private Set                               m_Constraints               =   null;
    
    /**
     * Parses ArgumentsXML once and caches the map; an empty map is cached when the item is absent.
     */
    protected synchronized VariableMap getArguments () throws EasyAddinException
    {
        if ( m_Arguments == null )
        {
            // The map is assigned before parsing, so if parsing throws, the empty or partly filled
            // map stays cached and later calls return it without trying again.
            m_Arguments = new VariableMap ();
            
            if ( hasItem ( "ArgumentsXML" ) )
            {
                try
                {
                    InputSource         is      =   getItem ( "ArgumentsXML" ).getInputSource ();
                    NonValidatingDOMParser  parser  =   new DOMParser ();
                    
                    parser.parse ( is );
                    
                    m_Arguments.parseXMLDocument ( parser.getDocument () );
                }
                catch ( IOException e )
                {
                    // Each checked failure from reading or parsing is wrapped the same way, so
                    // callers handle only EasyAddinException.
                    throw new EasyAddinException ( e );
                }
                catch ( SAXException e )
                {
                    throw new EasyAddinException ( e );
                }
                catch ( NotesException e )
                {
                    throw new EasyAddinException ( e );
                }
            }                    
        }
        return m_Arguments;
    }

    /**
     * Builds the local variable map from VariablesXML, then adds the four Object.* values for this
     * component; the result is cached.
     */
    protected synchronized VariableMap getLocalVariables () throws EasyAddinException
    {
        if ( m_LocalVariables == null )
        {
            //Initialize the map
            m_LocalVariables = new VariableMap ();
            
            //If there are local variable definitions, read them and use
            //them to populate the variables map
            if ( hasItem ( "VariablesXML" ) )
            {
                try
                {
                    //Get the input source for the XML fragment
                    InputSource         is      =   getItem ( "VariablesXML" ).getInputSource ();
                    NonValidatingDOMParser  parser  =   new DOMParser ();
                    
                    //Parse it and stuff the elements into the map
                    parser.parse ( is );
                    
                    // Fills the map from the parsed DOM before the built-in variables are added.
                    m_LocalVariables.parseXMLDocument ( parser.getDocument () );
                }
                catch ( IOException e )
                {
                    throw new EasyAddinException ( e );
                }
                catch ( SAXException e )
                {
                    throw new EasyAddinException ( e );
                }
                catch ( NotesException e )
                {
                    throw new EasyAddinException ( e );
                }
            }
            
            //Now, add hardcoded variables for stuff like the object name
            //and description.
            m_LocalVariables.put ( new Variable ( VARIABLE_OBJECT_ID,
                    ParameterDataType.TEXT,
                    ChangeManResources.Quote(getObjectID()) ) );
            
            // Each built-in value is quoted through ChangeManResources.Quote and typed as TEXT, so
            // it is stored as a text literal, not as an expression.
            m_LocalVariables.put ( new Variable ( VARIABLE_OBJECT_NAME,
                    ParameterDataType.TEXT,
                    ChangeManResources.Quote(getName()) ) );
            
            m_LocalVariables.put ( new Variable ( VARIABLE_OBJECT_DESCRIPTION,
                    ParameterDataType.TEXT,
                    ChangeManResources.Quote(getDescription()) ) );
            
            m_LocalVariables.put ( new Variable ( VARIABLE_OBJECT_SIGNER,
                    ParameterDataType.TEXT,
                    ChangeManResources.Quote(getSigner()) ) );
        }
        
        return m_LocalVariables;
    }

    /**
     * Reads the RealAuthors item that setRealAuthors writes.
     */
    public List getRealAuthors () throws EasyAddinException
    {
        return getItemValueStringList ( "RealAuthors" );
    }

    /**
     * The parent's context is attached first, then local variables, then arguments. Building the
     * parent's context can in turn build its own parent's, so the whole chain is set up on the
     * first call.
     */
    public synchronized VariableContext getVariableContext () throws EasyAddinException
    {
        if ( m_VariableContext == null )
        {
            // Built once per component and reused. The context is reset by setLocalVariables and setArguments.
            getApplication ().logDebugText ( 3, "Getting Variable context for " + getName () ); 
            
            //Create a variable context for this procedure, making this
            //procedure's database the context database
            setVariableContext (
                    new VariableContext (
                            getParentDatabase ().createDocument (),
                            getSession () ) );

            //If we have a parent, append its context to our context.
            if ( hasParent () )
            {
                // The reference to the parent's context is kept, so a context the parent rebuilds
                // later is not picked up here until this context is also dropped.
                m_VariableContext.addParentContext ( getParent ().getVariableContext () );
            }
            
            //Add our local variable bindings and our arguments
            m_VariableContext.add ( getLocalVariables () );
            m_VariableContext.add ( getArguments () );
        }
        
        return m_VariableContext;
    }

    /**
     * Delegates to hasParentObject from the wrapper superclass.
     */
    public boolean hasParent () throws EasyAddinException
    {
        return hasParentObject ();
    }

    public synchronized void setLocalVariables ( VariableMap variables ) throws EasyAddinException
    {
        //If the same variable map object is first set, but then update in 
        //place, this logic will have no effect.  So don't do that :)
        
        //Nothing to do if we're being set to the same variable map.
        if ( m_LocalVariables == variables ) return;
            
        m_LocalVariables = variables;
        // Writes the new map back to VariablesXML so the item matches the cached map.
        writeVariableMapToItem ( m_LocalVariables,
                "VariablesXML" );
        
        //Invalidate the variable context so it'll be rebuilt on the next
        //call.
        m_VariableContext = null;
    }    

    /**
     * Canonicalizes the name and stores it as the only author besides the admin role.
     */
    public void setRealAuthors ( String singleUser ) throws EasyAddinException
    {
        List vector = new ArrayList();
        
        // JavaServerSession.NameCanonicalize turns the name into its canonical form before it is
        // stored.
        vector.add ( JavaServerSession.NameCanonicalize ( singleUser ) );
        
        setRealAuthors ( vector );
    }
    
    public void setRealAuthors ( Name singleUser ) throws EasyAddinException
    {
        try
        {
            List vector = new ArrayList();
            
            vector.add ( singleUser.getCanonical() );
            
            setRealAuthors ( vector );
        }
        catch ( NotesException e )
        {
            throw new EasyAddinException ( e );
        }
    }
    
    /**
     * Copies the authors, adds ChangeManDatabase.ROLE_CHANGEADMIN unless an equal string is
     * already present, and writes an AUTHORS item. For example ["CN=A/O=B"] becomes ["CN=A/O=B",
     * ROLE_CHANGEADMIN]; an empty collection leaves only the role.
     */
    public void setRealAuthors ( Collection authors ) throws EasyAddinException
    {
        Vector vector = new Vector( authors );
        
        if ( ! vector.contains ( ChangeManDatabase.ROLE_CHANGEADMIN ) )
        {
            vector.add ( ChangeManDatabase.ROLE_CHANGEADMIN );
        }
        
        // Setting and signing happen under the instance lock, so no other synchronized method on
        // this object runs between the two steps.
        synchronized ( this )
        {
            setItemValue ( "RealAuthors", vector, Item.AUTHORS );
            signItem ( "RealAuthors" );
        }
    }

    protected synchronized void setVariableContext ( VariableContext variableContext )
    {
        m_VariableContext = variableContext;
    }
    
    /**
     * Releases the execution lock taken through tryGetExecutionLock.
     */
    public void freeExecutionLock ()
    {
        m_ExecutionLock.freeLock ();
    }

    /**
     * Returns the parent component, or null if this component has no parent.
     */
    public IPlanComponent getParent ()
    throws EasyAddinException
    {
        return (IPlanComponent) getParentObject ();
    }

    /**
     * Walks up from this component itself, so a Plan returns itself. The result is null if no
     * ancestor has the type name "Plan".
     */
    public Plan getPlan ()
    throws EasyAddinException
    {
        PlanComponent   searchObject    =   this;
        
        do 
        {
            if ( searchObject.getTypeName ().equals ( "Plan" ) )
            {
                return (Plan) searchObject;
            }
            // Every parent on the chain must be a PlanComponent, otherwise the cast throws
            // ClassCastException; a null parent ends the loop.
            searchObject = (PlanComponent) searchObject.getParent ();
        }
        while ( searchObject != null );
        
        return null;
    }

    public boolean isLocked()
    {
        return m_ExecutionLock.isLocked ();
    }

    /**
     * Revisions and UpdatedBy are parallel lists, one date and one author per revision. With [d1]
     * and [a1] present, a call gives [d1, now] and [a1, revisionString].
     */
    public synchronized void markRevision ( String revisionString )
    throws EasyAddinException
    {
        //Set the fields to indicate that this component has been revised.
        Date currentDate = new Date ();
        
        List revisionDates = getItemValueDateList ( "Revisions");
        List updateAuthors = getItemValueStringList ( "UpdatedBy" );
        
        // If either list is missing, or Revisions is empty, both items are reset to single values,
        // and any earlier UpdatedBy entries are dropped.
        if ( revisionDates == null ||
             updateAuthors == null ||
             revisionDates.size () == 0 ) 
        {
            setItemValue ( "Revisions", currentDate );
            setItemValue ( "UpdatedBy", revisionString );
        }
        else
        {
            revisionDates.add ( currentDate );
            updateAuthors.add ( revisionString );
            
            setItemValue ( "Revisions", revisionDates );
            setItemValue ( "UpdatedBy", updateAuthors );
        }   
    }

    /**
     * Non-blocking attempt to take the execution lock; it returns the ObjectLock's result, and a
     * caller that gets it must later call freeExecutionLock.
     */
    public boolean tryGetExecutionLock()
    {
        return m_ExecutionLock.tryGetLock ();
    }

    public PlanComponent ( Document doc, ChangeManDatabase changemanDatabase ) 
    throws EasyAddinException
    {
        super ( doc, changemanDatabase );
    }
    
    /**
     * Uses color 0 for the message text.
     */
    public void addHistory ( String message ) throws EasyAddinException
    {
        addHistory ( message, 0 );
    }
    
    public void addHistory ( String message, int color ) throws EasyAddinException
    {
        List strings = new ArrayList ( 1 );
        strings.add ( message );
        addHistory ( strings, color );
    }
    
    public void addHistory ( Collection messages )
    throws EasyAddinException
    {
        addHistory ( messages, 0 );
    }
    
    /**
     * Appends one entry to the History rich-text item: a bold 8-point timestamp, then each message
     * on its own line in the given color. If the item cannot be obtained, nothing is written and
     * no error is raised.
     */
    public void addHistory ( Collection messages, int color )
    throws EasyAddinException
    {
        // Null or empty input returns before any Notes object is created, so no timestamp header
        // is written.
        if ( messages == null || messages.size () == 0 ) return;
        
        RichTextItem    historyItem =   null;
        RichTextStyle   style       =   null;
        DateTime        currentTime =   null;
        
        try
        {
            currentTime =   getDateTimeNow();
            
            historyItem =   getHistory ();
            
            if ( historyItem != null )
            {
                // Only whether the text is empty matters here: existing content gets two blank
                // lines before the new entry, while the first entry starts at the top.
                String historyText  =   historyItem.getFormattedText ( true, 0, 10 );
                
                if ( historyText != null && ! historyText.equals ( "" ) )
                {
                    historyItem.addNewLine ( 2, false );
                }
                
                //Add the date
                style   =   getSession ().createRichTextStyle ();
                if ( style != null )
                {
                    // The style changes only formatting, so if no style can be created the text is
                    // still appended unformatted.
                    style.setFont ( 1 );
                    style.setBold ( 1 );
                    style.setFontSize ( 8 );
                        
                    historyItem.appendStyle ( style );
                }
                // "(Unknown)" stands in when no current time could be obtained.
                historyItem.appendText ( ( currentTime != null ) ? currentTime.getLocalTime () : "(Unknown)" );
                
                //If we have a style, change it to indicate that this
                //is not the date.
                if ( style != null )
                {
                    // The same style object is reused for the messages, with bold turned off and
                    // the caller's color applied.
                    style.setBold ( 0 );
                    style.setColor ( color );
                    historyItem.appendStyle ( style );
                }
                
                for ( Iterator i = messages.iterator (); i.hasNext (); )
                {
                    String message = (String) i.next ();
                    // Null and empty messages are skipped, so a collection holding only empty
                    // strings still writes a timestamp header with nothing under it.
                    if ( message != null &&
                         ! message.equals ( "" ) )
                    {
                        historyItem.addNewLine ( 1, false );
                        historyItem.appendText ( message );
                    }
                }
                
                // Flags the document as changed; the entry is not saved here.
                markChanged ();
            }
        }
        catch ( NotesException e )
        {
            throw new EasyAddinException ( e );
        }
        finally
        {
            // Each Notes object is recycled on its own and recycle errors are swallowed, so one
            // failure neither blocks the others nor hides an exception already being thrown.
            try
            {
                if ( currentTime != null )
                {
                    currentTime.recycle ();
                }
            }
            catch ( NotesException e )
            {}
            try
            {
                if ( style != null )
                {
                    style.recycle ();
                }
            }
            catch ( NotesException e )
            {}
            try
            {
                if ( historyItem != null )
                {
                    historyItem.recycle ();
                }
            }
            catch ( NotesException e )
            {}
        }
    }

    public synchronized void clearHistory ()
    throws EasyAddinException
    {
        // Repeats until hasItem reports none left, so every item with this name is removed, not
        // only the first.
        while ( hasItem ( FIELD_HISTORY ) )
        {
            removeItem ( FIELD_HISTORY );
        }
    }

    /**
     * With StatusCode gone, getExecutionStatus reports NEVER_RUN again, and the cleared function
     * state makes constraints evaluate from a fresh state.
     */
    public synchronized void clearState () throws EasyAddinException
    {
        //Clear status-related fields.  This is dangerous, so it's protected.
        while ( hasItem ( FIELD_STATUS_CODE ) )
        {
            removeItem ( FIELD_STATUS_CODE );
        }
        
        //Clear the function state
        getFunctionState ().clear ();
    }
    
    /**
     * A missing StatusCode maps to NEVER_RUN; otherwise the stored number is truncated, so 3.0
     * looks up ExecutionStatus.get(3).
     */
    public synchronized ExecutionStatus getExecutionStatus()
    throws EasyAddinException
    {
        Double          status          =   getItemValueNumber ( FIELD_STATUS_CODE );
        ExecutionStatus returnValue     =   ExecutionStatus.NEVER_RUN;
        
        if ( status != null )
        {
            returnValue = ExecutionStatus.get ( status.intValue () );
        }
        
        return returnValue;
    }

    /**
     * Builds parent name, backslash, own name, recursing up the chain; a parent "Deploy" with a
     * child "Step1" gives "Deploy\Step1". Written to the Hierarchy item on the first call only.
     */
    public synchronized String getQualifiedName () throws EasyAddinException
    {
        //If we haven't done this before...
        if ( m_strHierarchy == null )
        {
            //Get the hierarchical name...
            
            //If we're a sub-object, our hierarchical name is the hierarchical
            //name of our parent followed by our name.
            if ( hasParent () && getParent () != null )
            {
                //Keep in mind that the parent may not have been 
                //initialized yet!
                String parentName =   getParent ().getQualifiedName ();
                
                // If the parent yields no name, the component falls back to its own name alone.
                if ( parentName != null )
                {
                    m_strHierarchy   = parentName + "\\" + getName ();
                }
            }
            
            //Otherwise our hierarchical name is just our name
            if ( m_strHierarchy == null ) m_strHierarchy = getName ();
            
            //Store it in the document so it can be searched on
            setItemValue ( "Hierarchy", m_strHierarchy );
        }
        
        return m_strHierarchy;
    }

    /**
     * Returns the History rich-text item; addHistory recycles it after each use.
     */
    protected RichTextItem getHistory()
    throws EasyAddinException
    {
        return getRichTextItem ( FIELD_HISTORY );
    }
    
    public boolean isExecutionLockOwner ()
    {
        return isExecutionLockOwner ( Thread.currentThread () );
    }
    
    /**
     * True when the lock is free or held by the given thread, so while it is unowned every thread
     * counts as owner.
     */
    public synchronized boolean isExecutionLockOwner ( Thread currentThread )
    {
        return ( m_ExecutionLock.getLockOwner () == null ||
                 m_ExecutionLock.getLockOwner () == currentThread );
    }

    public void markRevision ( Name revisionString ) throws EasyAddinException
    {
        try
        {
            // Throws a plain NullPointerException rather than wrapping it.
            if ( revisionString == null ) throw new NullPointerException ();
            
            markRevision ( revisionString.getCanonical () );
        }
        catch ( NotesException e )
        {
            throw new EasyAddinException ( e );
        }
    }

    public synchronized void save () throws EasyAddinException
    {
        // Stores the document's own universal ID in a UNID item before saving, so it can be read
        // or searched as an ordinary field.
        setItemValue ( "UNID", getUniversalID () );
        
        save (true);
    }

    public synchronized void setExecutionComplete ()
    throws EasyAddinException
    {
        // Checks before writing; setExecutionStatus also returns early when the status does not
        // change.
        if ( ! getExecutionStatus ().equals ( ExecutionStatus.COMPLETE ) )
        {
            setExecutionStatus ( ExecutionStatus.COMPLETE );
        }
    }

    public synchronized void setExecutionInError ( String errorMessage )
    throws EasyAddinException
    {
	    // Passes a null message so the generic status text is not logged. Instead one red-colored
	    // entry (color 8) carries the localized error prefix and the message, and it is added on
	    // every call even if the status was already ERROR.
	    setExecutionStatus ( ExecutionStatus.ERROR, null );
	    List messages = new ArrayList ( 1 );
	    messages.add ( ChangeManResources.getString ( "error_prefix" ) + ": " + errorMessage );
	    addHistory ( messages, 8 );
    }

    public synchronized void setExecutionInProgress ()
    throws EasyAddinException
    {
        setExecutionInProgress ( false );
    }
    
    /**
     * Changes status and saves only when the status actually changes. With recursive true it first
     * walks getSubExecutables, which is empty in this class, so recursion reaches children only
     * where a subclass returns them.
     */
    public synchronized void setExecutionInProgress ( boolean recursive )
    throws EasyAddinException
    {
        //If we're supposed to recurse through children
        if ( recursive )
        {
            //Look at each of our children...
            Set children = getSubExecutables ();
            for ( Iterator i = children.iterator () ; i.hasNext () ; )
            {
                PlanComponent child = (PlanComponent) i.next ();
                
                //If this child exists and is not complete, than it's not
                //in an error state (or it wouldn't be complete) and it's
                //not in the not-run state (or it wouldn't have had children
                //to begin with)...
                if ( child != null )
                {
                    ExecutionStatus status = child.getExecutionStatus ();
                    
                    // Only children whose status is at least ERROR and below NEVER_RUN, by
                    // ExecutionStatus's own ordering, are marked; others keep their status.
                    if ( status.gte ( ExecutionStatus.ERROR ) &&
                         status.lt ( ExecutionStatus.NEVER_RUN ) )
                    {
                        //...mark the child as being in progress.
                        child.setExecutionInProgress ( recursive );
                    }
                }
            }
        }
        if ( ! getExecutionStatus ().equals ( ExecutionStatus.IN_PROGRESS ) )
        {
            setExecutionStatus ( ExecutionStatus.IN_PROGRESS );
            // This is the only status setter here that saves; the complete, on-hold and error
            // setters leave saving to the caller.
            save ();
        }
    }

    public synchronized void setExecutionOnHold () throws EasyAddinException
    {
        if ( ! getExecutionStatus ().equals ( ExecutionStatus.ON_HOLD ) )
        {
            setExecutionStatus ( ExecutionStatus.ON_HOLD );
        }
    }
    
    private void setExecutionStatus ( ExecutionStatus status )
    throws EasyAddinException
    {
        setExecutionStatus ( status, status.text () );
    }
    
    /**
     * Writes the code and logs the message only on a real transition, so repeated calls with the
     * same status add no history entries.
     */
    private synchronized void setExecutionStatus ( ExecutionStatus status, String messageString )
    throws EasyAddinException
    {
        //If we haven't previously defined our status, or if we're changing it to a
        //new one, update our internal status code.
        if ( ! getExecutionStatus ().equals ( status ) )
        {
            setItemValue ( FIELD_STATUS_CODE, status.code() );
            
            if ( messageString != null ) addHistory ( messageString );
        }                
    }
    
    /**
     * The first call can write the Hierarchy item through getQualifiedName; on failure the name
     * part becomes "Unknown".
     */
    public String toString ()
    {
        try
        {
            return getQualifiedName () + " (" + getTypeDisplayName () + ")";
        }
        catch ( EasyAddinException e )
        {
            return "Unknown" + " (" + getTypeDisplayName () + ")";
        }
    }
    
    /**
     * Only "1", after trimming, means serial; a missing item, "0", or any other text gives false.
     */
    public boolean getUseSerialExecution ()
    throws EasyAddinException
    {
        String strUseSerial =   getItemValueString ( FIELD_SERIAL_EXECUTION );
        
        if ( strUseSerial != null &&
             strUseSerial.trim ().equals ( "1" ) )
        {
            return true;
        }
        
        return false;
    }
    
    public void setUseSerialExecution ( boolean serial )
    throws EasyAddinException
    {
        setItemValue ( FIELD_SERIAL_EXECUTION, ( serial ? "1" : "0" ) );
    }
    
    /**
     * Returns a set of objects found under this object. 
     */
    public Set getSubExecutables()
    throws EasyAddinException
    {
        return new HashSet ( 0 );
    }

    /**
     * Created once per instance and shared by all constraint evaluations until clearState clears
     * it.
     */
    public synchronized FunctionState getFunctionState()
    throws EasyAddinException
    {
        if ( m_FunctionState == null )
        {
            m_FunctionState = new FunctionState ( this );
        }
        
        return m_FunctionState;
    }

    public String getJavaClassName ()
    throws EasyAddinException
    {
        // Holds the class name that setFunctionName copies from the functions lookup.
        return getItemValueString ( "JavaClass" );
    }
    
    public String getFunctionName()
    throws EasyAddinException
    {
        return getItemValueString ( "Function" );
    }
    
    /**
     * Creates a new Function from the JavaClass item on each call; nothing is cached.
     */
    public synchronized Function getFunction() throws EasyAddinException
    {
        return Function.create ( getJavaClassName (), this );
    }
    
    /**
     * Stores the name, then copies the Java class of the matching document in the functions lookup
     * into JavaClass.
     */
    public synchronized void setFunctionName ( String name ) throws EasyAddinException
    {
        //Store the name
        setItemValue ( "Function", name );
        
        //Now, find the document in the function view whose key is the same,
        //and use its Java class field as our own.
        LookupFunctionResult functionResult = new LookupFunctionResult ( getChangeManDatabase ().getFunctions ().lookup ( name ) );
        
        String className = null;
        
        if ( functionResult != null )
        {
            className = functionResult.getJavaClass ();
        }
        
        // An empty string is written when no class is found, so a class from an earlier function
        // does not stay.
        if ( className != null ) setJavaClassName ( className );
        else setJavaClassName ( "" );
    }

    protected void setJavaClassName ( String javaClass ) throws EasyAddinException
    {
        setItemValue ( "JavaClass", javaClass );
    }

    /**
     * A missing Order item counts as 0, and fractions are truncated, so 2.7 becomes 2.
     */
    public int getExecutionOrder () throws EasyAddinException
    {
        Double order = getItemValueNumber ( FIELD_EXECUTION_ORDER );
        
        if ( order != null ) return order.intValue ();
        
        return 0;
    }
    
    public void setExecutionOrder ( int order ) throws EasyAddinException
    {
        setItemValue ( FIELD_EXECUTION_ORDER, order );
    }
    
    /**
     * Sorts by execution order, then by name with case-sensitive String comparison: order 2
     * against order 5 gives -1, and equal orders fall back to the names. Null, a
     * non-PlanComponent, or a read failure all compare as equal.
     */
    public int compareTo ( Object oSibling )
    {
        if ( oSibling == null ) return 0;
        
        try
        {
            PlanComponent sibling = (PlanComponent) oSibling;
            
            if ( getExecutionOrder () > sibling.getExecutionOrder () ) return 1;
            if ( getExecutionOrder () < sibling.getExecutionOrder () ) return -1;
            
            return getName ().compareTo ( sibling.getName () );
        }
        catch ( EasyAddinException e )
        {
            return 0;
        }
        catch ( ClassCastException e )
        {
            return 0;
        }
    }

    public abstract String getTypeDisplayName ();
    
    /**
     * Only parents whose type name is "Plan" or "DemandSet" are accepted, and the check runs
     * before the superclass records the parent. A null parent fails at getTypeName.
     */
    public synchronized void setParentObject ( DocumentWrapper parent )
    throws EasyAddinException
    {
        //Check to make sure that we can have this parent.
        String parentType = parent.getTypeName ();
        
        if ( parentType.equals ( "Plan" ) ||
             parentType.equals ( "DemandSet" ) )
        {
            //Yep.  This is legal
        }
        else
        {
            throw new EasyAddinException ( getTypeDisplayName () + 
                    " can only be responses to Plans or Demand Sets" );
        }
        
        //Call our superclass to actually set the parent.
        super.setParentObject ( parent );
    }
    
    /**
     * Stops at the first constraint response that evaluates false; null entries are skipped and an
     * empty set passes.
     */
    private boolean evaluateChildConstraints ()
    throws EasyAddinException
    {
        getApplication ().logDebugText ( 2, "Evaluating child constraints for " + getName() );
        
        Set constraints = getConstraints ();
        
        for ( Iterator i = constraints.iterator () ; i.hasNext () ; )
        {
            IConstraint constraint = (IConstraint) i.next ();
            
            //If the constraint doesn't return true, we can't proceed.
            if ( constraint != null && ! constraint.evaluate ( getFunctionState () ) )
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * The && short-circuits, so constraint responses are evaluated only when all named constraints
     * pass.
     */
    public boolean canExecute ()
    throws EasyAddinException
    {
        getApplication ().logDebugText ( 3, "Evaluating constraints for " + getName() );
        
        //Check all of our referenced constraints in our constraints table
        //AND all of our child constraints
        boolean returnValue = ( evaluateNamedConstraints () && 
                                evaluateChildConstraints () );
        
        if ( returnValue )
        {
            getApplication ().logDebugText ( 2, "Constraints met: " + getName() );
        }
        
        return returnValue;
    }

    /**
     * Resolves each reference to its constraint; a reference that resolves to null is treated as
     * passing.
     */
    private boolean evaluateNamedConstraints ()
    throws EasyAddinException
    {
        getApplication ().logDebugText ( 2, "Evaluating named constraints for " + getName() );
        
        Set constraints = getReferencedConstraints ();
        
        for ( Iterator i = constraints.iterator () ; i.hasNext () ; )
        {
            NamedConstraintReference constraintReference =
                (NamedConstraintReference) i.next ();
            
            IConstraint constraint = null;
            
            if ( constraintReference != null ) constraint = constraintReference.getConstraint ();
            
            //If the constraint doesn't return true, we can't proceed.
            if ( constraint != null && ! constraint.evaluate ( getFunctionState () ) )
            {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Adds every non-null response through processResponse. The set is never cleared here, so
     * calling again adds the same responses again and relies on the set to drop duplicates.
     */
    protected synchronized void parseResponses ()
    throws EasyAddinException
    {
        //If we haven't got a constraint set yet...
        if ( m_Constraints == null )
        {
            //...allocate it.
            m_Constraints = Collections.synchronizedSet ( new HashSet () );
        }
        
        //Walk the responses one-by-one
        Enumeration responses = getResponses ();
        
        while ( responses.hasMoreElements() )
        {
            IPlanComponent response = (IPlanComponent) responses.nextElement();
            
            if ( response == null ) continue;
            
            //Give the response to the subclass to process, prompting it
            //to do its own type-specific processing.
            processResponse ( response );
        }
    }
    
    /**
     * Hook that subclasses override for their own response types. The base version keeps only
     * ResponseConstraint responses and returns whether it kept the response.
     */
    protected boolean processResponse ( IPlanComponent response )
    {
        //First of all, check to make sure the response is of the
        //correct type.
        if ( response instanceof ResponseConstraint )
        {
            //Add the response to the list
            ResponseConstraint constraint = (ResponseConstraint) response;
            m_Constraints.add ( constraint );
            return true;
        }
        return false;
    }
    
    public synchronized Set getConstraints ()
    throws EasyAddinException
    {
        // Returns the live synchronized set itself, not a copy, so callers see and can change the
        // cached constraints.
        if ( m_Constraints == null ) parseResponses ();
        return m_Constraints;
    }

    public synchronized List getReferencedConstraintNames () throws EasyAddinException
    {
        return getItemValueStringList ( "NamedConstraints" );
    }

    /**
     * Builds references from the NamedConstraints item on the first call. Each call returns a
     * copy, so callers cannot change the cache.
     */
    public synchronized Set getReferencedConstraints () throws EasyAddinException
    {
        if ( m_ReferencedConstraints == null )
        {
            m_ReferencedConstraints = new HashSet ();
            Iterator names = getReferencedConstraintNames ().iterator ();
            
            while ( names.hasNext () )
            {
                String name = (String) names.next ();
                m_ReferencedConstraints.add ( new NamedConstraintReference ( name, getChangeManDatabase () ) );
            }
        }
        
        return new HashSet ( m_ReferencedConstraints );
    }

    public void addReferencedConstraint ( NamedConstraint constraint )
    throws EasyAddinException
    {
        addReferencedConstraint ( constraint.getName () );
    }
    
    /**
     * The item stores the name upper-cased, so "Check1" is stored as "CHECK1", while the cached
     * reference uses the name as given.
     */
    public synchronized void addReferencedConstraint ( String name )
    throws EasyAddinException
    {
        if ( m_ReferencedConstraints != null )
        {
            m_ReferencedConstraints.add ( new NamedConstraintReference ( name, getChangeManDatabase () ) );
        }
        
        String nameUC = name.toUpperCase ();
        
        // Goes through a HashSet, so duplicates are dropped and the item's original order is not
        // kept.
        Set names = new HashSet ( getItemValueStringList ( "NamedConstraints" ) );
        names.add ( nameUC );
        setItemValue ( "NamedConstraints", names );
        markChanged ();
    }

    public void removeReferencedConstraint ( NamedConstraint constraint )
    throws EasyAddinException
    {
        removeReferencedConstraint ( constraint.getName () );
    }

    /**
     * Removes the upper-cased name from the item. A name stored in another case, for example
     * through setConstraintNames, does not match and stays.
     */
    public synchronized void removeReferencedConstraint ( String name ) throws EasyAddinException
    {
        if ( m_ReferencedConstraints != null )
        {
            m_ReferencedConstraints.remove ( new NamedConstraintReference ( name, getChangeManDatabase () ) );
        }
        
        String nameUC = name.toUpperCase ();
        
        Set names = new HashSet ( getItemValueStringList ( "NamedConstraints" ) );
        names.remove ( nameUC );
        setItemValue ( "NamedConstraints", names );
        markChanged ();
    }

    /**
     * Writes the names exactly as given, without upper-casing; the cached reference set, if
     * already built, is left as it was.
     */
    public void setConstraintNames ( Collection names ) throws EasyAddinException
    {
        setItemValue ( "NamedConstraints", names );
    }

    /**
     * Applies the flag to this document and then to each response, saving each response. The first
     * failure ends the loop with only its message wrapped, and responses already saved stay
     * changed.
     */
    public void setProtectFromDelete ( boolean candelete ) throws EasyAddinException
    {
        super.setProtectFromDelete ( candelete );
        
        Enumeration objects = getResponses ();
        
        while ( objects.hasMoreElements() )
        {
            try
            {
                IDocumentWrapper object = (IDocumentWrapper) objects.nextElement ();
                
                object.setProtectFromDelete ( candelete );
                object.save ();
            }
            catch ( Throwable e )
            {
                throw new EasyAddinException ( e.getMessage () );
            }
        }
    }

    /**
     * Writes the map to ArgumentsXML. Like setLocalVariables, this drops an already built
     * variable context so it is rebuilt.
     */
    public synchronized void setArguments ( VariableMap params )
    throws EasyAddinException
    {
        // Unlike setLocalVariables, there is no identity check, so setting the same map rewrites
        // the item and drops the context again.
        m_Arguments = params;
        writeVariableMapToItem ( params, "ArgumentsXML" );
        m_VariableContext = null;
    }
}
