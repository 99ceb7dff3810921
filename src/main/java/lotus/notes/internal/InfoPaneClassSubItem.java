/*
 * Builds one labelled group under a class entry (modifier, constructors, superclass, extended or
 * implemented interfaces, fields or methods) from reflection data, and keeps its children in an
 * InfoPaneVector. Each typed constructor first chains to the String constructor, which sets the
 * label and creates the vector, and then inserts public members as constructor, field, method or
 * member items. The static AddFields and AddMethods split one reflected array between two groups
 * the caller has already created. Print writes the label and then recurses into each child.
 */
package lotus.notes.internal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;

import lotus.domino.JavaString;

/* A subitem of a class. 
 * Ex: fields, methods, modifiers, etc. */
class InfoPaneClassSubItem implements InfoPaneItem
{
	// fields
	private InfoPaneVector vector;
	private String name;
	
	// constructor, subcategory
	InfoPaneClassSubItem(String name)
	{
		// The label is whatever JavaString.getString returns for the key, so the typed
		// constructors pass keys such as "InfoPane_Superclass" rather than display text.
		this.name = JavaString.getString(name);
		// Every Add method inserts into this vector, so each typed constructor chains here before
		// adding anything.
		this.vector = new InfoPaneVector();
	}

	// constructor, modifiers
	InfoPaneClassSubItem(int modifiers) throws InfoPaneException
	{
		this("InfoPane_Class_Modifier");
		// Records at most one word: if both bits were set, only "abstract" would appear, and a
		// modifier set with neither bit leaves the group empty.
		if (Modifier.isAbstract(modifiers))
		{
			AddMember("abstract");
		}
		else if (Modifier.isFinal(modifiers))
		{
			AddMember("final");
		}
	}

	// constructor, constructors (yes, constructors is plural)
	InfoPaneClassSubItem(Constructor[] constructors) throws InfoPaneException
	{
		this("InfoPane_Constructors");
		int i = 0;
		try
		{
			// The loop stops at the first null entry, or when the index runs past the end and the
			// empty catch absorbs the ArrayIndexOutOfBoundsException, so an empty array adds
			// nothing.
			for (Constructor constructor;  (constructor = constructors[i]) != null;  i++)
			{
				// Constructors that are not public are left out.
				if (Modifier.isPublic(constructor.getModifiers()))
				{
					AddConstructor(constructor);
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException ex)
		{
		}
	}

	// constructor, extends / implements
	InfoPaneClassSubItem(Class[] classes, boolean extendsInterface) throws InfoPaneException
	{
		this(extendsInterface ? "InfoPane_Extends_Interfaces" 
							  : "InfoPane_Implements_Interfaces");
		int i = 0;
		try
		{
			for (Class theClass;  (theClass = classes[i]) != null;  i++)
			{
				if (Modifier.isPublic(theClass.getModifiers()))
				{
					// The short name goes through InfoPaneMemberItem's package stripping, so
					// java.lang.Runnable shows as "Runnable" while the long name keeps "interface
					// java.lang.Runnable".
					AddMember(theClass.getName(), theClass.toString());
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException ex)
		{
		}
	}

	// constructor, superclass
	InfoPaneClassSubItem(Class superclass) throws InfoPaneException
	{
		this("InfoPane_Superclass");
		// A superclass that is not public leaves this group empty, so HasSubCategory returns
		// false.
		if (Modifier.isPublic(superclass.getModifiers()))
		{
			AddMember(superclass.getName(), superclass.toString());
		}
	}

	// add fields to static and instance fields vectors
	static void AddFields (InfoPaneClassSubItem staticFields, 
						   InfoPaneClassSubItem instanceFields, 
						   Field[] fields) throws InfoPaneException
	{
		try
		{
			for (int i = 0; fields[i] != null; i++)
			{
				Field field = fields[i];
				int modifiers = field.getModifiers();
				if (Modifier.isPublic(modifiers))
				{
					// Only fields that are public, static and final count as static here; a
					// "public static int" field lands in instanceFields.
					if (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers))
						staticFields.AddField(field);
					else
						instanceFields.AddField(field);
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException ex)
		{
		}
	}

	// add methods to static and instance methods vectors
	static void AddMethods (InfoPaneClassSubItem instanceMethods, 
							InfoPaneClassSubItem staticMethods, 
							Method[] methods, 
							boolean itsAnInterface,
                            String className) throws InfoPaneException
	{
		// The argument order differs from AddFields: here the instance group comes first and the
		// static group second.
		try
		{
			for (int i = 0; methods[i] != null; i++)
			{
				Method method = methods[i];
				int modifiers = method.getModifiers();
                String methodName = method.getName();
				// Every public method is kept except getURLHeaderInfo when className is exactly
				// "lotus.domino.Database"; a method of that name on any other class still appears.
				if (Modifier.isPublic(modifiers) &&
                   (!className.equals("lotus.domino.Database") || !methodName.equals("getURLHeaderInfo")))
				{
					// Unlike fields, every public static method goes to staticMethods, whether or
					// not it is final.
					if (Modifier.isStatic(modifiers))
						staticMethods.AddMethod(method, itsAnInterface);
					else
						instanceMethods.AddMethod(method, itsAnInterface);
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException ex)
		{
		}
	}
	
	// AddConstructor, returns constructor item
	InfoPaneConstructorItem AddConstructor(Constructor constructor) throws InfoPaneException
	{
		return (InfoPaneConstructorItem) vector.Insert(new InfoPaneConstructorItem(constructor));
	}
	
	// AddField, returns field item
	InfoPaneFieldItem AddField(Field field) throws InfoPaneException
	{
		// Field and method items are inserted with the extra true argument, while constructor and
		// member items use the one-argument Insert.
		return (InfoPaneFieldItem) vector.Insert(new InfoPaneFieldItem(field), true);
	}
	
	// AddMethod, returns method item
	InfoPaneMethodItem AddMethod(Method method, boolean itsAnInterface) throws InfoPaneException
	{
		return (InfoPaneMethodItem) vector.Insert(new InfoPaneMethodItem(method, itsAnInterface), true);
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
		// The vector is set in every constructor, so in practice this is true once at least one
		// child has been added.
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
		// Always false, so Print ignores the paste flag for this label and writes GetName.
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
				// Each level adds two spaces, so a group's children print two spaces deeper than
				// its label.
				subItem.Print(indent + "  ", paste);
			}
		}
	}
}
