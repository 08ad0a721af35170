/*
 * Robolectric tests of the addon picker. Each test logs in with PIN 1234 against the harness
 * server and opens the Hrana category. The picker is then reached in one of three ways: by tapping
 * an item, by long-pressing a row of the selected items, or by starting AddonsActivity directly
 * with an itemId and an option-mode flag. The helpers read the picker's adapter, type into its
 * search field and hand its result back to the order screen.
 */
package infos.pos.infosposorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 4, addons for an order row: an item whose options are addons, or a long press on a row,
 * opens AddonsActivity; the chosen or new addon goes into the row's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class AddonsTest {
    /**
     * Row names put the addons on a new line, so the expected text uses the platform separator
     * rather than a literal newline.
     */
    private static final String NL = System.getProperty("line.separator");
    @Rule
    public final AppHarness app = new AppHarness();
    private CategoryActivity activity;

    /**
     * Runs after the rule's before, so the server and the preferences already exist when the login
     * happens.
     */
    @Before
    public void logIn() throws Exception {
        activity = (CategoryActivity) AppHarness.login(app.launch(), "1234");
        activity.findViewById(R.id.buttonSelectedCategory).performClick();
        // Fills the item grid with category Hrana's buttons, which addonsForARow taps.
        button(R.id.buttonsCategoriesLayout, "Hrana").performClick();
    }

    @Test
    public void addonsForARow() {
        // Hamburger's options are addons: its own addons are offered at once
        button(R.id.buttonsItemsLayout, "Hamburger").performClick();
        // The tap's started intent is taken from the shadow and launched by hand, since
        // Robolectric does not start it.
        Intent request = AppHarness.nextStartedActivity(activity);
        AddonsActivity addons = (AddonsActivity) AppHarness.start(request);
        // Hamburger's own four addons, not the full list of eight.
        assertEquals(Arrays.asList("KEČAP", "MAJONEZA", "SENF", "LUK"), addons(addons));
        type(addons, "ma");
        assertEquals(Arrays.asList("MAJONEZA"), addons(addons));
        // Position 0 of the filtered list, so the tap picks MAJONEZA rather than the first addon
        // overall.
        pick(addons, 0, request);
        assertEquals("Addon added: MAJONEZA", ShadowToast.getTextOfLatestToast());

        // a long press on the row offers every addon; a new one is added after the confirmation
        activity.findViewById(R.id.buttonSelectedItems).performClick();
        AppHarness.idle();
        // The row name carries the addons in double brackets, followed by a number in parentheses.
        assertEquals("Hamburger" + NL + "[[MAJONEZA]](8.5)", rowName(0));
        assertTrue(rowView(0).findViewById(R.id.name).performLongClick());
        request = AppHarness.nextStartedActivity(activity);
        addons = (AddonsActivity) AppHarness.start(request);
        // The long press offers the shared Global.dodaci list in its stored order, eight entries
        // before the new addon.
        assertEquals(Global.dodaci, addons(addons));
        assertEquals(8, addons(addons).size());
        Button addNew = addons.findViewById(R.id.btnAddNewAddon);
        // Add new is disabled while the list shows addons, and it is enabled once the typed text
        // leaves the list empty, as with čili.
        assertFalse(addNew.isEnabled());
        type(addons, "čili");
        assertEquals(Arrays.asList(), addons(addons));
        assertTrue(addNew.isEnabled());
        addNew.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to add a new item?", shadowOf(confirm).getMessage().toString());
        // Confirming stores the typed text upper-cased as the last entry of Global.dodaci and
        // closes the picker.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertTrue(addons.isFinishing());
        assertEquals("ČILI", Global.dodaci.get(Global.dodaci.size() - 1));
        shadowOf(activity).receiveResult(request, shadowOf(addons).getResultCode(), shadowOf(addons).getResultIntent());
        AppHarness.idle();
        // Addons accumulate in the row's name: the new one follows MAJONEZA after a comma.
        assertEquals("Hamburger" + NL + "[[MAJONEZA,ČILI]](8.5)", rowName(0));
    }

    @Test
    public void searchNarrowsAndWidensAndANewAddonNeedsTheConfirmation() {
        // Item 206 outside option mode, so the search runs over all eight addons.
        AddonsActivity addons = openAddons(206, false);
        type(addons, "k");
        // Matching ignores case and finds the text anywhere in the name: lowercase k finds KEČAP
        // and, inside the word, LUK.
        assertEquals(Arrays.asList("KEČAP", "LUK"), addons(addons));
        type(addons, "ke");
        assertEquals(Arrays.asList("KEČAP"), addons(addons));
        // taking a letter back widens the list again
        type(addons, "k");
        assertEquals(Arrays.asList("KEČAP", "LUK"), addons(addons));
        type(addons, "");
        assertEquals(8, addons(addons).size());
        assertFalse(addons.findViewById(R.id.btnAddNewAddon).isEnabled());

        type(addons, "novi");
        addons.findViewById(R.id.btnAddNewAddon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle();
        assertFalse(addons.isFinishing());
        assertEquals(8, Global.dodaci.size());
    }

    @Test
    public void anAddonPickedAsOptionBecomesAnOptionOfTheItem() {
        // Juha dana has no addons of its own, so every addon is offered
        AddonsActivity addons = openAddons(207, true);
        assertEquals(8, addons(addons).size());
        type(addons, "luk");
        shadowOf((ListView) addons.findViewById(R.id.listview)).performItemClick(0);
        // In option mode the tapped addon comes back as the result extra.
        assertEquals("LUK", shadowOf(addons).getResultIntent().getStringExtra("result"));
        // Reopening item 207 in option mode now offers only LUK, because the picked addon has
        // become the item's own option and is shown alone.
        assertEquals(Arrays.asList("LUK"), addons(openAddons(207, true)));
        // outside option mode every addon is still offered
        assertEquals(8, addons(openAddons(207, false)).size());
    }

    /**
     * Starts the picker directly, without the order screen; itemPosition is fixed at 0.
     */
    private static AddonsActivity openAddons(int itemId, boolean asOption) {
        Intent intent = new Intent(AppHarness.context(), AddonsActivity.class)
                .putExtra("itemId", itemId).putExtra("itemPosition", 0).putExtra("addonAsItemOption", asOption);
        return (AddonsActivity) AppHarness.start(intent);
    }

    /**
     * Reads entries from the adapter rather than from the views, so entries that are not on screen
     * are included too.
     */
    private static List<String> addons(AddonsActivity addons) {
        ListView list = addons.findViewById(R.id.listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add((String) list.getAdapter().getItem(i));
        return out;
    }

    private static void type(AddonsActivity addons, String text) {
        ((EditText) addons.findViewById(R.id.txtAddonSearch)).setText(text);
    }

    /** Taps the addon at this position and hands the screen's result back to the order screen. */
    private void pick(AddonsActivity addons, int position, Intent request) {
        ListView list = addons.findViewById(R.id.listview);
        AppHarness.idle();
        shadowOf(list).performItemClick(position);
        // The tap alone finishes the picker with RESULT_OK; an existing addon needs no
        // confirmation.
        assertTrue(addons.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addons).getResultCode());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(addons).getResultIntent());
        AppHarness.idle();
    }

    private ListView list() {
        return activity.findViewById(R.id.listViewSelectedItems);
    }

    private android.view.View rowView(int position) {
        // Converts a data position to a child index: one is added and the first visible position
        // is subtracted, so with nothing scrolled, position 0 is child 1.
        return list().getChildAt(position + 1 - list().getFirstVisiblePosition());
    }

    private String rowName(int position) {
        return ((TextView) rowView(position).findViewById(R.id.name)).getText().toString();
    }

    private Button button(int grid, String text) {
        return AppHarness.button(activity.findViewById(grid), text);
    }
}
