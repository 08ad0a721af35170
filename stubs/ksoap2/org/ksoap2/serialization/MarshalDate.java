// Stand-in for the ksoap2 library, written for this project from the app's calls.
package org.ksoap2.serialization;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * java.util.Date as xsd:dateTime: written as yyyy-MM-dd'T'HH:mm:ss in local time; read with or
 * without fractional seconds and a zone suffix (local time when there is none).
 */
public class MarshalDate implements Marshal {

    public Object readInstance(XmlPullParser parser) throws IOException, XmlPullParserException {
        TemporalAccessor t = DateTimeFormatter.ISO_DATE_TIME.parseBest(parser.nextText().trim(),
                OffsetDateTime::from, LocalDateTime::from);
        if (t instanceof OffsetDateTime) {
            return Date.from(((OffsetDateTime) t).toInstant());
        }
        return Date.from(((LocalDateTime) t).atZone(ZoneId.systemDefault()).toInstant());
    }

    public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
        writer.text(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format((Date) instance));
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(Date.class, this);
    }
}
