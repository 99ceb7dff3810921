/*
 * Holds Variable objects keyed by name in a NamedElementMap and converts them to and from DOM XML.
 * toXML writes a Variables element with one child per variable, each built by that Variable's own
 * toXML. parseXMLDocument walks a DOM tree recursively, going down through the document node and
 * any Variables wrapper. For each Variable element it adds a Variable built from the Name, Type,
 * Value and IsFormula attributes. Other elements and their children are ignored, and toXMLString
 * returns an empty string.
 */
package lotus.notes.addins.changeman;

import java.util.Iterator;

import lotus.notes.addins.util.NamedElementMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VariableMap extends NamedElementMap {

  public static final String TYPE = "Variables";

  public Variable get(String name) { return (Variable) getElement(name);  }

  public Iterator parameters() { return keyIterator(); }

  public void put(Variable param) { putElement(param); }

  public void put(VariableMap map) { putElement(map); }

  public String toString() { return TYPE; }

  public String toXMLString() { return ""; }

  public Element toXML(Document document) {
  
    Element root = document.createElement(TYPE);
    
    Iterator iterator = this.iterator();
    while (iterator.hasNext()) {
      Variable param = (Variable)iterator.next();
      root.appendChild(param.toXML(document));
    }
    
    return root;
  } 


  public void parseXMLDocument(Document root) {
    parseXMLNode(root);
  }


  private void parseXMLNode(Node node) {
  if (node == null) return;
  
    NodeList children = node.getChildNodes();
    int x, length = 0;
    String strName, strType, strValue;
    Element element = null;
    // Text, comment and other node types match no case and are dropped.
    switch (node.getNodeType()) {
      case Node.DOCUMENT_NODE:
        length = children.getLength();
        for (x = 0; x < length; x++) {
          parseXMLNode(children.item(x));
        }
      break;
      case Node.ELEMENT_NODE:
        // And if we have a wrapper tag, recurse its children,
        // instead of adding the element itself
        element = (Element) node;
        strName = element.getTagName();
        // The check is by tag name at any depth, so a Variables element nested inside another is
        // unwrapped as well.
        if (strName.equals(VariableMap.TYPE)) {
          length = children.getLength();
          for (x = 0; x < length; x++)
            parseXMLNode(children.item(x));
        } else if (strName.equals("Variable")) {
  
          strName = element.getAttribute("Name");
          strType = element.getAttribute("Type");
          strValue = element.getAttribute("Value");
          
          // Only the exact string 1 marks a formula; a missing attribute reads as an empty string,
          // so the value is taken as a literal.
          boolean isFormula = element.getAttribute("IsFormula").equals("1");
  
          put(new Variable(strName,
                           ParameterDataType.get(strType), 
                           strValue, 
                           isFormula)); 
        }
      break;
    }
  } 


}  // end of VariableMap
