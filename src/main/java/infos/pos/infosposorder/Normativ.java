/*
 * Maps one ksoap2 SoapObject into ten public fields and exposes them back to the serializer by
 * index. The SoapObject constructor reads each named property if present, parsing SoapPrimitive
 * text or taking an already typed value. It hands the nested opcije object to VectorNormativ.
 * getProperty, getPropertyCount and getPropertyInfo share one index order from 0 (id) to 9
 * (opcijeKaoDodaci), and all three must change together when a field is added or moved.
 */
package infos.pos.infosposorder;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Normativ implements org.ksoap2.serialization.KvmSerializable {

    /**
     * Leaves every field at its Java default: numbers 0, strings and opcije null, opcijeKaoDodaci
     * false.
     */
    public Normativ() {
        super();
    }

    public Normativ(SoapObject paramStav) {
        super();

        // A null argument gives the same state as the no-argument constructor; each absent
        // property likewise keeps its default.
        if (paramStav == null) return;

        if (paramStav.hasProperty("id")) {
                Object obj = paramStav.getProperty("id");
                // A SoapPrimitive holds the value as text, e.g. "42", which Long.parseLong turns
                // into 42; non-numeric text throws NumberFormatException out of the constructor.
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive soap = (SoapPrimitive) obj;
                    id = Long.parseLong(soap.toString());
                } else if (obj != null && obj instanceof Number) {
                    // Any Number is accepted here because longValue converts it, e.g. an Integer 7
                    // becomes 7L; poreznaGrupaId is read the same way.
                    id = ((Number) obj).longValue();
                }
            }
        if (paramStav.hasProperty("naziv")) {
                Object obj = paramStav.getProperty("naziv");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive soap = (SoapPrimitive) obj;
                    naziv = soap.toString();
                } else if (obj != null && obj instanceof String) {
                    naziv = (String) obj;
                }
            }
            // jedinicaMjere follows the same text rules as naziv: SoapPrimitive text or a plain
            // String.
            if (paramStav.hasProperty("jedinicaMjere")) {
                Object obj = paramStav.getProperty("jedinicaMjere");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive soap = (SoapPrimitive) obj;
                    jedinicaMjere = soap.toString();
                } else if (obj != null && obj instanceof String) {
                    jedinicaMjere = (String) obj;
                }
            }
        if (paramStav.hasProperty("pnp")) {
          Object obj = paramStav.getProperty("pnp");
          if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
            SoapPrimitive soap = (SoapPrimitive) obj;
            // Parsed with Double.parseDouble, so "12.5" becomes 12.5; pdv, cijena and meniKolicina
            // are read the same way.
            pnp = Double.parseDouble(soap.toString());
          } else if (obj != null && obj instanceof Number) {
            pnp = (Double) obj;
          }
        }
        if (paramStav.hasProperty("pdv")) {
          Object obj = paramStav.getProperty("pdv");
          if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
            SoapPrimitive soap = (SoapPrimitive) obj;
            pdv = Double.parseDouble(soap.toString());
          } else if (obj != null && obj instanceof Number) {
            pdv = (Double) obj;
          }
        }
        if (paramStav.hasProperty("cijena")) {
            Object obj = paramStav.getProperty("cijena");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive soap = (SoapPrimitive) obj;
                cijena = Double.parseDouble(soap.toString());
            } else if (obj != null && obj instanceof Number) {
                cijena = (Double) obj;
            }
        }
        if (paramStav.hasProperty("poreznaGrupaId")) {
                Object obj = paramStav.getProperty("poreznaGrupaId");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive soap = (SoapPrimitive) obj;
                    poreznaGrupaId = Long.parseLong(soap.toString());
                } else if (obj != null && obj instanceof Number) {
                    poreznaGrupaId = ((Number) obj).longValue();
                }
            }
            if (paramStav.hasProperty("meniKolicina")) {
                Object obj = paramStav.getProperty("meniKolicina");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive soap = (SoapPrimitive) obj;
                    meniKolicina = Double.parseDouble(soap.toString());
                } else if (obj != null && obj instanceof Number) {
                    meniKolicina = (Double) obj;
                }
            }
            if (paramStav.hasProperty("opcije")) {
                // opcije is taken as a nested SoapObject and wrapped in a new VectorNormativ; when
                // the property is absent, opcije stays null.
                SoapObject obj = (SoapObject) paramStav.getProperty("opcije");
                opcije = new VectorNormativ(obj);
            }
            if (paramStav.hasProperty("opcijeKaoDodaci")) {
                Object obj = paramStav.getProperty("opcijeKaoDodaci");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive soap = (SoapPrimitive) obj;
                    // Boolean.parseBoolean is true only for "true" in any letter case, so "TRUE"
                    // gives true while "1" or "yes" gives false.
                    opcijeKaoDodaci = Boolean.parseBoolean(soap.toString());
                } else if (obj != null && obj instanceof Boolean) {
                    opcijeKaoDodaci = (Boolean) obj;
                }
            }
    }

    @Override
    public Object getProperty(int arg0) {
        // The index order here is the order ksoap2 writes properties in. It must match
        // getPropertyInfo and the count of 10, and other indexes return null.
        switch (arg0) {
            case 0:
                return id;
            case 1:
                return naziv;
            case 2:
                return jedinicaMjere;
            case 3:
                return pnp;
            case 4:
              return pdv;
            case 5:
              return cijena;
              case 6:
                  return poreznaGrupaId;
              case 7:
                  return meniKolicina;
              case 8:
                   return opcije;
            case 9:
                 return opcijeKaoDodaci;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Tells ksoap2 to ask for indexes 0 through 9.
        return 10;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        // Gives each index its element name and type, with opcije typed as VectorNormativ so the
        // nested value is described as its own object; indexes outside 0 to 9 leave info
        // unchanged.
        switch (index) {
            case 0:
                info.type = Long.class;
                info.name = "id";
                break;
            case 1:
                info.type =  PropertyInfo.STRING_CLASS;
                info.name = "naziv";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "jedinicaMjere";
                break;
            case 3:
              info.type = Double.class;;
              info.name = "pnp";
              break;
            case 4:
              info.type = Double.class;;
              info.name = "pdv";
              break;
            case 5:
              info.type = Double.class;;
              info.name = "cijena";
              break;
            case 6:
              info.type = Long.class;
              info.name = "poreznaGrupaId";
              break;
            case 7:
              info.type = Double.class;
              info.name = "meniKolicina";
              break;
            case 8:
            info.type = VectorNormativ.class;;
            info.name = "opcije";
            break;
            case 9:
                info.type = Boolean.class;;
                info.name = "opcijeKaoDodaci";
                break;

        default:
            break;
        }
    }

    @Override
    public void setProperty(int arg0, Object arg1) {

    }

    /**
     * Public fields are set directly by the constructors and read back through getProperty.
     */
    public long id;
    public String naziv;
    public String jedinicaMjere;
    public double pnp;
    public double pdv;
    public double cijena;
    public long poreznaGrupaId;
    public double meniKolicina;
    public VectorNormativ opcije;
    public boolean opcijeKaoDodaci;
}
