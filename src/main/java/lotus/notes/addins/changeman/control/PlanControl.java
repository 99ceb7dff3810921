package lotus.notes.addins.changeman.control;

import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lotus.notes.addins.InternationalResources;
import lotus.notes.addins.changeman.ChangeMan;
import lotus.notes.addins.changeman.ChangeManPlugIn;
import lotus.notes.addins.changeman.ChangeManPluginDefinition;
import lotus.notes.addins.changeman.ChangeManResources;
import lotus.notes.addins.changeman.Plan;
import lotus.notes.addins.changeman.workflow.WorkflowState;
import lotus.notes.addins.util.DocumentWrapperSet;
import lotus.notes.addins.util.EasyAddin;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.EasyAddinResources;
import lotus.notes.addins.util.EventTimer;
import lotus.notes.addins.util.NotesThreadPool;
import lotus.notes.addins.util.UnknownCommandException;

/** The PlanControl plugin processes new Plans in a Changeman Notes database
  * and starts them running when the appropriate criteria are met.
  * <br>
  * <br>
  * @see       PlanComponentTask
  * @see       WorkflowState
  */
public class PlanControl extends ChangeManPlugIn
   {
   /** A minimum time between checks.<br>
     * <br>
     */
   public static final int PLAN_CHECK_INTERVAL = 30000;   //30 seconds

   /** The process loop should wait while not checking for plans to start.<br>
     * <br>
     */
   public static final int CHECK_LOOP_INTERVAL = 5000;    // 5 seconds

   /** The maximum time between "Plan Checks" and reseting the check times map.<br>
     * <br>
     */
   public static final int CLEAR_CHECK_CACHE_INTERVAL = 60000; // 60 seconds

   /** The elements in the ActivePlans view.<br>
     * <br>
     */
   private DocumentWrapperSet m_Plans = null;

   /** A map to track the execution and last check times by plan
     * <br>
     */
   private Map m_CheckTimes = Collections.synchronizedMap( new HashMap() );

   /** The PlanControl trigger that wakes the checking service up.<br>
     * <br>
     */
   private EventTimer m_PlanProcessTimer = new EventTimer(CHECK_LOOP_INTERVAL);

   /** Provides a one minute timer for the service.<br>
     * <br>
     */
   private EventTimer m_OneMinTimer = new EventTimer(60000);

   /** Provides a fifteen second timer for the service.<br>
     * <br>
     */
   private EventTimer m_FifteenSecTimer = new EventTimer(15000);

   /** Command to initiate processing of plans.<br>
     * <br>
     */
   public static final String CMD_RQST_PROCESS = ChangeManResources.getString("cmd_process");

   /** Default number of threads to spawn.<br>
     * <br>
     */
   public static final int DEFAULT_PLAN_POOLSIZE = 5;

   /** Default number of demand sets.<br>
     * <br>
     */
   public static final int DEFAULT_MAX_DEMANDSETS = 2;

   /** Default number of demand threads.<br>
     * <br>
     */
   public static final int DEFAULT_DEMAND_POOLSIZE = 40;

   /** An instance of the NotesThreadPool class used to run plan components.<br>
     * <br>
     */
   private NotesThreadPool m_PlanThreads = null;

   /** An instance of the NotesThreadPool class used to run plan components
     * in demand mode.<br>
     * <br>
     */
   private NotesThreadPool m_DemandThreads = null;

   /** The view name used to retrieve plans from.<br>
     * <br>
     */
   private static final String VIEW_PLANS = "($ActivePlans)";

   /** The server config key for plan thread pool size.
     * <br>
     */
   private static String SERVER_CONFIG_THREAD_POOL_PLANS = "CMThrdPlSzPlns";

   /** The server config key for demand thread pool size.
     * <br>
     */
   private static String SERVER_CONFIG_THREAD_POOL_DEMANDS = "CMThrdPlSzDmnds";

    /** The name of the size statistic for plan threads.
     * <br>
     */
   private static final String STAT_PLANTHREADS_SIZE = "PlanThreads.Size";

    /** The name of the active statistic for plan threads.
     * <br>
     */
   private static final String STAT_PLANTHREADS_ACTIVE = "PlanThreads.Active";

    /** The name of the size statistic for demand threads.
     * <br>
     */
   private static final String STAT_DEMANDTHREADS_SIZE = "DemandThreads.Size";

    /** The name of the active statistic for demand threads.
     * <br>
     */
   private static final String STAT_DEMANDTHREADS_ACTIVE = "DemandThreads.Active";

    /** The name of the statistic tracking last check.
     * <br>
     */
   private static final String STAT_TIME_LAST_CHECK = "TimeLastCheck";

    /** The name of the statistic tracking last run time.
     * <br>
     */
   private static final String STAT_TIME_LAST_RUN = "TimeLastRun";

   /** An internationalized resource bundle used cmd and status messages.<br>
     * <br>
     */
   private static final InternationalResources m_Resources =
      new InternationalResources("lotus/notes/addins/changeman/control/PlanControl");

   /** The PlanControl state when it is checking to see if plans should run.
     * <br>
     */
   private static final String STATE_CHECKING = "state_checking";

   /** The PlanControl message string used when some process finds a plan and calls
     * it to run.
     * <br>
     */
   private static final String MSG_PROCESSING_PLAN = "msg_process_plan";

   /** Constructor - initializes objects.<br>
     * <br>@param pProps The plugin definition for the plugin
     * <br>@param pAddin The ChangeMan Addin
     * <br>@exception EasyAddinException
     */
   public PlanControl(ChangeManPluginDefinition pProps, ChangeMan pAddin)
      throws EasyAddinException
      { super(pProps, pAddin); }

   /** Override this method in your sub-class if you need to do something
     * to reset cached values in your sub-class.
     * <br>@exception EasyAddinException
     */
   protected void resetCache()
      throws EasyAddinException
      {
      }

    /** Clear the last check values that were too old.<br>
      * <br>
      */
    private void cleanCheckTimes()
        {
      	// The time is taken once, so every entry in this pass is judged against the same instant.
      	long nowtime = System.currentTimeMillis();

      	// Iterating a synchronizedMap view requires holding the map's own lock. processPlans locks
      	// the same object.
      	synchronized( m_CheckTimes )
            {
      		Iterator iterator = m_CheckTimes.values().iterator();
      		while( iterator.hasNext() )
      			{
      			Date mapped = (Date) iterator.next();
      			boolean remove = true;
               // Null values are always removed.
               if( mapped != null )
                  {
                  // Add the cache interval to the mapped time
                  // and if it is still not >= currenttime, then remove the key
                  // VERY IMPORTANT OTHERWISE THIS MAP ONLY GROWS!!!
                  long compareTime = mapped.getTime() + CLEAR_CHECK_CACHE_INTERVAL;

                  // An entry stamped at t=0 is kept while now <= 60000. That is twice
                  // PLAN_CHECK_INTERVAL, so an entry outlives at least one check interval.
                  if( compareTime >= nowtime )
                     {
                     remove = false;
                     }
                  }

               if( remove == true )
                  {
                  // Removing through the values iterator removes the whole mapping from the map.
                  iterator.remove();
                  }
               }
      		}
      	}

   /** Returns the internal demand threads reference.<br>
     * <br>@return NotesThreadPool -the internal demand threads reference
     */
   protected final NotesThreadPool getDemandThreads()
      { return m_DemandThreads; }

   /** Returns the currently "loaded" plans.
     * <br>
     * <br>@return DocumentWrapperSet - the currently loaded plans
     * <br>@exception EasyAddinException
     */
   public DocumentWrapperSet getPlans()
      throws EasyAddinException
      {
      // The view wrapper is created lazily on first use. There is no locking here, so callers are
      // expected to reach this from the plug-in's own thread.
      if (m_Plans == null)
         {
         logDebugText(2, "Initializing the ActivePlans");
         m_Plans = new DocumentWrapperSet(VIEW_PLANS, this.getChangeManDatabase(), this);
         }

      return m_Plans;
      }

   /** Returns the plan component thread pool structure.<br>
     * <br>@return NotesThreadPool - the plan component thread pool structure
     */
   public NotesThreadPool getPlanThreadPool()
      { return m_PlanThreads; }

   /** Processes a message created by the EasyAddinQueue.<br>
     * <br>@param pMessage java.lang.String - message sent by another thread.
     */
   protected void processMessage(String pMessage)
      {
      // Check parms
      if ((pMessage == null) || (pMessage.equals("")))
         return;

      // Commands are compared upper-cased and trimmed, so CMD_RQST_PROCESS only matches if its
      // resource text is already upper case.
      String message = pMessage.toUpperCase().trim();
      if (message.length() == 0)
         return;

      try
         {
         setStatusLine(EasyAddinResources.getString("msg_processing_command"));
         this.logDebugText(1, EasyAddinResources.getString("msg_processing_command") + ": " + pMessage);

         // Stop the plug-in if requested
         if (message.equals(EasyAddin.CMD_QUIT) || message.equals(EasyAddin.CMD_EXIT))
            {
            this.logMessageText(EasyAddinResources.getString("msg_quit_pending"));
            super.stopAddin();
            }
         else if (message.equals(EasyAddin.CMD_KILL))
            {
		      this.logMessageText(EasyAddinResources.getString("msg_quit_pending"));
		      killAddin();
		      }
		   else if (message.equals(CMD_RQST_PROCESS))
		      {
		      this.logMessageText(m_Resources.getString("msg_process_plan"));
		      // A forced sweep ignores the 30-second per-plan throttle. Resetting the timer
		      // afterwards pushes the next scheduled sweep back a full interval.
		      processPlans(true);
		      getPlanProcessTimer().reset();
		      }
		   else if (message.equals(EasyAddin.CMD_HELP) || message.equals("?"))
            {
		      this.logMessageText(ChangeManResources.getString("basic_help"));
            }
         else
            {
            // Only UnknownCommandException is caught below. Any other runtime exception leaves
            // this method before the status line is set back to idle.
            throw new UnknownCommandException();
            }
         }
      catch (UnknownCommandException excp)
         {
         // Report that the command was not understood
         this.logErrorText(ChangeManResources.getString("unknown_command") +
                           ": '" + message + "'.");
         }

      setStatusLine(EasyAddinResources.getString("state_idle"));
      }

   /** Actually processes plans.<br>
     * <br>
     */
   private void processPlans()
      { processPlans(false); }

   /** Executes the main body of the plug-in.<br>
     * <br>@exception EasyAddinException
     */
   public void executeMain()
      throws EasyAddinException
      {
      // Create a unique "status line" for this thread
      setStatusLineHandle(AddInCreateStatusLine(getAddinName()));
      setStatusLine(EasyAddinResources.getString("state_initializing"));

      // Create unique queue name and Initialize the message queue
      setMessageQueue(createMessageQueue(getAddinQueueName() + "." +
         Integer.toHexString(hashCode()).toUpperCase()));

      // Initialize timers
      getPlanProcessTimer().elapse();
      getOneMinTimer().elapse();
      getFifteenSecTimer().elapse();

      // Create the thread pools
      this.createThreadPools();

      // Initialize complete
      setStatusLine(EasyAddinResources.getString("state_idle"));
      logMessageText(EasyAddinResources.getString("state_initialization_complete"));

      // The timer work inside this loop dereferences both pools, so createThreadPools must run
      // before the loop starts.
      while (addInRunning())
         {
         // A failure here is wrapped and rethrown, but the finally block still performs one round
         // of timer work before the exception leaves the loop.
         try
            {
            // Give other tasks a chance to run
            this.OSPreemptOccasionally();

            // Read the messages queued to this AddIn
            // - Each method leads to a different routine which processes that message
            this.doQueueMessages();
            }
         catch (Throwable t)
            { throw new EasyAddinException(t); }
         finally
            {
            // If the timer timed-out...
            if (getPlanProcessTimer().isElapsed())
               {
               // The timer is reset before the sweep, so the 5-second interval counts from the
               // start of processing, not from its end.
               getPlanProcessTimer().reset();

               // Process the plans
               processPlans();

               // Clear old entries from the check times cache
               cleanCheckTimes();
               }

            // If the timer indicates 15 secs...
            if (getFifteenSecTimer().isElapsed())
               {
               // Reset the timer
               getFifteenSecTimer().reset();
               // Busy counts are published at most once every 15 seconds.
               statSet(STAT_PLANTHREADS_ACTIVE, getPlanThreadPool().busyCount());
               statSet(STAT_DEMANDTHREADS_ACTIVE, getDemandThreads().busyCount());
               }

            // If the timer indicates a 1 minute check...
            if (getOneMinTimer().isElapsed())
               {
               // Reset the 1 minute timer
               getOneMinTimer().reset();

               // Show the environment retrieval state
               setStatusLine(ChangeManResources.getString("state_get_env"));

               // Reset us from the state line
               setStatusLine(EasyAddinResources.getString("state_idle"));
               }
            }
         }
      }

   /** String representation of this plug-in.<br>
     * <br>@return String
     */
   public String toString()
      {
      // Our component list
      String retText = super.toString() + "\n";

      // Add the names of the plan and demand thread pools
      retText += "  " + getPlanThreadPool().getName() + "\n";

      // Both pools are created only in executeMain, so calling toString before then throws
      // NullPointerException.
      retText += "  " + getDemandThreads().getName();

      return retText;
      }

   /** Responsible for creating a PlanComponentTask and placing it on the
     * provided NotesThreadPool.<br>
     * <br>@param plan Plan - Plan to try executing.
     * <br>@exception EasyAddinException
     */
   private boolean tryExecutePlan(Plan plan)
      throws EasyAddinException
      {
      String sPlanName = plan.getName();
      logDebugText(3, "Attempting to execute plan: "+sPlanName);

      // A constructor never yields null, so this method always returns true unless start throws.
      PlanComponentTask task = new PlanComponentTask(plan, this);
      if (task != null)
         {
         // Run the task in the plan thread pool
         getPlanThreadPool().start(task);
         // We started it
         return true;
         }
      else
         {
         return false;
         }
      }

   private EventTimer getOneMinTimer()
     {
     return m_OneMinTimer;
     }

   private EventTimer getFifteenSecTimer()
     {
     return m_FifteenSecTimer;
     }

   private EventTimer getPlanProcessTimer()
      {
      return m_PlanProcessTimer;
      }

   /** Processes plans and calls "execute" on them.<br>
     * <br>
     */
   private void processPlans( boolean force )
      {
      try
         {
         // The view is refreshed on every sweep so that newly activated plans are picked up.
         getPlans().refresh();
         Enumeration enumer = getPlans().elements();

         // This flag makes sure "Checking plans" is logged and shown only once per sweep, and only
         // when at least one plan is actually due.
         boolean started_check = true;

         // Try and execute all the plans one after another
         // If the application is no longer running
         // exit the loop
         while( addInRunning() && enumer != null && enumer.hasMoreElements() )
            {
            try
               {
            	// Get the actual plan
            	Plan actualplan = (Plan) enumer.nextElement();
               // addInRunning is checked again for each plan so that a shutdown stops the sweep
               // partway through.
               if( addInRunning() && actualplan != null )
                  {
                  // Now attempt to run the component
                  String sPlanName = actualplan.getObjectID();
                  Date lastcheck = null;
                  Date now = new Date();

                  // The lock is held across the read, the start of the plan and the write, so no
                  // other sweep can start the same plan in between.
                  synchronized( m_CheckTimes )
                     {
                     // First check the check dates
                     if( m_CheckTimes.containsKey(sPlanName) )
                        {
                     	// Retrieve the last check
                     	lastcheck = (Date) m_CheckTimes.get(sPlanName);
                     	}

                     // The comparison is strict: a plan last checked at t=0 becomes due once now
                     // exceeds 30000 ms.
                     if( force
                           || lastcheck == null
                           || (lastcheck.getTime() + PLAN_CHECK_INTERVAL < now.getTime()) )
                        {
                        if (started_check == true)
                           {
               	         logDebugText(3, "Checking plans");
                           setStatusLine(m_Resources.getString(STATE_CHECKING));
                           started_check = false;
                           }

                        statSet(STAT_TIME_LAST_CHECK, now);

                        // Check to see if it is in the right status...
                        if (actualplan.getStatus() == WorkflowState.ACTIVATED
                              && !actualplan.isLocked() == true
                              && tryExecutePlan(actualplan))
                           {
                           statSet(STAT_TIME_LAST_RUN, now);
                           }

                        // The check time is recorded whether or not the plan started, so a plan
                        // that is not activated is not looked at again for 30 seconds unless the
                        // sweep is forced.
                        m_CheckTimes.put( sPlanName, now );
                        }
                     }
                  }
               }
            catch (EasyAddinException cmsx)
               {
               // A failure on one plan is logged and the sweep continues with the next plan.
               String sMsg = cmsx.getMessage();
               this.logErrorText(sMsg, cmsx.getErrorId());
               // The stack trace is printed at debug level 2, or whenever the message is empty and
               // would otherwise tell nothing.
               if (atDebugLevel(2) || (sMsg == null || sMsg.length() == 0))
                  {
                  cmsx.printStackTrace();
                  }
               }
            }

         // End of checking loop...
         if (started_check == false)
            {
            logDebugText(3, "Finished checking plans");
            }
         // reset the status line to idle
         setStatusLine(EasyAddinResources.getString("state_idle"));
         }
      catch (EasyAddinException cmsx )
         {
         String sMsg = cmsx.getMessage();
         this.logErrorText(sMsg, cmsx.getErrorId());
         if (atDebugLevel(2) || (sMsg == null || sMsg.length() == 0))
            {
            cmsx.printStackTrace();
            }
         }
      }

   /** Performs necessary cleanup routines before the AddIn finishes.
     * <br>
     */
   protected void cleanUp()
      {
      logDebugText(3,"Joining Plan threads");
      // Plan threads are joined before the pools are terminated. The demand pool is terminated
      // without being joined.
      this.getPlanThreadPool().join();
      logDebugText(3, "Joined Plan threads");

      logDebugText(3, "Terminating thread pools");
      this.getPlanThreadPool().terminate();
      this.getDemandThreads().terminate();
      logDebugText(3, "Terminated thread pools");

      // ChangeManPlugIn.cleanUp:
      super.cleanUp();
      }

   /** Creates the plan thread pool and the demand pool.<br>
     * <br>
     */
   private void createThreadPools()
      throws EasyAddinException
      {
      // The configured size is truncated and floored at 1. For example, 2.9 becomes 2, and 0 or -3
      // becomes 1.
      Double Dplanpoolsize = getServerConfigDouble(SERVER_CONFIG_THREAD_POOL_PLANS, new Double(DEFAULT_PLAN_POOLSIZE));
      int planpoolsize = Dplanpoolsize.intValue();
      planpoolsize = (planpoolsize < 1) ? 1 : planpoolsize;

      // Create the thread pool to start running plan elements (components)
      m_PlanThreads =
         new NotesThreadPool(ChangeManResources.getString("plan_thread_pool_name"), planpoolsize);
      this.statSet(STAT_PLANTHREADS_SIZE, planpoolsize);
      // Create the thread pool to start running execute subcomponents in "demand mode"
      Double Ddemandpoolsize = getServerConfigDouble(SERVER_CONFIG_THREAD_POOL_DEMANDS, new Double(DEFAULT_DEMAND_POOLSIZE));
      // The same truncation and floor of 1 applies to the demand pool size, which defaults to 40.
      int demandpoolsize = Ddemandpoolsize.intValue();
      demandpoolsize = (demandpoolsize < 1) ? 1 : demandpoolsize;

      // This is the pool handed to ExecuteSubcomponents just below. Until that call,
      // ExecuteSubcomponents.getThreadpool throws.
      m_DemandThreads = new NotesThreadPool
                           (ChangeManResources.getString("demand_thread_pool_name"), demandpoolsize);
      this.statSet(STAT_DEMANDTHREADS_SIZE, demandpoolsize);

      // Now statically initialize the ExecuteSubcomponents functions
      ExecuteSubcomponents.setDemandThreads(m_DemandThreads);
      }
   }
