// Stand-in for the host's native libraries (see STANDIN.md): the natives of
// lotus.domino.local.Session.
package standin.domino.local;

import lotus.domino.NotesException;
import standin.Host;

public class Session {

    // A session of the user named by the system property standin.user, by default the user of the
    // operating system. A cookie names an agent's run context, which the stand-in does not have yet.
    public static int NCreateSession(int cookie) throws NotesException {
        if (cookie != 0)
            throw new NotesException(4395, "not supported by the stand-in: an agent's session");
        int session = Host.add(1, 0, null);
        Host.get(session).props.put(1190, System.getProperty("standin.user", System.getProperty("user.name")));
        // no agent context outside an agent
        Host.get(session).props.put(1901, 0);
        return session;
    }
}
