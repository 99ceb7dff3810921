// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.notes.Session whose form differs from lotus.domino.local.Session's (the others are handled
// as those, see Host.call).
package standin.notes;

public class Session {

    // The database, open when it can be opened.
    public static int NgetDatabase(Object self, String server, String db) throws Exception {
        return standin.domino.local.Session.NgetDatabase(self, server, db, true);
    }

    public static int NcreateName(Object self, String name) throws Exception {
        return standin.domino.local.Session.NcreateName(self, name, null);
    }
}
