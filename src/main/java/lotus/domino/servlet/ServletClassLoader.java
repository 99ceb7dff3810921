/*
 * Loads servlet classes parent-first: a class comes from the cache, then from the system loader,
 * and only then is read from this loader's own directory, zip and jar elements in classpath order.
 * Each class it defines is cached with the file it came from and that file's modification time;
 * system classes are cached too, with no origin. A caller can poll shouldReload and, on true, use
 * reinstantiate to get a loader with an empty cache on the same filtered classpath, which defines
 * the changed classes afresh. Resources follow the same search, system first and then the
 * classpath.
 */
package lotus.domino.servlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Class loader for servlets that supports reloading of changed classes.
 *
 * <P>This class loader loads classes from a specified file path, in the style
 * of a classpath.  This path may include zip and jar files as well as directories.
 * Classes that the system loader can provide are always taken from the
 * system loader.
 *
 * <P>For each class loaded from its own classpath the loader remembers the
 * file it came from and that file's modification time.  shouldReload()
 * reports whether any of these files has changed or disappeared, and
 * reinstantiate() returns a fresh loader on the same classpath which will
 * load the current versions of the classes.
 */
public class ServletClassLoader
     extends ClassLoader {

  /* ----------------------------------------------------------------------
   * Class Constructors
   * ----------------------------------------------------------------------
   */

  /**
   * Creates an instance configured to load files on the provided class path.
   *
   * @param classpath a list, separated by the platform path separator, of
   * directories or pathnames of zip or jar files to be used in loading
   * files.
   */
  public ServletClassLoader(String classpath) {
    // Build an ordered list of elements in the classpath
    Vector files = new Vector();
    // A null classpath yields an empty element list, so only the system loader can supply classes.
    if (classpath != null) {
      String delim = System.getProperty("path.separator");
      if(0 <= delim.indexOf(":")) {
	  delim = delim + ":";
      }
      if(0 <= delim.indexOf(";")) {
	  delim = delim + ";";
      }
      // StringTokenizer treats each character of delim as a separator and skips empty tokens, so
      // with ':' as separator "classes::lib/a.jar" gives two elements, in order.
      StringTokenizer st = new StringTokenizer(classpath, delim);
      while (st.hasMoreTokens()) {
        String name = st.nextToken();
        files.addElement(new File(name));
      }
    }
    File [] array = new File[files.size()];
    Enumeration en = files.elements();
    for (int i=0; en.hasMoreElements(); i++)
      array[i] = (File)en.nextElement();

    // Initialize using the generated array of files.
    init(array);
  }

  /**
   * Creates an instance configured to load files from the given
   * array of files.  This is used during reinstantiation.
   *
   * @param classpath An array of File objects identifying the directories
   * and/or zip or jar files to be used while loading classes.
   */
  public ServletClassLoader(File [] classpath) {
    init(classpath);
  }

  // Instantiates the loader
  private void init(File[] classpath) {

    // Each instance starts with an empty cache, which is what makes a reinstantiated loader define
    // changed classes anew.
    i_cache = new Hashtable();
    i_classpath = new Vector(classpath.length);

    for (int i=0; i < classpath.length; i++) {
      File f = classpath[i];
     
      // Elements are checked only here; an unusable one is logged and dropped, and the rest keep
      // their order, which decides which copy of a class wins.
      if (f.exists() == false) {
        Domino.logError("err.file_or_dir_does_not_exist", f.getPath());
      }
      else if (f.canRead() == false) {
        Domino.logError("err.no_read_access_for_file", f.getPath());
      }
      else if (f.isDirectory() || f.getName().endsWith(".jar") 
                || f.getName().endsWith(".zip")) {
          i_classpath.addElement(f);
      }
      else {
        Domino.logError("err.not_dir_zip_or_jar", f.getPath());
      }
    }

  }

  /**
   * Returns true if the given class was loaded by this loader from its own
   * classpath and the file it was loaded from has been modified since.
   *
   * @param name the fully qualified class name
   * @return boolean true if the file that
   * was used to load this class has been modified
   */
  public synchronized boolean shouldReload(String name) {

    ClassCacheEntry entry = (ClassCacheEntry)i_cache.get(name);
    debugTrace("Should we reload " + name + "?");
    if (entry == null) {
      debugTrace(name + " wasn't even loaded.");
      return false;
    }
    else if (entry.isSystemClass()) {
      debugTrace(name + " is from system : can't reload.");
      return false;
    }
    else {
      // File.lastModified returns 0 for a deleted file, which is never greater, so a removed
      // origin gives false here; only the no-argument form treats 0 as a change. For a zip or jar
      // origin, any rewrite of the archive counts as a change.
      boolean shouldReload = entry.origin.lastModified() > entry.lastModified;
      debugTrace(entry.origin.lastModified() + " > " + entry.lastModified + " : " + (shouldReload ? " yes." : " no."));
      return shouldReload;
    }
  }

  /**
   * Iterates through all classes loaded by this instance of the
   * servlet class loader and returns true if any file they were loaded
   * from has changed.
   *
   * <P>This method returns true if, for any class that was loaded from
   * this loader's classpath, the file it came from no longer exists or
   * has been modified since the class was loaded.
   *
   * @return boolean true if any file that
   * was used to load a class has been modified or removed
   */
  public synchronized boolean shouldReload() {

    boolean shouldReload = false;
    Enumeration en = i_cache.elements();

    while (en.hasMoreElements()) {
      ClassCacheEntry entry = (ClassCacheEntry)en.nextElement();
      // System entries have no origin and Long.MAX_VALUE as their time, so they are skipped rather
      // than compared.
      if (entry.isSystemClass()) {
        continue;
      }
      else {
        long lastModified = entry.origin.lastModified();
        if (lastModified == 0) {
          trace(entry.origin.toString() + " no longer exists, should reload");
          shouldReload = true;
          // The first changed or missing origin decides the result; later entries are not checked.
          break;
        }
        else if (lastModified > entry.lastModified) {
          trace(entry.origin.toString() + " is new, should reload");
          shouldReload = true;
          break;
        }
      }
    }

    return shouldReload;
  }

  /** Instantiates a new instance of this loader using the exact same
   * classpath as this one.  The new loader has a greater generation number.
   *
   * @return a new instance of ServletClassLoader which can be used
   * to reload this loader's classes.
   */
  public ServletClassLoader reinstantiate() {
    // Copies the already filtered element list, so the new loader checks each element again in
    // init and drops any that have since vanished.
    File [] classpath = new File[i_classpath.size()];
    i_classpath.copyInto(classpath);
    // The new instance takes the next generation number from the instance initializer and shares
    // no cache with this one.
    ServletClassLoader newLoader = new ServletClassLoader(classpath);
    return newLoader;
  }

  /* ----------------------------------------------------------------------
   * Internal variables and methods
   * ----------------------------------------------------------------------
   */

  // Cache entry for a loaded class; origin is null for system classes
  private static class ClassCacheEntry {
    /**
     * File the class bytes came from: the .class file for a directory element, or the whole
     * archive for a zip or jar.
     */
    File origin;
    /**
     * Modification time of origin, taken when the class was defined; Long.MAX_VALUE for system
     * classes.
     */
    long lastModified;
    Class loadedClass;
    public boolean isSystemClass() {
      return origin == null;
    }
  }

  /**
   * Shared by all instances; each new loader takes the current value and increments it, starting
   * from 0.
   */
  private static int c_generationCounter = 0;

  private int i_generation;

  private void trace(String msg) {
    // Both trace helpers tag messages with this loader's generation, so output from an old loader
    // and a reinstantiated one can be told apart; they differ only in the level passed.
    Domino.trace("msg.class_loader", Integer.toString(i_generation), msg, 256);
  }

  private void debugTrace(String msg) {
    Domino.trace("msg.class_loader", Integer.toString(i_generation), msg, 512);
  }


  // Map used to cache class type information
  private Hashtable i_cache;

  // Vector of directories and zip and jar files used to load
  // application classes
  private Vector i_classpath;

  // Numbers each instance of this loader.
  {
    // Count number of creations of this class (and subclasses)
    i_generation = c_generationCounter++;
  }

  /**
   * Overrides default java.lang.ClassLoader, loading classes
   * from directories and zip and jar files.
   *
   * @param name fully qualified name of the class to load.
   * @param resolve if true, the class is resolved (linked)
   *                after loading.
   */
  protected synchronized Class loadClass(String name,
                                         boolean resolve)
      throws ClassNotFoundException {
    Class c = null;

    // There are 4 possible outcomes of this method:
    // 1) Return the class by finding it in the cache of already loaded classes
    // 2) Return the class by asking the system loader
    // 3) Return the class by loading it from this loader's classpath
    // 4) Throw a class not found exception

    try {

      debugTrace("Asked to load " + name);

      // Try to find the class in the cache
      ClassCacheEntry entry = (ClassCacheEntry)i_cache.get(name);
      // A cache hit returns whatever was cached, system class or not, so a loader never defines
      // the same name twice.
      if (entry != null) {
        c = entry.loadedClass;
        debugTrace("Loaded class " + name + " from cache.");
        if (resolve) {
          resolveClass(c);
        }
        return c;
      }

      else {
        // If security settings disallow this package for this loader,
        // the class must come from the system loader.
        if (securityAllowsClass(name) == false) {
          debugTrace(name + " must be loaded by system"); 
          // Packages this loader may not define go straight to the system loader, and its
          // ClassNotFoundException passes to the caller.
          return loadSystemClass(name, resolve);
        }

        else {
          // First see if a system class by that name exists
          // It is NORMAL to experience the 'resource not found' results
          // or ClassNotFoundException here.
          try {
            // Parent-first: a class the system loader can provide always wins over a copy on this
            // loader's classpath.
            c = loadSystemClass(name, resolve);
            if (c != null) {
              if (resolve) {
                resolveClass(c);
              }
              return c;
            }
          }
          
          // If we can't find it, that's not a problem
          catch (Exception e) {
            // An exception will be thrown if a class by that name was not
            // found.
            c = null;
          }

          // We will try and find the class in our classpath
          // We create a cache entry so we can store it in the cache
          Enumeration en = i_classpath.elements();
          // One entry serves the whole search; its origin is set only by the element that actually
          // has the class, so it names the right file.
          entry = new ClassCacheEntry();
          byte[] stream = null;
          File classPathElement = null;
          while ((stream == null) && en.hasMoreElements()) {
            classPathElement = (File)en.nextElement();
            try {
              if (classPathElement.isDirectory()) {
                stream = loadClassFromDirectory(classPathElement, name, entry);
              }
              else {
                stream = loadClassFromZipfile(classPathElement, name, entry);
              }
            }
            catch (IOException ioe) {
              // An unreadable element, e.g. a corrupt jar, is traced and skipped, and the search
              // moves on to the next element.
              Domino.trace(ioe);
              // Load from this classpath element failed, the loop will try
              // the next classpath entry if available, or will fall
              // out with a stream value of null.
              stream = null;
            }
          }

          if (stream != null) {
            if (classPathElement.isFile()) {
              debugTrace("Loaded class " + name + " from zip file " + classPathElement.getName());
            }
            else {
              debugTrace("Loaded class " + name + " from directory " + classPathElement.getName());
            }
            // defineClass throws ClassFormatError or LinkageError for malformed or duplicate
            // definitions; these propagate and nothing is cached.
            c = defineClass(name, stream, 0, stream.length);
            debugTrace("Defined class " + name);
            entry.loadedClass = c;
            // Recorded now so shouldReload can compare later times against it; only classes cached
            // this way take part in reload checks.
            entry.lastModified = entry.origin.lastModified();
            i_cache.put(name, entry);
            if (resolve) {
              resolveClass(c);
              debugTrace("Resolved class " + name);
            }
          }

          // If that failed, ask the system to return the class or
          // throw an exception
          else {
            debugTrace(name + " not found in classpath");
            // Asks the system loader once more, which throws ClassNotFoundException when no source
            // has the class.
            c = loadSystemClass(name, resolve);
          }
        }
      }
    }
    catch (NoClassDefFoundError ncdfe) {
      
      throw ncdfe;
    }
    catch (ClassNotFoundException cnfe) {
      throw cnfe;
    }
    return c;
  }

  // This method is called for classes that are determined to be part of the 
  // system
  private Class loadSystemClass(String name, boolean resolve)
    throws NoClassDefFoundError, ClassNotFoundException {
    Class c = null;
    // findSystemClass throws ClassNotFoundException for an unknown name, so only classes that were
    // actually found are cached.
    c = findSystemClass(name);
    ClassCacheEntry entry = new ClassCacheEntry();
    entry.origin = null;
    entry.loadedClass = c;
    // Long.MAX_VALUE marks the entry as never stale, alongside the null origin that isSystemClass
    // checks.
    entry.lastModified = Long.MAX_VALUE;
    i_cache.put(name, entry);
    debugTrace("Loaded class " + name + " from system.");
    if (resolve) {
      resolveClass(c);
    }
    return c;
  }
                                         

  // Checks whether this loader may define classes in the package of the
  // given class.  Returns false for java.* and sun.* packages and for
  // packages the security manager refuses; such classes are left to
  // the system loader.
  private boolean securityAllowsClass(String name) {
    try {

      // Without a security manager every package is allowed, java.* included, though the system
      // loader still supplies those first.
      SecurityManager sm = System.getSecurityManager();
      if (sm != null) {
        int dot = name.lastIndexOf('.');
        // The package is the text before the last dot: com.acme.Foo gives com.acme, and a class
        // name with no dot gives an empty package name.
        String packageName = ((dot > -1)? name.substring(0,dot) : "");
        debugTrace("Checking package name " + packageName);

        // We want all core classes to be loaded by the system loader
        if (packageName.startsWith("java.") || packageName.startsWith("sun.")) {
          // Thrown only to share the catch below, so java.* and sun.* classes are always left to
          // the system loader.
          throw new SecurityException();
        }

        // Throws an exception if policy disallows this package.
        sm.checkPackageDefinition(packageName);
      }
      else {
        return true;
      }
    }
    catch (SecurityException se) {
      return false;
    }
    return true;
  }

   // Loads a class from the specified directory.
  private byte[] loadClassFromDirectory(File directory, String name, ClassCacheEntry entry)
      throws IOException {

    // Assume the class is not found at the top level (until found)
    byte[] clazz = null;

    // Use File separator char so program can run on correct platform by default
    String filename =
        name.replace('.', File.separatorChar) + ".class";
    // Skip leading characters that cannot start a Java identifier
    if (!Character.isJavaIdentifierStart(filename.charAt(0))) {
      // E.g. on a '/' platform a name beginning with a dot, .Foo, becomes /Foo.class, and dropping
      // the separator leaves Foo.class.
      int offset = 1;
      // Loop until an OK character is found.
      while (!Character.isJavaIdentifierStart(filename.charAt(offset)))
        offset++;
      filename = filename.substring(offset);
    }

    // Resolved against the directory element, e.g. classes plus com.acme.Foo gives
    // classes/com/acme/Foo.class on a '/' platform.
    File file = new File(directory, filename);

    if (file.exists()) {
      entry.origin = file;
      InputStream inStream = new FileInputStream(file);
      try {
        // The file length sizes the buffer, and the stream is closed in finally even when reading
        // fails.
        clazz = loadBytesFromStream(inStream, (int)file.length());
      }
      finally {
        inStream.close();
      }
    }

    return clazz;
  }

  // Loads a class from the specified zip file.
  private byte[] loadClassFromZipfile(File zipfile, String name, ClassCacheEntry entry)
          throws IOException {
    byte[] clazz = null;
    // Zip entry names use forward slashes on every platform
    String filename = name.replace('.', '/') + ".class";

    // The archive is opened for each lookup and closed in finally, only after its entry has been
    // read in full, because the entry stream cannot be read once the archive is closed.
    ZipFile archive = new ZipFile(zipfile);

    try {
      // Return the entry
      ZipEntry ze = archive.getEntry(filename);
      if (ze != null) {
        entry.origin = zipfile;
        // The entry's uncompressed size from the zip directory sizes the buffer.
        clazz = loadBytesFromStream(archive.getInputStream(ze), (int)ze.getSize());
      }
    }
    finally {
      archive.close();
    }

    return clazz;
  }

  // Reads bytes from an input stream and returns a byte array
  private byte[] loadBytesFromStream(InputStream in, int length)
          throws IOException {
    byte[] buffer = new byte[length];
    // Read the class file bytes into a buffer from the file
    int bytesread = 0;
    int position = 0;
    // read may return fewer bytes than asked, so the loop advances position until length is used
    // up or the stream ends; e.g. for 1000 bytes, a read of 600 leaves 400 for the next call. If
    // the stream ends early, the tail of the buffer stays zero.
    while ((length > 0) && 
           ((bytesread = in.read(buffer, position, length)) != -1)) {
      position += bytesread;
      length -= bytesread;
    }

    return buffer;

  }

  /**
   * Obtains an input stream for reading the specified resource file.
   *
   * <p>This method checks the system resource path, then iterates through the
   * java archive (directories, zip and jar files) in this loader's
   * class path to find the specified resource.  It will return the
   * first stream found matching the given name.
   *
   * <p>If the resource is not found, null is returned.
   *
   * @param name name of the desired resource
   */
  public InputStream getResourceAsStream(String name) {
    // The system path is searched first, so a system resource hides one of the same name on this
    // loader's classpath.
    InputStream is = java.lang.ClassLoader.getSystemResourceAsStream(name);

    if (is == null) {
      Enumeration en = i_classpath.elements();
      while (en.hasMoreElements()) {
        File classPathElement = (File)en.nextElement();
        if (classPathElement.isDirectory()) {
          is = loadResourceFromDirectory(classPathElement, name);
        }
        else {
          is = loadResourceFromZipfile(classPathElement, name);
        }
        if (is != null) {
          break;
        }
      }
    }
    else {
      debugTrace("Loaded resource " + name + " from system.");
    }
    return is;
  }

  private InputStream loadResourceFromDirectory(File directory, String name) {
    // Use File separator char so program can run on correct platform by default
    String filename = name.replace('/', File.separatorChar);
    File file = new File(directory, filename);
    if (file.exists()) {
      try {
        debugTrace("Loaded resource " + name + " from directory" + directory.getName());
        return new FileInputStream(file);
      }
      catch (FileNotFoundException fnfe) {
        Domino.trace(fnfe);
      }
    }

    return null;
  }

  private InputStream loadResourceFromZipfile(File zipfile, String name) {
    try {
      ZipFile archive = new ZipFile(zipfile);
      // Zip entry names are used as given, with '/' separators.
      ZipEntry entry = archive.getEntry(name);
      if (entry != null) {
        debugTrace("Loaded resource " + name + " from zip file" + zipfile.getName());
        // The archive is left open here because the returned stream reads from it; it is closed
        // only when the entry is missing.
        return archive.getInputStream(entry);
      }
      archive.close();
    }
    catch (IOException ioe) {
      Domino.trace(ioe);
    }
    return null;
  }

  /**
   * Locates the desired resource.
   *
   * <P>This method not only checks the system resource path as defined for
   * java.lang.ClassLoader, it also iterates through the directories
   * in the classpath provided to the
   * ServletClassLoader upon its construction.
   *
   * @param name name of the desired resource.
   */
  public URL getResource(String name) {
    URL url = java.lang.ClassLoader.getSystemResource(name);
    if (url != null) {
      debugTrace("Loaded resource " + name + " from system.");
      return url;
    }
    else {
      // Iterate through the components of this loader's classpath
      // until the resource is found or there are no more components.
      Enumeration en = i_classpath.elements();
      while (en.hasMoreElements()) {
        File classPathElement = (File)en.nextElement();
        // For a classpath element that's a directory,
        // check for the presense of the resource in that directory.
        if (classPathElement.isDirectory()) {

          // Use File separator char so program can run on correct platform
          // by default
          String filename = name.replace('/', File.separatorChar);

          File file = new File(classPathElement, filename);
          if (file.exists()) {
            debugTrace("Loaded resource " + name + " from directory " + classPathElement.getName());
            try {
              // File.toURL builds a file: URL for the path.
              url = file.toURL();
              if (url != null) {
                return url;
              }
            }
            catch (MalformedURLException mue) {
              Domino.trace(mue);
              // A malformed URL ends the whole search with null instead of trying later elements.
              return null;
            }
          }
        }
      }
    }
    return null;
  }
}
