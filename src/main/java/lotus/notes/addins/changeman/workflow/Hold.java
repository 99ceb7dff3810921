/*
 * Hold workflow step: supplies the HOLD action, which the transition map accepts only from
 * ACTIVATED and maps to ON_HOLD. ACTIVATE leads back from ON_HOLD, and only a change admin signer
 * may hold.
 */
package lotus.notes.addins.changeman.workflow;

import lotus.notes.addins.changeman.IPlanAction;
import lotus.notes.addins.changeman.IPlanExecutable;
import lotus.notes.addins.changeman.PlanComponent;
import lotus.notes.addins.util.EasyAddinException;

/**
 * Hold Action plan function: an activated plan is put on hold
 */
public class Hold extends WorkflowFunction {

	public Hold(IPlanExecutable planStorage) throws EasyAddinException {
		super(planStorage);
	}

	protected IPlanAction getAction() {
		return WorkflowAction.HOLD;
	}

	/**
	 * Only a change admin, or the server itself, may do it.
	 */
	protected boolean isSignerAuthorized(PlanComponent component)
			throws EasyAddinException {
		// The component plays no part; the signer alone decides.
		return isSignerChangeAdmin();
	}
}
