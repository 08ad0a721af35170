/*
 * Plain JUnit checks, run without Robolectric, of static helpers and comparators the app relies
 * on. The padding and wrapping tests set Global.numberOfCharsInLine, a static width that the print
 * helpers read, and leave it at 42. The double check writes each value through MarshalDouble
 * inside an element, then parses the same text back and compares the results exactly.
 */
package infos.pos.infosposorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeMap;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Rules of the app package that the jobs rest on: OIB states, ordering of categories, buttons
 * and tables, the padded two-part print line, note lines, a row's addon list, and the double
 * marshal.
 */
public class RulesTest {
    /**
     * The addon format splits and joins lines with this separator, so the expected rows are built
     * with it to match on any platform.
     */
    private static final String NL = System.getProperty("line.separator");

    @Test
    public void oibStates() {
        // 0 valid, 1 not 11 characters, 2 not all digits, 3 wrong check digit
        assertEquals(0, OibValidation.checkOIBState("12345678903"));
        assertTrue(OibValidation.checkOIB("12345678903"));
        // a check sum of 10 gives the check digit 0
        assertEquals(0, OibValidation.checkOIBState("69435151530"));
        // Length is checked first: 10 or 12 characters give state 1.
        assertEquals(1, OibValidation.checkOIBState("1234567890"));
        assertEquals(1, OibValidation.checkOIBState("123456789031"));
        // A letter or a space in an 11-character string gives state 2.
        assertEquals(2, OibValidation.checkOIBState("1234567890a"));
        assertEquals(2, OibValidation.checkOIBState("12345 78903"));
        // This differs from the valid number only in its last digit; checkOIB agrees with the
        // state, true for 0 and false for 3.
        assertEquals(3, OibValidation.checkOIBState("12345678904"));
        assertFalse(OibValidation.checkOIB("12345678904"));
    }

    @Test
    public void categoriesAreKeyedAndOrderedByGroupName() {
        TreeMap<Category, String> map = new TreeMap<Category, String>();
        map.put(new Category("piva", "Piva"), "p");
        map.put(new Category("kave", "Kave"), "k");
        map.put(new Category("sokovi", "Sokovi"), "s");
        // the group text plays no part in the lookup
        assertEquals("p", map.get(new Category("piva", "something else")));
        // On a repeat key TreeMap keeps the existing key and replaces only the value, so the group
        // text stays Kave, as the order check below shows.
        map.put(new Category("kave", "Kave 2"), "k2");
        assertEquals(3, map.size());
        // A null group text is harmless in a lookup because only the first argument is compared.
        assertEquals("k2", map.get(new Category("kave", null)));

        ArrayList<String> order = new ArrayList<String>();
        for (Category c : map.keySet())
            order.add(c.getGroupText());
        assertEquals(Arrays.asList("Kave", "Piva", "Sokovi"), order);
    }

    @Test
    public void buttonsByCaptionIgnoringCaseTablesById() {
        ArrayList<Gumb> gumbi = new ArrayList<Gumb>();
        for (String natpis : new String[]{"sok", "Caj", "kava", "Pivo"}) {
            Gumb g = new Gumb();
            g.natpis = natpis;
            gumbi.add(g);
        }
        Collections.sort(gumbi, new GumbComparator());
        ArrayList<String> natpisi = new ArrayList<String>();
        for (Gumb g : gumbi)
            natpisi.add(g.natpis);
        // Case is ignored: plain String order would put Caj and Pivo before kava.
        assertEquals(Arrays.asList("Caj", "kava", "Pivo", "sok"), natpisi);

        ArrayList<GumbStol> stolovi = new ArrayList<GumbStol>();
        for (long id : new long[]{10, 2, 7}) {
            GumbStol s = new GumbStol();
            s.stolId = id;
            stolovi.add(s);
        }
        Collections.sort(stolovi, new GumbStolComparator());
        assertEquals(2, stolovi.get(0).stolId);
        assertEquals(7, stolovi.get(1).stolId);
        // Ids sort as numbers, so 10 comes after 7 rather than after 1 as text would.
        assertEquals(10, stolovi.get(2).stolId);
    }

    @Test
    public void twoPartLineFillsTheWidth() {
        Global.numberOfCharsInLine = 42;
        String line = Utils.vratiStringOdNznakova("GOTOVINA", "12,50");
        assertEquals(42, line.length());
        // Spaces fill the gap between the parts: 42 - 8 - 5 = 29.
        assertEquals("GOTOVINA" + "                             " + "12,50", line);
        assertEquals(42, Utils.vratiStringOdNznakova("aaaa", "bbbb").length());
    }

    @Test
    public void noteLinesGiveAWordLongerThanTheLineALineOfItsOwn() {
        Global.numberOfCharsInLine = 10;
        // With a width of 10 the 11-digit word cannot be broken, so it takes a line of its own;
        // each line starts with a space.
        assertArrayEquals(new String[] {" a", " 12345678901", " b"}, Utils.ispisRazdvojiTekst_u_vise_redaka_ispisNapomene("a 12345678901 b"));
        Global.numberOfCharsInLine = 42;
    }

    @Test
    public void anAddonIsAddedUnlessTheRowListsItAlready() {
        String row = "Kava s mlijekom" + NL + "[[BEZ ŠEĆERA]]";
        // The new addon goes inside the existing brackets after a comma.
        assertEquals("Kava s mlijekom" + NL + "[[BEZ ŠEĆERA,MLIJEKO]]", Utils.addonsFormat(row, "MLIJEKO"));
        // The match ignores case, Croatian letters included, so an addon that is already listed
        // leaves the row unchanged.
        assertEquals(row, Utils.addonsFormat(row, "bez šećera"));
    }

    @Test
    public void doubleMarshalRoundTrip() throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // 10000000 is a value that Double.toString writes as 1.0E7, and 0.1 has no exact binary
        // form.
        for (double value : new double[] {12.5, 0.1, 10000000, -3}) {
            StringWriter text = new StringWriter();
            XmlSerializer writer = factory.newSerializer();
            writer.setOutput(text);
            writer.startTag("", "v");
            new MarshalDouble().writeInstance(writer, value);
            writer.endTag("", "v");
            writer.flush();
            assertTrue(text.toString(), !text.toString().contains("E"));

            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(text.toString()));
            // nextTag puts the parser on the v start tag before readInstance reads the value.
            parser.nextTag();
            assertEquals(value, new MarshalDouble().readInstance(parser));
        }
    }
}
