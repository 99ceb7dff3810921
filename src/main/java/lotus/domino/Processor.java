/*
 * Runs an XSL transform from an XSL InputSource over XML taken from an InputSource, Item,
 * EmbeddedObject or MIMEEntity, and writes to the target held by the XSLTResultTarget. Each call
 * builds a fresh XSLProcessor with the named liaison class. It attaches this instance as the error
 * handler and a NotesEntityResolver bound to the session. Errors are reported as in Parser:
 * warnings are printed, errors are printed and rethrown.
 */
package lotus.domino;

import com.lotus.xsl.XSLProcessor;

import java.io.IOException;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class Processor
  implements ErrorHandler
{
  final String parserLiaisonClassName = "com.lotus.xml.xml4j2dom.XML4JLiaison4dom";

  public Processor()
    throws SAXException
  {
  }

  public void process(Session sess, InputSource xslIS, Object input, XSLTResultTarget result)
    throws SAXException, IOException, NotesException
  {
    XSLProcessor processor = new XSLProcessor("com.lotus.xml.xml4j2dom.XML4JLiaison4dom");
    ((org.xml.sax.Parser)processor.getXMLProcessorLiaison()).setErrorHandler(this);
    ((org.xml.sax.Parser)processor.getXMLProcessorLiaison()).setEntityResolver(new NotesEntityResolver(sess));

    processor.process(xslIS, getIS(input), result.target);
  }

  /**
   * Any other input type, including null, fails with a not-implemented NotesException before the
   * transform starts.
   */
  private InputSource getIS(Object input)
    throws NotesException
  {
    InputSource xmlIS = null;
    if ((input instanceof InputSource))
      xmlIS = (InputSource)input;
    else if ((input instanceof Item))
      xmlIS = ((Item)input).getInputSource();
    else if ((input instanceof EmbeddedObject))
      xmlIS = ((EmbeddedObject)input).getInputSource();
    else if ((input instanceof MIMEEntity))
      xmlIS = ((MIMEEntity)input).getInputSource();
    else
      throw new NotesException(4395, JavaString.getString("not_implemented"));

    return xmlIS;
  }

  public void warning(SAXParseException exception)
  {
    System.err.println(
      "[WARNING] " + getLocationString(exception) + ": " + 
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
   * Same format as Parser: a file: system id is cut to start at "notes:" when that text appears
   * after its start.
   */
  private String getLocationString(SAXParseException exception) {
    StringBuffer str = new StringBuffer();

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
      str.append(systemId);
    }

    str.append(" Line:" + exception.getLineNumber());
    str.append(" Column:" + exception.getColumnNumber());

    return str.toString();
  }
}
