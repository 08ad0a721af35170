// Stand-in for the restaurant's back-office server, written for this project: SOAP request reading and reply writing.
package backoffice;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a SOAP 1.1 call (elements matched by local name only, prefixes ignored) and writes the
 * dotNet-style reply: a MethodResponse element whose children come in the order the client reads
 * them. Text-only children are primitives, children with child elements are objects, an empty
 * element is an object with no properties (an empty list).
 */
final class Soap {

    static final String TEMPURI = "http://tempuri.org/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private Soap() {
    }

    /** A request the server will not carry out; it becomes a SOAP Fault with HTTP 500. */
    static final class Fault extends Exception {
        Fault(String message) {
            super(message);
        }
    }

    /** Returns the method element, the first element child of the envelope's Body. */
    static Element parseCall(byte[] body) throws Fault {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse(new ByteArrayInputStream(body));
        } catch (Exception e) {
            throw new Fault("request is not well-formed XML: " + e.getMessage());
        }
        Element root = doc.getDocumentElement();
        if (!"Envelope".equals(localName(root))) {
            throw new Fault("request has no SOAP Envelope");
        }
        Element soapBody = child(root, "Body");
        if (soapBody == null) {
            throw new Fault("request has no SOAP Body");
        }
        List<Element> calls = children(soapBody);
        if (calls.isEmpty()) {
            throw new Fault("SOAP Body names no method");
        }
        return calls.get(0);
    }

    static String localName(Node node) {
        String name = node.getLocalName();
        if (name == null) {
            name = node.getNodeName();
            int colon = name.indexOf(':');
            if (colon >= 0) {
                name = name.substring(colon + 1);
            }
        }
        return name;
    }

    static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        if (parent == null) {
            return list;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** The first child element with this local name, or null; a nil element counts as absent. */
    static Element child(Element parent, String name) {
        for (Element e : children(parent)) {
            if (name.equals(localName(e))) {
                return isNil(e) ? null : e;
            }
        }
        return null;
    }

    static boolean isNil(Element e) {
        String nil = e.getAttributeNS(XSI, "nil");
        return "true".equals(nil) || "1".equals(nil);
    }

    /** The text of a child, or null when the child is absent or nil. */
    static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? null : e.getTextContent();
    }

    static String textOr(Element parent, String name, String otherwise) {
        String t = text(parent, name);
        return t == null ? otherwise : t.trim();
    }

    static long longOf(Element parent, String name) throws Fault {
        String t = text(parent, name);
        if (t == null || t.trim().isEmpty()) {
            throw new Fault("missing " + name);
        }
        try {
            return Long.parseLong(t.trim());
        } catch (NumberFormatException e) {
            throw new Fault(name + " is not a whole number: " + t);
        }
    }

    static long longOr(Element parent, String name, long otherwise) throws Fault {
        String t = text(parent, name);
        return t == null || t.trim().isEmpty() ? otherwise : longOf(parent, name);
    }

    static double doubleOf(Element parent, String name) throws Fault {
        String t = text(parent, name);
        if (t == null || t.trim().isEmpty()) {
            throw new Fault("missing " + name);
        }
        try {
            double d = Double.parseDouble(t.trim());
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new NumberFormatException();
            }
            return d;
        } catch (NumberFormatException e) {
            throw new Fault(name + " is not a number: " + t);
        }
    }

    static double doubleOr(Element parent, String name, double otherwise) throws Fault {
        String t = text(parent, name);
        return t == null || t.trim().isEmpty() ? otherwise : doubleOf(parent, name);
    }

    /** The texts of a list element's children (e.g. a VectorString); empty when the list is absent. */
    static List<String> strings(Element parent, String name) {
        List<String> list = new ArrayList<>();
        for (Element e : children(child(parent, name))) {
            list.add(isNil(e) ? "" : e.getTextContent().trim());
        }
        return list;
    }

    /** Writes one reply. Null and empty-string values are left out, so the client keeps its default. */
    static final class Reply {
        private final String method;
        private final StringBuilder sb = new StringBuilder();

        Reply(String method) {
            this.method = method;
        }

        Reply open(String name) {
            sb.append('<').append(name).append('>');
            return this;
        }

        Reply close(String name) {
            sb.append("</").append(name).append('>');
            return this;
        }

        Reply empty(String name) {
            sb.append('<').append(name).append("/>");
            return this;
        }

        Reply value(String name, Object v) {
            if (v == null) {
                return this;
            }
            String s = format(v);
            if (s.isEmpty()) {
                return this;
            }
            sb.append('<').append(name).append('>');
            escape(s);
            sb.append("</").append(name).append('>');
            return this;
        }

        /** A list of strings, one {@code <string>} child each; callers never pass empty strings. */
        Reply strings(String name, Collection<String> values) {
            if (values.isEmpty()) {
                return empty(name);
            }
            open(name);
            for (String v : values) {
                sb.append("<string>");
                escape(v);
                sb.append("</string>");
            }
            return close(name);
        }

        String envelope() {
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                    + " xmlns:xsi=\"" + XSI + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                    + "<soap:Body><" + method + "Response xmlns=\"" + TEMPURI + "\">"
                    + sb
                    + "</" + method + "Response></soap:Body></soap:Envelope>";
        }

        private void escape(String s) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '&': sb.append("&amp;"); break;
                    case '<': sb.append("&lt;"); break;
                    case '>': sb.append("&gt;"); break;
                    case '"': sb.append("&quot;"); break;
                    default:
                        if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
                            sb.append(c);
                        }
                }
            }
        }
    }

    /** Doubles as plain decimals with '.', exactly the double's shortest form, e.g. 12.5 or 0.0001. */
    static String format(Object v) {
        if (v instanceof Double) {
            return new BigDecimal(Double.toString((Double) v)).toPlainString();
        }
        return String.valueOf(v);
    }

    static String fault(String message) {
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(message).toCharArray()) {
            if (c == '&') sb.append("&amp;");
            else if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else sb.append(c);
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + sb + "</faultstring></soap:Fault>"
                + "</soap:Body></soap:Envelope>";
    }
}
