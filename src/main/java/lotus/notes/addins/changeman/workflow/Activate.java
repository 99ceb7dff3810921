package lotus.notes.addins.changeman.workflow;

import lotus.notes.addins.changeman.IPlanAction;
import lotus.notes.addins.changeman.IPlanExecutable;
import lotus.notes.addins.changeman.PlanComponent;
import lotus.notes.addins.util.EasyAddinException;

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
}
