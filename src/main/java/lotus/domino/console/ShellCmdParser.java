package lotus.domino.console;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs a console's '$' command in the shell of the controller's host and sends that console what
 * the command prints, a command reply (type 1) per line.
 */
class ShellCmdParser extends Thread
{
	private DominoController dc;
	private String cmd;
	private ClientInfo ci;
	private Process p = null;

	public ShellCmdParser(DominoController dc, String cmd, ClientInfo ci)
	{
		this.dc = dc;
		this.cmd = cmd;
		this.ci = ci;
	}

	/**
	 * Ends the command when its console is disconnected.
	 */
	public void setstop()
	{
		if (p != null)
			p.destroy();
	}

	public void run()
	{
		String[] shell;
		if (System.getProperty("os.name").regionMatches(true, 0, "Windows", 0, 7))
			shell = new String[] { "cmd", "/c", cmd };
		else
			shell = new String[] { "/bin/sh", "-c", cmd };
		try
		{
			p = new ProcessBuilder(shell).redirectErrorStream(true).start();
			p.getOutputStream().close();
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = br.readLine()) != null)
				dc.getMsgList().addElement(new MsgInfo(ci.getCId(), line, 1));
			p.waitFor();
		}
		catch (Exception e)
		{
			dc.getMsgList().addElement(new MsgInfo(ci.getCId(), e.toString(), 1));
		}
	}
}
