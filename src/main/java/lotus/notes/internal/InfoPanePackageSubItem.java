package lotus.notes.internal;

import java.util.Enumeration;

import lotus.domino.JavaString;

/* Ex: java.lang with subcategory Interfaces 
 * (contains a number of Javaclass items 
 * that are either interfaces or classes) */
class InfoPanePackageSubItem implements InfoPaneItem
{
	// fields
	private InfoPaneVector vector;
	private String name;
	
	// constructor
	InfoPanePackageSubItem(String subCategory)
	{
		// The raw subCategory is kept, and GetName translates "InfoPane_" + subCategory on every
		// call.
		this.name = subCategory;
		this.vector = new InfoPaneVector();
	}
	
	// FindClass
	InfoPaneClassItem FindClass(String className) 
	{
		return (InfoPaneClassItem) vector.Find(className);
	}
	
	// AddClass
	InfoPaneClassItem AddClass(String className, String longName) throws InfoPaneException
	{
		return (InfoPaneClassItem) vector.Insert(new InfoPaneClassItem(className, longName));
	}

	// public HasSubCategory
	public boolean HasSubCategory()
	{
		return (vector != null && vector.size() > 0);
	}
	
	// public GetEnumeration
	public Enumeration GetEnumeration()
	{
		// No sort is done here, unlike InfoPanePackageItem.GetEnumeration.
		if (vector == null)
			return null;
		else
			return vector.elements();
	}

	// public GetName
	public String GetName()
	{
		return JavaString.getString("InfoPane_" + name);
	}
	
	// public GetLongName
	public String GetLongName() 
	{
		return GetName();
	}
	
	// public HasLongName
	public boolean HasLongName()
	{
		return false;
	}
	
	/**
	 * This item is never pasted, so paste mode prints the translated name.
	 */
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
