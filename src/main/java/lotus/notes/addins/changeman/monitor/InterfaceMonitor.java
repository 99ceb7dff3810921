/*
 * Runs as a plug-in loop. executeMain creates the status line, a per-instance command queue and
 * the interface message queue, then repeats until the add-in stops. Each pass yields to the OS and
 * services the command queue. Then, even when that step throws, it drains the interface messages.
 * Commands are matched in processMessage, and the start and end callbacks only log at debug level
 * 1.
 */
package lotus.notes.addins.changeman.monitor;

import lotus.notes.addins.changeman.ChangeMan;
import lotus.notes.addins.changeman.ChangeManPlugIn;
import lotus.notes.addins.changeman.ChangeManPluginDefinition;
import lotus.notes.addins.changeman.ChangeManResources;
import lotus.notes.addins.changeman.IMonitor;
import lotus.notes.addins.changeman.InterfaceMessageInvocation;
import lotus.notes.addins.changeman.InterfaceMessageQueue;
import lotus.notes.addins.util.EasyAddin;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.EasyAddinResources;
import lotus.notes.addins.util.UnknownCommandException;

/**
 * The MONITOR plug-in: takes the interface messages from the ($InterfaceMQ) view, one after the
 * other, and runs the function of each message's interface.
 */
public class InterfaceMonitor extends ChangeManPlugIn implements IMonitor
   {
   private InterfaceMessageQueue m_Queue = null;

   public InterfaceMonitor(ChangeManPluginDefinition pProps, ChangeMan pAddin)
      throws EasyAddinException
      { super(pProps, pAddin); }

   public void executeMain()
      throws EasyAddinException
      {
      setStatusLineHandle(AddInCreateStatusLine(getAddinName()));
      setStatusLine(EasyAddinResources.getString("state_initializing"));
      // The hash code in hex gives each instance its own queue name; for example, hash 0x1a2b adds
      // the suffix .1A2B.
      setMessageQueue(createMessageQueue(getAddinQueueName() + "." +
         Integer.toHexString(hashCode()).toUpperCase()));
      // Must be created before the loop, because processMessages pops from this queue on every
      // pass.
      m_Queue = getChangeManDatabase().createInterfaceMessageQueue(this);
      setStatusLine(EasyAddinResources.getString("state_idle"));
      logMessageText(EasyAddinResources.getString("state_initialization_complete"));
      while (addInRunning())
         {
         try
            {
            // Called on every pass so that the loop gives up the processor from time to time.
            this.OSPreemptOccasionally();
            this.doQueueMessages();
            }
         catch (Throwable t)
            { throw new EasyAddinException(t); }
         finally
            {
            // Runs in finally, so interface messages are still processed on a pass whose command
            // handling threw. The wrapped exception then ends executeMain.
            processMessages();
            }
         }
      }

   /**
    * Runs the waiting messages; a message that cannot be taken is logged and dropped, and the rest
    * wait for the next pass.
    */
   private void processMessages()
      {
      // Stops when the add-in is stopping, when the queue is empty, or after the first failure.
      // Remaining messages are taken on the next pass of executeMain.
      while (addInRunning())
         {
         try
            {
            InterfaceMessageInvocation invocation = m_Queue.pop();
            if (invocation == null)
               break;
            invocation.run();
            }
         catch (EasyAddinException cmsx)
            {
            String sMsg = cmsx.getMessage();
            this.logErrorText(sMsg, cmsx.getErrorId());
            if (atDebugLevel(2) || (sMsg == null || sMsg.length() == 0))
               {
               // A stack trace is printed at debug level 2 or above, or whenever the message is
               // empty and the log line alone would say nothing.
               cmsx.printStackTrace();
               }
            break;
            }
         }
      }

   public void doStartMessageProcess(InterfaceMessageInvocation invocation)
      throws EasyAddinException
      {
      logDebugText(1, "Processing message " + invocation.getInterface() + " from " + invocation.getSigner());
      }

   public void doEndMessageProcess(InterfaceMessageInvocation invocation, boolean success)
      throws EasyAddinException
      {
      logDebugText(1, "Processed message " + invocation.getInterface() + (success ? "" : " with errors"));
      }

   protected void processMessage(String pMessage)
      {
      // Blank commands are ignored without any log entry.
      if ((pMessage == null) || (pMessage.trim().length() == 0))
         return;
      // Trimmed and upper-cased so commands match in any case and with stray spaces; for example,
      // " quit " becomes QUIT.
      String message = pMessage.toUpperCase().trim();
      try
         {
         if (message.equals(EasyAddin.CMD_QUIT) || message.equals(EasyAddin.CMD_EXIT))
            {
            this.logMessageText(EasyAddinResources.getString("msg_quit_pending"));
            // QUIT and EXIT both go through the base stopAddin; KILL uses killAddin instead.
            super.stopAddin();
            }
         else if (message.equals(EasyAddin.CMD_KILL))
            {
            this.logMessageText(EasyAddinResources.getString("msg_quit_pending"));
            killAddin();
            }
         else
            {
            // Thrown only to reach the shared catch, which logs the upper-cased command as
            // unknown.
            throw new UnknownCommandException();
            }
         }
      catch (UnknownCommandException excp)
         {
         this.logErrorText(ChangeManResources.getString("unknown_command") +
                           ": '" + message + "'.");
         }
      }
   }
