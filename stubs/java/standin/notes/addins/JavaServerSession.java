// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.notes.addins.JavaServerSession: names in canonical and abbreviated form, network paths
// (server!!file, or port!!server!!file) and the name of this server: the system property
// standin.server, by default the host's name.
package standin.notes.addins;

import java.net.InetAddress;
import java.net.UnknownHostException;

import standin.domino.local.Name;

public class JavaServerSession {

    public static String NCanonicalize(String name) {
        return (String) new Name(name).get(2200);
    }

    public static String NAbbreviate(String name) {
        return (String) new Name(name).get(2201);
    }

    public static String NGetUserName() {
        String name = System.getProperty("standin.server");
        if (name == null)
            try {
                name = InetAddress.getLocalHost().getHostName().split("\\.")[0];
            } catch (UnknownHostException e) {
                name = "localhost";
            }
        return NCanonicalize(name);
    }

    public static String NConstructNetPath(String server, String file, String port) {
        String path = server == null || server.isEmpty() ? file : server + "!!" + file;
        return port == null || port.isEmpty() ? path : port + "!!" + path;
    }

    // item 0 the server, 1 the file, 2 the port; "" for a part the path does not have
    public static String NGetItemFromNetPath(String path, int item) {
        String[] p = path.split("!!", 3);
        String[] parts = p.length == 3 ? p : p.length == 2 ? new String[] { "", p[0], p[1] }
            : new String[] { "", "", p[0] };
        return parts[item == 0 ? 1 : item == 1 ? 2 : 0];
    }
}
