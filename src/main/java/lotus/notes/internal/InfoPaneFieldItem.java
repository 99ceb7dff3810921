package lotus.notes.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Enumeration;

/* An item representing a single field (with public in front) 
 * Ex: public static final int isTransient;
 */
class InfoPaneFieldItem implements InfoPaneItem
{
	// fields
	private String name;
	private String longName;
	private InfoPaneVector vector;
	
	// constructor
	InfoPaneFieldItem(Field field)
	{
		// longName and name fields
		name = field.getName();
		// For a field of a non-public class, longName is just the bare name. HasLongName is then
		// false, so paste mode prints the name.
		boolean classIsPublic = Modifier.isPublic(field.getDeclaringClass().getModifiers());
		longName = classIsPublic ? field.toString() : name;
        
		// vector
		vector = new InfoPaneVector();
		
		// An InfoPaneException skips the remaining steps but keeps the subitems added so far. It
		// is reported only when InfoPane.debug is set.
		try
		{
			AddModifiers(field);
			AddType(field);
			if (classIsPublic)      // the value isn't accessible otherwise
               AddValue(field);
		}
		catch (InfoPaneException ex)
		{
			if (InfoPane.debug)
			{
				System.out.println("InfoPaneFieldItem Constructor for");
				System.out.println("  " + longName);
				System.out.println(ex);
				ex.printStackTrace();
			}
		}
	}
	
	// public GetEnumeration
	public Enumeration GetEnumeration()
	{
		if (vector == null)
			return null;
		else
			return vector.elements();
	}
	
	// AddModifiers
	void AddModifiers(Field field) throws InfoPaneException
	{
		// The modifier subitem is inserted only when it holds a modifier, while the type subitem
		// is always added.
		InfoPaneFieldSubItem subItem = new InfoPaneFieldSubItem(field.getModifiers());
		if (subItem.HasSubCategory())
			vector.Insert(subItem);
	}

	// AddType
	void AddType(Field field) throws InfoPaneException
	{
		InfoPaneFieldSubItem subItem = new InfoPaneFieldSubItem(field.getType());
		vector.Insert(subItem);
	}

	// AddValue
	void AddValue(Field field) throws InfoPaneException
	{
		// read the value of the field only if it is final
        if (Modifier.isFinal(field.getModifiers()))
		{
            try {
                // get(null) reads only static fields. For an instance field, or a null value whose
                // toString fails, the Throwable is caught and no value subitem is added.
                InfoPaneFieldSubItem subItem = new InfoPaneFieldSubItem(field.get(null));
				vector.Insert(subItem);
            }
			catch (Throwable t)
            {
                // the value can't be read; leave it out
            }
		}
	}

	// public HasSubCategory
	public boolean HasSubCategory()
	{
		return (vector != null && vector.size() > 0);
	}
	
	// public GetName
	public String GetName()
	{
		return name;
	}
	
	// public GetLongName
	public String GetLongName() 
	{
		return longName;
	}
	
	// public HasLongName
	public boolean HasLongName()
	{
		// This is true only when longName is strictly longer, e.g. name "x" against "public static
		// final int Foo.x".
		return (longName != null && name != null && longName.length() > name.length());
	}
	
	public boolean CanPaste()
	{
		return true;
	}

	// public Print
	public void Print(String indent, boolean paste)
	{
		if (paste && HasLongName() && CanPaste())
			System.out.println(indent + GetLongName());
		else
			System.out.println(indent + GetName());
		
		if (HasSubCategory())
		{
			Enumeration subItems = GetEnumeration();
			for (InfoPaneItem subItem; subItems.hasMoreElements(); )
			{
				subItem = (InfoPaneItem) subItems.nextElement();
				subItem.Print(indent + "  ", paste);
			}
		}
	}
}
