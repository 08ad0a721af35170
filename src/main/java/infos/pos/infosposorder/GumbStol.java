/*
 * Maps one table button to and from SOAP. Reading goes through the constructor: each of the five
 * properties is looked up by name and taken either from its SoapPrimitive text or from a plain
 * Java value. Writing goes through getPropertyCount, getProperty and getPropertyInfo, which the
 * serializer calls index by index, so those three must agree on the order of the fields.
 */
package infos.pos.infosposorder;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * SOAP mapping for one table button. Fields are read by property name in the constructor and
 * written by index through getProperty and getPropertyInfo.
 */
public class GumbStol implements KvmSerializable, Serializable {

    public long stolId;
    public String natpis;
    public String nazivStola;
    public String groupName;
    public String groupText;
    public GumbStol(){
    }
    /**
     * A null object, or a missing property, leaves the matching fields at their defaults (0 for
     * stolId, null for the rest).
     */
    public GumbStol(SoapObject obj){
        if (obj == null)
            return;
        if (obj.hasProperty("stolId")) {
            Object value = obj.getProperty("stolId");
            // The class is compared exactly, so a subclass of SoapPrimitive is not taken here and
            // falls through to the Number check.
            if (value != null&& value.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive =(SoapPrimitive) value;
                // The primitive's text is parsed, for example "12" gives 12. Text that is not a
                // whole number makes parseLong throw NumberFormatException out of the constructor.
                stolId=Long.parseLong(primitive.toString());
            } else if (value != null && value instanceof Number) {
                // An already typed value such as Integer 7 is widened to 7L.
                stolId=((Number)value).longValue();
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
        if (obj.hasProperty("nazivStola")) {
            Object value = obj.getProperty("nazivStola");
            if (value != null&& value.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive =(SoapPrimitive) value;
                nazivStola=primitive.toString();
            } else if (value != null && value instanceof String) {
                nazivStola=(String)value;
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
     * Indexes 0 to 4 must stay in the same order as in getPropertyInfo and agree with
     * getPropertyCount. Any other index returns null.
     */
    public Object getProperty(int arg0) {
        switch(arg0){
            case 0:
                // The value is boxed as a Long, which matches the Long.class type declared for
                // index 0 in getPropertyInfo.
                return stolId;
            case 1:
                return natpis;
            case 2:
                return nazivStola;
            case 3:
                return groupName;
            case 4:
                return groupText;
        }
        return null;
    }

    public int getPropertyCount() {
        return 5;
    }
    public void setProperty(int index, Object arg1) {
    }

    /**
     * Sets the element name and type for one index. For an index outside 0 to 4, info is left as
     * the caller passed it.
     */
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch(index){
            case 0:info.type = Long.class;
                info.name = "stolId";
                break;
            case 1:info.type = PropertyInfo.STRING_CLASS;
                info.name = "natpis";
                break;
            case 2:info.type = PropertyInfo.STRING_CLASS;
                info.name = "nazivStola";
                break;
            case 3:info.type = PropertyInfo.STRING_CLASS;
                info.name = "groupName";
                break;
            case 4:info.type = PropertyInfo.STRING_CLASS;
                info.name = "groupText";
                break;
        }
    }

}
