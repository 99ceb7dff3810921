/*
 * A mutable holder whose fields have package access and same-named getter and setter pairs;
 * nothing checks that dest is set for a group command or indx for any other.
 */
package lotus.domino.console;

/**
 * One command queued for ControllerWriter. The text already ends in "\n". A group command goes
 * to every member of the group named by dest; any other goes to the server at index indx of
 * smap.
 */
class CommandMap
{
	String cmd;
	boolean group;
	String dest;
	int indx;

	void cmd( String s )
	{
		cmd = s;
	}

	String cmd()
	{
		return cmd;
	}

	void group( boolean b )
	{
		group = b;
	}

	boolean group()
	{
		return group;
	}

	void dest( String s )
	{
		dest = s;
	}

	String dest()
	{
		return dest;
	}

	void indx( int i )
	{
		indx = i;
	}

	int indx()
	{
		return indx;
	}
}
