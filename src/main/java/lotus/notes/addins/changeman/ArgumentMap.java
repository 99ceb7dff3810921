/*
 * Holds Argument entries keyed by name on top of NamedElementMap and converts them to and from
 * XML. toXML builds an "Arguments" element containing each argument's own XML. Parsing walks a DOM
 * tree recursively from the document node, descending only through the document and any
 * "Arguments" elements. Each "Argument" element it reaches becomes an Argument built from its
 * Name, Type and Optional attributes. Any other node or element is skipped along with its
 * children.
 */
package lotus.notes.addins.changeman;

import java.util.Iterator;

import lotus.notes.addins.util.NamedElementMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ArgumentMap extends NamedElementMap
{
    public static final String TYPE = "Arguments";

    public Iterator parameters() { return this.keyIterator(); }

    public Argument     get( String  strKey     ) { return (Argument) this.getElement( strKey ); }
    public void         put( Argument   parameter   ) {       this.putElement( parameter     ); }
    public void         put( ArgumentMap parameters ) {       this.putElement( parameters    ); }

    public Element toXML( Document doc )
    {
        // Argument elements are appended in the iteration order of the underlying map.
        Element  xml    = doc.createElement( TYPE );
        Iterator params = this.iterator();

        while ( params.hasNext() )
        {
            Argument parameter = (Argument) params.next();

            xml.appendChild( parameter.toXML( doc ) );
        }

        return xml;
    }

    public void parseXMLDocument( Document xml )
    {
        parseXMLNode( xml );
    }

    private void parseXMLNode( Node node )
    {
        // Guards the recursion so that a null document or child simply adds nothing.
        if ( node == null ) { return; }

        NodeList list = node.getChildNodes();
        Element  elem;
        String   tagName, strName, strType;
        boolean  isOptional;

        switch ( node.getNodeType() )
        {
        case Node.DOCUMENT_NODE:
        {
            // The document node's children include the root element, which is then handled by the
            // element case whatever its tag.
            int size = list.getLength();
            
            for ( int i = 0; i < size; i++ )
            {
                parseXMLNode( list.item( i ) );
            }
            break;
        }

        case Node.ELEMENT_NODE:
            elem     = (Element) node;
            tagName  = elem.getTagName();
            
            // Only "Arguments" is descended into, so in <Config><Arguments><Argument
            // .../></Arguments></Config> the root "Config" is ignored and no argument is read.
            if ( tagName.equals( ArgumentMap.TYPE ) )
            {
                int size = list.getLength();
            
                for ( int i = 0; i < size; i++ )
                {
                    parseXMLNode( list.item( i ) );
                }
            }
            else if ( tagName.equals( "Argument" ) )
            {
                strName    = elem.getAttribute( "Name" );
                strType    = elem.getAttribute( "Type" );
                // Only the exact text "1" means optional; "true", "yes" or a missing attribute
                // (getAttribute returns "") all give false.
                isOptional = elem.getAttribute( "Optional" ).equals( "1" );

                // The Type string is resolved through ParameterDataType.get, and the argument is
                // stored under its Name.
                this.put( new Argument( strName, ParameterDataType.get( strType ), isOptional ) );
            }
            break;
        }
    }
}
