/*
 * Command-line tool that builds or extends a saved InfoPane tree. main parses flags, then walks a
 * class directory or a jar, loads each eligible class by name and records public classes and
 * interfaces under package items of one top item. It then inserts that top item into an
 * InfoPaneVector and writes it to the INFOPANE file under the -o directory; with -a the existing
 * file is read first so the new pane joins it. ReadDir, ReadOrgDir and ReadJar each decide which
 * packages and files are allowed, and all hand file names to ReadClass, which needs the classes to
 * be loadable by Class.forName on the running class path.
 */
package lotus.notes.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class InfoPaneBuilder
{
    /**
     * Falls back to a backslash only when the property is missing; fileSepChar is its first
     * character, used to turn dotted or slashed names into paths.
     */
    static final String fileSep = System.getProperty("file.separator","\\");
    static final char fileSepChar = fileSep.charAt(0);
    static final String classExtension = ".class";
    /**
     * Cached Class for InfoPaneTopItem, looked up lazily through classForName and passed to
     * InfoPaneVector's Read and Write.
     */
    static Class classInfoPaneTopItem;

    InfoPaneBuilder()
    {
    }

    /**
     * Requires -n pane name and -o output directory, plus exactly one of -d class directory or -j
     * jar; -a appends to the existing file, and -i or -x take a value that is dropped. Example: -a
     * -n Core -o out -j rt.jar reads the INFOPANE file under out, scans rt.jar and writes the file
     * back. Every Exception is printed and the process still exits with status 0.
     */
    public static void main(String args[])
    {
        String paneName = null;
        String classDir = null;
        boolean append = false;
        String jarName = null;
        String infoPaneDir = null;
        try
        {
            for(int i = 0; i < args.length; i++)
            {
                String arg = args[i];
                char flagChar;
                // Each argument must be a two-character flag, and values are only consumed by the
                // flag before them, so a bare word here means its flag was missing.
                if(arg.charAt(0) != '-')
                    throw new InfoPaneUsageException("Missing argument before " + arg);
                if(arg.length() != 2)
                    throw new InfoPaneUsageException(arg + " is unknown flag");
                flagChar = arg.charAt(1);
                if(flagChar == 'a')
                    append = true;
                String value;
                // Every flag but -a takes the next argument as its value, so i is advanced past
                // it; continue inside the switch resumes the outer for loop.
                if(flagChar != 'a')
                {
                    i++;
                    if(i >= args.length)
                        throw new InfoPaneUsageException("Missing name after -" + flagChar + " flag");
                    value = args[i];
                    switch(flagChar)
                    {
                    case 'n':
                        paneName = value;
                        continue;

                    case 'o':
                    {
                        infoPaneDir = value;
                        continue;
                    }
                        
                    case 'd':
                        classDir = value;
                        continue;

                    case 'j':
                        jarName = value;
                        continue;
                        
                    case 'i':
                    case 'x':
                        // accepted, but the value is ignored
                        continue;

                    default:
                        throw new InfoPaneUsageException("-" + flagChar + " is unknown flag");
                    }
                }
            }

            // Checked only after all arguments are read, so flag order does not matter and a
            // repeated flag keeps its last value.
            if(paneName == null)
                throw new InfoPaneUsageException("Must have a -n flag");
            if(infoPaneDir == null)
                throw new InfoPaneUsageException("Must have a -o flag");
            if(classDir == null && jarName == null)
                throw new InfoPaneUsageException("Must have either a -d flag or a -j flag");
            if(classDir != null && jarName != null)
                throw new InfoPaneUsageException("Cannot have both a -d and a -j flag");
			// With -o out on a slash-separated system the file becomes
			// out/lotus/notes/internal/INFOPANE.
			String prop = "lotus/notes/internal/INFOPANE";
			prop = prop.replace('/',fileSepChar);
            String infoPaneFile = infoPaneDir + fileSep + prop;
            InfoPaneVector infoPaneVector = new InfoPaneVector();
            // Without -a the vector starts empty, so the written file holds only the pane built in
            // this run.
            if(append)
            {
                if(classInfoPaneTopItem == null)
                    classInfoPaneTopItem = classForName("lotus.notes.internal.InfoPaneTopItem");
                infoPaneVector.Read(infoPaneFile, classInfoPaneTopItem);
            }
            InfoPaneTopItem infoPaneTopItem = new InfoPaneTopItem(paneName);
            Properties properties = System.getProperties();
			// Set before any scanning starts, so the property is already present when ReadClass
			// loads classes below.
			properties.put("lotus.notes.internal.InfoPaneBuilder","true");
            if(classDir != null)
            {
            	// The pane name Third_Party reads only the fixed org type lists; any other name
            	// with -d goes through ReadDir's single permitted package.
            	if(paneName.equals("Third_Party"))
            		ReadOrgDir(classDir,"org",infoPaneTopItem);
            	else
            		ReadDir(classDir,"lotus",infoPaneTopItem);
            }
            else
            if(jarName != null)
                ReadJar(jarName, paneName, infoPaneTopItem);
            // The top item is inserted even when no package was attached to it.
            infoPaneVector.Insert(infoPaneTopItem);
            System.out.println("  -- adding " + paneName + " InfoPane display");
            // Repeated here because the -a branch is the only other place that sets the cached
            // Class.
            if(classInfoPaneTopItem == null)
                classInfoPaneTopItem = classForName("lotus.notes.internal.InfoPaneTopItem");
            infoPaneVector.Write(infoPaneFile, classInfoPaneTopItem);
        }
        catch(Exception exception)
        {
            System.out.println(exception);
        }
        System.exit(0);
    }

    /**
     * Called with the root name, it recurses once with the one allowed subpackage; any other name
     * is refused with a message. The package directory is dir plus the dotted name turned into a
     * path, and each regular file passing includeNotesClass is loaded through ReadClass with echo
     * on.
     */
    static void ReadDir(String dir, String packageName, InfoPaneTopItem infoPaneTopItem) throws InfoPaneException
    {
        if(packageName.equals("lotus"))
        {
            ReadDir(dir,packageName + ".domino",infoPaneTopItem);
            return;
        }

        if ( !packageName.equals("lotus.domino") )
        {
        	System.out.println("  -- cannot add unauthorized package " + packageName
        						+ " from directory " + dir + " to InfoPane display");
        	return;
        }
        
        String packagePath = packageName.replace('.', fileSepChar);
		String packageDir = dir + fileSepChar + packagePath;
        // Reuses a package item the top item already holds; otherwise a new one is made, and it is
        // attached only in the finally block.
        InfoPanePackageItem infoPanePackageItem = infoPaneTopItem.FindPackage(packageName);
        if(infoPanePackageItem == null)
            infoPanePackageItem = new InfoPanePackageItem(packageName);
        File file = new File(packageDir);
        if(!file.isDirectory())
        {
            System.out.println("  -- cannot read " + packageName + " classes, because " + packageDir + " is not a directory");
            return;
        }
        String filelist[] = file.list();

        try
        {
            // The loop has no length test; the ArrayIndexOutOfBoundsException caught below ends
            // it, and the finally block runs on that path as on any other.
            for(int i = 0; filelist[i] != null; i++)
            {
            	String fileName = filelist[i];
            	File sfile = new File(file, fileName);
                if ( sfile.isFile()
                  && includeNotesClass(fileName) )
                    ReadClass(fileName, infoPanePackageItem, true);
            }

        }
        catch(ArrayIndexOutOfBoundsException arrayindexoutofboundsexception) { return; }
        finally
        {
            // Runs on every exit from the try, so a package that gained at least one class is
            // attached and an empty one is only reported.
            if(infoPanePackageItem.HasSubCategory())
                infoPaneTopItem.AddPackage(infoPanePackageItem);
	        else
    	        System.out.println("  -- cannot add empty package " + packageName + " from directory " + packageDir + " to InfoPane display");
        }
    }

	/**
	 * Same shape as ReadDir, but the root org expands to two packages, and each reads a fixed list
	 * of type names instead of listing the directory; a listed name whose .class file is absent is
	 * reported and skipped.
	 */
	static void ReadOrgDir(String dir, String packageName, InfoPaneTopItem infoPaneTopItem )
		throws InfoPaneException
		{
		// Each list ends in null, which stops the scan loop below.
		String[] DOM =
		{
			"Attr",
    		"CDATASection",
    		"CharacterData",
    		"Comment",
    		"Document",
    		"DocumentFragment",
    		"DocumentType",
    		"DOMException",
    		"DOMImplementation",
    		"Element",
    		"Entity",
    		"EntityReference",
    		"NamedNodeMap",
    		"Node",
    		"NodeList",
    		"Notation",
    		"ProcessingInstruction",
    		"Text",
    		null
    		};
		String[] XML = 
		{
			"InputSource",
			"SAXException",
			"SAXParseException",
			null
			};
		String[] filelist = null;

        if(packageName.equals("org"))
        {
            ReadOrgDir(dir,packageName + ".w3c.dom",infoPaneTopItem);
			ReadOrgDir(dir,packageName + ".xml.sax",infoPaneTopItem);
            return;
        }

        if ( packageName.equals("org.w3c.dom") )
        	filelist = DOM;
        else if ( packageName.equals("org.xml.sax") )
        	filelist = XML;
        else
        {
        	System.out.println("  -- cannot add unauthorized package " + packageName
        						+ " from directory " + dir + " to InfoPane display");
        	return;
        }
        
        String packagePath = packageName.replace('.', fileSepChar);
		String packageDir = dir + fileSepChar + packagePath;
        InfoPanePackageItem infoPanePackageItem = infoPaneTopItem.FindPackage(packageName);
        if(infoPanePackageItem == null)
            infoPanePackageItem = new InfoPanePackageItem(packageName);
        File file = new File(packageDir);
        if(!file.isDirectory())
        {
            System.out.println("  -- cannot read " + packageName + " classes, because " + packageDir + " is not a directory");
            return;
        }

        try
        {
            for(int i = 0; filelist[i] != null; i++)
            {
            	// Example: Attr becomes Attr.class, looked for in dir/org/w3c/dom built with the
            	// platform separator.
            	String fileName = filelist[i] + classExtension;
            	File sfile = new File(file, fileName);
                if ( sfile.isFile()
                  && sfile.exists() )
                    ReadClass(fileName, infoPanePackageItem, true);
                else
	                System.out.println("Error: did not find '" + fileName + "'");
            }

        }
        catch(ArrayIndexOutOfBoundsException arrayindexoutofboundsexception) { return; }
        finally
        {
            if(infoPanePackageItem.HasSubCategory())
                infoPaneTopItem.AddPackage(infoPanePackageItem);
	        else
    	        System.out.println("  -- cannot add empty package " + packageName + " from directory " + packageDir + " to InfoPane display");
        }
    }
    
    /**
     * Scans every jar entry once. Pane name Core keeps non-directory entries under java or org,
     * except java/text/resources, and loads them without echo. Pane name Notes keeps only files
     * whose dotted package equals the permitted one and that pass includeNotesClass, loading them
     * with echo. Any other pane name reads the jar but adds nothing.
     */
    static void ReadJar(String jarName, String paneName, InfoPaneTopItem infoPaneTopItem)
        throws InfoPaneException, IOException
    {
    	String token;
	    FileInputStream stm = new FileInputStream(jarName);
    	boolean core = paneName.equalsIgnoreCase("Core");
    	boolean notes = paneName.equalsIgnoreCase("Notes");
	    ZipInputStream zip = new ZipInputStream(stm);
	    ZipEntry ze = null;
	    while((ze = zip.getNextEntry()) != null)
        {
            String zipName = ze.getName();
            if(core)
            {
                if(!ze.isDirectory() && (zipName.startsWith("java") || zipName.startsWith("org")) && !zipName.startsWith("java/text/resources"))
                {
                    // The last token is the file name and all earlier tokens join with dots;
                    // java/util/Vector.class gives package java.util and file Vector.class.
                    StringTokenizer st = new StringTokenizer(zipName, "/");
                    String packageName = st.nextToken();
                    String classFileName = null;
                    for(token=null; st.hasMoreTokens();)
                    {
                        token = st.nextToken();
                        if(st.hasMoreTokens())
                            packageName = packageName + "." + token;
                    }

                    classFileName = token;
                    
                    InfoPanePackageItem pkg = infoPaneTopItem.FindPackage(packageName);
                    if(pkg == null)
                        pkg = new InfoPanePackageItem(packageName);
                    ReadClass(classFileName, pkg, false);
                    // The second FindPackage check stops a package already attached by an earlier
                    // entry from being added again; a new package is attached only once it holds a
                    // class.
                    if(pkg.HasSubCategory() && infoPaneTopItem.FindPackage(packageName) == null)
                        infoPaneTopItem.AddPackage(pkg);
                }
            } else
            if(notes && !ze.isDirectory())
            {
                // Same path split as the Core branch; the package filter is applied only after
                // splitting.
                StringTokenizer st = new StringTokenizer(zipName, "/");
                String packageName = st.nextToken();
                String classFileName = null;
                for(token=null; st.hasMoreTokens();)
                {
                    token = st.nextToken();
                    if(st.hasMoreTokens())
                        packageName = packageName + "." + token;
                }

                classFileName = token;
                if( packageName.equals("lotus.domino")
	             && includeNotesClass(classFileName) )
                {
                    InfoPanePackageItem pkg = infoPaneTopItem.FindPackage(packageName);
                    if(pkg == null)
                        pkg = new InfoPanePackageItem(packageName);
                    ReadClass(classFileName, pkg, true);
                    if(pkg.HasSubCategory() && infoPaneTopItem.FindPackage(packageName) == null)
                        infoPaneTopItem.AddPackage(pkg);
                }
            }
            zip.closeEntry();
        }
	    stm.close();
	}

    /**
     * Takes only .class names without a $, so nested types are skipped. The class name is the
     * package name plus the file name minus .class; Vector.class in java.util gives
     * java.util.Vector. Only public types are added, as interface or class, with cls.toString() as
     * the long name. Load failures are printed with a stack trace and the scan goes on with the
     * next file.
     */
    static void ReadClass(String fileName, InfoPanePackageItem infoPanePackageItem, boolean echo) {
            Class cls= null;
            if(fileName.endsWith(classExtension) && fileName.indexOf('$') == -1)
            {
                int i = fileName.length() - classExtension.length();
                String className = infoPanePackageItem.GetName() + "." + fileName.substring(0, i);
                try
                {
                     cls = Class.forName(className);
                     if(Modifier.isPublic(cls.getModifiers()))
                        if(cls.isInterface())
                        {
                            if(echo)
                                System.out.println("  " + cls.toString());
                            infoPanePackageItem.AddInterface(className, cls.toString());
                        } else
                        {
                            if(echo)
                                System.out.println("  " + cls.toString());
                            infoPanePackageItem.AddClass(className, cls.toString());
                        }
                }
                catch(ClassNotFoundException classnotfoundexception)
                {
                    System.out.println("InfoPaneBuilder.ReadClass:  " + classnotfoundexception + " -- could not load " + className);
                    classnotfoundexception.printStackTrace();    		
                }
            	catch (LinkageError linkageerror)
                {
                    System.out.println("InfoPaneBuilder.ReadClass:  " + linkageerror + " -- could not load " + className);
                    linkageerror.printStackTrace();    		
    			}
                catch(InfoPaneException infopaneexception)
                {
                    System.out.println("InfoPaneBuilder.ReadClass:  " + infopaneexception + " -- could not load " + className);
                    infopaneexception.printStackTrace();    		
                }
        	}
    }

    /**
     * Accepts only .class names that start with none of the listed prefixes. The trailing dot
     * makes each test match the whole simple name, so Parser.class is dropped but
     * ParserHelper.class is kept.
     */
    static boolean includeNotesClass( String name )
    {
    	if ( !name.endsWith(classExtension) )
    		return false;
    	    	
    	if ( name.startsWith("AgentInfo.")
    	  || name.startsWith("AgentLauncher.")
    	  || name.startsWith("AgentLoader.")
    	  || name.startsWith("AgentSecurityContext.")
    	  || name.startsWith("AgentSecurityManager.")
    	  || name.startsWith("AgentThreadGroup.")
    	  || name.startsWith("AppletBase.")
    	  || name.startsWith("JAppletBase.")
    	  || name.startsWith("JavaString.")
    	  || name.startsWith("NotesEntityResolver.")
    	  || name.startsWith("OS400JavaThread.")
    	  || name.startsWith("OS400RunJava.")
    	  || name.startsWith("Parser.")
    	  || name.startsWith("Processor.")
    	  || name.startsWith("WASHelper.")
    	  || name.startsWith("WAS5Helper.")
    	  || name.startsWith("ServletHelper.")
    	  || name.startsWith("NotesErrorHelper.")
    	  || name.startsWith("NotesExceptionHolder.")
    	  || name.startsWith("NotesExceptionHelper.")
    	  || name.startsWith("NotesErrorHolder.")
    	  || name.startsWith("UserObjectBase.")
    	  || name.startsWith("UserObjectBaseHelper.")
    	  || name.startsWith("UserObjectBaseHolder.")
    	  || name.startsWith("UserObjectException.")
    	  || name.startsWith("UserObjectExceptionHelper.")
    	  || name.startsWith("UserObjectExceptionHolder.")
    	  || name.startsWith("_NotesErrorStub.")
    	  || name.startsWith("_UserObjectBaseStub.")
    	  || name.startsWith("Keyring.")
    	  || name.startsWith("Trace.")
    	  || name.startsWith("PVTConstants."))
    		return false;
    		
    	return true;
    }

    
    /**
     * Wraps Class.forName and turns a missing class into NoClassDefFoundError; being an Error, it
     * is not caught by main's catch of Exception.
     */
    static Class classForName(String className)
    {
        Class class1;
        try
        {
            class1 = Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
        return class1;
    }
}
