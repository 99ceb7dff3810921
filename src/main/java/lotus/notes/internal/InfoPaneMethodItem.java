/*
 * Describes one public method as an item whose short name is its signature with simplified
 * parameter types and whose long name is Method.toString(), with child groups for modifiers,
 * return type and thrown exceptions. The constructor builds the name first, then the vector, then
 * inserts the groups in that order, each one an InfoPaneMethodSubItem.
 */
package lotus.notes.internal;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;

/* An item representing a single method (with public in front) 
 * Ex: public boolean isTransient();
 */
class InfoPaneMethodItem extends InfoPaneMemberItem
{
	// fields
	protected String name;
	/**
	 * These redeclare the parent's name and longName, so the inherited fields stay unset and each
	 * getter below is overridden to read these copies.
	 */
	protected String longName;
	protected InfoPaneVector vector;
	
	// empty constructor
	InfoPaneMethodItem()
	{
	}
	
	// constructor
	InfoPaneMethodItem(Method method, boolean isInterface)
	{
		// longName and name fields
		longName = method.toString();
		name = method.getName();
		// AddParams appends to name, so it must run after name is set; foo(java.lang.String,
		// int[]) becomes "foo(String,int[])".
		AddParams(method.getParameterTypes());
		// When the declaring class is not public, the long name falls back to the built signature,
		// so HasLongName returns false and Print shows the short form.
		if (!Modifier.isPublic(method.getDeclaringClass().getModifiers()))
			longName = name;
		
		// vector
		vector = new InfoPaneVector();
		
		try
		{
			AddModifiers(method, isInterface);
			AddReturnType(method);
			// An InfoPaneException from any step skips the steps after it, so a failing return
			// type also leaves out the throws group.
			AddThrows(method);
		}
		catch (InfoPaneException ex)
		{
			System.out.println("InfoPaneMethodItem constructor: " + ex);
		}
	}
	
	// AddParams
	void AddParams(Class[] params)
	{
		name += "(";
		if (params != null)
		{
			try
			{
				// An empty params array throws here on index 0 and the catch ends the scan,
				// producing "()"; otherwise the loop stops at the first null entry or past the
				// end.
				AddParam(params[0]);
				for (int i = 1; params[i] != null; i++)
				{
					name += ",";
					AddParam(params[i]);
				}
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
			}
		}
		name += ")";
	}
	
	void AddParam(Class param)
	{
		String bracks = "";
		for (; param.isArray(); param = param.getComponentType())
			bracks += "[]";
		// StripPack drops only java.lang or lotus.domino, and only when no further dot follows, so
		// java.lang.reflect.Method stays fully qualified.
		name += InfoPaneMemberItem.StripPack(param.getName()) + bracks;
	}
	
	// AddModifiers
	void AddModifiers(Method method, boolean isInterface) throws InfoPaneException
	{
		InfoPaneMethodSubItem subItem = new InfoPaneMethodSubItem(method.getModifiers(), isInterface);
		// Empty modifier and throws groups are skipped, but the return type group is always
		// inserted.
		if (subItem.HasSubCategory())
			vector.Insert(subItem);
	}

	// AddReturnType
	void AddReturnType(Method method) throws InfoPaneException
	{
		InfoPaneMethodSubItem subItem = new InfoPaneMethodSubItem(method.getReturnType());
		vector.Insert(subItem);
	}

	// AddThrows
	void AddThrows(Method method) throws InfoPaneException
	{
		InfoPaneMethodSubItem subItem = new InfoPaneMethodSubItem(method.getExceptionTypes());
		if (subItem.HasSubCategory())
			vector.Insert(subItem);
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
		return longName;
	}
	
	// public HasLongName
	public boolean HasLongName()
	{
		// Compares lengths, so a long name equal to the short signature counts as no long name.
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
