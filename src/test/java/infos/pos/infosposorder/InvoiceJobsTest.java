/*
 * Drives the app under Robolectric from PIN login to a printed invoice. Each test checks the bytes
 * that reach the chosen printer and what the back-office server stores for the invoice and the
 * table. A test logs in through AppHarness, orders with tap and order, opens the payment dialog
 * with openTable and picks a printer with choosePrinter. The receipt is then polled either from
 * the temporary file set as the printer port or from a background thread draining a Bluetooth
 * socket. The port file, the reader thread and the printer-dialog flag are per-test state, and
 * tearDown puts back the line width that the Bluetooth test changes.
 */
package infos.pos.infosposorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backoffice.Restaurant;

import infos.pos.infosprint.PrintUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 10, 11, 13 and 15: close a table and make the invoice, pay part of a table, add a tip,
 * print the last invoice; the receipt read back from the app's printer, set in the settings as a
 * serial port (a file) or a bonded Bluetooth device.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobsTest {

    /**
     * Gives each test a fresh app and server; app.server is read for invoices, table rows and the
     * files of the hall printers.
     */
    @Rule
    public final AppHarness app = new AppHarness();
    /**
     * Temporary file the app writes to as its serial printer; awaitReceipt and the raw check read
     * it back.
     */
    private File port;
    /**
     * Drains the Bluetooth socket in readInBackground; it stays null in the serial tests, so
     * tearDown checks it before interrupting.
     */
    private Thread reader;
    /** Whether the app's own printer (index 0) could be chosen in the last printer dialog. */
    private boolean localPrinterEnabled;
    /**
     * Width saved right after the reset in setUp, so tearDown can restore it when a test changes
     * it, as the Bluetooth test does with 32.
     */
    private int lineWidth;

    @Before
    public void setUp() throws Exception {
        // A new file per test, so one test's receipt never shows up in another test's port.
        port = File.createTempFile("ttyPrinter", null);
        port.deleteOnExit();
        // the width checks are cached in Global; a new app process starts without them
        Global.resetNumberOfCharsInline();
        lineWidth = Global.numberOfCharsInLine;
    }

    @After
    public void tearDown() {
        // Only the Bluetooth test starts a reader; the interrupt wakes it from its sleep and ends
        // its loop.
        if (reader != null) {
            reader.interrupt();
        }
        // The width goes back first, then the cached checks are cleared and the print setup runs
        // again, so the next test starts from the saved width rather than from 32.
        Global.numberOfCharsInLine = lineWidth;
        Global.resetNumberOfCharsInline();
        PrintUtils.setupPrintingCharactersLines();
    }

    @Test
    public void closeTablePaidWithSeveralMethodsPrintsTheReceiptLocally() throws Exception {
        CategoryActivity cat = loginWithSerialPrinter();
        // Two Coca-Colas at 3.20 and one Pomfrit at 3.50 give the 9.90 checked below.
        order(cat, "Stol 1", "Pića", "Coca-Cola 0,25 l", "Coca-Cola 0,25 l", "Hrana", "Pomfrit");

        Dialog payment = openTable(cat, R.id.buttonCloseTableAndCreateInvoice, "Stol 1");
        assertTrue(text(payment, R.id.invoiceSum).startsWith("9.90"));
        ((EditText) payment.findViewById(R.id.invoiceDiscount)).setText("10");
        // A 10 percent discount: 9.90 − 0.99 = 8.91.
        assertTrue(text(payment, R.id.invoiceSumAfterDiscount).startsWith("8.91"));
        amount(payment, "GOTOVINA", "5");
        amount(payment, "KARTICE", "3");
        // 5 + 3 = 8 falls short of 8.91, so confirming shows the mismatch message and the dialog
        // stays open.
        payment.findViewById(android.R.id.button1).performClick();
        assertEquals("Iznos računa i suma načina plaćanja se ne poklapaju", text(payment, R.id.tv_error));
        assertTrue(payment.isShowing());
        // 5 + 3.91 = 8.91 matches the sum, so the second confirm goes on to the printer dialog.
        amount(payment, "KARTICE", "3.91");
        payment.findViewById(android.R.id.button1).performClick();
        choosePrinter(0);
        // Index 0 is the app's own printer; with a port set in the preferences, it can be chosen.
        assertTrue(localPrinterEnabled);

        String receipt = awaitReceipt();
        // With two methods, the method line reads OSTALO and each method gets a line of its own,
        // checked next.
        for (String line : new String[] {"Ugostiteljski obrt Primjer", "KONOBA PRIMJER", "RAČUN : 1/PP1/1",
                "NAČIN PLAĆANJA: OSTALO", "Oznaka operatera: Ana Horvat", "Stol: Sala stol 1",
                "Coca-Cola 0,25 l", "Pomfrit", "TOTAL", "8.91 EUR", "Porezi", "Hvala na posjeti!"}) {
            assertTrue(line + " in\n" + receipt, receipt.contains(line));
        }
        // The expected method lines are built with the app's own padding and comma formatting, so
        // they match whatever line width is in force.
        assertTrue(receipt.contains(Utils.vratiStringOdNznakova("GOTOVINA", Utils.GetStringWith2DecimalsWihComma(5))));
        assertTrue(receipt.contains(Utils.vratiStringOdNznakova("KARTICE", Utils.GetStringWith2DecimalsWihComma(3.91))));
        // In each tax line, the third number is the first times the second percent, rounded: 4.39
        // × 3% = 0.13, 2.79 × 13% = 0.36, 4.39 × 25% = 1.0975 → 1.10.
        assertTrue(receipt, Pattern.compile("PNP +4.39 +3.00 +0.13").matcher(receipt).find());
        assertTrue(receipt, Pattern.compile("PDV +2.79 +13.00 +0.36").matcher(receipt).find());
        assertTrue(receipt, Pattern.compile("PDV +4.39 +25.00 +1.10").matcher(receipt).find());
        assertTrue(receipt.contains("Porez na dodanu vrijednost"));
        // Only the shape of the date is checked, since the time of printing changes from run to
        // run.
        assertTrue(receipt, Pattern.compile("Datum i vrijeme: \\d\\d\\.\\d\\d\\.\\d{4}\\. \\d\\d:\\d\\d:\\d\\d").matcher(receipt).find());
        // Invoice 1 on the server supplies the ZKI and JIR that the receipt must show.
        Restaurant.Invoice invoice = app.server.lastInvoice(1);
        // the check link goes out inside the ESC/POS QR code commands (GS ( k)
        assertTrue(receipt, Pattern.compile("\u001D\\(k.*https://porezna\\.gov\\.hr/rn\\?zki=" + invoice.zki + "&datv=\\d{8}_\\d{4}&izn=891").matcher(receipt).find());
        assertTrue(receipt.contains("ZKI: " + invoice.zki));
        assertTrue(receipt.contains("JIR: " + invoice.jir));
        assertEquals(8.91, invoice.total, 0.001);
        // Closing the table leaves no rows on it at the server.
        assertTrue(app.server.tableRows(1).isEmpty());
        // only header line 3 is in double width (ESC ! 0x38); the rows after it are not
        String raw = new String(readAll(port), Charset.forName("CP852"));
        assertTrue(raw, raw.contains("\u001B!\u0010Coca-Cola 0,25 l"));
    }

    @Test
    public void closeTablePartiallySplitsARowAndPaysOnlyTheTickedRows() throws Exception {
        CategoryActivity cat = loginWithSerialPrinter();
        order(cat, "Stol 2", "Pića", "Coca-Cola 0,25 l", "Coca-Cola 0,25 l", "Coca-Cola 0,25 l", "Hrana", "Pomfrit");

        cat.findViewById(R.id.buttonCloseTableAndCreateInvoicePartially).performClick();
        tapTable(cat, "Stol 2");
        // The three Coca-Colas show as one row, beside Pomfrit.
        AppHarness.waitFor(() -> cat.adapter.getCount() == 2);
        // Splitting the first row turns 2 rows into 4, and the row at position 2 then holds
        // quantity 1.
        row(cat, 0).findViewById(R.id.splitButton).performClick();
        AppHarness.waitFor(() -> cat.adapter.getCount() == 4);
        assertEquals(1, cat.adapter.getItem(2).getQuantity(), 0);

        // Paying with nothing ticked only shows the alert and opens no payment dialog.
        cat.findViewById(R.id.fabPayout).performClick();
        assertEquals(cat.getString(R.string.message_you_must_select_at_least_one_item), latestAlertMessage());
        // Ticking rows 1 and 3 pays one Coca-Cola and the Pomfrit: 3.20 + 3.50 = 6.70, the sum
        // checked once the dialog opens.
        row(cat, 1).findViewById(R.id.selected).performClick();
        row(cat, 3).findViewById(R.id.selected).performClick();
        cat.findViewById(R.id.fabPayout).performClick();
        Dialog payment = awaitDialog(R.id.paymentGrid);
        assertTrue(text(payment, R.id.invoiceSum).startsWith("6.70"));
        // a discount typed and erased again is no discount
        ((EditText) payment.findViewById(R.id.invoiceDiscount)).setText("20");
        ((EditText) payment.findViewById(R.id.invoiceDiscount)).setText("");
        // A tap on a method's button with no amount typed pays the whole sum that way and moves on
        // to the printer dialog.
        find(payment.getWindow().getDecorView(), "GOTOVINA").performClick();
        choosePrinter(0);

        String receipt = awaitReceipt();
        assertTrue(receipt, receipt.contains("NAČIN PLAĆANJA: GOTOVINA"));
        assertTrue(receipt, receipt.contains("6.70 EUR"));
        // Each paid row prints its price, quantity 1.00 and total.
        assertTrue(receipt, Pattern.compile("Coca-Cola 0,25 l +3.20 +1.00 +3.20").matcher(receipt).find());
        assertTrue(receipt, Pattern.compile("Pomfrit +3.50 +1.00 +3.50").matcher(receipt).find());
        // The two unticked rows stay on screen and on the server's table 2, while invoice 1 holds
        // only the two paid rows.
        assertEquals(2, cat.adapter.getCount());
        assertEquals("Coca-Cola 0,25 l", cat.adapter.getItem(0).getName());
        assertEquals(2, app.server.lastInvoice(1).rows.size());
        assertEquals(2, app.server.tableRows(2).size());
    }

    @Test
    public void addTipToTheLastInvoiceShowsTheServersMessage() throws Exception {
        // No printer preference is set in this test, so the invoice goes to a hall printer.
        CategoryActivity cat = (CategoryActivity) AppHarness.login(app.launch(), "1234");
        assertEquals(cat.getString(R.string.message_invoice_created_successfully_printed_in_hall), closeTableInTheHall(cat));
        // Without a printer set in the preferences, the app's own printer is disabled in the
        // dialog.
        assertFalse(localPrinterEnabled);
        // Index 1 of the printer grid is KUHINJA, whose file on the server received the invoice.
        assertTrue(new String(Files.readAllBytes(app.server.printerFile("KUHINJA")), "UTF-8").contains("RAČUN : 1/PP1/1"));

        cat.findViewById(R.id.buttonMore).performClick();
        cat.findViewById(R.id.buttonAddTipToLastInvoice).performClick();
        Dialog payment = awaitDialog(R.id.paymentGrid);
        // The invoice sum row is hidden when adding a tip.
        assertFalse(payment.findViewById(R.id.invoiceSumLinearLayout).isShown());
        // Types 2 beside KARTICE, then taps KARTICE to confirm that method and amount.
        amount(payment, "KARTICE", "2");
        find(payment.getWindow().getDecorView(), "KARTICE").performClick();

        AppHarness.waitFor(() -> app.server.lastInvoice(1).tip > 0);
        // latestAlertMessage gives an empty string until an alert exists, so startsWith can be
        // polled without a null check.
        AppHarness.waitFor(() -> latestAlertMessage().startsWith("Napojnica"));
        assertEquals("Napojnica 2.00 EUR (KARTICE) dodana na račun 1/PP1/1.", latestAlertMessage());
        assertEquals("KARTICE", app.server.lastInvoice(1).tipMethod);
    }

    @Test
    public void printLastInvoiceLocallyWithItsCopyNumberThenInTheHall() throws Exception {
        CategoryActivity cat = loginWithSerialPrinter();
        // Leaves invoice 1 printed once in the hall.
        closeTableInTheHall(cat);
        // an order being taken stays on the screen through the reprints
        tap(cat, "Pića", "Espresso");

        cat.findViewById(R.id.buttonMore).performClick();
        cat.findViewById(R.id.buttonPrintLastInvoice).performClick();
        choosePrinter(0);
        String receipt = awaitReceipt();
        // The first local reprint is marked KOPIJA 1.
        assertTrue(receipt, receipt.contains("KOPIJA 1"));
        assertTrue(receipt, receipt.contains("RAČUN : 1/PP1/1"));
        assertTrue(receipt, receipt.contains("TOTAL"));

        cat.findViewById(R.id.buttonMore).performClick();
        cat.findViewById(R.id.buttonPrintLastInvoice).performClick();
        // Index 2 is SANK; this second reprint raises the server's copy count to 2 and is marked
        // KOPIJA 2.
        choosePrinter(2);
        AppHarness.waitFor(() -> app.server.lastInvoice(1).copies == 2);
        AppHarness.waitFor(() -> cat.getString(R.string.message_last_invoice_successfully_printed).equals(latestHtmlMessage()));
        assertTrue(new String(Files.readAllBytes(app.server.printerFile("SANK")), "UTF-8").contains("KOPIJA 2"));
        // The Espresso ordered before the reprints is still the only row.
        assertEquals("Espresso", cat.adapter.list.get(0).getName());
        assertEquals(1, cat.adapter.list.size());
    }

    @Test
    public void closeTablePrintsTheReceiptThroughTheBluetoothPrinter() throws Exception {
        // The permission is granted up front so the app's Bluetooth calls are not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Printer MPT-II");
        // The device is made the adapter's only bonded device.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        // The shadow's sink carries the bytes the app writes to its socket, and the reader
        // collects them into printed.
        ByteArrayOutputStream printed = readInBackground(
                shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink());
        // These preferences select the Bluetooth connection, a printer value holding part of the
        // device's name, and 32 characters a line.
        setPreference("pref_printer_connection_type", "1");
        setPreference("pref_list_reference_printer_select", "MPT-II");
        setPreference("pref_character_per_line_id", "32");
        CategoryActivity cat = (CategoryActivity) AppHarness.login(app.launch(), "1234");
        order(cat, "Stol 3", "Pića", "Espresso");

        Dialog payment = openTable(cat, R.id.buttonCloseTableAndCreateInvoice, "Stol 3");
        // Espresso alone is 1.80, paid in full with KARTICE.
        find(payment.getWindow().getDecorView(), "KARTICE").performClick();
        choosePrinter(0);

        // bytes() copies under the lock the reader writes with, so each poll sees a whole
        // snapshot.
        AppHarness.waitFor(() -> receipt(bytes(printed)).contains("www."));
        String receipt = receipt(bytes(printed));
        assertTrue(receipt, receipt.contains("RAČUN : 1/PP1/1"));
        assertTrue(receipt, receipt.contains("NAČIN PLAĆANJA: KARTICE"));
        assertTrue(receipt, receipt.contains("1.80 EUR"));
        // 32 characters a line: rules of that width, the date under its label
        assertTrue(receipt, receipt.contains("\n" + "_".repeat(32) + "\n"));
        assertTrue(receipt, receipt.contains("\nDatum i vrijeme: \n"));
    }

    // ---------------------------------------------------------------- helpers

    private static void setPreference(String key, String value) {
        // commit() writes at once, so the app sees the value the next time it reads the
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(AppHarness.context()).edit().putString(key, value).commit();
    }

    /**
     * Points the app's printer at the temporary port file before login, so the receipts land in
     * that file.
     */
    private CategoryActivity loginWithSerialPrinter() {
        setPreference("pref_printer_connection_type", "5");
        setPreference("pref_list_reference_printer_select", port.getAbsolutePath());
        return (CategoryActivity) AppHarness.login(app.launch(), "1234");
    }

    /** Taps the category and item buttons in turn, then sends the rows to the table. */
    private void order(CategoryActivity cat, String table, String... buttons) {
        tap(cat, buttons);
        cat.findViewById(R.id.buttonAddToTable).performClick();
        tapTable(cat, table);
        // Waits until the server holds rows for the table, so later steps find the order there.
        AppHarness.waitFor(() -> !app.server.tableRows(tableId(table)).isEmpty());
    }

    /** Taps the category and item buttons in turn. */
    private static void tap(CategoryActivity cat, String... buttons) {
        for (String caption : buttons) {
            Button b = find(cat.getWindow().getDecorView(), caption);
            // A caption not on screen is looked for again after tapping the selected-category
            // button; if it is still missing, performClick throws NullPointerException.
            if (b == null) {
                cat.findViewById(R.id.buttonSelectedCategory).performClick();
                b = find(cat.getWindow().getDecorView(), caption);
            }
            b.performClick();
            // Lets the click's work run before the next caption is looked up.
            AppHarness.idle();
        }
    }

    /** Orders on Stol 1 and closes it paid in cash with the first hall printer; returns the app's message. */
    private String closeTableInTheHall(CategoryActivity cat) {
        order(cat, "Stol 1", "Pića", "Pivo točeno 0,5 l");
        Dialog payment = openTable(cat, R.id.buttonCloseTableAndCreateInvoice, "Stol 1");
        find(payment.getWindow().getDecorView(), "GOTOVINA").performClick();
        choosePrinter(1);
        // Waits for both the stored invoice and the HTML alert, whose text is returned.
        AppHarness.waitFor(() -> app.server.lastInvoice(1) != null && latestHtmlMessage() != null);
        return latestHtmlMessage();
    }

    /** The text of the latest alert shown as HTML (a WebView), or null. */
    private static String latestHtmlMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Takes the first WebView of the latest dialog and reads the data last loaded into it; no
        // dialog or no WebView gives null.
        WebView web = d == null ? null : find(d.getWindow().getDecorView(), WebView.class);
        return web == null ? null : shadowOf(web).getLastLoadData().data;
    }

    private static String latestAlertMessage() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Gives an empty string when no alert was shown, so callers can compare or poll without a
        // null check.
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /** The list row of the adapter's item at the position, as the list shows it. */
    private static View row(CategoryActivity cat, int position) {
        ListView list = cat.findViewById(R.id.listViewSelectedItems);
        // populateItems lays out the list's rows under Robolectric so getChildAt finds them; the
        // header count shifts the adapter position to the child index.
        shadowOf(list).populateItems();
        return list.getChildAt(position + list.getHeaderViewsCount());
    }

    /** What the app writes to the Bluetooth socket, read as the printer does, on a thread of its own. */
    private ByteArrayOutputStream readInBackground(InputStream socketOutput) {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Polls available() and reads only what is already there, sleeping 10 ms after each empty
        // poll, so read does not block the thread.
        reader = new Thread(() -> {
            byte[] buf = new byte[4096];
            try {
                while (true) {
                    int n = socketOutput.available();
                    if (n > 0) {
                        n = socketOutput.read(buf, 0, Math.min(n, buf.length));
                        // Writes under the lock on printed, the same lock that bytes() takes.
                        synchronized (printed) {
                            printed.write(buf, 0, n);
                        }
                    } else {
                        Thread.sleep(10);
                    }
                }
            } catch (IOException | InterruptedException e) {
                // the test is over
            }
        });
        // As a daemon, the thread does not hold the JVM open after the tests.
        reader.setDaemon(true);
        reader.start();
        return printed;
    }

    private static byte[] bytes(ByteArrayOutputStream printed) {
        synchronized (printed) {
            return printed.toByteArray();
        }
    }

    /** The seed's tables "Stol n" have the id n. */
    private static long tableId(String caption) {
        // For example, "Stol 2" gives 2.
        return Long.parseLong(caption.substring("Stol ".length()));
    }

    /** Taps the hall, waits for its tables and taps the table. */
    private static void tapTable(CategoryActivity cat, String table) {
        find(cat.getWindow().getDecorView(), "Sala").performClick();
        Button[] t = new Button[1];
        // The array lets the lambda hand back the button; the isShown check also skips a button
        // that exists but is not yet visible.
        AppHarness.waitFor(() -> (t[0] = find(cat.getWindow().getDecorView(), table)) != null && t[0].isShown());
        t[0].performClick();
    }

    /** A mode button of the tables fragment, then the hall and table; returns the payment dialog. */
    private static Dialog openTable(CategoryActivity cat, int modeButton, String table) {
        cat.findViewById(modeButton).performClick();
        tapTable(cat, table);
        return awaitDialog(R.id.paymentGrid);
    }

    private static Dialog awaitDialog(int viewId) {
        Dialog[] d = new Dialog[1];
        AppHarness.waitFor(() -> (d[0] = showing(viewId)) != null);
        return d[0];
    }

    private static Dialog showing(int viewId) {
        // The list is copied and reversed, so the newest dialog that is still showing and holds
        // the view wins over earlier ones.
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog d : dialogs) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    private static void amount(Dialog payment, String method, String value) {
        Button b = find(payment.getWindow().getDecorView(), method);
        // The amount field is the second child of the row that holds the method's button.
        ViewGroup row = (ViewGroup) b.getParent();
        ((EditText) row.getChildAt(1)).setText(value);
    }

    private void choosePrinter(int index) {
        Dialog printers = awaitDialog(R.id.printersGrid);
        ViewGroup grid = printers.findViewById(R.id.printersGrid);
        // Records whether the app's own printer was enabled before the click, whatever index is
        // then chosen.
        localPrinterEnabled = ((ViewGroup) grid.getChildAt(0)).getChildAt(0).isEnabled();
        ((ViewGroup) grid.getChildAt(index)).getChildAt(0).performClick();
    }

    /** The receipt in the serial port's file, once its last line (the app's web address) is there. */
    private String awaitReceipt() {
        String[] r = new String[1];
        // Polls the file until the web-address line, the receipt's last, has arrived.
        AppHarness.waitFor(() -> (r[0] = receipt(readAll(port))).contains("www."));
        return r[0];
    }

    private static byte[] readAll(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (Exception e) {
            // A read error becomes an AssertionError, an unchecked error the callers need not
            // declare.
            throw new AssertionError(e);
        }
    }

    /** The printed text: CP852 with the ESC/POS init, code page, alignment and print-mode commands left out. */
    private static String receipt(byte[] bytes) {
        // The regex drops ESC @, and ESC followed by t, a or ! together with its one argument
        // byte.
        return new String(bytes, Charset.forName("CP852")).replaceAll("\u001B(@|[ta!].)", "");
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        // Searches depth first in child order and returns the first view of the type, or null.
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Button find(View v, String text) {
        // Searches depth first for a Button whose whole text equals the caption; the first match
        // in child order wins, and no match gives null.
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                Button b = find(g.getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
