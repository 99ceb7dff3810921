/*
 * Declares one entry's settings. A formula and a views string each have setters, and the source
 * and destination can be read. Five include flags each have a boolean getter and setter, and save
 * and remove both return an int.
 */
package lotus.domino;

/**
 * The replication settings between one source and one destination server.
 */
public interface ReplicationEntry extends Base
{
    public int save() throws NotesException;
    public int remove() throws NotesException;
    public String getFormula() throws NotesException;
    public void setFormula(String s) throws NotesException;
    public String getViews() throws NotesException;
    public void setViews(String s) throws NotesException;
    /**
     * This interface has no setters for the source and destination.
     */
    public String getSource() throws NotesException;
    public String getDestination() throws NotesException;
    public boolean isIncludeACL() throws NotesException;
    public void setIncludeACL(boolean b) throws NotesException;
    public boolean isIncludeAgents() throws NotesException;
    public void setIncludeAgents(boolean b) throws NotesException;
    public boolean isIncludeDocuments() throws NotesException;
    public void setIncludeDocuments(boolean b) throws NotesException;
    public boolean isIncludeForms() throws NotesException;
    public void setIncludeForms(boolean b) throws NotesException;
    public boolean isIncludeFormulas() throws NotesException;
    public void setIncludeFormulas(boolean b) throws NotesException;
}
