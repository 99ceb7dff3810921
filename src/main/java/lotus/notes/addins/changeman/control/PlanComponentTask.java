/*
 * Every path that gets past the lock check ends by saving the component and freeing its lock.
 * Errors are logged and recorded on the component, never thrown out of run.
 */
package lotus.notes.addins.changeman.control;

import java.util.Date;

import lotus.notes.addins.changeman.ExecutionStatus;
import lotus.notes.addins.changeman.Function;
import lotus.notes.addins.changeman.Plan;
import lotus.notes.addins.changeman.PlanComponent;
import lotus.notes.addins.changeman.workflow.WorkflowState;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.IApplication;

/**
 * One run of a plan component, on a thread of a pool or inline: when its execution lock is free,
 * its plan is still activated (a plan itself also not ended and in its execution window), and the
 * constraints are met, the component's function runs. A true result completes the component
 * while the plan is still activated, an exception puts it in error, and a false result leaves it
 * in progress for a later run.
 */
public class PlanComponentTask implements Runnable {

	private PlanComponent	m_Component;
	private IApplication	m_Application;

	public PlanComponentTask(PlanComponent component, IApplication application) {
		if (component == null || application == null)
			throw new NullPointerException();
		m_Component = component;
		m_Application = application;
	}

	public void run() {
		PlanComponent component = m_Component;
		// A failed tryGetExecutionLock means another run holds the component. Returning before the
		// try skips the finally, so this task neither saves nor frees a lock it does not own.
		if (!component.tryGetExecutionLock()) {
			m_Application.logDebugText(3, "Already executing: " + component);
			return;
		}
		try {
			// A component runs while its plan is activated and, for the plan itself, not yet ended,
			// read under the plan's lock that a workflow action such as Draft holds while it resets
			// the plan; a plan drafted while the component ran does not have it marked complete.
			Plan plan = component.getPlan();
			synchronized (plan) {
				ExecutionStatus status = plan.getExecutionStatus();
				// The extra checks apply only when the component is the plan itself. Its status
				// must lie strictly between ERROR and COMPLETE, meaning ON_HOLD, IN_PROGRESS or
				// NEVER_RUN, and canBeExecutedAt must allow the current time.
				if (plan.getStatus() != WorkflowState.ACTIVATED || component == plan && (!status.gt(ExecutionStatus.ERROR)
						|| !status.lt(ExecutionStatus.COMPLETE) || !plan.canBeExecutedAt(new Date())))
					return;
			}
			// Returning here still passes through finally, so the component is saved and unlocked
			// even though nothing ran.
			if (!component.canExecute())
				return;
			// Set before the function runs, so a false result leaves this status for a later run.
			component.setExecutionInProgress();
			Function function = component.getFunction();
			if (function.execute(m_Application))
				synchronized (plan) {
					// Checked again because the plan may have left ACTIVATED while the function
					// ran. In that case the component stays in progress.
					if (plan.getStatus() == WorkflowState.ACTIVATED)
						component.setExecutionComplete();
				}
		} catch (Throwable t) {
			// Catching Throwable turns even runtime errors into an error status. Anything else is
			// wrapped so it carries an error id.
			EasyAddinException e = (t instanceof EasyAddinException) ? (EasyAddinException) t : new EasyAddinException(t);
			m_Application.logErrorText(component + ": " + e.getMessage(), e.getErrorId());
			// A failure to record the error is only logged, so the save and unlock in finally
			// still happen.
			try {
				component.setExecutionInError(e.getMessage());
			} catch (EasyAddinException ee) {
				m_Application.logErrorText(ee.getMessage(), ee.getErrorId());
			}
		} finally {
			try {
				// A failed save is logged but does not stop the lock from being freed.
				component.save();
			} catch (EasyAddinException e) {
				m_Application.logErrorText(e.getMessage(), e.getErrorId());
			}
			component.freeExecutionLock();
		}
	}
}
