/*
 * Writes a list of NacinPlacanjaRacuna as repeated child elements. The serializer walks the
 * indexes from 0 to size() minus 1, takes each element from get and gives it the name and type
 * from getPropertyInfo.
 */
package infos.pos.infosposorder;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * A list of NacinPlacanjaRacuna sent to the server, one "NacinPlacanjaRacuna" property per
 * element.
 */
public class VectorNacinPlacanjaRacuna extends Vector<NacinPlacanjaRacuna> implements KvmSerializable {

    public Object getProperty(int index) {
        return get(index);
    }

    public int getPropertyCount() {
        return size();
    }

    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Every index gets the same name and type, so all elements are written alike.
        info.name = "NacinPlacanjaRacuna";
        info.type = NacinPlacanjaRacuna.class;
    }

    public void setProperty(int index, Object value) {
    }
}
