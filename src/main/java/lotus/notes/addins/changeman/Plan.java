package lotus.notes.addins.changeman;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.notes.addins.changeman.workflow.WorkflowAction;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.EasyAddinResources;
import lotus.notes.addins.util.IDocumentWrapper;

public class Plan extends PlanComponentContainer
                  implements IPlanExecutable
{

    /* Static members */

    /** Text representation of type of object */
    public final static String TYPE =       "Plan";

    /** Domino form name for this database */
    public final static String FORM =    "PLAN";

    /** One double quote */
    private final static String QUOTE = "\"";

    public Plan(Document doc, ChangeManDatabase db) throws EasyAddinException
    {
        super(doc,db);
    }


    /**
     * Adds a single name to the approved by list.
     * If the name is not in the awaiting approval list then it will
     * not be added.
     */

    public void addApprovedBy(String name) throws EasyAddinException
    {
        if (name == null || name.equals(""))
        {
            return;
        }
        List<String> nameList = new ArrayList<String>();
        nameList.add(name);
        addApprovedBy(nameList);
    }

    /**
     * Maps the upper-cased names to the original names, ignoring case.
     */
    private java.util.Map convertSetToCaseInsensitiveMap(Set set)
    {
        // Names that differ only in case collapse to one entry. Which spelling survives depends on
        // the set's iteration order, which a HashSet does not fix.
        TreeMap map = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        Iterator it = set.iterator();
        while(it.hasNext())
        {
            String nextName = (String)it.next();
            map.put(nextName.toUpperCase(),nextName);
        }
        return map;
    }
    
    /**
     * Adds a list of names to the approved by list.
     * If a name is not in the awaiting approval list then it will
     * not be added. Added names are removed from the awaiting approval list.
     */
    public synchronized void addApprovedBy(Collection names) throws EasyAddinException
    {
        if (names == null || names.isEmpty())
        {
            return;
        }
        // Lookups below ignore case, so "cn=a/o=b" matches an awaiting entry stored as "CN=A/O=B".
        java.util.Map awaitingApprovalMap = convertSetToCaseInsensitiveMap(getAwaitingApproval());
        TreeMap namesToAddMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        
        // Keep only the names which are awaiting approval.
        Iterator eligibleApproversIt = names.iterator();
        while(eligibleApproversIt.hasNext())
        {
            String nextEligibleApprover = (String)eligibleApproversIt.next();
            if (awaitingApprovalMap.containsKey(nextEligibleApprover.toUpperCase()))
            {
                namesToAddMap.put(nextEligibleApprover.toUpperCase(),nextEligibleApprover);
            }
        }
        
        java.util.Map approvedMap = convertSetToCaseInsensitiveMap(getApprovedBy());
        // Merging into the existing approved map rather than replacing it keeps earlier approvals.
        // A case-only duplicate keeps its existing key and takes the newly supplied spelling as
        // its value.
        approvedMap.putAll(namesToAddMap);
        
        // Don't ever try to allow any empty vector to be written.
        if (approvedMap != null && !approvedMap.isEmpty())
        {
            setApprovedBy(approvedMap.values());
        }
        // Removal happens only after the approved list is written, so a failure in setApprovedBy
        // leaves the awaiting list unchanged.
        Iterator successfulApprovers = namesToAddMap.keySet().iterator();
        while (successfulApprovers.hasNext())
        {
            String nextApproverName = (String)successfulApprovers.next();
            awaitingApprovalMap.remove(nextApproverName);
        }
        // This is written even when no names matched, rewriting the awaiting list from the
        // case-folded map.
        setAwaitingApproval(awaitingApprovalMap.values());
    }

    public void addApprover(String approver) throws EasyAddinException
    {
        if (approver == null || approver.equals(""))
        {
            return;
        }
        List<String> approvers = new ArrayList<String>();
        approvers.add(approver);
        addApprover(approvers);
    }

    /**
     * Adds to the existing approvers rather than replacing them. Duplicates are dropped
     * case-sensitively, and the readers list is then rebuilt through setApprovers.
     */
    public synchronized void addApprover(Collection approvers) throws EasyAddinException
    {
        if (approvers == null || approvers.isEmpty())
        {
            return;
        }
        Set awaitingApproval = getApprovers();
        awaitingApproval.addAll(approvers);
        setApprovers(awaitingApproval);
    }

    public void addAwaitingApproval(String awaitingApproval) throws EasyAddinException
    {
        if (awaitingApproval == null || awaitingApproval.equals(""))
        {
            return;
        }
        List<String> nameList = new ArrayList<String>();
        nameList.add(awaitingApproval);
        addAwaitingApproval(nameList);
    }

    /**
     * Adds to the stored awaiting list. Unlike approvers, this does not rebuild the readers list.
     */
    public synchronized void addAwaitingApproval(Collection awaitingApproval) throws EasyAddinException
    {
        if (awaitingApproval == null || awaitingApproval.isEmpty())
        {
            return;
        }
        Set awaitingApprovalSet = getAwaitingApproval();
        awaitingApprovalSet.addAll(awaitingApproval);
        setAwaitingApproval(awaitingApprovalSet);
    }

    /**
     * Removes all names from the "approved by" list.
     */
    public void clearApprovedBy() throws EasyAddinException
    {
        removeItem(FIELD_APPROVED_BY);
    }

    /**
     * Removes the authority.
     */
    public void clearAuthority() throws EasyAddinException
    {
        removeItem(FIELD_AUTHORITY);
    }

    /**
     * Removes all entries from the awaiting approval list.
     */
    public void clearAwaitingApproval() throws EasyAddinException
    {
        removeItem(FIELD_AWAITING_APPROVAL);
    }

    /**
     * Returns a new set built from the item. Changing it does not touch the document until it is
     * passed to a setter.
     */
    public synchronized Set getApprovers() throws EasyAddinException
    {
        List vApproversList = getItemValueStringList(FIELD_APPROVERS);
        HashSet approversSet = new HashSet();
        if (vApproversList != null)
        {
            approversSet.addAll(vApproversList);
        }
        return approversSet;
    }

    /**
     * Returns a new set built from the item, like getApprovers.
     */
    public synchronized Set getApprovedBy() throws EasyAddinException
    {
        List vApprovedByList = getItemValueStringList(FIELD_APPROVED_BY);
        HashSet approvedBySet = new HashSet();
        if (vApprovedByList != null)
        {
            approvedBySet.addAll(vApprovedByList);
        }
        return approvedBySet;
    }

    public synchronized Set getAuthors() throws EasyAddinException
    {
        List vAuthorsList = getItemValueStringList(FIELD_AUTHORS);
        HashSet authorsSet = new HashSet();
        if (vAuthorsList != null)
        {
            authorsSet.addAll(vAuthorsList);
        }
        return authorsSet;
    }


    /**
     * Returns the names in the awaiting approval list, or an empty set.
     */
    public Set getAwaitingApproval() throws EasyAddinException
    {
        List awaitingApproval = getItemValueStringList(FIELD_AWAITING_APPROVAL);
        HashSet htAwaitingApproval = new HashSet();
        if (awaitingApproval != null)
        {
            htAwaitingApproval.addAll(awaitingApproval);
        }
        return htAwaitingApproval;
    }

    public String getFormName()
    {
        return FORM;
    }

    public Set getRequestors() throws EasyAddinException
    {
        List vRequestors = getItemValueStringList(FIELD_REQUESTORS);
        Set htRequestors = new HashSet();
        if (vRequestors != null)
        {
            htRequestors.addAll(vRequestors);
        }
        return htRequestors;
    }

    public String getTypeName()
    {
        return TYPE;
    }

    public void resetToDefaultValues() throws EasyAddinException
    {
        setExecutionWindowType(WINDOW_ANY);
    }

    /**
     * A null collection stores an empty approvers list. The approvers write and the reader rebuild
     * share one lock.
     */
    protected void setApprovers(Collection newApprovers) throws EasyAddinException
    {
        TreeSet approversSet = new TreeSet();

        if (newApprovers != null)
        {
            approversSet.addAll(newApprovers);
        }
        synchronized (this)
        {
            setItemValue(FIELD_APPROVERS,approversSet);
            setReaders();
        }
    }

    /**
     * Sets the authors list to a single name.
     * The name must be in full canonical format.
     */
    public void setAuthors(String name) throws EasyAddinException
    {

        synchronized (this)
        {
            setItemValue(FIELD_AUTHORS,name);
            setReaders();
        }
    }

    /**
     * Sets the list of authors for this plan.
     * @param names A collection of strings containing fully canonical
     * Lotus Notes style names.
     * @exception EasyAddinException
     */
    public void setAuthors(Collection names) throws EasyAddinException
    {
        synchronized (this)
        {
            setItemValue(FIELD_AUTHORS, names);
            setReaders();
        }
    }

    /**
     * Rebuilds the readers list from scratch out of the current authors, requestors and approvers.
     * Every setter that changes one of those lists calls this after writing its own item, so the
     * stored readers follow the latest values.
     */
    private void setReaders() throws EasyAddinException
    {
        TreeSet readers = new TreeSet();

        // Authors, requestors, approvers and the admin and reader roles may read the plan.
        readers.addAll(getAuthors());
        readers.addAll(getRequestors());
        readers.addAll(getApprovers());
        readers.add(ChangeManDatabase.ROLE_CHANGEADMIN);
        readers.add(ChangeManDatabase.ROLE_SYSTEMADMIN);
        readers.add(ChangeManDatabase.ROLE_PLANREADER);
        // The TreeSet sorts the names and drops exact duplicates before they are stored as a
        // Vector.
        Vector vReaders = new Vector(readers);

        synchronized (this)
        {
            // The item is written and then signed inside one lock, so no other thread on this
            // object sees an unsigned readers list.
            setItemValue("PlanReaders",vReaders,Item.READERS);
            signItem("PlanReaders");
        }
    }

    /**
     * Sets the list of names waiting for this plan to be approved to a single name.
     */
    public void setAwaitingApproval(String names) throws EasyAddinException
    {
        setItemValue(FIELD_AWAITING_APPROVAL,names);
    }

    public void setAwaitingApproval(Collection names) throws EasyAddinException
    {
        setItemValue(FIELD_AWAITING_APPROVAL,names);
    }


    /**
     * Plans ignore this call, so nothing is stored for it.
     */
    public void setParentObject(IDocumentWrapper object) throws EasyAddinException
    {
    }

    /**
     * Sets the requestors list to a single name. The name
     * must be in full canonical format.
     */
    public void setRequestors(String name) throws EasyAddinException
    {
        synchronized (this)
        {
            setItemValue(FIELD_REQUESTORS,name);
            setReaders();
        }
    }

    public void setRequestors(Collection names) throws EasyAddinException
    {
        synchronized (this)
        {
            setItemValue(FIELD_REQUESTORS,names);
            setReaders();
        }
    }

    protected void setApprovedBy(Collection newApprovedBy) throws EasyAddinException
    {
        // The TreeSet sorts the names and drops exact duplicates. A null collection is passed
        // through unchanged.
        if (newApprovedBy != null)
        {
            setItemValue(FIELD_APPROVED_BY,new TreeSet(newApprovedBy));
        }
        else
        {
            setItemValue(FIELD_APPROVED_BY,newApprovedBy);
        }
    }

    /** @return The name which has assigned authority to run the plan.
     */
    public String getAuthority() throws EasyAddinException
    {
        return getItemValueString(FIELD_AUTHORITY);
    }

    private synchronized List getNotificationOptions(IPlanAction planAction) throws EasyAddinException
    {
        return getItemValueStringList(PREFIX_NOTIFY_FIELD+planAction.toString());
    }

    /**
     * Returns null when planAction is null, when no options are stored for that action, or when
     * the option flags yield nobody. Callers must handle null as well as an empty collection.
     */
    public synchronized Collection getNotificationRecipients(IPlanAction planAction) throws EasyAddinException
    {
        if (planAction == null)
        {
            return null;
        }

        List options = getNotificationOptions(planAction);
        if (options == null)
        {
            return null;
        }

        // Recipients may include role names at this point. They are expanded below.
        Set htRecipientsWithRoles = Collections.synchronizedSet(new HashSet());
        if (options.contains(NOTIFY_AUTHORS))
        {
            Set authors = getAuthors();
            if (authors != null)
            {
                htRecipientsWithRoles.addAll(authors);
            }
        }

        if (options.contains(NOTIFY_ADMINISTRATORS))
        {
            htRecipientsWithRoles.addAll(getParentDatabase().queryRoleMembers(ChangeManDatabase.ROLE_CHANGEADMIN));
        }


        if (options.contains(NOTIFY_APPROVERS))
        {
            Set approvers = getApprovers();
            if (approvers != null)
            {
                htRecipientsWithRoles.addAll(approvers);
            }
        }

        if (options.contains(NOTIFY_REQUESTORS))
        {
            Set requestors = getRequestors();
            if (requestors != null)
            {
                htRecipientsWithRoles.addAll(requestors);
            }
        }

        // The extra names live in a second item whose name adds the Others suffix, for example
        // Notify<action>Others.
        if (options.contains(NOTIFY_OTHERS))
        {
            List others = getItemValueStringList(PREFIX_NOTIFY_FIELD+planAction.toString()+POSTFIX_OTHERS);
            if (others != null)
            {
                htRecipientsWithRoles.addAll(others);
            }
        }

        if (htRecipientsWithRoles.isEmpty())
        {
            return null;
        }

        // One more step is needed to expand roles if there are any
        // in the recipients list.
        Set htRecipientsNoRoles = new HashSet();

        // Role expansion goes one level deep only. Members returned for a role are added as they
        // are, without checking them for roles again.
        Iterator it = htRecipientsWithRoles.iterator();
        while (it.hasNext())
        {
            String nextPerson = (String)it.next();
            if (this.getChangeManDatabase().isNameRole(nextPerson))
            {
                htRecipientsNoRoles.addAll(this.getChangeManDatabase().queryRoleMembers(nextPerson));
            }
            else
            {
                htRecipientsNoRoles.add(nextPerson);
            }
        }

        return htRecipientsNoRoles;
    }

    public Plan getPlan() throws EasyAddinException
    {
        // A plan is its own plan, which lets shared code call getPlan on any executable.
        return this;
    }


  public IStateTransitionMap getStateTransitionMap()
  {
    return getChangeManDatabase().getStateTransitionMap();
  }

    /**
     * Returns the current state of this plan.  If no status is set then it will
     * be the initial state.
     */
    public IPlanState getStatus() throws EasyAddinException
    {
        // A missing or empty status item means the plan has not yet entered the workflow, so the
        // initial state is reported.
        String stateToken = getItemValueString(FIELD_STATUS);
        if (stateToken == null || stateToken.equals(""))
        {
            return getStateTransitionMap().getInitialState();
        }
        return getStateTransitionMap().getState(stateToken);
    }

    /**
     * Returns the previous state of this plan.
     */
    public IPlanState getStatusPrevious() throws EasyAddinException
    {
        return getStateTransitionMap().getState(this.getItemValueString(FIELD_PREVIOUS_STATE));
    }

    public String getTypeDisplayName()
    {
        return ChangeManResources.getString("type_name_plan");
    }

    /**
     * Adds the following variables to the context:
     * $Authority
     */
    public synchronized VariableContext getVariableContext() throws EasyAddinException
    {
        if (m_VariableContext == null)
        {
            this.getApplication().logDebugText(3,"Getting Variable context for "+getName());

            setVariableContext(new VariableContext(getParentDatabase().createDocument(),getSession()));
            this.getApplication().logDebugText(3,"Getting keywords for "+getName());
            // Add the database specific ChangeMan related 
            // variables.
            m_VariableContext.add(getChangeManDatabase().getKeywordsMap());

            // Local variables and arguments are each added twice, once under their own names and
            // once with the "Plan." prefix, so both spellings resolve.
            m_VariableContext.add(getLocalVariables());
            m_VariableContext.add(getLocalVariables(),"Plan."); 
            
            // Add the plan arguments.
            m_VariableContext.add(getArguments());
            m_VariableContext.add(getArguments(),"Plan.");
            // The authority is wrapped in double quotes so it is handled as a text literal.
            m_VariableContext.add(new Variable("$Authority",
                                            ParameterDataType.TEXT,
                                            QUOTE+getAuthority()+QUOTE));
        }
        return m_VariableContext;
    }


    /**
     * Returns true if at least one name is awaiting approval.
     */
    public boolean isAwaitingApproval() throws EasyAddinException
    {
        // Reads the item twice. A size of zero and a missing item both count as not awaiting.
        return getAwaitingApproval() != null && getAwaitingApproval().size() != 0;
    }

    /**
     * Sets the authority.
     * @param authority The name which has assigned authority to run the plan.
     */
    public void setAuthority(String authority) throws EasyAddinException
    {
        if (authority == null)
        {
            throw new EasyAddinException(EasyAddinResources.getString("error_object_is_null"));
        }
        // The authority is signed right after it is written, inside the same lock.
        synchronized (this)
        {
            setItemValue(FIELD_AUTHORITY,authority);
            signItem(FIELD_AUTHORITY);
        }
    }

    /**
     * Stores the name in canonical form. NotesException from the conversion is rethrown wrapped in
     * EasyAddinException.
     */
    public void setAuthority(Name name) throws EasyAddinException
    {
        try
        {
            if (name == null)
            {
                throw new EasyAddinException(EasyAddinResources.getString("error_object_is_null"));
            }
            setAuthority(name.getCanonical());
        }
        catch (NotesException e)
        {
            throw new EasyAddinException(e);
        }
    }


    /**
     * Sets which roles notifications objects should be sent to.
     */
    public void setNotificationOptions(IPlanAction planAction, Collection options) throws EasyAddinException
    {
        setNotificationOptions(planAction,options,null);
    }

    /**
     * Sets which roles notifications objects should be sent to.
     * If others is not null or empty the names will be stored in the plan.
     * @param others Fully canonical names who should get the notification. Ignored if null or empty.
     */
    public synchronized void setNotificationOptions(IPlanAction planAction, Collection options, Collection others) throws EasyAddinException
    {
        TreeSet htOptions = new TreeSet(options);
        // Set the Others key in the notification options list

        if (others != null && !others.isEmpty())
        {
            htOptions.add(NOTIFY_OTHERS);
        }

        // The options item name is the prefix plus the action's toString, for example
        // Notify<action>.
        setItemValue(PREFIX_NOTIFY_FIELD+planAction.toString(),htOptions);

        // Set the Others list itself. Left untouched if null or empty.
        if (others != null && !others.isEmpty())
        {
            TreeSet htOthers = new TreeSet();
            htOthers.addAll(others);

            setItemValue(PREFIX_NOTIFY_FIELD+planAction.toString()+POSTFIX_OTHERS,htOthers);
        }
    }

    /**
     * Sets the list of users to notify when the specified action
     * occurs to the plan.
     * @param action Such as WorkflowAction.PREPARE.
     * @param users A list of fully canonical extra users besides
     *  administrators, approvers, requestors and authors who are to be notified when
     * the action occurs.
     */
    public synchronized void setNotificationsOthers(IPlanAction action, Collection users) throws EasyAddinException
    {
        // Keeps the stored option flags and replaces only the extra names. No options may be
        // stored yet for this action, and this call passes them on as they were read.
        List notificationOptions = getNotificationOptions(action);
        this.setNotificationOptions(action,notificationOptions,users);
    }

    /**
     * Stores the current status as the previous one, sets the new status
     * and records the time of the change.
     */
    public void setStatus(IPlanState newStatus) throws EasyAddinException
    {
        // The current status must be read before the new one is written, or the previous state
        // would record the new value.
        synchronized (this)
        {
            setItemValue(FIELD_PREVIOUS_STATE,getStatus().getToken());
            setItemValue(FIELD_STATUS,newStatus.getToken());
            // The time item is keyed by the state's toString, not by its token.
            this.setItemValue(PREFIX_STATUS_TIME+newStatus.toString(),new Date());
        }
    }



    /**
     * Sets to default values which are:
     * WindowOpts=ANY
     * Default notification options for each workflow action that has none
     * Status=initial state
     */
    protected void setToDefaultValues() throws EasyAddinException
    {
        // The parent defaults go first, so the settings here take precedence over any that
        // overlap.
        super.setToDefaultValues();

        setExecutionWindowType(WINDOW_ANY);

        if (getNotificationOptions(WorkflowAction.PREPARE) == null)
        {
            List options = new ArrayList();
            options.add(Plan.NOTIFY_REQUESTORS);
            options.add(Plan.NOTIFY_ADMINISTRATORS);
            setNotificationOptions(WorkflowAction.PREPARE, options);
        }

        if (getNotificationOptions(WorkflowAction.COMMIT) == null)
        {
            List options = new ArrayList();
            options.add(Plan.NOTIFY_APPROVERS);
            setNotificationOptions(WorkflowAction.COMMIT, options);
        }

        if (getNotificationOptions(WorkflowAction.APPROVE) == null)
        {
            List options = new ArrayList();
            options.add(Plan.NOTIFY_REQUESTORS);
            setNotificationOptions(WorkflowAction.APPROVE, options);
        }

        if (getNotificationOptions(WorkflowAction.ACTIVATE) == null)
        {
            List options = new ArrayList();
            options.add(Plan.NOTIFY_REQUESTORS);
            options.add(Plan.NOTIFY_ADMINISTRATORS);
            setNotificationOptions(WorkflowAction.ACTIVATE, options);
        }

        if (getNotificationOptions(WorkflowAction.COMPLETE) == null)
        {
            List options = new ArrayList();
            options.add(Plan.NOTIFY_REQUESTORS);
            options.add(Plan.NOTIFY_AUTHORS);
            setNotificationOptions(WorkflowAction.COMPLETE, options);
        }

        if (getNotificationOptions(WorkflowAction.CANCEL) == null)
        {
            List options = new ArrayList();
            options.add(Plan.NOTIFY_REQUESTORS);
            options.add(Plan.NOTIFY_AUTHORS);
            options.add(Plan.NOTIFY_ADMINISTRATORS);
            setNotificationOptions(WorkflowAction.CANCEL, options);
        }

        if (getNotificationOptions(WorkflowAction.HOLD) == null)
        {
            List options = new ArrayList();
            options.add(Plan.NOTIFY_REQUESTORS);
            setNotificationOptions(WorkflowAction.HOLD, options);
        }

        setStatus(getStateTransitionMap().getInitialState());
    }

    // **************************** IPlanExecutable methods
    /**
     * Returns true unless the date passed to it is after the end
     * of the date/time window configured for this plan.
     * @param date The date to test if execution is possible.
     * @return True if execution can happen on this (or in the future) date/time.
     */
    public boolean canBeExecutedAfter(java.util.Date date) throws EasyAddinException
    {
        this.getApplication().logDebugText(3,"Checking if execution possible for "+getName());
        if (date == null)
        {
            throw new EasyAddinException(EasyAddinResources.getString("error_object_is_null"));
        }

        Date endDate = getExecutionWindowEnd();
        if (endDate != null && date.after(endDate))
        {
            return false;
        }

        return true;
    }

    /**
     * Both bounds are inclusive. A date equal to the start or the end passes, because before and
     * after are strict.
     */
    public boolean canBeExecutedAt(java.util.Date date) throws EasyAddinException
    {
        if (date == null)
        {
            throw new EasyAddinException(EasyAddinResources.getString("error_object_is_null"));
        }

        Date startDate = getExecutionWindowStart();
        Date endDate = getExecutionWindowEnd();
        if (startDate != null && date.before(startDate))
        {
            return false;
        }
        if (endDate != null && date.after(endDate))
        {
            return false;
        }
        return true;
    }


    /**
     * Not used by plans.
     */
    public int getExecutionOrder() throws EasyAddinException
    {
        // Plans have no ordering among themselves, so this always returns 0.
        return 0;
    }

    /**
     * Not used by Plans.
     */
    public void setExecutionOrder(long order) throws EasyAddinException
    {
        // Not used by Plans.
    }

    /**
     * @see WINDOW_ANY
     * @see WINDOW_BETWEEN
     * @see WINDOW_AFTER
     * @see WINDOW_BEFORE
     */
    protected void setExecutionWindowType(String windowType) throws EasyAddinException
    {
        // Null or empty stores ANY. Other strings are stored unchecked, but getExecutionWindowType
        // reads unknown ones back as ANY.
        if (windowType == null || windowType.equals(""))
        {
            setItemValue(FIELD_WINDOW_OPTIONS,WINDOW_ANY);
        }
        else
        {
            setItemValue(FIELD_WINDOW_OPTIONS,windowType);
        }
    }

    /**
     * @see WINDOW_ANY
     * @see WINDOW_BETWEEN
     * @see WINDOW_AFTER
     * @see WINDOW_BEFORE
     */
    public String getExecutionWindowType() throws EasyAddinException
    {
        // Any stored value other than the exact, case-sensitive BETWEEN, AFTER or BEFORE reads as
        // ANY. For example, "between" or a missing item both give ANY.
        String windowOpts = getItemValueString(FIELD_WINDOW_OPTIONS);
        if (windowOpts == null || (!windowOpts.equals(WINDOW_BETWEEN) && !windowOpts.equals(WINDOW_AFTER) && !windowOpts.equals(WINDOW_BEFORE)))
        {
            return WINDOW_ANY;
        }
        else
        {
            return windowOpts;
        }
    }

    /**
     * If the window type is either WINDOW_AFTER or
     * WINDOW_ANY then nothing is returned for this value.
     */
    public Date getExecutionWindowEnd() throws EasyAddinException
    {
        synchronized(this)
        {
            String windowType = getExecutionWindowType();
            if (windowType == null || windowType.equals(WINDOW_ANY) || windowType.equals(WINDOW_AFTER))
            {
                return null;
            }
            return getItemValueDate(FIELD_WINDOW_END);
        }
    }

    /**
     * If the window type is one of either WINDOW_BEFORE or
     * WINDOW_ANY then nothing is returned for this value.
     */
     public Date getExecutionWindowStart() throws EasyAddinException
     {
         synchronized(this)
         {
             String windowType = getExecutionWindowType();
             if (windowType == null || windowType.equals(WINDOW_ANY) || windowType.equals(WINDOW_BEFORE))
             {
                 return null;
             }
             return getItemValueDate(FIELD_WINDOW_START);
         }
     }

     /**
      * Plans only:  Sets or clears the flag indicating that this plan has been archived,
      * together with the archive date.
      */
      public void setArchived(boolean archived) throws EasyAddinException
      {
          synchronized(this)
          {
              // The flag and the date are set or removed together, so isArchived and
              // getArchiveDate stay consistent.
              if (archived)
              {
                  setItemValue(FIELD_ARCHIVED,"1");
                  setItemValue(FIELD_ARCHIVE_DATE,new Date());
              }
              else
              {
                  removeItem(FIELD_ARCHIVED);
                  removeItem(FIELD_ARCHIVE_DATE);
              }
          }
      }

      /**
        * Returns true if the plan has been archived.
        */
      public boolean isArchived() throws EasyAddinException
      {
          synchronized(this)
          {
              String isArchived = getItemValueString(FIELD_ARCHIVED);
              // Only the exact string "1" counts as archived. Any other stored value reads as not
              // archived.
              return (isArchived != null && isArchived.equals("1"));
          }
      }

      /**
        * Returns the date the plan was archived.
        * @return The date the plan was archived or NULL if it has not been archived.
        */
      public Date getArchiveDate() throws EasyAddinException
      {
          synchronized(this)
          {
              // Returns null for an unarchived plan even if an archive date item is still present.
              if (!isArchived())
              {
                  return null;
              }
              return getItemValueDate(FIELD_ARCHIVE_DATE);
          }
      }

    /**
     * Execute at any time; no start or end time applies.
     */
    public static final String WINDOW_ANY =     "ANY";
    /**
     * Execute any time as long as the time is after the start time.
     */
    public static final String WINDOW_AFTER =   "AFTER";
    /**
     * Execute any time as long as the time is not after the end time.
     */
    public static final String WINDOW_BEFORE =  "BEFORE";
    /**
     * Execute only between the start time and the end time.
     */
    public static final String WINDOW_BETWEEN = "BETWEEN";

    private static final String FIELD_WINDOW_OPTIONS = "WindowOpts";
    private static final String FIELD_WINDOW_START = "WindowStart";
    private static final String FIELD_WINDOW_END =  "WindowEnd";

    private static final String FIELD_STATUS = "Status";
    private static final String FIELD_APPROVERS = "Approvers";
    private static final String FIELD_AWAITING_APPROVAL = "AwaitingApproval";
    private static final String FIELD_AUTHORS = "Authors";
    private static final String FIELD_DRAFT_AUTHORS = "DraftAuthors";
    private static final String FIELD_APPROVED_BY = "ApprovedBy";
    private static final String FIELD_AUTHORITY = "Authority";

    private static final String FIELD_PREVIOUS_STATE = "PreviousState";

    private static final String FIELD_REQUESTORS = "Requestors";
    private static final String FIELD_ARCHIVED = "Archived";
    /** Date field used to keep track of when the plan was
    archived.
    */
    private static final String FIELD_ARCHIVE_DATE = "ArchiveDate";

    public static final String NOTIFY_REQUESTORS = "REQUESTORS";
    public static final String NOTIFY_OTHERS = "OTHERS";
    public static final String NOTIFY_AUTHORS = "AUTHORS";
    public static final String NOTIFY_APPROVERS = "APPROVERS";
    public static final String NOTIFY_ADMINISTRATORS = "ADMINS";

    private final static String POSTFIX_OTHERS = "Others";

    private static final String PREFIX_NOTIFY_FIELD = "Notify";
    private final static String PREFIX_STATUS_TIME = "StatusTime.";
}
