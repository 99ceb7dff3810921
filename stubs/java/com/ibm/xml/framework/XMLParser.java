// Stand-in for the base class of the old XML parser API used by lotus.domino.Parser: it holds the
// error handler and entity resolver that the parsers below hand to JAXP.
package com.ibm.xml.framework;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;

public class XMLParser {

    protected ErrorHandler errorHandler;
    protected EntityResolver entityResolver;

    public void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    public void setEntityResolver(EntityResolver resolver) {
        entityResolver = resolver;
    }
}
