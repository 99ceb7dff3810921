/*
 * One reader thread per console, built with that console's UserInfo and ClientInfo after login.
 * run decodes lines and hands each permitted one to a new ControllerCmdParser thread, a new
 * ShellCmdParser thread, or the controller's shared server command list. Reaching the end of input
 * or a read error leads to a disconnect, unless setstop came first.
 */
package lotus.domino.console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the commands of one console after its login, one UTF-8 line each, and carries out those
 * its user may give: a line starting with '#' is a controller command (ControllerCmdParser), one
 * starting with '$' a shell command on the controller's host (ShellCmdParser), and any other line
 * goes to the server program. A command the user may not give is dropped. When the console goes
 * away, it is disconnected as if it had sent "#disconnect".
 */
class ClientReader extends Thread
{
	/**
	 * Static, so the counts add up over all consoles; nothing here resets them.
	 */
	private static int passwdCntr = 0;
	private static int promptCntr = 0;
	private DominoController dc;
	private UserInfo ui;
	private ClientInfo ci;
	private boolean stopflag = false;

	public ClientReader(DominoController dc, UserInfo ui, ClientInfo ci)
	{
		// in the console's thread group, where deleteThreadGroup finds it
		super(ci.getThreadGroup(), "ClientReader" + ci.getCId());
		this.dc = dc;
		this.ui = ui;
		this.ci = ci;
	}

	/**
	 * How many answers the consoles have sent to the server's password requests.
	 */
	public static int PasswdCntr()
	{
		return passwdCntr;
	}

	/**
	 * How many answers the consoles have sent to the server's other prompts.
	 */
	public static int PromptCntr()
	{
		return promptCntr;
	}

	/**
	 * The read goes on until the socket is closed, which deleteThreadGroup does after this.
	 */
	public void setstop()
	{
		stopflag = true;
		interrupt();
	}

	public void run()
	{
		String cmd;
		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(ci.getSocket().getInputStream(), "UTF8"));
			while (!stopflag && (cmd = br.readLine()) != null)
			{
				if (cmd.startsWith("#"))
				{
					// The marker is stripped before the access check and the parser see the
					// command, so "#show users" is checked as "show users".
					cmd = cmd.substring(1);
					if (ui.checkControllerAccess(cmd))
					{
						ControllerCmdParser cp = new ControllerCmdParser(dc, cmd, ci, ci.getThreadGroup());
						// The disconnect started at the end of run is not marked this way.
						cp.setCmdFromUser(true);
						cp.start();
					}
				}
				else if (cmd.startsWith("$"))
				{
					cmd = cmd.substring(1);
					if (ui.checkShellAccess(cmd))
						new ShellCmdParser(dc, cmd, ci).start();
				}
				else if (ui.checkDominoAccess(cmd))
				{
					// Counted before the line is queued, while the server's newest message is
					// still the prompt this line answers.
					countAnswer();
					// Plain lines go to the server unchanged, through one list shared by all
					// readers.
					dc.getDominoCmdList().addElement(cmd);
				}
			}
		}
		catch (IOException e)
		{
		}
		// Also reached after an IOException; a reader stopped through setstop starts no
		// disconnect.
		if (!stopflag)
			new ControllerCmdParser(dc, "disconnect", ci, ci.getThreadGroup()).start();
	}

	/**
	 * While the server waits for an answer, its last line tells whether it asked for a password or
	 * put another prompt.
	 */
	private void countAnswer()
	{
		if (!DominoStarter.isDominoWaiting())
			return;
		// The newest message of the shared list is parsed without hex ids, since only its password
		// and prompt flags are used.
		MsgInfo last = dc.getMsgList().readElement(dc.getMsgList().curIndex());
		MetaString ms = new MetaString();
		ms.parseMetaString(last.message(), false);
		if (ms.passwdStr)
			passwdCntr++;
		else if (ms.promptStr)
			promptCntr++;
	}
}
