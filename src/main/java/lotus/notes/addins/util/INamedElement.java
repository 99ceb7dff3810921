/*
 * NamedElementMap reads the name once when an element is put, so a later change of name does not
 * move it.
 */
package lotus.notes.addins.util;

/**
 * An element of a NamedElementMap, which keys it by its name.
 */
public interface INamedElement
{
	public String getName();
}
