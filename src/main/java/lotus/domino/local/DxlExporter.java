/*
 * Exports Domino objects to DXL and returns the whole result as one String. The four exportDxl
 * overloads differ only in the argument type they accept. All of them pass that argument as a Base
 * to the single native NexportDxl call. The other methods get and set options and the log, stored
 * as numbered properties on the same native exporter through the inherited Prop helpers. Each
 * method checks the object and holds the instance lock.
 */
package lotus.domino.local;

import lotus.domino.Base;
import lotus.domino.NotesException;

/**
 * Transform a Domino databases, documents, views, or other Domino object
 * to XML, the external representation of Domino databases and objects.
 */
public class DxlExporter extends NotesBase implements lotus.domino.DxlExporter
{
    /**
     * Accepts any Base, so only the typed public overloads limit the input to databases, note
     * collections, documents and document collections.
     */
    private native String NexportDxl(Base base);

    DxlExporter()
        throws NotesException
    {
    }
    
    DxlExporter(Session session, int rawid)
        throws NotesException
    {
        super(rawid, 55, session);
    }

    public String exportDxl(lotus.domino.Database database) throws NotesException
    {
        synchronized(this){
            CheckObject();
            return NexportDxl(database);
        }
    }

    public String exportDxl(lotus.domino.NoteCollection collection) throws NotesException
    {
        synchronized(this){
            CheckObject();
            return NexportDxl(collection);
        }
    }

    public String exportDxl(lotus.domino.Document document) throws NotesException
    {
        synchronized(this){
            CheckObject();
            return NexportDxl(document);
        }
    }

    public String exportDxl(lotus.domino.DocumentCollection collection) throws NotesException
    {
        synchronized(this){
            CheckObject();
            return NexportDxl(collection);
        }
    }

    /**
     * Property ids 3870 to 3872, for the log, log comment and fatal-error flag, are the same ids
     * DxlImporter uses for its matching methods.
     */
    public String getLog() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetString(3870);
        }
    }

    public void setLogComment(String comment) throws NotesException
    {
        synchronized(this){
            CheckObject();
            // Stored with PropSetString under id 3871, which getLogComment reads back.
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

    /**
     * Each option setter and its getter share one property id, here 3062 for setForceNoteFormat
     * and getForceNoteFormat.
     */
    public void setForceNoteFormat(boolean flag) throws NotesException
    {
        synchronized(this){
            CheckObject();
            PropSetBool(3062, flag);
        }
    }
    
    public boolean getForceNoteFormat() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetBool(3062);
        }
    }

    public void setOutputDOCTYPE(boolean flag) throws NotesException
    {
        synchronized(this){
            CheckObject();
            PropSetBool(3066, flag);
        }
    }
    
    public boolean getOutputDOCTYPE() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetBool(3066);
        }
    }

    public void setConvertNotesBitmapsToGIF(boolean flag) throws NotesException
    {
        synchronized(this){
            CheckObject();
            PropSetBool(3068, flag);
        }
    }

    public boolean getConvertNotesBitmapsToGIF() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetBool(3068);
        }
    }

    /**
     * Unlike the boolean options, the DOCTYPE SYSTEM value is a string, written with PropSetString
     * under id 3067.
     */
    public void setDoctypeSYSTEM(String system) throws NotesException
    {
        synchronized(this){
            CheckObject();
            PropSetString(3067, system);
        }
    }

    public String getDoctypeSYSTEM() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetString(3067);
        }
    }
}
