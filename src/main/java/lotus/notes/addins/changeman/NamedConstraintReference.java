/*
 * Holds a constraint name and resolves it lazily against the database's constraint lookup, keeping
 * the result once it has been found.
 */
package lotus.notes.addins.changeman;

import lotus.notes.addins.util.EasyAddinException;

/**
 * A plan component's reference to a named constraint, found by its name in ($Constraints) when
 * it is first needed. References are equal when their names are, without regard to case.
 */
public class NamedConstraintReference {

	private String				m_strName;
	private ChangeManDatabase	m_Database;
	private IConstraint			m_Constraint	= null;

	public NamedConstraintReference(String name, ChangeManDatabase database) {
		m_strName = name;
		m_Database = database;
	}

	public String getName() {
		return m_strName;
	}

	/**
	 * @return the constraint, or null when there is none of the name.
	 */
	public synchronized IConstraint getConstraint() throws EasyAddinException {
		if (m_Constraint == null)
			m_Constraint = (IConstraint) m_Database.getConstraints().getWrapperByKey(m_strName.toUpperCase());
		return m_Constraint;
	}

	public boolean equals(Object obj) {
		return obj instanceof NamedConstraintReference && m_strName.equalsIgnoreCase(((NamedConstraintReference) obj).m_strName);
	}

	public int hashCode() {
		// Upper-casing keeps hashCode consistent with the case-blind equals: "Reboot" and "REBOOT"
		// are equal and hash the same.
		return m_strName.toUpperCase().hashCode();
	}
}
