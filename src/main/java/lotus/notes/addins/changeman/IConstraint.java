/*
 * evaluate receives the caller's FunctionState, so a constraint can read and keep values between
 * checks.
 */
package lotus.notes.addins.changeman;

import lotus.notes.addins.util.EasyAddinException;

/**
 * A condition that a plan component must meet before it runs.
 */
public interface IConstraint {

	public boolean evaluate(FunctionState functionState) throws EasyAddinException;
}
