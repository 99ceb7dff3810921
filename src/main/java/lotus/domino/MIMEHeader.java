/*
 * Declares one named header of an entity. Its value can be read as text, with or without
 * parameters, and each read variant takes up to two boolean flags. It is written back through
 * setters that report a boolean result.
 */
package lotus.domino;

/**
 * One header of a MIMEEntity.
 */
public interface MIMEHeader extends Base
{
    public boolean addValText(String s) throws NotesException;
    public boolean addValText(String s, String s1) throws NotesException;
    public String getHeaderVal() throws NotesException;
    public String getHeaderVal(boolean flag) throws NotesException;
    public String getHeaderVal(boolean flag, boolean flag1) throws NotesException;
    public String getHeaderValAndParams() throws NotesException;
    public String getHeaderValAndParams(boolean flag) throws NotesException;
    public String getHeaderValAndParams(boolean flag, boolean flag1) throws NotesException;
    /**
     * getParamVal reads one parameter by name, while setParamVal writes a name and value pair.
     */
    public String getParamVal(String s) throws NotesException;
    public String getParamVal(String s, boolean flag) throws NotesException;
    public void remove() throws NotesException;
    public boolean setHeaderVal(String s) throws NotesException;
    public boolean setHeaderValAndParams(String s) throws NotesException;
    public boolean setParamVal(String s, String s1) throws NotesException;
    public String getHeaderName() throws NotesException;
}
