/*
 * Commit workflow step: supplies the COMMIT action, which the transition map accepts only from
 * PREPARED and maps to COMMITTED, and allows it only for a change admin signer.
 */
package lotus.notes.addins.changeman.workflow;

import lotus.notes.addins.changeman.IPlanAction;
import lotus.notes.addins.changeman.IPlanExecutable;
import lotus.notes.addins.changeman.PlanComponent;
import lotus.notes.addins.util.EasyAddinException;

/**
 * Commit Action plan function: a prepared plan is committed for approval
 */
public class Commit extends WorkflowFunction {

	public Commit(IPlanExecutable planStorage) throws EasyAddinException {
		super(planStorage);
	}

	protected IPlanAction getAction() {
		return WorkflowAction.COMMIT;
	}

	/**
	 * Only a change admin, or the server itself, may do it.
	 */
	protected boolean isSignerAuthorized(PlanComponent component)
			throws EasyAddinException {
		// The component is ignored; the signer's role alone decides.
		return isSignerChangeAdmin();
	}
}
