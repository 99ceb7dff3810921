package lotus.notes.internal;

import java.util.Enumeration;

/* A leaf item: a single name with an optional long name. 
 * Ex: a modifier, a type or a value
 * (has no subitems) */
class InfoPaneMemberItem implements InfoPaneItem
{
	// fields
	protected String name;
	protected String longName;
	
	// empty constructor
	InfoPaneMemberItem()
	{
	}
	
	// constructor
	InfoPaneMemberItem(String name)
	{
		// The one-argument form keeps the raw text as the long name, so "java.lang.String" gets
		// name "String" and long name "java.lang.String".
		this(StripModifiers(StripPack(name)), name);
	}

	// 2nd constructor, with long name
	InfoPaneMemberItem(String name, String longName)
	{
		this.name = StripModifiers(StripPack(name));
		this.longName = longName;
	}
	
	static String StripModifiers(String name)
	{
		// "public" is stripped before "interface", so "public interface X" becomes "X", while
		// "interface public X" only loses "interface". The +1 in StripModifier skips one separator
		// character after the word.
		return StripModifier(StripModifier(name, "public"), "interface");
	}
	
	static String StripModifier(String name, String modifier)
	{
		if (name.startsWith(modifier))
			return name.substring(modifier.length() + 1);
		else
			return name;
	}

	static String StripPack(String name)
	{
		// A package prefix is removed only when no dot remains, so "java.lang.String" becomes
		// "String" but "java.lang.reflect.Method" stays whole. java.lang is tried before
		// lotus.domino.
		return StripPack(StripPack(name, "java.lang"), "lotus.domino");
	}
	
	static String StripPack(String name, String pack)
	{
		if (name.startsWith(pack))
		{
			String nameWithoutPack = name.substring(pack.length() + 1);
			if (nameWithoutPack.indexOf('.') < 0)
				return nameWithoutPack;
		}
		return name;
	}
	
	// public HasSubCategory
	public boolean HasSubCategory()
	{
		return false;
	}
	
	// public GetEnumeration
	public Enumeration GetEnumeration()
	{
		return null;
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
