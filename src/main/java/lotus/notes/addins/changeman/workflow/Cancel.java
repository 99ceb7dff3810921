/*
 * Cancel workflow step: supplies the CANCEL action, which the transition map accepts from every
 * state except COMPLETED and CANCELLED, and allows it only for a change admin signer.
 */
package lotus.notes.addins.changeman.workflow;

import lotus.notes.addins.changeman.IPlanAction;
import lotus.notes.addins.changeman.IPlanExecutable;
import lotus.notes.addins.changeman.PlanComponent;
import lotus.notes.addins.util.EasyAddinException;

/**
 * Cancel Action plan function: a plan that is not completed is cancelled
 */
public class Cancel extends WorkflowFunction {

	public Cancel(IPlanExecutable planStorage) throws EasyAddinException {
		super(planStorage);
	}

	protected IPlanAction getAction() {
		return WorkflowAction.CANCEL;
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
