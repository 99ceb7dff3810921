// Stand-in for the host's native libraries (see the README, "Stand-ins"): the native of lotus.notes.Agent
// whose form differs from lotus.domino.local.Agent's (the others are handled as those, see Host.call).
package standin.notes;

public class Agent {

    public static int Nrun(Object self, boolean remote) throws Exception {
        return standin.domino.local.Agent.Nrun(self, remote, null);
    }
}
