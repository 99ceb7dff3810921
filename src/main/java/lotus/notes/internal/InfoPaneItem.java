/*
 * The contract that all tree nodes share: InfoPaneTopItem.Print, for instance, shows GetLongName
 * only when paste, HasLongName and CanPaste all hold, and GetName otherwise, then recurses through
 * GetEnumeration.
 */
package lotus.notes.internal;

import java.io.Serializable;
import java.util.Enumeration;

/* One entry of the InfoPane tree: a name, an optional long name that can be pasted,
 * and its subitems.
 * (the tree is kept in the INFOPANE file by serialization, so every item is Serializable) */
interface InfoPaneItem extends Serializable
{
	boolean HasSubCategory();
	Enumeration GetEnumeration();
	String GetName();
	String GetLongName();
	boolean HasLongName();
	boolean CanPaste();
	void Print(String indent, boolean paste);
}
