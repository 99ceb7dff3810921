/*
 * One writer thread per console polls the controller's shared message list, starting from the
 * index that was current at construction and moving on with nextIndex whenever hasNewElements
 * reports more. Each message is checked against its destination, written in one of two forms and
 * flushed at once. setstop ends the loop at its next check; a failed write ends the thread without
 * a report.
 */
package lotus.domino.console;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Sends one console what the controller has for it: first whether the server program runs, then
 * every message of the message list that is addressed to all consoles (999) or to this console's
 * id, from the time of its login on.
 *
 * Framing (controller to console, after the login): each message is a header line, its type and
 * the length of its text in characters, "<type> <length>\n", followed by exactly that text in
 * UTF-8, which may hold line ends and has no end mark of its own; the next header follows at
 * once. For example a server line, then a status message:
 *
 *   0 12\nServer ready7 14\ndomino-running
 *
 * Types: 0 a line of the server program's output, plain or in the <ct ...> form of MetaString;
 * 1 a reply to a command, e.g. the user list of "#show users", the "pid  name" lines of
 * "#show processes" or the output of a '$' command; 3 and 4 records of the admin data
 * (AdminDataParser), "Server=..." or "Group=...": 3 the local server's, or all of them, a line
 * each, for "#refresh servers", 4 one group for "#refresh groups"; 6 a broadcast or other notice;
 * 7 "domino-running" or "domino-exited"; 8 the "pid  name" lines asked for by "#update
 * processes"; 9 the "name,restricted" lines asked for by "#update admins".
 *
 * The other way, a console sends one command per UTF-8 line (see ClientReader).
 *
 * A client that logged in with "#API" gets the texts alone, each ended by a line end; its replies
 * are marked by BeginData and EndData lines instead.
 */
class ClientWriter extends Thread
{
	private ClientInfo ci;
	private DominoMsgList MsgList;
	private int msgIndex;
	private boolean stopflag = false;

	public ClientWriter(DominoController dc, ClientInfo ci)
	{
		// in the console's thread group, where deleteThreadGroup finds it
		super(ci.getThreadGroup(), "ClientWriter" + ci.getCId());
		this.ci = ci;
		MsgList = dc.getMsgList();
		// Taken in the constructor rather than in run, so messages added between login and the
		// thread's start are still sent.
		msgIndex = MsgList.curIndex();
	}

	public void setstop()
	{
		stopflag = true;
		interrupt();
	}

	public void run()
	{
		// The first message is made here with this console's id and type 7, so the server's state
		// goes out before anything from the list.
		MsgInfo msg = new MsgInfo(ci.getCId(), DominoStarter.getDominoStatusMessage(), 7);
		try
		{
			OutputStreamWriter out = new OutputStreamWriter(ci.getSocket().getOutputStream(), "UTF8");
			while (!stopflag)
			{
				// msg is null after an idle pass; the destination test skips messages meant for
				// other consoles.
				if (msg != null && (msg.destination() == ConsoleConstants.DEF_ALL_CLIENTS || msg.destination() == ci.getCId()))
				{
					// An API client gets no header, and a line end is added only when the text
					// lacks one, e.g. "domino-running" goes out as "domino-running\n".
					if (ci.getApiConnection())
						out.write(msg.message().endsWith("\n") ? msg.message() : msg.message() + "\n");
					else
						out.write(msg.type() + " " + msg.message().length() + "\n" + msg.message());
					out.flush();
				}
				msg = null;
				// idle until messages come in, as DominoLogger does
				if (!MsgList.hasNewElements(msgIndex))
				{
					try
					{
						// A 100 ms poll; the interrupt from setstop cuts the sleep short so the
						// loop sees the flag.
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
					}
					continue;
				}
				// One message per pass, and the saved index moves on so nothing is sent twice.
				msg = MsgList.readElement((msgIndex = MsgList.nextIndex(msgIndex)));
			}
		}
		catch (IOException e)
		{
		}
	}
}
