package lotus.domino;

/*************************************************************************
 * The AgentRunner class runs a Java agent outside its usual environment for
 * debugging. The main method takes the agent name and, optionally, the
 * database and server, and starts a Notes thread.
 * 
 * That thread looks up the matching agent context document in the
 * AgentRunner.nsf database, loads the agent class named there and invokes
 * NotesMain() of that agent, passing it the server, database and agent of the
 * context.
 *************************************************************************/
public class AgentRunner extends NotesThread {
  private static final String ARVersion   = "Agent Runner Release 2.0";
  
  private static String       dumpAgentContextFile =
                                                       "AgentRunner.nsf";
  
  private static String       argServer, argDatabase,
      argAgent;
  
  private String              keyServer, keyDatabase,
      keyAgent;
  
  private String              agentClassName;
  
  public AgentRunner() {
  }
  
  public static void main(String argv_array[]) throws Exception {
    // create the main thread for Notes access
    Thread tAgentRunner = new AgentRunner();
    
    // Accepts one to three arguments, in the order agent, database, server. The thread is started
    // only after a valid count.
    if (argv_array.length > 3) {
      System.out.println(JavaString.getString("too_many_arguments"));
      System.out
          .println(JavaString
              .getFormattedString(
                  "usage",
                  " java AgentRunner <agent> [<database> [<server>]]"));
    } else if (argv_array.length == 0) {
      System.out
          .println(JavaString.getString("no_arguments"));
      System.out
          .println(JavaString
              .getFormattedString(
                  "usage",
                  " java AgentRunner <agent> [<database> [<server>]]"));
    } else {
      // Get specified arguments
      if (argv_array.length > 0)
        argAgent = argv_array[0];
      
      if (argv_array.length > 1)
        argDatabase = argv_array[1];
      
      if (argv_array.length > 2)
        argServer = argv_array[2];
      
      tAgentRunner.start();
    }
  }
  
  // find the agent context and run the agent, or report what was searched for
  public void runNotes() {
    
    try {
      if (getAgent())
        runAgent();
      else {
        System.out.println(JavaString
            .getString("no_agentcontext_doc_found"));
        // Echoes the search keys so a failed lookup shows what was compared.
        System.out.println("   <agent=" + argAgent + ">");
        if (argDatabase != null)
          System.out.println("   <database=" + argDatabase + ">");
        if (argServer != null)
          System.out.println("   <server=" + argServer + ">");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  // -----------------------------------------------------------------------
  // Local routines
  // -----------------------------------------------------------------------
  
  // locate the database document for an agent -- returns TRUE if found, FALSE
  // otherwise
  public boolean getAgent() throws NotesException {
    boolean foundAgent = false;
    Session mySession = null;
    Database myDatabase = null;
    View myView = null;
    Document myDocument = null;
    
    try {
      // get the agent context database by name
      mySession = NotesFactory.createSession();
      myDatabase = mySession.getDatabase("", dumpAgentContextFile);
      
      if (!myDatabase.isOpen())
        throw new NotesException(0, JavaString
            .getString("agentcontext_db_not_found"));
      
      // The first document in view order that matches all given keys is chosen.
      myView = myDatabase.getView("($AgentContexts)");
      
      if (myView == null)
        throw new NotesException(0, JavaString
            .getString("agentcontexts_view_not_found"));
      
      myDocument = myView.getFirstDocument();
      while (myDocument != null) {
        // compare the context of this document with the arguments
        keyAgent = myDocument.getItemValueString("CurrentAgent");
        keyDatabase =
            myDocument.getItemValueString("CurrentDatabase_FilePath");
        
        // an empty server name means a local database
        String webServerDbServer =
            myDocument.getItemValueString("CurrentDatabase_Server");
        // A database with no server name is keyed as "local", so passing "local" as the server
        // argument selects local databases.
        if ((webServerDbServer != null) && !webServerDbServer.equals(""))
          keyServer = webServerDbServer;
        else
          keyServer = "local";
        
        // All comparisons ignore case. An omitted database or server argument matches any value.
        if (argAgent.equalsIgnoreCase(keyAgent))
          if ((argDatabase == null)
              || argDatabase.equalsIgnoreCase(keyDatabase))
            if ((argServer == null)
                || argServer.equalsIgnoreCase(keyServer)) {
              // The key fields are left from the last document compared, whether or not it
              // matched. runAgent relies on them after a match.
              agentClassName = myDocument.getItemValueString("ClassName");
              foundAgent = true;
              break;
            }
        myDocument = myView.getNextDocument(myDocument);
      }
    } catch (Exception e) {
      // A NotesException thrown above, such as a missing database or view, is printed here and the
      // method returns false.
      e.printStackTrace();
    }
    
    // Handles are recycled after the try, in reverse order of creation, so they are released even
    // after a caught exception.
    if (myDocument != null)
      myDocument.recycle();
    if (myView != null)
      myView.recycle();
    if (myDatabase != null)
      myDatabase.recycle();
    if (mySession != null)
      mySession.recycle();
    
    return foundAgent;
  } // end getAgent()
  
  // this code gets invoked if the getAgent detects a document describing the
  // agent execution context
  public void runAgent() {
    DebugAgentBase db_ag = null;
    try {
      // load the agent class and call its entry point
      db_ag =
          (DebugAgentBase) Class.forName(agentClassName)
              .newInstance();
      
      // set up the agent context, using the server, database and agent
      // of the context document
      db_ag.initAgentRunner(keyServer, keyDatabase, keyAgent);
      
      // call the main entry point of the Java agent under test
      db_ag.NotesMain();
    } // end try
    catch (ClassNotFoundException e) {
      // A missing agent class is reported with this message.
      System.out.println(JavaString.getFormattedString(
          "agent_class_not_found", agentClassName));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      // notify that this agent is done
      if (db_ag != null) {
        try {
          db_ag.termAgentRunner();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
  
}
