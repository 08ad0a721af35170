// Stand-in for the ksoap2 library, written for this project from the app's calls.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A SOAP 1.1 envelope: writes the request SoapObject (bodyOut) and reads the reply body into
 * bodyIn. The request's children are written in the request's namespace, declared as the default
 * one; a KvmSerializable value becomes nested elements, null an element with i:nil="true", any
 * other value its marshal's text or its toString(). In the reply an element with child elements
 * is read as a SoapObject, one with text as a SoapPrimitive, an empty one as a SoapObject without
 * properties, and a body Fault as a SoapFault. Elements are matched by local name only.
 */
public class SoapSerializationEnvelope {

    public boolean dotNet;
    public boolean implicitTypes;
    public Object bodyIn;
    public SoapObject bodyOut;

    private final Map<Class<?>, Marshal> marshals = new HashMap<Class<?>, Marshal>();

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    /**
     * Values of exactly this class are written by the marshal.
     */
    public void addMapping(Class<?> clazz, Marshal marshal) {
        marshals.put(clazz, marshal);
    }

    /**
     * The single child of the reply element, a Vector of all its children when there are
     * several, or null when it has none. A fault in the reply is thrown.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        if (body == null || body.getPropertyCount() == 0) {
            return null;
        }
        if (body.getPropertyCount() == 1) {
            return body.getProperty(0);
        }
        Vector<Object> all = new Vector<Object>();
        for (int i = 0; i < body.getPropertyCount(); i++) {
            all.add(body.getProperty(i));
        }
        return all;
    }

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", SoapEnvelope.XSI);
        writer.setPrefix("d", SoapEnvelope.XSD);
        writer.setPrefix("c", SoapEnvelope.ENC);
        writer.setPrefix("v", SoapEnvelope.ENV);
        writer.startTag(SoapEnvelope.ENV, "Envelope");
        writer.startTag(SoapEnvelope.ENV, "Header");
        writer.endTag(SoapEnvelope.ENV, "Header");
        writer.startTag(SoapEnvelope.ENV, "Body");
        writer.setPrefix("", bodyOut.namespace);
        writer.startTag(bodyOut.namespace, bodyOut.name);
        for (int i = 0; i < bodyOut.getPropertyCount(); i++) {
            writeElement(writer, bodyOut.namespace, bodyOut.getPropertyName(i), bodyOut.getProperty(i));
        }
        writer.endTag(bodyOut.namespace, bodyOut.name);
        writer.endTag(SoapEnvelope.ENV, "Body");
        writer.endTag(SoapEnvelope.ENV, "Envelope");
    }

    private void writeElement(XmlSerializer writer, String namespace, String name, Object value)
            throws IOException {
        writer.startTag(namespace, name);
        if (value == null) {
            writer.attribute(SoapEnvelope.XSI, "nil", "true");
        } else if (value instanceof KvmSerializable) {
            KvmSerializable object = (KvmSerializable) value;
            for (int i = 0; i < object.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                object.getPropertyInfo(i, null, info);
                writeElement(writer, namespace, info.name, object.getProperty(i));
            }
        } else if (marshals.containsKey(value.getClass())) {
            marshals.get(value.getClass()).writeInstance(writer, value);
        } else {
            writer.text(value.toString());
        }
        writer.endTag(namespace, name);
    }

    /**
     * Reads a reply envelope from a namespace-aware parser: the first element of the Body goes
     * into bodyIn.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        int event;
        do {
            event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("No SOAP Body in the reply");
            }
        } while (event != XmlPullParser.START_TAG || !"Body".equals(parser.getName()));
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            bodyIn = null;
            return;
        }
        boolean fault = "Fault".equals(parser.getName());
        Object body = readElement(parser);
        if (fault) {
            Object faultstring = ((SoapObject) body).getProperty("faultstring");
            bodyIn = new SoapFault(faultstring == null ? null : faultstring.toString());
        } else {
            bodyIn = body;
        }
    }

    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        boolean hasChildren = false;
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                hasChildren = true;
                String name = parser.getName();
                object.addProperty(name, readElement(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        if (hasChildren || text.length() == 0) {
            return object;
        }
        return new SoapPrimitive(text.toString());
    }
}
