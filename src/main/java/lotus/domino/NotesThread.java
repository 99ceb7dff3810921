/*
 * Thread subclass that brackets its work with native per-thread initialization and termination,
 * after making sure the native library is loaded once per process. run calls initThread, then runs
 * either the Runnable target or the overridable runNotes, and calls termThread in a finally block.
 * The static sinitThread and stermThread give the same bracketing to other threads. When the
 * current thread sits under an AgentThreadGroup, that group keeps active-thread counts that decide
 * whether termination still calls native code. Each init or term also adjusts the thread count of
 * the shared NotesReferenceQueue.
 */
package lotus.domino;

import lotus.domino.local.NotesReferenceQueue;
import lotus.domino.util.Platform;
import lotus.notes.AgentThreadGroup;

public class NotesThread extends Thread
{
  /**
   * Lock object for the one-time load in checkLoaded.
   */
  public static Boolean dummyObj = new Boolean(true);
  public static boolean isLoaded = false;
  boolean initialized;
  /**
   * Set only by the constructors that take a Runnable; run uses it to choose between the target
   * and runNotes.
   */
  Runnable target;

  private static synchronized native void NnotesInitThread();

  private static synchronized native void NnotesTermThread();

  private static synchronized native void NnotesLoad(boolean paramBoolean);

  public NotesThread()
  {
  }

  public NotesThread(Runnable target)
  {
    super(target);
    this.target = target;
  }

  public NotesThread(String str)
  {
    super(str);
  }

  public NotesThread(Runnable target, String str)
  {
    super(target, str);
    this.target = target;
  }

  public NotesThread(ThreadGroup group, String str)
  {
    super(group, str);
  }

  public NotesThread(ThreadGroup group, Runnable target, String str)
  {
    super(group, target, str);
    this.target = target;
  }

  public NotesThread(ThreadGroup group, Runnable target)
  {
    super(group, target);
    this.target = target;
  }

  /**
   * Walks from the current thread's group up through its parents and returns the nearest
   * AgentThreadGroup, or null if there is none.
   */
  static AgentThreadGroup getAgentThreadGroup()
  {
    ThreadGroup group;
    for (group = Thread.currentThread().
      getThreadGroup(); 
      (group != null) && (!(group instanceof AgentThreadGroup)); 
      group = 
      group.getParent());
    if ((group instanceof AgentThreadGroup))
    {
      return (AgentThreadGroup)group;
    }
    return null;
  }

  private static void bumpActiveNotesThreadCount(int i)
  {
    AgentThreadGroup group = getAgentThreadGroup();
    if (group != null)
    {
      group.bumpActiveNotesThreadCount(i);
    }
  }

  private static void bumpStaticActiveNotesThreadCount(int i)
  {
    AgentThreadGroup group = getAgentThreadGroup();
    if (group != null)
    {
      group.bumpStaticActiveNotesThreadCount(i);
    }
  }

  private static int getActiveNotesThreadCount()
  {
    AgentThreadGroup group = getAgentThreadGroup();
    if (group != null)
    {
      return group.getActiveNotesThreadCount();
    }
    // Outside an agent group the count reads as 1, so termThread and stermThread always reach the
    // native call.
    return 1;
  }

  private static int getStaticActiveNotesThreadCount()
  {
    AgentThreadGroup group = getAgentThreadGroup();
    if (group != null)
    {
      return group.getStaticActiveNotesThreadCount();
    }
    return 1;
  }

  /**
   * Calls checkLoaded first so the native library is present. A second call on an initialized
   * instance does nothing, so counts are bumped only once per init.
   */
  public void initThread()
  {
    checkLoaded();
    if (this.initialized)
      return;
    bumpActiveNotesThreadCount(1);
    NnotesInitThread();
    NotesReferenceQueue.notesQueue.incThreadCount();

    this.initialized = true;
  }

  /**
   * Does nothing unless initThread ran. Native termination and the count decrements happen only
   * while the agent group still reports active threads, but initialized is cleared either way.
   */
  public void termThread()
  {
    if (!this.initialized)
      return;
    checkLoaded();
    if (getActiveNotesThreadCount() > 0)
    {
      NnotesTermThread();
      bumpActiveNotesThreadCount(-1);
      NotesReferenceQueue.notesQueue.decThreadCount();
    }
    this.initialized = false;
  }

  /**
   * For threads not created as NotesThread. Each call should be paired with stermThread on the
   * same thread, since repeated calls are not guarded.
   */
  public static void sinitThread()
  {
    checkLoaded();
    bumpStaticActiveNotesThreadCount(1);
    bumpActiveNotesThreadCount(1);
    NnotesInitThread();
    NotesReferenceQueue.notesQueue.incThreadCount();
  }

  public static void stermThread()
  {
    if (getStaticActiveNotesThreadCount() > 0)
    {
      checkLoaded();
      NnotesTermThread();
      bumpStaticActiveNotesThreadCount(-1);
      bumpActiveNotesThreadCount(-1);
      NotesReferenceQueue.notesQueue.decThreadCount();
    }
  }

  /**
   * Subclasses supply work through runNotes or a Runnable, and termThread in finally runs even
   * when that work throws. Only NotesException is caught and printed; other exceptions propagate
   * after termination.
   */
  public final void run()
  {
    if (!this.initialized)
    {
      initThread();
    }
    try
    {
      if (this.target != null)
        this.target.run(); 
      else
        runNotes();
    }
    catch (NotesException e)
    {
      e.printStackTrace();
    }
    finally
    {
      termThread();
    }
  }

  public void runNotes()
    throws NotesException
  {
  }

  /**
   * Warns when the object is collected while still initialized, meaning initThread ran without a
   * matching termThread.
   */
  public void finalize()
  {
    if (this.initialized)
    {
      System.out.println(JavaString.getFormattedString("thread_not_terminated", toString()));
    }
  }

  /**
   * On OS/400, the lotus.notes.nativecreated property overrides the InfoPaneBuilder flag, and
   * lotus.notes.load.location gives a directory that turns the library name into a path for
   * System.load. When the native side created the process, nothing is loaded. Exceptions are
   * printed and not rethrown.
   */
  public static void load(boolean bool)
    throws NotesException
  {
    try
    {
      String platformName = Platform.getName();
      boolean is_native_created = Boolean.getBoolean("lotus.notes.internal.InfoPaneBuilder");

      String loc = null;

      if (platformName.equals("OS/400"))
      {
        String nativeCreatedStr = System.getProperty("lotus.notes.nativecreated");

        if (nativeCreatedStr != null)
        {
          is_native_created = false;
          if (nativeCreatedStr.equalsIgnoreCase("TRUE")) {
            is_native_created = true;
          }
        }
        loc = System.getProperty("lotus.notes.load.location");
      }
      if (!Platform.isSupported())
      {
        throw new NotesException(0, 
          JavaString.getFormattedString("system_dll", 
          platformName));
      }

      String library_name = Platform.getLibName("lsxbe");
      if (loc != null)
      {
        library_name = loc + "/" + library_name;
        System.out.println("NotesThread...dllname: " + library_name);
      }

      if (!is_native_created)
      {
        if (loc != null)
        {
          System.load(library_name);
        }
        else
        {
          System.loadLibrary(library_name);
        }
        NnotesLoad(bool);
      }
    } catch (Exception excp) {
      excp.printStackTrace();
    }
  }

  /**
   * Double-checked under dummyObj so only the first caller loads. isLoaded is set after load
   * returns, and the reference queue is created once if it is absent. Exceptions are swallowed
   * here.
   */
  public static void checkLoaded()
  {
    if (!isLoaded)
      synchronized (dummyObj)
      {
        if (!isLoaded)
          try
          {
            load(true);
            isLoaded = true;
            if (NotesReferenceQueue.notesQueue == null)
              new NotesReferenceQueue(false);
          }
          catch (Exception e)
          {
          }
      }
  }
}
