/*
 * Represents one XML element in a node tree. parse reads its namespace declarations and attributes
 * from a pull parser positioned on its start tag, lets XmlNode parse the children, and leaves the
 * parser past the end tag; write emits the same structure to an XmlSerializer. Attributes are kept
 * as {namespace, name, value} arrays and namespaces as {prefix, uri} arrays, each in a Vector
 * created on first use.
 */
package xml.node;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class XmlElement extends XmlNode {
    protected String namespace, name;
    protected Vector attributes, namespaces;
    protected XmlNode delegate;

    public XmlElement() {
    }

    /**
     * When a delegate is set, namespace lookups go to it instead of to the XmlNode lookup.
     */
    @Override
    public XmlElement lookup(String prefix, String namespace) {
        return (delegate == null) ? super.lookup(prefix, namespace) : delegate
                .lookup(prefix, namespace);
    }

    protected void setDelegate(XmlNode e) {
        delegate = e;
    }

    /**
     * A null namespace is stored as "", so null and "" name the same attribute. The search runs
     * from the end; a matching pair has its value replaced, or is removed when value is null.
     */
    public void setAttribute(String namespace, String name, String value) {
        if (attributes == null)
            attributes = new Vector();

        if (namespace == null)
            namespace = "";

        for (int i = attributes.size() - 1; i >= 0; i--) {
            String[] pair = (String[]) attributes.elementAt(i);

            if (pair[0].equals(namespace) && pair[1].equals(name)) {
                if (value == null)
                    attributes.removeElementAt(i);
                else
                    pair[2] = value;

                return;
            }
        }

        attributes.addElement(new String[]{namespace, name, value});
    }

    @Override
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The declarations new at this element lie between the counts at the parent depth and at
        // this depth: counts 2 and 3 give the single index 2.
        for (int cur = parser.getNamespaceCount(parser.getDepth() - 1), max = parser.getNamespaceCount(parser.getDepth());
             cur < max; cur++)
            addNamespace(parser.getNamespacePrefix(cur), parser.getNamespaceUri(cur));

        for (int i = 0; i < parser.getAttributeCount(); i++)
            setAttribute(parser.getAttributeNamespace(i), parser.getAttributeName(i), parser.getAttributeValue(i));

        onStart();
        // This must be read before nextToken, since it refers to the current start tag; for an
        // empty tag the parser next reports its end tag directly.
        boolean isEmpty = parser.isEmptyElementTag();
        parser.nextToken();

        if (!isEmpty) {
            super.parse(parser);

            // an element without children gets an empty whitespace child
            if (getChildCount() == 0) addChild(XmlPullParser.IGNORABLE_WHITESPACE, "");
        }

        // Checks that the parser is on this element's end tag; a null namespace or name skips that
        // part of the check.
        parser.require(XmlPullParser.END_TAG, getNamespace(), getName());
        parser.nextToken();
    }

    @Override
    public void write(XmlSerializer w) throws IOException {
        // Prefixes are set before startTag so the serializer binds them on this element.
        if (namespaces != null)
            for (int i = 0; i < namespaces.size(); i++)
                w.setPrefix(getNamespacePrefix(i), getNamespaceUri(i));

        w.startTag(getNamespace(), getName());

        for (int i = 0, cnt = getAttributeCount(); i < cnt; i++)
            w.attribute(getAttributeNamespace(i), getAttributeName(i), getAttributeValue(i));

        writeChildren(w);
        w.endTag(getNamespace(), getName());
    }

    public int getAttributeCount() {
        return attributes == null ? 0 : attributes.size();
    }

    public String getName() {
        return name;
    }

    public void addNamespace(String prefix, String nsp) {
        if (namespaces == null)
            namespaces = new Vector();

        namespaces.addElement(new String[]{prefix, nsp});
    }

    public String getNamespace() {
        return namespace;
    }

    public void onStart() {
    }

    public String getAttributeName(int i) {
        return ((String[]) attributes.elementAt(i))[1];
    }

    public String getAttributeNamespace(int i) {
        return ((String[]) attributes.elementAt(i))[0];
    }

    public String getAttributeValue(int i) {
        return ((String[]) attributes.elementAt(i))[2];
    }

    public String getNamespacePrefix(int i) {
        return ((String[]) namespaces.elementAt(i))[0];
    }

    public String getNamespaceUri(int i) {
        return ((String[]) namespaces.elementAt(i))[1];
    }
}
