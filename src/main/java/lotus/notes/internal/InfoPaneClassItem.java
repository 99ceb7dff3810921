/*
 * Represents one loaded class or interface in the pane tree and builds its children on demand by
 * reflection. The long name, such as class java.util.Vector, is split into the qualified name used
 * to load the class and a short display name. Each GetEnumeration call reloads the class and
 * collects modifier, constructor, field, interface, method and superclass sub-items, inserting
 * only those with content, and Print walks these children recursively. A class that cannot be
 * loaded yields no children instead of an error.
 */
package lotus.notes.internal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;

class InfoPaneClassItem implements InfoPaneItem
{
    /**
     * name is the text after the last dot of midName, midName is longName after its last space,
     * and longName is kept as given.
     */
    private String name;
    private String midName;
    private String longName;

    /**
     * Example: longName class java.util.Vector gives midName java.util.Vector and name Vector.
     */
    InfoPaneClassItem(String className, String longName)
    {
        this.longName = longName;
        midName = After(longName, ' ');
        name = After(midName, '.');
    }

    /**
     * When c does not occur lastIndexOf gives -1 and the whole string is returned; when c is the
     * last character the result is empty.
     */
    static String After(String s, char c)
    {
        int i = s.lastIndexOf(c);
        return s.substring(i + 1, s.length());
    }

    /**
     * For the listed types, which may have no members of their own, the answer comes from actually
     * building the children; any other type is assumed to have some without loading it.
     */
    public boolean HasSubCategory()
    {
        // Listed types only count as expandable when they actually have members
        if(midName.equals("java.awt.peer.FontPeer"))
            return GetEnumeration().hasMoreElements();
        if(midName.equals("java.io.Serializable"))
            return GetEnumeration().hasMoreElements();
        if(midName.equals("java.lang.Cloneable"))
            return GetEnumeration().hasMoreElements();
        if(midName.equals("java.rmi.Remote"))
            return GetEnumeration().hasMoreElements();
        if(midName.equals("java.security.spec.AlgorithmParameterSpec"))
            return GetEnumeration().hasMoreElements();
        if(midName.equals("java.security.spec.KeySpec"))
            return GetEnumeration().hasMoreElements();
        if(midName.equals("java.util.EventListener"))
            return GetEnumeration().hasMoreElements();
        if(midName.equals("javax.swing.plaf.UIResource"))
            return GetEnumeration().hasMoreElements();
        if(midName.equals("org.omg.CORBA.CurrentOperations"))
            return GetEnumeration().hasMoreElements();
        if(midName.equals("org.omg.PortableServer.ServantManagerOperations"))
            return GetEnumeration().hasMoreElements();
        if(midName.equals("org.omg.SendingContext.RunTimeOperations"))
            return GetEnumeration().hasMoreElements();
        else
        	return true;
    }

    public String GetName()
    {
        return name;
    }

    public String GetLongName()
    {
        return longName;
    }

    /**
     * Builds a fresh vector on each call, so every caller repeats the reflection. Any Throwable is
     * swallowed and logged only when InfoPane.debug is set, and whatever was inserted before the
     * failure is still returned.
     */
    public Enumeration GetEnumeration()
    {
        InfoPaneVector vector = new InfoPaneVector();
        try
        {
            // Loads by midName, the fully qualified name, and runs the class's static initialiser
            // if that has not yet happened.
            Class class1 = Class.forName(midName);
            if(class1 != null)
            {
                AddModifier(class1, vector);
                AddConstructors(class1, vector);
                AddFields(class1, vector);
                AddInterfaces(class1, vector);
                AddMethods(class1, vector);
                AddSuperclass(class1, vector);
            }
        }
        catch(Throwable e)
        {
            if(InfoPane.debug)
            {
                System.out.println("InfoPaneClassItem.GetEnumeration() could not load");
                System.out.println("  " + longName);
                System.out.println(e);
                e.printStackTrace();
            }
        }
        return vector.elements();
    }

    void AddModifier(Class theClass, InfoPaneVector vector)
        throws InfoPaneException
    {
        // Interfaces get no modifier item.
        if(!theClass.isInterface())
        {
            InfoPaneClassSubItem ipcsi = new InfoPaneClassSubItem(theClass.getModifiers());
            if(ipcsi.HasSubCategory())
                vector.Insert(ipcsi);
        }
    }

    /**
     * getFields lists public fields, inherited ones included; if it throws, getDeclaredFields
     * gives this class's own fields of any access, and if that also fails nothing is added.
     */
    void AddFields(Class theClass, InfoPaneVector vector)
        throws InfoPaneException
    {
        Field afield[] = null;
        try
        {
            afield = theClass.getFields();
        }
        catch(Throwable e)
        {
            if(InfoPane.debug)
            {
                System.out.println("InfoPaneClassItem.AddFields() could not get inherited Fields for");
                System.out.println("  " + longName);
                System.out.println(e);
                e.printStackTrace();
            }
            try
            {
                afield = theClass.getDeclaredFields();
            }
            catch(Throwable e2)
            {
                if(InfoPane.debug)
                {
                    System.out.println("InfoPaneClassItem.AddFields() could not get any Fields for");
                    System.out.println("  " + longName);
                    System.out.println(e2);
                    e2.printStackTrace();
                }
            }
        }
        if(afield != null)
        {
            // InfoPaneClassSubItem.AddFields fills the constants and fields sub-items, and each is
            // inserted only if it received an entry.
            InfoPaneClassSubItem ipcsi = new InfoPaneClassSubItem("InfoPane_Constants");
            InfoPaneClassSubItem ipcsi2 = new InfoPaneClassSubItem("InfoPane_Fields");
            InfoPaneClassSubItem.AddFields(ipcsi, ipcsi2, afield);
            if(ipcsi.HasSubCategory())
                vector.Insert(ipcsi);
            if(ipcsi2.HasSubCategory())
                vector.Insert(ipcsi2);
        }
    }

    void AddInterfaces(Class theClass, InfoPaneVector vector)
        throws InfoPaneException
    {
        // getInterfaces lists only the interfaces this type declares directly, not those of its
        // superclasses.
        Class aclass[] = theClass.getInterfaces();
        if(aclass != null)
        {
            InfoPaneClassSubItem ipcsi = new InfoPaneClassSubItem(aclass, theClass.isInterface());
            if(ipcsi.HasSubCategory())
                vector.Insert(ipcsi);
        }
    }

    /**
     * Same fallback as AddFields: public constructors first, then declared ones if the first call
     * throws.
     */
    void AddConstructors(Class theClass, InfoPaneVector vector)
        throws InfoPaneException
    {
        Constructor aconstructor[] = null;
        try
        {
            aconstructor = theClass.getConstructors();
        }
        catch(Throwable e)
        {
            if(InfoPane.debug)
            {
                System.out.println("InfoPaneClassItem.AddConstructors() could not get inherited Constructors for");
                System.out.println("  " + longName);
                System.out.println(e);
                e.printStackTrace();
            }
            try
            {
                aconstructor = theClass.getDeclaredConstructors();
            }
            catch(Throwable e2)
            {
                if(InfoPane.debug)
                {
                    System.out.println("InfoPaneClassItem.AddConstructors() could not get any Constructors for");
                    System.out.println("  " + longName);
                    System.out.println(e2);
                    e2.printStackTrace();
                }
            }
        }
        if(aconstructor != null)
        {
            InfoPaneClassSubItem ipcsi = new InfoPaneClassSubItem(aconstructor);
            if(ipcsi.HasSubCategory())
                vector.Insert(ipcsi);
        }
    }

    /**
     * Same two-step fallback; InfoPaneClassSubItem.AddMethods fills the instance and static
     * sub-items, getting the interface flag and midName as well.
     */
    void AddMethods(Class theClass, InfoPaneVector vector)
        throws InfoPaneException
    {
        Method amethod[] = null;
        try
        {
            amethod = theClass.getMethods();
        }
        catch(Throwable e)
        {
            if(InfoPane.debug)
            {
                System.out.println("InfoPaneClassItem.AddMethods() could not get inherited Methods for");
                System.out.println("  " + longName);
                System.out.println(e);
                e.printStackTrace();
            }
            try
            {
                amethod = theClass.getDeclaredMethods();
            }
            catch(Throwable e2)
            {
                if(InfoPane.debug)
                {
                    System.out.println("InfoPaneClassItem.AddMethods() could not get any Methods for");
                    System.out.println("  " + longName);
                    System.out.println(e2);
                    e2.printStackTrace();
                }
            }
        }
        if(amethod != null)
        {
            InfoPaneClassSubItem ipcsi1 = new InfoPaneClassSubItem("InfoPane_Methods");
            InfoPaneClassSubItem ipcsi2 = new InfoPaneClassSubItem("InfoPane_Static_Methods");
            InfoPaneClassSubItem.AddMethods(ipcsi1, ipcsi2, amethod, theClass.isInterface(), midName);
            if(ipcsi1.HasSubCategory())
                vector.Insert(ipcsi1);
            if(ipcsi2.HasSubCategory())
                vector.Insert(ipcsi2);
        }
    }

    void AddSuperclass(Class theClass, InfoPaneVector vector)
        throws InfoPaneException
    {
        // getSuperclass is null for interfaces, primitives and Object, so those get no superclass
        // item.
        Class class1 = theClass.getSuperclass();
        if(class1 != null)
        {
            InfoPaneClassSubItem ipcsi = new InfoPaneClassSubItem(class1);
            if(ipcsi.HasSubCategory())
                vector.Insert(ipcsi);
        }
    }

    public boolean HasLongName()
    {
        return true;
    }

    public boolean CanPaste()
    {
        return true;
    }

    /**
     * paste selects the long name. Children are printed recursively, each level indented two more
     * spaces.
     */
    public void Print(String indent, boolean paste)
    {
        // HasLongName and CanPaste are always true here, so paste alone picks the long name.
        if(paste && HasLongName() && CanPaste())
            System.out.println(indent + GetLongName());
        else
            System.out.println(indent + GetName());
        if(HasSubCategory())
        {
            Enumeration enumeration = GetEnumeration();
            // The message flags a type that claims children but yields none, so it can be added to
            // HasSubCategory's list.
            if(!enumeration.hasMoreElements())
            {
                System.out.println("INFOPANE Error: " + GetLongName() + " HAS NO SUBCATEGORIES!");
                System.out.println("Add to InfoPaneClassItem.HasSubCategory() EXCLUSION LIST!");
            }
            // The loop body is empty; the update clause fetches and prints the next child.
            for(; enumeration.hasMoreElements(); ((InfoPaneItem)enumeration.nextElement()).Print(indent + "  ", paste));
        }
    }
}
