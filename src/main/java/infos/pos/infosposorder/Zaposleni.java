/*
 * Holds one flat record of text, flag and number fields and converts it to and from ksoap2 SOAP
 * objects. The SoapObject constructor copies each known property by its wire name into the
 * matching field, tolerating absent or null values. getPropertyCount, getProperty and
 * getPropertyInfo together expose 21 of the fields by index 0 to 20, giving ksoap2 each value with
 * its wire name and type when it writes the record. The index order must be identical in
 * getProperty and getPropertyInfo, and the wire names there must match the names the constructor
 * looks up.
 */
package infos.pos.infosposorder;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * KvmSerializable lets ksoap2 walk the fields through the indexed property methods, and
 * Serializable lets instances go through standard Java object serialization.
 */
public class Zaposleni implements KvmSerializable, Serializable  {
	
	/**
	 * token has no index in getProperty or getPropertyInfo and is never read by the SoapObject
	 * constructor, so it is neither received from nor written to the SOAP payload.
	 */
	public String token;
	public String korisnickoIme;
	public String korisnickaLozinka;
	public boolean korisnikGazda;
	public boolean aktivni;
	public String oIB;
	public String vAT_ID;
	/**
	 * Stays 0 when the payload has no Id property, so 0 cannot be told apart from a missing value.
	 */
	public long id;
	public String jmbg;
	public String ime;
	public String prezime;
	public String ulica;
	public String kucniBroj;
	/**
	 * Defaults to 0 when absent, like id.
	 */
	public int posta;
	public String tel1;
	public String tel2;
	public String fax;
	public String mob1;
	public String mob2;
	public String email1;
	public String email2;
	public String www;
	
	/**
	 * Leaves every field at its Java default (null texts, false flags, zero numbers) for callers
	 * that fill the fields directly before sending.
	 */
	public Zaposleni()
	{	
	}
	
	/**
	 * Each block follows the same rule: a missing property, a null value or a value of an
	 * unexpected type leaves the field at its default, and nothing is ever thrown for those cases.
	 * Wire names are case-sensitive and differ from field names: the first four are lower camel
	 * case, the rest start with a capital (for example "OIB" and "Id").
	 */
	public Zaposleni(SoapObject soapObject)
	{
		// A null argument yields an object identical to one from the no-argument constructor.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("korisnickoIme"))
		{
			Object obj = soapObject.getProperty("korisnickoIme");
			// The exact-class test means a subclass of SoapPrimitive does not match here, fails
			// the String test too, and is ignored.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				korisnickoIme = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				korisnickoIme = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("korisnickaLozinka"))
		{
			Object obj = soapObject.getProperty("korisnickaLozinka");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				korisnickaLozinka = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				korisnickaLozinka = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("korisnikGazda"))
		{
			Object obj = soapObject.getProperty("korisnikGazda");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				// parseBoolean yields true only for "true" in any letter case, so "True" gives
				// true while "1" or "yes" gives false.
				korisnikGazda = Boolean.parseBoolean(j.toString());
			}
			else if (obj != null && obj instanceof Boolean)
			{
				// Unboxing is safe here because the null case was excluded in the condition.
				korisnikGazda = (Boolean) obj;
			}
		}
		
		if (soapObject.hasProperty("aktivni"))
		{
			Object obj = soapObject.getProperty("aktivni");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				aktivni = Boolean.parseBoolean(j.toString());
			}
			else if (obj != null && obj instanceof Boolean)
			{
				aktivni = (Boolean) obj;
			}
		}
		
		if (soapObject.hasProperty("OIB"))
		{
			Object obj = soapObject.getProperty("OIB");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				oIB = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				oIB = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("VAT_ID"))
		{
			Object obj = soapObject.getProperty("VAT_ID");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				vAT_ID = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				vAT_ID = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("Id"))
		{
			Object obj = soapObject.getProperty("Id");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				// parseLong throws NumberFormatException for text that is not a plain integer, and
				// that aborts construction of the whole object.
				id = Long.parseLong(j.toString());
			}
			else if (obj != null && obj instanceof Number)
			{
				// longValue truncates fractional numbers, so a Double of 3.9 becomes 3.
				id = ((Number) obj).longValue();
			}
		}
		
		if (soapObject.hasProperty("Jmbg"))
		{
			Object obj = soapObject.getProperty("Jmbg");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				jmbg = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				jmbg = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("Ime"))
		{
			Object obj = soapObject.getProperty("Ime");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				ime = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				ime = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("Prezime"))
		{
			Object obj = soapObject.getProperty("Prezime");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				prezime = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				prezime = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("Ulica"))
		{
			Object obj = soapObject.getProperty("Ulica");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				ulica = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				ulica = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("KucniBroj"))
		{
			Object obj = soapObject.getProperty("KucniBroj");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				kucniBroj = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				kucniBroj = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("Posta"))
		{
			Object obj = soapObject.getProperty("Posta");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				// Non-numeric or out-of-range text throws here, and the fields after this one are
				// left unset.
				posta = Integer.parseInt(j.toString());
			}
			else if (obj != null && obj instanceof Number)
			{
				// intValue keeps only the low 32 bits of a larger number, so a Long of 4294967297
				// becomes 1.
				posta = ((Number) obj).intValue();
			}
		}
		
		if (soapObject.hasProperty("Tel1"))
		{
			Object obj = soapObject.getProperty("Tel1");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				tel1 = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				tel1 = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("Tel2"))
		{
			Object obj = soapObject.getProperty("Tel2");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				tel2 = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				tel2 = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("Fax"))
		{
			Object obj = soapObject.getProperty("Fax");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				fax = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				fax = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("Mob1"))
		{
			Object obj = soapObject.getProperty("Mob1");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				mob1 = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				mob1 = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("Mob2"))
		{
			Object obj = soapObject.getProperty("Mob2");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				mob2 = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				mob2 = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("Email1"))
		{
			Object obj = soapObject.getProperty("Email1");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				email1 = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				email1 = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("Email2"))
		{
			Object obj = soapObject.getProperty("Email2");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				email2 = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				email2 = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("Www"))
		{
			Object obj = soapObject.getProperty("Www");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				www = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				www = (String) obj;
			}
		}
		
		return;
	}

	@Override
	public Object getProperty(int index) 
	{
		// Case numbers fix the order in which ksoap2 emits the elements; each must return the
		// field that getPropertyInfo describes under the same index.
		switch(index)
		{
		case 0:
			return korisnickoIme;
		case 1:
			return korisnickaLozinka;
		case 2:
			// Primitive fields are autoboxed here, to Boolean for the flags, Long for index 6 and
			// Integer for index 12.
			return korisnikGazda;
		case 3:
			return aktivni;
		case 4:
			return oIB;
		case 5:
			return vAT_ID;
		case 6:
			return id;
		case 7:
			return jmbg;
		case 8:
			return ime;
		case 9:
			return prezime;
		case 10:
			return ulica;
		case 11:
			return kucniBroj;
		case 12:
			return posta;
		case 13:
			return tel1;
		case 14:
			return tel2;
		case 15:
			return fax;
		case 16:
			return mob1;
		case 17:
			return mob2;
		case 18:
			return email1;
		case 19:
			return email2;
		case 20:
			return www;
		}
		// Any index outside 0 to 20 falls through to null.
		return null;
	}

	@Override
	public int getPropertyCount() 
	{
		// Must equal the number of cases in both switch statements; raising it without adding
		// cases makes the extra indexes return null values with unset names and types.
		return 21;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) 
	{
		// Only info is filled in; the hashtable argument is not used. The names set here are the
		// element names in outgoing SOAP and match the names the constructor reads.
		switch(index)
		{
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "korisnickoIme";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "korisnickaLozinka";
			break;
		case 2:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "korisnikGazda";
			break;
		case 3:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "aktivni";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "OIB";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VAT_ID";
			break;
		case 6:
			// Uses Long.class directly rather than a PropertyInfo constant, matching the boxed
			// Long that getProperty returns for index 6.
			info.type = Long.class;
			info.name = "Id";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Jmbg";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Ime";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Prezime";
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Ulica";
			break;
		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "KucniBroj";
			break;
		case 12:
			// INTEGER_CLASS matches the boxed Integer that getProperty returns for index 12.
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Posta";
			break;
		case 13:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Tel1";
			break;
		case 14:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Tel2";
			break;
		case 15:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Fax";
			break;
		case 16:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Mob1";
			break;
		case 17:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Mob2";
			break;
		case 18:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Email1";
			break;
		case 19:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Email2";
			break;
		case 20:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Www";
			break;
		}
		// For an index outside 0 to 20 the info object is left exactly as the caller passed it.
		return;
	}

	@Override
	public void setProperty(int index, Object value) 
	{
		
	}

}
