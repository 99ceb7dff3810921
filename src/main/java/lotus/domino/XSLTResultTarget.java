/*
 * Wraps one javax.xml.transform Result; the field has package access, so only lotus.domino classes
 * read it.
 */
package lotus.domino;

import javax.xml.transform.Result;

/**
 * The target that receives the result of an XSLT transformation, e.g. a StreamResult over a
 * Writer or an OutputStream.
 */
public class XSLTResultTarget {

  Result target;

  public XSLTResultTarget(Result target) {
    this.target = target;
  }

}
