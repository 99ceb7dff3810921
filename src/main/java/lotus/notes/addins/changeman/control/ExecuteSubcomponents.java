package lotus.notes.addins.changeman.control;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lotus.notes.addins.JavaServerSession;
import lotus.notes.addins.changeman.Argument;
import lotus.notes.addins.changeman.ChangeManDatabase;
import lotus.notes.addins.changeman.ChangeManResources;
import lotus.notes.addins.changeman.ChangeManSignerAccessException;
import lotus.notes.addins.changeman.ExecutionStatus;
import lotus.notes.addins.changeman.Function;
import lotus.notes.addins.changeman.IPlanExecutable;
import lotus.notes.addins.changeman.ParameterDataType;
import lotus.notes.addins.changeman.PlanComponent;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.IApplication;
import lotus.notes.addins.util.NotesThreadPool;
import lotus.notes.addins.util.ObjectLink;

/** Function that executes subcomponents.
  * <br>
  * <br>
  * @see       ChangeMan
  * @see       Plan
  * @see       PlanComponent
  */
public class ExecuteSubcomponents extends Function
   {

   /** An instance of the NotesThreadPool class used to run subcomponents in
     * "demand mode".  <code>ExecuteSubcomponents</code> Functions never
     * instantiate this class directly, but instead will use a reference to
     * it provided by another source (the {@link PlanControl}
	   * class).
     * <br>
     */
   protected static NotesThreadPool s_DemandThreads = null;

   /** Variable name used to reference the name(s) of the selected
     * component(s).) <i>e.g.</i> <code>SelectedComponent</code>.
     * <br>
     */
   public static final String PARM_SELECTED_COMPONENT = "SelectedComponent";

   /** State key variable name for storing the currently selected component
     * names.<br>
     */
   public static final String STATE_SELECTED_COMPONENT = PARM_SELECTED_COMPONENT;

   /** The value of <code>PARM_SELECTED_COMPONENT</code> that indicates all
     * components are selected.<br>
     */
   public static final Double ALL_COMPONENTS = new Double(-1);

   /** The value of <code>PARM_SELECTED_COMPONENT</code> that indicates no
     * components are selected.<br>
     */
   public static final Double NO_COMPONENTS = new Double(0);

   /** Set the static reference to the internal NotesThreadPool instance.
     * <br>
     * <br>@param demandtp NotesThreadPool - NotesThreadPool instance to use
     */
   protected static void setDemandThreads(NotesThreadPool demandtp)
      { s_DemandThreads = demandtp; }

   /** Constructor for known components.<br>
     * <br>@param plancomp IPlanExecutable - Component to bind the object to.
     * <br>@exception EasyAddinException
     */
   public ExecuteSubcomponents(IPlanExecutable plancomp)
      throws EasyAddinException
      { super(plancomp); }

   /** Returns the static reference to the internal NotesThreadPool instance.
     * <br>
     * <br>@return NotesThreadPool - NotesThreadPool instance to used
     */
   protected NotesThreadPool getThreadpool()
      {
      // The demand pool is one static field shared by every instance and is set only through
      // setDemandThreads, which PlanControl calls once it has built its pools. Any call before
      // that throws here rather than failing later on a null pool.
      if (s_DemandThreads == null)
         throw new NullPointerException();
      return s_DemandThreads;
      }

   /** Gets the component bound as the executable object.
     * <br>
     * <br>@return PlanComponent - the component bound as the executable object
     * <br>@exception EasyAddinException
     */
   protected PlanComponent getPlanComponent()
      throws EasyAddinException
      { return (PlanComponent)getExecutable(); }

   /** Checks signature and security for the passed in component.<br>
     * <br>@param comptocheck PlanComponent - Component to check.
     * <br>@exception ChangeManSignerAccessException
     */
   protected final boolean checkComponentSecurity(PlanComponent comptocheck)
      throws EasyAddinException
      {
      // Validate the passed in component
      if (comptocheck == null)
         throw new NullPointerException();

      // Check to see if the component has never been signed, should never happen
      if (!comptocheck.isSigned())
         throw new ChangeManSignerAccessException("");

      // Get the function signer's name
      String szFuncSigner = JavaServerSession.NameAbbreviate(comptocheck.getSigner());
      // The signer is abbreviated before this comparison and the server name is not, so only an
      // exact, case-sensitive match lets the server signature through.
      String szServerName = this.getApplication().getServerName();

      // Validate the name
      if (szFuncSigner == null || szFuncSigner.equals(""))
         {
         // A missing or blank signer is rejected outright, with an empty quoted name filled into
         // the message.
         throw new EasyAddinException(ChangeManResources.getFormattedString("error_signing_violation", "''"));
         }

      // Check to see if the signer was the server
      else if (szFuncSigner.equals(szServerName))
         {
         return true;
         }

      // See if the signer is a change admin:
      else
         {
         // This method never returns false: it returns true for the server or a change admin and
         // throws for any other signer.
         ChangeManDatabase cmdb = this.getPlanComponent().getChangeManDatabase();
         Set groups = cmdb.queryGroupsRoles(szFuncSigner);
         if (groups.contains(ChangeManDatabase.ROLE_CHANGEADMIN) == true)
            // It is a change admin
            return true;
         else
            // It is not a change admin
            throw new ChangeManSignerAccessException(szFuncSigner);
         }
      }

   /** Executes some component and updates the statusobjectarray.<br>
     * <br>@param comptoexecute PlanComponent - Component to execute.
	   * <br>@param statusobjectarray List - List of Strings displaying execution status.
     * <br>@return boolean - indicating all is well and subsequent components can be executed.
     * <br>@exception EasyAddinException
     */
   protected boolean executeSubcomponent(PlanComponent comptoexecute, List statusobjectarray)
      throws EasyAddinException
      {
      // Check to see if the component can be executed
      PlanComponent parent = this.getPlanComponent();
      // The security check runs before the status is read. A failing check throws, which aborts
      // the whole sweep in executeSubcomponents, not just this component.
      checkComponentSecurity(comptoexecute);

      // Only states strictly between ERROR and COMPLETE are run. ERROR, COMPLETE and anything
      // above fall through to return true, so the caller moves on to the next sibling.
      ExecutionStatus execStatus = comptoexecute.getExecutionStatus();

      // Only run it if it is in some intermediary state
      if (execStatus.gt(ExecutionStatus.ERROR) && execStatus.lt(ExecutionStatus.COMPLETE))
         {
         this.getApplication().logDebugText(3, "Trying to execute "+comptoexecute.getName());

		   PlanComponentTask pcTask = new PlanComponentTask(comptoexecute, this.getApplication());
         String szPreMsg = null;

         // See if it has never been run
         if (comptoexecute.getExecutionStatus().equals(ExecutionStatus.NEVER_RUN) == true)
            {
            // And make a nice notation about it
            szPreMsg = ChangeManResources.getFormattedString("msg_start_demand", comptoexecute.getName());
            }

         // Link the subcomponent
         if (szPreMsg != null)
            {
            // A link is added only for components that have never run. Reruns add nothing to the
            // status list.
            statusobjectarray.add(new ObjectLink(comptoexecute, szPreMsg));
            }
         // In serial mode the task runs inline on this thread. If the component is still short of
         // COMPLETE afterwards, false stops the caller's loop, so later siblings wait for a later
         // pass.
         if (parent.getUseSerialExecution() == true)
            {
            this.getApplication().logDebugText(2, "Using sequential execution for "+parent.getName());
            pcTask.run();

            ExecutionStatus exStatus = comptoexecute.getExecutionStatus();
            if (exStatus.compareTo(ExecutionStatus.COMPLETE) < 0) // Not complete
               {
               this.getApplication().logDebugText(2, "Pausing execution until subcomponents finish: "+parent.getName());
               return false;
               }
            }
         else
            {
            // Start the thread
            this.getThreadpool().start(pcTask);
      	   }
         }

      // In parallel mode the task is only queued on the demand pool. Its result is examined after
      // the pool is joined in executeMain.
      return true;
      }

   /** Executes the specified components and returns a status object.<br>
     * <br>@param sublist List - List of PlanComponent objects to execute.
     * <br>@return List - The status object (List of String objects).
     * <br>@exception EasyAddinException
     */
   protected List executeSubcomponents(Collection sublist)
      throws EasyAddinException
      {
	   // Initialize some variables
      List statusobjectarray = new ArrayList();

      // Check to see if there are any components
      if (!sublist.isEmpty())
         {
         // Run through the subcomponents, issuing a
         // "run" command to each
			Iterator iterator = sublist.iterator();

         // The first component that returns false ends the sweep early. The partial status list is
         // returned and the remaining components are not touched.
         while (iterator.hasNext())
            {
            try
               {
               // Null entries are skipped, not treated as failures.
               PlanComponent subcomp = (PlanComponent)iterator.next();
               // Make sure the plancomponent is not null, while odd, this should never happen
               if (subcomp == null || (executeSubcomponent(subcomp, statusobjectarray) == true))
                  {
                  continue;
               	}
               else
               	{
               	return statusobjectarray;
               	}
               }
            catch (EasyAddinException cmsx)
               {
               // Errors are logged to the function state and rethrown. Any other Throwable is
               // wrapped first, so callers only ever see EasyAddinException.
               this.getState().logError(cmsx.getMessage());
               throw cmsx;
               }
            catch (Throwable t)
               {
               EasyAddinException cmsx = new EasyAddinException(t);
               this.getState().logError(cmsx.getMessage());
               throw cmsx;
               }
            }
         }
      else
         {
		   // Add no subcomponents message to the messagearray
         statusobjectarray.add(ChangeManResources.getString("msg_nosubcomponents"));
		   }

      // An empty input yields a list holding the single "no subcomponents" message, never an empty
      // list.
      return statusobjectarray;
      }

   /** Executes the main body of the function: runs the selected
     * subcomponents, waits for them and updates the execution status
     * of the bound component.<br>
     * <br>@param app IApplication - the running application
     * <br>@return boolean - indicating the function completed satisfactorily
     * <br>@exception EasyAddinException
     */
   public boolean executeMain(IApplication app)
      throws EasyAddinException
      {
      // Check the component that this is bound to
      PlanComponent parent = this.getPlanComponent();
      String parentname = parent.getQualifiedName();
      List statusobjectarray = new ArrayList();

	   // Check for signatures
      checkComponentSecurity(parent);

	   // Reset the fail retry function, do not auto-retry
      super.setShouldRetry(false);

      // Ok, now figure out which components are going to be run...
      List comptorun = getSelectedSubcomponents(parent);

      // Run all the selected subcomponents
      List messagearray = executeSubcomponents(comptorun);
      // executeSubcomponents always returns a non-null list, so this guard only protects against
      // an override.
      if (messagearray != null && !messagearray.isEmpty())
         {
         statusobjectarray.addAll(messagearray);
         }

      // Write out the array
      if (!statusobjectarray.isEmpty())
         {
   		this.getState().logEvent(statusobjectarray);
	   	}

	   // Wait for them to finish
      this.getApplication().logDebugText(3, "Joining subcomponents: "+parentname);
      // This join is on the single static demand pool shared by every ExecuteSubcomponents
      // instance, not on a set of tasks owned by this call.
      this.getThreadpool().join();

      // Check to see why the plan was stopped (could be error or completion)
      ExecutionStatus pcExecutionStatus = updateExecutionStatus(parent, comptorun);
      // COMPLETE is the only outcome that returns true. ON_HOLD and in-progress both return false
      // so the component is run again later, and ERROR throws.
      if (pcExecutionStatus.equals(ExecutionStatus.COMPLETE))
         {
         this.getApplication().logDebugText(2, "Component meets completion criteria: "+parentname);
         return true;
         }
      else if (pcExecutionStatus.equals(ExecutionStatus.ON_HOLD))
         {
         this.getApplication().logDebugText(2, "Component meets on hold criteria: "+parentname);
         }
      else if (pcExecutionStatus.equals(ExecutionStatus.ERROR))
         {
         this.getApplication().logDebugText(2, "Component is in error: "+parentname);
         // Some component failed, die with an error
         throw new EasyAddinException(ChangeManResources.getString("error_subcomponent_error"));
         }
      else
         {
         this.getApplication().logDebugText(3, "Finished executing "+parent.getName());
         }

      return false;
      }

   /** Sets whether the bound component and all of its subcomponents should
     * attempt to retry.
     * <br>
     * <br>@param docopy Whether or not a retry should be attempted
     * <br>@exception EasyAddinException
     */
   public void setShouldRetry(boolean docopy)
      throws EasyAddinException
      {
      // Children are updated before this component. A child that is itself an ExecuteSubcomponents
      // recurses further down the tree. executeMain calls the super version directly so that only
      // this component's own flag is reset.
      Set subcomponent = this.getPlanComponent().getSubExecutables();
      Iterator comps = subcomponent.iterator();
      while (comps.hasNext())
         {
         PlanComponent subcomp = (PlanComponent)comps.next();
         subcomp.getFunction().setShouldRetry(docopy);
         }

      super.setShouldRetry(docopy);
      }

   /** Sets whether the bound component and all of its subcomponents should
     * attempt to undo.
     * <br>
     * <br>@param doundo Whether or not a undo should be attempted
     * <br>@exception EasyAddinException
     */
   public void setShouldUndo(boolean doundo)
      throws EasyAddinException
      {
      Set subcomps = ((PlanComponent)this.getExecutable()).getSubExecutables();
      Iterator iterator = subcomps.iterator();
      while (iterator.hasNext())
         {
         PlanComponent parray = (PlanComponent)iterator.next();
         parray.getFunction().setShouldUndo(doundo);
         }

      super.setShouldUndo(doundo);
      }

   /** Updates the execution status of the component from the status of its
   	* subcomponents and saves the document.<br>
     * <br>@param pc PlanComponent - Component to update
     * <br>@return ExecutionStatus - ExecutionStatus object for the component
     * <br>@exception EasyAddinException
     */
   protected ExecutionStatus updateExecutionStatus(PlanComponent pc)
      throws EasyAddinException
      {
      // Passing null makes the sweep use every subcomponent, not just a selection.
      return updateExecutionStatus(pc, null);
    	}

   /** Updates the execution status of the component from the status of the
   	* given subcomponents and saves the document.
     * When the passed collection is null, the component's own subcomponent
     * list is used instead.<br>
     * <br>@param plancomp PlanComponent - Component to update
     * <br>@param subcomps Collection - a collection of subcomponents
     * <br>@return ExecutionStatus - ExecutionStatus object for the component
     * <br>@exception EasyAddinException
     */
   protected ExecutionStatus updateExecutionStatus(PlanComponent plancomp, Collection subcomps)
      throws EasyAddinException
      {
      if( plancomp == null )
         {
         // A null component is rejected before the lock, since synchronizing on null would fail
         // anyway.
         throw (new NullPointerException());
         }

      // First, make sure that we use the subcomponents passed
      // if it is not null
      Collection comptosweep = subcomps;
      if( comptosweep == null )
         {
         comptosweep = plancomp.getSubExecutables();
         }

      // Don't forget to synch
      synchronized( plancomp )
         {
         // Terminal states (COMPLETE or above, ERROR or below) are returned unchanged, and the
         // document is not saved.
         ExecutionStatus pcStatus = plancomp.getExecutionStatus();
         if (pcStatus.gte(ExecutionStatus.COMPLETE) || pcStatus.lte(ExecutionStatus.ERROR))
            {
            return pcStatus;
            }

         // Basically, we are optimistic to begin with...
         boolean doesallhaveonhold = pcStatus.lte(ExecutionStatus.ON_HOLD);
         // These seeds from the parent's own status matter only when the collection is empty. For
         // example, a parent with no subcomponents ends up COMPLETE unless it is still NEVER_RUN.
         boolean doesallhavenevercompleted = pcStatus.equals(ExecutionStatus.NEVER_RUN);
         boolean doesallhaveerror = pcStatus.equals(ExecutionStatus.ERROR);
         boolean doesallhavecompleted = true;
         boolean doestheyallhaveterminated = true;

         Iterator iterator = comptosweep.iterator();
         // With at least one entry, the hold and never-run flags restart as true and can only be
         // cleared by the loop below.
         if( iterator.hasNext() )
            {
            // Assume they are all on hold, and have all never completed
            // effective defaults
            doesallhaveonhold = true;
            doesallhavenevercompleted = true;

            boolean runserial = plancomp.getUseSerialExecution();

            while( iterator.hasNext() )
               {
               PlanComponent subcomp = (PlanComponent) iterator.next();
               if( subcomp == null )
                  {
                  continue;
                  }

               ExecutionStatus subcompstatus = subcomp.getExecutionStatus();
               // The "all" flags are sticky ANDs: once a single subcomponent clears one, it stays
               // false for the rest of the sweep.
               if( doesallhavenevercompleted == true )
                  {
                  doesallhavenevercompleted = (subcompstatus.equals(ExecutionStatus.NEVER_RUN)) ? true : false;
                  }

               if( doesallhavecompleted == true )
                  {
                  doesallhavecompleted = (subcompstatus.gte(ExecutionStatus.COMPLETE)) ? true : false;
                  }

               if( doesallhaveonhold == true )
                  {
                  // Both ON_HOLD-or-lower and exactly COMPLETE count toward "on hold", so a mix of
                  // held and finished children holds the parent.
                  doesallhaveonhold =
                     (subcompstatus.lte(ExecutionStatus.ON_HOLD)
                        || subcompstatus.equals(ExecutionStatus.COMPLETE)) ? true : false;
                  }

               // The error flag is a sticky OR: one ERROR child is enough, and later children
               // cannot clear it.
               if( !doesallhaveerror == true )
                  {
                  doesallhaveerror = (subcompstatus.equals(ExecutionStatus.ERROR)) ? true : false;
                  }

               // If we are NOT running in serial execution,
               // then we must make a check to see if any component has terminated
               if( !runserial && doestheyallhaveterminated == true)
                  {
                  // Termination is tracked only in parallel mode. In serial mode the flag stays
                  // true, so a single error marks the parent in error immediately.
                  boolean terminated = (subcompstatus.gte(ExecutionStatus.COMPLETE)
                      || subcompstatus.lte(ExecutionStatus.ERROR));

                  doestheyallhaveterminated = terminated;
                  }

               // If we are in serial execution, and we have found an error, then bail right away
               // Do NOT wait for others to finish, as this delays the error reporting
               if( runserial == true && doesallhaveerror == true )
                  {
                  // Serial mode stops at the first error instead of scanning the remaining
                  // children.
                  break;
                  }
               }
            }

         // Outcomes are tested in priority order: complete, error, hold, in progress. If none
         // applies, the status is left as it was but the document is still saved.
         if (doesallhavecompleted && !doesallhaveerror && !doesallhavenevercompleted)
            {
            // If it has completed, change both bits
            plancomp.setExecutionComplete();
            }
         else if (doestheyallhaveterminated && doesallhaveerror)
            {
            // If it has an error, change both bits and toss our cookies
            plancomp.setExecutionInError
               (ChangeManResources.getString("error_subcomponent_error"));
            }
         else if (doesallhaveonhold)
            {
            // If it has an on hold, change the overall bit
            plancomp.setExecutionOnHold();
            }
         else if (!doesallhavenevercompleted)
            {
            // If it is in progress, change the overall bit
            plancomp.setExecutionInProgress();
            }

         // The save happens on every path that passes the terminal-state check above, even when no
         // setter ran.
         plancomp.save();
        	}

      return plancomp.getExecutionStatus();
      }

   /** Initializes the arguments.<br>
     */
   protected void initArguments()
      {
      // The selection argument is typed DOUBLE, which is why the selection values below are cast
      // to Double.
      super.initArguments();
      // Component
      this.getArgumentMap().put(
         new Argument(PARM_SELECTED_COMPONENT, ParameterDataType.DOUBLE, true));
      }

   /** Retrieves the list of selected subcomponents.<br>
     * <br>@param plancomp PlanComponent - the plancomp to retrieve subcomponents for
     * <br>@exception EasyAddinException
     */
   protected List getSelectedSubcomponents(PlanComponent plancomp)
      throws EasyAddinException
      {
      // Check to see if the component has never been run
      List selected = null;
      // On the first run the selection comes from the context and is copied into state, so later
      // reruns reuse the same selection even if the context changes.
      if (this.neverExecuted() == true)
         {
         // Check the arguments to see what has been passed in
         if (this.getContext().hasVariable(PARM_SELECTED_COMPONENT))
            {
            selected = this.getContext().getValue(PARM_SELECTED_COMPONENT);
            this.getState().set(STATE_SELECTED_COMPONENT, selected);
            }
         else
            {
            // None passed in, select them all
            selected = new ArrayList();
            selected.add(ALL_COMPONENTS);
            }
         }
      else
         {
         // It has been run before, so check state
         if (this.getState().has(STATE_SELECTED_COMPONENT))
            {
            // On a rerun with nothing in state, selected stays null, and that selects every
            // component.
            selected = this.getState().getValues(STATE_SELECTED_COMPONENT);
            }
         }

      // Retrieve all the possible subcomponents
      List allcomponents = new ArrayList(plancomp.getSubExecutables());

      // Now, check the selected variable to see what actually needs to be returned
      List comptorun;

      // If nothing was found, then assume they are all selected
      if ((selected == null) || (selected.contains(ALL_COMPONENTS)))
         {
         // The list is copied from the subcomponent set, so the 1-based selection numbers refer to
         // that set's iteration order.
         comptorun = allcomponents;
         }

      // Otherwise, for each value, lets push that onto a list of some size
      // and return that
      else
         {
      	// Create a returnable
         comptorun = new ArrayList();

         // Determine which components we are looking at
         int selenum = selected.size();

         // For each one, we are going to add that allcomponents value
         for (int selectednumber = 0; selectednumber < selenum; selectednumber++)
            {
            // Values are 1-based positions. A non-Double entry would throw ClassCastException
            // here.
            Double value = (Double)selected.get(selectednumber);
            // A value of 0 means no components
            if (value.equals(NO_COMPONENTS))
               {
               // 0 ends the list: entries before it are kept and entries after it are ignored. For
               // example, [2, 0, 3] runs only the second component.
               break;
               }
            else if (value.isNaN() || value.isInfinite())
               {
               continue;
               }
            else
               {
               // intValue truncates, so 2.7 selects position 2 (index 1). Out-of-range values,
               // such as -2 giving index -3, are dropped silently.
               int element = value.intValue() - 1;
               if (element >= 0 && element < allcomponents.size())
                  {
                  comptorun.add (allcomponents.get(element));
                  }
               }
            }
         }

      return comptorun;
      }
   }
