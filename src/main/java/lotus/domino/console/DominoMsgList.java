/*
 * Fixed-size ring buffer of MsgInfo: writers append, and each reader keeps its own 1-based index
 * and compares it with curIndex.
 */
package lotus.domino.console;

public class DominoMsgList
{
    protected MsgInfo[] msgs;
    protected int curIndex;
    protected int MAXMSGS;


    public DominoMsgList(int MsgCount)
    {
	MAXMSGS = MsgCount;
	msgs = new MsgInfo[MAXMSGS];
	curIndex = 0;
    }
    
    public int curIndex() {return curIndex;}

    public synchronized int addElement(MsgInfo msg)
    {
    	// Wraps before storing, so after an add curIndex is one past the slot used, in 1..MAXMSGS.
    	curIndex = curIndex % MAXMSGS;
    	msgs[curIndex++] = msg;
    	return curIndex;
    }
    
    public MsgInfo readElement(int msgIndex)
    {
    	if (msgIndex > MAXMSGS) return (MsgInfo)null;
    	return msgs[msgIndex - 1];
    }

    public int nextIndex(int MsgIndex)
    {
    	return MsgIndex % MAXMSGS + 1;
    }

    public boolean hasNewElements(int MsgIndex)
    {
    	return (MsgIndex == curIndex) ? false : true;
    }
}
