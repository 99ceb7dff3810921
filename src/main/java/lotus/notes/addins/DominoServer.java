package lotus.notes.addins;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import lotus.domino.NotesException;

/**
 * A handle on one Domino server, chosen by name. Both name forms are fixed at construction.
 * isLocal decides whether calls address the server the VM runs in, passed to native code as a null
 * server name, or a remote server by its canonical name.
 */
public class DominoServer extends JavaServerSession
{
  private String m_strAbbreviatedName = null;
  private String m_strCanonicalName = null;
  private boolean m_bIsLocal = false;

  //=============================================================
  // Native methods
  //=============================================================
  private static native List NGetServerInfo( String strServer, int iInfoCode ) throws NotesException;
  private static native String NRemoteConsole( String strServer, String strCommand ) throws NotesException;
  private static native List NCreateNamesListFromName( String strServer, String strName ) throws NotesException;
  private static native boolean NServerACLCheckAccessByName( String strServer, String strServerName, int iAccessCode ) throws NotesException;
  private static native List NLookupServerRecord( String strServer, String strServerName, String strItem ) throws NotesException;
  private static native void NRefreshDatabaseDesign( String strServer, String strFile, String strSource, boolean bRefreshForms );

  //=============================================================
  // Constructors
  //=============================================================
  /**
   * Creates a DominoServer object representing <code>strServer</code>.
   * strServer can be abbreviated or canonicalized.  If <code>strServer</code>
   * is null or is an empty string, a DominoServer is created for the current
   * running server.
   *
   * @param strServer A DominoServer will be constructed using this server name.
   * @throws NotesException
   */
  public DominoServer( String strServer ) throws NotesException
  {
    // The superclass constructor has already run and loaded the native library, so this native
    // call can be bound.
    String strUserName = getUserName();

    // Both null and "" select the server or user the VM is running as.
    if ( strServer == null || strServer.equals("") )
      strServer = strUserName;

    m_strAbbreviatedName = NameAbbreviate( strServer );
    m_strCanonicalName = NameCanonicalize( strServer );
    // The object is local only when the canonical form equals the string from getUserName,
    // ignoring case. Nothing else marks it local.
    m_bIsLocal = m_strCanonicalName.equalsIgnoreCase( strUserName );
  }
  public DominoServer() throws NotesException
  {
    this( null );
  }

  //=============================================================
  // DominoServer methods
  //=============================================================
  /**
   * Returns the server's name in abbreviated fashion.
   * @return The server's abbreviated name.
   */
  public final String getAbbreviatedName()
  {
    return m_strAbbreviatedName;
  }
  /**
   * Returns the server's name in canonical form.
   * @return The server's canonical name.
   */
  public final String getCanonicalName()
  {
    return m_strCanonicalName;
  }
  /**
   * Reads the server's names.nsf and finds the group document with a group
   * name of <code>strName</code>.  Then, returns the Collection of server names
   * from that group document.
   * @param strName The group name.
   * @return The server names of the requested group.
   */
  public final Collection getNamesList( String strName ) throws NotesException
  {
    // the local server is addressed with a null server name
    return NCreateNamesListFromName( isLocal() ? null : getCanonicalName(), strName );
  }
  /**
   * Reads the server's names.nsf and finds the group docs with group names of
   * <code>collNames</code>.  Then, returns the Collection of server names
   * from those group documents.
   * @param collNames The group names.
   * @return Server names from the specified requested groups.
   */
  public final Collection getNamesList( Collection collNames ) throws NotesException
  {
    // A null collection throws NullPointerException. Each element is cast to String, so any other
    // type throws ClassCastException.
    Iterator iNames = collNames.iterator();
    // The TreeSet keeps one copy of a member that appears in several groups. It returns members in
    // natural sort order, not group order. An empty input gives an empty set.
    Set setNames = new TreeSet();

    while ( iNames.hasNext() )
    {
      setNames.addAll( getNamesList( (String)iNames.next() ) );
    }
    return setNames;
  }
  /**
   * Returns whether the specified access level is granted by this server to the
   * specified server.
   * @param strServerName The server name is this server's ACL.
   * @param access The specified access level for checking.
   * @return If the specified access level is granted to the specified server.
   */
  public final boolean checkServerAccess( String strServerName, ServerAccess access ) throws NotesException
  {
    // access must not be null. Its code is the only part the native check receives.
    return NServerACLCheckAccessByName( isLocal() ? null : getCanonicalName(), strServerName, access.getCode() );
  }

  /**
   * Reads server.nsf and looks up the server document for a server.  Then, looks
   * for the item <code>szItem</code> in that server doc Item row and returns its
   * value or values.
   * @param strServerName The server document whose item is being read.
   * @param strItem The item name being read.
   * @return The value of the item for the server record.
   */
  public final List lookupServerRecord( String strServerName, String strItem ) throws NotesException
  {
    return NLookupServerRecord( isLocal() ? null : getCanonicalName(), strServerName, strItem );
  }
  /**
   * Reads this server's record in its server.nsf and looks up the information
   * for a server.  Then, looks for the item <code>szItem</code> in that
   * server doc Item row and returns its value or values.
   * @param strItem The item name being read.
   * @return The value of the item for the server record.
   */
  public final List lookupServerRecord( String strItem ) throws NotesException
  {
    // This server's own record is looked up by its abbreviated name.
    return NLookupServerRecord( isLocal() ? null : getCanonicalName(), getAbbreviatedName(), strItem );
  }

  /**
   * Returns some information about the specified server.
   * @param type The name of the data that you want to read for a server.
   * @return A list of the requested data for the server.
   */
  public final List getInfo( ServerInfo type ) throws NotesException
  {
    return NGetServerInfo( isLocal() ? null : getCanonicalName(), type.getCode() );
  }
  /**
   * Sends a console command to this server and returns the feedback string.
   * @param strCommand A server console command.
   * @return The console command's feedback string.
   */
  public final String sendConsoleCommand( String strCommand ) throws NotesException
  {
    // Unlike the other calls, this passes the canonical name even when the server is local.
    return NRemoteConsole( getCanonicalName(), strCommand );
  }

  /**
   * Refresh a database design from a template or mail file.  The source is
   * searched on the local server.  The refresh is performed from the local server's
   * perspective.
   * @param strFile The path of the file whose design must be refreshed.
   */
  public final void refreshDesign( String strFile ) throws NotesException
  {
    // The design source is this server, named canonically, while the target server is null when
    // local.
    NRefreshDatabaseDesign( isLocal() ? null : getCanonicalName(), strFile, getCanonicalName(), false );
  }
  /**
   * Refresh a database design from a template or mail file.  The source is
   * searched on the local server.  The refresh is performed from the local server's
   * perspective.
   * @param strFile The path of the file whose design must be refreshed.
   * @param bRefreshForms Indicates whether forms must be refreshed only.
   */
  public final void refreshDesign( String strFile, boolean bRefreshForms ) throws NotesException
  {
    NRefreshDatabaseDesign( isLocal() ? null : getCanonicalName(), strFile, getCanonicalName(), bRefreshForms );
  }
  /**
   * Refresh a database design from a template or mail file.  The source is
   * searched on a server specified by an NRPC network path.  The refresh 
   * is performed from the local server's perspective.
   * @param strFile The path of the file whose design must be refreshed.
   */
  public final void refreshDesignFromServer( String strFile, String strServer ) throws NotesException
  {
    // strServer goes through unchanged as the source, so it must be a path the native refresh
    // accepts.
    NRefreshDatabaseDesign( isLocal() ? null : getCanonicalName(), strFile, strServer, false );
  }
  /**
   * Refresh a database design from a template or mail file.  The source is
   * searched locally.  The refresh is performed from the local server's
   * perspective.
   * @param strFile The path of the file whose design must be refreshed.
   */
  public final void refreshDesignFromLocal( String strFile ) throws NotesException
  {
    // The source is passed as an empty string, not null, unlike the target server argument.
    NRefreshDatabaseDesign( isLocal() ? null : getCanonicalName(), strFile, "", false );
  }
  /**
   * Refresh a database design from a template or mail file.  The source is
   * searched on a server specified by an NRPC network path.  The refresh
   * is performed from the local server's perspective.
   * @param strFile The path of the file whose design must be refreshed.
   * @param bRefreshForms Indicates whether forms must be refreshed only.
   */
  public final void refreshDesignFromServer( String strFile, String strServer, boolean bRefreshForms ) throws NotesException
  {
    NRefreshDatabaseDesign( isLocal() ? null : getCanonicalName(), strFile, strServer, bRefreshForms );
  }
  /**
   * Refresh a database design from a template or mail file.  The source is
   * searched locally.  The refresh is performed from the local server's
   * perspective.
   * @param strFile The path of the file whose design must be refreshed.
   * @param bRefreshForms Indicates whether forms must be refreshed only.
   */
  public final void refreshDesignFromLocal( String strFile, boolean bRefreshForms ) throws NotesException
  {
    NRefreshDatabaseDesign( isLocal() ? null : getCanonicalName(), strFile, "", bRefreshForms );
  }

  /**
   * Returns the domain of the server.
   * @return The server's native domain.
   */
  public final String getDomain() throws NotesException
  { return (String)lookupServerRecord( ITEM_DOMAIN ).get( 0 ); }

  /**
   * Returns whether this particular DominoServer object represents the server
   * that the VM is running in.
   * @return Whether the server is local.
   */
  public final boolean isLocal() { return m_bIsLocal; }

  /**
   * Server record items.
   */
  public static final String ITEM_CLUSTER_NAME = "ClusterName";
  /**
   * getDomain reads only the first value of this item. An empty result list makes get(0) throw
   * IndexOutOfBoundsException.
   */
  public static final String ITEM_DOMAIN = "Domain";
  public static final String ITEM_VERSION_MAJOR = "MajVer";
  public static final String ITEM_VERSION_MINOR = "MinVer";

  /**
   * Access Control List members.
   */
  public static final String ITEM_ALLOW_ACCESS = "AllowAccess";
  /**
   * These values are item names handed unchanged to lookupServerRecord, so renaming one changes
   * which item is read.
   */
  public static final String ITEM_DENY_ACCESS = "DenyAccess";
  public static final String ITEM_CREATE_FILE_ACCESS = "CreateAccess";
  public static final String ITEM_CREATE_REPLICA_ACCESS = "ReplicaAccess";
  public static final String ITEM_CREATE_TEMPLATE_ACCESS = "TemplateAccess";
  public static final String ITEM_ADMIN_ACCESS = "Administrator";
  public static final String ITEM_ALLOW_PASSTHRU_TARGET = "PTTargets";
  public static final String ITEM_ALLOW_PASSTHRU_CLIENT = "PTClients";
  public static final String ITEM_ALLOW_PASSTHRU_CALLER = "PTCallers";
  public static final String ITEM_ALLOW_PASSTHRU_ACCESS = "PTAccess";
  public static final String ITEM_ALLOW_RESTRICTED_LOTUSCRIPT = "RestrictedList";
  public static final String ITEM_ALLOW_UNRESTRICTED_LOTUSCRIPT = "UnrestrictedList";
  public static final String ITEM_ALLOW_ON_BEHALF = "OnBehalfOfLst";
  public static final String ITEM_ALLOW_ON_BEHALF_INVOKER = "OnBehalfOfInvokerLst";
  public static final String ITEM_ALLOW_PERSONAL = "PrivateList";
  public static final String ITEM_ALLOW_LIBRARIES = "LibsLst";
  public static final String ITEM_ALLOW_REMOTE_HNAMES = "TrustedSrvrs";
  public static final String ITEM_ALLOW_MONITORS = "AllowMonitors";
  public static final String ITEM_DENY_MONITORS = "DenyMonitors";
  public static final String ITEM_FULL_ADMIN_ACCESS = "FullAdmin";
  public static final String ITEM_DB_ADMIN_ACCESS = "DBAdmin";
  public static final String ITEM_REMOTE_ADMIN_ACCESS = "RemoteAdmin";
  public static final String ITEM_VO_ADMIN_ACCESS = "VOAdmin";
  public static final String ITEM_WEB_ADMIN_ACCESS = "BrowserAdminAccess";
  public static final String ITEM_NNTP_ADMIN_ACCESS = "NNTP_Admin";
  public static final String ITEM_SYS_ADMIN_ACCESS = "SysAdmin";
  public static final String ITEM_SYS_ADMIN_RES_ACCESS = "ResSysAdmin";
  public static final String ITEM_SYS_ADMIN_RES_COMMANDS = "ResSystemCmds";

}
