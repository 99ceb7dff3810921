// Stand-in for the non-validating DOM parser of the old XML parser API used by lotus.domino.Parser:
// parses with JAXP's DocumentBuilder, reporting to the error handler and entity resolver set on it.
package com.ibm.xml.parsers;

import com.ibm.xml.framework.XMLParser;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class NonValidatingDOMParser extends XMLParser {

    private final boolean validating;
    private Document document;

    public NonValidatingDOMParser() {
        this(false);
    }

    NonValidatingDOMParser(boolean validating) {
        this.validating = validating;
    }

    public void parse(InputSource source) throws SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setValidating(validating);
        DocumentBuilder builder;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        builder.setErrorHandler(errorHandler);
        builder.setEntityResolver(entityResolver);
        document = builder.parse(source);
    }

    public Document getDocument() {
        return document;
    }
}
