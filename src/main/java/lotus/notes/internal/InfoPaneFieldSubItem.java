/*
 * Builds one labelled group under a field entry, holding either its modifiers, its type or its
 * final value as InfoPaneMemberItem children in an InfoPaneVector. Each typed constructor chains
 * to the String constructor for the label and the vector, then adds members; Print writes the
 * label and recurses two spaces deeper per level.
 */
package lotus.notes.internal;

import java.lang.reflect.Modifier;
import java.util.Enumeration;

import lotus.domino.JavaString;

/* A subitem of a field. 
 * Ex: modifier, type, value, etc. */
class InfoPaneFieldSubItem implements InfoPaneItem
{
	// fields
	private InfoPaneVector vector;
	private String name;
	
	// constructor, subcategory
	InfoPaneFieldSubItem(String name)
	{
		this.name = JavaString.getString(name);
		// The vector has to exist before AddMember runs, which is why the other constructors call
		// this one first.
		this.vector = new InfoPaneVector();
	}
	
	// constructor, modifiers
	InfoPaneFieldSubItem(int modifiers) throws InfoPaneException
	{
		this("InfoPane_Field_Modifiers");
		// "final" and "static" appear only when one is set without the other, so a static final
		// field gets neither word here; InfoPaneClassSubItem.AddFields already places such fields
		// in the static group.
		if (Modifier.isFinal(modifiers) && !Modifier.isStatic(modifiers))
		{
			AddMember("final");
		}
        else if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers))
        {
            AddMember("static");
        }
		// Transient and volatile are checked independently of the branch above, so a static
		// volatile field gets both "static" and "volatile".
		if (Modifier.isTransient(modifiers))
		{
			AddMember("transient");
		}
		if (Modifier.isVolatile(modifiers))
		{
			AddMember("volatile");
		}
	}

	// constructor, type
	InfoPaneFieldSubItem(Class theClass) throws InfoPaneException
	{
		this("InfoPane_Type");
		String bracks = "";
		// Class.getName gives an internal form for arrays, so the loop unwraps component types and
		// rebuilds the brackets: int[][] ends as component int with "[][]", giving the name
		// "int[][]".
		for (; theClass.isArray(); theClass = theClass.getComponentType())
			bracks += "[]";
		AddMember(theClass.getName() + bracks, theClass.toString() + bracks);
	}

	// constructor, value
	InfoPaneFieldSubItem(Object value) throws InfoPaneException
	{
		this("InfoPane_Value");
		// The member text comes from value.toString(), so a static final int field holding 5 shows
		// as "5".
		AddMember(value.toString());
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
