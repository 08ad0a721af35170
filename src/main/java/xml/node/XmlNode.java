package xml.node;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A node with typed children, in document order. The type of a child is the XmlPullParser event
 * that produced it: START_TAG for an XmlElement, otherwise TEXT, COMMENT, CDSECT,
 * PROCESSING_INSTRUCTION, DOCDECL, IGNORABLE_WHITESPACE or ENTITY_REF with the token's text as
 * a String (for ENTITY_REF the entity name). Used on its own it holds a whole document.
 */
public class XmlNode {
    protected Vector children = new Vector();
    protected Vector types = new Vector();

    public XmlNode() {
    }

    /**
     * Searches the child elements, depth first, for the element that declares prefix for
     * namespace, and returns it, or null when none does.
     */
    public XmlElement lookup(String prefix, String namespace) {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(children.elementAt(i) instanceof XmlElement))
                continue;
            XmlElement e = (XmlElement) children.elementAt(i);
            if (e.namespaces != null) {
                for (int j = 0; j < e.namespaces.size(); j++) {
                    String[] ns = (String[]) e.namespaces.elementAt(j);
                    if (same(ns[0], prefix) && same(ns[1], namespace))
                        return e;
                }
            }
            XmlElement found = e.lookup(prefix, namespace);
            if (found != null)
                return found;
        }
        return null;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Reads children from the parser's current event until the end tag of the parent or the end
     * of the document, and leaves the parser on that event. A start tag becomes an XmlElement
     * child, which parses itself up to and past its own end tag.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        while (true) {
            int type = parser.getEventType();
            if (type == XmlPullParser.END_TAG || type == XmlPullParser.END_DOCUMENT)
                return;

            if (type == XmlPullParser.START_TAG) {
                XmlElement child = new XmlElement();
                child.namespace = parser.getNamespace();
                child.name = parser.getName();
                addChild(XmlPullParser.START_TAG, child);
                child.parse(parser);
            } else {
                if (type == XmlPullParser.ENTITY_REF)
                    addChild(type, parser.getName());
                else if (parser.getText() != null)
                    addChild(type, parser.getText());
                parser.nextToken();
            }
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public void addChild(int type, Object child) {
        children.addElement(child);
        types.addElement(Integer.valueOf(type));
    }

    public void write(XmlSerializer w) throws IOException {
        writeChildren(w);
    }

    public void writeChildren(XmlSerializer w) throws IOException {
        for (int i = 0; i < getChildCount(); i++) {
            int type = ((Integer) types.elementAt(i)).intValue();
            Object child = children.elementAt(i);
            switch (type) {
                case XmlPullParser.START_TAG:
                    ((XmlElement) child).write(w);
                    break;
                case XmlPullParser.TEXT:
                    w.text((String) child);
                    break;
                case XmlPullParser.IGNORABLE_WHITESPACE:
                    w.ignorableWhitespace((String) child);
                    break;
                case XmlPullParser.COMMENT:
                    w.comment((String) child);
                    break;
                case XmlPullParser.CDSECT:
                    w.cdsect((String) child);
                    break;
                case XmlPullParser.ENTITY_REF:
                    w.entityRef((String) child);
                    break;
                case XmlPullParser.PROCESSING_INSTRUCTION:
                    w.processingInstruction((String) child);
                    break;
                case XmlPullParser.DOCDECL:
                    w.docdecl((String) child);
                    break;
            }
        }
    }
}
