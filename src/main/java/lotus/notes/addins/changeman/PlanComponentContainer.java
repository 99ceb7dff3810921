package lotus.notes.addins.changeman;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import lotus.domino.Document;
import lotus.notes.addins.util.EasyAddinException;

/**
 * Plan component whose PlanComponent responses are its sub-executables. Clearing history or state
 * on it is passed on to each of them, and each one is saved.
 */
public abstract class PlanComponentContainer extends PlanComponent {

  public static final String DEFAULT_FUNCTION_NAME = ChangeManResources.getString("name_subcomponent_function");
  /**
   * Resolved when the class loads. If the named class is absent, loadClass raises
   * NoClassDefFoundError and this class fails to initialize.
   */
  public static final String DEFAULT_JAVA_CLASS_NAME = loadClass("lotus.notes.addins.changeman.control.ExecuteSubcomponents").getName();

  private SortedSet m_SubExecutables = null;

  /**
   * Guards reads and writes of the two static defaults below; each getter reads its field under
   * it.
   */
  private static final Integer s_ClassLock = new Integer(0);
  private static String  s_strFunctionName = DEFAULT_FUNCTION_NAME;
  private static String  s_strClassName    = DEFAULT_JAVA_CLASS_NAME;


  /* public void setRealAuthors(Collection listExecutors)
   *
   * Sets the real authors on this component and on all of its responses.
   */
  public void setRealAuthors(Collection listExecutors) throws EasyAddinException {
    super.setRealAuthors(listExecutors);
    Enumeration e = getResponses();
    while (e.hasMoreElements()) {
      try {
        // Every response must be an IPlanComponent. Any failure, including a failed cast, is
        // rethrown with only its message, and later responses are left unchanged.
        IPlanComponent component = (IPlanComponent)e.nextElement();
        component.setRealAuthors(listExecutors);
        // Each response is saved here, but this object itself is not.
        component.save();
      }
      catch (Throwable t) { throw new EasyAddinException(t.getMessage()); }
    }
  }


  /* protected void setToDefaultValues() throws EasyAddinException
   *
   * Initializes this object.
   */
  protected void setToDefaultValues() throws EasyAddinException {
    super.setToDefaultValues();
    setUseSerialExecution(false);
  } 


  /* public PlanComponentContainer(Document doc, ChangeManDatabase database)
   *
   * Creates a new Plan Component from a Lotus Notes Document.
   */
  public PlanComponentContainer(Document doc, ChangeManDatabase database) throws EasyAddinException {
    super(doc, database);
  } 


  /* protected boolean processResponse(IPlanComponent comp)
   *
   * Sorts the response into the appropriate set.
   */
  protected boolean processResponse(IPlanComponent comp) {
    // Responses claimed by the superclass never reach the sub-executable set.
    if (super.processResponse(comp))
      return true;
    if (comp instanceof PlanComponent) {
      // The set is a TreeSet without a comparator, so components must be mutually Comparable, and
      // one comparing equal to a member is not added again.
      m_SubExecutables.add(comp);
      return true;
    }
    return false;
  }


  /* protected synchronized void parseResponses() throws EasyAddinException
   *
   * Initializes the sets and starts the response parsing process.
   */
  protected synchronized void parseResponses() throws EasyAddinException {
    // The set is created once and reused, so later parses only add to it.
    if (m_SubExecutables == null)
      m_SubExecutables = Collections.synchronizedSortedSet(new TreeSet());
    super.parseResponses();
  } 


  public synchronized Set getSubExecutables() throws EasyAddinException {
    // Parses responses on first access. The set returned is the live synchronized set, not a copy.
    if (m_SubExecutables == null)
      parseResponses();
    return m_SubExecutables;
  }


  /* public String getFunctionName() throws EasyAddinException
   *
   * Gets the name of the function used to handle the Plan Component.
   */
  public String getFunctionName() throws EasyAddinException {
    String strFunctionName = super.getFunctionName();
    // A null or empty stored name falls back to the current static default, which
    // setFunctionDefaults can change at runtime.
    if (strFunctionName == null || strFunctionName.equals(""))
      strFunctionName = getDefaultFunctionName();
    return strFunctionName;
  }

  
  /* public String getJavaClassName() throws EasyAddinException
   *
   * Gets the name of the java class used to handle the Plan Component.
   */
  public String getJavaClassName() throws EasyAddinException {
    String strJavaClassName = super.getJavaClassName();
    if (strJavaClassName == null || strJavaClassName.equals(""))
      strJavaClassName = getDefaultJavaClassName();
    return strJavaClassName;
  }


  /* public synchronized void clearHistory()
   *
   * Clears the history.  WARNING you must save the object after this call.
   */
  public synchronized void clearHistory() throws EasyAddinException {
    super.clearHistory();
    // Each sub-executable is cleared and saved at once, while this object stays unsaved, as the
    // warning says.
    Set tasks = getSubExecutables();
    PlanComponent task = null;
    Iterator iterator = tasks.iterator();
    while (iterator.hasNext()) {
      if ((task = (PlanComponent)iterator.next()) != null) {
        task.clearHistory();
        task.save();
      }
    } 
  } 


  /* public synchronized void clearState()
   *
   * Clears the state.  WARNING you must save the object after this call.
   */
  public synchronized void clearState() throws EasyAddinException {
    super.clearState();
    // As in clearHistory, children are saved here and this object is not.
    Set tasks = getSubExecutables();
    PlanComponent task = null;
    Iterator iterator = tasks.iterator();
    while (iterator.hasNext()) {
      if ((task = (PlanComponent)iterator.next()) != null) {
        task.clearState();
        task.save();
      }
    } 
  } 


  // Some Static Stuff dealing with the default objects.



  public static String getDefaultFunctionName() {
    synchronized(s_ClassLock) { return s_strFunctionName; }
  }


  public static String getDefaultJavaClassName() {
    synchronized(s_ClassLock) { return s_strClassName; }
  }


  /* public static void setFunctionDefaults(
   * String strFunctionName, 
   * Class clsJava
   * )
   *
   * Call this method to set the default functions to be used by 
   * ChangeMan.
   */
  public static void setFunctionDefaults(String strFunctionName, Class clsJava) {
    // clsJava must not be null; only its name is kept.
    setFunctionDefaults(strFunctionName, clsJava.getName());
  }


  public static void setFunctionDefaults(
    String strFunctionName, 
    String strJavaClass
  )
  { 
    synchronized (s_ClassLock) {
      // Null or empty restores the built-in default, so passing null undoes an earlier override.
      if (strFunctionName == null || strFunctionName.equals(""))
        s_strFunctionName  = DEFAULT_FUNCTION_NAME;
      else
        s_strFunctionName  = strFunctionName;
  
      if (strJavaClass == null || strJavaClass.equals(""))
        s_strClassName = DEFAULT_JAVA_CLASS_NAME;
      else
        s_strClassName = strJavaClass;
    }
  }

  
  // Some static java class loading stuff.

  
  /* static Class loadClass(final String name)
   *
   * Wrapper around the unchecked version of the Class.forName() method. 
   */
  static Class loadClass(final String name){
    // Turns the checked ClassNotFoundException into an Error so this can run in static field
    // initializers.
    try{
      return Class.forName(name);
    }
    catch( ClassNotFoundException x ){
      throw new java.lang.NoClassDefFoundError( x.getMessage());
    }
  }
  

}    // end of PlanComponentContainer.
