/*
 * Builds the tree node for one constructor: the full signature as its long name, the short class
 * name with its parameters as its name and, only when there are any, its thrown exceptions as its
 * single subitem.
 */
package lotus.notes.internal;

import java.lang.reflect.Constructor;

/* An item representing a single constructor (with public in front) 
 * Ex: public Vector(int);
 */
class InfoPaneConstructorItem extends InfoPaneMethodItem
{
	// constructor
	InfoPaneConstructorItem(Constructor constructor)
	{
		// longName and name fields; the name is the class name without its package, so
		// java.util.Vector(int) shows as "Vector(int)".
		longName = constructor.toString();
		name = InfoPaneClassItem.After(constructor.getName(), '.');
		AddParams(constructor.getParameterTypes());
		
		// vector
		vector = new InfoPaneVector();
		
		try
		{
			InfoPaneMethodSubItem subItem = new InfoPaneMethodSubItem(constructor.getExceptionTypes());
			if (subItem.HasSubCategory())
				vector.Insert(subItem);
		}
		catch (InfoPaneException ex)
		{
			// On failure the item keeps an empty subitem list, and construction still completes.
			System.out.println("InfoPaneConstructorItem constructor: " + ex);
		}
	}
}
