package lotus.notes.addins.changeman;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.EasyAddinResources;

/**
 * Registry of plug-ins keyed by trimmed upper-case short name. Multi-step operations lock the map
 * itself, so check-then-act sequences such as containsKey then get stay atomic.
 */
public class ChangeManPlugInCollection {
	
	private ChangeMan			m_ParentAddin		= null;
	/**
	 * The case-insensitive TreeMap makes "abc" and "ABC" the same key. Iteration follows name
	 * order. The synchronized wrapper uses itself as the lock, so the synchronized blocks below
	 * share one monitor with single map calls.
	 */
	private Map					m_ChangeManPlugIns	= Collections.synchronizedMap( new TreeMap(String.CASE_INSENSITIVE_ORDER) );	

	public ChangeManPlugInCollection(ChangeMan parentAddin) throws EasyAddinException {
		super();
		setParentAddin(parentAddin);
	}

	public void clear() throws EasyAddinException {
		
		// The whole stop, join and clear sequence holds the lock, so no plug-in can be added or
		// started part way through. Any Throwable is wrapped, so callers only see
		// EasyAddinException.
		synchronized (m_ChangeManPlugIns) {
			
			try {
		
				// wait for all subsystems to finish before removing them
				getParentAddin().logDebugText(2, "Sending Quit Message to tasks");
				// Quit messages are posted to every plug-in before any join, so they wind down
				// side by side rather than one after another.
				stopAll();
				getParentAddin().logDebugText(2, "Joining tasks");
				join();
				getParentAddin().logDebugText(2, "Joined tasks");
				getChangeManPlugIns().clear();
			
			} catch (Throwable e) {
				throw new EasyAddinException(e);
			}
		}
	}

	/**
	 * Returns the plug in with the given short name. If the plugin cannot be found regardless
	 * of upper or lower case discrepencies <code>null</code> is returned.
	 * 
	 *  @param shortName Short name of the plugin to be returned. 
	 *	@return plugin object.
	 * @throws EasyAddinException 
	 */
	public ChangeManPlugIn get(String shortName) throws EasyAddinException {
		
		// A null name gets NullPointerException here, not EasyAddinException.
		if (shortName == null) {
			throw new NullPointerException();
		}
			
		// Ensure upper case name
		String plugInName = shortName.toUpperCase().trim();
		
		synchronized (m_ChangeManPlugIns) {
			// containsKey and get run under one lock, so the entry cannot vanish between the two
			// calls.
			if (getChangeManPlugIns().containsKey(plugInName)) {
				return (ChangeManPlugIn) getChangeManPlugIns().get(plugInName);
			}
		}

		return null;
	}
	
	private ChangeMan getParentAddin() {
		return this.m_ParentAddin;
	}
	
	private Map getChangeManPlugIns() {
		return this.m_ChangeManPlugIns;
	}
	
	/**
	 * @return A list of the upper case short names of the plug ins which are currently running in this collection.
	 */
	public List getRunningNames() {
		
		// A fresh list is built, so callers may change it without touching the collection.
		List	runningAddins = new ArrayList();
		
		// Iterating a view of a synchronized map requires holding the map's lock.
		synchronized (m_ChangeManPlugIns) {
			for (Iterator i = getChangeManPlugIns().values().iterator(); i.hasNext(); ) {
				ChangeManPlugIn	plugIn = (ChangeManPlugIn) i.next();
				
				// This query also purges null entries from the map.
				if (plugIn == null) {
					// remove nulls
					i.remove();
				} else {
					// Only live threads are listed. Plug-ins not yet started, or already finished,
					// are left out.
					if (plugIn.isAlive()) {
						runningAddins.add( plugIn.getShortName().toUpperCase().trim() );
					}
				}
			}
		}

		return runningAddins; 		
	}
	
	/**
	 * Returns whether the given plug in exists in the ChangeManPlugInCollection.
	 * @param shortName Short name of the plugin for which to check.
	 * @return <code>true</code> if it exists, else <code>false</code>.
	 * @throws EasyAddinException 
	 */
	public boolean has(String shortName) throws EasyAddinException {
			
		// A null name gets NullPointerException here, not EasyAddinException.
		if (shortName == null) {
			throw new NullPointerException();
		}
			
		// Ensure upper case name
		String plugInName = shortName.toUpperCase().trim();
		
		synchronized (m_ChangeManPlugIns) {
			return getChangeManPlugIns().containsKey(plugInName);
		}

	}
	
	/**
	 * Inserts the plugin into the collection, overwriting any existant 
	 * plugin with identical short name.
	 * @param plugIn 
	 */
	public ChangeManPlugIn put(ChangeManPlugIn plugIn) throws EasyAddinException {
		
		// Ensure upper case name
		String plugInName = plugIn.getShortName().toUpperCase().trim();
		
		// An existing entry under the same name is sent a quit message and dropped, but its thread
		// is not joined. A null plug-in fails earlier, on getShortName.
		synchronized (m_ChangeManPlugIns) {
			if (getChangeManPlugIns().containsKey(plugInName)) {
				remove(plugInName);
			}
	
			getChangeManPlugIns().put(plugInName,plugIn);
		
		}
		
		// Returns the argument, not the replaced plug-in.
		return plugIn;
	}
	
	/**
	 * Removes the plugin from the collection. This call automatically stops 
	 * the plugin it it is running.
	 * @param shortName short name of plugin.
	 * @throws EasyAddinException 
	 */
	public void remove(String shortName) throws EasyAddinException {
		// Defaults to a gentle quit message rather than a kill.
		this.remove(shortName, false);
	}

	/**
	 * Removes the plugin from the collection. This call automatically stops 
	 * the plugin it it is running.
	 * @param shortName Short name of plugin.
	 * @param kill If flag is true, unannounced termination occurs, otherwise 
	 * shutdown attempt is announced. 
	 * @throws EasyAddinException 
	 */
	public void remove(String shortName, boolean kill) throws EasyAddinException {
		
		if (shortName == null) {
			throw new NullPointerException();
		}
			
		// Ensure upper case name
		String plugInName = shortName.toUpperCase().trim();
		
		synchronized (m_ChangeManPlugIns) {
			// Stop runs while the entry is still mapped, because stop finds the plug-in by name.
			// Removal does not wait for the thread to end.
			this.stop(plugInName, kill);
			getChangeManPlugIns().remove(plugInName);
		}
	}

	/**
	 * Resets the cache for each of the running plug ins.
	 * 
	 * @throws EasyAddinException 
	 */
	public void resetCacheAll() throws EasyAddinException {

		synchronized (m_ChangeManPlugIns) {
			for (Iterator i = getChangeManPlugIns().values().iterator(); i.hasNext(); ) {
				ChangeManPlugIn	plugIn = (ChangeManPlugIn) i.next();
				
				// Null entries are skipped here but not removed.
				if (plugIn != null && plugIn.isAlive()) {
					plugIn.resetCache();
				}
			}

		}

	}
	
	private void setParentAddin(ChangeMan parentAddin) throws EasyAddinException {
		
		// The parent is required because every logging path goes through it.
		if (parentAddin == null) {
			throw new NullPointerException();
		}
		
		this.m_ParentAddin = parentAddin;
	}
	
	/**
	 * @return The number of the plug ins currently in this collection.
	 */
	public synchronized int size() {
		return getChangeManPlugIns().size();
	}
	
	/**
	 * Starts the plugin identified by name. If the plugin is already running, false is returned.
	 * You may also call the method startAll() in order to start all plugins.
	 * @param shortName Short name of plug in.
	 * @return Start flag; if true then startup is in progress, 
	 * if false the subsystem is already running.
	 * @throws EasyAddinException 
	 */
	public boolean start(String shortName) throws EasyAddinException {
		return this.start(shortName, false);
	}
	
	/**
	 * Starts the plugin identified by name. This method starts the plugin only if it is not
	 * already running. However, if the kill flag is set and the plugin
	 * is already running, it shuts down the plugin before restarting it. 
	 * @param shortName Short name of plug in.
	 * @param kill Indicates it is to be shut down if already running. 
	 * @return Start flag; if true then startup is in progress, if false the subsystem is already running.
	 * @throws EasyAddinException 
	 */
	public boolean start( String shortName, boolean kill ) throws EasyAddinException {
		
		if (shortName == null) {
			throw new NullPointerException();
		}
			
		// Ensure upper case name
		String plugInName = shortName.toUpperCase().trim();
		
		synchronized (m_ChangeManPlugIns) {
			// An unknown name throws EasyAddinException rather than returning false.
			if (getChangeManPlugIns().containsKey(plugInName)) {
				ChangeManPlugIn	plugIn = (ChangeManPlugIn) getChangeManPlugIns().get(plugInName);
				// A live plug-in without kill returns false untouched. With kill it is stopped,
				// then checked again.
				if ( plugIn.isAlive() ) {
					if (kill) {
						plugIn.stopAddin();
					} else {
						return false;
					} 
				} 
				// Re-check the alive-ity of the plugin since it is possible its thread
				// has not been terminated by now.
				if (plugIn.isAlive()) {
					getParentAddin().logErrorText( EasyAddinResources.getString("error_subsystem_running") + ": " + shortName);
				} else {
					plugIn.start();
				}
				// True even when the restart was skipped and only an error was logged.
				return true;
			} else {
				throw new EasyAddinException(
					"The plug in could not be found: " + shortName
					);
			}
		}
	}
	
	/**
	 * Starts all the subsystems in this collection and begins executing them.
	 */
	public void startAll() {
		this.startAll(false);
	}
	
	/**
	 * Starts all of the subsystems in this collection, beginning 
	 * sequential execution of each. If the kill flag is set, the subsystems
	 * are shut down before restarting them.
	 * @param kill Indicates it is to be shut down if already running.
	 */
	public void startAll(boolean kill) {

		synchronized (m_ChangeManPlugIns) {
			for (Iterator i = getChangeManPlugIns().values().iterator(); i.hasNext(); ) {
				ChangeManPlugIn	plugIn = (ChangeManPlugIn) i.next();
				
				// Null entries are removed while walking.
				if (plugIn == null) {
					
					// clear out this position
					i.remove();
					
				} else {

					if ( plugIn.isAlive() ) {
						if (kill) {
							plugIn.stopAddin();
						} 
					}
					// A plug-in still alive, because kill was false or its stop has not finished,
					// gets an error log instead of a start. Nothing tells the caller which ones
					// started.
					if (plugIn.isAlive()) {				
						getParentAddin().logErrorText( EasyAddinResources.getString("error_subsystem_running") + ": " + plugIn.getShortName() );
					} else {
						plugIn.start();
					}
				}
			}
		}

	}
	
	/**
	 * Signals a gentle shutdown for the subsystem given by name.
	 * 
	 * @throws EasyAddinException
	 */
	public void stop(String shortName) throws EasyAddinException {
		this.stop(shortName, false);
	}
	
	/**
	 * Signals shutdown for the subsystem given by name.
	 * 
	 * @param shortName
	 *            Name of the subsystem to stop.
	 * @param terminate
	 *            Indicates whether to shutdown gently or not.
	 * @throws EasyAddinException
	 */
	public void stop(String shortName, boolean terminate) throws EasyAddinException {
		
		// Unlike the other lookups, a null name here throws EasyAddinException.
		if (shortName == null) {
			throw new EasyAddinException(EasyAddinResources.getString("error_object_is_null"));
		}
			
		// Ensure upper case name
		String plugInName = shortName.toUpperCase().trim();
		
		synchronized (m_ChangeManPlugIns) {
			// An unknown name is ignored silently.
			if (getChangeManPlugIns().containsKey(plugInName)) {
				ChangeManPlugIn	plugIn = (ChangeManPlugIn) getChangeManPlugIns().get(plugInName);
				if (plugIn != null) {
					if (terminate) {
						plugIn.killAddin();
					} else {
						plugIn.postQuitMessage();
					}
				} else {
					// A key mapped to null is purged instead of being signalled.
					getChangeManPlugIns().remove(plugInName);
				}
			}
		}

	}
	
	/**
	 * Cycles through each sub-system and signals it to shut down gently.
	 */
	public void stopAll() {
		stopAll(false);
	}
	
	/**
	 * Cycles through each sub-system and signals it to shut down.
	 * Based on the flag, it either posts a quit message or kills the sub-system.
	 * @param terminate Indicates that the shutdown should be gentle or not.
	 */
	public void stopAll(boolean terminate) {
		
		synchronized (m_ChangeManPlugIns) {
			for (Iterator i = getChangeManPlugIns().values().iterator(); i.hasNext(); ) {
				ChangeManPlugIn	plugIn = (ChangeManPlugIn) i.next();
				
				if (plugIn == null) {
					// remove nulls
					i.remove();
				} else {
					// terminate selects killAddin, otherwise postQuitMessage.
					if (terminate) {
						plugIn.killAddin();
					} else {
						plugIn.postQuitMessage();
					}
				}
			}
		}
		
	}
	
	/**
	 * Joins to all of the subsystems in the collection, suspending the calling
	 * thread, until execution complete or thread interrupted.
	 */
	public void join() {
		
		// The lock is held for every join, so other users of the collection block until all
		// plug-in threads end.
		synchronized (m_ChangeManPlugIns) {
			for (Iterator i = getChangeManPlugIns().values().iterator(); i.hasNext(); ) {
				ChangeManPlugIn	plugIn = (ChangeManPlugIn) i.next();
				
				if (plugIn == null) {
					// remove nulls
					i.remove();
				} else {
					try {
						getParentAddin().logDebugText(1, 
							"Joining " + plugIn.getLongName()
							);
						plugIn.join();
					} catch(InterruptedException ie)	{	//	thread join was interrupted
						getParentAddin().logDebugText(1, "Interrupted during join" );
					} catch(Throwable exception) {
						getParentAddin().logErrorText( exception.getMessage() );
					} finally {
						getParentAddin().logDebugText(1, 
							"Joined " + plugIn.getLongName() 
							);
					}
				}
			}
		}
		
	}
	
	/**
	 * @return A string representation of the objects in the collection.
	 */
	public String toString() {
		
		StringBuffer	strBuffer = new StringBuffer();
		
		synchronized (m_ChangeManPlugIns) {
			for (Iterator i = getChangeManPlugIns().values().iterator(); i.hasNext(); ) {
				ChangeManPlugIn	plugIn = (ChangeManPlugIn) i.next();;
				
				if (plugIn == null) {
					// remove nulls
					i.remove();
				} else {
					strBuffer.append( plugIn.toString() );
					// The newline goes only between entries.
					if (i.hasNext()) {
						strBuffer.append("\n");
					}
				}
			}
		}
	
		return strBuffer.toString();
	}

}
