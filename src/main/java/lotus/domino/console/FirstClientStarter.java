package lotus.domino.console;

//==================================================================================================
/**
 * FirstClientStarter - class that creates a thread running an external process.
 */
class FirstClientStarter extends Thread {

  // ---------
  // ATTRIBUTES
  // ---------

  /** command string array */
  String[] cmdArray;

  // ---------
  // METHODS
  // ---------

  /*
    /** constructor */
  FirstClientStarter ( String[] cmdarr ) {
    super();
    cmdArray = cmdarr;
  }

  /*
    /** setstop sends interrupt to self and thereby stops this thread */
  public void setstop () {
    this.interrupt();
  }

  /*
    /** run executes the external process and prints date and status before, during and after execution */
  public void run () {
    Process p1               = null;
    Object[]  msgInputParams = null;

    // return code used when waiting for the process was interrupted
    final int PROCESS_FINISHED = -1;

    java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,
        java.text.DateFormat.SHORT);

    // Execute the first client
    try {
      // The child inherits this process's environment, and gets the key store password in it,
      // out of its command line. If the start fails, the thread ends here and no reader threads
      // are started.
      ProcessBuilder pb = new ProcessBuilder( cmdArray );
      pb.environment().put( "CONTROLLER_KEYSTORE_PASSWORD", new String( ClientAcceptor.password() ) );
      p1 = pb.start();
    } catch ( java.io.IOException e ) {
      msgInputParams    = new Object[1];
      msgInputParams[0] = e.getMessage();
      System.out.println( java.text.MessageFormat.format( DominoController.getRes().getString("msgDominoConsoleStartFail"), msgInputParams ) );
      e.printStackTrace();
      return;
    }

    // Create thread to read server's output stream and thread to read server's error stream.
    FirstClientReader osReader = new FirstClientReader( p1.getInputStream() );
    // Both output pipes must be drained while we wait; a child that fills an unread pipe buffer
    // can block and waitFor would never return.
    osReader.start();
    FirstClientReader esReader = new FirstClientReader( p1.getErrorStream() );
    esReader.start();

    msgInputParams    = new Object[1];
    java.util.Date dte = new java.util.Date();
    msgInputParams[0] = df.format( dte );
    System.out.println(java.text.MessageFormat.format( DominoController.getRes().getString("msgDominoConsoleStarted"), msgInputParams ));
    InterruptedException ie = null;

    // Wait for server-process to terminate
    int retCode = PROCESS_FINISHED;
    try {
      // An interrupt from setstop leaves retCode at PROCESS_FINISHED (-1), which selects the
      // destroy path below.
      retCode = p1.waitFor();
    } catch (InterruptedException e) {
    }

    // Readers are told to stop before their streams are closed under them.
    osReader.setstop();
    esReader.setstop();

    // close all streams
    try {
      p1.getInputStream().close();
      p1.getErrorStream().close();
      p1.getOutputStream().close();
    } catch (java.io.IOException ioe) {
      System.out.println ( "FirstClientStarter: " + ioe.getMessage() );
    }

    // if the console was terminated, we need to wait and destroy the still running server process
    if (retCode == PROCESS_FINISHED)
    {
      // wait briefly before destroying the process
      try {
        // Catching InterruptedException from waitFor cleared the interrupt flag, so this sleep
        // really waits 200 ms unless interrupted again.
        sleep (200);
      } catch (InterruptedException ite) {
        // ignore
      }

      // stop still running process
      p1.destroy();
    }
    p1 = null;

    msgInputParams    = new Object[1];
    dte = new java.util.Date();
    msgInputParams[0] = df.format( dte );
    System.out.println(java.text.MessageFormat.format( DominoController.getRes().getString("msgDominoConsoleExited"), msgInputParams ));
    ie = null;

  }
}
