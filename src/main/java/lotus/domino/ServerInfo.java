/*
 * Pairs an IOR string with an absolute expiry time in milliseconds, which is computed once when
 * the object is built.
 */
package lotus.domino;

/**
 * An IOR that NotesFactory fetched from a server, kept until it is minsValid minutes old.
 */
class ServerInfo {

  private String m_ior;
  private long   m_expires;

  ServerInfo(String ior, int minsValid) {
    m_ior     = ior;
    // The 60000L literal makes the product a long, so a large minsValid cannot overflow int. For
    // example, 30 minutes adds 1,800,000 ms, and a negative value is expired at once.
    m_expires = System.currentTimeMillis() + minsValid * 60000L;
  }

  // With minsValid 0 the IOR is expired at once, so it is fetched again on every use.
  boolean expired() {
    return( System.currentTimeMillis() >= m_expires );
  }

  String ior() {
    return( m_ior );
  }

}
