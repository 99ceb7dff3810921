// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.AgentLoader, which it polls about once a second while an agent runs.
package standin.domino;

public class AgentLoader {

    // Nothing here breaks an agent (as a user's break key would): the time limit ends it.
    public static boolean getBreakStatus(Object self, int breakObject) {
        return false;
    }

    // The stand-in has no security alerts (ECL messages) to show; the loader then waits for the agent.
    public static boolean checkECLMQ(Object self, long msec) {
        return false;
    }
}
