/*
 * Maps one record between ksoap2 SOAP messages and plain public fields. Incoming data arrives as a
 * SoapObject, and the second constructor copies each named child element into the field of
 * matching meaning, converting text by the field's type. Outgoing data goes through the
 * KvmSerializable methods: a ksoap2 serializer asks getPropertyCount how many elements to write,
 * then for each index from 0 upward calls getPropertyInfo for the element name and type and
 * getProperty for the value. Those two switches share one index layout, so an index must mean the
 * same field in both, and the element names there must match the ones the constructor looks up.
 */
package infos.pos.infosposorder;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * The public fields hold the state; the class keeps no other state, so what gets serialized is
 * whatever the fields hold at the moment a serializer walks the indices.
 */
public class RacunUgostiteljstvo implements KvmSerializable{
    /**
     * Read from element "ID" and written back at index 0 with type Long; the numeric fields below
     * follow the same read-then-write pairing under their own names.
     */
    public long ID;
    public long redniBroj;
    public long StrankaID;
    public long ZaposleniID;
    public String datum;
    /**
     * DatumIsporukeOd is written at index 5, while DatumIsporukeDo below is read by the
     * constructor but sits at index 30, the one index past the serialized count.
     */
    public String DatumIsporukeOd;
    public String DatumIsporukeDo;
    public String DatumIspisa;
    /**
     * Read from and written as element "R1_2" with a capital R, so the field name and the wire
     * name differ in case; both places must change together.
     */
    public boolean r1_2;
    /**
     * Written at index 8 as a Double element; the constructor parses it with Double.parseDouble,
     * so text such as "12.50" becomes 12.5.
     */
    public double ukupno;
    public String DatumDospijeca;
    public String NacinPlacanja;
    public String Napomena;
    public boolean Placeno;
    public String vrijeme;
    public String vrstaDokumenta;
    public boolean narudzbaIspisana;
    public long stolId;
    public String stol;
    public String datumDostaveFisk;
    
    /**
     * Both this flag and oznakaNaknadeDostaveRacuna are separate booleans on the wire (indices 19
     * and 25), each read from its own element name.
     */
    public boolean nakDostRacuna;
    public String oznakaParagonRacuna;
    public String oznakaNaplatnogUredjaja;
    public String oznakaPoslovnogProstora;
    /**
     * Filled from elements "JIR" and "ZKI" in upper case and written back under those same
     * upper-case names at indices 23 and 24.
     */
    public String jIR;
    public String zKI;
    public boolean oznakaNaknadeDostaveRacuna;
    public boolean racunFiskaliziran;
    /**
     * Uses wire name "OIB_operatera", which starts with upper-case letters unlike the field.
     */
    public String oIB_operatera;
    public String imePrezimeOperatera;
    /**
     * Last field in the serialized range, written at index 29.
     */
    public int brojKopijeRacuna;
    public String datumIspisaSaVremenomZaRacunInternal;

    /**
     * Leaves every field at its Java default (0, false or null) so a caller can set fields one by
     * one before the object is serialized.
     */
    public RacunUgostiteljstvo() {
    }

    /**
     * Copies each known child element of the given SoapObject into a field; an element that is
     * absent, or present with a null value, leaves the field at its default, so a partial response
     * yields a partly filled object rather than an error.
     */
    public RacunUgostiteljstvo(SoapObject so) {

        // With no SoapObject there is nothing to copy, and the object stays exactly as the no-arg
        // constructor would leave it.
        if (so == null)
            return;

        // Each block checks hasProperty first because getProperty on a missing name is not asked
        // for here. A value whose class is exactly SoapPrimitive is parsed from its text: for
        // "42", toString gives "42" and Integer.parseInt yields 42. Text that is not a plain
        // integer, such as "" or "4.2", makes parseInt throw NumberFormatException, which leaves
        // the constructor and no object is produced.
        if (so.hasProperty("ID")) {
            Object obj = so.getProperty("ID");
            // The exact-class test means a subclass of SoapPrimitive skips this branch and falls
            // through to the instanceof check below.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.ID = Integer.parseInt(j.toString());
            } else if (obj != null && obj instanceof Number) {
                this.ID = (int) obj;
            }
        }

        if (so.hasProperty("redniBroj")) {
            Object obj = so.getProperty("redniBroj");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.redniBroj = Integer.parseInt(j.toString());
            } else if (obj != null && obj instanceof Number) {
                this.redniBroj = (int) obj;
            }
        }

        if (so.hasProperty("StrankaID")) {
            Object obj = so.getProperty("StrankaID");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.StrankaID = Integer.parseInt(j.toString());
            } else if (obj != null && obj instanceof Number) {
                this.StrankaID = (int) obj;
            }
        }

        if (so.hasProperty("ZaposleniID")) {
            Object obj = so.getProperty("ZaposleniID");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.ZaposleniID = Integer.parseInt(j.toString());
            } else if (obj != null && obj instanceof Number) {
                this.ZaposleniID = (int) obj;
            }
        }

        // String fields take the primitive's text as is, so an empty element gives an empty string
        // rather than null; a value already held as a String is used directly.
        if (so.hasProperty("datum")) {
            Object obj = so.getProperty("datum");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.datum = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.datum = (String) obj;
            }
        }

        if (so.hasProperty("DatumIsporukeOd")) {
            Object obj = so.getProperty("DatumIsporukeOd");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.DatumIsporukeOd = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.DatumIsporukeOd = (String) obj;
            }
        }

        if (so.hasProperty("DatumIsporukeDo")) {
            Object obj = so.getProperty("DatumIsporukeDo");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.DatumIsporukeDo = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.DatumIsporukeDo = (String) obj;
            }
        }

        if (so.hasProperty("DatumIspisa")) {
            Object obj = so.getProperty("DatumIspisa");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.DatumIspisa = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.DatumIspisa = (String) obj;
            }
        }

        // Boolean.parseBoolean returns true only for "true" in any letter case, so "1", "yes" or
        // empty text all give false instead of failing.
        if (so.hasProperty("R1_2")) {
            Object obj = so.getProperty("R1_2");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.r1_2 = Boolean.parseBoolean(j.toString());
            } else if (obj != null && obj instanceof Boolean) {
                this.r1_2 = (boolean) obj;
            }
        }

        // Unlike the integer fields, this one accepts decimal text; "7" parses to 7.0 and
        // non-numeric text throws NumberFormatException out of the constructor.
        if (so.hasProperty("ukupno")) {
            Object obj = so.getProperty("ukupno");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.ukupno = Double.parseDouble(j.toString());
            } else if (obj != null && obj instanceof Number) {
                this.ukupno = (double) obj;
            }
        }

        if (so.hasProperty("DatumDospijeca")) {
            Object obj = so.getProperty("DatumDospijeca");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.DatumDospijeca = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.DatumDospijeca = (String) obj;
            }
        }

        if (so.hasProperty("NacinPlacanja")) {
            Object obj = so.getProperty("NacinPlacanja");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.NacinPlacanja = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.NacinPlacanja = (String) obj;
            }
        }

        if (so.hasProperty("Napomena")) {
            Object obj = so.getProperty("Napomena");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.Napomena = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.Napomena = (String) obj;
            }
        }

        if (so.hasProperty("Placeno")) {
            Object obj = so.getProperty("Placeno");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.Placeno = Boolean.parseBoolean(j.toString());
            } else if (obj != null && obj instanceof Boolean) {
                this.Placeno = (boolean) obj;
            }
        }

        if (so.hasProperty("vrijeme")) {
            Object obj = so.getProperty("vrijeme");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.vrijeme = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.vrijeme = (String) obj;
            }
        }

        if (so.hasProperty("vrstaDokumenta")) {
            Object obj = so.getProperty("vrstaDokumenta");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.vrstaDokumenta = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.vrstaDokumenta = (String) obj;
            }
        }

        if (so.hasProperty("narudzbaIspisana")) {
            Object obj = so.getProperty("narudzbaIspisana");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.narudzbaIspisana = Boolean.parseBoolean(j.toString());
            } else if (obj != null && obj instanceof Boolean) {
                this.narudzbaIspisana = (boolean) obj;
            }
        }

        if (so.hasProperty("stolId")) {
            Object obj = so.getProperty("stolId");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.stolId = Integer.parseInt(j.toString());
            } else if (obj != null && obj instanceof Number) {
                this.stolId = (int) obj;
            }
        }

        if (so.hasProperty("stol")) {
            Object obj = so.getProperty("stol");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.stol = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.stol = (String) obj;
            }
        }
        
        if (so.hasProperty("datumDostaveFisk")) {
            Object obj = so.getProperty("datumDostaveFisk");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.datumDostaveFisk = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.datumDostaveFisk = (String) obj;
            }
        }
        
        if (so.hasProperty("nakDostRacuna")) {
            Object obj = so.getProperty("nakDostRacuna");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.nakDostRacuna = Boolean.parseBoolean(j.toString());
            } else if (obj != null && obj instanceof Boolean) {
                this.nakDostRacuna = (boolean) obj;
            }
        }
        
        if (so.hasProperty("oznakaParagonRacuna")) {
            Object obj = so.getProperty("oznakaParagonRacuna");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.oznakaParagonRacuna = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.oznakaParagonRacuna = (String) obj;
            }
        }

        if (so.hasProperty("oznakaNaplatnogUredjaja")) {
            Object obj = so.getProperty("oznakaNaplatnogUredjaja");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.oznakaNaplatnogUredjaja = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.oznakaNaplatnogUredjaja = (String) obj;
            }
        }

        if (so.hasProperty("oznakaPoslovnogProstora")) {
            Object obj = so.getProperty("oznakaPoslovnogProstora");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.oznakaPoslovnogProstora = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.oznakaPoslovnogProstora = (String) obj;
            }
        }

        // The element is looked up as "JIR", matching the name getPropertyInfo writes at index 23,
        // so a round trip keeps the same element name.
        if (so.hasProperty("JIR")) {
            Object obj = so.getProperty("JIR");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.jIR = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.jIR = (String) obj;
            }
        }

        if (so.hasProperty("ZKI")) {
            Object obj = so.getProperty("ZKI");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.zKI = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.zKI = (String) obj;
            }
        }

        if (so.hasProperty("oznakaNaknadeDostaveRacuna")) {
            Object obj = so.getProperty("oznakaNaknadeDostaveRacuna");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.oznakaNaknadeDostaveRacuna = Boolean.parseBoolean(j.toString());
            } else if (obj != null && obj instanceof Boolean) {
                this.oznakaNaknadeDostaveRacuna = (boolean) obj;
            }
        }

        if (so.hasProperty("racunFiskaliziran")) {
            Object obj = so.getProperty("racunFiskaliziran");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.racunFiskaliziran = Boolean.parseBoolean(j.toString());
            } else if (obj != null && obj instanceof Boolean) {
                this.racunFiskaliziran = (boolean) obj;
            }
        }

        if (so.hasProperty("OIB_operatera")) {
            Object obj = so.getProperty("OIB_operatera");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.oIB_operatera = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.oIB_operatera = (String) obj;
            }
        }

        if (so.hasProperty("imePrezimeOperatera")) {
            Object obj = so.getProperty("imePrezimeOperatera");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.imePrezimeOperatera = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.imePrezimeOperatera = (String) obj;
            }
        }

        // Parsed like the other whole numbers with Integer.parseInt; this is the last element the
        // constructor reads.
        if (so.hasProperty("brojKopijeRacuna")) {
            Object obj = so.getProperty("brojKopijeRacuna");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.brojKopijeRacuna = Integer.parseInt(j.toString());
            } else if (obj != null && obj instanceof Number) {
                this.brojKopijeRacuna = (int) obj;
            }
        }
    }

    /**
     * A ksoap2 serializer loops over indices from 0 to this count minus one, so the value returned
     * decides which cases of getProperty and getPropertyInfo are ever reached during
     * serialization.
     */
    @Override
    public int getPropertyCount() {
        // index 30 (DatumIsporukeDo) is left out of serialization
        return 30;
    }

    /**
     * Returns the current field value for an index, in the same order getPropertyInfo names them.
     */
    @Override
    public Object getProperty(int index) {
        // Primitive fields are autoboxed on return, for example ID to Long and r1_2 to Boolean; an
        // index with no case, such as -1 or 31, falls out of the switch and returns null.
        switch (index) {
            case 0:
                return this.ID;

            case 1:
                return this.redniBroj;

            case 2:
                return this.StrankaID;

            case 3:
                return this.ZaposleniID;

            case 4:
                return this.datum;

            case 5:
                return this.DatumIsporukeOd;

            case 6:
                return this.DatumIspisa;

            case 7:
                return this.r1_2;

            case 8:
                return this.ukupno;

            case 9:
                return this.DatumDospijeca;

            case 10:
                return this.NacinPlacanja;

            case 11:
                return this.Napomena;

            case 12:
                return this.Placeno;

            case 13:
                return this.vrijeme;

            case 14:
                return this.vrstaDokumenta;

            case 15:
                return this.narudzbaIspisana;

            case 16:
                return this.stolId;

            case 17:
                return this.stol;

            case 18:
                return this.datumDostaveFisk;

            case 19:
                return this.nakDostRacuna;

            case 20:
                return this.oznakaParagonRacuna;

            case 21:
                return this.oznakaNaplatnogUredjaja;

            case 22:
                return this.oznakaPoslovnogProstora;

            case 23:
                return this.jIR;

            case 24:
                return this.zKI;

            case 25:
                return this.oznakaNaknadeDostaveRacuna;

            case 26:
                return this.racunFiskaliziran;

            case 27:
                return this.oIB_operatera;

            case 28:
                return this.imePrezimeOperatera;

            case 29:
                return this.brojKopijeRacuna;

            // Reachable only by a direct call with index 30, since the serializer stops at index
            // 29.
            case 30:
                return this.DatumIsporukeDo;
        }
        return null;
    }

    /**
     * Fills the passed PropertyInfo with the element name and declared type for one index; the
     * serializer uses the name as the XML element name, so changing a name here changes the wire
     * format.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 0:
                // Long.class is given for ID so the element is declared as a long value.
                info.type = Long.class;
                info.name = "ID";
                break;

            case 1:
                info.type = Long.class;
                info.name = "redniBroj";
                break;

            case 2:
                info.type = Long.class;
                info.name = "StrankaID";
                break;

            case 3:
                info.type = Long.class;
                info.name = "ZaposleniID";
                break;

            case 4:
                // STRING_CLASS marks text elements; a null field at such an index is serialized as
                // whatever ksoap2 writes for a null value.
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "datum";
                break;

            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "DatumIsporukeOd";
                break;

            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "DatumIspisa";
                break;

            case 7:
                // BOOLEAN_CLASS pairs with the boxed Boolean that getProperty returns for index 7.
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "R1_2";
                break;

            case 8:
                // Double.class matches the boxed double returned for ukupno at index 8.
                info.type = Double.class;
                info.name = "ukupno";
                break;

            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "DatumDospijeca";
                break;

            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "NacinPlacanja";
                break;

            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Napomena";
                break;

            case 12:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "Placeno";
                break;

            case 13:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "vrijeme";
                break;

            case 14:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "vrstaDokumenta";
                break;

            case 15:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "narudzbaIspisana";
                break;

            case 16:
                info.type = Long.class;
                info.name = "stolId";
                break;

            case 17:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "stol";
                break;

            case 18:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "datumDostaveFisk";
                break;

            case 19:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "nakDostRacuna";
                break;

            case 20:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "oznakaParagonRacuna";
                break;

            case 21:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "oznakaNaplatnogUredjaja";
                break;

            case 22:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "oznakaPoslovnogProstora";
                break;

            case 23:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "JIR";
                break;

            case 24:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ZKI";
                break;

            case 25:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "oznakaNaknadeDostaveRacuna";
                break;

            case 26:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "racunFiskaliziran";
                break;

            case 27:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "OIB_operatera";
                break;

            case 28:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "imePrezimeOperatera";
                break;

            case 29:
                info.type = Long.class;
                info.name = "brojKopijeRacuna";
                break;

            // Describes DatumIsporukeDo for index 30, kept in step with getProperty's case 30 so
            // both switches agree if the count is ever raised.
            case 30:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "DatumIsporukeDo";
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
    }
    
}
