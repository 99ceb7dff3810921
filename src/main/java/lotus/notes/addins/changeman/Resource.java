/*
 * Binds the RESOURCE form to a wrapper whose text lives in the rich-text item the base class
 * exposes as its comments. getContents only gives that item a clearer name for readers of a
 * resource.
 */
package lotus.notes.addins.changeman;

import lotus.domino.Document;
import lotus.domino.RichTextItem;
import lotus.notes.addins.util.EasyAddinException;

/**
 * A text kept in the database, such as the body of a notification.
 */
public class Resource extends ChangeManWrapper {

	public static final String TYPE = "Resource";
	public static final String FORM = "RESOURCE";

	public Resource(Document document, ChangeManDatabase parentDatabase) throws EasyAddinException {
		super(document, parentDatabase);
	}

	public String getFormName() {
		return FORM;
	}

	public String getTypeName() {
		return TYPE;
	}

	public RichTextItem getContents() throws EasyAddinException {
		return getComments();
	}
}
