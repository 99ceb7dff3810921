/*
 * Wraps one DOM parser, validating or not as chosen at construction, and parses an InputSource
 * into a DOM document. A NotesEntityResolver resolves entities through the session passed to
 * parse, which is attached only for that call. The instance is its own error handler: warnings are
 * printed, while errors and fatal errors are printed and rethrown to stop the parse.
 */
package lotus.domino;

import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.IOException;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class Parser
  implements ErrorHandler
{
  boolean validating;
  DOMParser Vparser = null;
  NonValidatingDOMParser NVparser = null;
  /**
   * Shared across parses and holds a session only while parse runs, so one instance should run one
   * parse at a time.
   */
  NotesEntityResolver resolver = null;

  public Parser(boolean validating)
  {
    this.validating = validating;
    this.resolver = new NotesEntityResolver(null);
    if (this.validating)
    {
      this.Vparser = new DOMParser();
      this.Vparser.setErrorHandler(this);
      this.Vparser.setEntityResolver(this.resolver);
    }
    else
    {
      this.NVparser = new NonValidatingDOMParser();
      this.NVparser.setErrorHandler(this);
      this.NVparser.setEntityResolver(this.resolver);
    }
  }

  public org.w3c.dom.Document parse(Session session, InputSource source)
    throws IOException, SAXException
  {
    this.resolver.setNotesSession(session);
    try
    {
      if (this.validating)
      {
        this.Vparser.parse(source);
        return this.Vparser.getDocument();
      }
      this.NVparser.parse(source);
      return this.NVparser.getDocument();
    }
    finally
    {
      // Cleared in finally so the resolver does not keep the session after either success or
      // failure.
      this.resolver.setNotesSession(null);
    }
  }

  public void warning(SAXParseException exception) {
    System.err.println("[WARNING] " + 
      getLocationString(exception) + ": " + 
      exception.getMessage());
  }

  public void error(SAXParseException exception) throws SAXException {
    System.err.println("[ERROR] " + 
      getLocationString(exception) + ": " + 
      exception.getMessage());
    throw exception;
  }

  public void fatalError(SAXParseException exception) throws SAXException {
    System.err.println("[FATAL ERROR] " + 
      getLocationString(exception) + ": " + 
      exception.getMessage());
    throw exception;
  }

  /**
   * Builds "systemId Line:n Column:m". A file: id containing "notes:" after its start is cut to
   * begin there, so "file:/tmp/notes:x" gives "notes:x". The match ignores case, but the cut keeps
   * the original case.
   */
  private String getLocationString(SAXParseException exception) {
    StringBuffer sb = new StringBuffer();

    String systemId = exception.getSystemId();
    if (systemId != null)
    {
      if (systemId.toLowerCase().startsWith("file:"))
      {
        int index = systemId.toLowerCase().indexOf("notes:");
        if (index > 0) {
          systemId = systemId.substring(index);
        }
      }
      sb.append(systemId);
    }

    sb.append(" Line:" + exception.getLineNumber());
    sb.append(" Column:" + exception.getColumnNumber());
    return sb.toString();
  }
}
