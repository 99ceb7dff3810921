/*
 * Drives the plan workflow. A plan starts in the initial state, its stored token maps back through
 * getState, and each action moves it on through transition.
 */
package lotus.notes.addins.changeman;

/**
 * The states of a plan's workflow and the state each action leads to.
 */
public interface IStateTransitionMap {

	public IPlanState getInitialState();

	/**
	 * @return the state with the token, or null for none.
	 */
	public IPlanState getState(String token);

	/**
	 * @return the state the action leads to from the state, or null when it is not allowed.
	 */
	public IPlanState transition(IPlanState state, IPlanAction action);
}
