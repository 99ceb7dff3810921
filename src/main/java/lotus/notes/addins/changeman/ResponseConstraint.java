/*
 * A constraint that is also a plan component, so it can take authors, be saved and give a
 * path-style name the way its parent steps do.
 */
package lotus.notes.addins.changeman;

import java.util.Collection;
import java.util.Vector;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.notes.addins.util.EasyAddinException;

/**
 * A constraint kept as a response to the plan component it decides on.
 */
public class ResponseConstraint extends Constraint implements IPlanComponent {

	public static final String TYPE = "Constraint";
	public static final String FORM = "CONSTRAINT";

	public ResponseConstraint(Document document, ChangeManDatabase parentDatabase) throws EasyAddinException {
		super(document, parentDatabase);
	}

	public String getFormName() {
		return FORM;
	}

	public String getTypeName() {
		return TYPE;
	}

	/**
	 * The qualified name of the component it belongs to, then its own name.
	 */
	public String getQualifiedName() throws EasyAddinException {
		// Without a parent that is a plan component, the plain name is used. For example, a
		// constraint "Ready" under a component whose qualified name is "Plan\Step" becomes
		// "Plan\Step\Ready".
		if (hasParentObject() && getParentObject() instanceof IPlanComponent)
			return ((IPlanComponent) getParentObject()).getQualifiedName() + "\\" + getName();
		return getName();
	}

	public void setRealAuthors(Collection authors) throws EasyAddinException {
		// Writing and signing happen under one lock, so no other thread can change the item
		// between them. The item is typed as authors, which gives it edit rights on the document.
		synchronized (this) {
			setItemValue(FIELD_REALAUTHORS, new Vector(authors), Item.AUTHORS);
			signItem(FIELD_REALAUTHORS);
		}
	}
}
