/*
 * Represents one Java package in the tree and groups its classes and interfaces into
 * InfoPanePackageSubItem children keyed by category, "Classes" or "Interfaces". AddClass and
 * AddInterface find the category child or create it, then add an InfoPaneClassItem to it;
 * FindClass and FindInterface follow the same route and return null when the category is absent.
 * GetEnumeration sorts the children before handing them out, and Print goes through it, so the
 * order is re-sorted on every print.
 */
package lotus.notes.internal;

import java.util.Enumeration;

import lotus.domino.JavaString;

/* A javapackage. 
 * Ex: lotus.domino
 * (contains a InfoPanePackageSubItem) */
class InfoPanePackageItem implements InfoPaneItem
{
	// fields
	private InfoPaneVector vector;
    private String name;
	
	// constructor
	InfoPanePackageItem(String name)
	{
        // Unlike the group labels, the package name is stored as given, without
        // JavaString.getString.
        this.name = name;
		this.vector = new InfoPaneVector();
	}
	
	// FindPackageSub
	InfoPanePackageSubItem FindPackageSub(String subCategory) 
	{
		// The key is built the same way InfoPanePackageSubItem.GetName builds that child's name:
		// "InfoPane_" plus the category.
		return (InfoPanePackageSubItem) vector.Find(JavaString.getString("InfoPane_" + subCategory));
	}
	
	// FindClass
	InfoPaneClassItem FindClass(String className)
	{
		return FindClassOrInterface("Classes", className);
	}
	
	// FindInterface
	InfoPaneClassItem FindInterface(String interfaceName)
	{
		return FindClassOrInterface("Interfaces", interfaceName);
	}
	
	// FindClassOrInterface
	InfoPaneClassItem FindClassOrInterface(String ClassesOrInterfaces, String className)
	{
		InfoPanePackageSubItem subItem = FindPackageSub(ClassesOrInterfaces);
		// A missing category gives null instead of an exception.
		return subItem==null ? null : subItem.FindClass(className);
	}

	// AddPackageSub
	InfoPanePackageSubItem AddPackageSub(String subCategory) throws InfoPaneException
	{
		return (InfoPanePackageSubItem) vector.Insert(new InfoPanePackageSubItem(subCategory));
	}

	// AddClass
	InfoPaneClassItem AddClass(String className, String javapackage) throws InfoPaneException
	{
		return AddClassOrInterface("Classes", className, javapackage);

	}

	// AddInterface
	InfoPaneClassItem AddInterface(String interfaceName, String javapackage) throws InfoPaneException
	{
		return AddClassOrInterface("Interfaces", interfaceName, javapackage);
	}

	// AddClassOrInterface
	InfoPaneClassItem AddClassOrInterface	(String ClassesOrInterfaces, 
											 String className, String javapackage) throws InfoPaneException
	{
		InfoPanePackageSubItem subItem;
		subItem = FindPackageSub(ClassesOrInterfaces);
		// The first class or interface added creates its category child; later ones reuse it.
		if (subItem == null)
			subItem = AddPackageSub(ClassesOrInterfaces);
		return subItem.AddClass(className, javapackage);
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
            // If the sort fails, the error is reported and the elements are still returned in
            // their current order.
            try {vector.Sort();}
            catch (InfoPaneException ex) {System.out.println("InfoPanePackageItem.GetEnumeration: " + ex + 
                                                             " -- could not sort vector in " + name); 
                                          ex.printStackTrace();}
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
		// A package named lotus.domino gives "import lotus.domino.*;", which Print writes in paste
		// mode because HasLongName and CanPaste both return true.
		return "import " + name + ".*;";
	}
	
	// public HasLongName
	public boolean HasLongName()
	{
		return true;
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
			// Going through GetEnumeration here means the children are sorted before they print.
			Enumeration subItems = this.GetEnumeration();
			for (InfoPaneItem subItem; subItems.hasMoreElements(); )
			{
				subItem = (InfoPaneItem) subItems.nextElement();
				subItem.Print(indent + "  ", paste);
			}
		}
	}
}
