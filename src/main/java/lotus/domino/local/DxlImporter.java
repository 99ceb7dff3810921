/*
 * Imports DXL into a Domino database from a Stream, a rich text item or a String, then reports the
 * notes it imported. Stream and rich text sources both go to NimportDxl as a Base, while a String
 * goes to NimportDxlString. After an import, getFirstImportedNoteID and getNextImportedNoteID walk
 * the imported note IDs. getImportedNoteCount and getLog report on the run. The option setters
 * write numbered properties on the same native importer, and every method checks the object and
 * holds the instance lock, so calls on one instance never overlap.
 */
package lotus.domino.local;

import lotus.domino.Base;
import lotus.domino.NotesException;

/**
 * Transforms an XML document - external representation of 
 * Domino structures and data - into a Domino structure or
 * database.
 *  
 */
public class DxlImporter extends NotesBase implements lotus.domino.DxlImporter
{
    /**
     * One native entry serves both Stream and RichTextItem sources, since both are passed as Base.
     */
    private native void NimportDxl(Base dxlSource, lotus.domino.Database database);
    private native void NimportDxlString(String dxlcode, lotus.domino.Database database);
    private native String NgetFirstImportedNoteID();
    private native String NgetNextImportedNoteID(String nextid);

    DxlImporter()
	throws NotesException
    {
    }

    DxlImporter(Session session, int rawid)
        throws NotesException
    {
        super(rawid, 56, session);
    }

    public void importDxl(lotus.domino.Stream dxlSource, lotus.domino.Database database) throws NotesException
    {
        synchronized(this){ 
            CheckObject();
	    // The database argument goes straight to the native call; only this importer itself is
	    // checked in Java first.
	    NimportDxl(dxlSource, database);
        }
    }

    public void importDxl(lotus.domino.RichTextItem dxlSource, lotus.domino.Database database) throws NotesException
    {
        synchronized(this){
            CheckObject();
	    NimportDxl(dxlSource, database);
        }
    }

    public void importDxl(String dxlcode, lotus.domino.Database database) throws NotesException
    {
        synchronized(this){ 
            CheckObject();
	    // The DXL text uses its own native call instead of being wrapped in a Stream first.
	    NimportDxlString(dxlcode, database);
        }
    }

    public String getFirstImportedNoteID() throws NotesException
    {
        synchronized(this){
            CheckObject();
	    // Starting point for walking the imported notes; passing the returned ID to
	    // getNextImportedNoteID yields the one after it.
	    return NgetFirstImportedNoteID();
        }
    }
    
    public String getNextImportedNoteID(String nextNoteId) throws NotesException
    {
        synchronized(this){
            CheckObject();
	    // The given ID is passed as is to the native call, which determines the next imported note
	    // from it.
	    return NgetNextImportedNoteID(nextNoteId);
        }
    }

    public String getLog() throws NotesException
    {
        synchronized(this){
            CheckObject();
            // Ids 3870 to 3872 match those DxlExporter uses for its log, log comment and
            // fatal-error flag.
            return PropGetString(3870);
        }
    }

    public void setLogComment(String comment) throws NotesException
    {
        synchronized(this){
            CheckObject();
            PropSetString(3871, comment);
        }
    }

    public String getLogComment() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetString(3871);
        }
    }

    public void setExitOnFirstFatalError(boolean exit) throws NotesException
    {
        synchronized(this){
            CheckObject();
            PropSetBool(3872, exit);
        }
    }

    public boolean getExitOnFirstFatalError() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetBool(3872);
        }
    }

    public int getImportedNoteCount() throws NotesException
    {
        synchronized(this){
            CheckObject();
            // Read-only count: no setter writes id 3091.
            return PropGetInt(3091);
        }
    }

    public void setInputValidationOption(int option) throws NotesException
    {
        synchronized(this){
            CheckObject();
            // The option is an int passed through with no check in Java; which values are accepted
            // is decided natively.
            PropSetInt(3089, option);
        }
    }
    
    public int getInputValidationOption() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetInt(3089);
        }
    }

    public void setAclImportOption(int option) throws NotesException
    {
        synchronized(this){
            CheckObject();
            // The ACL, design and document import options use neighbouring ids 3085 to 3087, each
            // read back by its getter from the same id.
            PropSetInt(3085, option);
        }
    }

    public int getAclImportOption() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetInt(3085);
        }
    }

    public void setDesignImportOption(int option) throws NotesException
    {
        synchronized(this){
            CheckObject();
            PropSetInt(3086, option);
        }
    }

    public int getDesignImportOption() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetInt(3086);
        }
    }

    public void setDocumentImportOption(int option) throws NotesException
    {
        synchronized(this){
            CheckObject();
            PropSetInt(3087, option);
        }
    }

    public int getDocumentImportOption() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetInt(3087);
        }
    }
    
    public void setUnknownTokenLogOption(int option) throws NotesException
    {
        synchronized(this){
            CheckObject();
            // Same unchecked int pass-through as the other options, under id 3093.
            PropSetInt(3093, option);
        }
    }

    public int getUnknownTokenLogOption() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetInt(3093);
        }
    }

    public void setReplaceDbProperties(boolean flag) throws NotesException
    {
        synchronized(this){
            CheckObject();
            // Boolean switches use PropSetBool and PropGetBool on a shared id, here 3088; 3090 and
            // 3092 follow the same pattern.
            PropSetBool(3088, flag);
        }
    }

    public boolean getReplaceDbProperties() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetBool(3088);
        }
    }

    public void setCreateFTIndex(boolean flag) throws NotesException
    {
        synchronized(this){
            CheckObject();
            PropSetBool(3090, flag);
        }
    }

    public boolean getCreateFTIndex() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetBool(3090);
        }
    }

    public void setReplicaRequiredForReplaceOrUpdate(boolean flag) throws NotesException
    {
        synchronized(this){
            CheckObject();
            PropSetBool(3092, flag);
        }
    }

    public boolean getReplicaRequiredForReplaceOrUpdate() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetBool(3092);
        }
    }
}
