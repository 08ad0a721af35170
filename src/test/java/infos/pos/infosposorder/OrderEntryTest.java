/*
 * Drives the order screen after a PIN login with Robolectric. Each test first stores the
 * combine-items preference, then taps category and item buttons, the search view and the
 * selected-items list, and checks captions, list rows and the Items (n) total. Helpers read the
 * screen back as strings: the captions of a grid, each list row as name x quantity, and the course
 * of each adapter item. The tall screen qualifier gives the list room for every row the tests add,
 * which row() and rows() need because they read only laid-out children.
 */
package infos.pos.infosposorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 3, taking an order on the CategoryActivity that opens after login: category and item
 * grids, search, item options, combining, quantity changes, delete, courses and splitting rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class OrderEntryTest {
    @Rule
    public final AppHarness app = new AppHarness();
    /**
     * Set by logIn; every helper finds its views in this activity, so logIn must run first in each
     * test.
     */
    private CategoryActivity activity;

    @After
    public void restoreSettings() {
        // Both flags are static and outlive a test, so a test that turns one off would change the
        // next test's behaviour.
        Global.filterArtikalaPoPocetkuRijeci = true;
        Global.zbrajajArtikle = true;
    }

    @Test
    public void takeAnOrder() throws Exception {
        // Combining is on: a repeated tap on the same item raises one row's quantity.
        logIn(true);
        // the first category is open; the group button opens the category grid
        assertEquals(Arrays.asList("Palačinke s čokoladom", "Sladoled kugla"), buttons(R.id.buttonsItemsLayout));
        // Choosing a category hides the grid again and shows only that category's items.
        activity.findViewById(R.id.buttonSelectedCategory).performClick();
        assertEquals(Arrays.asList("Deserti", "Hrana", "Pića"), buttons(R.id.buttonsCategoriesLayout));
        button(R.id.buttonsCategoriesLayout, "Hrana").performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.buttonsCategoriesLayout).getVisibility());
        // The Java literal is Group\Hrana: the caption joins a group label and the category with a
        // backslash.
        assertEquals("Group\\Hrana", ((Button) activity.findViewById(R.id.buttonSelectedCategory)).getText().toString());
        assertEquals(Arrays.asList("Hamburger", "Juha dana", "Pizza", "Pomfrit"), buttons(R.id.buttonsItemsLayout));

        // search from two characters, by word start, then (setting off) by contains
        search("p");
        // One character does not filter: the Hrana items stay as they were.
        assertEquals(Arrays.asList("Hamburger", "Juha dana", "Pizza", "Pomfrit"), buttons(R.id.buttonsItemsLayout));
        search("pi");
        // Pivo točeno is not a Hrana item, so the search covers items of other categories too.
        assertEquals(Arrays.asList("Pizza", "Pivo točeno 0,5 l"), buttons(R.id.buttonsItemsLayout));
        search("la");
        // By word start nothing matches: no word in any name begins with la.
        assertEquals(Arrays.asList(), buttons(R.id.buttonsItemsLayout));
        // the settings screen sets this flag (login does not read it)
        Global.filterArtikalaPoPocetkuRijeci = false;
        // Cleared and typed again so the filter runs anew with the flag off.
        search("");
        search("la");
        // Contains matching finds la inside Palačinke, Sladoled and Cola.
        assertEquals(Arrays.asList("Palačinke s čokoladom", "Sladoled kugla", "Coca-Cola 0,25 l"), buttons(R.id.buttonsItemsLayout));
        // Clearing the query brings back the Hrana buttons that the later taps use.
        search("");

        // an item with options asks which one
        button(R.id.buttonsItemsLayout, "Pizza").performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(options.isShowing());
        assertEquals("Select an option of the item", shadowOf(options).getTitle().toString());
        // Each cell of the option grid is a group whose first child is the Button.
        ViewGroup grid = options.findViewById(R.id.itemOptionsGrid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            names.add(((Button) ((ViewGroup) grid.getChildAt(i)).getChildAt(0)).getText().toString().trim());
        assertEquals(Arrays.asList("Margherita", "Capricciosa", "Vegetariana"), names);
        ((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick();
        assertFalse(options.isShowing());

        // the same item twice is one row of 2
        button(R.id.buttonsItemsLayout, "Pomfrit").performClick();
        button(R.id.buttonsItemsLayout, "Pomfrit").performClick();
        Button selected = activity.findViewById(R.id.buttonSelectedItems);
        // The caption sums quantities, not prices: 1 pizza + 2 Pomfrit = 3.00.
        assertEquals("Items (3.00)", selected.getText().toString());
        selected.performClick();
        // Idle so the ListView lays out its rows before row() and rows() read them.
        AppHarness.idle();
        assertEquals(View.VISIBLE, list().getVisibility());
        // Each row shows the name with the unit price in parentheses, then the quantity with two
        // decimals.
        assertEquals(Arrays.asList("Pizza Capricciosa(11.0) x 1.00", "Pomfrit(3.5) x 2.00"), rows());

        // +, - and a typed quantity
        row(1).findViewById(R.id.plusButton).performClick();
        row(1).findViewById(R.id.plusButton).performClick();
        row(1).findViewById(R.id.minusButton).performClick();
        AppHarness.idle();
        assertEquals("Pomfrit(3.5) x 3.00", rows().get(1));
        assertEquals("Items (4.00)", selected.getText().toString());
        ((EditText) row(1).findViewById(R.id.qty)).setText("4");
        assertEquals(4.0, activity.adapter.getItem(1).getQuantity(), 0);
        assertEquals("Items (5.00)", selected.getText().toString());

        // courses number the rows that have none
        Button course = activity.findViewById(R.id.buttonCourseMeal);
        // The course caption has no number until the button is first pressed.
        assertEquals("Course ", course.getText().toString());
        course.performClick();
        assertEquals("Course 1", course.getText().toString());
        button(R.id.buttonsItemsLayout, "Juha dana").performClick();
        course.performClick();
        course.performClick();
        assertEquals("Course 2", course.getText().toString());
        // The first press gives the two existing rows course 1; Juha dana, added later, ends with
        // course 2, while rows already numbered keep theirs.
        assertEquals(Arrays.asList(1, 1, 2), courses());

        // split turns the row of 4 into four rows of 1
        AppHarness.idle();
        // Idle first so row(1) reads a freshly laid-out list.
        row(1).findViewById(R.id.splitButton).performClick();
        AppHarness.idle();
        assertEquals(Arrays.asList("Pizza Capricciosa(11.0) x 1.00", "Pomfrit(3.5) x 1.00", "Pomfrit(3.5) x 1.00",
                "Pomfrit(3.5) x 1.00", "Pomfrit(3.5) x 1.00", "Juha dana(4.0) x 1.00"), rows());
        // The row of 4 becomes four rows of 1 in the same place, before Juha dana; the total is 1
        // + 4 + 1 = 6.
        assertEquals("Items (6.00)", selected.getText().toString());

        // delete
        row(0).findViewById(R.id.deleteButton).performClick();
        AppHarness.idle();
        assertEquals(5, rows().size());
        assertEquals("Pomfrit(3.5) x 1.00", rows().get(0));
        assertEquals("Items (5.00)", selected.getText().toString());
    }

    @Test
    public void splitRefusesQuantityOneAndDecimals() throws Exception {
        logIn(true);
        button(R.id.buttonsItemsLayout, "Sladoled kugla").performClick();
        activity.findViewById(R.id.buttonSelectedItems).performClick();
        AppHarness.idle();
        row(0).findViewById(R.id.splitButton).performClick();
        assertEquals("An item with quantity 1 cannot be split.", latestAlertMessage());
        ((EditText) row(0).findViewById(R.id.qty)).setText("2.5");
        row(0).findViewById(R.id.splitButton).performClick();
        assertEquals("An item with a decimal quantity cannot be split.", latestAlertMessage());
        AppHarness.idle();
        // Both refusals leave the row as it was, and the typed 2.5 shows as typed rather than with
        // two decimals.
        assertEquals(Arrays.asList("Sladoled kugla(1.6) x 2.5"), rows());
    }

    @Test
    public void withoutCombiningEachTapAddsARow() throws Exception {
        // With combining off, each tap adds its own row of quantity 1.
        logIn(false);
        button(R.id.buttonsItemsLayout, "Sladoled kugla").performClick();
        button(R.id.buttonsItemsLayout, "Sladoled kugla").performClick();
        activity.findViewById(R.id.buttonSelectedItems).performClick();
        AppHarness.idle();
        assertEquals(Arrays.asList("Sladoled kugla(1.6) x 1.00", "Sladoled kugla(1.6) x 1.00"), rows());
    }

    private void logIn(boolean combine) throws Exception {
        // commit writes synchronously, so the value is stored before the login reads it.
        PreferenceManager.getDefaultSharedPreferences(AppHarness.context()).edit()
                .putBoolean(AppHarness.context().getString(R.string.pref_combine_same_items_id), combine).commit();
        // login returns the next activity; the cast expects PIN 1234 to open CategoryActivity.
        activity = (CategoryActivity) AppHarness.login(app.launch(), "1234");
    }

    private void search(String text) {
        ((SearchView) activity.findViewById(R.id.searchViewItemButtons)).setQuery(text, false);
    }

    private static String latestAlertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private ListView list() {
        return activity.findViewById(R.id.listViewSelectedItems);
    }

    /** The visible row at this list position (the header is before it). */
    private View row(int position) {
        // Only visible rows have child views, shifted by the first visible position, and +1 skips
        // the header; for example, position 1 with nothing scrolled is child 2.
        return list().getChildAt(position + 1 - list().getFirstVisiblePosition());
    }

    /** Each list row as the user reads it: name and quantity. */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        // Starts at child 1 to skip the header view.
        for (int i = 1; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.name)).getText() + " x " + ((TextView) row.findViewById(R.id.qty)).getText());
        }
        return out;
    }

    private List<Integer> courses() {
        // Reads the adapter's data rather than the views, so rows that are not laid out count too.
        List<Integer> out = new ArrayList<>();
        for (Item item : activity.adapter.list)
            out.add(item.getCourse());
        return out;
    }

    private List<String> buttons(int grid) {
        return AppHarness.captions(activity.findViewById(grid));
    }

    private Button button(int grid, String text) {
        return AppHarness.button(activity.findViewById(grid), text);
    }
}
