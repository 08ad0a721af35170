/*
 * Shows a list of addon names that the user can filter by typing and pick by tapping, and returns
 * the choice to the caller as an activity result. onCreate reads itemId, itemPosition and the
 * addonAsItemOption flag from the launching intent, then initList fills the list either from
 * Utils.getAddonsForNormativId(itemId) or from Global.dodaci. Typing calls searchItem, and
 * clearing the text calls initList again; the add button is enabled only while text is present.
 * addNew appends one new name to Global.dodaci, Global.dodaciIds and Global.dodaciKaoOpcije
 * together, keeping those lists index-aligned, then returns it.
 */
package infos.pos.infosposorder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddonsActivity extends AppCompatActivity {
    ListView listView;
    EditText editText;
    /**
     * Filtered copy of items that backs the adapter; searchItem edits it in place so the adapter
     * sees the change.
     */
    ArrayList<String> listItems;
    /**
     * Full source array that searchItem always filters from; initList refills it from
     * Global.dodaci only when it is null or empty.
     */
    String[] items;
    ArrayAdapter<String> adapter;
    Button btnAddNew;

    /**
     * These defaults match the fallbacks used when the launching intent carries no such extras.
     */
    int itemId = -1;
    boolean addonAsOptionsForItem = false;
    int itemPosition = -1;

    /**
     * Does nothing for empty text; otherwise it shows a confirmation dialog, and all changes
     * happen only in that dialog's OK listener.
     */
    public void addNew(View view){
        String newItem = editText.getText().toString().toUpperCase();
        if (!newItem.equals("")) {

            final AddonsActivity activity = this;

            android.content.DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    String newAddon = editText.getText().toString().toUpperCase();
                    // Each of the three Global lists gets exactly one entry, so the new addon has
                    // the same index in all of them; dodaciKaoOpcije gets the item id in
                    // item-option mode, else an empty string.
                    Global.dodaci.add(newAddon);
                    Global.dodaciIds.add("-1");
                    if (addonAsOptionsForItem) {
                        Global.dodaciKaoOpcije.add(String.valueOf(itemId));
                        ArrayList<String> addonsForNormativ = Utils.getAddonsForNormativId(itemId);
                        addonsForNormativ.add(newAddon);
                    } else {
                        Global.dodaciKaoOpcije.add("");
                    }

                    // The result carries the new name plus the item id and position that were
                    // passed in, so the caller can match it to its row.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", newAddon);
                    returnIntent.putExtra("itemId", itemId);
                    returnIntent.putExtra("itemPosition", itemPosition);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            };

            Utils.showAlert(activity, getResources().getString(R.string.dialog_alert_title),
                    getResources().getString(R.string.message_do_you_want_to_add_new_item), okListener);


        }
    }

    public void initList(){
        // In item-option mode the list for itemId is used when it has entries; otherwise, or
        // outside that mode, Global.dodaci is the fallback.
        if (addonAsOptionsForItem) {
            ArrayList<String> lstAddonsForNormativId = Utils.getAddonsForNormativId(itemId);
            if (lstAddonsForNormativId != null && lstAddonsForNormativId.size() > 0)
                items = lstAddonsForNormativId.toArray(new String[lstAddonsForNormativId.size()]);
        }

        if (items == null || items.length == 0) {
            items = Global.dodaci.toArray(new String[Global.dodaci.size()]);
        }


        //set initial list
        listItems = new ArrayList<String>(Arrays.asList(items));
        // A new adapter is built on every call, so clearing the search rebinds the list view to a
        // fresh copy of items.
        adapter = new ArrayAdapter<String>(this, R.layout.list_addons, R.id.txtAddonDescription, listItems);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addons);

        listView = (ListView) findViewById(R.id.listview);

        // Extras are read before initList runs, because initList chooses its source by
        // addonAsOptionsForItem and itemId.
        Intent intent = getIntent();
        itemId = intent.getIntExtra("itemId", -1);
        itemPosition = intent.getIntExtra("itemPosition", -1);
        addonAsOptionsForItem = intent.getBooleanExtra("addonAsItemOption", false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                final String item = adapter.getItem(position);

                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", item);
                returnIntent.putExtra("itemId", itemId);
                returnIntent.putExtra("addonAsItemOption", addonAsOptionsForItem);
                returnIntent.putExtra("itemPosition", itemPosition);

                // Each dodaciKaoOpcije entry is a comma-separated list of item ids for the addon
                // at that index. The id is appended only if absent: with itemId 12, "" becomes
                // "12", "7" becomes "7,12", and "7,12" stays as it is.
                if (addonAsOptionsForItem) {
                    // Relies on this index matching the addon's position in
                    // Global.dodaciKaoOpcije.
                    int addonIndex = Utils.getAddonIndexFromAddonName(item);
                    List<String> allAddonsByItemId = Arrays.asList(Global.dodaciKaoOpcije.get(addonIndex).split(","));
                    if (!allAddonsByItemId.contains(String.valueOf(itemId))) {
                        Global.dodaciKaoOpcije.set(addonIndex, (Global.dodaciKaoOpcije.get(addonIndex).equals("") ? String.valueOf(itemId) : (Global.dodaciKaoOpcije.get(addonIndex) + "," + String.valueOf(itemId))));
                        try {
                            // Any exception here is swallowed, so the result is still returned.
                            Global.dodaciZaNormativ.remove(Long.valueOf(itemId));
                        } catch (Exception exc) {
                        }
                    }
                }

                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        // These lookups come before the text listener is attached, because its callback and addNew
        // use them.
        editText = (EditText) findViewById(R.id.txtAddonSearch);
        btnAddNew = (Button) findViewById(R.id.btnAddNewAddon);
        btnAddNew.setEnabled(false);

        initList();

        //enabling filtering for the listView
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Empty text rebuilds the list through initList instead of filtering, and disables
                // adding, since addNew ignores empty text.
                if (s.toString().equals("")){
                    //reset listview
                    btnAddNew.setEnabled(false);
                    initList();
                }
                else{
                    //perform search
                    searchItem(s.toString());
                    btnAddNew.setEnabled(true);
                }
            }
        });
    }

    /**
     * Case-insensitive substring match. Each search starts again from the full items list.
     */
    public void searchItem(String textToSearch){
        // Example: with items {"CHEESE", "HAM"} and text "he", the search uses "HE"; "CHEESE"
        // contains it and stays, and "HAM" is removed.
        listItems.clear();
        listItems.addAll(Arrays.asList(items));
        for(String item:items){
            if(!item.toUpperCase().contains(textToSearch.toUpperCase())) {
                listItems.remove(item);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
