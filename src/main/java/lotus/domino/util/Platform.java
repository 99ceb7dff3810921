/*
 * Gives fixed answers for every platform question except getName, which reads the os.name system
 * property; every method is static and keeps no state.
 */
package lotus.domino.util;

/**
 * Names the platform the virtual machine runs on and the native libraries to load there.
 */
public class Platform {

  // The os.name of the virtual machine, e.g. "Linux", "Windows 2000" or "OS/400".
  public static String getName() {
    return( System.getProperty("os.name") );
  }

  // Every platform is taken to have the native libraries; a missing one fails in loadLibrary.
  public static boolean isSupported() {
    return( true );
  }

  // The name to hand to System.loadLibrary, which adds the platform's prefix and suffix itself,
  // e.g. "lsxbe" becomes liblsxbe.so on Linux and lsxbe.dll on Windows.
  public static String getLibName(String base) {
    return( base );
  }

  // No code page is set for embedded files, so they are read in the default encoding.
  public static String getEmbeddedFileCodePage() {
    return( null );
  }

}
