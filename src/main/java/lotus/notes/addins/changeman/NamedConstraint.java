/*
 * Wraps a named constraint document, reports its fixed form and type names, and orders and
 * compares constraints by name without regard to case.
 */
package lotus.notes.addins.changeman;

import lotus.domino.Document;
import lotus.notes.addins.util.EasyAddinException;

public class NamedConstraint extends Constraint implements Comparable
{
	public static final String FORM = "CONSTRAINT_NAMED";
	public static final String TYPE = "ConstraintNamed";
	
	public NamedConstraint(Document document, ChangeManDatabase parentDatabase) throws EasyAddinException {
		super(document, parentDatabase);
	}

	@Override
	public String getFormName() {
		return FORM;
	}

	@Override
	public String getTypeName() {
		return TYPE;
	}
	
	public String getQualifiedName() throws EasyAddinException
	{
		return getName();
	}

	/**
	 * If reading either name throws, the error is logged and 0 is returned, so the pair counts as
	 * equal.
	 */
	public int compareTo(Object obj)
	{
		int iResult = 0;
		try
		{
			ChangeManWrapper cm = (NamedConstraint)obj;
			String name = getName();
			String cmName = cm.getName();
			// For example, "Alpha" and "alpha" compare as 0.
			iResult = name.compareToIgnoreCase(cmName);
		}
		catch(EasyAddinException e)
		{
			getApplication().logErrorText(e.getMessage());
		}
		return iResult;
	}
	
	public boolean equals(Object obj)
	{
		// The instanceof test runs first, so compareTo's cast never fails when called from here.
		return obj instanceof NamedConstraint && compareTo(obj) == 0;
	}
}
