/*
 * Opens the input for reading and the output for read-write through LogMessages, and works out
 * whether the server ran on Windows. It then parses each stored line with MetaString and writes
 * only its message text.
 */
package lotus.domino.console;

/**
 * Turns a controller log into plain text, as "DominoController -t in out" asks: each message's
 * text, one line each, as the .log file has it. The input is a .meta file, whose first line names
 * the server's system, or a circular log, which keeps that in its header.
 */
class LogTranslator
{
	private String inFile;
	private String outFile;

	public LogTranslator(String inFile, String outFile)
	{
		this.inFile = inFile;
		this.outFile = outFile;
	}

	public void translate()
	{
		LogMessages in = new LogMessages(inFile);
		LogMessages out = new LogMessages(outFile);
		if (!in.OpenFile("r") || !out.OpenFile("rw"))
			return;
		boolean isWin;
		int first = 0;
		if (in.isItCircularFile())
			isWin = (in.getServerType() == 1);
		else
		{
			String st = in.readServerType();
			isWin = (st != null && st.regionMatches(true, 0, "Windows", 0, 7));
			if (st != null)
				first = 1;
		}
		in.readLineInfo();
		MetaString ms = new MetaString();
		for (int i = first; i < in.getVectorInfoSize(); i++)
		{
			ms.parseMetaString(in.readLineFormVectorInfo(i), isWin);
			out.writeLine(ms.msgData);
		}
		in.CloseFile();
		out.CloseFile();
	}
}
