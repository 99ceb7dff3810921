/*
 * Runs one thread per stream. run copies lines to System.out until the stream ends, a read fails,
 * or setstop is called.
 */
package lotus.domino.console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads one output stream of the first console's process, so that the process never blocks on a
 * full pipe, and shows what it prints on the controller's standard output.
 */
class FirstClientReader extends Thread
{
	private InputStream is;
	private boolean stopflag = false;

	public FirstClientReader(InputStream is)
	{
		this.is = is;
	}

	public void setstop()
	{
		stopflag = true;
		// The flag is checked only before each readLine, so a line already being read is still
		// printed.
		interrupt();
	}

	public void run()
	{
		String line;
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		try
		{
			while (!stopflag && (line = br.readLine()) != null)
				System.out.println(line);
		}
		catch (IOException e)
		{
		}
	}
}
