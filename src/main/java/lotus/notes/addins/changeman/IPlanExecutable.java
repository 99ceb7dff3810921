/*
 * What a Function needs from whatever it runs for: the application, variables and persistent
 * state, the function to call by name, a check of whether it may run now, and any child
 * executables.
 */
package lotus.notes.addins.changeman;

import java.util.Set;

import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.IApplication;

/**
 * Something a Function runs for: a plan component, a constraint or an interface message.
 */
public interface IPlanExecutable {

	public IApplication getApplication();

	public VariableContext getVariableContext() throws EasyAddinException;

	public FunctionState getFunctionState() throws EasyAddinException;

	public String getQualifiedName() throws EasyAddinException;

	public String getFunctionName() throws EasyAddinException;

	public boolean canExecute() throws EasyAddinException;

	public Set getSubExecutables() throws EasyAddinException;
}
