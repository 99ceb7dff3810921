package lotus.notes.addins;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.domino.util.Platform;

/**
 * Base class for name and path helpers backed by native code. Constructing any subclass loads the
 * native library before the subclass constructor body runs.
 */
public abstract class JavaServerSession
{
  //=============================================================
  // Constants
  //=============================================================
  private static final String LIBRARY_NAME = "wmsgtrc";
  private static final String SYSTEM_DLL = "system_dll";
  private static final String OS_TYPE_OS390 = "OS/390";
  /**
   * These are the item selectors passed to NGetItemFromNetPath by the three GetXFromNetPath
   * methods.
   */
  private static final int PATHITEM_SERVER = 0;
  private static final int PATHITEM_FILE = 1;
  private static final int PATHITEM_PORT = 2;

  //=============================================================
  // Native methods
  //=============================================================
  // return the canonicalized path to a database of the specified type of file
  protected static native String NCanonicalizePath( String strPath );

  // return the NRPC path to a file on a specified server, over the specified port
  protected static native String NConstructNetPath( String strServer, String strFile, String strPort ) throws NotesException;
  // return the specified item (server, file, or port) of an NRPC network path
  protected static native String NGetItemFromNetPath( String strNetPath, int iItem ) throws NotesException;

  // return the canonicalized name of a user or server
  protected static native String NCanonicalize( String strCommonUserName );
  protected static native String NAbbreviate( String strNotesHierarchicalUserName );

  // get the name of the current user or server
  protected static native String NGetUserName() throws NotesException;

  protected static native boolean NReplicateNotefile( String strFrom, String strTo, boolean bAdminAccess ) throws NotesException;

  //=============================================================
  // Constructors
  //=============================================================
  protected JavaServerSession()
  {
	// Failures are printed, not thrown. An unsupported platform skips loading, and only Exceptions
	// are caught, so an Error from loadLibrary still propagates.
	try
	{
	  String strOSName = Platform.getName();

	  if ( !Platform.isSupported() )
	  {
		throw new NotesException( 0, JavaString.getFormattedString( SYSTEM_DLL, strOSName ) );
	  }

	  // getLibraryName can be overridden and runs during construction, before subclass fields are
	  // initialized, so an override must not read them.
	  String strLibName = Platform.getLibName( getLibraryName() );
	  System.loadLibrary( strLibName );
	}
	catch ( Exception e )
	{
	  e.printStackTrace();
	}
  }

  //=============================================================
  // Tool methods
  //=============================================================
  // return the name of the library to use (platform specific)
  protected String getLibraryName()
  {
	return LIBRARY_NAME;
  }
  // return the name of the current user or server
  protected String getUserName() throws NotesException
  {
	// Each call goes to native code; the result is not cached.
	return NGetUserName();
  }

  //=============================================================
  // Static methods
  //=============================================================
  // return the canonicalized name of a user or server
  public static final String NameCanonicalize( String strUserName )
  {
	return NCanonicalize( strUserName );
  }
  public static final List NameCanonicalize( Collection collUserNames )
  {
	// The result has one output per input, in iteration order, with duplicates kept. Non-String
	// elements throw ClassCastException, and a null collection throws NullPointerException.
	List collNames = new ArrayList();
	Iterator iNames = collUserNames.iterator();

	while ( iNames.hasNext() )
	{
	  collNames.add( NCanonicalize( (String)iNames.next() ) );
	}
	return collNames;
  }

  // return the abbreviated name of a user or server
  public static final String NameAbbreviate( String strUserName )
  {
	return NAbbreviate( strUserName );
  }
  public static final List NameAbbreviate( Collection collUserNames )
  {
	List collNames = new ArrayList();
	Iterator iNames = collUserNames.iterator();

	while ( iNames.hasNext() )
	{
	  collNames.add( NAbbreviate( (String)iNames.next() ) );
	}
	return collNames;
  }

  // return the NRPC path to a file on a specified server, over the specified port
  public static final String ConstructNetPath( String szServer, String szFile, String szPort ) throws NotesException
  {
	return NConstructNetPath( szServer, szFile, szPort );
  }
  public static final String ConstructNetPath( String szServer, String szFile ) throws NotesException
  {
	// The port is left to the native call by passing null.
	return NConstructNetPath( szServer, szFile, null );
  }

  // return the canonicalized path to a database of the specified type of file
  public static final String CanonicalizePath( String strPath )
  {
	return NCanonicalizePath( strPath );
  }
  public static final List CanonicalizePath( Collection collPaths )
  {
	List collNames = new ArrayList();
	Iterator iNames = collPaths.iterator();

	while ( iNames.hasNext() )
	{
	  collNames.add( NCanonicalizePath( (String)iNames.next() ) );
	}
	return collNames;
  }

  // return the file of an NRPC network path
  public static final String GetFileFromNetPath( String strNetPath ) throws NotesException
  {
	return NGetItemFromNetPath( strNetPath, PATHITEM_FILE );
  }
  // return the server of an NRPC network path
  public static final String GetServerFromNetPath( String strNetPath ) throws NotesException
  {
	return NGetItemFromNetPath( strNetPath, PATHITEM_SERVER );
  }
  // return the port of an NRPC network path
  public static final String GetPortFromNetPath( String strNetPath ) throws NotesException
  {
	return NGetItemFromNetPath( strNetPath, PATHITEM_PORT );
  }

  /**
   * Create a new Domino NOTES session with full access.
   *
   * @return a NOTES session with full access.
   * @throws NotesException
   */
  public static Session createSession() throws NotesException
  {
	return NotesFactory.createSessionWithFullAccess();
  }

  /**
   * Create a new Domino NOTES session with a token to run on another user's behalf.
   * 
   * @param strSAT a server access token that is used to validate on-behalf of.
   * @return a NOTES session configured according to the credentials specified in the token string.
   * @throws NotesException
   */
  public static Session createSessionOnBehalfOf( String strSAT ) throws NotesException
  {
	return lotus.domino.local.Session.createSessionWithTokenEx( strSAT );
  }

}
