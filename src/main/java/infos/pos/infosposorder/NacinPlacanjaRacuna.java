/*
 * Carries a racunId, nacin and iznos triple for ksoap2 serialization. The first constructor builds
 * it locally; the second reads it from a response SoapObject. getProperty, getPropertyCount and
 * getPropertyInfo describe the same three fields by index for the serializer.
 */
package infos.pos.infosposorder;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class NacinPlacanjaRacuna implements org.ksoap2.serialization.KvmSerializable {

    /**
     * racunId stays 0 with this constructor.
     */
    public NacinPlacanjaRacuna(String nacin, double iznos) {
        super();
        this.nacin = nacin;
        this.iznos = iznos;
    }

    /**
     * Each property is optional and may arrive as a SoapPrimitive, whose text is parsed, or as an
     * already typed value. A missing or null property leaves its field at the default, and a null
     * argument yields 0, null and 0.0.
     */
    public NacinPlacanjaRacuna(SoapObject paramStav) {
        super();

        if (paramStav == null) return;

        if (paramStav.hasProperty("racunId")) {
                Object obj = paramStav.getProperty("racunId");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive soap = (SoapPrimitive) obj;
                    racunId = Integer.parseInt(soap.toString());
                } else if (obj != null && obj instanceof Number) {
                    racunId = (Integer) obj;
                }
            }
        if (paramStav.hasProperty("nacin")) {
                Object obj = paramStav.getProperty("nacin");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive soap = (SoapPrimitive) obj;
                    nacin = soap.toString();
                } else if (obj != null && obj instanceof String) {
                    nacin = (String) obj;
                }
            }
        if (paramStav.hasProperty("iznos")) {
                Object obj = paramStav.getProperty("iznos");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive soap = (SoapPrimitive) obj;
                    iznos = Double.parseDouble(soap.toString());
                } else if (obj != null && obj instanceof Number) {
                    iznos = (Double) obj;
                }
            }
    }

    @Override
    public Object getProperty(int arg0) {
        // Indexes 0 to 2 must follow the same order as getPropertyInfo and the count of 3; any
        // other index returns null.
        switch (arg0) {
            case 0:
                return racunId;
            case 1:
                return nacin;
            case 2:
                return iznos;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        // Supplies the name and type ksoap2 uses for each index; an out-of-range index leaves info
        // untouched.
        switch (index) {
            case 0:
                info.type = PropertyInfo.LONG_CLASS;
                info.name = "racunId";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "nacin";
                break;
            case 2:
                info.type = Double.class;
                info.name = "iznos";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int arg0, Object arg1) {

    }

    public String nacin;
    public double iznos;
    public long racunId;
}
