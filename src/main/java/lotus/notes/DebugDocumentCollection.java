/*
 * Overrides the DocumentCollection operations with its own list of note ID strings,
 * unprocessedDocs, which every navigation and bulk method resolves one at a time through the
 * parent Database. The constructor reads its setup from a context document: the first character of
 * AgentRunsOn picks how the list is built, and SelectedDocs, ProcessedDocs and ProcessedDateTimes
 * supply tracked state. processedDocs and processedDateTimes are handled as parallel lists,
 * removed from and appended to at the same index, and each change to them is written back to the
 * context document and saved. Full-text narrowing stamps the listed documents with srchItem set to
 * srchValue, selects them with srchFormula, then removes the stamp before searching.
 */
package lotus.notes;

import java.util.Vector;

public class DebugDocumentCollection extends DocumentCollection {
	private Document docAgentContext;

	private String srchItem;

	private String srchValue;

	private String srchFormula;

	/**
	 * The empty initial Vectors for selectedDocs, processedDocs and processedDateTimes are
	 * replaced in the constructor by the item values read from the context document.
	 */
	private Vector selectedDocs = new Vector(20, 10);

	private Vector processedDocs = new Vector(20, 10);

	private Vector processedDateTimes = new Vector(20, 10);

	/**
	 * Set only in mode '1'; updateAll and updateProcessedDoc do nothing while it is false.
	 */
	private boolean processedDocsInContext = false;

	private Vector unprocessedDocs = new Vector(20, 10);

	/**
	 * Taken from the collection that was searched or walked last; false for view-based lists,
	 * single-document lists and selected-document lists with no search.
	 */
	private boolean IsSorted;

	private Database Parent;

	private String Query;

	protected DebugDocumentCollection(Database db, Document doc,
			String srchItem, String srchValue, String srchFormula)
			throws NotesException {
		super(db, 1);
		docAgentContext = doc;
		this.srchItem = srchItem;
		this.srchValue = srchValue;
		this.srchFormula = srchFormula;

		selectedDocs = doc.getItemValue("SelectedDocs");
		processedDocs = doc.getItemValue("ProcessedDocs");
		processedDateTimes = doc.getItemValue("ProcessedDateTimes");

		Parent = db;
		Query = null;

		Vector vect = new Vector(20, 10);
		// The first character of AgentRunsOn chooses the mode, '0' to '5'; any other character
		// reaches the default branch and throws.
		switch (doc.getItemValueString("AgentRunsOn").charAt(0)) {
		case '0': // All documents in database
			DocumentCollection coll = db.getAllDocuments();
			if (doc.getItemValueString("AgentSearchCriteria") != null)
				coll.FTSearch(doc.getItemValueString("AgentSearchCriteria"), 0);

			// Reads positions 1 through getCount() inclusive, matching the 1-based numbering that
			// this class's own getNthDocument uses.
			for (int j = 1; j <= coll.getCount(); j++)
				vect.addElement(coll.getNthDocument(j).getNoteID());

			unprocessedDocs = vect;
			IsSorted = coll.isSorted();
			break;

		case '1': // All new or modified documents since the last run
			processedDocsInContext = true;
			int j = 0;
			// Drops processed entries whose document is gone, that have no recorded time, or whose
			// timeDifference against its last-modified time is negative, so they count as
			// unprocessed again. j advances only
			// when nothing is removed, because a removal shifts later entries down.
			while (j < processedDocs.size()) {
				DateTime dt = (processedDateTimes.isEmpty() ? null
						: (DateTime) processedDateTimes.elementAt(j));
				Document curdoc = db.getDocumentByID((String) processedDocs
						.elementAt(j));

				if (curdoc == null || dt == null
						|| dt.timeDifference(curdoc.getLastModified()) < 0) {
					processedDocs.removeElementAt(j);
					if (!processedDateTimes.isEmpty())
						processedDateTimes.removeElementAt(j);
				} else {
					j++;
				}
			}

			// After pruning, any document in the possibly searched collection whose note ID is not
			// in processedDocs is treated as unprocessed.
			coll = db.getAllDocuments();
			if (doc.getItemValueString("AgentSearchCriteria") != null)
				coll.FTSearch(doc.getItemValueString("AgentSearchCriteria"), 0);

			for (int j1 = 1; j1 <= coll.getCount(); j1++) {
				Document adoc = coll.getNthDocument(j1);
				String docID = adoc.getNoteID();

				if (!processedDocs.contains(docID)) {
					vect.addElement(docID);
				}
			}

			unprocessedDocs = vect;
			IsSorted = coll.isSorted();

			// Persists the pruned lists. Every existing ProcessedDateTimes item is removed first
			// so the append starts with no item of that name, and the same pattern recurs wherever
			// the lists are saved.
			docAgentContext.replaceItemValue("ProcessedDocs", processedDocs);
			while (docAgentContext.hasItem("ProcessedDateTimes"))
				docAgentContext.removeItem("ProcessedDateTimes");
			docAgentContext
					.appendItemValue("ProcessedDateTimes", processedDateTimes);
			docAgentContext.save();
			break;
		case '2': // Selected documents in a view

			View view1 = db.getView(doc.getItemValueString("AgentRunsOnView"));
			String searchcrit = doc.getItemValueString("AgentSearchCriteria");
			if (searchcrit != null)
				view1.FTSearch(searchcrit, 0);

			Document fdoc = view1.getFirstDocument();
			while (fdoc != null) {
				String noteID = fdoc.getNoteID();

				// Keeps view order but only IDs listed in SelectedDocs; with a search, only hits
				// that are also selected.
				if (this.selectedDocs.contains(noteID))
					vect.addElement(noteID);

				fdoc = view1.getNextDocument(fdoc);
			}

			unprocessedDocs = vect;
			IsSorted = false;
			break;
		case '3': // All documents in a view

			view1 = db.getView(doc.getItemValueString("AgentRunsOnView"));
			searchcrit = doc.getItemValueString("AgentSearchCriteria");
			if (searchcrit != null)
				view1.FTSearch(searchcrit, 0);

			fdoc = view1.getFirstDocument();
			while (fdoc != null) {
				vect.addElement(fdoc.getNoteID());

				fdoc = view1.getNextDocument(fdoc);
			}

			unprocessedDocs = vect;
			IsSorted = false;
			break;
		case '4': // Selected documents, optionally narrowed by a full-text search
			IsSorted = false;

			unprocessedDocs = doc.getItemValue("SelectedDocs");
			searchcrit = doc.getItemValueString("AgentSearchCriteria");

			if (searchcrit != null) {
				// unstampAll runs before unprocessedDocs is replaced, so it removes the stamp from
				// the same documents stampAll marked; only then are the search results copied in.
				stampAll(srchItem, srchValue);
				DocumentCollection dc = db.search(srchFormula);
				unstampAll(srchItem);

				dc.FTSearch(searchcrit, 0);

				unprocessedDocs.removeAllElements();
				for (int j1 = 1; j1 <= dc.getCount(); j1++) {
					Document curdoc = dc.getNthDocument(j1);
					unprocessedDocs.addElement(curdoc.getNoteID());
				}

				IsSorted = dc.isSorted();
			}
			break;
		case '5': // A single selected document
			// DocumentContext holds a universal ID; if no document has it, the list stays empty.
			Document selDoc = db.getDocumentByUNID(docAgentContext
					.getItemValueString("DocumentContext"));

			if (selDoc != null)
				vect.addElement(selDoc.getNoteID());

			unprocessedDocs = vect;
			IsSorted = false;
			break;
		default:
			throw new NotesException("Exception: undefined AgentContext state");
		}
	}

	public int getCount() throws NotesException {
		return unprocessedDocs.size();
	}

	public boolean isSorted() throws NotesException {
		return IsSorted;
	}

	public Database getParent() throws NotesException {
		return Parent;
	}

	public String getQuery() throws NotesException {
		return Query;
	}

	public void FTSearch(String query, int limit) throws NotesException {
		if ((query == null) || (unprocessedDocs.size() < 1))
			return;

		// Same stamp, search and unstamp sequence as mode '4' in the constructor; limit is passed
		// to the full-text search, and Query is taken from its result.
		this.stampAll(srchItem, srchValue);
		DocumentCollection dc = Parent.search(srchFormula);
		unstampAll(srchItem);

		dc.FTSearch(query, limit);

		unprocessedDocs.removeAllElements();
		for (int j = 1; j <= dc.getCount(); j++) {
			Document curdoc = dc.getNthDocument(j);
			unprocessedDocs.addElement(curdoc.getNoteID());
		}

		IsSorted = dc.isSorted();
		Query = dc.getQuery();
	}

	public Document getFirstDocument() throws NotesException {
		return unprocessedDocs.size() < 1 ? null : Parent
				.getDocumentByID((String) unprocessedDocs.firstElement());
	}

	public Document getLastDocument() throws NotesException {
		return unprocessedDocs.size() < 1 ? null : Parent
				.getDocumentByID((String) unprocessedDocs.lastElement());
	}

	public Document getNextDocument(Document doc) throws NotesException {
		if (doc == null)
			return null;

		String docID = doc.getNoteID();
		// Stops one short of the end because the last ID has no successor. For [A, B, C], passing
		// B matches j = 1 and returns C; passing C or an unlisted document returns null. With
		// duplicate IDs the first match wins.
		for (int j = 0; j < unprocessedDocs.size() - 1; j++) {
			if (docID.equals(unprocessedDocs.elementAt(j))) {
				return Parent.getDocumentByID((String) unprocessedDocs
						.elementAt(j + 1));
			}
		}

		return null;
	}

	public Document getNthDocument(int index) throws NotesException {
		// Converts the 1-based index: index 1 reads element 0, while 0, negatives or anything
		// above size return null.
		int j = index - 1;
		if ((j < 0) || (j >= unprocessedDocs.size()))
			return null;
		else
			return Parent.getDocumentByID((String) unprocessedDocs
					.elementAt(j));
	}

	public Document getPrevDocument(Document doc) throws NotesException {
		if (doc == null)
			return null;

		String docID = doc.getNoteID();
		// Scans backward and stops at index 1, because the first ID has no predecessor; with
		// duplicates the last occurrence wins.
		for (int j = unprocessedDocs.size() - 1; j > 0; j--) {
			if (docID.equals(unprocessedDocs.elementAt(j))) {
				return Parent.getDocumentByID((String) unprocessedDocs
						.elementAt(j - 1));
			}
		}

		return null;
	}

	public void putAllInFolder(String fName) throws NotesException {
		if (fName == null)
			return;

		for (int j = 0; j < unprocessedDocs.size(); j++) {
			Parent.getDocumentByID((String) unprocessedDocs.elementAt(j))
					.putInFolder(fName);
		}
	}

	public void removeAll(boolean force) throws NotesException {
		boolean isContextDoc = false;
		String docContext = docAgentContext
				.getItemValueString("DocumentContext");

		int j = 0;
		// j advances only when remove fails, because a successful removal shifts the later IDs
		// down to index j.
		while (j < unprocessedDocs.size()) {
			Document curdoc = Parent
					.getDocumentByID((String) unprocessedDocs
							.elementAt(j));
			// DocumentContext holds a universal ID, so it is compared against getUniversalID
			// rather than the note ID.
			if (docContext != null && docContext.equals(curdoc.getUniversalID()))
				isContextDoc = true;

			if (curdoc.remove(force)) {
				selectedDocs
						.removeElement((String) unprocessedDocs.elementAt(j));

				// The ID is dropped from both processed lists at one index so they stay aligned.
				int index = processedDocs
						.indexOf((String) unprocessedDocs.elementAt(j));
				if (index >= 0) {
					processedDocs.removeElementAt(index);
					processedDateTimes.removeElementAt(index);
				}

				unprocessedDocs.removeElementAt(j);

				// the context document is gone, so clear the reference to it
				if (isContextDoc) {
					isContextDoc = false;
					docAgentContext.replaceItemValue("DocumentContext", "");
					docAgentContext.save();
				}
			} else {
				j++;
			}
		}

		// All three lists are written back once the loop ends, whether or not anything was
		// removed.
		docAgentContext.replaceItemValue("SelectedDocs", selectedDocs);

		docAgentContext.replaceItemValue("ProcessedDocs", processedDocs);
		while (docAgentContext.hasItem("ProcessedDateTimes"))
			docAgentContext.removeItem("ProcessedDateTimes");
		docAgentContext.appendItemValue("ProcessedDateTimes", processedDateTimes);
		docAgentContext.save();
	}

	public void removeAllFromFolder(String fName) throws NotesException {
		if (fName == null)
			return;

		if (Parent.getView(fName) == null)
			return;

		for (int j = 0; j < unprocessedDocs.size(); j++) {
			Parent.getDocumentByID((String) unprocessedDocs.elementAt(j))
					.removeFromFolder(fName);
		}
	}

	public void stampAll(String itemName, Object value) throws NotesException {
		if ((itemName == null) || (value == null))
			return;

		for (int j = 0; j < unprocessedDocs.size(); j++) {
			// rich text values are never summary items
			boolean summary = !value.getClass().getName().equals("lotus.notes.RichTextItem");

			Document curdoc = Parent.getDocumentByID((String) unprocessedDocs
					.elementAt(j));
			// A non-rich-text value keeps the summary flag of an existing item of that name; a new
			// item gets summary true.
			Item item = curdoc.getFirstItem(itemName);
			if (summary && item != null)
				summary = item.isSummary();

			item = curdoc.replaceItemValue(itemName, value);
			item.setSummary(summary);
			curdoc.save();
		}
	}

	public void updateAll() throws NotesException {
		if (processedDocsInContext) {
			for (int j = 0; j < unprocessedDocs.size(); j++) {
				// Only IDs not yet tracked are added, each with a DateTime created through
				// Parent.getParent() and set to now, so the two lists grow together.
				if (!processedDocs.contains(unprocessedDocs.elementAt(j))) {
					processedDocs.addElement(unprocessedDocs.elementAt(j));

					DateTime dt = Parent.getParent().createDateTime("");
					dt.setNow();
					processedDateTimes.addElement(dt);
				}
			}

			docAgentContext.replaceItemValue("ProcessedDocs", processedDocs);
			while (docAgentContext.hasItem("ProcessedDateTimes"))
				docAgentContext.removeItem("ProcessedDateTimes");
			docAgentContext.appendItemValue("ProcessedDateTimes",
					processedDateTimes);
			docAgentContext.save();
		}
	}

	public void recycle() throws NotesException {
	}

	/**
	 * Single-document form of updateAll: a null doc, or any mode other than '1', is ignored, and
	 * the lists are saved again even when the ID was already tracked.
	 */
	void updateProcessedDoc(Document doc) throws NotesException {
		if (doc == null)
			return;
		if (processedDocsInContext) {
			String docID = doc.getNoteID();
			if (!processedDocs.contains(docID)) {
				processedDocs.addElement(docID);

				DateTime dt = Parent.getParent().createDateTime("");
				dt.setNow();
				processedDateTimes.addElement(dt);
			}

			docAgentContext.replaceItemValue("ProcessedDocs", processedDocs);
			while (docAgentContext.hasItem("ProcessedDateTimes"))
				docAgentContext.removeItem("ProcessedDateTimes");
			docAgentContext.appendItemValue("ProcessedDateTimes",
					processedDateTimes);
			docAgentContext.save();
		}
	}

	/**
	 * Removes itemName from every listed document and saves each one; a null name does nothing.
	 */
	void unstampAll(String itemName) throws NotesException {
		if (itemName == null)
			return;

		for (int j = 0; j < unprocessedDocs.size(); j++) {
			Document curdoc = Parent.getDocumentByID((String) unprocessedDocs
					.elementAt(j));
			curdoc.removeItem(itemName);
			curdoc.save();
		}
	}
}
