/*
 * Describes a plug-in by its name, long name and implementing Java class, whether it is enabled,
 * and the variables local to it.
 */
package lotus.notes.addins.changeman;

import lotus.notes.addins.util.EasyAddinException;

/**
 * The definition a plug-in is made from.
 */
public interface IPlugInDefinition {

	public String getName() throws EasyAddinException;

	public String getLongName() throws EasyAddinException;

	public String getJavaClassName() throws EasyAddinException;

	public boolean getEnabled() throws EasyAddinException;

	public VariableMap getLocalVariables() throws EasyAddinException;
}
