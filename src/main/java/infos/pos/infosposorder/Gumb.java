/*
 * Holds one button record from a SOAP reply and maps the reply's properties onto public fields. It
 * also exposes those fields again through the ksoap2 KvmSerializable index scheme. The constructor
 * reads each named property only when it is present. It accepts either a SoapPrimitive, parsed
 * from its text, or a value that already has the right type, and leaves absent properties at 0 or
 * null. The nested normativ and normativiMeni values are built by handing the child SoapObject to
 * their own constructors. getProperty, getPropertyInfo and getPropertyCount share one index order
 * from 0 to 8, which must stay aligned when a field is added.
 */
package infos.pos.infosposorder;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Serializable lets instances go through Java serialization, which in turn requires the Normativ
 * and VectorNormativ field values to be serializable as well.
 */
public class Gumb implements KvmSerializable, Serializable {

    /**
     * Stays 0 when the reply lacks this property or when its value is neither a SoapPrimitive nor
     * a Number.
     */
    public long normativId;
    public long meniId;
    public String gumbName;
    public String natpis;
    public Normativ normativ;
    public VectorNormativ normativiMeni;
    public String menuNaziv;
    public String groupName;
    public String groupText;
    public Gumb(){
    }
    /**
     * A null object yields an instance with every field at its default, the same as the
     * no-argument constructor.
     */
    public Gumb(SoapObject obj){
        if (obj == null)
            return;
        if (obj.hasProperty("normativId")) {
            Object value = obj.getProperty("normativId");
            // Compares the exact class instead of using instanceof, so only a plain SoapPrimitive
            // takes the text-parsing branch.
            if (value != null&& value.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive =(SoapPrimitive) value;
                // Non-numeric text throws NumberFormatException.
                normativId=Long.parseLong(primitive.toString());
            } else if (value != null && value instanceof Number) {
                normativId=((Number)value).longValue();
            }
        }
        if (obj.hasProperty("meniId")) {
            Object value = obj.getProperty("meniId");
            if (value != null&& value.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive =(SoapPrimitive) value;
                meniId=Long.parseLong(primitive.toString());
            } else if (value != null && value instanceof Number) {
                meniId=((Number)value).longValue();
            }
        }
        if (obj.hasProperty("gumbName")) {
            Object value = obj.getProperty("gumbName");
            if (value != null&& value.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive =(SoapPrimitive) value;
                gumbName=primitive.toString();
            } else if (value != null && value instanceof String) {
                gumbName=(String)value;
            }
        }
        if (obj.hasProperty("natpis")) {
            Object value = obj.getProperty("natpis");
            if (value != null&& value.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive =(SoapPrimitive) value;
                natpis=primitive.toString();
            } else if (value != null && value instanceof String) {
                natpis=(String)value;
            }
        }
        if (obj.hasProperty("normativ")) {
            // The cast expects a nested SoapObject, so a primitive value under this name throws
            // ClassCastException; a present but null value is passed on as null.
            SoapObject value = (SoapObject)obj.getProperty("normativ");
            normativ=new Normativ(value);
        }
        if (obj.hasProperty("normativiMeni")) {
            SoapObject value = (SoapObject)obj.getProperty("normativiMeni");
            normativiMeni=new VectorNormativ(value);
        }
        if (obj.hasProperty("menuNaziv")) {
            Object value = obj.getProperty("menuNaziv");
            if (value != null&& value.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive =(SoapPrimitive) value;
                menuNaziv=primitive.toString();
            } else if (value != null && value instanceof String) {
                menuNaziv=(String)value;
            }
        }
        if (obj.hasProperty("groupName")) {
            Object value = obj.getProperty("groupName");
            if (value != null&& value.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive =(SoapPrimitive) value;
                groupName=primitive.toString();
            } else if (value != null && value instanceof String) {
                groupName=(String)value;
            }
        }
        if (obj.hasProperty("groupText")) {
            Object value = obj.getProperty("groupText");
            if (value != null&& value.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive =(SoapPrimitive) value;
                groupText=primitive.toString();
            } else if (value != null && value instanceof String) {
                groupText=(String)value;
            }
        }
    }
    /**
     * Uses the same index order as getPropertyInfo, with the longs boxed to Long; any index
     * outside 0 to 8 returns null.
     */
    public Object getProperty(int arg0) {
        switch(arg0){
            case 0:
                return normativId;
            case 1:
                return meniId;
            case 2:
                return gumbName;
            case 3:
                return natpis;
            case 4:
                return normativ;
            case 5:
                return normativiMeni;
            case 6:
                return menuNaziv;
            case 7:
                return groupName;
            case 8:
                return groupText;
        }
        return null;
    }
    /**
     * Must equal the number of cases in getProperty and getPropertyInfo, because ksoap2 walks the
     * indices below this count when it writes the object.
     */
    public int getPropertyCount() {
        return 9;
    }
    /**
     * Does nothing, so an index-based write from ksoap2 leaves every field unchanged; the fields
     * are filled by the SoapObject constructor or by assigning them directly.
     */
    public void setProperty(int index, Object arg1) {
    }

    /**
     * Sets the name and type for one index and leaves info untouched for an unknown index.
     */
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch(index){
            case 0:info.type = Long.class;
                info.name = "normativId";
                break;
            case 1:info.type = Long.class;
                info.name = "meniId";
                break;
            case 2:info.type = PropertyInfo.STRING_CLASS;
                info.name = "gumbName";
                break;
            case 3:info.type = PropertyInfo.STRING_CLASS;
                info.name = "natpis";
                break;
            case 4:info.type = Normativ.class;
                info.name = "normativ";
                break;
            // normativiMeni is described to ksoap2 as a generic vector rather than by its own
            // class.
            case 5:info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "normativiMeni";
                break;
            case 6:info.type = PropertyInfo.STRING_CLASS;
                info.name = "menuNaziv";
                break;
            case 7:info.type = PropertyInfo.STRING_CLASS;
                info.name = "groupName";
                break;
            case 8:info.type = PropertyInfo.STRING_CLASS;
                info.name = "groupText";
                break;
        }
    }

}
