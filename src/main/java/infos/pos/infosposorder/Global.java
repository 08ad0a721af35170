/*
 * Holds application-wide state as static fields shared by all activities. These include the Gumb
 * and GumbStol collections keyed by Category, the StrankaOrderman list, the selected table and
 * customer, the Racun data with its totals, and payment and printer settings. Activities pass data
 * by writing and reading these fields, and the constants name the request codes and extra keys
 * used between activities. Line-width checks are cached from numberOfCharsInLine until
 * resetNumberOfCharsInline clears them, and a single ProgressDialog is reused per owner activity.
 */
package infos.pos.infosposorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeMap;

public class Global {
    static public final boolean IS_DEBUGGING_ON = true;

    static public Zaposleni zaposleni = new Zaposleni();
    static public TreeMap<Category, ArrayList<Gumb>> gumbi = new TreeMap<Category, ArrayList<Gumb>>();// svi gumbi sortirani po kategorijama
    static public TreeMap<Long, ArrayList<Gumb>> gumbiOpcije = new TreeMap<Long, ArrayList<Gumb>>();// svi gumbi opcije skupljeni po id-u
    static public ArrayList<Long> normativiKojiSuPodopcije = new ArrayList<>();// normativi koji ne mogu postati glavni gumbovi ali se pojavljuju kao podopcije
    static public ArrayList<Gumb> gumbiSviZajednoZaFilter = null;// svi gumbi zajedno za filtriranje

    static public TreeMap<Category, ArrayList<GumbStol>> gumbiStolovi = new TreeMap<Category, ArrayList<GumbStol>>();// svi gumbi stolova skupljeni po kategorijama
    public static Boolean zbrajajArtikle = true;
    public static Boolean filterArtikalaPoPocetkuRijeci = true;
    public static Boolean ispisNazivaArtiklaUviseRedova = false;

    // decimal separator based on the default locale
    public static char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();

    public static String[] objektNijeUSustavuPDVAPoruka;
    public static String[] porukeNaRacunuObject;

    // cnsts
    public static final String ADDONS_AS_ITEM_OPTION = "addonAsItemOption";
    /**
     * Request codes 20 and 30 differ so a result handler can tell the add-on screen from the
     * customer screen. Each side must use the String constants as its extra keys.
     */
    public static final int ADDONS_REQUEST_CODE = 20;
    public static final String ADDONS_REQUEST_POSITION = "itemPosition";
    public static final String ADDONS_REQUEST_ITEM_ID = "itemId";
    public static final String ADDONS_RESULT_STRING = "result";

    public static final int CUSTOMERS_REQUEST_CODE = 30;
    public static final String CUSTOMERS_RESULT_STRING = "resultCustomer";

    static public RacunUgostPostavkaNormativ[] pregledStavkeNaIzabranomStolu = null;
    static public ArrayList<RacunUgostPostavkaNormativ> stavkeZaDjelomicanRacun = null;// stavke za djelomični račun
    /**
     * Stays null until filled. CustomersActivity iterates it directly, so it must be set before
     * that screen opens.
     */
    static public ArrayList<StrankaOrderman> stranke = null;
    static public GumbStol pregledIzabraniStol = null;
    static public GumbStol switchFromWholeOrPartially = null;
    static public GumbStol switchToWholeOrPartially = null;
    static public String valuta = "";
    static public RacunUgostiteljstvo racunZaIspis = null;// za ispis racuna
    static public RacunUgostPostavkaNormativ[] stavkeRacunaZaIspis = null;
    static public RacunUgostPostavkaNormativ[] stavkeRazdijeljene = null;
    static public double iznosRacunaZaIspisPrijePopusta=0.00;
    static public double iznosRacunaZaIspisPoslijePopusta = 0.00;
    static public double iznosRacunaZaIspisPopust = 0;
    public static GumbStol ispisRacunaIzabraniStol = null;
    /**
     * Set by CustomersActivity.CustomerSelected, alongside the intent extra it returns.
     */
    public static StrankaOrderman strankaZaRacun=null;
    public static String addTipSuccessMessage;
    public static ArrayList<String> dodaciIds = new ArrayList<>();
    public static ArrayList<String> dodaci = new ArrayList<>();
    public static ArrayList<String> dodaciKaoOpcije = new ArrayList<>();
    public static TreeMap<Long, ArrayList<String>> dodaciZaNormativ = new TreeMap<>();
    public static ArrayList<String> occupiedTablesIds = new ArrayList<>();

    public static int oznakaNaplatnogUredjaja = -1;

    public static String naciniPlacanja[] = { "GOTOVINA", "KARTICE" };
    public static String connectionType;
    public static String printerName;

    public static VectorNacinPlacanjaRacuna naciniPlacanjaPotvrdjeni;

    public static String printeriUsali[] = { };

    public static String[] zaglavlje = null;

    public static EditText[] naciniPlacanjaEditText = null;
    public static TextView[] naciniPlacanjaTextView = null;
    public static TextView[] printersTextView = null;
    public static boolean objektUSustavuPDVa = true;

    static final String chartsetNameArray[] = {"CP852", "UTF-8", "GBK", "BIG5"};
    public static String mChartsetEncodingName = "CP852";// default CP852

    public static int numberOfCharsInLine = 42;
    /**
     * Holds, as strings, the widths that the numberOfCharsInline methods test for.
     */
    static final String charsInLineArray[] = {"48","42","38","32"};
    /**
     * Each cache is null until its getter first runs. It then holds whether numberOfCharsInLine
     * equalled that width at that moment.
     */
    private static Boolean _numberOfCharsInline32 = null;
    private static Boolean _numberOfCharsInline38 = null;
    private static Boolean _numberOfCharsInline42 = null;
    private static Boolean _numberOfCharsInline48 = null;

    public static Boolean fontSizeBig = true;
    public static Boolean bixolonPrinter = false;
    public static Boolean printCarrots = true;
    public static Boolean showButtonCloseTableAndCreateInvoice = true;
    public static String printSpeedForSerialPort = "115200";

    /**
     * Read from the default locale once, when the class loads, so a later locale change is not
     * reflected here or in decimalSeparator. EditTextExt parses quantities with it.
     */
    public static NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());

    /**
     * Example: with numberOfCharsInLine at 42, the first call stores false. Setting the width to
     * 32 afterwards still returns false until resetNumberOfCharsInline clears the cache.
     */
    public static Boolean numberOfCharsInline32() {
        if (_numberOfCharsInline32 == null) {
            _numberOfCharsInline32 = (numberOfCharsInLine == 32);
        }
        return _numberOfCharsInline32;
    }

    public static Boolean numberOfCharsInline38() {
        if (_numberOfCharsInline38 == null) {
            _numberOfCharsInline38 = (numberOfCharsInLine == 38);
        }
        return _numberOfCharsInline38;
    }

    public static Boolean numberOfCharsInline42() {
        if (_numberOfCharsInline42 == null) {
            _numberOfCharsInline42 = (numberOfCharsInLine == 42);
        }
        return _numberOfCharsInline42;
    }

    public static Boolean numberOfCharsInline48() {
        if (_numberOfCharsInline48 == null) {
            _numberOfCharsInline48 = (numberOfCharsInLine == 48);
        }
        return _numberOfCharsInline48;
    }

    /**
     * Call after changing numberOfCharsInLine so that the next getter calls recompute from the new
     * width.
     */
    public static void resetNumberOfCharsInline() {
        _numberOfCharsInline32 = null;
        _numberOfCharsInline38 = null;
        _numberOfCharsInline42 = null;
        _numberOfCharsInline48 = null;
    }

    private static ProgressDialog _progressDialog = null;

    /**
     * Works only after progressDialogShow has created the dialog, since _progressDialog starts as
     * null. hide keeps the instance for the next show.
     */
    public static void progressDialogHide() {
        _progressDialog.hide();
    }

    /**
     * The dialog is bound to the activity passed and reused by its later calls; another activity
     * gets a dialog of its own. "Loading..." is used only when activity is null.
     */
    public static void progressDialogShow(Activity activity) {
        // Reusing the dialog while the owner stays the same means repeated calls do not stack
        // dialogs. The new dialog is a spinner with no progress value, and it is cancelable so the
        // back key can dismiss it.
        if (_progressDialog == null || _progressDialog.getOwnerActivity() != activity) {
            _progressDialog = new ProgressDialog(activity);
            _progressDialog.setOwnerActivity(activity);
            String message = "Loading...";
            if (activity != null) {
                message = activity.getResources().getString(R.string.progress_bar_loading);
            }
            _progressDialog.setMessage(message);
            _progressDialog.setIndeterminate(false);
            _progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            _progressDialog.setCancelable(true);
        }
        _progressDialog.show();
    }
}
