// Stand-in for the validating DOM parser of the old XML parser API used by lotus.domino.Parser:
// the same JAXP parse as NonValidatingDOMParser, with DTD validation on.
package com.ibm.xml.parsers;

public class DOMParser extends NonValidatingDOMParser {

    public DOMParser() {
        super(true);
    }
}
