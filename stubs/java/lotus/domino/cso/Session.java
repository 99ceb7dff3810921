// Stand-in for the remote (CORBA) session client, which is not part of this code base: its session
// factories report not_implemented, as NotesFactory does for remote paths it cannot serve; so does
// createORB, as the CORBA system exception NO_IMPLEMENT, since it may throw no NotesException.
package lotus.domino.cso;

import java.applet.Applet;
import java.util.Properties;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.ORB;

public class Session {

    public static lotus.domino.Session createSession(Applet applet, ORB orb, String user, String password, String token)
        throws NotesException {
        throw new NotesException(4395, JavaString.getString("not_implemented"));
    }

    public static lotus.domino.Session createSession(String ior, String[] args, ORB orb, String user, String password,
                                                     String token) throws NotesException {
        throw new NotesException(4395, JavaString.getString("not_implemented"));
    }

    public static ORB createORB(String[] args, Applet applet, Properties props) {
        throw new NO_IMPLEMENT(JavaString.getString("not_implemented"));
    }
}
