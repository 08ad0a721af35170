/*
 * Checks PIN login end to end: the login screen, the server's seed data, and what the app keeps in
 * Global after a successful login. It also covers the failure paths for a wrong PIN and for a
 * missing cash register number. Further tests cover the repeated phone-state permission request, a
 * seed whose first item offers an option named like itself, and reading a Normativ id given as a
 * long. Each test gets a fresh app and server from the AppHarness rule.
 */
package infos.pos.infosposorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import backoffice.BackOfficeServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/** Job 1: log in with a PIN through LoginActivity and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void seedPinGreetsByNameFillsGlobalAndOpensTheOrderScreen() {
        // PIN 1234 belongs to the seed's operator and logs in.
        Activity next = AppHarness.login(app.launch(), "1234");

        assertTrue(next instanceof CategoryActivity);
        // The greeting toast ends with the operator's name.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(" Ana Horvat"));
        assertEquals(Arrays.asList("Deserti", "Hrana", "Pića"), AppHarness.captions(next.findViewById(R.id.buttonsCategoriesLayout)));
        // the first category is opened at once, its items shown (Pizza's options are no buttons of their own)
        assertEquals("Group\\Deserti", ((Button) next.findViewById(R.id.buttonSelectedCategory)).getText().toString());
        assertEquals(Arrays.asList("Palačinke s čokoladom", "Sladoled kugla"), AppHarness.captions(next.findViewById(R.id.buttonsItemsLayout)));
        assertEquals(View.VISIBLE, next.findViewById(R.id.buttonsItemsLayout).getVisibility());

        // These Global fields are filled during login, and their counts and contents come from the
        // seed.
        assertEquals(2, Global.gumbiStolovi.size());
        assertEquals(8, Global.dodaci.size());
        assertArrayEquals(new String[]{"GOTOVINA", "KARTICE", "VIRMAN"}, Global.naciniPlacanja);
        assertArrayEquals(new String[]{"Local mobile printer", "KUHINJA", "SANK"}, Global.printeriUsali);
        // the order screen reloads the customers on a thread of its own
        AppHarness.waitFor(() -> Global.stranke.size() == 4);
        assertEquals("EUR", Global.valuta);
        assertEquals(6, Global.zaglavlje.length);
        assertEquals(1, Global.oznakaNaplatnogUredjaja);
    }

    @Test
    public void wrongPinClearsTheFieldAndShowsLoginFailed() {
        LoginActivity login = app.launch();

        // A wrong PIN opens no activity, so login returns null.
        assertNull(AppHarness.login(login, "0000"));

        assertEquals("", ((EditText) login.findViewById(R.id.editTextPin)).getText().toString());
        assertEquals(login.getString(R.string.login_failed), errorText(login));
    }

    @Test
    public void noCashRegisterNumberShowsItsMessageAndOpensNothing() {
        // Without the cash register number, the login screen shows its message as soon as it
        // opens.
        PreferenceManager.getDefaultSharedPreferences(AppHarness.context()).edit()
                .remove(AppHarness.context().getString(R.string.pref_ONU_id)).commit();
        LoginActivity login = app.launch();
        String message = login.getString(R.string.message_before_first_use_set_cash_register_number);
        assertEquals(message, errorText(login));

        ((EditText) login.findViewById(R.id.editTextPin)).setText("1234");
        login.findViewById(R.id.buttonLogin).performClick();
        // Waits until the latest dialog has closed, so the login attempt is over before the test
        // checks that nothing started.
        AppHarness.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertNull(AppHarness.nextStartedActivity(login));
        assertEquals(message, errorText(login));
    }

    @Test
    public void phoneStatePermissionIsAskedAgainAfterARefusal() {
        // With a rationale due, launching the login screen requests READ_PHONE_STATE again.
        shadowOf(AppHarness.context().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        LoginActivity login = app.launch();

        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(login).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void anOptionNamedAsTheFirstButtonLeavesTheRestOfTheMenu() throws Exception {
        // the first button, Coca-Cola, offers an option of its own name, which gives no caption
        String seed = new String(AppHarness.class.getResourceAsStream("/backoffice/seed.txt").readAllBytes(), StandardCharsets.UTF_8)
                .replace("3.20|25|3|0.07|false|", "3.20|25|3|0.07|false|102")
                .replace("102|PICA|Mineralna voda 0,25 l", "102|PICA|Coca-Cola 0,25 l");
        Path file = app.printerDir.toPath().resolve("seed.txt");
        Files.write(file, seed.getBytes(StandardCharsets.UTF_8));
        // The server restarts on the edited seed, and the web-service preference takes its new
        // address so that login reads the edited data.
        app.server.stop();
        app.server = BackOfficeServer.start(0, app.printerDir.toPath(), file);
        AppHarness.setPreference(R.string.pref_web_service_id, app.server.url());

        Activity next = AppHarness.login(app.launch(), "1234");

        assertTrue(next instanceof CategoryActivity);
        // All three categories still appear.
        assertEquals(Arrays.asList("Deserti", "Hrana", "Pića"), AppHarness.captions(next.findViewById(R.id.buttonsCategoriesLayout)));
    }

    @Test
    public void anItemIdThatCameAsALongNumberIsRead() {
        SoapObject item = new SoapObject("", "normativ");
        // 3000000000 exceeds the int maximum of 2147483647, so the id has to be kept as a long to
        // compare equal.
        item.addProperty("id", 3000000000L);
        item.addProperty("poreznaGrupaId", 2L);

        Normativ normativ = new Normativ(item);

        assertEquals(3000000000L, normativ.id);
        // The tax group id, also given as a long, is read as 2.
        assertEquals(2, normativ.poreznaGrupaId);
    }

    private static String errorText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.textViewErrorMessage)).getText().toString();
    }

}
