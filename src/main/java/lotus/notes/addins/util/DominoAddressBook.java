package lotus.notes.addins.util;

import java.util.List;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.notes.addins.DominoServer;
import lotus.notes.addins.JavaServerSession;
import lotus.notes.addins.ServerInfo;

/**
 * <p><code>DominoAddressBook</code> represents the Domino address book.
 * This class provides buffered access to the directory views and does not include any
 * security where servers are concerned.</p>
 */
public class DominoAddressBook extends DatabaseWrapper
{
  private static final String VIEW_SERVERS = "($Servers)";
  private static final String VIEW_SERVERS_LOOKUP = "($ServersLookup)";
  private static final String VIEW_SERVER_CONFIG = "($ServerConfig)";
  private static final String VIEW_PEOPLE_GROUPS_FLAT = "($PeopleGroupsFlat)";
	private static final String TYPE_X400_SERVER = "X400Server";
	private static final String TYPE_CCMAIL_SERVER = "POServer";

  /**
  	* The views containing the servers within the Domino directory.
  	*/
  private DocumentWrapperSet m_Servers = null;
  private DocumentWrapperSet m_ServerLookup = null;
  private DocumentWrapperSet m_ServerConfig = null;

  private DocumentWrapperSet m_PeopleGroups = null;

  public final static String		DEFAULT_DBPATH = "names.nsf";
  public final static String		DEFAULT_CONFIG = "*";

  /**
   * Constructor used to create this auto-buffered directory.
   */
  public DominoAddressBook( Database database, IApplication session ) throws EasyAddinException
 	{
  	super( database, session );
  	// These only record the view names. No view is opened until a set is first used.
  	m_Servers = new DocumentWrapperSet( VIEW_SERVERS, this );
  	m_ServerLookup = new DocumentWrapperSet( VIEW_SERVERS_LOOKUP, this );
  	m_ServerConfig = new DocumentWrapperSet( VIEW_SERVER_CONFIG, this );
  	m_PeopleGroups = new DocumentWrapperSet( VIEW_PEOPLE_GROUPS_FLAT, this );
  }

  /**
   * Opens the server's default address book. This method calls the three argument
   * version of GetDatabase() with a null database path.
   */
  public static DominoAddressBook GetDatabase( String strServer, IApplication session )
    throws EasyAddinException
  {
    return GetDatabase( strServer, null, session );
  }

  /**
   * Opens the address book. If strDBPath is null, the server's first configured
   * address book is used, falling back to names.nsf.
   *
   * @param strServer the server on which the database will be opened.
   * @param strDBPath the path to the database.
   * @param session the session to which the database will be connected.
   */
  public static DominoAddressBook GetDatabase( String strServer, String strDBPath,
                                               IApplication session )
    throws EasyAddinException
  {
  	try
  	{
	  	if ( strDBPath == null )
	  	{
				// This fallback is used when the server lists no address books.
				strDBPath = DEFAULT_DBPATH;
	
				/*
				 * Figure out the default names.nsf for the server. If the server's path
				 * is on another server, the other server will be used.
				 */
				List lNABs = new DominoServer(strServer).getInfo(ServerInfo.NABS);
				String strNABPath;
				if ( lNABs.size() > 0 )
				{
					strNABPath = (String)lNABs.get(0);
					// An address book path can name another server. An empty or null server part
					// keeps the caller's server.
					String strNABServer = JavaServerSession.GetServerFromNetPath( strNABPath );
					if ( ( strNABServer != null ) && ! strNABServer.equals("") )
						strServer = strNABServer;
					strDBPath = JavaServerSession.GetFileFromNetPath( strNABPath );
				}
	  	}
  	}
  	catch( NotesException e )
  	{
  		// A null error text or server name becomes an empty string, so the formatted message never
  		// contains the word null.
  		String strText = ( e.text == null ) ? "" : e.text;
  		String strServerName = ( strServer == null ) ? "" : strServer;
  		throw new EasyAddinException( EasyAddinResources.getFormattedString( "error_notes_error_one", strText, strServerName ) );
  	}

    return (DominoAddressBook) GetDatabase( strServer, strDBPath, session, DominoAddressBook.class );
  }

  public DominoAddressBook getAddressBook() throws EasyAddinException
	{
		return this;
  }

	public IDocumentWrapper getWrapper( Document document, String strType )
	{
  	try
  	{
			IDocumentWrapper entry = null;
	
			// strType must not be null, because the NullPointerException here is not caught below.
			if ( strType.equals( "Server" ) )
				entry = new DominoServerRecord( document, this );
			else if ( strType.equals( "ServerConfig" ) )
				entry = new DominoServerConfigRecord( document, this );
			else if ( strType.equals( "Database" ) )
				entry = new MailInDatabaseRecord( document, this );
			else if ( strType.equals( TYPE_X400_SERVER ) || strType.equals( TYPE_CCMAIL_SERVER ) )
				return null;
			else
				throw new EasyAddinException( EasyAddinResources.getString("error_unknown_smartwrapper") + ": " + strType );
	
			return entry;
  	}
  	catch( EasyAddinException e ) { getApplication().logErrorText( e.getMessage(), e.getErrorId() ); }

  	return null;
	}

  public DocumentWrapperSet getServerConfigurations() throws EasyAddinException { return m_ServerConfig; }
  public DocumentWrapperSet getServers() throws EasyAddinException { return m_Servers; }
	public DocumentWrapperSet serverLookup() throws EasyAddinException { return m_ServerLookup; }

  public synchronized DocumentWrapperSet getPeopleGroups() throws EasyAddinException { return m_PeopleGroups; }

	public MailInDatabaseRecord createDatabaseRecord() throws EasyAddinException
	{
		return (MailInDatabaseRecord) createWrapper("Database");
	}
	
	static Class class$(String className) {
		Class leClass;

		try {
			leClass = Class.forName(className);
		} catch (ClassNotFoundException ex) {
			// The checked exception becomes an Error, so callers need not declare
			// ClassNotFoundException.
			throw new NoClassDefFoundError(ex.getMessage());
		}

		return leClass;
	}

}
