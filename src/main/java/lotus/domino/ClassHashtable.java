/*
 * Stores attachment bytes by name and unpacks zip and jar archives, so that every file inside can
 * be found under its entry path. The archive itself is also kept under its own name. Plain files
 * and archive entries never overwrite an existing name, so the first one stored wins.
 */
package lotus.domino;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

class ClassHashtable extends Hashtable {
  /**
   * Only the all-lowercase, capitalized or all-uppercase suffixes count as archives; "lib.jAr" is
   * stored as a plain file.
   */
  void addAttachment(String filename, byte[] data) {
    
    // Explode archives
    if (filename.endsWith(".zip") || filename.endsWith(".jar")
        || filename.endsWith(".Zip") || filename.endsWith(".Jar")
        || filename.endsWith(".ZIP") || filename.endsWith(".JAR")) {
      // Archives skip the containsKey check, so a repeated archive name replaces the stored
      // archive bytes, but not its entries.
      explodeArchive(filename, data);
    } // Add plain (non zipped) file entry
    else if (!containsKey(filename))
      put(filename, data);
    
  }
  
  private void explodeArchive(String filename, byte[] data) {
    try {
      // put the whole entry
      put(filename, data);
      
      ZipInputStream zis =
          new ZipInputStream(new ByteArrayInputStream(data));
      ZipEntry ze;
      
      while ((ze = zis.getNextEntry()) != null) {
        // add all file entries except the manifest and the index list
        
        String name = ze.getName();
        
        // Directories and the manifest and index files are not stored.
        if (!ze.isDirectory() && !name.equals("META-INF/MANIFEST.MF")
            && !name.equals("META-INF/INDEX.LIST")) {
          final int BUFSIZ = 1024;
          byte[] inbuffer = new byte[BUFSIZ];
          ByteArrayOutputStream outbuffer = new ByteArrayOutputStream();
          int n;
          
          // read returns -1 at the end of the current entry, not at the end of the whole archive.
          while ((n = zis.read(inbuffer, 0, inbuffer.length)) != -1) {
            outbuffer.write(inbuffer, 0, n);
          }
          
          byte[] outdata = outbuffer.toByteArray();
          
          if (!containsKey(name)) {
            put(name, outdata);
          }
        }
        zis.closeEntry();
      }
      
    } catch (ZipException ze) {
      // Entries read before the error remain stored.
      System.err.println(JavaString.getFormattedString(
          "ZipException_reading_attachment", filename));
      System.err.println("--> " + ze);
      ze.printStackTrace(System.err);
    } catch (IOException ioe) {
      System.err.println(JavaString.getFormattedString(
          "IOException_reading_attachment", filename));
      System.err.println("--> " + ioe);
      ioe.printStackTrace(System.err);
    }
    
  }
}
