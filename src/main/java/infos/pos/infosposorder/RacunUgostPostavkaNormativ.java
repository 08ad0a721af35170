/*
 * Carries one bill line item between a SOAP service and the app: ids, name and unit, price,
 * quantity, discount, gross amount, refundable fee, tax rates and flags, order number and time,
 * add-on lists, sequence and a split-source id. The SoapObject constructor fills fields by
 * property name, while getProperty, getPropertyInfo and getPropertyCount expose the same fields to
 * ksoap2 by a fixed index from 0 to 26. Those three share one index-to-field mapping, so adding or
 * moving a field means changing both switches and the count together. Porezi.vratiPoreze reads
 * svota, the rates and the tax flags to build tax entries.
 */
package infos.pos.infosposorder;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implementing KvmSerializable lets a ksoap2 envelope write this object by asking for the property
 * count, then the name, type and value at each index.
 */
public class RacunUgostPostavkaNormativ implements KvmSerializable
{
    public long id;
    public String idPostavkeNarudzbe;
    public long racunId;
    public long sifraNormativa;
    public long sifraMenija;
    public String naziv;
    public String jedicaMjere;
    /**
     * svota is the gross line amount that Porezi divides by the combined rate factor to get the
     * tax base; the constructor parses all four from decimal text.
     */
    public double cijena, kolicina, popust, svota;
    /**
     * Porezi subtracts povratnaNaknadaIznos from svota and totals it separately, but only for
     * lines where povratnaNaknada is true.
     */
    public double povratnaNaknadaIznos;
    public boolean povratnaNaknada;
    public boolean trgovackaRoba;

    /**
     * Rates are percentages: 25 means 25 percent, since Porezi divides them by 100.0, and their
     * sum sets the factor used to strip tax from svota.
     */
    public double stopaPDV, stopaPNP;
    /**
     * When both flags are true, Porezi files the line as NEOPOREZIVO because it tests neoporezivo
     * first; with either flag set no PDV amount is computed.
     */
    public boolean oslobodjenoPoreza;
    public boolean neoporezivo;
    public boolean placeno;

    public long redniBrojNarudzbe;
    public String datumNarudzbe;
    public String vrijemeNarudzbe;

    /**
     * Each list stays null unless the SOAP object holds that property when the constructor runs.
     */
    public VectorString dodaciIds;
    public VectorString dodaciNaziv;
    public VectorString dodaciKaoOpcije;

    public int slijed;

    /**
     * razdijeljenoOdIda is read and written like the other long ids; zero is its value when the
     * property is absent.
     */
    public long razdijeljenoOdIda;

    /**
     * Leaves numbers at zero, booleans false, and strings and lists null.
     */
    public RacunUgostPostavkaNormativ() { }
    
    /**
     * A null soapObject returns at once with the same defaults as the empty constructor.
     */
    public RacunUgostPostavkaNormativ(SoapObject soapObject) {
        if (soapObject == null)
            return;
        // Each block follows one pattern: hasProperty guards the lookup, a SoapPrimitive is parsed
        // from its text, an already typed value is converted, and a null or other value leaves the
        // field at its default, so a missing property is never an error.
        if (soapObject.hasProperty("id")) {
        	Object obj = soapObject.getProperty("id");
            // The exact-class test means a subclass of SoapPrimitive is not parsed here and, not
            // being a Number, leaves id unchanged.
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            // Text with a decimal point throws NumberFormatException.
	            this.id = Long.parseLong(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                // A value that is already numeric is truncated by longValue, so 7.9 becomes 7
                // instead of failing as the text path would.
                this.id = ((Number) obj).longValue();
            }
        }
        if (soapObject.hasProperty("idPostavkeNarudzbe")) {
        	Object obj = soapObject.getProperty("idPostavkeNarudzbe");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            // For string fields the primitive's text is stored without parsing, so no format
	            // error can occur here.
	            this.idPostavkeNarudzbe = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                this.idPostavkeNarudzbe = (String) obj;
            }
        }
        if (soapObject.hasProperty("racunId")) {
        	Object obj = soapObject.getProperty("racunId");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            // Empty text also throws; the exception propagates out of the constructor, so the
	            // caller gets no object at all.
	            this.racunId = Long.parseLong(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                this.racunId = ((Number) obj).longValue();
            }
        }
        if (soapObject.hasProperty("sifraNormativa")) {
        	Object obj = soapObject.getProperty("sifraNormativa");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            this.sifraNormativa = Long.parseLong(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                this.sifraNormativa = ((Number) obj).longValue();
            }
        }
        if (soapObject.hasProperty("sifraMenija")) {
        	Object obj = soapObject.getProperty("sifraMenija");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            this.sifraMenija = Long.parseLong(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                this.sifraMenija = ((Number) obj).longValue();
            }
        }
        if (soapObject.hasProperty("naziv")) {
        	Object obj = soapObject.getProperty("naziv");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            this.naziv = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                this.naziv = (String) obj;
            }
        }
        if (soapObject.hasProperty("jedicaMjere")) {
        	Object obj = soapObject.getProperty("jedicaMjere");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            this.jedicaMjere = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                this.jedicaMjere = (String) obj;
            }
        }
        if (soapObject.hasProperty("cijena")) {
        	Object obj = soapObject.getProperty("cijena");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            // Double.parseDouble accepts a dot decimal such as "12.50" or an exponent such as
	            // "1.25E1", both giving 12.5; a comma decimal like "12,50" throws
	            // NumberFormatException.
	            this.cijena = Double.parseDouble(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                this.cijena = (Double) obj;
            }
        }
        if (soapObject.hasProperty("kolicina")) {
        	Object obj = soapObject.getProperty("kolicina");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            this.kolicina = Double.parseDouble(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                this.kolicina = (Double) obj;
            }
        }
        if (soapObject.hasProperty("popust")) {
        	Object obj = soapObject.getProperty("popust");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            this.popust = Double.parseDouble(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                this.popust = (Double) obj;
            }
        }
        if (soapObject.hasProperty("svota")) {
        	Object obj = soapObject.getProperty("svota");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            this.svota = Double.parseDouble(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                this.svota = (Double) obj;
            }
        }
        if (soapObject.hasProperty("povratnaNaknadaIznos")) {
        	Object obj = soapObject.getProperty("povratnaNaknadaIznos");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            // The fee is parsed even when povratnaNaknada is false; Porezi uses it only when
	            // that flag is set.
	            this.povratnaNaknadaIznos = Double.parseDouble(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                this.povratnaNaknadaIznos = (Double) obj;
            }
        }
        if (soapObject.hasProperty("povratnaNaknada")) {
        	Object obj = soapObject.getProperty("povratnaNaknada");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            // Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes"
	            // or an empty text give false without any exception.
	            this.povratnaNaknada = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
                this.povratnaNaknada = (Boolean) obj;
            }
        }
        if (soapObject.hasProperty("trgovackaRoba")) {
        	Object obj = soapObject.getProperty("trgovackaRoba");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            this.trgovackaRoba = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
                this.trgovackaRoba = (Boolean) obj;
            }
        }
        if (soapObject.hasProperty("stopaPDV")) {
        	Object obj = soapObject.getProperty("stopaPDV");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            // Rates arrive as percentage numbers, for example "25" or "5.5", and are stored
	            // without dividing by 100.
	            this.stopaPDV = Double.parseDouble(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                this.stopaPDV = (Double) obj;
            }
        }
        if (soapObject.hasProperty("stopaPNP")) {
        	Object obj = soapObject.getProperty("stopaPNP");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            this.stopaPNP = Double.parseDouble(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                this.stopaPNP = (Double) obj;
            }
        }
        if (soapObject.hasProperty("oslobodjenoPoreza")) {
        	Object obj = soapObject.getProperty("oslobodjenoPoreza");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            this.oslobodjenoPoreza = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
                this.oslobodjenoPoreza = (Boolean) obj;
            }
        }
        if (soapObject.hasProperty("neoporezivo")) {
        	Object obj = soapObject.getProperty("neoporezivo");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            this.neoporezivo = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
                this.neoporezivo = (Boolean) obj;
            }
        }
        if (soapObject.hasProperty("placeno")) {
        	Object obj = soapObject.getProperty("placeno");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            this.placeno = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
                this.placeno = (Boolean) obj;
            }
        }
        if (soapObject.hasProperty("redniBrojNarudzbe")) {
        	Object obj = soapObject.getProperty("redniBrojNarudzbe");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            this.redniBrojNarudzbe = Long.parseLong(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                this.redniBrojNarudzbe = ((Number) obj).longValue();
            }
        }
        if (soapObject.hasProperty("datumNarudzbe")) {
        	Object obj = soapObject.getProperty("datumNarudzbe");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            // Date and time are kept as the text the service sent; no format is checked or
	            // parsed.
	            this.datumNarudzbe = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                this.datumNarudzbe = (String) obj;
            }
        }
        if (soapObject.hasProperty("vrijemeNarudzbe")) {
        	Object obj = soapObject.getProperty("vrijemeNarudzbe");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            this.vrijemeNarudzbe = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                this.vrijemeNarudzbe = (String) obj;
            }
        }
        if (soapObject.hasProperty("dodaciIds")) {
			// Unlike the scalar blocks, this value is cast without a type check, so a value that
			// is not a SoapObject throws ClassCastException out of the constructor.
			SoapObject tmp = (SoapObject) soapObject.getProperty("dodaciIds");
		 	this.dodaciIds = new VectorString(tmp);
        }
        if (soapObject.hasProperty("dodaciNaziv")) {
			SoapObject tmp = (SoapObject) soapObject.getProperty("dodaciNaziv");
		 	this.dodaciNaziv = new VectorString(tmp);
        }
        if (soapObject.hasProperty("dodaciKaoOpcije")) {
			SoapObject tmp = (SoapObject) soapObject.getProperty("dodaciKaoOpcije");
		 	this.dodaciKaoOpcije = new VectorString(tmp);
        }
        if (soapObject.hasProperty("slijed")) {
        	Object obj = soapObject.getProperty("slijed");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            // slijed is parsed as an int, so text beyond the int range, such as "3000000000",
	            // throws NumberFormatException, while a Number is narrowed by intValue.
	            this.slijed = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                this.slijed = ((Number) obj).intValue();
            }
        }
        if (soapObject.hasProperty("razdijeljenoOdIda")) {
        	Object obj = soapObject.getProperty("razdijeljenoOdIda");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            this.razdijeljenoOdIda = Long.parseLong(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                this.razdijeljenoOdIda = ((Number) obj).longValue();
            }
        }
    }
    
    /**
     * Returns the field at a ksoap2 index, boxing primitives into Long, Double, Boolean or
     * Integer; the index order matches getPropertyInfo, not the declaration order, and any index
     * outside 0 to 26 yields null.
     */
    public Object getProperty(int arg0) {
    	switch(arg0)
    	{
    	case 0:
    		// Index 0 returns id boxed as a Long, matching the Long.class type that
    		// getPropertyInfo gives for index 0.
    		return this.id;
    	case 1:
    		return this.idPostavkeNarudzbe;
    	case 2:
    		return this.racunId;
    	case 3:
    		return this.sifraNormativa;
    	case 4:
    		return this.sifraMenija;
    	case 5:
    		return this.naziv;
    	case 6:
    		return this.jedicaMjere;
    	case 7:
    		return this.cijena;
    	case 8:
    		return this.kolicina;
    	case 9:
    		return this.popust;
    	case 10:
    		return this.svota;
    	case 11:
    		return this.povratnaNaknadaIznos;
    	case 12:
    		return this.povratnaNaknada;
    	case 13:
    		return this.trgovackaRoba;
    	case 14:
    		return this.stopaPDV;
    	case 15:
    		return this.stopaPNP;
    	case 16:
    		return this.oslobodjenoPoreza;
    	case 17:
    		return this.neoporezivo;
    	case 18:
    		return this.placeno;
    	case 19:
    		return this.redniBrojNarudzbe;
    	case 20:
    		return this.datumNarudzbe;
    	case 21:
    		return this.vrijemeNarudzbe;
    	// The three add-on lists are not adjacent: dodaciIds and dodaciNaziv sit at 22 and 23,
    	// slijed and razdijeljenoOdIda at 24 and 25, and dodaciKaoOpcije comes last at 26.
    	case 22:
    		return this.dodaciIds;
    	case 23:
    		return this.dodaciNaziv;
    	case 24:
    		return this.slijed;
    	case 25:
    		return this.razdijeljenoOdIda;
    	case 26:
    		return this.dodaciKaoOpcije;
    	}
    	return null;
    }
    
    /**
     * Must equal the number of indexes handled by getProperty and getPropertyInfo, 0 through 26; a
     * larger count would make ksoap2 ask for an index that returns null with no name.
     */
    public int getPropertyCount() {
        return 27;
    }
    
    /**
     * Describes the element name and type written for each index; the names are the same keys the
     * SoapObject constructor looks up, so a serialized item can be read back by that constructor.
     * The Hashtable argument is not used, and an unknown index leaves info unchanged.
     */
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
    	switch(index)
    	{
    	case 0:
            info.type = Long.class;
            info.name = "id";
            break;
    	case 1:
    		info.type = PropertyInfo.STRING_CLASS;
    		info.name = "idPostavkeNarudzbe";
    		break;
    	case 2:
    		info.type = Long.class;
            info.name = "racunId";
            break;
    	case 3:
    		info.type = Long.class;
            info.name = "sifraNormativa";
            break;
    	case 4:
    		info.type = Long.class;
            info.name = "sifraMenija";
            break;
    	case 5:
    		info.type = PropertyInfo.STRING_CLASS;
    		info.name = "naziv";
    		break;
    	case 6:
    		info.type = PropertyInfo.STRING_CLASS;
    		info.name = "jedicaMjere";
    		break;
    	case 7:
    		info.type = Double.class;
    		info.name = "cijena";
    		break;
    	case 8:
    		info.type = Double.class;
    		info.name = "kolicina";
    		break;
    	case 9:
    		info.type = Double.class;
    		info.name = "popust";
    		break;
    	case 10:
    		info.type = Double.class;
    		info.name = "svota";
    		break;
    	case 11:
    		info.type = Double.class;
    		info.name = "povratnaNaknadaIznos";
    		break;
    	case 12:
    		info.type = PropertyInfo.BOOLEAN_CLASS;
    		info.name = "povratnaNaknada";
    		break;
    	case 13:
    		info.type = PropertyInfo.BOOLEAN_CLASS;
    		info.name = "trgovackaRoba";
    		break;
    	case 14:
    		info.type = Double.class;
    		info.name = "stopaPDV";
    		break;
    	case 15:
    		info.type = Double.class;
    		info.name = "stopaPNP";
    		break;
    	case 16:
    		info.type = PropertyInfo.BOOLEAN_CLASS;
    		info.name = "oslobodjenoPoreza";
    		break;
    	case 17:
    		info.type = PropertyInfo.BOOLEAN_CLASS;
    		info.name = "neoporezivo";
    		break;
    	case 18:
    		info.type = PropertyInfo.BOOLEAN_CLASS;
    		info.name = "placeno";
    		break;
    	case 19:
    		info.type = Long.class;
            info.name = "redniBrojNarudzbe";
            break;
    	case 20:
    		info.type = PropertyInfo.STRING_CLASS;
    		info.name = "datumNarudzbe";
    		break;
    	case 21:
    		info.type = PropertyInfo.STRING_CLASS;
    		info.name = "vrijemeNarudzbe";
    		break;
    	case 22:
    		info.type = PropertyInfo.VECTOR_CLASS;
    		info.name = "dodaciIds";
    		break;
    	case 23:
    		info.type = PropertyInfo.VECTOR_CLASS;
    		info.name = "dodaciNaziv";
    		break;
    	case 24:
    		// slijed is described as INTEGER_CLASS, matching the Integer that getProperty returns
    		// for index 24.
    		info.type = PropertyInfo.INTEGER_CLASS;
    		info.name = "slijed";
    		break;
    	case 25:
    		info.type = PropertyInfo.LONG_CLASS;
    		info.name = "razdijeljenoOdIda";
    		break;
    	case 26:
    		// As the last case it needs no break; a new index after it would need one added here.
    		info.type = PropertyInfo.VECTOR_CLASS;
    		info.name = "dodaciKaoOpcije";
    	}
    }

    public void setProperty(int arg0, Object arg1) {
    }

}
