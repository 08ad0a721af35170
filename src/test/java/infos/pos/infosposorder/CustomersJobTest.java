/*
 * Robolectric tests of the customer picker reached from the order screen. setUp logs in and waits
 * until the order screen's background reload has replaced Global.stranke with four customers. It
 * then opens CustomersActivity through the More and Select customer buttons and keeps the intent,
 * so results can be fed back under it. The tests cover filtering by name and OIB, selecting and
 * cancelling a customer, and validation in the add-customer dialog.
 */
package infos.pos.infosposorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 12: customers, from "select customer" on the tables fragment. */
@RunWith(RobolectricTestRunner.class)
public class CustomersJobTest {
    @Rule
    public final AppHarness app = new AppHarness();
    private CategoryActivity order;
    private Intent request;
    private CustomersActivity customers;

    @Before
    public void setUp() throws Exception {
        LoginActivity login = app.launch();
        ((EditText) login.findViewById(R.id.editTextPin)).setText("1234");
        login.findViewById(R.id.buttonLogin).performClick();
        // One-element array so the lambda can pass the started intent out, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        AppHarness.waitFor(() -> (next[0] = AppHarness.nextStartedActivity(login)) != null);
        // Keeps the list object loaded at login, so the wait below can tell the reload's new list
        // from it by identity.
        ArrayList<StrankaOrderman> loaded = Global.stranke;
        order = (CategoryActivity) AppHarness.start(next[0]);
        // the order screen reloads the customers on a thread of its own, replacing the list when done
        AppHarness.waitFor(() -> Global.stranke != loaded && Global.stranke.size() == 4);
        order.findViewById(R.id.buttonMore).performClick();
        order.findViewById(R.id.buttonSelectCustomer).performClick();
        // Kept as the request so returnToOrder can deliver the picker's result to the matching
        // call.
        request = AppHarness.nextStartedActivity(order);
        customers = (CustomersActivity) AppHarness.start(request);
    }

    @Test
    public void tappedCustomerIsShownOnTheOrderScreenAndCanBeCancelled() {
        assertEquals(Arrays.asList("Alfa trgovina d.o.o.", "Obrt Beta", "Gama j.d.o.o.", "Delta GmbH"), rows());
        type(R.id.txtCustomerSearchName, "be");
        assertEquals(Arrays.asList("Obrt Beta"), rows());
        assertEquals("Riva 5", ((TextView) row(0).findViewById(R.id.txtCustomerStreetHouseNumber)).getText().toString());
        row(0).findViewById(R.id.txtCustomerName).performLongClick();
        // A long press shows the details in a toast: the identifiers, the name, then the address
        // lines.
        assertEquals("OIB/VAT-ID:67890123455 null\nNAZIV: Obrt Beta\nADRESA: Riva 5, \n21000 SplitHrvatska", ShadowToast.getTextOfLatestToast());

        row(0).findViewById(R.id.txtCustomerName).performClick();

        returnToOrder();
        // The selected-customer text joins name and city with a space, while the toast puts the
        // city in parentheses.
        assertEquals("Obrt Beta Split", ((TextView) order.findViewById(R.id.txtSelectedCustomer)).getText().toString());
        assertEquals(View.VISIBLE, order.findViewById(R.id.selectedCustomerLinearLayout).getVisibility());
        assertEquals("Obrt Beta (Split)", ShadowToast.getTextOfLatestToast());
        // Selecting also sets Global.strankaZaRacun, which cancelling clears back to null.
        assertEquals("67890123455", Global.strankaZaRacun.oib);

        order.findViewById(R.id.buttonCancelSelectedCustomer).performClick();
        // Cancelling asks for confirmation; accepting it hides the customer row and empties the
        // text.
        confirm();
        assertEquals("", ((TextView) order.findViewById(R.id.txtSelectedCustomer)).getText().toString());
        assertEquals(View.GONE, order.findViewById(R.id.selectedCustomerLinearLayout).getVisibility());
        assertNull(Global.strankaZaRacun);
    }

    @Test
    public void filtersStartAtTwoCharactersAndMustBothMatch() {
        // A single character does not filter: all four rows remain until two characters are typed.
        type(R.id.txtCustomerSearchName, "b");
        assertEquals(4, rows().size());
        type(R.id.txtCustomerSearchName, "");
        type(R.id.txtCustomerSearchOib, "343");
        assertEquals(Arrays.asList("Alfa trgovina d.o.o."), rows());
        // case does not matter; a customer without an OIB drops out while the OIB filter is set
        type(R.id.txtCustomerSearchName, "ALFA");
        assertEquals(Arrays.asList("Alfa trgovina d.o.o."), rows());
        type(R.id.txtCustomerSearchName, "be");
        // Both filters must match: be fits a name, but that customer fails OIB filter 343, so
        // nothing is left.
        assertEquals(new ArrayList<String>(), rows());
        type(R.id.txtCustomerSearchOib, "");
        type(R.id.txtCustomerSearchName, "de");
        assertEquals(Arrays.asList("Delta GmbH"), rows());
        assertEquals("ATU12345678", ((TextView) row(0).findViewById(R.id.txtCustomerVatId)).getText().toString());
    }

    @Test
    public void newCustomerFormRejectsEachBadFieldWithItsMessageThenReturnsTheCustomer() {
        // Adding a customer first asks the same yes/no question as adding an addon, and the form
        // opens after it is accepted.
        customers.findViewById(R.id.btnAddNewCustomer).performClick();
        assertEquals("Do you want to add a new item?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Every validation message appears in this one TextView, which submit reads after each
        // attempt.
        TextView error = form.findViewById(R.id.tv_error_add_customer);

        // Checks report one message at a time, in order: identifier, name, street, ZIP, city,
        // country.
        assertEquals("Enter the OIB or the VAT ID.", submit(form, error));
        fill(form, R.id.txtAddCustomerOib, "1234567890");
        // Ten digits fail the length rule before any other OIB check.
        assertEquals("Required: OIB must have 11 digits", submit(form, error));
        fill(form, R.id.txtAddCustomerOib, "12345678904");
        // Eleven digits with a wrong control digit: 12345678904 is rejected, while 12345678903
        // later passes.
        assertEquals("Required: Krivi kontrolni broj", submit(form, error));
        fill(form, R.id.txtAddCustomerOib, "1234567890a");
        assertEquals("Required: Pogrešan format", submit(form, error));
        // a VAT id alone is enough
        fill(form, R.id.txtAddCustomerOib, "");
        fill(form, R.id.txtAddCustomerVatId, "HR12345678903");
        // Short values fail, each with its field's message: Ab for name, Ul for street, 10 for
        // ZIP, Zg for city and H for country; the longer value that follows each one passes.
        fill(form, R.id.txtAddCustomerName, "Ab");
        assertEquals("Required: Customer name", submit(form, error));
        fill(form, R.id.txtAddCustomerOib, "12345678903");
        fill(form, R.id.txtAddCustomerName, "Novi kupac");
        fill(form, R.id.txtAddCustomerStreet, "Ul");
        assertEquals("Required: Street", submit(form, error));
        fill(form, R.id.txtAddCustomerStreet, "Vukovarska");
        fill(form, R.id.txtAddCustomerHouseNumber, "7");
        fill(form, R.id.txtAddCustomerZip, "10");
        assertEquals("Required: ZIP code", submit(form, error));
        fill(form, R.id.txtAddCustomerZip, "10000");
        fill(form, R.id.txtAddCustomerCity, "Zg");
        assertEquals("Required: City", submit(form, error));
        fill(form, R.id.txtAddCustomerCity, "Zagreb");
        fill(form, R.id.txtAddCustomerCountry, "H");
        assertEquals("Required: Country", submit(form, error));
        assertEquals(View.VISIBLE, error.getVisibility());
        fill(form, R.id.txtAddCustomerCountry, "HR");
        // This submit passes every check and closes the picker with the new customer as its
        // result.
        submit(form, error);

        assertTrue(customers.isFinishing());
        StrankaOrderman created = (StrankaOrderman) shadowOf(customers).getResultIntent()
                .getSerializableExtra(Global.CUSTOMERS_RESULT_STRING);
        assertEquals(-1L, created.id);
        assertEquals("12345678903", created.oib);
        // The house number is kept apart from the street, so the two are joined for the
        // comparison.
        assertEquals("Vukovarska 7", created.ulica + " " + created.kucniBroj);
        returnToOrder();
        assertEquals("Novi kupac Zagreb", ((TextView) order.findViewById(R.id.txtSelectedCustomer)).getText().toString());
    }

    private void returnToOrder() {
        assertEquals(Activity.RESULT_OK, shadowOf(customers).getResultCode());
        // Feeds the picker's code and intent to the order screen under the original request, as
        // the system does on return.
        shadowOf(order).receiveResult(request, shadowOf(customers).getResultCode(), shadowOf(customers).getResultIntent());
    }

    private void type(int id, String text) {
        ((EditText) customers.findViewById(id)).setText(text);
    }

    private static void fill(AlertDialog form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static String submit(AlertDialog form, TextView error) {
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        return error.getText().toString();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
    }

    private View row(int position) {
        ListView list = customers.findViewById(R.id.listviewCustomers);
        // Robolectric does not lay out list rows by itself; populateItems creates the child views
        // before they are indexed.
        shadowOf(list).populateItems();
        // The child index skips header views, so position 0 is the first customer row.
        return list.getChildAt(position + list.getHeaderViewsCount());
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        // Reads the adapter's backing list directly, so the order and the filter result are
        // checked without going through views.
        for (StrankaOrderman s : customers.adapter.list) {
            names.add(s.naziv);
        }
        return names;
    }
}
