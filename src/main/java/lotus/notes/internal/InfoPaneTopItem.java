/*
 * A root node that owns a list of package items: FindPackage and AddPackage fill the list by name,
 * and Print walks it, sorting it in place first. Its long name is never shown, because HasLongName
 * and CanPaste are both false.
 */
package lotus.notes.internal;

import java.util.Enumeration;

/* A top entry of the pane, one per InfoPaneBuilder run. 
 * Ex: Core, Notes or Third_Party
 * (contains a number of InfoPanePackageItems) */
class InfoPaneTopItem implements InfoPaneItem
{
	// fields
	private InfoPaneVector vector;
	private String name;
	
	// constructor
	InfoPaneTopItem(String name)
	{
		this.name = name;
		this.vector = new InfoPaneVector();
	}
	
	// FindPackage
	InfoPanePackageItem FindPackage(String packageName)
	{
		// The cast assumes the list holds only package items; Find returns the first exact match
		// by name, or null.
		return (InfoPanePackageItem) vector.Find(packageName);
	}
	
	// AddPackage
	void AddPackage(InfoPanePackageItem packageItem) throws InfoPaneException
	{
		// Throws InfoPaneException when a package of that name is already present.
		vector.Insert(packageItem);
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
		{
			// Packages are listed in sorted order, as InfoPanePackageItem lists its subitems.
			try {vector.Sort();}
			catch (InfoPaneException ex) {System.out.println("InfoPaneTopItem.GetEnumeration: " + ex + 
															 " -- could not sort vector in " + name); 
										  ex.printStackTrace();}
			// The list was sorted in place just above, so its insertion order is lost after the
			// first enumeration.
			return vector.elements();
		}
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
				// Each level indents two more spaces.
				subItem.Print(indent + "  ", paste);
			}
		}
	}
}
