/*
 * Fills in the Approve step of WorkflowFunction. It names the action, admits change admins and the
 * plan's listed approvers, and records the approving signer on the plan before the base action
 * runs.
 */
package lotus.notes.addins.changeman.workflow;

import java.util.Iterator;
import java.util.List;

import lotus.notes.addins.JavaServerSession;
import lotus.notes.addins.changeman.IPlanAction;
import lotus.notes.addins.changeman.IPlanExecutable;
import lotus.notes.addins.changeman.IPlanState;
import lotus.notes.addins.changeman.PlanComponent;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.IApplication;

/**
 * Approve Action plan function: a committed plan is approved
 */
public class Approve extends WorkflowFunction {

	public Approve(IPlanExecutable planStorage) throws EasyAddinException {
		super(planStorage);
	}

	protected IPlanAction getAction() {
		return WorkflowAction.APPROVE;
	}

	/**
	 * Returns true if the signer is a change admin, or one of the plan's approvers.
	 */
	protected boolean isSignerAuthorized(PlanComponent component)
			throws EasyAddinException {
		if (isSignerChangeAdmin()) {
			return true;
		}
		// Both sides are canonicalized and compared without case, so an approver listed in
		// abbreviated form still matches a canonical signer.
		String signer = JavaServerSession.NameCanonicalize(getSigner());
		// With an empty approvers list, only change admins are authorized.
		for (Iterator i = component.getPlan().getApprovers().iterator(); i.hasNext();) {
			if (JavaServerSession.NameCanonicalize((String) i.next()).equalsIgnoreCase(signer)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The signer is recorded as an approver of the plan.
	 */
	protected List doWorkflowAction(IApplication application,
			PlanComponent component, IPlanState currentState, IPlanState nextState)
			throws EasyAddinException {
		// With a null nextState, no approver is recorded, but the base action is still called.
		if (nextState != null)
			component.getPlan().addApprovedBy(getSigner());
		return super.doWorkflowAction(application, component, currentState, nextState);
	}
}
