// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.ACLEntry. The handle's object is an ACLEntry of this class, whose parent is
// the handle of the ACL: one entry of the ACL's copy (see ACL), kept there until the ACL is saved.
package standin.domino.local;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;

public class ACLEntry implements Props {

    final ACL acl;
    String name;
    int level, type;
    // the words of ACL.FLAGS that the entry has, and its roles
    final List<String> flags = new ArrayList<>(), roles = new ArrayList<>();

    ACLEntry(ACL acl, String name, int level) {
        this.acl = acl;
        this.name = name;
        this.level = level;
    }

    boolean matches(String other) {
        return ACL.canonical(name).equalsIgnoreCase(ACL.canonical(other));
    }

    public Object get(int id) {
        int f = ACL.index(ACL.IDS, id);
        switch (id) {
        case 1410: return roles.toArray(new String[0]);
        case 1411: return name;
        case 1412: return level;
        case 1464: return type;
        }
        return f < 0 ? NONE : (Object) flags.contains(ACL.FLAGS[f]);
    }

    public boolean set(int id, Object value) {
        int f = ACL.index(ACL.IDS, id);
        if (id == 1411)
            name = (String) value;
        else if (id == 1412)
            level = (Integer) value;
        else if (id == 1464)
            type = (Integer) value;
        else if (f < 0)
            return false;
        else if (!(Boolean) value)
            flags.remove(ACL.FLAGS[f]);
        else if (!flags.contains(ACL.FLAGS[f]))
            flags.add(ACL.FLAGS[f]);
        return true;
    }

    private static ACLEntry of(Object self) throws Exception {
        return (ACLEntry) Host.get(Host.handleOf(self)).obj;
    }

    // a role that the ACL does not have is refused
    private static ACLEntry role(Object self, String role) throws Exception {
        ACLEntry e = of(self);
        if (!e.acl.roles.contains(role))
            throw new NotesException(4431, "The ACL has no role " + role);
        return e;
    }

    public static void NenableRole(Object self, String role) throws Exception {
        role = ACL.role(role);
        ACLEntry e = role(self, role);
        if (!e.roles.contains(role))
            e.roles.add(role);
    }

    public static void NdisableRole(Object self, String role) throws Exception {
        role = ACL.role(role);
        role(self, role).roles.remove(role);
    }

    public static boolean NisRoleEnabled(Object self, String role) throws Exception {
        return of(self).roles.contains(ACL.role(role));
    }

    public static void Nremove(Object self) throws Exception {
        ACLEntry e = of(self);
        e.acl.entries.remove(e);
    }
}
