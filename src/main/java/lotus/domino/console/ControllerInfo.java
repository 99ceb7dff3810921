/*
 * Plain mutable record of one controller's console state: status and window flags, its table
 * models, local logging settings, a list index, a command queue and a server name, all with
 * package access and no synchronization.
 */
package lotus.domino.console;

public class ControllerInfo
{
	boolean status;
	boolean hasWindow;
	CommonTableModel ctblm;
	TextTableModel tblm;
	LogTableModel logtblm;

	void status( boolean b )
	{
		status = b;
	}

	boolean status()
	{
		return status;
	}

	void hasWindow( boolean b )
	{
		hasWindow = b;
	}

	boolean hasWindow()
	{
		return hasWindow;
	}

	CommonTableModel ctblm()
	{
		return ctblm;
	}

	void ctblm( CommonTableModel tab )
	{
		ctblm = tab;
	}

	TextTableModel tblm()
	{
		return tblm;
	}

	void tblm( TextTableModel tab )
	{
		tblm = tab;
	}

	LogTableModel logtblm()
	{
		return logtblm;
	}

	void logtblm( LogTableModel tab )
	{
		logtblm = tab;
	}

	double buffersize = 1.0d;

	boolean llogIsOn;
	LocalLogger llogger;

	int index;
	void index( int i )
	{
		index = i;
	}
	int index()
	{
		return index;
	}

	Queue cmndsQ;

	String sname;
	void setSname( String s )
	{
		// Copies s, so a null s throws NullPointerException.
		sname = new String(s);
	}
	String sname()
	{
		return sname;
	}
}
