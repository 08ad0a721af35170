/*
 * Logs in before each test and drives the table modes of CategoryActivity: send to table, show
 * tables, switch whole tables and switch ticked rows. The results are checked through dialog
 * messages, toasts, tints and the rows app.server holds for each table number. Server work runs
 * behind a ProgressDialog, so each step taps, idles the looper, then waits until a new AlertDialog
 * appears and no progress dialog is showing. openTables and awaitDialog supply those waits, and
 * the other helpers are built on them.
 */
package infos.pos.infosposorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backoffice.Restaurant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 to 9: the tables fragment in CategoryActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TablesJobsTest {
    @Rule
    public final AppHarness app = new AppHarness();
    private CategoryActivity cat;

    @Before
    public void logIn() throws Exception {
        cat = (CategoryActivity) AppHarness.login(app.launch(), "1234");
    }

    @Test
    public void addToTableSendsRowsWithCoursesAndAddons() {
        category("Hrana");
        // Hamburger opens the addon screen instead of adding a plain row.
        tap(item("Hamburger"));
        // the hamburger's options are addons: the addon screen opens and the waiter picks one
        Intent addons = AppHarness.nextStartedActivity(cat);
        // The addon activity is started from the intent CategoryActivity asked for, and its result
        // is handed back with receiveResult as the system would.
        AddonsActivity picker = (AddonsActivity) AppHarness.start(addons);
        ListView list = picker.findViewById(R.id.listview);
        // The row is picked by its index in the adapter; a null view is enough for the click to
        // reach the listener.
        list.performItemClick(null, items(list).indexOf("KEČAP"), 0);
        shadowOf(cat).receiveResult(addons, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Pressed between the two items, so the server gets course 1 for the hamburger and course
        // 2 for Pomfrit.
        tap(cat.findViewById(R.id.buttonCourseMeal));
        tap(item("Pomfrit"));

        String msg = sendTo("Stol 1");

        assertEquals("The order was sent.", msg);
        // A sent order empties the list, so the total drops to 0.00.
        assertEquals("Items (0.00)", ((Button) cat.findViewById(R.id.buttonSelectedItems)).getText().toString());
        // Rows arrive in the order they were taken, each with its addon name and id lists.
        List<Restaurant.Row> rows = app.server.tableRows(1);
        assertEquals(2, rows.size());
        assertEquals(201, rows.get(0).itemId);
        assertEquals(1, rows.get(0).course);
        assertEquals(List.of("KEČAP"), rows.get(0).addonNames);
        assertEquals(List.of("1"), rows.get(0).addonIds);
        assertEquals(206, rows.get(1).itemId);
        assertEquals(2, rows.get(1).course);
    }

    @Test
    public void addToTableRefusesAnEmptyList() {
        assertEquals("The item list is empty.", sendTo("Stol 1"));
        // A refused send stores nothing on the table.
        assertTrue(app.server.tableRows(1).isEmpty());
    }

    @Test
    public void showTablesListsRowsWithSumOrTheEmptyTable() {
        order("Stol 2", "Coca-Cola 0,25 l", "Espresso");

        openTables(R.id.buttonShowTables, "Sala");
        String html = htmlOf(tapTable("Stol 2"));
        assertTrue(html, html.contains("Coca-Cola 0,25 l") && html.contains("Espresso"));
        // The HTML ends with the sum of the table's rows, here both drinks.
        assertTrue(html, html.contains("Sum = 5.00"));

        // Each look at a table starts again from the mode button and the hall.
        openTables(R.id.buttonShowTables, "Sala");
        assertTrue(htmlOf(tapTable("Stol 3")).contains("The table is empty"));
        // Showing a table leaves its rows on the server.
        assertEquals(2, app.server.tableRows(2).size());
    }

    @Test
    public void hallTapTintsOccupiedTablesRed() {
        order("Stol 1", "Espresso");

        openTables(R.id.buttonShowTables, "Sala");

        // An occupied table's background layer is filtered with the red colour; a free one has no
        // filter.
        assertEquals(cat.getResources().getColor(R.color.colorRed, null), tint(table("Stol 1")));
        assertEquals(0, tint(table("Stol 2")));
        assertEquals(1, app.server.tableRows(1).size());
    }

    @Test
    public void switchTablesMovesTheWholeTableWithTheNotice() {
        order("Stol 1", "Espresso", "Kava s mlijekom");

        openTables(R.id.buttonSwitchTables, "Sala");
        tap(table("Stol 1"));
        // The first tap picks the table to move from and only shows a toast.
        assertEquals("Select the table to move to.", ShadowToast.getTextOfLatestToast());
        // The second tap opens a notice dialog whose text is sent with the moved rows.
        AlertDialog notice = tapTable("Stol 2");
        ((EditText) notice.findViewById(R.id.inputText)).setText("gost je presjeo");

        assertEquals("Done.", messageOf(press(notice, DialogInterface.BUTTON_POSITIVE)));
        // The whole table moves: Stol 1 is empty, and the first moved row carries the typed
        // notice.
        assertTrue(app.server.tableRows(1).isEmpty());
        List<Restaurant.Row> rows = app.server.tableRows(2);
        assertEquals(2, rows.size());
        assertEquals("gost je presjeo", rows.get(0).notice);
    }

    @Test
    public void switchResultCodesShowTheirMessages() {
        order("Stol 1", "Espresso");
        order("Stol 2", "Pivo točeno 0,5 l");

        // 1: the target has rows; Cancel in the notice dialog switches too
        assertEquals("The target table is not empty: the items were added to its items.", switchTables("Stol 1", "Stol 2"));
        // Stol 2 now holds its own row plus the one moved from Stol 1.
        assertEquals(2, app.server.tableRows(2).size());
        // -2: the source is empty
        assertEquals("The table to move from is empty.", switchTables("Stol 1", "Stol 3"));
        // -1 (same table): failure
        assertEquals("The task failed.", switchTables("Stol 2", "Stol 2"));
        // Stol 1 emptied in the first switch, and neither failure put rows on Stol 1 or Stol 3.
        assertTrue(app.server.tableRows(1).isEmpty());
        assertTrue(app.server.tableRows(3).isEmpty());
    }

    @Test
    public void switchPartiallyMovesOnlyTheTickedRows() {
        order("Stol 1", "Coca-Cola 0,25 l", "Espresso");

        openTables(R.id.buttonSwitchTablesWholeOrPartially, "Sala");
        tap(table("Stol 1"));
        // Picking the source and then the target loads the source rows into the order list for
        // ticking.
        tap(table("Stol 2"));
        // Waits for both rows of Stol 1 to arrive and for the spinner to close.
        AppHarness.waitFor(() -> cat.adapter.list.size() == 2 && !busy());
        ListView list = cat.findViewById(R.id.listViewSelectedItems);
        assertEquals(View.VISIBLE, list.getVisibility());

        // none ticked: refused with its message
        assertEquals("Select at least one item.", messageOf(awaitDialog(() -> tap(cat.findViewById(R.id.fabPayout)))));

        // Only Espresso is ticked; Coca-Cola stays on the source table.
        CheckBox tick = row(list, "Espresso").findViewById(R.id.selected);
        assertTrue(tick.isEnabled());
        tap(tick);
        // In this mode the payout button confirms the move and opens the notice dialog.
        AlertDialog notice = awaitDialog(() -> tap(cat.findViewById(R.id.fabPayout)));
        assertEquals("Done.", messageOf(press(notice, DialogInterface.BUTTON_POSITIVE)));

        assertEquals(0, cat.adapter.list.size());
        assertEquals(101, app.server.tableRows(1).get(0).itemId);
        // The unticked row stays alone on Stol 1, and the ticked one alone is on Stol 2.
        assertEquals(1, app.server.tableRows(1).size());
        assertEquals(104, app.server.tableRows(2).get(0).itemId);
        assertEquals(1, app.server.tableRows(2).size());
    }

    // ------------------------------------------------------------ driving the screen

    /** Taps the items (opening their category) and sends them to the table. */
    private void order(String table, String... itemNames) {
        for (String name : itemNames) {
            // Pomfrit and Hamburger are Hrana items; every other name is looked up under Pića.
            category(name.startsWith("Pomfrit") || name.startsWith("Hamburger") ? "Hrana" : "Pića");
            tap(item(name));
        }
        // Every order must be accepted, or the test fails here.
        assertEquals("The order was sent.", sendTo(table));
    }

    private String sendTo(String table) {
        openTables(R.id.buttonAddToTable, "Sala");
        return messageOf(tapTable(table));
    }

    private String switchTables(String from, String to) {
        openTables(R.id.buttonSwitchTables, "Sala");
        tap(table(from));
        return messageOf(press(tapTable(to), DialogInterface.BUTTON_NEGATIVE));
    }

    private void category(String name) {
        // Choosing a category hides the grid again, so it is opened only while hidden.
        if (cat.findViewById(R.id.buttonsCategoriesLayout).getVisibility() != View.VISIBLE) {
            tap(cat.findViewById(R.id.buttonSelectedCategory));
        }
        tap(AppHarness.button(cat.findViewById(R.id.buttonsCategoriesLayout), name));
    }

    private Button item(String name) {
        return AppHarness.button(cat.findViewById(R.id.buttonsItemsLayout), name);
    }

    private Button table(String name) {
        return AppHarness.button(cat.findViewById(R.id.buttonsTablesLayout), name);
    }

    /** Presses the mode button (through "more" for the switch modes), then the hall; waits for the tables. */
    private void openTables(int modeButton, String hall) {
        View mode = cat.findViewById(modeButton);
        // The switch-mode buttons sit in a layout inside optionBar and are reached through More
        // first; other mode buttons are tapped directly.
        if (mode.getParent().getParent() == cat.findViewById(R.id.optionBar)) {
            tap(cat.findViewById(R.id.buttonMore));
        }
        tap(mode);
        ViewGroup halls = cat.findViewById(R.id.buttonsHallRoomGridLayout);
        assertEquals(View.VISIBLE, halls.getVisibility());
        ViewGroup tables = cat.findViewById(R.id.buttonsTablesLayout);
        tap(AppHarness.button(halls, hall));
        // The hall tap loads the tables from the server, so the wait ends when the grid shows and
        // no spinner is up.
        AppHarness.waitFor(() -> tables.getVisibility() == View.VISIBLE && !busy());
    }

    /** Taps a table; returns the dialog it leads to. */
    private AlertDialog tapTable(String name) {
        Button table = table(name);
        return awaitDialog(() -> tap(table));
    }

    private AlertDialog press(AlertDialog dialog, int which) {
        return awaitDialog(() -> dialog.getButton(which).performClick());
    }

    /** Runs the action and waits for the dialog it leads to (past the spinner). */
    private AlertDialog awaitDialog(Runnable action) {
        // The wait ends only when a different dialog is the latest; a spinner also counts as new,
        // hence the busy check as well.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !busy());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static boolean busy() {
        Dialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so a running spinner is the latest dialog the shadow
        // reports.
        return d instanceof ProgressDialog && d.isShowing();
    }

    private static void tap(View v) {
        v.performClick();
        // Idling after each click lets posted work and dialogs reach the main looper.
        AppHarness.idle();
    }

    private static String messageOf(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static String htmlOf(AlertDialog dialog) {
        // The show-tables dialog holds a WebView, and its last loaded data is the table's HTML.
        return shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadData().data;
    }

    /** The red multiplied over the button's background (0 for none). */
    private static int tint(Button button) {
        // Layer 0 of the background carries the tint; a PorterDuff filter's colour is what the
        // tests compare.
        ColorFilter filter = ((LayerDrawable) button.getBackground()).getDrawable(0).getColorFilter();
        return filter == null ? 0 : ((PorterDuffColorFilter) filter).getColor();
    }

    private static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    /** The list row whose name starts with the text (the list is laid out first). */
    private static View row(ListView list, String name) {
        // A list that has not been laid out has no child views, so it is measured and laid out at
        // 480 by 800 first.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.name);
            // The header has no name view, hence the null check; startsWith because the name also
            // carries the price in parentheses.
            if (t != null && t.getText().toString().startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
