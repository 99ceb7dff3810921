/*
 * Builds one labelled group under a method entry, holding either its modifiers, its thrown
 * exceptions or its return type as InfoPaneMemberItem children in an InfoPaneVector. Each typed
 * constructor chains to the String constructor for the label and the vector, then adds members;
 * Print writes the label and recurses two spaces deeper per level.
 */
package lotus.notes.internal;

import java.lang.reflect.Modifier;
import java.util.Enumeration;

import lotus.domino.JavaString;

/* A subitem of a method. 
 * Ex: modifier, return type, throws, etc. */
class InfoPaneMethodSubItem implements InfoPaneItem
{
	// fields
	private InfoPaneVector vector;
	private String name;
	
	// constructor, subcategory
	InfoPaneMethodSubItem(String name)
	{
		this.name = JavaString.getString(name);
		this.vector = new InfoPaneVector();
	}
	
	// constructor, modifiers
	InfoPaneMethodSubItem(int modifiers, boolean isInterface) throws InfoPaneException
	{
		this("InfoPane_Method_Modifiers");
		// The abstract word is suppressed when isInterface is true; final, native and synchronized
		// are tested separately, so several can appear together.
		if (!isInterface && Modifier.isAbstract(modifiers))
		{
			AddMember("abstract");
		}
		if (Modifier.isFinal(modifiers))
		{
			AddMember("final");
		}
		if (Modifier.isNative(modifiers))
		{
			AddMember("native");
		}
		if (Modifier.isSynchronized(modifiers))
		{
			AddMember("synchronized");
		}
	}

	// constructor, throws
	InfoPaneMethodSubItem(Class[] exceptionTypes) throws InfoPaneException
	{
		this("InfoPane_Throws");
		int i = 0;
		try
		{
			// The scan stops at a null entry or when the index runs past the end, so a method that
			// declares no exceptions yields an empty group, which InfoPaneMethodItem.AddThrows
			// leaves out.
			for (Class exception; (exception = exceptionTypes[i]) != null; i++)
			{
				// Exception classes that are not public are skipped.
				if (Modifier.isPublic(exception.getModifiers()))
				{
					AddMember(exception.getName(), exception.toString());
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException ex)
		{
		}
	}
	
	// constructor, returnType
	InfoPaneMethodSubItem(Class returnType) throws InfoPaneException
	{
		this("InfoPane_Return_Type");
		String bracks = "";
		// Arrays are unwrapped to their component type and the brackets are appended, so String[]
		// gives the name "String[]" after package stripping and the long name "class
		// java.lang.String[]"; void stays "void".
		for (; returnType.isArray(); returnType = returnType.getComponentType())
			bracks += "[]";
		AddMember(returnType.getName() + bracks, returnType.toString() + bracks);
	}

	// AddMember, returns member item
	InfoPaneMemberItem AddMember(String name) throws InfoPaneException
	{
		return (InfoPaneMemberItem) vector.Insert(new InfoPaneMemberItem(name));
	}
	
	// AddMember, returns member item
	InfoPaneMemberItem AddMember(String name, String longName) throws InfoPaneException
	{
		return (InfoPaneMemberItem) vector.Insert(new InfoPaneMemberItem(name, longName));
	}
	
	// FindMember, returns member item
	InfoPaneMemberItem FindMember(String name) 
	{
		return (InfoPaneMemberItem) vector.Find(name);
	}
	
	// public HasSubCategory
	public boolean HasSubCategory()
	{
		return (vector != null && vector.size() > 0);
	}
	
	// public GetEnumeration
	public Enumeration GetEnumeration()
	{
		if (vector == null)
			return null;
		else
			return vector.elements();
	}
	
	// public GetName
	public String GetName()
	{
		return name;
	}
	
	// public GetLongName
	public String GetLongName() 
	{
		return name;
	}
	
	// public HasLongName
	public boolean HasLongName()
	{
		// Group labels never take a long name, so Print always writes GetName.
		return false;
	}
	
	public boolean CanPaste()
	{
		return false;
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
