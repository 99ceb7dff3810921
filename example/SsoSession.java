/*
 * Tries each token by putting it into the LtpaToken cookie of a proxy HttpServletRequest and
 * opening a session from that request. The first token comes from a session's getSessionToken and
 * the rest are the arguments, so with no arguments only that one is tried. A NotesException for
 * one token is printed, and the loop goes on to the next.
 */
import java.lang.reflect.Proxy;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

/**
 * The README's example of an application's part: a session for the single sign-on token that a web
 * request carries in its LtpaToken cookie. The token is the one getSessionToken gives for the
 * session's user, then each one of the arguments.
 */
public class SsoSession {

    public static void main(String[] args) throws Exception {
        NotesThread.sinitThread();
        try {
            // One slot more than the arguments, so index 0 can hold the session's own token.
            String[] tokens = new String[args.length + 1];
            tokens[0] = NotesFactory.createSession().getSessionToken();
            System.arraycopy(args, 0, tokens, 1, args.length);
            for (String token : tokens) {
                // Only getCookies answers, with one LtpaToken cookie; every other request method
                // returns null.
                HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(SsoSession.class.getClassLoader(),
                    new Class<?>[] { HttpServletRequest.class }, (proxy, method, a) ->
                        method.getName().equals("getCookies") ? new Cookie[] { new Cookie("LtpaToken", token) } : null);
                try {
                    // A null first argument and the request: the user name printed comes from the
                    // token in the cookie.
                    Session session = NotesFactory.createSession(null, request);
                    System.out.println(token + ": " + session.getUserName());
                } catch (NotesException e) {
                    System.out.println(token + ": NotesException " + e.id + ": " + e.text);
                }
            }
        } finally {
            NotesThread.stermThread();
        }
    }
}
