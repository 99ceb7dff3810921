package lotus.notes.addins.changeman.workflow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lotus.domino.ACL;
import lotus.domino.Document;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.RichTextStyle;
import lotus.notes.addins.JavaServerSession;
import lotus.notes.addins.ServerAccess;
import lotus.notes.addins.changeman.Argument;
import lotus.notes.addins.changeman.ChangeMan;
import lotus.notes.addins.changeman.ChangeManDatabase;
import lotus.notes.addins.changeman.Function;
import lotus.notes.addins.changeman.IPlanAction;
import lotus.notes.addins.changeman.IPlanExecutable;
import lotus.notes.addins.changeman.IPlanState;
import lotus.notes.addins.changeman.IStateTransitionMap;
import lotus.notes.addins.changeman.ParameterDataType;
import lotus.notes.addins.changeman.Plan;
import lotus.notes.addins.changeman.PlanComponent;
import lotus.notes.addins.changeman.Resource;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.IApplication;
import lotus.notes.addins.util.MailMessage;
import lotus.notes.addins.util.RouterMailbox;

/**
 * Base class that implements common functionality for all workflow functions,
 * including verification of signer, generation of audit trails and email
 * notifications
 */

public abstract class WorkflowFunction extends Function {

	public WorkflowFunction(IPlanExecutable planStorage)
			throws EasyAddinException {
		super(planStorage);
	}

	public static final String PARM_TARGET = "TargetUnid";

	public Resource getResource() throws EasyAddinException {
		// The resource is looked up on first use and cached. It stays null when no template name
		// was given. A lookup that finds nothing is repeated on each call.
		if (m_Resource == null && m_strTemplate != null
				&& !m_strTemplate.equals("")) {
			m_Resource = (Resource) getChangeManDatabase().getResources()
					.getWrapperByKey(m_strTemplate);
		}

		return m_Resource;
	}

	private Resource m_Resource = null;
	public static final String PARM_TEMPLATE = "MessageTemplate";
	private String m_strTemplate = null;
	public static final String PARM_ROLE = "PerformAs";

	/**
	 * Get the signer of the request
	 */

	protected final String getSigner() {
		// Set by executeMain from the context authority; null until then.
		return m_strSigner;
	}

	private String m_strSigner = null;

	/**
	 * Get the name of the signer for display (not encoded for comparison)
	 */

	protected final String getSignerFormatted() {
		return m_strSignerFormatted;
	}

	private String m_strSignerFormatted = null;

	// **********************************************************************
	// Utility routines available to lower level classes
	// **********************************************************************

	/**
	 * Generate a list of strings which is written in the 'activitylog' section
	 * of the plan component to represent an action performed on the plan Leaves
	 * the reason element null.
	 * 
	 * @param signer
	 *            the person signing the request. Must not be null. The format
	 *            of the person name is flexible (hierarchical, canonical, or
	 *            abbreviated.
	 * @param action
	 *            the action being logged
	 * @param roles
	 *            the roles that the person is performing the action as.
	 */
	protected List generateActionLog(String signer, IPlanAction action,
			Collection roles) throws EasyAddinException {

		// A null reason means no reason line is added.
		return generateActionLog(signer, action, roles, null);
	}

	/**
	 * Generate a list of strings which is written in the 'activitylog' section
	 * of the plan component to represent an action performed on the plan
	 * 
	 * @param signer
	 *            the signer of the action. Must not be null. The format of the
	 *            person name is flexible (hierarchical, canonical, or
	 *            abbreviated.
	 * @param reason
	 *            the reason for the action
	 * @param action
	 *            the action being logged
	 * @param roles
	 *            the roles that the person is performing the action as.
	 */
	protected List generateActionLog(String signer, IPlanAction action,
			Collection roles, String reason) throws EasyAddinException {

		// make sure we have valid arguments

		if (signer == null) {
			// Thrown explicitly so a null signer fails before any abbreviation.
			throw new NullPointerException();
		}

		// record the *abbreviated* signer

		signer = JavaServerSession.NameAbbreviate(signer);
		List list = new ArrayList();
		Map perform = new HashMap();

		// go through the list of roles we are supposed to perform as.
		// for each role, strip it to it's abbreviated name and store in the
		// perform list,
		// as long as it does not match the signer.

		Iterator i = roles.iterator();
		// roles must be non-null. An empty collection only drops the performed-as line.
		while (i.hasNext()) {

			String role = (String) i.next();

			// abbreviate the role

			role = JavaServerSession.NameAbbreviate(role);

			// rename it as an uppercase key in the hashtable

			String key = role.toUpperCase().trim();

			// Roles matching the signer ignoring case, and repeats by uppercased trimmed key, are
			// dropped; the first spelling wins. For example, "Admins", "ADMINS " and the signer's
			// own name give a single entry, "Admins".
			if (!key.equalsIgnoreCase(signer) && !perform.containsKey(key)) {

				// the signer is not the same as the role, and this is
				// a role not retrieved yet from the key, so we add

				perform.put(key, role);
			}
		}// end while roles remain

		// action may be null for logging only of status,
		// create the approriate text

		String status = null;

		// With a null action, the status-only log still gets readable action text.
		if (action == null) {
			status = WorkflowResources.getString("msg_unknown_action");
		} else {
			status = action.toString();
		}

		// record the action

		list.add(WorkflowResources.getFormattedString("msg_action_by", status,
				signer));

		// now, check to see if there are any roles to print

		if (perform != null && perform.size() > 0) {

			// roles to perform as exist

			StringBuffer buffer = null;

			// iterate through the roles, formatting them as a message for the
			// history entry

			i = perform.values().iterator();
			// perform is a HashMap, so roles print in no fixed order, as "(performed as: A, B)."
			while (i.hasNext()) {

				String role = (String) i.next();

				if (role != null) {
					if (buffer == null) {
						buffer = new StringBuffer("(").append(
								WorkflowResources
										.getString("msg_performed_as")).append(
								": ");
					} else {
						buffer.append(", ");
					}
					buffer.append(role);
				}
			}// end while (i.hasNext())

			// append a close parenthisis

			if (buffer != null) {
				buffer.append(").");
				list.add(buffer.toString());
			}
		}

		// if a reason is supplied, then add that as a new history entry

		if (reason != null && !reason.equals("")) {

			// The reason becomes its own entry only when non-empty. The list always holds at least
			// the action line.
			list.add(WorkflowResources.getFormattedString("msg_reason", reason));

		}

		// all done, return the activity log list

		return list;

	}// end of generateActionLog

	/**
	 * Get the reason for the action for use in records
	 */

	public final String getReason() {
		return m_strReason;
	}

	public final Collection getSelectedRoles() {
		return m_SelectedRoles;
	}

	/**
	 * Return true if there is a reason field stored in the context
	 */

	public final boolean hasReason() {
		// An empty reason counts as no reason.
		return getReason() != null && !getReason().equals("");
	}

	/**
	 * Override to determine if the signer is authorized to perform this action.
	 */

	protected abstract boolean isSignerAuthorized(PlanComponent component)
			throws EasyAddinException;

	// **********************************************************************************
	// SendChangeNotification MEMBER FUNCTIONS
	// **********************************************************************************

	/**
	 * Send a mail message based on template contents. The template result is
	 * used as the body of the mail memo.
	 */

	private List sendChangeNotification(Plan plan, java.util.Collection to,
			String strSubject, boolean bPriority, Resource template,
			String strReason) throws EasyAddinException {

		List returnList = new ArrayList();

		// it must at least have the subject

		if (strSubject == null || strSubject.equals("")) {
			// With no subject or no recipients, nothing is sent and no log lines are returned.
			return returnList;
		}

		// it must have at least one recipient

		if (to == null || to.isEmpty()) {
			return returnList;
		}

		// copy contents of recipient list into a thread-safe set

		Set recipients = java.util.Collections
				.synchronizedSet(new HashSet(to));

		// recipients is a copy in a HashSet, so duplicate addresses receive one memo.
		MailMessage mail = RouterMailbox.GetDatabase(
				getApplication().getServerName(),
				getApplication()).createMailMemo();

		RichTextStyle style = null;
		RichTextItem rtFromTemplate = null;

		try {

			String serverDomain = getChangeManDatabase().getServerObject()
					.getDomain();

			getApplication().logDebugText(3,
					"Creating notification message");

			getApplication().logDebugText(3,
					"Recipients = " + recipients);

			// Replies go to the mail-in database in the server's domain.
			mail.setSender(ChangeMan.MAIL_IN_DATABASE + "@" + serverDomain);
			mail.setSendTo(MailMessage.mailFormat(recipients, serverDomain));
			mail.setSubject(strSubject);

			if (bPriority) {
				// Importance "1" marks the memo as high priority.
				mail.setImportance("1");
			}

			// When no style is available, every styling step is skipped and the text is appended
			// unformatted.
			style = getSession().createRichTextStyle();

			if (style != null) {
				style.setFont(1);
				style.setBold(RichTextStyle.YES);
				style.setFontSize(12);

				mail.body().appendStyle(style);
			}

			String planName = plan.getName();

			mail.body().appendText(
					WorkflowResources.getString("msg_plan_name") + ": "
							+ planName);

			// After the bold 12-point plan name, the rest of the body uses normal 8-point text.
			if (style != null) {
				style.setFont(1);
				style.setBold(RichTextStyle.NO);
				style.setFontSize(8);

				mail.body().appendStyle(style);
			}

			mail.body().addNewLine(2, false);

			if (strReason != null && !strReason.equals("")) {

				if (style != null) {
					style.setBold(RichTextStyle.YES);
					mail.body().appendStyle(style);
				}

				String buf = WorkflowResources.getFormattedString(
						"msg_reason", strReason);

				mail.body().appendText(buf);

				mail.body().addNewLine(2, false);

				if (style != null) {
					style.setBold(RichTextStyle.NO);
					mail.body().appendStyle(style);
				}

			}

			// Now add in the link to the plan component
			plan.createDocLink(mail.body(), planName, WorkflowResources
					.getString("msg_plan_hotlink"));

			mail.body().addNewLine(2, false);

			// template may not exist

			if (template != null) {

				rtFromTemplate = template.getContents();

				if (rtFromTemplate != null) {
					mail.body().appendRTItem(rtFromTemplate);
					mail.body().addNewLine(2, false);
				}
			}

			// The current style is applied again after the template's rich text.
			if (style != null) {
				mail.body().appendStyle(style);
			}

			StringBuffer mailedTo = new StringBuffer();

			Iterator iRecipients = recipients.iterator();
			Name notesName = null;

			while (iRecipients.hasNext()) {

				String user = (String) iRecipients.next();

				if (user != null && !user.equals("")) {

					try {

						// mailedTo feeds only the log line and addressing is already set. A name
						// that fails to parse aborts the notice before deposit.
						notesName = getSession().createName(user);

						if (mailedTo.length() == 0) {
							mailedTo.append(notesName.getAbbreviated());
						} else {
							mailedTo.append(", ");
							mailedTo.append(notesName.getAbbreviated());
						}

					} catch (NotesException e) {
						throw new EasyAddinException(e);
					}
				}

			}

			// A failed deposit does not throw. It becomes error log lines, so the workflow action
			// and its saves still go ahead.
			try {
				getApplication().logDebugText(3,
						"Sending notification message");
				mail.deposit();
				returnList.add(WorkflowResources.getFormattedString(
						"msg_notify_sent", mailedTo.toString()));

				getApplication().logDebugText(2,
						"Notification message sent");

			} catch (EasyAddinException ebe) {

				getApplication().logErrorText(ebe.getText());

				returnList.add(WorkflowResources.getFormattedString(
						"error_sending_message", mailedTo.toString()));

				returnList.add(WorkflowResources.getString("error_message")
						+ ": " + ebe.getText());

			}

		} catch (NotesException e) {
			throw new EasyAddinException(e);
		} catch (EasyAddinException e) {
			throw new EasyAddinException(e.getMessage());
		} finally {

			// release the Notes objects

			try {

				// The Notes style and template objects are released on every path. A failure while
				// releasing is ignored.
				if (style != null) {
					style.recycle();
				}

				if (rtFromTemplate != null) {
					rtFromTemplate.recycle();
				}

			} catch (NotesException e) {

			}

		}

		return returnList;
	}// end sendChangeNotification

	/**
	 * Sends a message to the plan's notification recipients signalling the
	 * plan's state change
	 * 
	 * @param plan
	 *            the document
	 * @param action
	 *            the action taken
	 * @param status
	 *            the newly arrived at status
	 * @param highPriority
	 *            the indicator if this is a high priority message or not
	 * @param template
	 *            the template document
	 * @param strReason
	 *            the reason for the state change
	 */
	protected List sendChangeNotification(Plan plan, IPlanAction action,
			IPlanState status, boolean highPriority, Resource template,
			String strReason) throws EasyAddinException {

		// For example, a state named "Approved" gives the subject "Approved: " followed by the
		// plan's toString.
		String strSubject = new StringBuffer().append(status.getName())
				.append(": ").append(plan.toString()).toString();

		// who should receive the notice?
		Collection recipients = plan.getNotificationRecipients(action);

		// send the message to the recipients
		return sendChangeNotification(plan, recipients, strSubject,
				highPriority, template, strReason);
	}

	/**
	 * Sends a message to the list of recipients (normal priority)
	 */

	protected List sendChangeNotification(Plan plan, IPlanAction action,
			IPlanState status, Resource template, String strReason)
			throws EasyAddinException {

		// Same as above, with normal priority.
		return sendChangeNotification(plan, action, status, false, template,
				strReason);
	}

	/** Field to store optional reason string */

	private String m_strReason = null;

	/** Field to store optional role selected by user */

	private Collection m_SelectedRoles = null;

	private void setReason(String strReason) {
		m_strReason = strReason;
	}

	private void setSelectedRoles(java.util.Collection selectedRoles) {
		m_SelectedRoles = selectedRoles;
	}

	/**
	 * Validate that the signer is authorized to perform the requested action.
	 * Verify that the person is a member of all of the roles they are
	 * performing as.
	 */

	private boolean checkSignerAccess(PlanComponent component)
			throws EasyAddinException {

		// if the signer is the server, then they are allowed to do ANYTHING

		if (isSignerSelf()) {
			// Only the server bypasses every check, including isSignerAuthorized. Otherwise this
			// either returns true or throws; it never returns false.
			return true;
		}

		// check to see if the selected roles list exists. Must contain
		// at least one role

		if (getSelectedRoles() == null || getSelectedRoles().isEmpty()) {

			// Any other signer must claim at least one role.
			throw new EasyAddinException(
					WorkflowResources.getString("error_no_roles"));
		}

		// at this point, we know the signer is not the server, so go through
		// the authorization levels. check to make sure they have at least
		// Author access

		int iLevel = getChangeManDatabase().queryAccessLevel(getSigner());

		// If the user does not have at least Author level access, then tell
		// them

		if (iLevel < ACL.LEVEL_AUTHOR) {
			// ACL access below Author is rejected before any role is looked at.
			throw new EasyAddinException(
					WorkflowResources.getString("error_no_author_access"));
		}

		// at this point, check if the signer has all the roles claimed

		Set roles = getChangeManDatabase().queryGroupsRoles(getSigner());

		// if there are no group roles, then complain too

		if (roles == null) {
			// A null set is rejected here. An empty set fails below, because the claimed set is
			// known to be non-empty and containsAll cannot hold.
			throw new EasyAddinException(
					WorkflowResources.getString("error_no_groups"));
		}

		// now we can finally test
		// if the signer has all the roles they claimed to they can continue on.
		// else, abort the signing now!

		if (containsAllSelectedRoles(roles) && isSignerAuthorized(component)) {

			// return true if they are authorized

			return true;

		} else {

			// not authorized to sign with the requested role(s)

			throw new EasyAddinException(
					WorkflowResources.getString("error_not_authorized"));
		}

	}// end checkSignerAccess

	/**
	 * Execute the main routine.
	 */
	public final boolean executeMain(IApplication application)
			throws EasyAddinException {

		// **************************************************************
		// Check for valid input from the saved context
		// **************************************************************

		// *****
		// Extract the signer and validate their right to sign for the
		// roles they claim

		m_strSigner = getContext().getAuthority();
		// These fields must be set before checkSignerAccess and generateActionLog read them.
		m_strSignerFormatted = JavaServerSession.NameAbbreviate(m_strSigner);

		// extract the list of roles

		m_SelectedRoles = (java.util.Collection) getContext().getValue(
				WorkflowFunction.PARM_ROLE);

		// store the state transition map

		setStateTransitionMap(this.getChangeManDatabase()
				.getStateTransitionMap());

		// *****
		// See if a message template is to be associated with this action

		if (getContext().hasVariable(WorkflowFunction.PARM_TEMPLATE)) {
			// Only the first value of the template argument is used.
			m_strTemplate = (String) getContext().getValue(
					WorkflowFunction.PARM_TEMPLATE).get(0);
		}

		// *****
		// See if the user has entered text as a reason to go with the request

		if (getContext().hasVariable(WorkflowFunction.PARM_REASON)) {

			m_strReason = (String) getContext().getValue(
					WorkflowFunction.PARM_REASON).get(0);

			// An empty reason is stored as null, so getReason and hasReason treat it as absent.
			if (m_strReason.equals("")) {
				m_strReason = null;
			}
		}

		// **************************************************************
		// Operate on the list of target plan component unids
		// **************************************************************

		Collection targets = (Collection) getContext().getValue(
				WorkflowFunction.PARM_TARGET);

		// targets is iterated without a null check.
		Iterator iTargets = targets.iterator();
		List historyItems = new ArrayList();

		while (iTargets.hasNext()) {

			String unid = (String) iTargets.next();
			PlanComponent doc = null;

			// skip empty unids

			if (unid == null || unid.equals("")) {
				// Empty unids are skipped silently.
				continue;
			}

			// now, extract the document the unid points to

			doc = (PlanComponent) this.getChangeManDatabase().getWrapper(unid);

			// the unid did not resolve to a plan component

			if (doc == null) {
				// An unresolved unid aborts the run. Targets already processed stay saved, but the
				// state log below is never written.
				throw new EasyAddinException(new StringBuffer()
						.append(WorkflowResources
								.getString("error_component_not_found"))
						.append("(").append(unid).append(")").toString());
			}

			// Access is checked per target, because authorization depends on each component's
			// plan. A refusal throws and stops the remaining targets.
			Plan plan = doc.getPlan();

			// **************************************************************
			// Verify the authorization of the signer, and authenticate them
			// against the currently signed roles.
			// No need to execute the subprocess if the signer cannot sign the
			// document. Exception thrown on error
			// **************************************************************

			checkSignerAccess(doc);

			// **************************************************************
			// Perform the subprocess of the function which is specialized by
			// derived classes executing the workflow function
			// **************************************************************

			IPlanState currentState = plan.getStatus();
			// The next state is computed only when the component's class is exactly Plan, not a
			// subclass. For any other component it stays null.
			IPlanState nextState = null;

			// The next state is ONLY determined when the doc is a Plan
			// document

			if (doc.getClass() == Plan.class) {

				// The transition is looked up from the plan's current status with this function's
				// action.
				nextState = getStateTransitionMap().transition(
						plan.getStatus(), getAction());
			}

			// execute the workflow action
			// return value is the list of log entries for the action

			List logEntries = doWorkflowAction(application, doc, currentState,
					nextState);

			// only record history when the action produced log entries

			if (logEntries != null && !logEntries.isEmpty()) {

				// Add the newly generated history entry to the list for this
				// document

				doc.addHistory(logEntries);

				// save the document
				doc.save();

				// add the formatted message which described the action
				// performed

				historyItems.add(WorkflowResources.getFormattedString(
						"msg_performed_action", getAction().toString(), doc
								.getQualifiedName(), unid));

				// Each target adds a header, its log entries, a separator line and a blank line.
				historyItems.addAll(logEntries);
				historyItems
						.add("---------------------------------------------------------------");
				historyItems.add("");

			}

		}// end while (iTargets.hasNext())

		// now see if there is anything to go into the plan's state history

		if (!historyItems.isEmpty()) {
			// The state log is written once, after all targets, and only when some target produced
			// entries.
			getState().logEvent(historyItems);
			getState().save();
		}

		// Every failure throws, so this always returns true.
		return true;
	}// end executeMain

	protected List doWorkflowAction(IApplication application,
			PlanComponent doc, IPlanState currentState, IPlanState nextState)
			throws EasyAddinException {

		Plan plan = doc.getPlan();
		List logEntries = new ArrayList();

		// With no next state, the result is an empty list, so executeMain neither records history
		// nor saves the component.
		if (nextState != null) {

			// transition the state and email the recipients

			plan.setStatus(nextState);

			// The action log replaces the empty list, and notification lines are appended to it.
			logEntries = generateActionLog(getSigner(), getAction(),
					getSelectedRoles(), getReason());

			logEntries.addAll(sendChangeNotification(plan, getAction(),
					nextState, getResource(), getReason()));

		}

		return logEntries;

	}// end doWorkflowAction

	/**
	 * Override to determine the type of action this workflow function
	 */

	protected abstract IPlanAction getAction();

	/**
	 * Override inherited method to perform semantics checking of the argument.
	 * Optional arguments are always accepted; required ones must not be empty.
	 * 
	 * @return
	 *         <code>true</code> if the argument is considered valid
	 */

	protected boolean checkArgumentSemantics(Argument arg, java.util.List values)
			throws EasyAddinException {

		// Optional arguments pass even when empty. For a required one, only the first value is
		// checked, and an empty values list throws IndexOutOfBoundsException.
		if (arg.isOptional()) {
			return true;
		}

		// make sure there is text or something that is not void of content

		if (((String) values.get(0)).equals("")) {
			return false;
		}

		return true;
	}

	public static final String PARM_REASON = "Reason";

	/**
	 * Method to initialize the arguments
	 */

	protected void initArguments() {

		// Target and PerformAs are required. Template and Reason are optional.
		getArgumentMap().put(
				new Argument(WorkflowFunction.PARM_TARGET,
						ParameterDataType.TEXT));

		getArgumentMap().put(
				new Argument(WorkflowFunction.PARM_ROLE,
						ParameterDataType.TEXT));

		getArgumentMap().put(
				new Argument(WorkflowFunction.PARM_TEMPLATE,
						ParameterDataType.TEXT,
						// optional parm of type text
						true));

		getArgumentMap().put(
				new Argument(WorkflowFunction.PARM_REASON,
						ParameterDataType.TEXT,
						// optional parm of type text
						true));
	}

	/**
	 * Return true if the signer is the server (can do ANYTHING)
	 */

	protected final boolean isSignerSelf() throws EasyAddinException {
		// The match ignores case but needs the signer in the same form as the server's canonical
		// name.
		return getSigner().equalsIgnoreCase(
				getChangeManDatabase().getServerObject().getCanonicalName());
	}

	/**
	 * Return true if the signer is the server, or has ChangeAdmin in their ACL
	 * entry
	 */

	protected final boolean isSignerChangeAdmin() throws EasyAddinException {

		// signer self overrides all

		if (isSignerSelf()) {
			return true;
		}

		// or retrieve the roles and see if they contain [ChangeAdmin]

		Set accessRoles = getChangeManDatabase().queryAccessRoles(getSigner());
		// The role lookup is an exact, case-sensitive set lookup.
		return accessRoles.contains(ChangeManDatabase.ROLE_CHANGEADMIN);
	}

	/**
	 * Return true if the signer is in the server doc Full Access Admin Names
	 * field
	 */

	protected final boolean isSignerInFullAccessAdminList()
			throws EasyAddinException {

		boolean bRet = false;

		try {

			// use the checkServerAccess method to see if the person is
			// authorized.

			if (getChangeManDatabase().getServerObject().checkServerAccess(
					getSigner(), ServerAccess.FULL_ADMIN_LIST)) {

				// A NotesException is wrapped and rethrown, not reported as false.
				bRet = true;
			}

		} catch (NotesException e) {
			throw new EasyAddinException(e);
		}

		return bRet;

	}

	/**
	 * Return the set of group names selected by the user in upper case
	 */

	private java.util.Set m_groupsClaimed = null;

	protected final synchronized java.util.Set getClaimedGroups() {

		// The set is built once and cached, so later changes to the selected roles are not
		// reflected. Selected roles must be non-null here. Synchronized so concurrent first calls
		// build it only once.
		if (m_groupsClaimed == null) {

			m_groupsClaimed = new HashSet();
			Iterator iSelected = getSelectedRoles().iterator();

			while (iSelected.hasNext()) {
				m_groupsClaimed.add(((String) iSelected.next()).toUpperCase());
			}

		}

		return m_groupsClaimed;

	}

	/**
	 * Return true if the collection (presumably signer's roles) contains all
	 * the roles is the signer's selected list. The two collections are first
	 * uppercased. So, the passed collection does not alter the stored
	 * collection.
	 */

	protected final boolean containsAllSelectedRoles(Collection collection) {

		// Both sides are compared uppercased. For example, signer roles {"Team", "[Editor]"}
		// against claimed {"team"} gives true.
		Set all = new HashSet();

		Iterator i = collection.iterator();

		// first copy all elements of the passed collection to the
		// all set, then uppercase the elements

		while (i.hasNext()) {
			all.add(((String) i.next()).toUpperCase());
		}

		// now ask the 'all' set if it contains all the elements
		// of the claimed roles.

		return all.containsAll(getClaimedGroups());

	}

	/**
	 * Return true if the collection (presumably signer's roles) contains any of
	 * the roles is the signer's selected list. The elements are compared
	 * uppercased, so the passed collection is not altered.
	 */

	protected final boolean containsAnySelectedRoles(Collection collection) {

		Iterator i = collection.iterator();

		// step through the elements, checking each uppercased element
		// against the claimed roles; stop at the first match

		while (i.hasNext()) {
			// Returns on the first match. An empty collection gives false.
			if (getClaimedGroups().contains(((String) i.next()).toUpperCase())) {
				return true;
			}
		}

		// no match made

		return false;

	}

	// **********************************************************************
	// Notification methods for asynchronous operations
	// **********************************************************************

	/**
	 * Put an asynchronous notification message in the queue 
	 */

	protected void pushNewMessage(String eventType, PlanComponent component,
			String reason) throws EasyAddinException {
		pushNewMessage(this.getChangeManDatabase(), eventType, component,
				reason);
	}

	/**
	 * Put an asynchronous generic notification message in the queue
	 */

	protected void pushNewMessage(String eventType, PlanComponent component)
			throws EasyAddinException {
		pushNewMessage(this.getChangeManDatabase(), eventType, component, null);
	}

	/**
	 * Put an asynchronous generic notification message in the queue
	 */

	public static void pushNewMessage(ChangeManDatabase database,
			String eventType, PlanComponent component)
			throws EasyAddinException {
		pushNewMessage(database, eventType, component, null);
	}

	/**
	 * Put an asynchronous generic notification message in the queue
	 */

	public static void pushNewMessage(ChangeManDatabase database,
			String eventType, PlanComponent component, String reason)
			throws EasyAddinException {

		// create an empty domino document in the changeman database
		// add an item 'reason' containing the string
		// add an item 'PerformAs' containing the [ChangeAdmin] role to tell it
		// to perform as a changeadmin

		Document dominoCtx = null;
		// The queued context always sets PerformAs to the ChangeAdmin role, and adds a reason only
		// when it is non-empty.
		try {
			dominoCtx = database.createDominoDocument();
			if (reason != null && !reason.equals("")) {
				dominoCtx.replaceItemValue(PARM_REASON, reason);
			}
			dominoCtx.replaceItemValue(PARM_ROLE,
					ChangeManDatabase.ROLE_CHANGEADMIN);
		} catch (NotesException e) {
			throw new EasyAddinException(e);
		}
		// The new document is passed to the queue without being saved here.
		database.getMessageQueue().push(eventType, component.getObjectID(),
				dominoCtx);
	}

	private IStateTransitionMap m_StateTransitionMap = null;

	/**
	 * Method to get the state transition map for this plan. The map is cached
	 * in the WorkflowFunction
	 */

	protected IStateTransitionMap getStateTransitionMap() {
		// Null until executeMain stores the map from the database.
		return m_StateTransitionMap;
	}

	private void setStateTransitionMap(IStateTransitionMap map) {
		m_StateTransitionMap = map;
	}

}// end WorkflowFunction class
