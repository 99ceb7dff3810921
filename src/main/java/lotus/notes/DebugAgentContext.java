/*
 * Answers the agent context queries from the database, agent name and context document given at
 * construction. The unprocessed collection is made on first request and reused after that, and
 * updateProcessedDoc passes each document on to it.
 */
package lotus.notes;

/**
 * The agent context of an agent that AgentRunner runs, read from its context document in
 * AgentRunner.nsf: the current database and agent, the document context (item DocumentContext, a
 * UNID) and the unprocessed documents, which a DebugDocumentCollection works out from the document.
 */
class DebugAgentContext extends AgentContext {

	// The item that marks the unprocessed documents while they are searched; no other code names it.
	private static final String STAMP = "AgentRunnerStamp";

	private Database db;

	private Document doc;

	private String agent;

	private DebugDocumentCollection unprocessed;

	DebugAgentContext(Database db, Document doc, String agent) throws NotesException {
		this.db = db;
		this.doc = doc;
		this.agent = agent;
	}

	public Database getCurrentDatabase() throws NotesException {
		return db;
	}

	public Agent getCurrentAgent() throws NotesException {
		return db.getAgent(agent);
	}

	// null when the context document names no document
	public Document getDocumentContext() throws NotesException {
		String unid = doc.getItemValueString("DocumentContext");
		// A missing or empty item gives null without a lookup.
		return unid == null || unid.length() == 0 ? null : db.getDocumentByUNID(unid);
	}

	public DocumentCollection getUnprocessedDocuments() throws NotesException {
		// The collection gets the stamp item name, the value "1", and the formula AgentRunnerStamp
		// = "1" that selects the documents carrying that value.
		if (unprocessed == null)
			unprocessed = new DebugDocumentCollection(db, doc, STAMP, "1", STAMP + " = \"1\"");
		return unprocessed;
	}

	public void updateProcessedDoc(Document processed) throws NotesException {
		((DebugDocumentCollection) getUnprocessedDocuments()).updateProcessedDoc(processed);
	}

	/**
	 * Empty, so endAgentContext releases nothing for this context.
	 */
	public void finalize() throws NotesException {
	}
}
