/*
 * Loads agent classes from attached bytes and runs one agent on a supervised thread until it ends,
 * is broken off, or passes its due time. Attachments go into a ClassHashtable, and loadClass looks
 * there only after the system loader fails. runAgent checks the base classes, loads the named
 * class, and walks its superclasses to choose which setupAgent builds the launcher thread. It then
 * polls that thread and tears down its thread group. runMacAgent wraps runAgent and wakes a caller
 * blocked in MacSyncAgent through shared static flags.
 */
package lotus.domino;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import lotus.notes.AgentSecurityManager;
import lotus.notes.AgentThreadGroup;

public class AgentLoader extends ClassLoader {
  /**
   * Keys use '/' separators, and class entries end in ".class"; a class entry is removed once it
   * is defined.
   */
  private ClassHashtable   files = new ClassHashtable();
  
  private AgentThreadGroup m_atg;
  
  /**
   * Stays null when setupAgent fails, and runAgent then returns before starting anything.
   */
  private Thread           m_thread = null;
  
  public AgentLoader() {
    super();
    AWTInitializer.initIfNecessary();
  }
  
  /**
   * For "a.b.C", package "a.b" is checked for access, the system loader is tried, package
   * definition is checked, and only then are the bytes under "a/b/C.class" used; a name without a
   * dot skips both checks.
   */
  public synchronized Class loadClass(String className, boolean resolve)
      throws ClassNotFoundException {
    Class rc = super.findLoadedClass(className);
    if (rc == null) {
      SecurityManager sm = System.getSecurityManager();
      if (sm != null) {
        int i = className.lastIndexOf('.');
        if (i >= 0) {
          sm.checkPackageAccess(className.substring(0, i));
        }
      }
      try {
        // System classes always win, so an attachment cannot replace a class the system loader can
        // find.
        return super.findSystemClass(className);
      } catch (ClassNotFoundException e) {
      }
      if (sm != null) {
        int i = className.lastIndexOf('.');
        if (i >= 0) {
          sm.checkPackageDefinition(className.substring(0, i));
        }
      }
      String fullClassName = className.replace('.', '/') + ".class";
      byte[] data = (byte[]) files.get(fullClassName);
      if (data == null) {
        throw new ClassNotFoundException(className);
      }
      // A null name makes defineClass take the class name from the bytes themselves.
      rc = defineClass(null, data, 0, data.length);
      // Later calls are answered by findLoadedClass, and getResourceAsStream can no longer return
      // these bytes.
      files.remove(fullClassName);
    }
    if (resolve) {
      resolveClass(rc);
    }
    return rc;
  }
  
  public void addAttachment(String name, byte[] data) {
    files.addAttachment(name, data);
  }
  
  private native boolean checkECLMQ(long msec);
  
  private native boolean getBreakStatus(int breakObject);
  
  public void runAgent(String agentClassName, long dueTimeSecs,
      int breakObject, boolean secured, long agentContextHandle,
      boolean isDebugAgent) {
    try {
      Class c;
      try {
        // The agent is not run unless the system loader can find both base classes.
        findSystemClass("lotus.notes.AgentBase");
        findSystemClass("lotus.domino.AgentBase");
      } catch (ClassNotFoundException e) {
        System.err.println(JavaString
            .getString("error_loading_base_class"));
        return;
      }
      
      // Turns "pkg/MyAgent.class" into "pkg.MyAgent".
      if (agentClassName.endsWith(".class"))
        agentClassName =
            agentClassName.substring(0, agentClassName.length()
                - ".class".length());
      agentClassName = agentClassName.replace('/', '.');
      try {
        c = loadClass(agentClassName);
      } catch (ClassNotFoundException e) {
        System.err.println(JavaString
            .getFormattedString("error_loading_base_class2",
                agentClassName));
        e.printStackTrace(System.err);
        return;
      }
      
      Class superClass = c;
      // At most 500 ancestors are checked; the first AgentBase match picks the setup, and running
      // out of steps without a match leaves m_thread unchanged.
      for (int i = 0; i < 500; ++i) {
        superClass = superClass.getSuperclass();
        if (superClass == null) {
          System.err.println(JavaString
              .getString("error_loading_base_class"));
          return;
        }
        String name = superClass.getName();
        if (name.equals("lotus.domino.AgentBase")) {
          m_thread =
              setupAgent(agentClassName, c, dueTimeSecs, breakObject,
                  secured, agentContextHandle, isDebugAgent);
          break;
        } else if (name.equals("lotus.notes.AgentBase")) {
          lotus.notes.AgentLoader execLoader = new lotus.notes.AgentLoader();
          m_thread =
              execLoader.setupAgent(agentClassName, c, dueTimeSecs, breakObject,
                  secured, agentContextHandle, isDebugAgent);
          break;
        } else if (name.equals("java.lang.Object")) {
          // The class does not derive from an AgentBase class.
          // Bail out.
          System.err.println(JavaString
              .getString("error_loading_base_class"));
          return;
        }
      }
      
      if (m_thread == null)
        return;
      
      // setupAgent in this class creates the thread inside an AgentThreadGroup, which makes this
      // cast hold.
      m_atg = (AgentThreadGroup) m_thread.getThreadGroup();
      
      // Deadline in milliseconds, for example now + 30000 for dueTimeSecs 30; a dueTimeSecs of 0
      // disables it in the loop below.
      long T = System.currentTimeMillis() + dueTimeSecs * 1000;
      
      // If a break is already pending, the thread is never started, and the loop exits at once
      // because an unstarted thread is not alive.
      if (!getBreakStatus(breakObject)) {
        m_thread.start();
      }
      
      while (true) {
        
        if (!m_thread.isAlive())
          break;
        
        if (getBreakStatus(breakObject))
          break;
        
        if (dueTimeSecs != 0 && System.currentTimeMillis() >= T)
          break;
        
        try {
          // When checkECLMQ returns false, the loop waits up to one second on the launcher thread.
          if (!checkECLMQ(1000))
            m_thread.join(1000);
        } catch (InterruptedException ie) {
          // Take the user group down.
          break;
        }
      }
      
      // Only a launcher that is still running causes the user group to be stopped, followed by a
      // one-second pause.
      if (m_thread.isAlive()) {
        ThreadGroup userGroup = m_atg.getUserThreadGroup();
        if (userGroup != null) {
          try {
            userGroup.stop();
            Thread.sleep(1000);
          } catch (Exception e) {
          }
        }
      }
      
      m_atg.stop();
      
      // stop is repeated every 250 ms until no Notes threads remain active in the group.
      while (m_atg.getActiveNotesThreadCount() > 0) {
        try {
          Thread.sleep(250);
        } catch (InterruptedException exInterrupt) {
        }
        m_atg.stop();
      }
      
      // Give threads still active a moment before cleaning up.
      if (m_atg.activeCount() > 0) {
        try {
          Thread.sleep(250);
        } catch (InterruptedException exInterrupt) {
        }
      }
      
      try {
        // A security manager of another type throws ClassCastException, which is ignored.
        AgentSecurityManager sm =
            (AgentSecurityManager) System.getSecurityManager();
        if (sm != null)
          sm.removeSecurityContext(m_atg);
      } catch (java.lang.ClassCastException e) {
      }
      
      try {
        // destroy throws IllegalThreadStateException if threads are still active; that case is
        // ignored.
        m_atg.destroy();
      } catch (java.lang.IllegalThreadStateException e) {
      }
      
    } catch (ThreadDeath e) {
      // ThreadDeath is rethrown so that a stop of this thread still ends it; every other Throwable
      // is reported and swallowed.
      throw e;
    } catch (Throwable t) {
      System.err.println(JavaString.getFormattedString(
          "error_executing_agent", agentClassName));
      System.err.println("-->" + t);
      t.printStackTrace(System.err);
    }
  }
  
  /**
   * Returns an input stream for reading the specified resource, looking
   * first at the system resources and then at the attached files.
   * 
   * @param name
   *          The resource name
   * @return An input stream for reading the resource, or <code>null</code>
   *         if the resource could not be found
   */
  public InputStream getResourceAsStream(String name) {
    InputStream is = getSystemResourceAsStream(name);
    if (is != null)
      return is;
    
    // Class bytes that were already defined have been removed, so they are not found here.
    if (files.containsKey(name)) {
      byte[] data = (byte[]) files.get(name);
      return new ByteArrayInputStream(data);
    }
    
    return null;
  }
  
  /**
   * Returns an unstarted NotesThread named "Launcher: " plus the class name, which runs an
   * AgentLauncher inside a new AgentThreadGroup. On any error it returns null, which runAgent
   * takes as nothing to run.
   */
  public Thread setupAgent(String agentClassName, Class c, long dueTimeSecs,
      int breakObject, boolean secured, long agentContextHandle,
      boolean isDebugAgent) {
    try {
      
      AgentInfo m_ai =
          new AgentInfo(agentClassName, c, dueTimeSecs, breakObject, secured,
              agentContextHandle, isDebugAgent);
      
      AgentLauncher agentLauncher = new AgentLauncher(m_ai);
      
      AgentThreadGroup atg = new AgentThreadGroup(agentClassName, m_ai);
      // The group's security context is created before the thread that runs in that group.
      m_ai.newSecurityContext(atg);
      return new NotesThread(atg, agentLauncher, "Launcher: "
          + agentClassName);
      
    } catch (ThreadDeath e) {
      throw e;
    } catch (Throwable t) {
      System.err.println(JavaString.getFormattedString(
          "error_executing_agent", agentClassName));
      System.err.println("-->" + t);
      t.printStackTrace(System.err);
      return null;
    }
  }
  
  public void runMacAgent(String agentClassName, int dueTimeSecs,
      int breakObject, boolean secured, int agentContextHandle,
      boolean isDebugAgent) {
    runAgent(agentClassName, dueTimeSecs, breakObject, secured,
        agentContextHandle, isDebugAgent);
    MacAgentDone();
  }
  
  /**
   * The lock and both flags are static, so one handshake is shared by every loader.
   */
  private static Object MacSyncLock    = new Object();
  
  private static boolean MacIsWaiting  = false;
  
  private static boolean MacIsDone     = false;
  
  /**
   * If MacAgentDone ran first, MacIsDone is already true and no wait happens. Clearing the flag
   * readies it for the next agent, while an interrupt returns without clearing it.
   */
  public static void MacSyncAgent() {
    synchronized (MacSyncLock) {
      MacIsWaiting = true;
      try {
        while (!MacIsDone) {
          MacSyncLock.wait();
        }
        MacIsDone = false;
      } catch (InterruptedException ie) {
      }
    }
  }
  
  private static void MacAgentDone() {
    synchronized (MacSyncLock) {
      MacIsDone = true;
      // Without a registered waiter, the flag stays set, so a later MacSyncAgent call returns at
      // once.
      if (MacIsWaiting) {
        MacSyncLock.notify();
        MacIsWaiting = false;
      }
    }
  }
}
