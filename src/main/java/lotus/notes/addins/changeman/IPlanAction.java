/*
 * Redeclares toString so that every action must supply that text.
 */
package lotus.notes.addins.changeman;

/**
 * An action of a plan's workflow. Its text names the plan's Notify items.
 */
public interface IPlanAction {

	public String toString();
}
