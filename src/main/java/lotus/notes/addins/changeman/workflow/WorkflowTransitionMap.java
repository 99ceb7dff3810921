/*
 * A table of the allowed plan state changes, keyed by the current state's token and the action's
 * text joined with a slash. The constructor fills it once and transition only reads it, so lookups
 * never change the table.
 */
package lotus.notes.addins.changeman.workflow;

import java.util.HashMap;
import java.util.Map;

import lotus.notes.addins.changeman.IPlanAction;
import lotus.notes.addins.changeman.IPlanState;
import lotus.notes.addins.changeman.IStateTransitionMap;

/**
 * The workflow of a plan: a plan is drafted, prepared, committed for approval, approved and
 * activated; an activated plan completes or is put on hold and activated again. A plan that is
 * not completed may be cancelled, and any plan may be moved back to draft.
 */
public class WorkflowTransitionMap implements IStateTransitionMap {

	private Map m_Transitions = new HashMap();

	public WorkflowTransitionMap() {
		// The generic transitions are added first. None of the later keys repeat them, so the
		// order of the puts does not matter here, but a later put with the same key would replace
		// an earlier one.
		for (int i = 0; i < WorkflowState.ALL.length; i++) {
			add(WorkflowState.ALL[i], WorkflowAction.DRAFT, WorkflowState.DRAFT);
			if (WorkflowState.ALL[i] != WorkflowState.COMPLETED && WorkflowState.ALL[i] != WorkflowState.CANCELLED)
				add(WorkflowState.ALL[i], WorkflowAction.CANCEL, WorkflowState.CANCELLED);
		}
		add(WorkflowState.DRAFT, WorkflowAction.PREPARE, WorkflowState.PREPARED);
		add(WorkflowState.PREPARED, WorkflowAction.COMMIT, WorkflowState.COMMITTED);
		add(WorkflowState.COMMITTED, WorkflowAction.APPROVE, WorkflowState.APPROVED);
		add(WorkflowState.APPROVED, WorkflowAction.ACTIVATE, WorkflowState.ACTIVATED);
		add(WorkflowState.ACTIVATED, WorkflowAction.HOLD, WorkflowState.ON_HOLD);
		add(WorkflowState.ON_HOLD, WorkflowAction.ACTIVATE, WorkflowState.ACTIVATED);
		add(WorkflowState.ACTIVATED, WorkflowAction.COMPLETE, WorkflowState.COMPLETED);
	}

	private void add(IPlanState state, IPlanAction action, IPlanState next) {
		// Example: state DRAFT with action PREPARE gives the key "DRAFT/Prepare", which maps to
		// PREPARED.
		m_Transitions.put(state.getToken() + "/" + action, next);
	}

	public IPlanState getInitialState() {
		return WorkflowState.DRAFT;
	}

	public IPlanState getState(String token) {
		for (int i = 0; i < WorkflowState.ALL.length; i++) {
			if (WorkflowState.ALL[i].getToken().equals(token))
				return WorkflowState.ALL[i];
		}
		// An unknown or null token gives null rather than a default state.
		return null;
	}

	public IPlanState transition(IPlanState state, IPlanAction action) {
		if (state == null || action == null)
			return null;
		// A pair with no entry, such as COMPLETED with Hold, gives null, as does a null state or
		// action.
		return (IPlanState) m_Transitions.get(state.getToken() + "/" + action);
	}
}
