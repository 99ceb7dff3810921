/*
 * Declares an importer that reads DXL from a Stream, a rich-text item or a String into a target
 * database, then reports a count and a walk over imported note IDs. Each option, an int or a
 * boolean, has a setter and a matching getter, and the log can be read with a comment attached.
 */
package lotus.domino;

/**
 * Reads DXL into a database.
 */
public interface DxlImporter extends Base
{
    public void importDxl(Stream dxlSource, Database database) throws NotesException;
    public void importDxl(RichTextItem dxlSource, Database database) throws NotesException;
    public void importDxl(String dxlcode, Database database) throws NotesException;
    /**
     * The walk starts with getFirstImportedNoteID; getNextImportedNoteID takes an ID String and
     * returns the next as a String.
     */
    public String getFirstImportedNoteID() throws NotesException;
    public String getNextImportedNoteID(String nextNoteId) throws NotesException;
    public String getLog() throws NotesException;
    public void setLogComment(String comment) throws NotesException;
    public String getLogComment() throws NotesException;
    public void setExitOnFirstFatalError(boolean exit) throws NotesException;
    public boolean getExitOnFirstFatalError() throws NotesException;
    public int getImportedNoteCount() throws NotesException;
    /**
     * The five option setters take a plain int; this interface declares no constants for them, so
     * the values come from elsewhere.
     */
    public void setInputValidationOption(int option) throws NotesException;
    public int getInputValidationOption() throws NotesException;
    public void setAclImportOption(int option) throws NotesException;
    public int getAclImportOption() throws NotesException;
    public void setDesignImportOption(int option) throws NotesException;
    public int getDesignImportOption() throws NotesException;
    public void setDocumentImportOption(int option) throws NotesException;
    public int getDocumentImportOption() throws NotesException;
    public void setUnknownTokenLogOption(int option) throws NotesException;
    public int getUnknownTokenLogOption() throws NotesException;
    public void setReplaceDbProperties(boolean flag) throws NotesException;
    public boolean getReplaceDbProperties() throws NotesException;
    public void setCreateFTIndex(boolean flag) throws NotesException;
    public boolean getCreateFTIndex() throws NotesException;
    public void setReplicaRequiredForReplaceOrUpdate(boolean flag) throws NotesException;
    public boolean getReplicaRequiredForReplaceOrUpdate() throws NotesException;
}
