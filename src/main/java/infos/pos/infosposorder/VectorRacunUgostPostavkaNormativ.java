/*
 * Writes a list of RacunUgostPostavkaNormativ as repeated child elements. The serializer walks the
 * indexes from 0 to size() minus 1, takes each element from get and gives it the name and type
 * from getPropertyInfo.
 */
package infos.pos.infosposorder;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * A list of RacunUgostPostavkaNormativ sent to the server, one "RacunUgostPostavkaNormativ"
 * property per element.
 */
public class VectorRacunUgostPostavkaNormativ extends Vector<RacunUgostPostavkaNormativ> implements KvmSerializable {

    public Object getProperty(int index) {
        return get(index);
    }

    public int getPropertyCount() {
        return size();
    }

    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Every index gets the same name and type, so all elements are written alike.
        info.name = "RacunUgostPostavkaNormativ";
        info.type = RacunUgostPostavkaNormativ.class;
    }

    public void setProperty(int index, Object value) {
    }
}
