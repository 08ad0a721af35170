/*
 * Drives the settings screen as a user does: it opens the screen from the menu of the order or
 * login screen, calls each preference's change or click listener directly and then stores the
 * value. It checks that the listeners update the static fields in Global, Constants and
 * WebServiceClient at once, and that a freshly launched login screen reads the saved preferences
 * back into those fields. Because the fields outlive a test, the @After restores widths, button
 * height, printer name and connection type. Other tests cover how the connection type fills the
 * printer list, the Bluetooth permission path, the test print and the feedback mail.
 */
package infos.pos.infosposorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.EditText;

import android_serialport_api.SerialPortFinder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/** Job 2: settings opened from the toolbar menu, changed as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    @Rule
    public final AppHarness app = new AppHarness();

    @After
    public void tearDown() {
        // widths and the button height are process state the next login does not fully restore
        Global.numberOfCharsInLine = 42;
        // This clears the cached answers of numberOfCharsInline32 and numberOfCharsInline42 for
        // the restored width.
        Global.resetNumberOfCharsInline();
        Constants.buttonLayoutParams.height = 170;
        Global.printerName = null;
        Global.connectionType = null;
    }

    @Test
    public void settingsFromTheOrderScreenSetTheirFieldsAndAreReadBackAtTheNextStart() {
        // Logging in first makes the order screen's menu open the settings.
        Activity order = AppHarness.login(app.launch(), "1234");
        shadowOf(order).clickMenuItem(R.id.action_settings);
        PreferenceFragment settings = open(order);
        // The summary shows the URL in use, here the test server's.
        assertEquals(app.server.url(), settings.findPreference("pref_web_service_id").getSummary());

        // Port 9 on the loopback address; the value is only stored and compared.
        String url = "http://127.0.0.1:9/other";
        assertEquals(url, change(settings, "pref_web_service_id", url).getSummary());
        change(settings, "pref_password_pin_id", "5678");
        // a cleared number keeps the value it had
        change(settings, "pref_onu", "");
        change(settings, "pref_items_buttons_height_id", "");
        // 170 is the height before any change, still in place after the empty value.
        assertEquals(170, Constants.buttonLayoutParams.height);
        change(settings, "pref_onu", "3");
        assertEquals("200", change(settings, "pref_items_buttons_height_id", "200").getSummary());
        change(settings, "pref_combine_same_items_id", false);
        change(settings, "pref_filter_items_start_of_name", false);
        // A checkbox summary shows the stored boolean as text.
        assertEquals("true", change(settings, "pref_print_item_multiple_lines", true).getSummary());
        change(settings, "pref_printer_speed_serial", "9600");
        assertEquals("UTF-8", change(settings, "pref_list_preference_printer_encoding", "UTF-8").getSummary());
        // Before the change the cached check still answers for 42.
        assertTrue(Global.numberOfCharsInline42());
        assertEquals("32", change(settings, "pref_character_per_line_id", "32").getSummary());
        change(settings, "pref_font_size_big", false);
        change(settings, "pref_bixolon_printer", true);
        change(settings, "pref_print_char_with_carrots", false);

        assertEquals(url, WebServiceClient.URL);
        assertEquals("5678", Constants.passwordPin);
        assertEquals(3, Global.oznakaNaplatnogUredjaja);
        assertEquals(200, Constants.buttonLayoutParams.height);
        assertEquals("9600", Global.printSpeedForSerialPort);
        // characters per line resets the cached width checks
        assertTrue(Global.numberOfCharsInline32());
        assertFalse(Global.numberOfCharsInline42());
        assertAll(false, false, true, "UTF-8", false, true, false);

        // a new process starts from the defaults; LoginActivity reads the saved values back
        WebServiceClient.URL = "";
        Global.oznakaNaplatnogUredjaja = -1;
        Global.numberOfCharsInLine = 42;
        Constants.buttonLayoutParams.height = 170;
        // Each field is set to the opposite of the saved value, so the checks after launch can
        // pass only if the login screen reads the preferences.
        Global.zbrajajArtikle = Global.filterArtikalaPoPocetkuRijeci = Global.fontSizeBig = Global.printCarrots = true;
        Global.ispisNazivaArtiklaUviseRedova = Global.bixolonPrinter = false;
        Global.mChartsetEncodingName = "CP852";
        LoginActivity login = app.launch();

        assertEquals(url, WebServiceClient.URL);
        // The saved PIN is filled into the login field.
        assertEquals("5678", ((EditText) login.findViewById(R.id.editTextPin)).getText().toString());
        assertEquals(3, Global.oznakaNaplatnogUredjaja);
        assertEquals(32, Global.numberOfCharsInLine);
        assertEquals(200, Constants.buttonLayoutParams.height);
        assertAll(false, false, true, "UTF-8", false, true, false);
    }

    @Test
    public void connectionTypeFillsThePrinterList() {
        LoginActivity login = app.launch();
        shadowOf(login).clickMenuItem(R.id.action_settings);
        PreferenceFragment settings = open(login);
        ListPreference printers = (ListPreference) settings.findPreference("pref_list_reference_printer_select");

        // serial: the ports of the system, or a placeholder when there is none
        assertEquals("Serial port", change(settings, "pref_printer_connection_type", "5").getSummary());
        CharSequence[] ports = new SerialPortFinder().getAllDevicesPath();
        // The expected entries depend on the machine, so the same finder call builds them.
        assertArrayEquals(ports.length == 0 ? new CharSequence[]{"No serial ports!"} : ports, printers.getEntries());
        // Speed is enabled for serial and, as the Bluetooth step shows, disabled otherwise.
        assertTrue(settings.findPreference("pref_printer_speed_serial").isEnabled());

        // Bluetooth before the permission: a placeholder, then the bonded devices once it is granted
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("RPP300");
        // The bonded device is set before the switch but stays hidden until the permission is
        // granted.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        assertEquals("Bluetooth", change(settings, "pref_printer_connection_type", "1").getSummary());
        assertFalse(settings.findPreference("pref_printer_speed_serial").isEnabled());
        // Without BLUETOOTH_CONNECT the list holds a single Scanning... entry.
        assertArrayEquals(new CharSequence[]{"Scanning..."}, printers.getEntries());
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The grant result is delivered by hand, as the system would deliver it; the activity then
        // lists the bonded device names.
        settings.getActivity().onRequestPermissionsResult(1002, new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new CharSequence[]{"RPP300"}, printers.getEntries());
        assertEquals("RPP300", change(settings, "pref_list_reference_printer_select", "RPP300").getSummary());
        // Selecting a printer stores its name in Global.printerName.
        assertEquals("RPP300", Global.printerName);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        change(settings, "pref_printer_connection_type", "1");
        // With no bonded devices the list gets a single placeholder entry.
        assertArrayEquals(new CharSequence[]{"No printer paired!"}, printers.getEntries());
    }

    @Test
    public void testPageFeedbackAndVersion() throws Exception {
        LoginActivity login = app.launch();
        shadowOf(login).clickMenuItem(R.id.action_settings);
        PreferenceFragment settings = open(login);
        assertEquals("1.0", settings.findPreference("app_version_id").getSummary());

        // a serial printer: its device file is a plain file here
        File port = File.createTempFile("ttyS", null);
        change(settings, "pref_printer_connection_type", "5");
        // Set directly, since the serial list holds only the system's ports.
        Global.printerName = port.getPath();
        click(settings, "pref_btn_connect");
        // the page prints on a thread of its own after a pause: the click does not wait for it
        assertFalse(new String(read(port), StandardCharsets.ISO_8859_1).contains("test commands"));
        AppHarness.waitFor(() -> new String(read(port), StandardCharsets.ISO_8859_1).contains("test commands"));
        String page = new String(read(port), StandardCharsets.ISO_8859_1);
        // ESC @ is the ESC/POS initialise command, so the page starts with a printer reset.
        assertTrue(page.startsWith("\u001b@"));
        assertTrue(page.contains("EscSmallCharactor") && page.contains("FontSize3") && page.contains("1234567989012345679890123456798901234567989012"));

        click(settings, "key_send_feedback");
        Intent chooser;
        do {
            // Each call consumes the next started intent, so the loop skips any intents started
            // earlier until it reaches the chooser.
            chooser = shadowOf(settings.getActivity()).getNextStartedActivity();
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        // The mail intent travels inside the chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 1.0"));
    }

    private static void assertAll(boolean combine, boolean wordStart, boolean multiLine, String encoding,
                                  boolean fontBig, boolean bixolon, boolean carets) {
        assertEquals(combine, Global.zbrajajArtikle);
        assertEquals(wordStart, Global.filterArtikalaPoPocetkuRijeci);
        assertEquals(multiLine, Global.ispisNazivaArtiklaUviseRedova);
        assertEquals(encoding, Global.mChartsetEncodingName);
        assertEquals(fontBig, Global.fontSizeBig);
        assertEquals(bixolon, Global.bixolonPrinter);
        assertEquals(carets, Global.printCarrots);
    }

    /** Starts the SettingsActivity the menu item asked for and returns its preference screen. */
    private static PreferenceFragment open(Activity from) {
        Activity settings = AppHarness.start(AppHarness.nextStartedActivity(from));
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** What the preference does on a user's choice: asks its change listener, then stores the value. */
    private static Preference change(PreferenceFragment settings, String key, Object value) {
        Preference preference = settings.findPreference(key);
        // Only a listener that returns true lets the value be stored; a refused value, such as an
        // empty number, leaves both the preference and its field unchanged.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            // A checkbox takes a Boolean, list and text preferences a String; any other preference
            // type fails the cast.
            if (preference instanceof CheckBoxPreference) {
                ((CheckBoxPreference) preference).setChecked((Boolean) value);
            } else if (preference instanceof ListPreference) {
                ((ListPreference) preference).setValue((String) value);
            } else {
                ((EditTextPreference) preference).setText((String) value);
            }
        }
        // Returned so callers can read the summary the listener has set.
        return preference;
    }

    private static void click(PreferenceFragment settings, String key) {
        Preference preference = settings.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            // Read failures become AssertionError, so the waitFor lambdas need no
            // checked-exception handling.
            throw new AssertionError(e);
        }
    }
}
