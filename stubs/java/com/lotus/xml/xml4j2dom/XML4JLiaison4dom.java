// Stand-in for the XML parser liaison that lotus.domino.Processor names for the old XSL processor
// API: a SAX parser (the JDK's, seen through org.xml.sax.Parser) that the XSLT engine reads the
// document and the stylesheet with, so the error handler and entity resolver set on it are used.
package com.lotus.xml.xml4j2dom;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderAdapter;
import org.xml.sax.helpers.XMLReaderFactory;

public class XML4JLiaison4dom extends XMLReaderAdapter {

    private final XMLReader reader;

    public XML4JLiaison4dom() throws SAXException {
        this(XMLReaderFactory.createXMLReader());
    }

    private XML4JLiaison4dom(XMLReader reader) {
        super(reader);
        this.reader = reader;
    }

    public XMLReader getXMLReader() {
        return reader;
    }
}
