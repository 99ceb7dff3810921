/*
 * A single static method answers every caller with null, whatever thread it runs on.
 */
package lotus.domino;

/**
 * The security context that a JavaConnect class loader registers for the current thread.
 */
public class JavaConnectLoader {

  // No JavaConnect class loader runs here, so no such context is ever active.
  public static Object currentSecurityContext() {
    return( null );
  }

}
