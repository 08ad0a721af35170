/*
 * Lets the user pick a customer from Global.stranke or enter a new one, and returns the choice to
 * the calling activity. onCreate wires two search boxes to searchItem and initList, and both
 * refill the adapter's list from Global.stranke and notify it. The add button asks for
 * confirmation, then addNewCustomer builds the dialog once and shows it. On each show, resetDialog
 * clears the fields and hooks the OK button to checkAddNewCustomerData. A validated new customer
 * (id -1), or any customer passed to the public CustomerSelected, is stored in
 * Global.strankaZaRacun and returned as a RESULT_OK extra before the activity finishes.
 */
package infos.pos.infosposorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomersActivity extends AppCompatActivity {

    /**
     * Starts empty. initList and searchItem fill adapter.list and call notifyDataSetChanged, and
     * onCreate hands it the ListView through thisListView.
     */
    public CustomerListViewAdapter adapter = new CustomerListViewAdapter(this, new ArrayList<StrankaOrderman>());
    EditText editTextCustomerNameSearch;
    EditText editTextCustomerOibSearch;

    ListView listView;
    Button btnAddNewCustomer;

    /**
     * The dialog and its view are created on the first addNewCustomer and then reused. Field
     * values persist between openings until resetDialog clears them on the next show.
     */
    private AlertDialog alertDialogAddCustomer;
    private View customAlertViewAddCustomer;
    /**
     * errorLabel and the txt fields are set only by addNewCustomer. checkAddNewCustomerData,
     * resetDialog and showErrorMessageAndScroll all dereference them, so they must run after it.
     */
    private TextView errorLabel = null;
    private EditText txtName = null;
    private EditText txtOib = null;
    private EditText txtVatId = null;
    private EditText txtStreet = null;
    private EditText txtHouseNumber = null;
    private EditText txtZip = null;
    private EditText txtCity = null;
    private EditText txtCountry = null;

    private void addNewCustomer() {
        // The view is inflated only once, so the lookups below return the same widgets on every
        // later call.
        if (customAlertViewAddCustomer == null) {
            LayoutInflater li = LayoutInflater.from(CustomersActivity.this);
            customAlertViewAddCustomer = li.inflate(R.layout.alert_dialog_add_customer, null);
            errorLabel = (TextView) customAlertViewAddCustomer.findViewById(R.id.tv_error_add_customer);
        }
        txtName = (EditText) customAlertViewAddCustomer.findViewById(R.id.txtAddCustomerName);
        txtOib = (EditText) customAlertViewAddCustomer.findViewById(R.id.txtAddCustomerOib);
        txtVatId = (EditText) customAlertViewAddCustomer.findViewById(R.id.txtAddCustomerVatId);
        txtStreet = (EditText) customAlertViewAddCustomer.findViewById(R.id.txtAddCustomerStreet);
        txtHouseNumber = (EditText) customAlertViewAddCustomer.findViewById(R.id.txtAddCustomerHouseNumber);
        txtZip = (EditText) customAlertViewAddCustomer.findViewById(R.id.txtAddCustomerZip);
        txtCity = (EditText) customAlertViewAddCustomer.findViewById(R.id.txtAddCustomerCity);
        txtCountry = (EditText) customAlertViewAddCustomer.findViewById(R.id.txtAddCustomerCountry);

        if (alertDialogAddCustomer == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CustomersActivity.this);
            builder
                    .setTitle(R.string.add_customer)
                    .setView(customAlertViewAddCustomer)
                    .setPositiveButton(R.string.ok, null)
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {

                                // the real handler is attached in resetDialog so the dialog stays open on errors
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

            alertDialogAddCustomer = builder.create();

            // getButton returns the positive button only once the dialog is shown, so the
            // validating handler is attached here rather than in the builder. Every show also
            // starts from empty fields.
            alertDialogAddCustomer.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    resetDialog();
                }
            });

            // Resizing the window for the keyboard keeps the lower fields reachable inside the
            // dialog's scroll view.
            alertDialogAddCustomer.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        alertDialogAddCustomer.show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, leaving one message in errorLabel
     * and returning false. Only when all pass is the label cleared and hidden and true returned.
     * Either OIB or VAT ID must be filled, and a filled OIB must also pass OibValidation.checkOIB.
     * Name, street, zip and city need at least 3 characters and country at least 2; house number
     * is never checked. Example: OIB empty, VAT ID "X1", name "Bar", zip "10" fails at the zip
     * check.
     */
    private Boolean checkAddNewCustomerData() {
        //check new customer values
        errorLabel.setText("");
        // check required data
        if (txtOib.getText().toString().isEmpty() && txtVatId.getText().toString().isEmpty()) {
            errorLabel.setText(R.string.message_dialog_when_choice_confirm_order);
            return false;
        }

        if (!txtOib.getText().toString().isEmpty()) {
            if (!OibValidation.checkOIB(txtOib.getText().toString())) {
                // checkOIBState picks the message: states 1 and 3 get their own texts, and any
                // other state gets the generic format text.
                int oibState = OibValidation.checkOIBState(txtOib.getText().toString());
                if (oibState == 1) {// 11 znakova
                    errorLabel.setText(getResources().getString(R.string.message_required) + " " + getResources().getString(R.string.oib_11));
                } else if (oibState == 3) {// kontrola
                    errorLabel.setText(getResources().getString(R.string.message_required) + " Krivi kontrolni broj");
                } else {
                    errorLabel.setText(getResources().getString(R.string.message_required) + " Pogrešan format");
                }
                return false;
            }
        }

        String msg;
        if (txtName.getText().toString().length() < 3) {
            msg = getResources().getString(R.string.message_required) + " " + getResources().getString(R.string.customer_name);
            errorLabel.setText(msg);
            return false;
        }
        if (txtStreet.getText().toString().length() < 3) {
            msg = getResources().getString(R.string.message_required) + " " + getResources().getString(R.string.street);
            errorLabel.setText(msg);
            return false;
        }
        if (txtZip.getText().toString().length() < 3) {
            msg = getResources().getString(R.string.message_required) + " " + getResources().getString(R.string.zip);
            errorLabel.setText(msg);
            return false;
        }
        if (txtCity.getText().toString().length() < 3) {
            msg = getResources().getString(R.string.message_required) + " " + getResources().getString(R.string.city);
            errorLabel.setText(msg);
            return false;
        }
        if (txtCountry.getText().toString().length() < 2) {
            msg = getResources().getString(R.string.message_required) + " " + getResources().getString(R.string.country);
            errorLabel.setText(msg);
            return false;
        }
        errorLabel.setText("");
        Utils.hideVisibility(errorLabel);
        return true;
    }

    /**
     * Hides the keyboard first, then scrolls the dialog's scroll view to the top before making
     * errorLabel visible, so the message from checkAddNewCustomerData can be seen.
     */
    private void showErrorMessageAndScroll() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(errorLabel.getWindowToken(), 0);
        final ScrollView sv = (ScrollView) alertDialogAddCustomer.findViewById(R.id.alertScrollHolder);
        sv.scrollTo(0, 0);
        Utils.showVisibility(errorLabel);
    }

    /**
     * The dialog is dismissed before finish so it does not outlive the activity; any exception
     * from dismiss is ignored. The customer is handed over twice: in Global.strankaZaRacun and as
     * the CUSTOMERS_RESULT_STRING extra of the result intent.
     */
    public void CustomerSelected(StrankaOrderman orderman) {
        try {
            if (alertDialogAddCustomer != null)
                alertDialogAddCustomer.dismiss();
        } catch (Exception e) {
            // just in any case
        }
        Intent returnIntent = new Intent();
        Global.strankaZaRacun = orderman;
        returnIntent.putExtra(Global.CUSTOMERS_RESULT_STRING, orderman);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * The add dialog opens only through the listener given to Utils.showAlert, so the user
     * confirms before the form appears.
     */
    public void addNewCustomerClicked() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addNewCustomer();
            }
        };
        Utils.showAlert(this, getResources().getString(R.string.dialog_alert_title), getResources().getString(R.string.message_do_you_want_to_add_new_item), listener);
    }

    /**
     * Rebuilds the shown list as a full copy of Global.stranke. That list must be non-null by the
     * time onCreate runs, since iterating null throws.
     */
    public void initList() {
        adapter.list.clear();
        for (StrankaOrderman item : Global.stranke) {
            adapter.list.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customers);
        listView = (ListView) findViewById(R.id.listviewCustomers);
        adapter.thisListView = listView;
        //add the header to the listview
        ViewGroup headerLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.customer_listview_header, listView, false);
        // Passing isSelectable false keeps the header scrolling with the rows without being
        // clickable as one of them.
        listView.addHeaderView(headerLayout, null, false);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        editTextCustomerNameSearch = (EditText) findViewById(R.id.txtCustomerSearchName);
        editTextCustomerOibSearch = (EditText) findViewById(R.id.txtCustomerSearchOib);
        btnAddNewCustomer = (Button) findViewById(R.id.btnAddNewCustomer);
        btnAddNewCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewCustomerClicked();
            }
        });

        initList();

        // Either box starts a search once it holds two or more characters, and searchItem then
        // applies both boxes together. A box shorter than two characters restores the full list,
        // even if the other box still holds text.
        editTextCustomerNameSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("") && s.toString().length() >= 2) {
                    searchItem();
                } else {
                    initList();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Uses the same two-character threshold as the name box.
        editTextCustomerOibSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("") && s.toString().length() >= 2) {
                    searchItem();
                } else {
                    initList();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs from the OnShowListener on every show. Setting the button's View.OnClickListener
     * replaces the dialog's own click handling. The dialog therefore closes only through
     * CustomerSelected after valid input, and stays open showing the error otherwise.
     */
    public void resetDialog() {
        errorLabel.setText("");
        txtName.setText("");
        txtOib.setText("");
        txtVatId.setText("");
        txtStreet.setText("");
        txtHouseNumber.setText("");
        txtZip.setText("");
        txtCity.setText("");
        txtCountry.setText("");
        alertDialogAddCustomer.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkAddNewCustomerData()) {
                    showErrorMessageAndScroll();
                } else {
                    StrankaOrderman st = new StrankaOrderman();
                    st.id = -1L;// setting new customer
                    st.naziv = txtName.getText().toString();
                    st.oib = txtOib.getText().toString();
                    st.vatId = txtVatId.getText().toString();
                    st.ulica = txtStreet.getText().toString();
                    st.kucniBroj = txtHouseNumber.getText().toString();
                    st.posta = txtZip.getText().toString();
                    st.mjesto = txtCity.getText().toString();
                    st.drzava = txtCountry.getText().toString();

                    // continue work
                    CustomerSelected(st);
                }
            }
        });
    }

    /**
     * Matching is case-insensitive containment on uppercased text, and an empty box matches
     * everything. A customer with a null oib drops out whenever the OIB box has text, and a null
     * naziv does the same for the name box. Example: name box "ab" with the OIB box empty keeps a
     * customer named "Fabrika", since "FABRIKA" contains "AB".
     */
    public void searchItem() {
        adapter.list.clear();
        String searchingOib = editTextCustomerOibSearch.getText().toString().toUpperCase();
        String searchingName = editTextCustomerNameSearch.getText().toString().toUpperCase();

        if (searchingOib == null) {
            searchingOib = "";
        }
        if (searchingName == null) {
            searchingName = "";
        }
        for (StrankaOrderman st : Global.stranke) {
            if ((st.oib != null && st.oib.toUpperCase().contains(searchingOib))||searchingOib.isEmpty()) {
                if ((st.naziv != null && st.naziv.toUpperCase().contains(searchingName.toUpperCase())) ||searchingName.isEmpty()) {
                    adapter.list.add(st);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
