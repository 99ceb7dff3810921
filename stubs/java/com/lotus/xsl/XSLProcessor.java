// Stand-in for the XSL processor of the old XSL processor API used by lotus.domino.Processor: the
// JAXP engine of XSLTEngineImpl, built with the parser liaison named by the caller.
package com.lotus.xsl;

import org.apache.xalan.xslt.XSLTEngineImpl;
import org.xml.sax.SAXException;

public class XSLProcessor extends XSLTEngineImpl {

    public XSLProcessor(String liaisonClassName) throws SAXException {
        super(liaisonClassName);
    }
}
