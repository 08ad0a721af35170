package infos.pos.infosposorder;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * A list of strings sent and read as an array of "string" elements, one property per element.
 */
public class VectorString extends Vector<String> implements KvmSerializable {

    public VectorString() {
    }

    /**
     * Reads every child of the object as text. A null object gives an empty vector.
     */
    public VectorString(SoapObject soapObject) {
        if (soapObject == null)
            return;
        for (int i = 0; i < soapObject.getPropertyCount(); i++) {
            Object obj = soapObject.getProperty(i);
            add(obj == null ? null : obj.toString());
        }
    }

    public Object getProperty(int index) {
        return get(index);
    }

    public int getPropertyCount() {
        return size();
    }

    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "string";
        info.type = PropertyInfo.STRING_CLASS;
    }

    public void setProperty(int index, Object value) {
    }
}
