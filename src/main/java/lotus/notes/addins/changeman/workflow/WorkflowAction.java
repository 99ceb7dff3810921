/*
 * A fixed set of eight workflow actions, with one instance each because the constructor is
 * private, so actions can be compared by identity.
 */
package lotus.notes.addins.changeman.workflow;

import lotus.notes.addins.changeman.IPlanAction;

/**
 * The actions of a plan's workflow. The text of an action names the plan's Notify items, so it
 * has no spaces.
 */
public final class WorkflowAction implements IPlanAction {

	public static final WorkflowAction DRAFT	= new WorkflowAction("Draft");
	public static final WorkflowAction PREPARE	= new WorkflowAction("Prepare");
	public static final WorkflowAction COMMIT	= new WorkflowAction("Commit");
	public static final WorkflowAction APPROVE	= new WorkflowAction("Approve");
	public static final WorkflowAction ACTIVATE	= new WorkflowAction("Activate");
	public static final WorkflowAction COMPLETE	= new WorkflowAction("Complete");
	public static final WorkflowAction CANCEL	= new WorkflowAction("Cancel");
	public static final WorkflowAction HOLD		= new WorkflowAction("Hold");

	private String m_strName;

	private WorkflowAction(String name) {
		m_strName = name;
	}

	/**
	 * This text is the action half of the transition map's keys, as in "DRAFT/Prepare", so
	 * renaming an action cuts it off from its transitions.
	 */
	public String toString() {
		return m_strName;
	}
}
