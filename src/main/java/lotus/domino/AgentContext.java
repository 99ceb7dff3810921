/*
 * Declares what a running agent can ask of its context: who it runs as, its agent, database and
 * document, when it last ran and how it last exited, and which documents it has not yet processed,
 * found by full-text query or by formula since a DateTime.
 */
package lotus.domino;

/**
 * The context an agent runs in: its database, its document and the documents it has still to process.
 */
public interface AgentContext extends Base
{
    public void updateProcessedDoc(Document doc) throws NotesException;
    /**
     * The full-text search has four forms: with or without sort and others, and the Range forms,
     * which add startpos as the last argument.
     */
    public DocumentCollection unprocessedFTSearch(String query, int maxdocs) throws NotesException;
    public DocumentCollection unprocessedFTSearch(String query, int maxdocs, int sort, int others) throws NotesException;
    public DocumentCollection unprocessedFTSearchRange(String query, int maxdocs, int startpos) throws NotesException;
    public DocumentCollection unprocessedFTSearchRange(String query, int maxdocs, int sort, int others, int startpos) throws NotesException;
    public DocumentCollection unprocessedSearch(String formula, DateTime since, int maxdocs) throws NotesException;
    public String getEffectiveUserName() throws NotesException;
    public Agent getCurrentAgent() throws NotesException;
    public Database getCurrentDatabase() throws NotesException;
    public Document getDocumentContext() throws NotesException;
    public int getLastExitStatus() throws NotesException;
    public DateTime getLastRun() throws NotesException;
    public Document getSavedData() throws NotesException;
    public DocumentCollection getUnprocessedDocuments() throws NotesException;
}
