package infos.pos.infosposorder;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * A list of Normativ, one "Normativ" property per element.
 */
public class VectorNormativ extends Vector<Normativ> implements KvmSerializable {

    /**
     * Reads every child of the object as a Normativ. A null object gives an empty vector.
     */
    public VectorNormativ(SoapObject soapObject) {
        if (soapObject == null)
            return;
        for (int i = 0; i < soapObject.getPropertyCount(); i++) {
            add(new Normativ((SoapObject) soapObject.getProperty(i)));
        }
    }

    public Object getProperty(int index) {
        return get(index);
    }

    public int getPropertyCount() {
        return size();
    }

    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "Normativ";
        info.type = Normativ.class;
    }

    public void setProperty(int index, Object value) {
    }
}
