package lotus.notes.addins.changeman.workflow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lotus.notes.addins.changeman.IPlanAction;
import lotus.notes.addins.changeman.IPlanExecutable;
import lotus.notes.addins.changeman.IPlanState;
import lotus.notes.addins.changeman.Plan;
import lotus.notes.addins.changeman.PlanComponent;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.IApplication;

/**
 * Draft Action plan function
 */

public class Draft extends WorkflowFunction {

	/**
	 * Only the already-Draft branch refuses a null next state.
	 */
	public Draft(IPlanExecutable planStorage) throws EasyAddinException {
		super(planStorage);
	}

	protected IPlanAction getAction() {
		return WorkflowAction.DRAFT;
	}

	/**
	 * Transition a plan to draft status
	 */

	protected List doWorkflowAction(IApplication application,
			PlanComponent component, IPlanState currentState, IPlanState nextState)
			throws EasyAddinException {

		List logEntries = new ArrayList();
		Plan plan = component.getPlan();

		// A plan already in Draft keeps its authors, approvals, authority and history; only the
		// status moves and a notice goes out. Any other state resets it to a fresh draft under the
		// plan lock.
		if (currentState == WorkflowState.DRAFT) {

			// current state is Draft, so don't reset the status or clear
			// approvals and authority lists.
			
			if (nextState == null) {
				throw new EasyAddinException(WorkflowResources
						.getString("error_next_state_null"));
			}
			
			plan.setStatus(nextState);

			// Send the notification
			logEntries.addAll(sendChangeNotification(plan, WorkflowAction.DRAFT,
					WorkflowState.DRAFT, getResource(), getReason()));

		} else {

			// the plan lock will be held for the duration
			synchronized (plan) {

				// copy the current AUTHOR list to the REALAUTHOR list

				plan.setRealAuthors(plan.getAuthors());

				// clear the previous approval tracking lists

				plan.clearAwaitingApproval(); // clear the waiting for approval
				// list

				plan.clearApprovedBy(); // clear the approved by list

				plan.clearAuthority(); // clear out the authority collection

				plan.setProtectFromDelete(false); // a newly drafted plan may be
				// deleted

				plan.clearState(); // clear the state field

				// History is cleared before executeMain appends this action's entries, so when the
				// component is the plan itself, the new history starts with the Draft entry.
				plan.clearHistory(); // start over with a clear history

				// The action log below passes a null reason, so the reason reaches only the
				// notification.
				plan.setStatus(nextState); // set the status of the plan

				// create the logging information
				// this will include the signer, and the roles performed as

				logEntries.addAll(generateActionLog(getSigner(),
						WorkflowAction.DRAFT, getSelectedRoles(), null));

				// send the notification status

				logEntries.addAll(sendChangeNotification(plan,
						WorkflowAction.DRAFT, WorkflowState.DRAFT, getResource(),
						getReason()));

			}// end synchronized on plan

		}

		// Both branches save the plan here. executeMain saves the component again only when the
		// returned list is non-empty, and the Draft-to-Draft branch can return an empty list when
		// there are no recipients.
		plan.save();
		return logEntries;
	}// end doWorkflowAction

	/**
	 * Returns true if the signer is a change admin, or if any one of the
	 * signer's groups or roles is in the authors list for the plan.
	 */

	protected boolean isSignerAuthorized(PlanComponent component)
			throws EasyAddinException {

		// changeadmin or the server itself

		if (isSignerChangeAdmin()) {
			// Change admins, and the server itself, skip the author match.
			return true;
		} else {

			// if the signer has any of the roles in the plan's authors list,
			// then they are authorized

			Set authors = component.getPlan().getAuthors();
			Set groups = getChangeManDatabase().queryGroupsRoles(getSigner());

			// Any author entry equal to any of the signer's groups or roles, ignoring case,
			// authorizes. An empty authors or groups set gives false.
			Iterator i = authors.iterator();

			while (i.hasNext()) {
				String role = (String) i.next();
				Iterator iGroups = groups.iterator();
				while (iGroups.hasNext()) {
					String authorRole = (String) iGroups.next();
					if (role.equalsIgnoreCase(authorRole)) {
						return true;
					}
				}
			}
			
		}

		return false;

	}// end isSignerAuthorized

}// end Draft class
