/*
 * Gives an agent a PrintWriter over either System.out or this stream, whose writes go straight to
 * the native NwriteOutput for the agent's docID with no buffering in between.
 */
package lotus.notes.internal;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * The output of an agent. Redirected output is handed to the host, which passes it on for the
 * agent context given as docID; otherwise the agent writes to standard output.
 */
public class AgentOutputStream extends OutputStream {

	private int docID;

	private static native void NwriteOutput(int docID, byte[] data, int offset, int length);

	private AgentOutputStream(int docID) {
		this.docID = docID;
	}

	/**
	 * The writer flushes on every println, so the host receives each line as it is written.
	 */
	public static PrintWriter getAgentOutput(boolean redirect, int docID) {
		return new PrintWriter(redirect ? new AgentOutputStream(docID) : (OutputStream) System.out, true);
	}

	public void write(int b) {
		// Each single byte becomes its own one-byte native call.
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(byte[] data, int offset, int length) {
		NwriteOutput(docID, data, offset, length);
	}
}
