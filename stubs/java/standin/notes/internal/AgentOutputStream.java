// Stand-in for the host's native libraries (see the README, "Stand-ins"): the native of
// lotus.notes.internal.AgentOutputStream. The host passes an agent's output on for its run context:
// the stand-in's agent manager writes it to its standard output.
package standin.notes.internal;

public class AgentOutputStream {

    public static void NwriteOutput(int docID, byte[] data, int offset, int length) {
        System.out.write(data, offset, length);
        System.out.flush();
    }
}
