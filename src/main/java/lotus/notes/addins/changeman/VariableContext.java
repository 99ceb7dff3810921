/*
 * Holds named variables as items on one backing Notes document and fills them in by evaluating
 * Notes formulas against that document through a session. Variables arrive singly, from a
 * VariableMap (optionally name-prefixed and type-checked), or by copying another context's items.
 * addParentContext renames copied parent items with the Parent. prefix, except those starting with
 * Plan., Keyword. or $. Values are read back as item value lists or as an XML input source, and
 * removed by name. The $Authority item holds a user name that isAuthorized canonicalizes and
 * checks with DominoServer.checkServerAccess; authorize throws when that check fails. No method
 * here saves the document.
 */
package lotus.notes.addins.changeman;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.notes.addins.DominoServer;
import lotus.notes.addins.JavaServerSession;
import lotus.notes.addins.ServerAccess;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.EasyAddinResources;

import org.xml.sax.InputSource;

public class VariableContext {

  /**
   * Prepended by addParentContext to the names of items copied from a parent context.
   */
  public static final String PARENT_PREFIX = "Parent.";
  public static final String KEYWORD_PREFIX = "Keyword.";
  public static final String PLAN_PREFIX = "Plan.";
  /**
   * Items starting with this, PLAN_PREFIX or KEYWORD_PREFIX keep their names when copied from a
   * parent.
   */
  public static final String SPECIAL_PREFIX = "$";
  /**
   * Item holding the user name that authorization checks use when no authority is passed in.
   */
  public static final String AUTHORITY = "$Authority";
 
  // formulas are evaluated in several passes so that variables
  // depending on other variables get their values.
  private static int VARIABLE_EVAL_PASSES = 2;
  // list of items not to copy from a parent.
  private static List s_excludes = null;

  private Document m_Document = null;  // this is where we store everything.
  private Session m_Session = null;   // used for evaluation of formula.
  

  /**
   * The document is checked before the session is stored: a null document throws
   * NullPointerException and an invalid one throws EasyAddinException. The session is not checked,
   * so a null session only fails at the first evaluation.
   */
  public VariableContext(Document doc, Session session) throws EasyAddinException {
    super();
    setDocument(doc);   // will throw exception if the document is not valid.
    setSession(session);
  } 


  /**
   * Evaluates the variable's formula against the document and stores the result under the
   * variable's name, repeating VARIABLE_EVAL_PASSES times so that a formula reading its own item
   * sees the value from the first pass. A null or empty result leaves any existing item unchanged
   * and raises no error.
   */
  public synchronized void add(Variable variable) throws EasyAddinException {
  if (variable == null) return;
  
    // strFormula holds the variable's name, not its formula; it is the item name written to.
    String strFormula = variable.getName();
    
    for (int i = 0; i < VARIABLE_EVAL_PASSES; i++) {
      Object evaluation = null;  
      try {
        Vector eval;
        if ((eval = getSession().evaluate(variable.getFormula(), getDocument())) != null && eval.size() > 0) 
          getDocument().replaceItemValue(strFormula, eval);
      }
      catch (NotesException e) {
        throw new EasyAddinException(e);
      }
    }
  } 


  public void add(VariableContext context) throws EasyAddinException {
    add(context, null, null);
  }


  public synchronized void add(VariableMap map) throws EasyAddinException {
    add(map, null);
  }


  /**
   * Evaluates every variable in the map in VARIABLE_EVAL_PASSES (2) passes, storing each under its
   * optionally prefixed name. A variable that depends on one later in the map fails on the first
   * pass, but this is ignored, and it succeeds on the second pass once the other item exists. Only
   * on the last pass does a type mismatch, an empty result or a NotesException throw.
   */
  public synchronized void add(VariableMap map, String strPrefix) throws EasyAddinException {
  if (map == null) return;

    // evaluate in order 
    for (int i = 0; i < VARIABLE_EVAL_PASSES; i++) { 
      for (  Iterator it = map.iterator(); it.hasNext(); ) {
        // make sure we do not override defaults or predefined
        // values.
        Variable param = (Variable)it.next();
        
        String strVariable = param.getName();
        if (strPrefix != null) // do we need to prefix
          strVariable = new StringBuffer(strPrefix).append(strVariable).toString();
        try {
          String strFormula = param.getFormula();

          Item item = getDocument().getFirstItem(strVariable);
          if (item != null) {  // if item is defined see are we currently evaluating it ?
            // A formula that only names its own item, or @ThisValue, would just read back the
            // current value, so an existing item is kept as it is.
            if (strVariable.equalsIgnoreCase(strFormula) || strFormula.equalsIgnoreCase("@ThisValue"))
              continue;
              // existing items of any other type are left untouched.
            if (!(item.getType() == Item.TEXT || item.getType() == Item.DATETIMES || item.getType() == Item.NUMBERS))
              continue;
          }

          Vector eval = getSession().evaluate(strFormula, getDocument());

          // A null or empty evaluation counts as a type failure.
          boolean bTypeSuccess = (eval != null) && !(eval.isEmpty());
          if (bTypeSuccess) {
            Object o = eval.get(0);
            // Only the first element is checked against the declared type: NUMBERS needs a Double,
            // DATETIMES a DateTime and TEXT a String; any other declared type accepts any
            // non-empty result.
            switch (param.getType().getDominoType()) {
              case Item.NUMBERS     : bTypeSuccess = (o instanceof Double);    break;
              case Item.DATETIMES   : bTypeSuccess = (o instanceof DateTime);  break;
              case Item.TEXT        : bTypeSuccess = (o instanceof String);    break;
              default               : break;
            }
  
          }
          // On earlier passes a failed type check leaves the item as it was, so it can be retried
          // on the next pass.
          if (bTypeSuccess) {
            getDocument().replaceItemValue(strVariable, eval);
          } else if (i == VARIABLE_EVAL_PASSES - 1)
              throw new EasyAddinException(
                ChangeManResources.getFormattedString("error_arg_invalid_type", strVariable)
              );
        }
        catch (NotesException e) {
          // A NotesException on an earlier pass is swallowed for the same reason, so the variable
          // is retried on the next pass.
          if (i == VARIABLE_EVAL_PASSES - 1)
            throw new EasyAddinException(
              ChangeManResources.getFormattedString("error_eval_formula", param.getFormula())
            ); 
        }
  
      }
    } 
  } 


  /**
   * A missing item is an error rather than null, so call hasVariable first when the item may be
   * absent.
   */
  public synchronized List getValue(String name) throws EasyAddinException {
    Document doc = getDocument();
    try {
      if (doc.hasItem(name))
        return doc.getItemValue(name);
      else throw new EasyAddinException(ChangeManResources.getString("error_var_not_found") + ": " + name);
    }
    catch (NotesException e) {
      throw new EasyAddinException(e);
    }
  } 


  /**
   * Unlike getValue, a missing item yields null here instead of an exception.
   */
  public synchronized InputSource getInputSource(String name) throws EasyAddinException {
    Document doc = getDocument(); 
    try {
      if (doc.hasItem(name))
        return doc.getFirstItem(name).getInputSource();
    }
    catch (NotesException e) {
      throw new EasyAddinException(e);
    }
    return null;
  } 


  public synchronized boolean hasVariable(String name) throws EasyAddinException {
    try {
      return getDocument().hasItem(name);
    }
    catch (NotesException e) { throw new EasyAddinException(e); } 
  } 


  private void setSession(Session session) { m_Session = session; } 


  // this method is designed to put all of our parameters into a new
  // document.
  private synchronized void add(VariableContext context, String strPrefix, Collection excludes) throws EasyAddinException {
  // Unlike the public add overloads, which return quietly on null, this one requires a context.
  if (context == null) throw new NullPointerException();

    try {
      // With no prefix and no exclusions all items are copied in one call; otherwise items are
      // copied one at a time so that each can be renamed.
      if ((strPrefix == null || strPrefix.equals("")) && (excludes == null || excludes.size() == 0)) {
        context.getDocument().copyAllItems(getDocument(), false /* replace */); // lets put all the parent's parameters on there.
        return;
      }
  
      Document doc = context.getDocument();
  
      Item item;
      Enumeration enumeration = doc.getItems().elements();
  
      while (enumeration.hasMoreElements()) {
        item = (Item)enumeration.nextElement();
        String strName = item.getName();
        boolean bExclude = false;
        // Exclusion is a case-insensitive prefix test. With Plan., Keyword. and $ excluded, items
        // named $Authority or plan.Id keep their names, while Owner becomes Parent.Owner.
        if (excludes != null && excludes.size() != 0) {
          for (  Iterator it = excludes.iterator(); it.hasNext(); ) {
            String tmp = ((String)it.next()).toUpperCase().trim();
            if (strName.toUpperCase().startsWith(tmp)) {
              bExclude = true;
              break;
            }
          } 
        } 
        // Excluded items are still copied, just without the prefix; no item is skipped.
        if (bExclude)
          item.copyItemToDocument(getDocument(), strName);
        else
          item.copyItemToDocument(getDocument(), new StringBuffer().append(strPrefix).append(strName).toString());
      } // end loop over all items.
    }
    catch (NotesException e) {
      throw new EasyAddinException(e);
    }
  } 


  public void addParentContext(VariableContext context) throws EasyAddinException {
    // The exclusion list is built on first use and then shared by all instances.
    if (s_excludes == null) {
      s_excludes = new ArrayList();
      s_excludes.add(PLAN_PREFIX);
      s_excludes.add(KEYWORD_PREFIX);
      s_excludes.add(SPECIAL_PREFIX);
    }
    add(context, PARENT_PREFIX, s_excludes);
  }

  public synchronized Document getDocument() { return m_Document; }

  protected Session getSession() { return m_Session; } 

  //remove all the items in the VariableMap from the document.
  public void remove(VariableMap args) throws EasyAddinException {
    remove(args, null);
  }

  /**
   * The prefix is added the same way as in add(map, prefix), so this removes the items that call
   * writes. removeItem is repeated while hasItem still reports the name.
   */
  public synchronized void remove(VariableMap args, String strPrefix) throws EasyAddinException {
  if (args == null) return;

    Iterator it = args.iterator();
    Document doc = getDocument();
    while (it.hasNext()) {
      Variable param = (Variable)it.next();
      String strVariable = null;
      try {
      strVariable = new StringBuffer().append(strPrefix == null ? "" : strPrefix).append(param.getName()).toString();
        while (doc.hasItem(strVariable)) {
          doc.removeItem(strVariable);
        }
      }
      catch (NotesException e) {
        throw new EasyAddinException(e);
      }

    } 
  } 


  /* private void setDocument(Document doc) throws EasyAddinException
   *
   * Tests if the doc is valid and if so set it.
   */
  private void setDocument(Document doc) throws EasyAddinException {
    if (doc == null) throw new NullPointerException();
    try {
      if (!doc.isValid()) throw new EasyAddinException(EasyAddinResources.getString("error_object_is_null"));
    }
    catch (NotesException e) { throw new EasyAddinException(e); }
    m_Document = doc;
  } 


  // lists the backing document's items as name=values, sorted.
  public String toString() {
    // The TreeSet sorts the name=values strings and drops exact duplicates. If reading an item
    // fails partway, whatever was appended before the failure is still added.
    Set sorted = new TreeSet();
    if (getDocument() != null) {
      try {
        @SuppressWarnings("unchecked")
        List<Item> items = getDocument().getItems();
        int length = items.size();
        for (int k = 0; k < length; k++) {
          StringBuffer tmp = new StringBuffer();
          Item item = items.get(k);
          if (item != null) {
            try {
              tmp.append(item.getName());
              tmp.append("=");
              tmp.append(item.getValues());
            }
            catch (NotesException e) { }
            sorted.add(tmp.toString());
          } 
        } 
      }
      catch (NotesException e) { }
    } 
    // NotesExceptions are swallowed, so if the item list can't be read the result is [] rather
    // than an error.
    return sorted.toString();
  } 
  
  /*
   * $Authority convienience methods
   */
  
  public void setAuthority(String strAuthority) throws EasyAddinException {
    try{
      // Replaces any existing $Authority item with the given name.
      getDocument().replaceItemValue(AUTHORITY, strAuthority);
      } catch (NotesException ne){
               throw new EasyAddinException(ne);
      }
  }
  
  public String getAuthority() throws EasyAddinException {
    // Only the first value of $Authority is returned, cast to String; if the item is absent the
    // result is null.
    if (hasVariable(AUTHORITY)) return (String)getValue(AUTHORITY).get(0);
    return null;
  }
  
  public boolean isAuthorized(ServerAccess right) throws EasyAddinException {
    return isAuthorized(null, right);
  }
  
  public boolean isAuthorized(String strServer, ServerAccess right) throws EasyAddinException {
    return isAuthorized(strServer, null, right);
  }
  
  /**
   * A null server name is passed straight to DominoServer. A null authority falls back to
   * $Authority, and if that item is also missing, null goes into canonicalization.
   */
  public boolean isAuthorized(String strServer, String strAuthority, ServerAccess right) throws EasyAddinException {
    if (right == null) throw new NullPointerException();
    try {
      DominoServer server = null;
      server = new DominoServer(strServer);
      // the name is canonicalized before the access check
      String strUserName = strAuthority == null ? getAuthority() : strAuthority;
      strUserName = JavaServerSession.NameCanonicalize(strUserName);
      // A null name after canonicalizing means not authorized rather than an error.
      return strUserName == null ? false : server.checkServerAccess(strUserName, right);
    }
    catch (NotesException e) {
      throw new EasyAddinException(e);
    }
  }
  
  public void authorize(ServerAccess right) throws ChangeManInsufficientAuthorityException, EasyAddinException {
    authorize(null, right);
  }
  
  public void authorize(String strServer, ServerAccess right) throws ChangeManInsufficientAuthorityException, EasyAddinException {
    if (!isAuthorized(strServer, right)) {
      // The exception carries the abbreviated form of the $Authority name, since the check used
      // the document's authority.
      String strAuthority = JavaServerSession.NameAbbreviate(getAuthority());
      throw new ChangeManInsufficientAuthorityException(strAuthority, right);
    }
  }
  
  public void authorize(String strServer, String strAuthority, ServerAccess right) throws ChangeManInsufficientAuthorityException, EasyAddinException {
    // A null authority defers to the $Authority check, so the name reported on failure comes from
    // the document.
    if (strAuthority == null) authorize(strServer, right);
    else {
      if (!isAuthorized(strServer, strAuthority, right)) {
        String authority = JavaServerSession.NameAbbreviate(strAuthority);
        throw new ChangeManInsufficientAuthorityException(authority, right);
      }
    }
  }
}   // end of VariableContext
