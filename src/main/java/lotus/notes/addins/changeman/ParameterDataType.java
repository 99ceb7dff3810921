/*
 * Fixed constants mapping each argument type name to the Domino item type its values are stored
 * as. get turns a Type attribute into one of them.
 */
package lotus.notes.addins.changeman;

import lotus.domino.Item;

/**
 * The type of an argument or a variable: the Type attribute of its XML and of a keyword row.
 * There is one instance per type, so they are compared with ==.
 */
public final class ParameterDataType {

	public static final ParameterDataType TEXT		= new ParameterDataType("Text", Item.TEXT);
	/**
	 * Booleans are stored as numbers, so BOOLEAN and DOUBLE share an item type and differ only by
	 * name.
	 */
	public static final ParameterDataType BOOLEAN	= new ParameterDataType("Boolean", Item.NUMBERS);
	public static final ParameterDataType DOUBLE	= new ParameterDataType("Double", Item.NUMBERS);
	public static final ParameterDataType TIME		= new ParameterDataType("Time", Item.DATETIMES);

	private String	m_strName;
	private int		m_iDominoType;

	private ParameterDataType(String name, int dominoType) {
		m_strName = name;
		m_iDominoType = dominoType;
	}

	/**
	 * @return the type with the name, without regard to case; TEXT for any other name.
	 */
	public static ParameterDataType get(String name) {
		if (name != null) {
			// Surrounding spaces are ignored, so " time " gives TIME. A null, empty or
			// unrecognized name such as "Integer" falls back to TEXT.
			name = name.trim();
			if (name.equalsIgnoreCase(BOOLEAN.m_strName))
				return BOOLEAN;
			if (name.equalsIgnoreCase(DOUBLE.m_strName))
				return DOUBLE;
			if (name.equalsIgnoreCase(TIME.m_strName))
				return TIME;
		}
		return TEXT;
	}

	/**
	 * @return the item type a value of this type has.
	 */
	public int getDominoType() {
		return m_iDominoType;
	}

	public String toString() {
		return m_strName;
	}
}
