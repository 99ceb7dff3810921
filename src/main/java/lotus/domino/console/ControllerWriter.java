/*
 * Background thread that drains a command queue and writes each command, as UTF-8, to the socket
 * of one server or of each member of a named group. Targets become positions in the shared server
 * vector. A disconnect command also closes that server's socket and lowers the console's
 * active-connection count. setstop sets a flag and interrupts the thread, so a blocked pop returns
 * and the loop ends.
 */
package lotus.domino.console;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Vector;

/**
 * Command writer thread will read from the CmdMap queue and forward commands to
 * the server in the CmdMap
 */
class ControllerWriter extends Thread {
	DominoConsole dc;
	private ObjectStack cmap;
	private Vector smap;
	private boolean stopflag = false;

	public ControllerWriter(DominoConsole dc) {
		this.dc = dc;
		this.cmap = dc.getCmap();
		this.smap = dc.getSmap();
	}

	public void setstop() {
		stopflag = true;
		this.interrupt();
	}

	public void run() {
		CommandMap cmdmap;
		OutputStreamWriter os;
		Socket ss;
		int index[] = null, cnt;

		while (!stopflag) {
			try {
				// Blocks until a command is queued; an interrupt restarts the loop so the stop
				// flag is rechecked.
				cmdmap = (CommandMap) cmap.popObject();
			} catch (InterruptedException ex) {
				continue;
			}
			cnt = 0;
			if (cmdmap.group()) {
				if (dc.getGrpsList().containsKey(cmdmap.dest())) {
					GroupMap gmap = (GroupMap) dc.getGrpsList().get(
							cmdmap.dest());
					Vector v = gmap.getMembers();
					index = new int[v.size()];
					for (int x = 0; x < v.size(); x++) {
						String tsrvr;
						tsrvr = (String) v.elementAt(x);
						// cnt counts only members found in the server list, so unknown names are
						// skipped and an unknown group sends nothing.
						if (dc.getSrvrList().containsKey(tsrvr)) {
							index[cnt++] = smap.indexOf(dc.getSrvrList().get(
									tsrvr));
						}
					}
					// remove the list if dest is a temporary group
					if (gmap.isTempGroup()) {
						dc.getGrpsList().remove(cmdmap.dest());
					}
				}
			} else {
				index = new int[1];
				index[cnt++] = cmdmap.indx();
			}
			for (int x = 0; x < cnt; x++) {
				synchronized (this) {
					ServerMap servmap = (ServerMap) smap
							.elementAt(index[x]);
					if (servmap.active() || servmap.ss() != null) {
						ss = servmap.ss();
						if (ss != null) {
							try {							
								os = new OutputStreamWriter(ss.getOutputStream(),"UTF8");
								if (os != null) { // Client Check if this is
													// redundant
									os.write(cmdmap.cmd(),0,cmdmap.cmd().length());
									os.flush();
								}
							} catch (java.io.IOException ee) {
								System.out.println("ControllerWriter1: "
										+ ee.getMessage());
							}

							// Matches a command one character longer than "#disconnect", ignoring
							// case; e.g. "#DISCONNECT" plus one trailing character has length 12,
							// and 12 - 1 = 11.
							if (cmdmap.cmd().length() - 1 == "#disconnect".length()
									&& cmdmap.cmd().regionMatches(true, 0,	"#disconnect", 0, cmdmap.cmd().length() - 1)) {
								servmap.active(false);
								try {
									ss.close();
									servmap.ss(null);
								} catch (java.io.IOException ee) {
									System.out.println("ControllerWriter2: "
											+ ee.getMessage());
								}
								dc.totalActiveConnections--;
							}
						}
					}
				}
			}
		}
	}
}
