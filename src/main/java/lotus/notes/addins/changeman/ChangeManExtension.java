/*
 * Passes the definition and the add-in to ChangeManPlugIn, which derives the plug-in's names and
 * its thread name from the definition.
 */
package lotus.notes.addins.changeman;

import lotus.notes.addins.util.EasyAddinException;

/**
 * A plug-in that is not a thread of its own: the add-in runs its executeMain once, when it starts
 * the plug-ins, and does not keep it.
 */
public abstract class ChangeManExtension extends ChangeManPlugIn {

	public ChangeManExtension(ChangeManPluginDefinition definition, ChangeMan parentAddin) throws EasyAddinException {
		super(definition, parentAddin);
	}
}
