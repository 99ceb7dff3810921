/*
 * Pulls a token cookie or the remote user from a servlet request for NotesFactory's credential
 * handling; any other object yields null.
 */
package lotus.domino;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

class ServletHelper
{
  private static final String SSO_COOKIE_NAME = "LtpaToken";
  static boolean debug = false;

  private static void trace(String str)
  {
    if (debug)
      System.out.println("ServletHelper: " + str);
  }

  /**
   * Returns the value of the first cookie named LtpaToken, or null for a non-request, a request
   * without cookies, or no match.
   */
  static String getSessionToken(Object sessCtx)
  {
    String authToken = null;

    if ((sessCtx instanceof HttpServletRequest))
    {
      Cookie[] cookies = ((HttpServletRequest)sessCtx).getCookies();
      if (cookies != null)
      {
        for (int i = 0; (i < cookies.length) && (authToken == null); i++)
        {
          if (cookies[i].getName().equals("LtpaToken"))
            authToken = cookies[i].getValue();
        }
      }
    }
    return authToken;
  }

  /**
   * Non-null for every servlet request: an unauthenticated one gives "".
   */
  static String getUser(Object sessCtx)
  {
    String authUser = null;

    if ((sessCtx instanceof HttpServletRequest))
    {
      authUser = ((HttpServletRequest)sessCtx).getRemoteUser();
      if (authUser == null) {
        authUser = "";
      }

    }

    return authUser;
  }
}
