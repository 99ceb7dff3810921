/*
 * Declares a link as a set of string fields that are read and written in pairs. The fields are the
 * database replica ID, the view and document UNIDs, a display comment, a server hint and the
 * hotspot text. The hotspot also has a RichTextStyle with its own pair of accessors.
 */
package lotus.domino;

/**
 * A link in rich text to a database, view or document.
 */
public interface RichTextDoclink extends Base
{
    public void remove() throws NotesException;
    public void setHotSpotTextStyle(RichTextStyle style) throws NotesException;
    public String getDBReplicaID() throws NotesException;
    public void setDBReplicaID(String sRepId) throws NotesException;
    public String getViewUnID() throws NotesException;
    public void setViewUnID(String sViewId) throws NotesException;
    public String getDocUnID() throws NotesException;
    public void setDocUnID(String sDocId) throws NotesException;
    public String getDisplayComment() throws NotesException;
    public void setDisplayComment(String sComment) throws NotesException;
    public String getServerHint() throws NotesException;
    public void setServerHint(String sServer) throws NotesException;
    public String getHotSpotText() throws NotesException;
    public void setHotSpotText(String sText) throws NotesException;
    public RichTextStyle getHotSpotTextStyle() throws NotesException;
}
