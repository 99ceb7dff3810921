// Stand-in for the DOM document class of the old XML parser API used by ChangeManWrapper: the
// document class of the XML library the build takes from Maven Central (xercesImpl).
package com.ibm.xml.dom;

public class DocumentImpl extends org.apache.xerces.dom.DocumentImpl {
}
