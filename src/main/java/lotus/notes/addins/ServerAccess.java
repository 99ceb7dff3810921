/*
 * Fixed set of server access rights, each pairing a numeric code with a display name and a
 * description. The constructor is private, so the static constants below are the only instances,
 * and they can be compared by identity. DominoServer.checkServerAccess reads the code through the
 * package-private getCode and passes it to its native ACL check, while callers outside the package
 * see only the name.
 */
package lotus.notes.addins;

public class ServerAccess
{
  //=============================================================
  // Members
  //=============================================================
  private int m_iCode;
  private String m_strName;
  /**
   * Set by the constructor; no method in this class returns it.
   */
  private String m_strDescription;

  //=============================================================
  // Constructors
  //=============================================================
  private ServerAccess( int iCode, String strName, String strDescription )
  {
    m_strName = strName;
    m_strDescription = strDescription;
    m_iCode = iCode;
  }

  //=============================================================
  // Getter methods
  //=============================================================
  public final String getName()
  {
    return m_strName;
  }
  /**
   * Returns the same stored name as getName; this class applies no localization.
   */
  public final String getLocalizedName()
  {
    return m_strName;
  }
  /**
   * Package-private, so only classes in lotus.notes.addins can obtain the number; for example,
   * DominoServer sends 5 for ADMIN as the access code of its ACL check.
   */
  final int getCode()
  {
    return m_iCode;
  }

  //=============================================================
  // ServerAccess methods
  //=============================================================
  public final String toString()
  {
    // Returns the same string as getName, so printing a constant shows its name, for example
    // "Database Administrator" for DB_ADMIN.
    return m_strName;
  }

  /**
   * Server Access types
   */
  public static final ServerAccess ACCESS_SERVER = new ServerAccess(1, "Access Server", "Allowed access to server");
  /**
   * Codes run from 1 to 28 with no gaps or repeats, in declaration order. A new constant needs an
   * unused code, since the code is the only value of the constant that the ACL check receives.
   */
  public static final ServerAccess CREATE_DB = new ServerAccess(2, "Create Databases", "Allowed to create new dbs");
  public static final ServerAccess CREATE_REPLICA = new ServerAccess(3, "Create Replicas", "Allowed to create new db replicas");

  /**
   * Administrative levels use codes 4 to 7; ADMIN (5) and FULL_ADMIN (4) are separate codes and
   * are checked separately.
   */
  public static final ServerAccess FULL_ADMIN = new ServerAccess(4, "Full-Access Administrator", "Allowed full access to everything on the server (aka Root access)");
  public static final ServerAccess ADMIN = new ServerAccess(5, "Administrator", "Allowed to administer the server");
  public static final ServerAccess DB_ADMIN = new ServerAccess(6, "Database Administrator", "Allowed to administer databases on the server");
  public static final ServerAccess REMOTE_ADMIN = new ServerAccess(7, "Remote Console Administrator", "Allowed full remote console access");

  /**
   * Passthru rights use codes 8 to 10, one for each of the client, caller and access roles.
   */
  public static final ServerAccess PASSTHRU_CLIENTS = new ServerAccess(8, "Passthru Client", "Allowed to use this server for routing");
  public static final ServerAccess PASSTHRU_CALLERS = new ServerAccess(9, "Passthru Caller", "Allowed to \"call\" targets if needed");
  public static final ServerAccess PASSTHRU_ACCESS = new ServerAccess(10, "Passthru Access", "Allowed to access this server via passthru");

  /**
   * Programmability rights use codes 11 to 15; restricted (14) comes after unrestricted (11) and
   * the on-behalf pair, so the code order does not follow the level of restriction.
   */
  public static final ServerAccess PROG_UNRESTRICTED = new ServerAccess(11, "Run Unrestricted Code", "Allowed unrestricted programmability access (e.g., execute unrestricted LotusScript agents)");
  public static final ServerAccess PROG_ON_BEHALF = new ServerAccess(12, "Run On-Behalf-Of Code", "Allowed on-behalf of programmability access (e.g., execute agents on behalf of someone else)");
  public static final ServerAccess PROG_ON_BEHALF_INVOKER = new ServerAccess(13, "Run On-Behalf-Of-Invoker", "Allowed on-behalf of invoker programmability access (e.g., execute agents on behalf of the invoker)");
  public static final ServerAccess PROG_RESTRICTED = new ServerAccess(14, "Run Restricted Code", "Allowed restricted programmability access (e.g., execute restricted LotusScript agents)");
  public static final ServerAccess PROG_PERSONAL = new ServerAccess(15, "Run Personal Code", "Allowed personal programmability access (e.g., execute personal agents)");

  public static final ServerAccess REMOTE_NAMES = new ServerAccess(16, "Pass Names List", "Allowed to pass us an hNames list");
  public static final ServerAccess WEB_ADMIN = new ServerAccess(17, "Web Administrator", "Allowed to administer the server via web admin");

  public static final ServerAccess MESSAGE_TRACKING = new ServerAccess(18, "Track Messages", "Allowed to use message tracking on this server");
  public static final ServerAccess MT_SUBJECTS = new ServerAccess(19, "Track Message Subjects", "Allowed to track subjects via message tracking on this server");

  public static final ServerAccess DB_MONITORS = new ServerAccess(20, "Use Database Monitors", "Allowed to use database monitors");

  public static final ServerAccess NNTP_ADMIN = new ServerAccess(21, "NNTP Administrator", "Allowed to administer NNTP databases");
  public static final ServerAccess CROSS_DOMAIN_ADMINP = new ServerAccess(22, "Create Cross-Domain Adminp", "Allowed to create cross-domain adminp requests");

  public static final ServerAccess PROG_LIBRARIES = new ServerAccess(23, "Sign Script Libraries", "Allowed to sign script libraries that are run by others");
  public static final ServerAccess VIEW_ONLY_ADMIN = new ServerAccess(24, "View-only Admin", "Allowed view-only admin access");
  public static final ServerAccess SYS_ADMIN = new ServerAccess(25, "System Administrator", "Allowed to do system-level commands on the server");
  public static final ServerAccess SYS_ADMIN_RESTRICTED = new ServerAccess(26, "Restricted System Administrator", "Allowed to do restricted system-level commands on the server");
  public static final ServerAccess CREATE_TEMPLATE = new ServerAccess(27, "Create Templates", "Allowed to create templates");
  /**
   * Code 28 is separate from FULL_ADMIN's 4, so a check with one passes a different code from a
   * check with the other; its description refers to membership in the list rather than to a
   * granted right.
   */
  public static final ServerAccess FULL_ADMIN_LIST = new ServerAccess(28, "Full-Access Administrator List", "In the full access admins list");
}
