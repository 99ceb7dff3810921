/*
 * Prepare workflow step: supplies the PREPARE action, which the transition map accepts only from
 * DRAFT and maps to PREPARED, and allows it only for a change admin signer.
 */
package lotus.notes.addins.changeman.workflow;

import lotus.notes.addins.changeman.IPlanAction;
import lotus.notes.addins.changeman.IPlanExecutable;
import lotus.notes.addins.changeman.PlanComponent;
import lotus.notes.addins.util.EasyAddinException;

/**
 * Prepare Action plan function: a draft plan is prepared for approval
 */
public class Prepare extends WorkflowFunction {

	public Prepare(IPlanExecutable planStorage) throws EasyAddinException {
		super(planStorage);
	}

	protected IPlanAction getAction() {
		return WorkflowAction.PREPARE;
	}

	/**
	 * Only a change admin, or the server itself, may do it.
	 */
	protected boolean isSignerAuthorized(PlanComponent component)
			throws EasyAddinException {
		// The component is not consulted; the answer depends on the signer alone.
		return isSignerChangeAdmin();
	}
}
