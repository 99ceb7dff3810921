/*
 * Binds the CONSTRAINT_SET form to a constraint wrapper. Unlike a response constraint, its
 * qualified name is only its own name, with no parent path before it.
 */
package lotus.notes.addins.changeman;

import lotus.domino.Document;
import lotus.notes.addins.util.EasyAddinException;

/**
 * A named group of constraints.
 */
public class ConstraintSet extends Constraint {

	public static final String TYPE = "ConstraintSet";
	public static final String FORM = "CONSTRAINT_SET";

	public ConstraintSet(Document document, ChangeManDatabase parentDatabase) throws EasyAddinException {
		super(document, parentDatabase);
	}

	public String getFormName() {
		return FORM;
	}

	public String getTypeName() {
		return TYPE;
	}

	public String getQualifiedName() throws EasyAddinException {
		return getName();
	}
}
