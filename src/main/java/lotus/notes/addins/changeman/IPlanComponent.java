/*
 * The common face of plan documents: set who may edit them, persist them, reach their variables,
 * and give a backslash-joined name path that locates them.
 */
package lotus.notes.addins.changeman;

import java.util.Collection;

import lotus.notes.addins.util.EasyAddinException;

/**
 * A document of a plan: the plan, its steps and the constraints under them.
 */
public interface IPlanComponent {

	public void setRealAuthors(Collection authors) throws EasyAddinException;

	public void save() throws EasyAddinException;

	public VariableContext getVariableContext() throws EasyAddinException;

	public String getQualifiedName() throws EasyAddinException;
}
