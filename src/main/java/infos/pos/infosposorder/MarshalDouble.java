package infos.pos.infosposorder;

import java.io.IOException;
import java.math.BigDecimal;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Marshal for double values: writes them as plain decimals with '.' (12.5, never 1.25E1) and
 * reads such text back as a Double.
 */
public class MarshalDouble implements Marshal {

    public Object readInstance(XmlPullParser parser) throws IOException, XmlPullParserException {
        return Double.valueOf(parser.nextText().trim());
    }

    public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
        writer.text(BigDecimal.valueOf((Double) instance).toPlainString());
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(Double.class, this);
    }
}
