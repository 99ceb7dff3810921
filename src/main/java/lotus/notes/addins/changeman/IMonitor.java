/*
 * Adds the ChangeMan database to the application, plus two callbacks that bracket the processing
 * of one invocation. The closing callback reports success or failure.
 */
package lotus.notes.addins.changeman;

import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.IApplication;

/**
 * The application that takes the interface messages and runs them.
 */
public interface IMonitor extends IApplication {

	public ChangeManDatabase getChangeManDatabase();

	public void doStartMessageProcess(InterfaceMessageInvocation invocation) throws EasyAddinException;

	public void doEndMessageProcess(InterfaceMessageInvocation invocation, boolean success) throws EasyAddinException;
}
