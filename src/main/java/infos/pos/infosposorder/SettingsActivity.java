/*
 * Builds the app's settings screen from a preference XML and copies each stored setting into
 * shared static fields of Global, Constants and WebServiceClient. It does this once when the
 * screen opens and again whenever the user changes a value. The fragment's onCreate fills the
 * dynamic lists and keeps the preferences it needs in static fields. It then runs one shared
 * change listener on each preference's saved value, and that listener sets the matching shared
 * field and the summary line. Choosing a connection type refills the printer list with paired
 * Bluetooth device names or serial device paths, asking for the Bluetooth connect permission first
 * on newer Android. Two buttons print a test page on a background thread and open an email chooser
 * with device details.
 */
package infos.pos.infosposorder;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import android_serialport_api.SerialPortFinder;

import infos.pos.infosprint.PrintUtils;
import infos.pos.print.utils.enumerate.SettingEnum;

import java.util.Set;

/**
 * Hosts MainPreferenceFragment as its whole content and passes permission results on to it. The
 * static fields below are written by the fragment's onCreate and read by the static listener and
 * list fillers, so they point at the preferences of the most recently created fragment.
 */
public class SettingsActivity extends AppCompatPreferenceActivity {

    private final static String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Enabled only when the connection type is serial and disabled for Bluetooth; it must be
     * assigned before the connection type is first bound, because the listener touches it.
     */
    private static EditTextPreference printerSpeedPreference;
    private static CheckBoxPreference combineItemsPreference;

    /**
     * Refilled by the Bluetooth and serial fillers, which always set entries and entry values to
     * the same array, so each shown label equals its stored value.
     */
    private static ListPreference printersListReference;

    /**
     * Gets two labels paired with the stored values "1" and "5" in the fragment's onCreate.
     */
    private static ListPreference connTypeListReference;


    /**
     * Entries and entry values both come from Global.chartsetNameArray.
     */
    private static ListPreference encodingypeListReference;


    private static CheckBoxPreference pref_filter_items_start_of_name;
    private static CheckBoxPreference pref_print_item_multiple_lines;

    /**
     * Entries and entry values both come from Global.charsInLineArray; each entry is parsed as a
     * decimal integer by the listener.
     */
    private static ListPreference charactersPerLineListReference;




    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // Checkbox values arrive as Boolean and become "true" or "false" here; they are turned
            // back into booleans with Boolean.valueOf below.
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                if (preference.getKey().equals("pref_printer_connection_type")) {
                    ListPreference listPreferenceTemp = (ListPreference) preference;
                    // findIndexOfValue gives -1 when the text is not one of the entry values. An
                    // example is the empty string that bindPreferenceSummaryToValue passes when
                    // nothing has been stored yet.
                    int index = listPreferenceTemp.findIndexOfValue(stringValue);
                    // Example: the user picks the serial label, the stored value is "5", the index
                    // is 1, and Global.connectionType becomes "5"; on a failed lookup it becomes
                    // null.
                    Global.connectionType = (index >= 0) ? String.valueOf(listPreferenceTemp.getEntryValues()[index]) : null ;
                    // Set the summary to reflect the new value.
                    if (index < 0 ){
                        // Leaves the summary and the printer list untouched when the value is not
                        // found.
                        return true;
                    }
                    // 1 = Bluetooth, 5 = serial port
                    if (Integer.valueOf(Global.connectionType) == 1) {
                        // Value "1": Bluetooth. The printer list is refilled from paired devices,
                        // and the serial speed field is disabled.
                        preference.setSummary(R.string.pref_printer_bluetooth);
                        printerSpeedPreference.setEnabled(false);
                        // Uses the static printersListReference, so the fragment must assign it
                        // before this key is bound. The context is later cast to Activity if a
                        // permission request is needed.
                        addBlueToothPrintersToList(preference.getContext());
                        return true;
                    } else if (Integer.valueOf(Global.connectionType) == 5) {
                        // Value "5": serial. The speed field is enabled and the printer list is
                        // refilled with serial device paths.
                        preference.setSummary(R.string.pref_printer_serial);
                        printerSpeedPreference.setEnabled(true);
                        addSerialPortsToList();
                        return true;
                    }
                    // Reached only for a numeric value other than 1 or 5; the raw value is then
                    // shown as the summary. Integer.valueOf above throws on non-numeric text, so
                    // the entry values set in the fragment must stay numeric.
                    stringValue = Global.connectionType;
                } else if (preference.getKey().equals("pref_list_reference_printer_select")) {
                    ListPreference listPreferenceTemp = (ListPreference) preference;
                    // Load Printer Name From List and set the summary to reflect the new value.
                    int index = listPreferenceTemp.findIndexOfValue(stringValue);
                    // Reads the label rather than the value. Since the fillers use one array for
                    // both, this is the stored text itself: a device name, a serial path, or a
                    // placeholder text such as "No printer paired!" if that was picked.
                    Global.printerName = (index >= 0) ? String.valueOf(listPreferenceTemp.getEntries()[index]) : null ;
                    if (index < 0 ){
                        return true;
                    }
                    // Logged at error level, although this is the normal path.
                    LogUtils.e(TAG, "preference.getKey()=" + preference.getKey() + "; printer name=" + Global.printerName);
                    stringValue = Global.printerName;
                } else if (preference.getKey().equals("pref_character_per_line_id")) {
                    ListPreference listPreferenceTemp = (ListPreference) preference;
                    // Load characters per line from list and set the summary to reflect the new value.
                    int index = listPreferenceTemp.findIndexOfValue(stringValue);
                    // Example: if "32" is in the list and is chosen, the index points at "32" and
                    // the field becomes 32. When the value is not found, the field falls back to
                    // 42 and the method returns without a summary. An entry that is not a decimal
                    // integer makes parseInt throw.
                    Global.numberOfCharsInLine = (index >= 0) ? Integer.parseInt(String.valueOf(listPreferenceTemp.getEntries()[index])) : 42 ;
                    if (index < 0 ){
                        return true;
                    }
                    LogUtils.e(TAG, "preference.getKey()=" + preference.getKey() + "; chars per line=" + Global.numberOfCharsInLine);
                    // Runs only after the new width has been written to
                    // Global.numberOfCharsInLine.
                    Global.resetNumberOfCharsInline();
                    stringValue = String.valueOf(Global.numberOfCharsInLine);
                }
                else if(preference.getKey().equals("pref_list_preference_printer_encoding")){
                    ListPreference listPreferenceTemp = (ListPreference) preference;
                    // Load Charset Name From List and set the summary to reflect the new value.
                    int index = listPreferenceTemp.findIndexOfValue(stringValue);
                    // As with the printer name, entries and values are the same array, so the
                    // stored charset name is copied to the field unchanged; a failed lookup sets
                    // the field to null.
                    Global.mChartsetEncodingName = (index >= 0) ? String.valueOf(listPreferenceTemp.getEntries()[index]) : null ;
                    if (index < 0 ){ return true; } // If not found, keep original preference string value
                    stringValue = Global.mChartsetEncodingName;
                }
                else {
                    // Other list keys get no field update and keep their summary.
                    return true;
                }

            } else if (preference instanceof CheckBoxPreference){
                if (preference.getKey().equals("pref_print_char_with_carrots")){
                    // Boolean.valueOf gives true only for the text "true", ignoring case; anything
                    // else, including "false", gives false. The same rule applies to each checkbox
                    // key below.
                    Global.printCarrots = Boolean.valueOf(stringValue);
                }
                else if (preference.getKey().equals("pref_combine_same_items_id")){
                    Global.zbrajajArtikle = Boolean.valueOf(stringValue);
                }
                else if (preference.getKey().equals("pref_filter_items_start_of_name")){
                    Global.filterArtikalaPoPocetkuRijeci = Boolean.valueOf(stringValue);
                }
                else if (preference.getKey().equals("pref_print_item_multiple_lines")){
                    Global.ispisNazivaArtiklaUviseRedova = Boolean.valueOf(stringValue);
                }
                else if (preference.getKey().equals("pref_font_size_big")){
                    Global.fontSizeBig = Boolean.valueOf(stringValue);
                }
                else if (preference.getKey().equals("pref_bixolon_printer")){
                    Global.bixolonPrinter = Boolean.valueOf(stringValue);
                }
                else {
                    // Other checkbox keys change no field and keep their summary.
                    return true;
                }
            } else if (preference instanceof EditTextPreference) {
                if (preference.getKey().equals("pref_web_service_id")) {
                    // The raw text, including an empty string on a first run, replaces the service
                    // address used by WebServiceClient without any check.
                    WebServiceClient.URL = stringValue;
                }
                else if (preference.getKey().equals("pref_printer_speed_serial") ) {
                    // Kept as text; this field is only enabled while the connection type is
                    // serial.
                    Global.printSpeedForSerialPort = stringValue;
                }
                else if (preference.getKey().equals("pref_items_buttons_height_id")) {
                    // The text must be a decimal integer; empty or non-numeric text keeps the
                    // earlier height, as LoginActivity does. The height is written into the shared
                    // Constants.buttonLayoutParams object.
                    try {
                        Constants.buttonLayoutParams.height = Integer.parseInt(stringValue);
                    } catch (NumberFormatException ex) {
                        ex.getMessage();
                    }
                }
                else if (preference.getKey().equals("pref_password_pin_id")) {
                    Constants.passwordPin = stringValue;
                }
                else if (preference.getKey().equals("pref_onu")) {
                    // This uses the same integer rule as the button height: empty text keeps the
                    // earlier number.
                    try {
                        Global.oznakaNaplatnogUredjaja = Integer.parseInt(stringValue);
                    } catch (NumberFormatException ex) {
                        ex.getMessage();
                    }
                }
                else {
                    // Other text keys change no field and keep their summary.
                    return true;
                }
            }

            // Set the summary to reflect the new value.
            preference.setSummary(stringValue);

            // Reached only by handled keys that found their value, after the summary has been set
            // to the derived text.
            return true;
        }
    };

    /**
     * Must run before the encoding preference is bound, so the stored name can be found. Element 0
     * becomes the default, so Global.chartsetNameArray needs at least one name.
     */
    private static void addEncodingTypestToList(){
        String[] encodingListEntries = Global.chartsetNameArray;
        encodingypeListReference.setEntries(encodingListEntries);
        encodingypeListReference.setDefaultValue(encodingListEntries[0]);
        encodingypeListReference.setEntryValues(encodingListEntries);
    }

    /**
     * Must run before the characters-per-line preference is bound. Element 1 becomes the default,
     * so Global.charsInLineArray needs at least two entries.
     */
    private static void addCharactersPerLineToList(){
        String[] charactersPerLineListEntries = Global.charsInLineArray;
        charactersPerLineListReference.setEntries(charactersPerLineListEntries);
        charactersPerLineListReference.setDefaultValue(charactersPerLineListEntries[1]);
        charactersPerLineListReference.setEntryValues(charactersPerLineListEntries);
    }

    /**
     * Lists every serial device path SerialPortFinder reports. When there are none, the single
     * text "No serial ports!" becomes both the entry and the value, so it can be selected and
     * stored like a port.
     */
    private static void addSerialPortsToList() {
        CharSequence[] portsListEntries = new SerialPortFinder().getAllDevicesPath();
        CharSequence[] portsListEntriesDummy = {"No serial ports!"};
        if (portsListEntries == null || portsListEntries.length <= 0) {
            portsListEntries = portsListEntriesDummy;
        }
        printersListReference.setEntries(portsListEntries);
        printersListReference.setDefaultValue(portsListEntries[0]);
        printersListReference.setEntryValues(portsListEntries);
    }

    /**
     * Fills the printer list with the names of bonded Bluetooth devices, or with one placeholder
     * text when there are none. From Android 12 (API 31, VERSION_CODES.S) the BLUETOOTH_CONNECT
     * runtime permission is checked first.
     */
    private static void addBlueToothPrintersToList(Context context) {
        CharSequence[] printerListEntriesDummy = {"Scanning..."};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1002 must match the check in the fragment's
                // onRequestPermissionsResult, which calls this method again once the permission is
                // granted. The cast needs the preference context to be an Activity.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1002);
                // Shows "Scanning..." as the only choice until the permission result arrives.
                printersListReference.setEntries(printerListEntriesDummy);
                printersListReference.setDefaultValue(printerListEntriesDummy[0]);
                printersListReference.setEntryValues(printerListEntriesDummy);
                return;
            }
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedPrinters = bluetoothAdapter.getBondedDevices();

            CharSequence[] printerListEntries;

            // The array is sized to the number of bonded devices, and the loop below fills it with
            // their names in the set's iteration order.
            if (pairedPrinters != null && pairedPrinters.size() > 0) {
                printerListEntries = new CharSequence[pairedPrinters.size()];
            } else {
                printerListEntries = new CharSequence[]{"No printer paired!"};
            }
            int i = 0;
            if (pairedPrinters != null && pairedPrinters.size() > 0) {
                for (BluetoothDevice device : pairedPrinters) {
                    printerListEntries[i++] = device.getName();
                }
            }
            printersListReference.setEntries(printerListEntries);
            printersListReference.setDefaultValue(printerListEntries[0]);
            printersListReference.setEntryValues(printerListEntries);
            // Skips the pre-Android 12 path below, which lists the same devices without a runtime
            // permission check.
            return;
        }

        // Same listing as above for older Android versions, where no runtime check is done here.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedPrinters = bluetoothAdapter.getBondedDevices();

        CharSequence[] printerListEntries;

        if (pairedPrinters != null && pairedPrinters.size() > 0) {
            printerListEntries = new CharSequence[pairedPrinters.size()];
        } else {
            printerListEntries = new CharSequence[]{"No printer paired!"};
        }
        int i = 0;
        if (pairedPrinters != null && pairedPrinters.size() > 0) {
            for (BluetoothDevice device : pairedPrinters) {
                printerListEntries[i++] = device.getName();
            }
        }

        printersListReference.setEntries(printerListEntries);
        printersListReference.setDefaultValue(printerListEntries[0]);
        printersListReference.setEntryValues(printerListEntries);
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #sBindPreferenceSummaryToValueListener
     */
    private static void bindPreferenceSummaryToValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        // Get the current not null value of a preference. It will return the Printer Name for example.
        Object value;
        // Trigger the listener immediately with the preference's
        // current value. It will set the summary as well.
        if (preference instanceof  CheckBoxPreference){
            // Checkbox values are stored as booleans, and SharedPreferences.getString throws
            // ClassCastException for a boolean entry, so they are read with getBoolean and default
            // to false.
            value = PreferenceManager
                    .getDefaultSharedPreferences(preference.getContext())
                    .getBoolean(preference.getKey(), false);
        } else {
            // Defaults to the empty string when nothing is stored, which makes the list lookups in
            // the listener fail and return early.
            value = PreferenceManager
                    .getDefaultSharedPreferences(preference.getContext())
                    .getString(preference.getKey(), "");
        }

        // A direct call: nothing is written to SharedPreferences and the return value is ignored.
        // It only copies the saved value into the shared fields and sets the summary when the
        // screen opens.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(
                preference,
                value);
    }

    /**
     * Email client intent to send support mail
     */
    public static void sendFeedback(Context context) {
        // Stays null if the package lookup throws, because the exception comes before the first
        // assignment; the email text is then empty.
        String body = null;
        try {
            body = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Reuses body: the version name read above is placed into a block of device details
            // appended after two blank lines.
            body = "\n\n-----------------------------\nPlease don't remove this information\n Device OS: Android \n Device OS version: " +
                    android.os.Build.VERSION.RELEASE + "\n App Version: " + body + "\n Device Brand: " + android.os.Build.BRAND +
                    "\n Device Model: " + android.os.Build.MODEL + "\n Device Manufacturer: " + android.os.Build.MANUFACTURER;
        } catch (PackageManager.NameNotFoundException e) {
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser mostly to email apps.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Query from android app");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // Always shows the chooser, titled with R.string.email_select_client, rather than opening
        // a default app.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.email_select_client)));
    }

    /**
     * Test printer connection
     */
    public static void testConnection(Activity activity) {
        // Opens a connection, starts a print job, pauses, prints sample lines in several text
        // styles, ends the job, prints the command test, then disconnects. It blocks for several
        // seconds, which is why the test button runs it on its own thread.
        PrintUtils printer = new PrintUtils();
        printer.init(activity);
        printer.doConnect();

        // Opens the job that printEndPart closes further down; each printTextPart in between adds
        // to it.
        printer.printStartPart();
        try {
            int delay = 500;
            LogUtils.d(TAG, "testConnection testConnection before Sleep ");
            LogUtils.d(TAG, "testConnection testConnection sleeping " + Math.floor((double) delay) + " sec ");
            // Pauses 5000 ms on the calling thread after the job has started and before any text
            // is sent.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            LogUtils.d(TAG, "testConnection e1=" + e.getMessage());
            e.printStackTrace();
        }
        // Each sample block resets double width, double height and bold to NoSetting before
        // enabling one style, so each sample line shows one attribute.
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.printTextPart(" Š Đ Ž Ć Č š đ ž ć č ");
        // The alignment is not reset anywhere later in this method, so it applies to every
        // following line.
        printer.textSetting.setAlign(1);
        printer.printTextPart("12345679890");
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        // Small ESC characters are enabled for this pair of lines and disabled again before the
        // next pair.
        printer.textSetting.setIsEscSmallCharactor(SettingEnum.Enable);
        printer.printTextPart("EscSmallCharactor");
        // This digit string is 46 characters long, longer than the 42 used as the fallback line
        // width.
        printer.printTextPart("1234567989012345679890123456798901234567989012");
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.textSetting.setIsEscSmallCharactor(SettingEnum.Disable);
        printer.printTextPart("EscBigCharactor");
        printer.printTextPart("1234567989012345679890123456798901234567989012");
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.Enable);
        printer.printTextPart("DoubleHeight = ");
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.textSetting.setDoubleWidth(SettingEnum.Enable);
        printer.printTextPart("DoubleWidth = ");
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.Enable);
        printer.printTextPart("Bold");
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.printTextPart(" Š Đ Ž Ć Č š đ ž ć č ");
        LogUtils.d(TAG, "testConnection printing 12345679890");
        // Only this print is wrapped in a try/catch; an exception is logged and the rest of the
        // page still prints.
        try {
            printer.printTextPart("12345679890");
        } catch (Exception e) {
            LogUtils.e(TAG, "testConnection printing 12345679890; e2=" + e.getMessage());
            e.printStackTrace();
        }

        LogUtils.d(TAG, "testConnection setting bold font ");
        // Bold and then double width are turned on without a reset, so the digit line below prints
        // with both.
        printer.textSetting.setBold(SettingEnum.Enable);
        LogUtils.d(TAG, "testConnection printing croatian chars ' Š Đ Ž Ć Č š đ ž ć č '");
        printer.printTextPart(" Š Đ Ž Ć Č š đ ž ć č ");
        LogUtils.d(TAG, "testConnection setting double width");
        printer.textSetting.setDoubleWidth(SettingEnum.Enable);
        LogUtils.d(TAG, "testConnection print numbers '1234567989012345679890123456798901234567989012'");
        printer.printTextPart("1234567989012345679890123456798901234567989012");
        // Steps the CPCL font size through 1, 5, 3 and back to 1, printing a label and the
        // 46-digit line at each size.
        printer.textSetting.setCpclFontSize(1);
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.printTextPart("FontSize1");
        printer.printTextPart("1234567989012345679890123456798901234567989012");
        printer.textSetting.setCpclFontSize(5);
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.printTextPart("FontSize5");
        printer.printTextPart("1234567989012345679890123456798901234567989012");
        // This size is paired with explicit Disable and Enable values instead of NoSetting.
        printer.textSetting.setCpclFontSize(3);
        printer.textSetting.setDoubleWidth(SettingEnum.Disable);
        printer.textSetting.setDoubleHeight(SettingEnum.Enable);
        printer.textSetting.setBold(SettingEnum.Disable);
        printer.printTextPart("FontSize3");
        printer.printTextPart("1234567989012345679890123456798901234567989012");
        printer.textSetting.setCpclFontSize(1);
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.printTextPart("1234567989012345679890123456798901234567989012");
        // Ends the job opened by printStartPart; printTextTest and the disconnect follow
        // separately.
        printer.printEndPart();

        LogUtils.d(TAG, "testConnection printTextTest commands");
        printer.printTextTest("test commands");

        LogUtils.d(TAG, "testConnection trying to disconnect=");
        printer.doDisConnect();
    }

    /**
     * Prints the same samples as testConnection but sends each line with printText and never calls
     * printStartPart or printEndPart.
     */
    public static void testConnectionOld(Activity activity) {
        PrintUtils printer = new PrintUtils();
        printer.init(activity);
        printer.doConnect();

        try {
            int delay = 500;
            LogUtils.d(TAG, "testConnection testConnection before Sleep ");
            LogUtils.d(TAG, "testConnection testConnection sleeping " + Math.floor((double) delay) + " sec ");
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            LogUtils.d(TAG, "testConnection e1=" + e.getMessage());
            e.printStackTrace();
        }
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.printText(" Š Đ Ž Ć Č š đ ž ć č ");
        printer.textSetting.setAlign(1);
        printer.printText("12345679890");
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.textSetting.setIsEscSmallCharactor(SettingEnum.Enable);
        printer.printText("EscSmallCharactor");
        printer.printText("1234567989012345679890123456798901234567989012");
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.textSetting.setIsEscSmallCharactor(SettingEnum.Disable);
        printer.printText("EscBigCharactor");
        printer.printText("1234567989012345679890123456798901234567989012");
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.Enable);
        printer.printText("DoubleHeight = ");
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.textSetting.setDoubleWidth(SettingEnum.Enable);
        printer.printText("DoubleWidth = ");
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.Enable);
        printer.printText("Bold");
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.printText(" Š Đ Ž Ć Č š đ ž ć č ");
        LogUtils.d(TAG, "testConnection printing 12345679890");
        try {
            printer.printText("12345679890");
        } catch (Exception e) {
            LogUtils.e(TAG, "testConnection printing 12345679890; e2=" + e.getMessage());
            e.printStackTrace();
        }

        LogUtils.d(TAG, "testConnection setting bold font ");
        printer.textSetting.setBold(SettingEnum.Enable);
        LogUtils.d(TAG, "testConnection printing croatian chars ' Š Đ Ž Ć Č š đ ž ć č '");
        printer.printText(" Š Đ Ž Ć Č š đ ž ć č ");
        LogUtils.d(TAG, "testConnection setting double width");
        printer.textSetting.setDoubleWidth(SettingEnum.Enable);
        LogUtils.d(TAG, "testConnection print numbers '1234567989012345679890123456798901234567989012'");
        printer.printText("1234567989012345679890123456798901234567989012");
        printer.textSetting.setCpclFontSize(1);
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.printText("FontSize1");
        printer.printText("1234567989012345679890123456798901234567989012");
        printer.textSetting.setCpclFontSize(5);
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.printText("FontSize5");
        printer.printText("1234567989012345679890123456798901234567989012");
        printer.textSetting.setCpclFontSize(3);
        printer.textSetting.setDoubleWidth(SettingEnum.Disable);
        printer.textSetting.setDoubleHeight(SettingEnum.Enable);
        printer.textSetting.setBold(SettingEnum.Disable);
        printer.printText("FontSize3");
        printer.printText("1234567989012345679890123456798901234567989012");
        printer.textSetting.setCpclFontSize(1);
        printer.textSetting.setDoubleWidth(SettingEnum.NoSetting);
        printer.textSetting.setDoubleHeight(SettingEnum.NoSetting);
        printer.textSetting.setBold(SettingEnum.NoSetting);
        printer.printText("1234567989012345679890123456798901234567989012");

        LogUtils.d(TAG, "testConnection printTextTest commands");
        printer.printTextTest("test commands");

        LogUtils.d(TAG, "testConnection trying to disconnect=");
        printer.doDisConnect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display the fragment as the main content.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new MainPreferenceFragment()).commit();
        // Turns on the up arrow in the support action bar when one exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow acts like the back button; the item is still passed to the superclass
        // afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // ActivityCompat.requestPermissions reports to the activity; the fragment refills the list
        getFragmentManager().findFragmentById(android.R.id.content).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Loads the preference XML, fills the lists, binds each preference to the shared listener, and
     * wires the test-print, feedback and version entries. Because the list fillers and the
     * listener use the outer static fields, the order of steps in onCreate matters.
     */
    public static class MainPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // Must come first, because every findPreference below looks in this inflated
            // hierarchy.
            addPreferencesFromResource(R.xml.preferences_general);

            // Assign preferences layout for view
            printerSpeedPreference = (EditTextPreference) findPreference("pref_printer_speed_serial");
            // Stored in static fields so the static listener can reach them; they are bound a few
            // lines below.
            combineItemsPreference = (CheckBoxPreference)findPreference(getString(R.string.pref_combine_same_items_id));
            pref_filter_items_start_of_name = (CheckBoxPreference)findPreference(getString(R.string.pref_filter_items_start_of_name));
            pref_print_item_multiple_lines = (CheckBoxPreference)findPreference(getString(R.string.pref_print_item_multiple_lines));

            //EditText
            Preference serverURLReference = findPreference(getString(R.string.pref_web_service_id));
            // These four text preferences are only bound, never kept.
            Preference buttonHeightPreference = findPreference(getString(R.string.pref_items_buttons_height_id));
            Preference pinPreference = findPreference(getString(R.string.pref_password_pin_id));
            Preference oznakaNaplatnogPreference = findPreference(getString(R.string.pref_ONU_id));

            //CheckBox
            Preference printCarrotsPreference = findPreference("pref_print_char_with_carrots");
            // Found by literal key rather than by a string resource.
            Preference fontSizeBig = findPreference("pref_font_size_big");
            Preference bixolonPrinter= findPreference("pref_bixolon_printer");

            // Each binding copies the saved value into its shared field at once, so those fields
            // match the stored settings as soon as the screen opens.
            bindPreferenceSummaryToValue(serverURLReference);
            bindPreferenceSummaryToValue(buttonHeightPreference);
            bindPreferenceSummaryToValue(pinPreference);
            bindPreferenceSummaryToValue(oznakaNaplatnogPreference);
            bindPreferenceSummaryToValue(printCarrotsPreference);
            bindPreferenceSummaryToValue(fontSizeBig);
            bindPreferenceSummaryToValue(bixolonPrinter);
            // Bound before the connection type, whose listener may enable or disable this
            // preference.
            bindPreferenceSummaryToValue(printerSpeedPreference);
            bindPreferenceSummaryToValue(combineItemsPreference);
            bindPreferenceSummaryToValue(pref_filter_items_start_of_name);
            bindPreferenceSummaryToValue(pref_print_item_multiple_lines);

            // Setup Encoding List
            encodingypeListReference = (ListPreference) findPreference("pref_list_preference_printer_encoding");
            // Filled before the encoding preference is bound on a later line, so its stored value
            // can be found.
            addEncodingTypestToList();

            // Connection Type List (1 = Bluetooth, 5 = serial port)
            connTypeListReference = (ListPreference) findPreference("pref_printer_connection_type");
            // Both arrays must keep the same order and length: label i is stored as value i,
            // giving Bluetooth "1" and serial "5".
            CharSequence[] connTypeListEntries = {getString(R.string.pref_printer_bluetooth), getString(R.string.pref_printer_serial), };
            CharSequence[] connTypeListEntryValues = {String.valueOf(1), String.valueOf(5)};
            connTypeListReference.setEntries(connTypeListEntries);
            connTypeListReference.setDefaultValue(getString(R.string.pref_printer_bluetooth));
            connTypeListReference.setEntryValues(connTypeListEntryValues);

            // Printer List
            printersListReference = (ListPreference) findPreference("pref_list_reference_printer_select");

            // Setup Characters Per Line List
            charactersPerLineListReference = (ListPreference) findPreference("pref_character_per_line_id");
            // Filled before its binding below; printersListReference has just been assigned above,
            // before the connection type binding refills it.
            addCharactersPerLineToList();

            // The connection type is bound before the printer selection, so the printer lookup
            // searches the list that was just refilled.
            bindPreferenceSummaryToValue(findPreference("pref_printer_connection_type"));
            bindPreferenceSummaryToValue(findPreference("pref_list_reference_printer_select"));
            bindPreferenceSummaryToValue(findPreference("pref_list_preference_printer_encoding"));
            bindPreferenceSummaryToValue(charactersPerLineListReference);

            // Prints a test page when clicked
            Preference settingsButton = findPreference("pref_btn_connect");
            // The test page is started from this button.
            settingsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The test page prints on a thread of its own, so its pause and the printer
                    // I/O do not hold up the screen.
                    final Activity activity = getActivity();
                    new Thread(new Runnable() {
                        public void run() {
                            // Runs testConnection with the Activity captured above, since
                            // getActivity is read on the UI thread before the new thread starts.
                            testConnection(activity);
                        }
                    }).start();
                    // Returning true marks the click as handled.
                    return true;
                }
            });

            // Triggering a new activity to send the email
            settingsButton = findPreference(getString(R.string.key_send_feedback));
            // Opens an email chooser through sendFeedback, which needs an Activity context to
            // start the chooser.
            settingsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    sendFeedback(getActivity());
                    return true;
                }
            });

            // Show the app version
            PackageInfo pInfo = null;

            try {
                // Any exception here is only printed, and pInfo stays null.
                pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String versionName = pInfo.versionName;
            Preference appVersion = findPreference(getString(R.string.app_version_id));
            // Shows the package's version name as this entry's summary.
            appVersion.setSummary(versionName);

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            // 1002 is the request code used in addBlueToothPrintersToList.
            if (requestCode == 1002){
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first result is checked, because only one permission is requested.
                    // A denial leaves "Scanning..." as the only printer entry.
                    addBlueToothPrintersToList(getActivity());
                }
            }
        }

    }

}
