package infos.pos.infosposorder;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Customer record exchanged with the SOAP service. ksoap2 reads it by index through getProperty
 * and getPropertyInfo, so those two methods, getPropertyCount and the field order must stay in
 * step.
 */
public class StrankaOrderman implements KvmSerializable,Serializable {
	
	/**
	 * Stays -1 when the SoapObject is null or carries no usable id, so -1 marks a record without
	 * an id.
	 */
	public long id = -1;   
	public String oib;
	public String vatId;
	public String naziv; 
	public String ulica;
	public String kucniBroj;
	public String posta;
	public String mjesto;
	public String drzava;
	public long postaId;

	
	public StrankaOrderman(){
	}
	
	/**
	 * A field whose property is missing or holds no primitive keeps its default, so a partial
	 * response gives a partly filled object rather than an error.
	 */
	public StrankaOrderman(SoapObject soapObject) {
		// Constructor for this object, pre value all data from  
		// SoapObject  

		// If provided instance is null do nothing  
		if (soapObject == null) {
			return;
		}

		// Assign properties (if provided) to this object  
		if (soapObject.hasProperty("id")) { // check if property exists  
			// The primitive's text is parsed as an int, so it must be a plain decimal number
			// within int range or parsing throws NumberFormatException.
			Object property = soapObject.getProperty("id");
			// check if property is of type primitive (it means: has value) and  
			// not of type SoapObject when there is no value  
			if (property != null && property.getClass().equals(SoapPrimitive.class))  
				id = Integer.parseInt(((SoapPrimitive) property).toString());  

			else if (property != null && property instanceof Number)  
				id = (Integer) property;  
		}

		if (soapObject.hasProperty("oib")) { // check if property exists  
			Object property = soapObject.getProperty("oib");
			// check if property is of type primitive (it means: has value) and  
			// not of type SoapObject when there is no value  
			if (property != null && property.getClass().equals(SoapPrimitive.class))  
				oib = ((SoapPrimitive) property).toString();  

			else if (property != null && property instanceof String)  
				oib = (String) property;  
		}

		if (soapObject.hasProperty("vatId")) { // check if property exists  
			Object property = soapObject.getProperty("vatId");
			// check if property is of type primitive (it means: has value) and  
			// not of type SoapObject when there is no value  
			if (property != null && property.getClass().equals(SoapPrimitive.class))  
				vatId = ((SoapPrimitive) property).toString();  

			else if (property != null && property instanceof String)  
				vatId = (String) property;  
		}

		if (soapObject.hasProperty("naziv")) { // check if property exists  
			Object property = soapObject.getProperty("naziv");
			// check if property is of type primitive (it means: has value) and  
			// not of type SoapObject when there is no value  
			if (property != null && property.getClass().equals(SoapPrimitive.class))  
				naziv = ((SoapPrimitive) property).toString();  

			else if (property != null && property instanceof String)  
				naziv = (String) property;  
		}

		if (soapObject.hasProperty("ulica")) { // check if property exists  
			Object property = soapObject.getProperty("ulica");
			// check if property is of type primitive (it means: has value) and  
			// not of type SoapObject when there is no value  
			if (property != null && property.getClass().equals(SoapPrimitive.class))  
				ulica = ((SoapPrimitive) property).toString();  

			else if (property != null && property instanceof String)  
				ulica = (String) property;  
		}

		if (soapObject.hasProperty("kucniBroj")) { // check if property exists  
			Object property = soapObject.getProperty("kucniBroj");
			// check if property is of type primitive (it means: has value) and  
			// not of type SoapObject when there is no value  
			if (property != null && property.getClass().equals(SoapPrimitive.class))  
				kucniBroj = ((SoapPrimitive) property).toString();  

			else if (property != null && property instanceof String)  
				kucniBroj = (String) property;  
		}

		if (soapObject.hasProperty("posta")) { // check if property exists  
			Object property = soapObject.getProperty("posta");
			// check if property is of type primitive (it means: has value) and  
			// not of type SoapObject when there is no value  
			if (property != null && property.getClass().equals(SoapPrimitive.class))  
				posta = ((SoapPrimitive) property).toString();  

			else if (property != null && property instanceof String)  
				posta = (String) property;  
		}
		if (soapObject.hasProperty("mjesto")) { // check if property exists  
			Object property = soapObject.getProperty("mjesto");
			// check if property is of type primitive (it means: has value) and  
			// not of type SoapObject when there is no value  
			if (property != null && property.getClass().equals(SoapPrimitive.class))  
				mjesto = ((SoapPrimitive) property).toString();  

			else if (property != null && property instanceof String)  
				mjesto = (String) property;  
		}

		if (soapObject.hasProperty("drzava")) { // check if property exists  
			Object property = soapObject.getProperty("drzava");
			// check if property is of type primitive (it means: has value) and  
			// not of type SoapObject when there is no value  
			if (property != null && property.getClass().equals(SoapPrimitive.class))  
				drzava = ((SoapPrimitive) property).toString();  

			else if (property != null && property instanceof String)  
				drzava = (String) property;  
		}

		// Parsed the same way as id, but when it is absent postaId stays 0, not -1.
		if (soapObject.hasProperty("postaId")) { // check if property exists  
			Object property = soapObject.getProperty("postaId");
			// check if property is of type primitive (it means: has value) and  
			// not of type SoapObject when there is no value  
			if (property != null && property.getClass().equals(SoapPrimitive.class))  
				postaId = Integer.parseInt(((SoapPrimitive) property).toString());  

			else if (property != null && property instanceof Number)  
				postaId = (Integer) property;  
		}

	}
	
	@Override  
	public Object getProperty(int index) {  
		// Case i here must name the same field as case i in getPropertyInfo. Any index outside 0
		// to 9 gives null.
		switch(index){  
			case 0:  
				return id;  
			case 1:  
				return oib;
			case 2:  
				return vatId;
			case 3:  
				return naziv;
			case 4:  
				return ulica;  
			case 5:  
				return kucniBroj;  
			case 6:
				return posta;
			case 7:
				return mjesto;
			case 8:  
				return drzava;  
			case 9:  
				return postaId;  
		}  
		
		return null;  
		
	} 
	
	@Override  
	public int getPropertyCount() {  
		// Must equal the number of cases in getProperty and getPropertyInfo. Raising it without
		// adding cases sends null values.
		return 10;  
	} 
	
	@Override  
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {  
		// An index outside 0 to 9 leaves info unchanged.
		switch(index){  
			case 0:  
				info.type = Long.class;  
				info.name = "id";  
				break;
			case 1:  
				info.type = PropertyInfo.STRING_CLASS;  
				info.name = "oib";
			break;
			case 2:  
				info.type = PropertyInfo.STRING_CLASS;  
				info.name = "vatId";  
				break;
			
			case 3:  
				info.type = PropertyInfo.STRING_CLASS;  
				info.name = "naziv";  
				break;
			
			case 4:  
				info.type = PropertyInfo.STRING_CLASS;  
				info.name = "ulica";
				break;
			case 5:  
				info.type = PropertyInfo.STRING_CLASS;  
				info.name = "kucniBroj";
				
				break;
			case 6:  
				info.type = PropertyInfo.STRING_CLASS;  
				info.name = "posta";
				
				break;
			case 7:  
				info.type = PropertyInfo.STRING_CLASS;  
				info.name = "mjesto";
				
				break;
			case 8:  
				info.type = PropertyInfo.STRING_CLASS;  
				info.name = "drzava";
				
				break;
			case 9:  
				info.type = long.class;  
				info.name = "postaId";  
				break; 
		}  
	
	}  
		
	/**
	 * Values passed in by ksoap2 are dropped, so fields are filled only by the SoapObject
	 * constructor.
	 */
	@Override  
	public void setProperty(int index, Object value) {  
	// values are not set through this method  
	}  
	
	/**
	 * Null fields print as "null".
	 */
	public String getText(){
		return ("OIB/VAT-ID:" + oib + " "+ vatId +"\nNAZIV: " + naziv 
				+"\nADRESA: " + ulica +" "+
				kucniBroj+ ", " + "\n" + posta+ " "+ mjesto+ drzava); 
	}
	

}
