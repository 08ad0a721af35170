/*
 * Checks one round trip through XmlNode, covering a prefixed namespace, a prefixed attribute, an
 * escaped ampersand, a comment and an empty element.
 */
package xml.node;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * An element with a namespace declaration, attributes and children is parsed with the platform's
 * parser into an XmlNode tree and written back with the platform's serializer.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlElementTest {

    @Test
    public void parseAndWriteBack() throws Exception {
        String xml = "<r:narudzba xmlns:r=\"urn:narudzba\" stol=\"5\" r:id=\"17\">"
                + "<r:stavka kolicina=\"2\">Kava &amp; mlijeko</r:stavka>"
                + "<!--napomena-->"
                + "<prazno></prazno>"
                + "</r:narudzba>";

        XmlPullParser parser = Xml.newPullParser();
        // Without namespace processing the parser reports prefixed names such as r:narudzba and no
        // namespace URIs, which the asserts below would not match.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        XmlNode doc = new XmlNode();
        doc.parse(parser);

        assertEquals(1, doc.getChildCount());
        // The children field is read directly; its only entry is the root element.
        XmlElement root = (XmlElement) doc.children.elementAt(0);
        assertEquals("urn:narudzba", root.getNamespace());
        assertEquals("narudzba", root.getName());
        // With namespaces on, the xmlns:r declaration is not reported as an attribute, leaving
        // stol at index 0 and r:id at index 1.
        assertEquals(2, root.getAttributeCount());
        assertEquals("urn:narudzba", root.getAttributeNamespace(1));
        assertEquals("17", root.getAttributeValue(1));
        // The three children are the stavka element, the comment and the empty prazno element, so
        // comments are kept in the tree.
        assertEquals(3, root.getChildCount());
        // The document resolves the r prefix with this namespace to the root element.
        assertEquals(root, doc.lookup("r", "urn:narudzba"));

        StringWriter out = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(out);
        // No startDocument is called, so the output begins at the root tag with no XML
        // declaration.
        doc.write(serializer);
        serializer.flush();
        // the serializer writes the namespace declaration after the attributes
        assertEquals("<r:narudzba stol=\"5\" r:id=\"17\" xmlns:r=\"urn:narudzba\">"
                + "<r:stavka kolicina=\"2\">Kava &amp; mlijeko</r:stavka>"
                + "<!--napomena-->"
                + "<prazno></prazno>"
                + "</r:narudzba>", out.toString());
    }
}
