package infos.pos.infosposorder;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Order line item exchanged through ksoap2 by index. getProperty, getPropertyInfo and
 * getPropertyCount must agree on the same index-to-field mapping, which departs from the field
 * declaration order from index 22 on.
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
    public double cijena, kolicina, popust, svota;
    public double povratnaNaknadaIznos;
    public boolean povratnaNaknada;
    public boolean trgovackaRoba;

    public double stopaPDV, stopaPNP;
    public boolean oslobodjenoPoreza;
    public boolean neoporezivo;
    public boolean placeno;

    public long redniBrojNarudzbe;
    public String datumNarudzbe;
    public String vrijemeNarudzbe;

    public VectorString dodaciIds;
    public VectorString dodaciNaziv;
    public VectorString dodaciKaoOpcije;

    public int slijed;

    public long razdijeljenoOdIda;

    /**
     * Leaves every field at its Java default: zero, false or null.
     */
    public RacunUgostPostavkaNormativ() { }
    
    /**
     * Builds the item from a SOAP object. A null argument, a missing property or a null property
     * value leaves that field at its default, so absent values read as 0, false or null instead of
     * failing.
     */
    public RacunUgostPostavkaNormativ(SoapObject soapObject) {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("id")) {
        	Object obj = soapObject.getProperty("id");
            // Text values arrive as SoapPrimitive and are parsed. The exact class is compared, so
            // only SoapPrimitive itself takes this branch.
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            // Text with a decimal point throws NumberFormatException.
	            long result = Long.parseLong(j.toString());
	            this.id = result;
            }
            else if (obj!= null && obj instanceof Number){
                long result = ((Number) obj).longValue();
    			this.id = result;
            }
        }
        if (soapObject.hasProperty("idPostavkeNarudzbe")) {
        	Object obj = soapObject.getProperty("idPostavkeNarudzbe");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            String result = j.toString();
	            this.idPostavkeNarudzbe = result;
            }
            else if (obj!= null && obj instanceof String){
                // A plain String is taken as is. A value of any other type is skipped and the
                // field keeps its default. The same holds for the numeric and boolean fields.
                String result = (String) obj;
    			this.idPostavkeNarudzbe = result;
            }
        }
        if (soapObject.hasProperty("racunId")) {
        	Object obj = soapObject.getProperty("racunId");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            long result = Long.parseLong(j.toString());
	            this.racunId = result;
            }
            else if (obj!= null && obj instanceof Number){
                long result = ((Number) obj).longValue();
    			this.racunId = result;
            }
        }
        if (soapObject.hasProperty("sifraNormativa")) {
        	Object obj = soapObject.getProperty("sifraNormativa");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            long result = Long.parseLong(j.toString());
	            this.sifraNormativa = result;
            }
            else if (obj!= null && obj instanceof Number){
                long result = ((Number) obj).longValue();
    			this.sifraNormativa = result;
            }
        }
        if (soapObject.hasProperty("sifraMenija")) {
        	Object obj = soapObject.getProperty("sifraMenija");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            long result = Long.parseLong(j.toString());
	            this.sifraMenija = result;
            }
            else if (obj!= null && obj instanceof Number){
                long result = ((Number) obj).longValue();
    			this.sifraMenija = result;
            }
        }
        if (soapObject.hasProperty("naziv")) {
        	Object obj = soapObject.getProperty("naziv");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            String result = j.toString();
	            this.naziv = result;
            }
            else if (obj!= null && obj instanceof String){
                String result = (String) obj;
    			this.naziv = result;
            }
        }
        if (soapObject.hasProperty("jedicaMjere")) {
        	Object obj = soapObject.getProperty("jedicaMjere");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            String result = j.toString();
	            this.jedicaMjere = result;
            }
            else if (obj!= null && obj instanceof String){
                String result = (String) obj;
    			this.jedicaMjere = result;
            }
        }
        if (soapObject.hasProperty("cijena")) {
        	Object obj = soapObject.getProperty("cijena");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            // Accepts any text Double.parseDouble takes; non-numeric text throws
	            // NumberFormatException.
	            double result = Double.parseDouble(j.toString());
	            this.cijena = result;
            }
            else if (obj!= null && obj instanceof Number){
                // Only a Double passes this cast; an Integer or Float value throws
                // ClassCastException.
                double result = (Double) obj;
    			this.cijena = result;
            }
        }
        if (soapObject.hasProperty("kolicina")) {
        	Object obj = soapObject.getProperty("kolicina");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            double result = Double.parseDouble(j.toString());
	            this.kolicina = result;
            }
            else if (obj!= null && obj instanceof Number){
                double result = (Double) obj;
    			this.kolicina = result;
            }
        }
        if (soapObject.hasProperty("popust")) {
        	Object obj = soapObject.getProperty("popust");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            double result = Double.parseDouble(j.toString());
	            this.popust = result;
            }
            else if (obj!= null && obj instanceof Number){
                double result = (Double) obj;
    			this.popust = result;
            }
        }
        if (soapObject.hasProperty("svota")) {
        	Object obj = soapObject.getProperty("svota");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            double result = Double.parseDouble(j.toString());
	            this.svota = result;
            }
            else if (obj!= null && obj instanceof Number){
                double result = (Double) obj;
    			this.svota = result;
            }
        }
        if (soapObject.hasProperty("povratnaNaknadaIznos")) {
        	Object obj = soapObject.getProperty("povratnaNaknadaIznos");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            double result = Double.parseDouble(j.toString());
	            this.povratnaNaknadaIznos = result;
            }
            else if (obj!= null && obj instanceof Number){
                double result = (Double) obj;
    			this.povratnaNaknadaIznos = result;
            }
        }
        if (soapObject.hasProperty("povratnaNaknada")) {
        	Object obj = soapObject.getProperty("povratnaNaknada");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            // parseBoolean never throws: only "true", in any letter case, gives true, and
	            // everything else gives false.
	            boolean result = Boolean.parseBoolean(j.toString());
	            this.povratnaNaknada = result;
            }
            else if (obj!= null && obj instanceof Boolean){
                boolean result = (Boolean) obj;
    			this.povratnaNaknada = result;
            }
        }
        if (soapObject.hasProperty("trgovackaRoba")) {
        	Object obj = soapObject.getProperty("trgovackaRoba");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            boolean result = Boolean.parseBoolean(j.toString());
	            this.trgovackaRoba = result;
            }
            else if (obj!= null && obj instanceof Boolean){
                boolean result = (Boolean) obj;
    			this.trgovackaRoba = result;
            }
        }
        if (soapObject.hasProperty("stopaPDV")) {
        	Object obj = soapObject.getProperty("stopaPDV");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            double result = Double.parseDouble(j.toString());
	            this.stopaPDV = result;
            }
            else if (obj!= null && obj instanceof Number){
                double result = (Double) obj;
    			this.stopaPDV = result;
            }
        }
        if (soapObject.hasProperty("stopaPNP")) {
        	Object obj = soapObject.getProperty("stopaPNP");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            double result = Double.parseDouble(j.toString());
	            this.stopaPNP = result;
            }
            else if (obj!= null && obj instanceof Number){
                double result = (Double) obj;
    			this.stopaPNP = result;
            }
        }
        if (soapObject.hasProperty("oslobodjenoPoreza")) {
        	Object obj = soapObject.getProperty("oslobodjenoPoreza");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            boolean result = Boolean.parseBoolean(j.toString());
	            this.oslobodjenoPoreza = result;
            }
            else if (obj!= null && obj instanceof Boolean){
                boolean result = (Boolean) obj;
    			this.oslobodjenoPoreza = result;
            }
        }
        if (soapObject.hasProperty("neoporezivo")) {
        	Object obj = soapObject.getProperty("neoporezivo");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            boolean result = Boolean.parseBoolean(j.toString());
	            this.neoporezivo = result;
            }
            else if (obj!= null && obj instanceof Boolean){
                boolean result = (Boolean) obj;
    			this.neoporezivo = result;
            }
        }
        if (soapObject.hasProperty("placeno")) {
        	Object obj = soapObject.getProperty("placeno");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            boolean result = Boolean.parseBoolean(j.toString());
	            this.placeno = result;
            }
            else if (obj!= null && obj instanceof Boolean){
                boolean result = (Boolean) obj;
    			this.placeno = result;
            }
        }
        if (soapObject.hasProperty("redniBrojNarudzbe")) {
        	Object obj = soapObject.getProperty("redniBrojNarudzbe");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            long result = Long.parseLong(j.toString());
	            this.redniBrojNarudzbe = result;
            }
            else if (obj!= null && obj instanceof Number){
                long result = ((Number) obj).longValue();
    			this.redniBrojNarudzbe = result;
            }
        }
        if (soapObject.hasProperty("datumNarudzbe")) {
        	Object obj = soapObject.getProperty("datumNarudzbe");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            String result = j.toString();
	            this.datumNarudzbe = result;
            }
            else if (obj!= null && obj instanceof String){
                String result = (String) obj;
    			this.datumNarudzbe = result;
            }
        }
        if (soapObject.hasProperty("vrijemeNarudzbe")) {
        	Object obj = soapObject.getProperty("vrijemeNarudzbe");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            String result = j.toString();
	            this.vrijemeNarudzbe = result;
            }
            else if (obj!= null && obj instanceof String){
                String result = (String) obj;
    			this.vrijemeNarudzbe = result;
            }
        }
        if (soapObject.hasProperty("dodaciIds")) {
			// Cast without a type check, so a value that is not a SoapObject throws
			// ClassCastException.
			SoapObject tmp = (SoapObject) soapObject.getProperty("dodaciIds");
		 	VectorString lst = new VectorString(tmp);
		 	this.dodaciIds = lst;
        }
        if (soapObject.hasProperty("dodaciNaziv")) {
			SoapObject tmp = (SoapObject) soapObject.getProperty("dodaciNaziv");
		 	VectorString lst = new VectorString(tmp);
		 	this.dodaciNaziv = lst;
        }
        if (soapObject.hasProperty("dodaciKaoOpcije")) {
			SoapObject tmp = (SoapObject) soapObject.getProperty("dodaciKaoOpcije");
		 	VectorString lst = new VectorString(tmp);
		 	this.dodaciKaoOpcije = lst;
        }
        if (soapObject.hasProperty("slijed")) {
        	Object obj = soapObject.getProperty("slijed");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            int result = Integer.parseInt(j.toString());
	            this.slijed = result;
            }
            else if (obj!= null && obj instanceof Number){
                int result = ((Number) obj).intValue();
    			this.slijed = result;
            }
        }
        if (soapObject.hasProperty("razdijeljenoOdIda")) {
        	Object obj = soapObject.getProperty("razdijeljenoOdIda");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;            
	            long result = Long.parseLong(j.toString());
	            this.razdijeljenoOdIda = result;
            }
            else if (obj!= null && obj instanceof Number){
                long result = ((Number) obj).longValue();
    			this.razdijeljenoOdIda = result;
            }
        }
    }
    
    /**
     * Maps an index to a field value, with primitives returned boxed. An index outside 0 to 26
     * returns null.
     */
    public Object getProperty(int arg0) {
    	switch(arg0)
    	{
    	case 0:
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
    	case 22:
    		return this.dodaciIds;
    	case 23:
    		return this.dodaciNaziv;
    	// slijed sits at 24, after the first two vectors. dodaciKaoOpcije comes last at 26
    	// although it is declared earlier. ksoap2 writes properties in index order, so reordering
    	// these cases changes the outgoing element order.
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
     * Must equal the number of indices handled by getProperty and getPropertyInfo; a larger count
     * without new cases yields null values.
     */
    public int getPropertyCount() {
        return 27;
    }
    
    /**
     * Supplies the name and type for each index. The names are the same element names the
     * constructor reads. An unknown index leaves info unchanged.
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
    		info.type = PropertyInfo.INTEGER_CLASS;
    		info.name = "slijed";
    		break;
    	case 25:
    		info.type = PropertyInfo.LONG_CLASS;
    		info.name = "razdijeljenoOdIda";
    		break;
    	case 26:
    		info.type = PropertyInfo.VECTOR_CLASS;
    		info.name = "dodaciKaoOpcije";
    	}
    }

    public void setProperty(int arg0, Object arg1) {
    }

}
