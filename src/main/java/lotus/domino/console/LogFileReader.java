package lotus.domino.console;

/**
 * File and Thread Task.
 * <p>
 * Will Read the File using a Thread.
 */
class LogFileReader extends java.lang.Thread
{
    LogTableModel lm;

    LogMessages lmess;

    /** Create the LogFileReader, initialize the data. */
    public LogFileReader(LogTableModel lm, LogMessages lmess)
    {
        this.lm = lm;

        this.lmess = lmess;
    }

    /** Reads the line info and refreshes the table model. */
    public void run()
    {
        lmess.readLineInfo();

        lm.setSize(lmess.getVectorInfoSize());

        lm.recalcTblSize();

        lm.notifyNewRow();
    }
}
