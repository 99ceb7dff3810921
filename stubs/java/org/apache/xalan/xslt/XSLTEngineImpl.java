// Stand-in for the XSLT engine of the old XSL processor API used by lotus.domino.Processor: loads
// the named parser liaison and transforms with JAXP (javax.xml.transform), parsing the stylesheet
// and the document through the liaison.
package org.apache.xalan.xslt;

import com.lotus.xml.xml4j2dom.XML4JLiaison4dom;

import java.io.IOException;

import javax.xml.transform.Result;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TemplatesHandler;
import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XSLTEngineImpl {

    private final XML4JLiaison4dom liaison;

    public XSLTEngineImpl(String liaisonClassName) throws SAXException {
        try {
            liaison = (XML4JLiaison4dom) Class.forName(liaisonClassName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new SAXException(e);
        }
    }

    public XML4JLiaison4dom getXMLProcessorLiaison() {
        return liaison;
    }

    public void process(InputSource xmlSource, InputSource xslSource, Result resultTarget)
        throws SAXException, IOException {
        SAXTransformerFactory factory = (SAXTransformerFactory) TransformerFactory.newInstance();
        XMLReader reader = liaison.getXMLReader();
        try {
            TemplatesHandler stylesheet = factory.newTemplatesHandler();
            stylesheet.setSystemId(xslSource.getSystemId());
            reader.setContentHandler(stylesheet);
            reader.parse(xslSource);
            TransformerHandler transform = factory.newTransformerHandler(stylesheet.getTemplates());
            transform.setResult(resultTarget);
            reader.setContentHandler(transform);
            reader.setProperty("http://xml.org/sax/properties/lexical-handler", transform);
            reader.parse(xmlSource);
        } catch (TransformerConfigurationException e) {
            throw new SAXException(e);
        }
    }
}
