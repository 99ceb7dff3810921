/*
 * Keeps the stored token of a workflow state separate from its display name.
 */
package lotus.notes.addins.changeman;

/**
 * A state of a plan's workflow. The token is what the plan's Status item holds.
 */
public interface IPlanState {

	public String getToken();

	public String getName();
}
