// Stand-in for the ksoap2 library, written for this project from the app's calls.
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes and reads the text of an element for one Java type; register() hands it to an envelope
 * with SoapSerializationEnvelope.addMapping.
 */
public interface Marshal {

    /**
     * Reads the text of the element the parser is on, up to its end tag.
     */
    Object readInstance(XmlPullParser parser) throws IOException, XmlPullParserException;

    /**
     * Writes the value as the text of the element already started.
     */
    void writeInstance(XmlSerializer writer, Object instance) throws IOException;

    void register(SoapSerializationEnvelope envelope);
}
