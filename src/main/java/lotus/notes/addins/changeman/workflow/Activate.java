/*
 * Fills in the Activate step of WorkflowFunction. It names the action, limits who may use it and,
 * when a next state exists, makes the signer the plan's authority before the base action runs.
 */
package lotus.notes.addins.changeman.workflow;

import java.util.List;

import lotus.notes.addins.changeman.IPlanAction;
import lotus.notes.addins.changeman.IPlanExecutable;
import lotus.notes.addins.changeman.IPlanState;
import lotus.notes.addins.changeman.PlanComponent;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.IApplication;

/**
 * Activate Action plan function: an approved (or held) plan is activated, so that it runs
 */
public class Activate extends WorkflowFunction {

	public Activate(IPlanExecutable planStorage) throws EasyAddinException {
		super(planStorage);
	}

	protected IPlanAction getAction() {
		return WorkflowAction.ACTIVATE;
	}

	/**
	 * Only a change admin, or the server itself, may do it.
	 */
	protected boolean isSignerAuthorized(PlanComponent component)
			throws EasyAddinException {
		return isSignerChangeAdmin();
	}

	/**
	 * The plan runs with the authority of the activation's signer.
	 */
	protected List doWorkflowAction(IApplication application,
			PlanComponent component, IPlanState currentState, IPlanState nextState)
			throws EasyAddinException {
		// A null nextState leaves the authority unchanged, but the base action is still called
		// with it.
		if (nextState != null)
			component.getPlan().setAuthority(getSigner());
		return super.doWorkflowAction(application, component, currentState, nextState);
	}
}
