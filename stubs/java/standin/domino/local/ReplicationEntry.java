// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.ReplicationEntry. The handle's object is a ReplicationEntry of this class,
// whose parent is the handle of the Replication: the entry from one server to another in that
// Replication's copy of the settings (see Replication).
package standin.domino.local;

import java.util.Arrays;
import java.util.List;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;

public class ReplicationEntry implements Props {

    private final Replication replication;
    private final String source, destination;

    private ReplicationEntry(Replication replication, String source, String destination) {
        this.replication = replication;
        this.source = source;
        this.destination = destination;
    }

    // a new ReplicationEntry (type 84) below the Replication r
    static int newHandle(Replication r, String source, String destination) throws NotesException {
        return Host.add(84, r.handle, new ReplicationEntry(r, source, destination));
    }

    private static ReplicationEntry of(Object self) throws Exception {
        return (ReplicationEntry) Host.get(Host.handleOf(self)).obj;
    }

    // the entry's place in the lists, -1 once it is removed
    private int row() {
        for (int i = 0; i < replication.col(0).size(); i++)
            if (source.equalsIgnoreCase((String) replication.col(0).get(i))
                    && destination.equalsIgnoreCase((String) replication.col(1).get(i)))
                return i;
        return -1;
    }

    private int live() throws NotesException {
        int i = row();
        if (i < 0)
            throw new NotesException(4376, "The replication entry has been removed");
        return i;
    }

    public Object get(int id) throws NotesException {
        int i = live(), f = ACL.index(Replication.INCLUDE_IDS, id);
        if (id >= 3680 && id <= 3683)
            return replication.col(id - 3680).get(i);
        if (f < 0)
            return NONE;
        List<String> words = Arrays.asList(((String) replication.col(4).get(i)).split(" "));
        return words.contains(Replication.INCLUDE[f]);
    }

    public boolean set(int id, Object value) throws NotesException {
        int i = live(), f = ACL.index(Replication.INCLUDE_IDS, id);
        if (id == 3682 || id == 3683)
            replication.col(id - 3680).set(i, value);
        else if (f < 0)
            return false;
        else {
            String words = (" " + replication.col(4).get(i) + " ").replace(" " + Replication.INCLUDE[f] + " ", " ");
            replication.col(4).set(i, ((Boolean) value ? words + Replication.INCLUDE[f] : words).trim());
        }
        return true;
    }

    public static int Nsave(Object self) throws Exception {
        of(self).live();
        of(self).replication.save();
        return 0;
    }

    public static int Nremove(Object self) throws Exception {
        ReplicationEntry e = of(self);
        int i = e.live();
        for (int k = 0; k < Replication.ENTRY.length; k++)
            e.replication.col(k).remove(i);
        e.replication.save();
        return 0;
    }
}
