/*
 * Static entry points that turn a caller's target into a Session, either in-process through
 * lotus.domino.local.Session or remote through lotus.domino.cso.Session. Nearly every overload
 * funnels into createSessionUP (user name and password) or createSessionC (credential object), and
 * both use isLocal to pick the side. The remote path needs an IOR string, which is either handed
 * in or obtained through getIOR. Fetched IORs are kept per server name in a shared cache that
 * getIOR fills under a lock, over plain HTTP or over an SSL socket depending on the ORB arguments.
 * The response is scanned by parseForIOR for the first line beginning "IOR:".
 */
package lotus.domino;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

import lotus.priv.CORBA.iiop.ssl.SSLSecurity;

import org.omg.CORBA.ORB;

public class NotesFactory extends Trace
{
  /**
   * Single instance that exists so the static methods can call the inherited TRACE_MSG.
   */
  private static transient NotesFactory gObj = new NotesFactory();
  /**
   * Maps a server name to the ServerInfo holding its fetched IOR; it is read without locking and
   * rewritten only inside blocks synchronized on this table.
   */
  private static final transient Hashtable m_serverCache = new Hashtable();
  /**
   * Handed to every new ServerInfo; that entry's expired() check decides when the cached IOR is
   * fetched again.
   */
  private static int m_serverCacheMinsValid = 30;

  protected NotesFactory()
  {
    TRACE_MSG("NotesFactory");
  }

  public static Session createSessionWithFullAccess()
    throws NotesException
  {
    return lotus.domino.local.Session.createSessionWithFullAccess(null);
  }

  public static Session createSessionWithFullAccess(String passwd)
    throws NotesException
  {
    return lotus.domino.local.Session.createSessionWithFullAccess(passwd);
  }

  public static Session createSession()
    throws NotesException
  {
    return lotus.domino.local.Session.createSession();
  }

  public static Session createSession(String strDominoServer)
    throws NotesException
  {
    // An empty or null server name means a local session, so createSession("") never touches the
    // network, while createSession("host") fetches an IOR and passes an empty user name and
    // password.
    if (isLocal(strDominoServer, null))
    {
      return createSession();
    }

    return createSession(strDominoServer, "", "");
  }

  public static Session createSession(String strDominoServer, String strUsername, String strPassword)
    throws NotesException
  {
    // A null IOR here makes getIOR look up or fetch the IOR by server name.
    return createSessionUP(null, strDominoServer, null, null, strUsername, strPassword);
  }

  public static Session createSession(String strDominoServer, String[] args, String strUsername, String strPassword)
    throws NotesException
  {
    return createSessionUP(null, strDominoServer, args, null, strUsername, strPassword);
  }

  public static Session createSession(String strDominoServer, ORB orb, String strUsername, String strPassword)
    throws NotesException
  {
    return createSessionUP(null, strDominoServer, null, orb, strUsername, strPassword);
  }

  public static Session createSessionWithIOR(String strIORString)
    throws NotesException
  {
    // Empty, not null, user name and password; for a non-local IOR these reach the remote session
    // as given.
    return createSessionUP(strIORString, null, null, null, "", "");
  }

  public static Session createSessionWithIOR(String strIORString, String strUsername, String strPassword)
    throws NotesException
  {
    return createSessionUP(strIORString, null, null, null, strUsername, strPassword);
  }

  public static Session createSessionWithIOR(String strIORString, String[] args, String strUsername, String strPassword)
    throws NotesException
  {
    return createSessionUP(strIORString, null, args, null, strUsername, strPassword);
  }

  public static Session createSessionWithIOR(String strIORString, ORB orb, String strUsername, String strPassword)
    throws NotesException
  {
    return createSessionUP(strIORString, null, null, orb, strUsername, strPassword);
  }

  public static Session createSession(Applet app, String strUsername, String strPassword)
    throws NotesException
  {
    // Applet sessions bypass isLocal and getIOR; the remote session class receives the applet
    // itself.
    return lotus.domino.cso.Session.createSession(app, (ORB) null, strUsername, strPassword, null);
  }

  public static Session createSession(Applet app, ORB orb, String strUsername, String strPassword)
    throws NotesException
  {
    return lotus.domino.cso.Session.createSession(app, orb, strUsername, strPassword, null);
  }

  public static Session createSession(String strDominoServer, Object cred)
    throws NotesException
  {
    return createSessionC(null, strDominoServer, null, null, cred);
  }

  public static Session createSession(String strDominoServer, String[] args, Object cred)
    throws NotesException
  {
    return createSessionC(null, strDominoServer, args, null, cred);
  }

  public static Session createSession(String strDominoServer, ORB orb, Object cred)
    throws NotesException
  {
    return createSessionC(null, strDominoServer, null, orb, cred);
  }

  public static Session createSessionWithIOR(String strIORString, Object cred)
    throws NotesException
  {
    return createSessionC(strIORString, null, null, null, cred);
  }

  public static Session createSessionWithIOR(String strIORString, String[] args, Object cred)
    throws NotesException
  {
    return createSessionC(strIORString, null, args, null, cred);
  }

  public static Session createSessionWithIOR(String strIORString, ORB orb, Object cred)
    throws NotesException
  {
    return createSessionC(strIORString, null, null, orb, cred);
  }

  /**
   * Local when both server and IOR are empty, and then a null user name selects the password-only
   * local session, e.g. createSessionUP(null, null, null, null, null, "pw"). Otherwise the IOR is
   * resolved first, and the caller's user name and password go only to the remote session.
   */
  private static Session createSessionUP(String strIORString, String strDominoServer, String[] args, ORB orb, String strUsername, String strPassword)
    throws NotesException
  {
    String iorValue = null;
    if (isLocal(strDominoServer, strIORString))
    {
      if (strUsername == null)
      {
        return lotus.domino.local.Session.createSession(strPassword);
      }

      return lotus.domino.local.Session.createSession(strUsername, strPassword);
    }
    else
    {
      // Nulls for args, user and password mean this fetch sends no Authorization header and always
      // uses plain HTTP, because the caller's args are not passed through.
      iorValue = getIOR(strDominoServer, strIORString, null, null, null);
      return lotus.domino.cso.Session.createSession(iorValue, args, orb, strUsername, strPassword, null);
    }
  }

  /**
   * Turns cred into a token by trying, in order: a plain String, a servlet request's token cookie,
   * a servlet request's remote user, then the two helper classes. The first non-null result wins
   * and later steps are skipped. A token taken from the remote user sets userIsSet, which selects
   * the Ex local call and is refused for remote servers.
   */
  private static Session createSessionC(String strIORString, String strDominoServer, String[] args, ORB orb, Object cred)
    throws NotesException
  {
    String authToken = null;
    boolean userIsSet = false;
    gObj.TRACE_MSG("createSession(host=%s, args=%s, orb=%s, creds=%s)", strDominoServer, args, orb, cred);

    if (cred instanceof String)
    {
      authToken = (String)cred;
    }
    gObj.TRACE_MSG("token after handling as String: " + authToken);

    try
    {
      // NoClassDefFoundError is caught so a runtime without the servlet classes falls through to
      // the next helper instead of failing.
      if (authToken == null)
        authToken = ServletHelper.getSessionToken(cred);
      if (authToken == null)
      {
        // getUser returns "" rather than null for a request with no remote user. Any servlet
        // request without the token cookie therefore ends here with userIsSet true.
        authToken = ServletHelper.getUser(cred);
        if (authToken != null)
          userIsSet = true;
      }
    } catch (NoClassDefFoundError e) {
      gObj.TRACE_MSG("ServletHelper exception: ", e);
    }
    gObj.TRACE_MSG("token after handling as Servlet: " + authToken);

    try
    {
      if (authToken == null)
      {
        // Both helper blocks also swallow ordinary exceptions, so a credential they cannot read
        // leaves authToken null for the next step.
        authToken = WAS5Helper.getSessionToken(cred);
      }
    }
    catch (NoClassDefFoundError e) {
      gObj.TRACE_MSG("WAS5Helper exception: ", e);
    }
    catch (Exception e) {
      gObj.TRACE_MSG("WAS5Helper exception: ", e);
    }
    gObj.TRACE_MSG("token after handling as Websphere 5: " + authToken);

    try
    {
      if (authToken == null)
      {
        authToken = WASHelper.getSessionToken(cred);
      }
    }
    catch (NoClassDefFoundError e) {
      gObj.TRACE_MSG("WASHelper exception: ", e);
    }
    catch (Exception e) {
      gObj.TRACE_MSG("WASHelper exception: ", e);
    }
    gObj.TRACE_MSG("token after handling as Websphere: " + authToken);


    // Reached only when no step produced a token.
    if (authToken == null)
    {
      throw new NotesException(4494, JavaString.getString("invalid_credentials"));
    }

    if (isLocal(strDominoServer, strIORString))
    {
      if (userIsSet)
      {
        return lotus.domino.local.Session.createSessionWithTokenEx(authToken);
      }
      return lotus.domino.local.Session.createSessionWithToken(authToken);
    }

    // A token derived from the user name is accepted only for a local session.
    if (userIsSet)
    {
      throw new NotesException(4395, JavaString.getString("not_implemented"));
    }

    String iorValue = getIOR(strDominoServer, strIORString, null, null, null);
    // The remote session receives the token in place of a user name and password, which are passed
    // as null.
    return lotus.domino.cso.Session.createSession(iorValue, args, orb, null, null, authToken);
  }

  /**
   * ORB creation is delegated to the remote session class with no applet; the overloads differ
   * only in whether args or properties are supplied.
   */
  public static ORB createORB()
  {
    return createORB((String[]) null);
  }

  public static ORB createORB(String[] args)
  {
    return lotus.domino.cso.Session.createORB(args, (Applet) null, (Properties) null);
  }

  public static ORB createORB(Properties props)
  {
    return lotus.domino.cso.Session.createORB((String[]) null, (Applet) null, props);
  }

  public static String getIOR(String strDominoServer)
    throws NotesException
  {
    return getIOR(strDominoServer, null, null, null, null);
  }

  public static String getIOR(String strDominoServer, String strUsername, String strPassword)
    throws NotesException
  {
    return getIOR(strDominoServer, null, null, strUsername, strPassword);
  }

  public static String getIOR(String strDominoServer, String[] args)
    throws NotesException
  {
    return getIOR(strDominoServer, null, args, null, null);
  }

  public static String getIOR(String strDominoServer, String[] args, String strUsername, String strPassword)
    throws NotesException
  {
    return getIOR(strDominoServer, null, args, strUsername, strPassword);
  }

  /**
   * An explicit IOR string always wins and the cache is not touched; a null server with a null IOR
   * returns null. Otherwise the cache is read unlocked first. On a miss or expiry it is read again
   * under the lock, so concurrent callers for the same server fetch once and the others reuse the
   * new entry.
   */
  private static String getIOR(String strDominoServer, String strIORString, String[] args, String strUsername, String strPassword)
    throws NotesException
  {
    String iorValue = null;
    boolean fSSL = false;

    if (strIORString != null)
    {
      iorValue = strIORString;
    }
    else if (strDominoServer != null)
    {
      ServerInfo si = (ServerInfo)m_serverCache.get(strDominoServer);

      if ((si == null) || (si.expired()))
      {
        synchronized (m_serverCache)
        {
          si = (ServerInfo)m_serverCache.get(strDominoServer);
          if ((si == null) || (si.expired()))
          {
            if ((args != null) && (args.length != 0))
            {
              // The scan stops at the first null element. Any argument starting with
              // -HTTPEnableSSLSecurity switches to the SSL fetch.
              for (int i = 0; (i < args.length) && (args[i] != null); i++)
              {
                if (args[i].startsWith("-HTTPEnableSSLSecurity"))
                {
                  fSSL = true;
                  break;
                }
              }
            }

            if (fSSL)
            {
              iorValue = requestIORUsingSSL(strDominoServer, args, strUsername, strPassword);
            }
            else
            {
              iorValue = requestIOR(strDominoServer, strUsername, strPassword);
            }

            // A failed fetch throws before this line, so only successful IORs are cached.
            si = new ServerInfo(iorValue, m_serverCacheMinsValid);
            m_serverCache.put(strDominoServer, si);
          }
        }
      }

      // si is non-null here: it was either found unexpired or has just been created.
      iorValue = si.ior();
    }

    return iorValue;
  }

  private static String requestIOR(String strHTTPServer, String strUsername, String strPassword)
    throws NotesException
  {
    String authString = "";
    String auth_header = "";
    boolean useAuth = false;

    try
    {
      if (strUsername != null)
      {
        useAuth = true;

        authString = strUsername + ":" + strPassword;
        authString = Helper.base64encode(authString.getBytes());
        auth_header = "Basic " + authString;
      }

      URL url = new URL("http://" + strHTTPServer + "/diiop_ior.txt");
      HttpURLConnection conn = (HttpURLConnection)url.openConnection();

      if (useAuth)
      {
        conn.setRequestProperty("Authorization", auth_header);
      }

      InputStream in_stream = conn.getInputStream();

      // Bytes are read as ISO-8859-1, one char per byte, so an ASCII IOR line comes through
      // unchanged.
      BufferedReader in_reader = new BufferedReader(new InputStreamReader(in_stream, "ISO8859_1"));

      String iorString = parseForIOR(in_reader);

      in_reader.close();
      return iorString;
    } catch (Exception e) {
      throw new NotesException(4457, JavaString.getString("could_not_get_IOR"), e);
    }
  }

  /**
   * Sends the same request as requestIOR, written by hand as an HTTP/1.0 GET over an SSL socket
   * built from the ORB args. The socket is closed in finally whether parsing succeeded or not, and
   * errors from close are ignored.
   */
  private static String requestIORUsingSSL(String strHTTPServer, String[] args, String strUsername, String strPassword)
    throws NotesException
  {
    Socket socket = null;
    boolean fUseAuth = false;
    String strAuth = "";
    String strAuthHeader = "";

    try
    {
      if (strUsername != null)
      {
        fUseAuth = true;

        strAuth = strUsername + ":" + strPassword;
        strAuth = Helper.base64encode(strAuth.getBytes());
        strAuthHeader = "Basic " + strAuth;
      }

      socket = new SSLSecurity().createSSLSocket(strHTTPServer, args);

      OutputStreamWriter out = new OutputStreamWriter(socket.getOutputStream());

      out.write("GET /diiop_ior.txt HTTP/1.0\n");
      if (fUseAuth)
      {
        out.write("Authorization: " + strAuthHeader);
      }
      // The blank line ends the request headers.
      out.write("\n\n");
      out.flush();

      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO8859_1"));

      String ior = parseForIOR(in);

      return ior;
    }
    catch (Exception e)
    {
      throw new NotesException(4457, JavaString.getString("could_not_get_IOR"), e);
    }
    finally
    {
      try
      {
        if (socket != null)
        {
          socket.close();
        }
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Reads lines until one starts with "IOR:" and returns that whole line. Status and header lines
   * that come first, as in the raw SSL response, are skipped. If the stream ends before a match,
   * the result is an invalid-IOR NotesException.
   */
  private static String parseForIOR(BufferedReader in)
    throws NotesException
  {
    String iorString = null;
    try
    {
      while ((iorString = in.readLine()) != null)
      {
        if (iorString.startsWith("IOR:"))
        {
          break;
        }
      }

    }
    catch (IOException e)
    {
      throw new NotesException(4457, JavaString.getString("could_not_get_IOR"), e);
    }

    if (iorString == null)
    {
      throw new NotesException(4456, 
        JavaString.getFormattedString("invalid_IOR", 
        iorString));
    }

    return iorString;
  }

  /**
   * True only when both arguments are null or empty: ("", "") is local, while ("srv", null) and
   * (null, "IOR:x") are not.
   */
  private static boolean isLocal(String strDominoServer, String strIORString)
  {
    if (((strDominoServer == null) || (strDominoServer.length() == 0)) && ((strIORString == null) || (strIORString.length() == 0)))
    {
      return true;
    }

    return false;
  }
}
