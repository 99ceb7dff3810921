/*
 * Binds the DOMAIN form to a plain ChangeMan document wrapper. It adds nothing beyond its form and
 * type names, so its items are read through ChangeManWrapper.
 */
package lotus.notes.addins.changeman;

import lotus.domino.Document;
import lotus.notes.addins.util.EasyAddinException;

/**
 * A domain the add-in knows: where its directory and its administration requests are.
 */
public class DomainReference extends ChangeManWrapper {

	public static final String TYPE = "Domain";
	public static final String FORM = "DOMAIN";

	public DomainReference(Document document, ChangeManDatabase parentDatabase) throws EasyAddinException {
		super(document, parentDatabase);
	}

	public String getFormName() {
		return FORM;
	}

	public String getTypeName() {
		return TYPE;
	}
}
