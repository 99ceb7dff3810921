/*
 * Runs as a server add-in that guards against a second instance with a named message queue, waits
 * for the statistics database and its probe views, then starts a TCP poller thread and, on a
 * server, a mail poller thread. runNotes does this in a fixed order: session, debug level, queue,
 * database check, session release, then the pollers. It then loops every three seconds to update
 * the status line and take queue messages. The loop ends on a queue quit request, when the add-in
 * stops, or once every started poller has died; cleanUp then stops and joins the pollers.
 */
package lotus.notes.addins.ispy;

import java.util.Date;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.notes.addins.InternationalResources;
import lotus.notes.addins.JavaServerAddin;
import lotus.notes.internal.MessageQueue;

public class ISpy 
	extends JavaServerAddin
{
	private InternationalResources international_string =
						new InternationalResources("lotus/notes/addins/ispy/ISpyResources");
	private String addin_name =
					international_string.getString("addin_name");
	/**
	 * Handle from AddInCreateStatusLine; -1 means no status line exists, which cleanUp checks
	 * before updating or deleting it.
	 */
	private int newStatusLineHandle = -1;

	private MessageQueue msg_queue = null;
	private TCPPoller tcp_thread = null;
	private MailPoller mail_thread = null;
	private Session session = null;
	/**
	 * Level read from the debug_ispy environment setting; above 0 prints stack traces, above 1
	 * also prints progress messages to the console.
	 */
	private int debug = 0;
	/**
	 * Result of MessageQueue.create that runNotes treats as the queue already being held by a
	 * running instance, logging a plain message instead of an error.
	 */
	private static final int MQ_DUPLICATE_ERROR = 1121;
	private final int ONE_MINUTE = 60000;
	protected static final String ispy_debug = "debug_ispy";
	/**
	 * Taken from the session; when false no mail poller is created and every test of mail_thread
	 * is skipped, so it stays null.
	 */
	private boolean on_server = true;


	/**
	 * Interrupting this thread makes a pending sleep in runNotes or waitForStatsAndEvents throw
	 * InterruptedException, which runNotes catches before running cleanUp.
	 */
	public void stopAddin()
	{
		super.stopAddin();
		interrupt();
	}


	/**
	 * Appends the exception text after a colon only when it is non-empty, e.g. "Failed" with text
	 * "x" gives "Failed: x".
	 */
	public static String updateErrString(NotesException ne, String msg)
	{
			if((ne.text != null) && (ne.text.length() > 0))
			{
				msg += ": " + ne.text;
			}
			return msg;
	}


	/**
	 * Returns true at once for a database that is already open, otherwise the result of open().
	 */
	static public boolean openDB(Database db)
		throws NotesException
	{
		if(!db.isOpen())
			return(db.open());
		else
			return(true);
	}


	public void runNotes()
	{
		int milliDelay = 3000;
		int retVal = 0;
		
		try {
			session = NotesFactory.createSession();
			// Both initDebug and waitForStatsAndEvents need this session, so a failure here
			// returns before any other resource is created.
			on_server = session.isOnServer();
		}
		catch(NotesException ne) {
			String msg = international_string.getString("error_create_session");
			
			if((ne.text != null) && (ne.text.length() > 0))
				msg += ": " + ne.text;
			AddInLogErrorText(addin_name + ": " + msg , 0);
			return;
		}
		initDebug();
		try {
			Runtime runtime = null;
			String keyString = "MQ$ISPY";
			
			try {
				runtime = Runtime.getRuntime();
				newStatusLineHandle = AddInCreateStatusLine(addin_name);
				AddInSetStatusLine(this.newStatusLineHandle,
									international_string.getString("state_initializing"));
				if (debug > 1)
					System.out.println("ISpy: Creating and opening message queue.");
				msg_queue = new MessageQueue();
				// The fixed queue name keeps a second instance from running: its create fails with
				// MQ_DUPLICATE_ERROR and it returns here.
				retVal = msg_queue.create(keyString, 10, 0);
				if(retVal != 0)
				{
					if(retVal == MQ_DUPLICATE_ERROR)
					{
						AddInLogMessageText(addin_name + ": " +
										international_string.getString("error_ispy_running"), 0);
						// Returning inside the try still runs cleanUp and logs the terminated
						// message through the two finally blocks.
						return;
					}
					else
					{
						AddInLogErrorText(addin_name + ": " +
								international_string.getString("error_mq_create_error"), 0);
						return;
					}
				}
				retVal = msg_queue.open(keyString.toString(), 0);
				if(retVal != 0) 
				{
					AddInLogErrorText(addin_name + ": " +
										international_string.getString("error_mq_open"), 0);
					return;
				}
				// Any failure to find the database or views throws out of here, so the pollers are
				// never started.
				waitForStatsAndEvents();
				// The session is released before the pollers start; they are given only the
				// resources and the debug level.
				session.recycle();
				session = null;
				if (debug > 1) {
					if (on_server)
						System.out.println("ISpy: Starting TCPPoller and MailPoller." );
					else
						System.out.println("ISpy: Starting TCPPoller.");
				}
				Date nextCollect = new Date();
				// The first forced garbage collection is due five minutes (300000 ms) from now.
				nextCollect.setTime(System.currentTimeMillis() + ONE_MINUTE * 5);
				tcp_thread = new TCPPoller(international_string, debug);
				if (on_server)
					mail_thread = new MailPoller(international_string, debug);
				tcp_thread.start();
				if (on_server)
					mail_thread.start();
				// Wait while the pollers are still in their initial state
				while ((tcp_thread.getState_2() == 0) &&
						(!on_server || on_server && (mail_thread.getState_2() == 0))) {
					// Checks once a second; on a workstation only the TCP poller's state is
					// tested.
					Thread.sleep(1000);
				}
				AddInSetStatusLine(this.newStatusLineHandle, international_string.getString("state_idle"));
				AddInLogMessageText(addin_name + ": " + international_string.getString("state_initialization_complete"), 0);
				while(addInRunning())
				{
					try {
						OSPreemptOccasionally();
						// A pending quit returns at once, but the finally below still runs its
						// collection check and three-second sleep first.
						if((msg_queue != null) && msg_queue.isQuitPending())
							return;
						if(msg_queue != null)
						{
							if(msg_queue.getCount() > 0)
							{
								StringBuffer data = new StringBuffer(20);
								// Takes one message of at most 20 characters off the queue on each
								// pass.
								retVal = msg_queue.get(data, 20, 0, 0);
							}
						}
						// Status shows idle only when the TCP poller and, on a server, the mail
						// poller both report state 3; otherwise it shows probes being sent.
						if((tcp_thread.getState_2() == 3) &&
								(!on_server || on_server && (mail_thread.getState_2() == 3)))
							AddInSetStatusLine(this.newStatusLineHandle, international_string.getString("state_idle"));
						else
							AddInSetStatusLine(this.newStatusLineHandle, international_string.getString("state_sending_probes"));
						// Returns once the TCP poller has died and, on a server, the mail poller
						// has died as well; while either is alive the loop goes on.
						if(!(tcp_thread.isAlive() || on_server && (!on_server ||
								mail_thread.isAlive())))
							return;
					}
					finally {
					  // Placed in finally so the collection check and sleep run on every pass;
					  // collection also waits until the pollers report state 3.
					  if((nextCollect.getTime() <= System.currentTimeMillis()) &&
							  (tcp_thread.getState_2() == 3) &&
							  (!on_server || on_server && (mail_thread.getState_2() == 3))) {
						if (debug > 1)
							System.out.println(new Date() +
									" ISpy: Running garbage collector.");
						runtime.runFinalization();
						runtime.gc();
						nextCollect.setTime(System.currentTimeMillis() + ONE_MINUTE * 5);
					  }
					  // An interrupt during this sleep, e.g. from stopAddin, throws
					  // InterruptedException and leaves the loop through the catch below.
					  Thread.sleep(milliDelay);
					}
				}
			}
			catch(NotesException ne) {
				String msg = ne.text;

				if((msg != null) && (msg.length() > 0))
					AddInLogErrorText(addin_name + ": " + msg, 0);
				// The stack trace is printed at debug level above 0, or whenever the exception has
				// no text, since nothing was logged in that case.
				if (debug > 0 || (ne.text == null) || (ne.text.length() == 0))
					ne.printStackTrace();
			}
			catch(InterruptedException e) {
			}
			catch(Exception e) {
				String msg = e.getMessage();
				
				if((msg != null) && (msg.length() > 0))
					AddInLogErrorText(addin_name + ": " + msg, 0);
				if (debug > 0 || (msg == null) || (msg.length() == 0))
					e.printStackTrace();
			}
			finally {
					// Runs on every exit after the session was created, including the early
					// returns for queue errors.
					cleanUp();
			}
		}
		finally {
			// A session failure returns before this try, so it logs only its own error and not
			// this message.
			AddInLogMessageText(addin_name + " " +
					international_string.getString("state_terminated"), 0);
		}
		return;
	}


	/**
	 * Starts the add-in as its own thread.
	 */
	public static void main(String[] args)
	{
		ISpy ispy = new ISpy();
		ispy.start();
	}


	/**
	 * A missing or empty setting leaves debug at 0; a failed lookup or a non-numeric value also
	 * gives 0 and logs an error.
	 */
	private void initDebug()
	{
		String ds = null;

		try {
			ds = session.getEnvironmentString(ispy_debug, true);
		}
		catch(NotesException ne) {
			String msg = null;
			debug = 0;
			msg = international_string.getString("error_get_dbg_flg");
			if((ne.text != null) && (ne.text.length() > 0))
				msg += ": " + ne.text;
			AddInLogErrorText(addin_name + ": " + msg, 0);
		}

		if((ds != null) && (ds.compareTo("") != 0))
		{
			try {
				debug = Integer.parseInt(ds);
			}
			catch(NumberFormatException e) {
				String msg = null;

				debug = 0;
				msg = international_string.getString("error_invalid_dbg_flag");
				AddInLogErrorText(addin_name + ": " + msg, 0);
			}
		}
		
		return;
	}


	/**
	 * Tries to open the statistics database up to 10 times, 30 seconds apart. It then looks up the
	 * mail probe view (server only) and the (vaTCPServices) view with the same limits. The views
	 * are only checked for existence. Either failure throws ISpyFatalException, and the database
	 * is recycled on every exit.
	 */
	private void waitForStatsAndEvents()
		throws ISpyFatalException, NotesException, InterruptedException
	{
		int count = 0;
		String statisticsDbTitle = null;
		String lastErrMsg = null;
		Database statisticsDb = null;
		View mailview = null;
		View tcpview = null;
		boolean dbOpened = false;

		if (debug > 1)
			System.out.println("ISpy: Checking for Stats and Events database.");
		statisticsDbTitle =
				international_string.getString("statistics_database_name");
		int retryTime = 30 * 1000;
		try {
			// Ends once the database is open, after 10 tries, or when the add-in stops; each
			// failed try sleeps 30 seconds, so the wait can last about five minutes.
			while(addInRunning() && (count < 10) && (!dbOpened)) {
				try {
					if(statisticsDb == null)
						statisticsDb = session.getDatabase(null, statisticsDbTitle);
					if(statisticsDb != null)
					{
						if(!statisticsDb.isOpen())
						{
							if(statisticsDb.open())
								dbOpened = true;
						}
						else
							dbOpened = true;
					}
				}
				catch(NotesException ne_open) {
					// Only the last error text is kept; it is appended to the fatal message.
					lastErrMsg = ne_open.text;
				}
				finally {
					if(!dbOpened)
						Thread.sleep(retryTime);
				}
				count++;
			}
		
			// When the add-in was asked to stop during the wait, returns without throwing.
			if(super.shouldTerminate())
				return;
			
			if(!dbOpened)
			{
				String msg = null;
				
				msg = international_string.getString("error_open_events_db");
				if((lastErrMsg != null) && (lastErrMsg.length() > 0))
					msg += ": " + lastErrMsg;
				throw(new ISpyFatalException(msg));
			}
			else
			{
				if (debug > 1) {
					if (on_server)
						System.out.println("ISpy: Checking for mail and tcp probe views in Stats & Events data base.");
					else
						System.out.println("ISpy: Checking for tcp probe views in Stats & Events data base.");
				}
			}
			count = 0;
			// Each missing view is retried on its own, so a view found on an earlier pass is not
			// looked up again.
			while(addInRunning() && (count < 10) && 
					((on_server && (mailview == null)) ||
					(tcpview == null))) {
				if (on_server && (mailview == null)) {
					try {
						mailview =
								statisticsDb.getView(MailProbeDoc.MAIL_PROBE_VIEW);
					}
					catch(NotesException nex) {
						mailview = null;
					}
				}
				try {
					if(tcpview == null)
						tcpview = statisticsDb.getView("(vaTCPServices)");
				}
				catch (NotesException nex) {
					tcpview = null;
				}
				if ((on_server && (mailview == null)) ||
						(tcpview == null))
						Thread.sleep(retryTime);
				count++;
			}
		
			if(super.shouldTerminate())
				return;
			
			if ((on_server && (mailview == null)) ||
						(tcpview == null)) {
					String msg = null;
					
					msg = international_string.getString("error_get_probe_views");
					throw(new ISpyFatalException(msg));
			}
		}
		finally {
			if(statisticsDb != null)
				statisticsDb.recycle();
		}
		return;
	}


	/**
	 * Closes the queue and asks both pollers to stop and interrupts them before joining either, so
	 * they shut down side by side. If this thread is interrupted during a join, it joins again
	 * after a 5-second pause until the poller is dead. The status line is deleted last.
	 */
	private void cleanUp()
	{
		if(msg_queue != null)
			msg_queue.close(0);
		if(this.newStatusLineHandle != -1)
			AddInSetStatusLine(this.newStatusLineHandle, addin_name +
						": " + international_string.getString("state_terminating"));
		if(tcp_thread != null) {
			if (debug > 1)
				System.out.println("ISpy: Stopping TCPPoller.");
			tcp_thread.stopAddin();
			tcp_thread.interrupt();
		}
		if(mail_thread != null) {
			if (debug > 1)
				System.out.println("ISpy: Stopping MailPoller.");
			mail_thread.stopAddin();
			mail_thread.interrupt();
		}
		if (tcp_thread != null) {
			if (debug > 1)
				System.out.println("ISpy: Waiting for TCPPoller to stop.");
			try {
				tcp_thread.join();
			}
			catch (InterruptedException e) {
				if (debug > 1)
					System.out.println("ISpy: ERROR occured during JOIN with TCP Poller!");
			}
			if (tcp_thread.isAlive()) {
				if (debug > 1)
					System.out.println("ISpy: TCP Poller still alive!");
				int theCount = 0;
				while (tcp_thread.isAlive()) {
					try {
						tcp_thread.join();
					}
					catch (InterruptedException e) 	{
						if (debug > 1)
							System.out.println("ISpy: TCP Poller still going, attemp # " +
							theCount);
						theCount++;
						try {
							Thread.sleep(5000);
						}
						catch (Exception ex) {
							if (debug > 1)
								System.out.println("Check for TCP Poller interrupted.");
						}
					}
				}
				if (debug > 1)
					System.out.println("ISpy: TCP Poller has stopped.");
			}
			else
				if (debug > 1)
					System.out.println("ISpy: TCP Poller has stopped.");
			tcp_thread = null;
		}
		if (mail_thread != null) {
			if (debug > 1)
				System.out.println("ISpy: Waiting for MailPoller to stop.");
			try {
				mail_thread.join();
			}
			catch (InterruptedException e)	{
				if (debug > 1)
					System.out.println("ISpy: ERROR occured during JOIN with Mail Poller!");
			}
			if (mail_thread.isAlive()) {
				if (debug > 1)
					System.out.println("ISpy: Mail Poller still alive!");
				int theCount = 0;
				while (mail_thread.isAlive()) {
					try {
						mail_thread.join();
					}
					catch (InterruptedException e)	{
						if (debug > 1)
							System.out.println("ISpy: Mail Poller still going, attemp # " +
							theCount);
						theCount++;
						try {
							Thread.sleep(5000);
						}
						catch (Exception ex) {
							if (debug > 1)
								System.out.println("Check for Mail Poller interrupted.");
						}
					}
				}
				if (debug > 1)
					System.out.println("ISpy: Mail Poller has stopped.");
			}
			else
				if (debug > 1)
					System.out.println("ISpy: Mail Poller has stopped.");
			mail_thread = null;
		}
		if(this.newStatusLineHandle != -1)
			AddInDeleteStatusLine(this.newStatusLineHandle);
		return;
	}
}
