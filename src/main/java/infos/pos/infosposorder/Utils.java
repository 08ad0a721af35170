/*
 * Static helpers for a point-of-sale app: amount formatting, fixed-width receipt rows sized by
 * Global.numberOfCharsInLine, the fiscal-receipt verification link for a QR code, add-on lists
 * kept inside item strings between "[[" and "]]", Android dialogs, view visibility and storage
 * permission, and ASCII folding of Croatian letters. The receipt-row builders depend on
 * GetStringWith2Decimals, so their widths follow the device locale's number format. The add-on
 * helpers form a cycle: addonsFormat writes the "[[a,b]]" suffix, and getAddonsWithoutName and
 * getItemNameWithoutAddons read it back. Several methods read shared lists in Global, and
 * getAddonsForNormativId also writes its results into Global.dodaciZaNormativ as a cache.
 */
package infos.pos.infosposorder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Utils {
    /**
     * Base of the verification link built by IzracunajQRKod; the query string is appended directly
     * after it.
     */
    public static String FISKALIZACIJA_HR_URL_ZA_PROVJERU = "https://porezna.gov.hr/rn";

    /**
     * Request code passed to requestPermissions; the activity's permission-result callback
     * receives it back to recognise this request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together whenever write access is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static String GetStringWith2Decimals(double value)
    {
        // Uses the default locale, so the decimal separator may be a comma: 12.5 gives "12.50" or
        // "12,50".
        return String.format("%.2f", value);
    }

    public static String GetStringWith2DecimalsWihComma(double value)
    {
        // Adds the locale's grouping separator as well, for example 1234.5 gives "1,234.50" in an
        // English locale.
        return String.format("%,.2f", value);
    }
    /*
zki= zaštitni kod izdavatelja
datv= datum računa
izn= ukupan iznos računa
     */
    public static String IzracunajQRKod(RacunUgostiteljstvo racunUgostiteljstvo) {
        // No verification link is possible without the issuer's protective code, so a null or
        // blank zKI yields an empty string.
        if (racunUgostiteljstvo.zKI == null || racunUgostiteljstvo.zKI.trim().isEmpty())
            return "";

        // DatumIspisa may use an ISO-style 'T' between date and time; it is replaced with a space
        // so this single pattern parses both forms.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parsedDate = null;

        try {
            //setanje izračunatog(jedinog) vremena u racunUgostiteljstvo svojstvo
            parsedDate = sdf.parse(racunUgostiteljstvo.DatumIspisa.replace('T',' '));
        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        // Side effect: the receipt's display date is stored on the passed object, so code that
        // prints it must run after this method.
        racunUgostiteljstvo.datumIspisaSaVremenomZaRacunInternal = new SimpleDateFormat("dd.MM.yyyy. HH:mm:ss").format(parsedDate);
        // The link's datv parameter keeps minutes but drops seconds, with an underscore between
        // the date and the time.
        String sDatum_s_vremenom= new SimpleDateFormat("yyyyMMdd_HHmm").format(parsedDate);

        // The amount goes through GetStringWith2Decimals and then loses its decimal separator,
        // whichever the device locale uses, so 12.5 gives "1250".
        return FISKALIZACIJA_HR_URL_ZA_PROVJERU +"?zki=" + racunUgostiteljstvo.zKI + "&datv=" + sDatum_s_vremenom +
                "&izn=" + Utils.GetStringWith2Decimals( racunUgostiteljstvo.ukupno).replace(",","").replace(".","");
    }

    public static String[] RastaviStringUTabeluSaNajvecomDuzinomStringaN(String ispis, int numberOfCharsInLine) {
        return SplitToLines(ispis, numberOfCharsInLine);
    }

    /**
     * Wraps at word boundaries. Example with width 7 and "abc def ghi": the first 7 chars "abc
     * def" have their last space at 3, so "abc" is emitted and "def ghi" (length 7) fits whole,
     * giving ["abc","def ghi"]. A word with no space in the first width characters is hard-cut at
     * the width.
     */
    private static String[] SplitToLines(String ispis, int numberOfCharsInLine) {
        String line = ispis.trim();
        ArrayList<String> textLines = new ArrayList<>();

        while (line.length() > 0) {
            if (line.length() <= numberOfCharsInLine) {
                textLines.add(line);
                break;
            }

            String lineStart = line.substring(0, numberOfCharsInLine);

            int lastSpace = lineStart.lastIndexOf(' ');

            textLines.add(line.substring(0, lastSpace >= 0 ? lastSpace : numberOfCharsInLine).trim());
            // Skipping past the space consumes it, so the next line does not start with the space
            // that was the break point.
            line = line.substring(lastSpace >= 0 ? lastSpace + 1 : numberOfCharsInLine);
        }
        return listToArray(textLines);
    }

    /**
     * Always uses the red error style, since success is passed as false.
     */
    public static void ThreatException(Activity ma, Exception e, String prefix) {
        Utils.showAlert(ma, prefix + ": " + e.getMessage(), false);
    }

    /**
     * Keeps 2 to 4 decimals and truncates instead of rounding: 3 gives "3.00" and 1.99999 gives
     * "1.9999". Separators and grouping come from the default locale.
     */
    public static String ToDecimal(double value) {
        NumberFormat df = DecimalFormat.getInstance();
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(4);
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(value);
    }

    /**
     * Vraca String vrijednost parametra, ili prazan string ako je sadržaj null.
     */
    public static String checkTxt(String text) {
        if (text == null) {
            return "";
        } else {
            return text;
        }
    }

    /**
     * BigDecimal.toString at scale 2 always uses a dot and exactly two decimals whatever the
     * locale, e.g. 3.14159 gives "3.14".
     */
    public static String round(double d) {
        return new BigDecimal(d)
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .toString();
    }

    /**
     * Same half-up rounding as round, but the result is a double, so trailing zeros are not kept.
     */
    public static double roundAsDouble(double d) {
        return new BigDecimal(d)
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    /**
     * Example with numberOfCharsInLine 10 and "ab cd ef gh": " ab", " ab cd", " ab cd ef" (9) are
     * accepted, and " ab cd ef gh" (12) is at least 10, so it breaks. That gives " ab cd ef" and
     * then " gh". Because the test is >=, a multi-word line is at most one less than the width.
     */
    public static String[] ispisRazdvojiTekst_u_vise_redaka_ispisNapomene(String ispis) {

        ArrayList<String> textLines = new ArrayList<>();

        if (!checkTxt(ispis).isEmpty()) {
            // Consecutive spaces produce empty words, each of which adds an extra space to the
            // line.
            String [] rijeci= ispis.split(" ",0);
            Boolean idemDalje=true;
            String pregledaniString="";
            //outerloop trca dok idemo dalje
            int rbrProlazaKrozWhile= 0;
            int brojac=0;
            // The 200-pass cap bounds the output. A word that alone reaches
            // Global.numberOfCharsInLine gets a line of its own. Every non-empty line starts with
            // one space.
            while (idemDalje && ++rbrProlazaKrozWhile<=200) {

                /*innerloop trca dok ne dodje do novog reda,tako što ide sve dok uslov nije
                zadovoljen ili dok nije dosao do zadnje reci u nizu
                 'break vraca iz inner loop u outer, idemDalje-gotov niz'*/
                while(brojac < rijeci.length)
                {
                    if( (pregledaniString+ " " + rijeci[brojac]).length() >= Global.numberOfCharsInLine && !pregledaniString.isEmpty())
                        break;

                    pregledaniString= pregledaniString + " " + rijeci[brojac];
                    ++brojac;
                }

                // The outer loop stops once every word has been consumed; pregledaniString is
                // reset so the next line starts fresh.
                idemDalje= brojac< rijeci.length;
                textLines.add( pregledaniString );
                pregledaniString= "";
            }
        }
        return textLines.toArray(new String[] {});
    }

    /**
     * Each element's toString is used, so elements must be non-null.
     */
    public static <T> String[] listToArray(List<T> list) {
        String[] array = new String[list.size()];
        for (int i = 0, l = list.size(); i < l; i++)
            array[i] = list.get(i).toString();
        return array;
    }

    public static void hideVisibility(View v) {
        v.setVisibility(View.GONE);
    }

    public static void hideVisibility(ViewGroup v) {
        v.setVisibility(View.GONE);
    }

    public static void showVisibility(View v) {
        v.setVisibility(View.VISIBLE);
    }

    public static void showVisibility(ViewGroup v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * @return true if item is visible
     */
    public static boolean toggleVisibility(ViewGroup v) {
        // Showing starts from alpha 0 and fades in over 500 ms; the return value is true after a
        // show and false after a hide.
        if (v.getVisibility() == View.GONE) {
            v.setAlpha(0.0f);
            v.setVisibility(View.VISIBLE);
            v.animate().setDuration(500).alpha(1.0f);
        } else {
            v.setAlpha(1.0f);
            v.animate().setDuration(500).alpha(0.0f);
            v.setVisibility(View.GONE);
        }
        return v.getVisibility() == View.VISIBLE;
    }

    public static int randInt(int min, int max) {
        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new Random();
        // Both bounds are inclusive: min 1, max 6 gives nextInt(6) in 0..5 plus 1, so 1..6. max
        // must be at least min, or nextInt gets a non-positive bound and throws.
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Vraca widht i hight ekrana
     */
    public static Point getScreenSize() {
        // System resources need no activity, and the metrics are in physical pixels.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * success must be non-null because it is unboxed; false switches to the red style. The dialog
     * cannot be cancelled, so the user must press OK, which only dismisses it.
     */
    public static void showAlert(final Activity ma, String message,
                                 Boolean success) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                ma);
        if (!success) {
            builder = new android.app.AlertDialog.Builder(ma,
                    R.style.AlertDialogStyleRed);
        }

        builder.setTitle(ma.getResources().getString(
                R.string.dialog_alert_title));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(ma.getResources().getString(R.string.ok),
                null);
        builder.show();
    }

    /**
     * Cancel just dismisses; only OK runs the caller's listener, which may be null to merely
     * close.
     */
    public static void showAlert(final Activity ma, String title,
                                 String message, DialogInterface.OnClickListener listener) {
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(ma);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(ma.getResources().getString(R.string.cancel),
                new AlertDialog.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton(ma.getResources().getString(R.string.ok),
                listener);
        builder.show();
    }



    /**
     * A null or empty title falls back to the generic alert title, and the HTML is rendered in a
     * WebView set as the dialog's content.
     */
    public static void showAlertHtml(final Activity a, final String title, String html, Boolean success) {
        AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(a);

        if (!success) {
            builder = new AlertDialog.Builder(a,
                    R.style.AlertDialogStyleRed);
        }

        final String finalTitle = title == null || title.isEmpty() ? a.getResources().getString(R.string.dialog_alert_title) : title;

        builder.setTitle(finalTitle);

        WebView webView = new WebView(a);
        webView.loadData(html, "text/html", "utf-8");
        builder.setView(webView);

        // Setup the alert builder
        builder.setNeutralButton(a.getResources().getString(R.string.ok),null);

        builder.show();
    }

    /**
     * Confirmation for deletion: the caller's listener runs only on OK, and Cancel closes the
     * dialog without calling it.
     */
    public static void showAlertDelete(final Activity ma,
                                       DialogInterface.OnClickListener onClickListener) {

        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
                ma);
        builder.setTitle(ma.getResources().getString(
                R.string.dialog_yes_no_title));
        builder.setMessage(ma.getResources().getString(
                R.string.dialog_yes_no_message_do_you_want_to_delete));
        builder.setNegativeButton(ma.getResources().getString(R.string.cancel),
                new AlertDialog.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton(ma.getResources().getString(R.string.ok),
                onClickListener);

        builder.show();
    }

    /**
     * Joins with a leading comma per item, then strips the first one: {"a","b"} gives "<br /
     * >[[a,b]]". A null or empty list gives "".
     */
    public static String addonsFormatHtml(VectorString addons) {
        String dodaci = "";
        if(addons != null && addons.size() > 0) {
            for (String d : addons) {
                dodaci = dodaci + "," + d;
            }

            dodaci = dodaci.length() > 0 ? dodaci.substring(1) : dodaci;

            return "<br / >" +
                    "[[" + dodaci + "]]";
        } else {
            return "";
        }
    }

    /**
     * Same as addonsFormatHtml but separated by the platform line separator, the form that
     * addonsFormat also writes.
     */
    public static String addonsFormatSystemNewLine(VectorString addons) {
        String dodaci = "";
        if(addons != null && addons.size() > 0) {
            for (String d : addons) {
                dodaci = dodaci + "," + d;
            }

            dodaci = dodaci.length() > 0 ? dodaci.substring(1) : dodaci;

            return System.getProperty("line.separator") +
                    "[[" + dodaci + "]]";
        } else {
            return "";
        }
    }

    /**
     * Appends one add-on to an item string. With "name[[kecap,expres]]" and addon "KECAP", the
     * comma-wrapped test ",KECAP,EXPRES," contains ",KECAP,", so nothing is added. The commas stop
     * a partial name from matching inside a longer one. An item without "[[" gets a line separator
     * and a new "[[addon]]" block.
     */
    public static String addonsFormat(String idProizvoda, String addon) {

        String dodaci = "";
        if (idProizvoda.contains("[[")) {
            dodaci = idProizvoda.substring(idProizvoda.indexOf("[[") + 2);
            String naziv = idProizvoda.substring(0, idProizvoda.indexOf("[["));
            dodaci = dodaci.replace("]]", "");
            dodaci = dodaci.replace("[[", "");

            // dodatak se ne ponavlja ako se vec nalazi u popisu dodataka
            if (!("," + dodaci.toUpperCase() + ",").contains("," + addon.toUpperCase() + ",")) {
                dodaci = dodaci + "," + addon;
            }

            // An empty existing list such as "x[[]]" makes the joined text ",milk"; the leading
            // comma is stripped to give "milk".
            dodaci = dodaci.startsWith(",") ? dodaci.substring(1) : dodaci;

            return naziv + "[[" + dodaci + "]]";
        }

        return idProizvoda + System.getProperty("line.separator") +
                "[[" + addon + "]]";

    }

    /**
     *
     * @param item \x0a 71000100000200000553724(previousIndex) rezije [[expres,kecap]]
     * @return vraca listu dodataka po zarezu ili null ako nema dodataka:
     * {expres, kecap}
     */
    public static String[] getAddonsWithoutName(String item) {
            String dodaci = "";
            if (item.contains("[[")) {
                dodaci = item.substring(item.indexOf("[[") + 2);
                dodaci = dodaci.replace("]]", "");
                dodaci = dodaci.replace("[[", "");
            }
            if (dodaci.length() > 0) {
                // ", " is normalised to "," so spaced and unspaced lists split the same way; null
                // rather than an empty array means no add-ons.
                return dodaci.replace(", ",",").split(",");
            }
            return null;
    }

    public static String getItemNameWithoutAddons(String item) {
        if (item.contains("[[")) {
            // Drops the "[[...]]" block plus the single character just before it, which
            // addonsFormat fills with the line separator.
            return item.substring(0, item.indexOf("[[") - 1);
        }
        return item;
    }

    /**
     * Asynchronous: when write access is missing, the user is prompted for both permissions, and
     * the grant arrives later through the activity callback. This method does not wait for it.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Tax summary row with four columns: name padded right to 7+faktor, then netto, taxable amount
     * and tax right-aligned to 8, 9 and 8 plus faktor. At 32 columns the widths sum to exactly 32.
     */
    public static String vratiStringOdNznakovaPorezi(String naziv, double netto, double poreski, double porez) {
        int prosirenjeStupaca = 0;
        // stupci se prosiruju kad je red siri od 32 znaka
        try {
            int baseNumberOfCharsInLine = 32;
            // Each column grows by a third of the width above 32; for 48 characters, 16/3 gives 5.
            // Any exception here leaves the growth at 0.
            prosirenjeStupaca = (int) Math.floor((Global.numberOfCharsInLine - baseNumberOfCharsInLine) / 3);
        } catch (Exception e) {

        }
        int faktor = prosirenjeStupaca;
        String porezS = Utils.GetStringWith2Decimals(porez);
        // A value longer than its column gets no padding and pushes the row wider.
        int br = 8 + faktor - porezS.length();
        String porezSrazmaknuto = "";
        for (int b = 1; b <= br; b++) {
            porezSrazmaknuto = porezSrazmaknuto + " ";
        }
        porezSrazmaknuto = porezSrazmaknuto + porezS;

        //==
        String poreskiS = Utils.GetStringWith2Decimals(poreski);
        int razmak4 = 9 + faktor - poreskiS.length();
        String poreskiSrazmaknuto = "";
        for (int b = 1; b <= razmak4; b++) {
            poreskiSrazmaknuto = poreskiSrazmaknuto + " ";
        }
        poreskiSrazmaknuto = poreskiSrazmaknuto + poreskiS;
        //

        //==
        String nettoS = Utils.GetStringWith2Decimals(netto);
        int razmak5 = 8 + faktor - nettoS.length();
        String nettoSrazmaknuto = "";
        for (int b = 1; b <= razmak5; b++) {
            nettoSrazmaknuto = nettoSrazmaknuto + " ";
        }
        nettoSrazmaknuto = nettoSrazmaknuto + nettoS;
        //


        int razmak1 = 7 + faktor - naziv.length();
        // A name that would leave no padding is cut to exactly the column width, leaving no gap
        // before netto.
        if (razmak1 <= 0) {
            naziv = naziv.substring(0, 7 + faktor);
        }

        String nazivSrazmaknuto = "";
        for (int b = 1; b <= razmak1; b++) {
            nazivSrazmaknuto = nazivSrazmaknuto + " ";
        }
        nazivSrazmaknuto = naziv + nazivSrazmaknuto;

        return nazivSrazmaknuto + nettoSrazmaknuto + poreskiSrazmaknuto + porezSrazmaknuto;
    }

    /**
     * Item row: quantity (with discount when non-zero) right-aligned to 11+faktor and followed by
     * " x ", then unit price with unit in parentheses to 13+faktor, then "= total" to 9+faktor.
     * Example: quantity 2, price 3.5, "kom", total 7 gives "2.00 x ", "3.50(kom)" and "= 7.00",
     * each padded on the left.
     */
    public static String vratiStringOdNznakova(double lijevi, double rabat, double desni, String jednica, double ukupno) {

        int faktor = 0;
        try {
            faktor = (int) Math.floor(( Global.numberOfCharsInLine - 32) / 3);
        } catch(Exception e)
        {

        }
        String ukupnoS = "= " + Utils.GetStringWith2Decimals(ukupno);
        int razmak4 = 9 + faktor - ukupnoS.length();
        String iznosSrazmaknuto= "";
        for (int b = 1; b <= razmak4; b++) {
            iznosSrazmaknuto = iznosSrazmaknuto + " ";
        }
        iznosSrazmaknuto = iznosSrazmaknuto + ukupnoS;

        // A unit longer than three characters is cut to its first two; shorter ones are kept
        // whole.
        String jednicaS = jednica.length() > 3 ? jednica.substring(0, 2) : jednica;
        String cijena= Utils.GetStringWith2Decimals(desni)+"("+jednicaS+")";
        int razmak3 = 13 + faktor - cijena.length();
        String cijenaSrazmaknuto= "";
        for (int b = 1; b <= razmak3; b++) {
            cijenaSrazmaknuto = cijenaSrazmaknuto + " ";
        }
        cijenaSrazmaknuto=cijenaSrazmaknuto+cijena;

        String kolicina= Utils.GetStringWith2Decimals(lijevi);
        if(rabat != 0.0)
            kolicina= kolicina+" - "+ Utils.GetStringWith2Decimals(rabat)+"% ";

        int razmak2 = 11 + faktor - kolicina.length();
        String kolicinaSrazmaknuto= "";
        for (int b = 1; b <= razmak2; b++) {
            kolicinaSrazmaknuto = kolicinaSrazmaknuto + " ";
        }
        kolicinaSrazmaknuto=kolicinaSrazmaknuto+kolicina+" x ";

        return kolicinaSrazmaknuto+cijenaSrazmaknuto+iznosSrazmaknuto;
    }

    public static String vratiBrojRacuna(String lijevi, String poPostaPP, String desni) {
        // The three parts are joined with slashes in the given order.
        return String.format("%s/%s/%s" , lijevi, poPostaPP, desni);
    }

    /**
     * Fixed columns of 7, 7 and 8 take 22 characters; the name gets the rest of the line. At 32
     * characters the name column is 10 wide, and a name of 10 or more is cut to 10.
     */
    public static String vratiStringOdNznakova(String artikalNaziv, double lijeviBroj, double desniBroj, double ukupno) {
        String ukupnoS= Utils.GetStringWith2Decimals(ukupno);
        int razmak4= 8-ukupnoS.length();
        String iznosSrazmaknuto= "";
        for(int b=1;b<=razmak4;b++)
            iznosSrazmaknuto= iznosSrazmaknuto+" ";
        iznosSrazmaknuto=iznosSrazmaknuto+ukupnoS;


        String cijenaS=Utils.GetStringWith2Decimals(desniBroj);
        int razmak3= 7-cijenaS.length();
        String cijenaSrazmaknuto= "";
        for(int b=1;b<=razmak3;b++)
            cijenaSrazmaknuto= cijenaSrazmaknuto+" ";
        cijenaSrazmaknuto=cijenaSrazmaknuto+cijenaS;

        String kolicinaS=Utils.GetStringWith2Decimals(lijeviBroj);
        int razmak2=7-kolicinaS.length();
        String kolicinaSrazmaknuto= "";
        for(int b=1;b<=razmak2;b++)
            kolicinaSrazmaknuto= kolicinaSrazmaknuto+" ";
        kolicinaSrazmaknuto=kolicinaSrazmaknuto+kolicinaS;

        int razmak1= Global.numberOfCharsInLine-22-artikalNaziv.length();
        if(razmak1<=0)
            artikalNaziv= artikalNaziv.substring(0,Global.numberOfCharsInLine-22);
        String artikalNazivS= "";
        for(int b=1;b<=razmak1;b++)
            artikalNazivS= artikalNazivS+" ";
        artikalNazivS= artikalNaziv+artikalNazivS;

        return artikalNazivS+kolicinaSrazmaknuto+cijenaSrazmaknuto+iznosSrazmaknuto;
    }

    /**
     * Left text, spaces, right text: Global.numberOfCharsInLine characters in all. When the two
     * texts are longer together, they are joined with no space and the line is longer.
     */
    public static String vratiStringOdNznakova(String lijevi, String desni) {
        String razmakBtw= "";
        int r= Global.numberOfCharsInLine -lijevi.length()-desni.length();
        for (int b = 1; b <= r; b++) {
            razmakBtw = razmakBtw+" ";
        }

        return lijevi + razmakBtw + desni;
    }

    /**
     * Aligns to half of numberOfCharsInLine, and the value with its unit is trimmed so that an
     * empty unit leaves no trailing space. At 32, "UKUPNO" (6) and "12.00 kg" (8) get 2 spaces
     * between them.
     */
    public static String vratiStringOdVelikogFonta(String lijevi, double desni, String jednica) {
        String desniS=Utils.GetStringWith2Decimals(desni)+ " "+jednica;
        desniS=desniS.trim();
        String razmakBtw= "";
        int r= Global.numberOfCharsInLine/2 -lijevi.length()-desniS.length();
        for (int b = 1; b <= r; b++) {
            razmakBtw = razmakBtw+" ";
        }

        return lijevi + razmakBtw + desniS;
    }

    /**
     * Global.dodaci and Global.dodaciIds are parallel lists; the first case-insensitive name match
     * gives the id at the same index. No match, or a null list, gives the string "-1".
     */
    public static String getAddonIdFromAddonName(String addon){
        if(Global.dodaci != null ) {
            for (int i = 0; i < Global.dodaci.size(); i++) {
                if (Global.dodaci.get(i).toUpperCase().equals(addon.toUpperCase())) {
                    return Global.dodaciIds.get(i);
                }
            }
        }
        return "-1";
    }

    /**
     * Same lookup as getAddonIdFromAddonName but returns the index itself, -1 when not found.
     */
    public static int getAddonIndexFromAddonName(String addon){
        if(Global.dodaci != null ) {
            for (int i = 0; i < Global.dodaci.size(); i++) {
                if (Global.dodaci.get(i).toUpperCase().equals(addon.toUpperCase())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Global.dodaciKaoOpcije parallels Global.dodaci, each entry a comma list of normativ ids.
     * Every add-on whose list holds this id is collected, and the result is stored in
     * Global.dodaciZaNormativ so later calls return the cached list. Null is returned when
     * Global.dodaci is null.
     */
    public static ArrayList<String> getAddonsForNormativId(long normativId) {
        if(Global.dodaci != null) {
            ArrayList<String> dodaciZaNormativ = Global.dodaciZaNormativ.get(normativId);
            if (dodaciZaNormativ == null || dodaciZaNormativ.size() == 0) {
                dodaciZaNormativ = new ArrayList<String>();
                for (int i = 0; i < Global.dodaciKaoOpcije.size(); i++) {
                    List<String> items = Arrays.asList(Global.dodaciKaoOpcije.get(i).split(","));
                    if (items.contains(String.valueOf(normativId))) {
                        dodaciZaNormativ.add(Global.dodaci.get(i));
                    }
                    Global.dodaciZaNormativ.put(normativId, dodaciZaNormativ);
                }
            }
            return dodaciZaNormativ;
        } else {
            return null;
        }
    }

    /**
     * Folds Croatian letters to ASCII; Đ and đ become two letters, so the result can be longer
     * than the input, which matters for fixed-width rows.
     */
    public static String removeCarrots(String str){
       return str.replace('Č', 'C')
                .replace('č', 'c')
                .replace('Ć', 'C')
                .replace('ć', 'c')
                .replace('š', 's')
                .replace('Š', 'S')
                .replaceAll("Đ","DJ")
                .replaceAll("đ","dj")
                .replace('ž', 'z')
                .replace('Ž', 'Z');
    }
}
