/*
 * Finds the first matching Domino Directory document for a name by trying each address book the
 * session knows, in the order the session returns them. getFirstDocumentFromAddressBook walks the
 * books, and getFirstDocument does the view lookup for one of them. The record-type constant picks
 * the view and the form of the key. Every database except the one holding a returned document is
 * recycled before the public method returns.
 */
package lotus.notes.addins.ispy;

import java.util.Enumeration;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;

/**
 * This class contains several static utility functions related to the
 * Domino Directory
 */
public class NABUtils {

  // addresBook lookup types
  public static final int SERVER_RECORD = 0;
  public static final int PERSON_RECORD = 1;
  public static final int MAIL_IN_RECORD = 2;
  public static final int LOCATION_RECORD = 3;

  // various views in the Domino Directory
  public static final String SERVERS_VIEW          = "($ServersLookup)";
  public static final String NAMES_FIELD_LOOKUP_VIEW    = "($Users)";
  public static final String PEOPLE_VIEW        = "($People)";
  public static final String LOCATIONS_VIEW        = "Locations";

  public static final String DOMAIN_FIELD = "Domain";
  public static final String SERVERNAME_FIELD = "ServerName";
  public static final String FULLNAME_FIELD = "FullName";

  /**
   * Returns null when no book has a match. The caller owns the returned document, and its database
   * is left open and unrecycled.
   */
  public static Document getFirstDocumentFromAddressBook(
      Session session, int type, String server) throws NotesException {

    Enumeration      books = null;
    Database         book  = null;
    Document         doc   = null;

    try {

      books = session.getAddressBooks().elements();
    
      while (books.hasMoreElements()) {
        book = (Database)books.nextElement();
    
        // The first book that yields a document wins, so the same name in a later book is never
        // seen.
        doc = getFirstDocument(type, book, server, session);
        if (doc != null) {
          break;
        }
        // Recycled only on a miss; recycling the database that holds the found document would also
        // invalidate that document.
        book.recycle();
      }

    } finally {

      // we should recycle all databases that have not yet been recycled
      if (books != null) {

        // we recycle the last one -- but only if the document was not found
        if (doc == null && book != null) {
          book.recycle();
        }

        // Recycles the books the loop never reached, whether it stopped on a match or on an
        // exception.
        while (books.hasMoreElements())
          ((Database)books.nextElement()).recycle();
      }
    }

    return doc;
  }

  private static Document getFirstDocument(int type, Database book, String server, Session s) throws NotesException {

    // A book that cannot be opened counts as a miss, so the search moves on to the next book.
    if (!book.isOpen() && !book.open()) {
      return null;
    }

    Document doc = null;
    View v = null;
    Name n = null;

    try {

      n = s.createName(server);

      switch (type) {
        case SERVER_RECORD:
          // Server documents are keyed by the canonical form of the name.
          v = book.getView(SERVERS_VIEW);

          if (v != null) {
            doc = v.getDocumentByKey(n.getCanonical(), true);
          }

          break;

        case PERSON_RECORD:
          // A hierarchical name is looked up by a two-column key; a flat name falls back to a
          // common-name lookup.
          if (n.isHierarchical()) { // fullname structured name
            v = book.getView(PEOPLE_VIEW);

            if (v != null) {
              Vector key = new Vector();

              // the key is the first letter of the last word of the
              // common name, followed by the canonical name
              String name = n.getCommon().trim();
              int idx = name.lastIndexOf(" ");
              if (idx == -1) {
                key.addElement(name.substring(0, 1));
              } else {
                // The common name is trimmed first, so idx + 2 stays within the string. For
                // example, "Test User" has its last space at 4, so substring(5, 6) gives "U".
                key.addElement(name.substring(idx + 1, idx + 2));
              }

              key.addElement(n.getCanonical());

              doc = v.getDocumentByKey(key, true);
            }
          }
          else {
            v = book.getView(NAMES_FIELD_LOOKUP_VIEW);

            if (v != null) {
              // Unlike the other lookups, this one passes no exact-match flag.
              doc = v.getDocumentByKey(n.getCommon());
            }
          }

          break;

        case MAIL_IN_RECORD:
          v = book.getView(NAMES_FIELD_LOOKUP_VIEW);

          if (v != null) {
            // Mail-in and location lookups use the raw string as given, with no name conversion.
            doc = v.getDocumentByKey(server, true);
          }

          break;

        case LOCATION_RECORD:
          v = book.getView(LOCATIONS_VIEW);

          if (v != null) {
            doc = v.getDocumentByKey(server, true);
          }

          // Any other type matches no case, so doc stays null.
          break;
      }
    } finally {
      // recycle the name
      if (n != null) {
        try {
          n.recycle();
        } catch (NotesException e) {}

        n = null;
      }
    }

    return doc;
  }
}
