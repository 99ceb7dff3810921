/*
 * A fixed set of eight plan states, each pairing the token stored in a plan with a display name.
 * The private constructor keeps one instance per state.
 */
package lotus.notes.addins.changeman.workflow;

import lotus.notes.addins.changeman.IPlanState;

/**
 * The states of a plan's workflow. There is one instance per state, so they are compared with
 * ==. The token is what the plan's Status item holds; the text names its StatusTime items.
 */
public final class WorkflowState implements IPlanState {

	public static final WorkflowState DRAFT		= new WorkflowState("DRAFT", "Draft");
	public static final WorkflowState PREPARED	= new WorkflowState("PREPARED", "Prepared");
	public static final WorkflowState COMMITTED	= new WorkflowState("COMMITTED", "Committed");
	public static final WorkflowState APPROVED	= new WorkflowState("APPROVED", "Approved");
	public static final WorkflowState ACTIVATED	= new WorkflowState("ACTIVATED", "Activated");
	public static final WorkflowState ON_HOLD	= new WorkflowState("ONHOLD", "On hold");
	public static final WorkflowState COMPLETED	= new WorkflowState("COMPLETED", "Completed");
	public static final WorkflowState CANCELLED	= new WorkflowState("CANCELLED", "Cancelled");

	/**
	 * The order of ALL is the search order of getState and the order in which the transition map
	 * adds the Draft and Cancel transitions. A state left out of ALL gets neither transition and
	 * cannot be found by its token.
	 */
	static final WorkflowState[] ALL = {
		DRAFT, PREPARED, COMMITTED, APPROVED, ACTIVATED, ON_HOLD, COMPLETED, CANCELLED
	};

	private String m_strToken;
	private String m_strName;

	private WorkflowState(String token, String name) {
		m_strToken = token;
		m_strName = name;
	}

	public String getToken() {
		return m_strToken;
	}

	public String getName() {
		return m_strName;
	}

	public String toString() {
		return m_strToken;
	}
}
