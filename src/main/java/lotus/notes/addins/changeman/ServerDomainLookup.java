/*
 * Builds a lookup table from each server's canonical upper-cased name to a two-element list of
 * that name and its upper-cased domain. The constructor takes a view of domain entries and the
 * application used for logging and directory access. rebuild clears the table and refills it: for
 * each domain entry it opens the directory that entry names and adds each server record found
 * there. All of this runs while holding the lock on the inherited map, so code that locks the same
 * map sees either the old contents or the finished ones.
 */
package lotus.notes.addins.changeman;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import lotus.notes.addins.JavaServerSession;
import lotus.notes.addins.util.DominoAddressBook;
import lotus.notes.addins.util.DominoServerRecord;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.IApplication;
import lotus.notes.addins.util.LookupTable;
import lotus.notes.addins.util.LookupView;

public class ServerDomainLookup extends LookupTable {

  private LookupView    m_Domains         = null;
  private IApplication  m_Application     = null;

  public ServerDomainLookup(LookupView domains, IApplication application) {
    super();
    // Both arguments are required, so a null for either fails at construction rather than at the
    // first rebuild.
    if ((domains == null ) || (application == null)) throw new NullPointerException();
    m_Domains     = domains;
    m_Application = application;
  } 

  
  private LookupView    getDomains()     { return m_Domains; } 
  private IApplication  getApplication() { return m_Application; } 

  public void rebuild() throws EasyAddinException {
    synchronized (getMap()) {
      getApplication().logDebugText(2, "Building the Server-Domain Lookup");
      clear();
      Enumeration eDomains = getDomains().elements();
      while (eDomains.hasMoreElements()) {
        // Each element of the domain view is a list of column values, wrapped so the domain name
        // and directory location can be read from it.
        LookupDomainResult domain = new LookupDomainResult((List)eDomains.nextElement());
        // there might be more than one domain.
        String strDomain = domain.getName().trim();
        String strDirServer = domain.getDirectoryServerName();
        String strDirFilePath = domain.getDirectoryFilePath();
        
        // Empty strings become null, so GetDatabase gets null rather than an empty server name or
        // file path.
        if (strDirFilePath != null && strDirFilePath.equals(""))
          strDirFilePath = null;
        if (strDirServer != null && strDirServer.equals(""))
          strDirServer = null;
        
        DominoAddressBook dir = DominoAddressBook.GetDatabase(strDirServer, strDirFilePath, getApplication());
        if (dir == null) {
          // The source is reported as server!!path, or just the path when no server is set; a
          // missing path shows as null, e.g. server SRV with no path gives SRV!!null.
          String source = ((strDirServer == null) ? "" : strDirServer + "!!") + 
                          ((strDirFilePath == null) ? "null" : strDirFilePath);
          throw new EasyAddinException(
            ChangeManResources.getFormattedString("error_directory_not_found", strDomain, source)
          );
        }
        getApplication().logDebugText(2, "Using Directory " + dir.toString());
        Enumeration eServers = dir.getServers().elements();
        Object tmp;
        while (eServers.hasMoreElements()) {
          // Null entries and anything that is not a DominoServerRecord are skipped.
          if ((tmp = eServers.nextElement()) != null && tmp instanceof DominoServerRecord) {
            DominoServerRecord server = (DominoServerRecord)tmp;
            String strServer = JavaServerSession.NameCanonicalize(server.getName()).toUpperCase();
            // strDomain is overwritten with the record's own domain, so the stored domain comes
            // from the server record; the domain entry's name is only used in the error message
            // above.
            strDomain = server.getDomain().trim().toUpperCase();
            List values = new ArrayList();
            values.add(strServer);
            values.add(strDomain);
            getApplication().logDebugText(2, strServer + " is in domain " + strDomain);
            // A server found again under a later domain entry is passed to add again under the
            // same key.
            add(strServer, values);
          } 
        } 
      } 
    }
  } 


}   // end of ServerDomainLookup
