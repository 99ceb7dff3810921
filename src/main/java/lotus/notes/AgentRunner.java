/*
 * Command-line runner for one agent class. main stores up to three arguments in static fields and
 * starts this NotesThread. runNotes calls getAgent, which searches the ($AgentContexts) view of
 * AgentRunner.nsf for a matching document, then runAgent, which loads and runs the class that
 * document names. getAgent fills agentClassName and the three key fields that runAgent reads, so
 * they must run in that order on the same object.
 */
package lotus.notes;

/**
 * Usage: java AgentRunner &lt;agent&gt; [&lt;database&gt; [&lt;server&gt;]]
 * Looks up the matching AgentContext document in AgentRunner.nsf and runs
 * the named agent class as a DebugAgentBase.
 */
public class AgentRunner extends NotesThread {
	private static String dumpAgentContextFile = "AgentRunner.nsf";
	private static String argAgent;
	private static String argDatabase;
	private static String argServer;

	private String agentClassName;
	private String keyAgent;
	private String keyDatabase;
	private String keyServer;

	public static void main(String[] args) throws Exception {
		AgentRunner runner = new AgentRunner();
		// With zero or more than three arguments, usage is printed and the thread is never
		// started.
		if (args.length > 3) {
			System.out.println("AgentRunner=> too many arguments");
			System.out.println("Usage: java AgentRunner <agent> [<database> [<server>]]");
			
		} else if (args.length == 0) {
			System.out.println("AgentRunner=> no arguments");
			System.out.println("Usage: java AgentRunner <agent> [<database> [<server>]]");
			
		} else {
			if (args.length > 0) {
				argAgent = args[0];

			}
			if (args.length > 1) {
				argDatabase = args[1];

			}
			if (args.length > 2) {
				argServer = args[2];

			}
			// The static fields are set before start, so the new thread sees every argument given.
			runner.start();
		}
	}

	@Override
	public void runNotes() {
		try {
			if (this.getAgent()) {
				this.runAgent();
				
			} else {
				System.out.println(
					"AgentRunner=>No AgentContext document found for:");
				System.out.println(
					"   <agent=" + argAgent + ">");
				if (argDatabase!=null) {
					System.out.println(
						"   <database=" + argDatabase + ">");
				}
				if (argServer!=null) {
					System.out.println(
						"   <server=" + argServer + ">");
				}
			}	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean getAgent() throws NotesException
	{
		boolean bFound = false;
		Session session = null;
		Database db = null;
		View view = null;
		Document doc = null;
		String keyServer2=null;

		try
		{
			session = Session.newInstance();
			db = session.getDatabase("", dumpAgentContextFile);
			if (db.isOpen()) {
				view = db.getView("($AgentContexts)");
				if(view != null) {
					doc = view.getFirstDocument();
					while(doc != null) {
						keyAgent = doc.getItemValueString("CurrentAgent");
						keyDatabase = doc.getItemValueString("CurrentDatabase_FilePath");
						// an empty server name means a local database
						keyServer2 = doc.getItemValueString("CurrentDatabase_Server");
						// A null or empty server item is stored as "local", so a server argument
						// of local, in any case, matches such documents.
						if ( keyServer2 != null && !keyServer2.equals("")) {
							keyServer = keyServer2;
						} else {
							keyServer = "local";
						}
						// Matching ignores case, and a missing database or server argument matches
						// any value. For example, the single argument MyAgent matches the first
						// document whose CurrentAgent is myagent, whatever its database and
						// server. The first match in view order ends the loop.
						if ( argAgent.equalsIgnoreCase(keyAgent) &&
								(argDatabase == null || argDatabase.equalsIgnoreCase(keyDatabase)) &&
								(argServer == null || argServer.equalsIgnoreCase(keyServer)) ) {
							agentClassName = doc.getItemValueString("ClassName");
							bFound = true;	//found the agent we want.
							break;
						} else {
							doc = view.getNextDocument(doc);
						}
					}
				} else {
					// Thrown only to reach the catch below, which prints it; getAgent then returns
					// false.
					throw new NotesException(0,"AgentRunner=>$AgentContexts view not found");
				}
			} else {
				throw new NotesException(0,"AgentRunner=>AgentContext database not found" );
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// release the Notes objects
		if (doc!=null) {
			// After a match, doc is the matched document; when none matched, the loop has left doc
			// null.
			doc.recycle();
		}
		if (view!=null) {
			view.recycle();
		}
		if (db!=null) {
			db.recycle();
		}
		// False both when no document matched and when opening or reading the database failed.
		return bFound;
	}

	public void runAgent()
	{
		DebugAgentBase agent = null;
		try {
			// The class must extend DebugAgentBase.
			agent= (DebugAgentBase)Class.forName(agentClassName).newInstance();
			// The keys from the matched document are passed, not the raw arguments, so a document
			// with no server gives "local".
			agent.initAgentRunner(keyServer, keyDatabase, keyAgent);
			agent.NotesMain();
		} catch (ClassNotFoundException ex) {
			System.out.println("AgentRunner=>Exception! " +
					agentClassName + ".class not found"
			);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// termAgentRunner runs whenever the instance was created, even if initAgentRunner or
			// NotesMain threw; its own failure is only printed.
			if (agent!=null) {
				try {
					agent.termAgentRunner();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
