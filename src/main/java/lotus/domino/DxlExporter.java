/*
 * Declares an exporter that turns a database, a note collection, a document or a document
 * collection into DXL. Each boolean or String setting has a setter and a matching getter, and the
 * log can be read with a comment attached.
 */
package lotus.domino;

/**
 * Writes databases, documents and note collections out as DXL.
 */
public interface DxlExporter extends Base
{
    /**
     * All four exportDxl overloads return the whole result as one String.
     */
    public String exportDxl(Database database) throws NotesException;
    public String exportDxl(NoteCollection collection) throws NotesException;
    public String exportDxl(Document document) throws NotesException;
    public String exportDxl(DocumentCollection collection) throws NotesException;
    public String getLog() throws NotesException;
    public void setLogComment(String comment) throws NotesException;
    public String getLogComment() throws NotesException;
    public void setExitOnFirstFatalError(boolean exit) throws NotesException;
    public boolean getExitOnFirstFatalError() throws NotesException;
    public void setForceNoteFormat(boolean flag) throws NotesException;
    public boolean getForceNoteFormat() throws NotesException;
    public void setOutputDOCTYPE(boolean flag) throws NotesException;
    public boolean getOutputDOCTYPE() throws NotesException;
    public void setConvertNotesBitmapsToGIF(boolean flag) throws NotesException;
    public boolean getConvertNotesBitmapsToGIF() throws NotesException;
    public void setDoctypeSYSTEM(String system) throws NotesException;
    public String getDoctypeSYSTEM() throws NotesException;
}
