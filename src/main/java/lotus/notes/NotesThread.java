package lotus.notes;

import lotus.domino.util.Platform;

/**
 * A thread whose run always initialises Notes for this thread first and always terminates it
 * afterwards, even when the work throws.
 */
public class NotesThread extends Thread
{
    boolean initialized = false;
    Runnable target = null;
    
    static {
	// try to load the library here for embedded environments
	// Users who need to catch the exception should call load(boolean).
	try{
		load(true);
	}
	catch (Exception e) {}
    }
	
    public NotesThread() {
    }

    public NotesThread(Runnable target) {
	super(target);
	this.target = target;
    }

    public NotesThread(String name) {
	super(name);
    }

    public NotesThread(Runnable target, String name) {
	super(target, name);
	this.target = target;
    }

    public NotesThread(ThreadGroup group, String name) {
	super (group, name);
    }

    public NotesThread(ThreadGroup group, Runnable target, String name) {
	super (group, target, name);
	this.target = target;
    }

    public NotesThread(ThreadGroup group, Runnable target) {
	super (group, target);
	this.target = target;
    }

    /**
     * Walks up the thread-group ancestry. Returns null when the current thread is not inside any
     * AgentThreadGroup.
     */
    static AgentThreadGroup getAgentThreadGroup() {
	Thread currentThread = Thread.currentThread();
	ThreadGroup threadGroup = currentThread.getThreadGroup();

	while (threadGroup != null && !(threadGroup instanceof AgentThreadGroup))
	    threadGroup = threadGroup.getParent();

	return (AgentThreadGroup) threadGroup;
    }

    /**
     * The active count is tracked only inside an agent. Outside one the bump is silently skipped.
     */
    private static void bumpActiveNotesThreadCount(int numToBump) {
        // Since NotesInitThread and NotesTermThread can be called both
	// from within agents and from outside agents, we have to handle
	// both the case where an AgentThreadGroup exists as well as the
	// case where one does not exist.
	AgentThreadGroup agentThreadGroup = getAgentThreadGroup();

	if (agentThreadGroup != null)
	    agentThreadGroup.bumpActiveNotesThreadCount(numToBump);
    }
	
    /**
     * The flag makes repeated calls a no-op. The count is raised before native init, and
     * termThread undoes the two steps in reverse order.
     */
    public void initThread() {
	if (!initialized) {
		bumpActiveNotesThreadCount(1);
		NnotesInitThread();
		initialized = true;
	}
    }
	
    public void termThread() {
	if (initialized) {
		NnotesTermThread();
		bumpActiveNotesThreadCount(-1);
		initialized = false;
	}
    }

    /**
     * No flag guards the static pair. Each sinitThread must be matched by exactly one stermThread,
     * or the count drifts.
     */
    public static void sinitThread() {
	bumpActiveNotesThreadCount(1);
	NnotesInitThread();
    }
	
    public static void stermThread() {
	NnotesTermThread();
	bumpActiveNotesThreadCount(-1);
    }

    /**
     * final, so subclasses supply work through runNotes or a Runnable. NotesException is printed.
     * Other exceptions propagate, but termThread still runs.
     */
    public final void run() {
	if (!initialized) 
		initThread();

	try {
		if (target != null) 
		   target.run();
		else
		   runNotes();
	}
	catch (NotesException e) {
		e.printStackTrace();
	}
	finally {
		termThread();
	}
    }

    public void runNotes() throws NotesException {
    }

    /**
     * Only prints a warning when the thread was never terminated. It does not call termThread.
     */
    public void finalize() {
	if (initialized)
		System.out.println(JavaString.getFormattedString("thread_not_terminated", toString()));
    }
	
    /**
     * Exceptions thrown inside the try, including the unsupported-platform one, are printed, not
     * rethrown.
     */
    public static void load(boolean fThreadInit) throws NotesException  {
	// Any exception raised while loading is printed, not rethrown.
	try {

    	String sName = Platform.getName();
    	boolean fLoaded = Boolean.getBoolean("lotus.notes.internal.InfoPaneBuilder");
    	// On OS/400, the lotus.notes.nativecreated property set to TRUE skips library loading.
    	if(sName.equals("OS/400")) {
        	String sNativeCreated = System.getProperty("lotus.notes.nativecreated");
        	if(null != sNativeCreated) {
	            fLoaded = false;
				if (sNativeCreated.equalsIgnoreCase("TRUE")) {
					fLoaded = true;
				}
        	}
    	}
    	if(!Platform.isSupported())
			throw new NotesException(JavaString.getFormattedString("system_dll", sName));
	
		String libName = Platform.getLibName("lsxbe");
		
		if(!fLoaded) {
	    	System.loadLibrary(libName);
	    	NnotesLoad(fThreadInit);
		}    	
	}
	catch( Exception e ) {
	    e.printStackTrace();
	}
    }

    private static synchronized native void NnotesInitThread() ;
    private static synchronized native void NnotesTermThread() ;
    private static synchronized native void NnotesLoad(boolean fThreadInit) ;
}
