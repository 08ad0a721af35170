/*
 * Runs a point-of-sale ordering screen: category and item buttons add rows to a shared
 * ItemsListViewAdapter list, which is then sent as an order, paid in full or in part, or moved to
 * another table. Each server operation goes through a new WebServiceClient, and results come back
 * through the public ...Finished methods, which update the list and the dialogs. Payment follows a
 * fixed order: GetTableSumFinished or payoutPartiallInvoiceButtonClicked sets the amount, the
 * payment dialog collects the methods, potvrdiPlacanja opens the printer dialog, and
 * selectPrinterClicked sends the close-table request. Most of the state is shared through Global
 * fields and through the boolean flags below, which pick the branch each dialog callback takes.
 */
package infos.pos.infosposorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import infos.pos.infosprint.PrintUtils;
import infos.pos.print.utils.enumerate.SettingEnum;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Vector;

import static infos.pos.infosposorder.Global.*;

/**
 * Hosts TablesWorkFragment, which onCreate looks up and keeps in tablesWorkFragment. The activity
 * uses it to fill tables, forward view clicks and hide the fragment's buttons or option bar.
 */
public class CategoryActivity extends AppCompatActivity implements TablesWorkFragment.OnFragmentInteractionListener {
    private static final String TAG = "CategoryActivity";

    /**
     * Kept so anonymous listeners can hand the activity to Utils helpers, because inside those
     * listeners `this` is the listener object.
     */
    private Activity categoryActivity;
    private AlertDialog alertDialogItemOptions;
    private View customAlertViewItemOptions;
    /**
     * Holds the order lines shown on screen. The same list is the new order sent by makeOrder.
     * After CreateInvoicePartiallyGetItemsFinished it holds the table's existing lines, from which
     * rows are selected for a partial invoice or a table switch.
     */
    public ItemsListViewAdapter adapter = new ItemsListViewAdapter(this, new ArrayList<Item>());
    private ListView listViewSelItems = null;
    TablesWorkFragment tablesWorkFragment = null;
    private AlertDialog alertDialogInputPayment;
    private View customAlertViewPaymentMethod;
    private TextView errorLabel = null;
    private AlertDialog alertDialogPrinters;
    private View customAlertViewPrinters;
    public PrintUtils pu = null;

    private Boolean isMenuOpen = false;

    private FloatingActionButton fabCancelPayoutPartially = null;
    private FloatingActionButton fabPayoutPartially = null;
    private TextView txtSelectedCustomer = null;
    private LinearLayout selectedCustomerLinearLayout = null;

    /**
     * These tell selectPrinterClicked what a printer choice is for. It checks them in the order
     * last invoice, whole or partial invoice, then message. ponistiIzborPrintera clears all four,
     * and the callers set one of them afterwards.
     */
    private boolean
            printingLastInvoice = false,
            printingWholeInvoice = false,
            printingPartialInvoice = false,
            printingMessage = false;
    /**
     * Number of the last course handed out by the course button. 0 means no course has been
     * marked, and makeOrder then leaves item courses alone.
     */
    private int lastCourse = 0;
    /**
     * True while the payment dialog is collecting a tip for the last invoice. In that mode the sum
     * check is skipped, the invoice sum section is hidden, and confirmation goes to AddTip instead
     * of the printer dialog.
     */
    private boolean addingTip = false;
    /**
     * Set by switchTablesWholeOrPartially. When the partial payout button later reaches
     * GetTableSumFinished, this flag makes it move the selected lines to another table instead of
     * opening the payment dialog.
     */
    private boolean switchTableWholeOrPartiallyClicked = false;

    /**
     * True while part of a table is being paid. It decides which lines go with the close-table
     * request and whether the selected table survives ponistiNacinePlacanja. It also decides which
     * empty-selection message is shown.
     */
    boolean separateInvoice = false;
    /**
     * Receipt header text, built on first use by getHeaderListaArtikala and getHeaderPorezi. The
     * cached text is then reused for every later receipt printed by this activity instance.
     */
    private String[] headerListaArtikala = null;
    private String headerPorezi = null;

    private void AddBorder(View view) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);                 // Changes this drawbale to use a single color instead of a gradient
        gradientDrawable.setStroke(1, Color.BLACK);

        // setBackground exists only from API 16, so older devices go through the deprecated
        // setBackgroundDrawable with the same white, black-bordered drawable.
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(gradientDrawable);
        } else {
            view.setBackground(gradientDrawable);
        }
    }

    private void AddTip() {

        WebServiceClient webServiceClient = new WebServiceClient();
        // Only the first confirmed method is sent as the tip. potvrdiPlacanja calls this only
        // after rejecting an empty vector, so get(0) always has an entry. Clearing addingTip
        // afterwards puts the payment dialog back into invoice mode.
        NacinPlacanjaRacuna nacinPlacanja = Global.naciniPlacanjaPotvrdjeni.get(0);
        webServiceClient.AddTip(Global.zaposleni.token, nacinPlacanja.iznos, nacinPlacanja.nacin,this);
        addingTip=false;
    }

    private void CancelPartiallPayment() {
        // Leaves partial-payment mode. It drops the loaded table lines and turns off item
        // selection. It then restores the category grid, item grid and search box through
        // setPayoutPartiallyButtonsVisibility(false), which also clears the selected table.
        separateInvoice = false;
        switchTableWholeOrPartiallyClicked=false;
        adapter.list.clear();
        adapter.showSelected = false;
        adapter.notifyDataSetChanged();
        Utils.hideVisibility(listViewSelItems);
        setPayoutPartiallyButtonsVisibility(false);
    }

    private void cancelCustomerSelection() {
        // Clearing strankaZaRacun removes the customer block from the next receipt, because the
        // printing code adds it only when strankaZaRacun and its naziv are non-null.
        txtSelectedCustomer.setText("");
        Utils.hideVisibility(selectedCustomerLinearLayout);
        strankaZaRacun = null;
    }

    private void categoryButtonClicked(View view) {
        Button button = (Button)view;
        // The category comes from the tag set in fillCategories. It is copied onto the header
        // button because fillItems reads the current category from that button's tag, not from the
        // button that was tapped.
        Category category = (Category) button.getTag();

        GridLayout gridButtonsCategories = (GridLayout)findViewById(R.id.buttonsCategoriesLayout);
        gridButtonsCategories.setVisibility(View.GONE);

        LinearLayout linearSelectedCategory = (LinearLayout)findViewById(R.id.buttonsSelectedCategoryLayout);
        Button buttonSelectedCategory = (Button)findViewById(R.id.buttonSelectedCategory);

        // The header text is the group label, a backslash and the tapped category button's text.
        buttonSelectedCategory.setText(getResources().getString(R.string.group) + "\\" + button.getText());
        buttonSelectedCategory.setTag(category);
        // Tapping the header hides the order list and toggles the category grid, so another
        // category can be chosen.
        buttonSelectedCategory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ListView listView = findViewById(R.id.listViewSelectedItems);
                Utils.hideVisibility(listView);

                GridLayout gridButtonsCategories = findViewById(R.id.buttonsCategoriesLayout);
                Utils.toggleVisibility(gridButtonsCategories);
            }
        });

        // An empty criteria string shows the unfiltered items of the category just stored on the
        // header button.
        fillItems("");
    }

    private void fillCategories()
    {
        GridLayout gridLayout = (GridLayout)findViewById(R.id.buttonsCategoriesLayout);
        gridLayout.setUseDefaultMargins(false);
        gridLayout.removeAllViews();

        int counter = 0;
        // One button per key of Global.gumbi, each wrapped in its own LinearLayout inside the
        // grid. Ids are consecutive counter values starting at 0.
        for (Category category : Global.gumbi.keySet()) {
            final Button button = new Button(this);
            button.setId(counter);
            button.setText(category.getGroupText());

            button.setLayoutParams(Constants.buttonLayoutParams);
            button.setTag(category);
            button.setSingleLine(false);
            button.setMaxLines(3);
            button.setLayoutParams(Constants.buttonLayoutParams);
            button.setWidth(Constants.buttonWidth);
            button.setEllipsize(TextUtils.TruncateAt.END);

            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.addView(button);
            gridLayout.addView(linearLayout);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    categoryButtonClicked(v);
                }
            });

            // The first category in the key set's iteration order is opened at once. This fills
            // the item grid and gives the header button a category tag before the search box can
            // call fillItems.
            if (counter == 0) {
                categoryButtonClicked(button);
            }
            counter += 1;
        }
    }

    private void fillItemOptions(long sifra) {
        // The view and the dialog are both set to null just before their null checks, so each call
        // inflates a new view and builds a new dialog instead of reusing the previous ones.
        customAlertViewItemOptions = null;

        if (customAlertViewItemOptions == null) {
            LayoutInflater li = LayoutInflater.from(this);
            customAlertViewItemOptions = li.inflate(R.layout.alert_dialog_select_item_option, null);
        }
        alertDialogItemOptions = null;
        if (alertDialogItemOptions == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.SelectOptionOfTheItem));

            alertDialogBuilder.setView(customAlertViewItemOptions);

            alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    // Cancelling goes through ponistiIzborOpcija, which dismisses the dialog
                    // before the dialog's own cancel runs.
                    ponistiIzborOpcija();
                    dialog.cancel();
                }
            });

            alertDialogItemOptions = alertDialogBuilder.create();
        }

        TableLayout itemOptionsTableLayout = (TableLayout)customAlertViewItemOptions.findViewById(R.id.itemOptionsGrid);
        itemOptionsTableLayout.removeAllViews(); itemOptionsTableLayout.setStretchAllColumns(true);

        // Option buttons come from Global.gumbiOpcije, keyed by the item's sifra. Each option is
        // itself a Gumb, so tapping it runs itemButtonClicked with the option exactly as if a
        // normal item button had been tapped.
        ArrayList<Gumb> gumbiOpcije =  Global.gumbiOpcije.get(sifra);
        for(int i = 0; i< gumbiOpcije.size(); i++) {
            Gumb gumb = gumbiOpcije.get(i);
            Button button = new Button(this);

            button.setId((int)gumb.normativId);
            button.setText(gumb.natpis);
            button.setTag(gumb);
            button.setSingleLine(true);
            button.setTextSize(30);
            button.setTextColor(Color.BLACK);
            button.setLayoutParams(Constants.textViewPrintersLayoutParams);

            TableRow tr = new TableRow(this);
            tr.setId(i+1);

            tr.addView(button);

            itemOptionsTableLayout.addView(tr, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemButtonClicked(v);
                }
            });
        }

        alertDialogItemOptions.getWindow().setType(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);
        alertDialogItemOptions.show();
    }

    private void fillItems(String criteria) {
        // Filtering starts at two characters. A single character, like an empty string, shows the
        // selected category's items unfiltered.
        boolean isFilter = !criteria.isEmpty() && criteria.length() >= 2;

        GridLayout gridLayout = (GridLayout)findViewById(R.id.buttonsItemsLayout);
        gridLayout.setUseDefaultMargins(false);
        gridLayout.removeAllViews();

        final Button buttonSelectedCategory = findViewById(R.id.buttonSelectedCategory);
        Category category = (Category)buttonSelectedCategory.getTag();

        ArrayList<Gumb> gumbi;
        if (isFilter) {
            // All items of all categories are flattened once into Global.gumbiSviZajednoZaFilter,
            // and later searches reuse that list. It is not rebuilt here if Global.gumbi changes
            // later.
            if (Global.gumbiSviZajednoZaFilter == null) {
                Global.gumbiSviZajednoZaFilter = new ArrayList<>();

                for (ArrayList<Gumb> gumbiValue : Global.gumbi.values()) {
                    Global.gumbiSviZajednoZaFilter.addAll(gumbiValue);
                }
            }

            gumbi = Global.gumbiSviZajednoZaFilter;
        }
        else {
            gumbi = Global.gumbi.get(category);
        }

        for(int counter = 0; counter <  gumbi.size(); counter++) {
            if (isFilter) {
                // Matching ignores case. With the criteria "co", a button labelled "Taco" passes
                // the contains test but fails the starts-with test used when
                // Global.filterArtikalaPoPocetkuRijeci is true.
                if (Global.filterArtikalaPoPocetkuRijeci) {
                    if (!gumbi.get(counter).natpis.toLowerCase().startsWith(criteria.toLowerCase()))
                        continue;
                }
                else if (!gumbi.get(counter).natpis.toLowerCase().contains(criteria.toLowerCase()))
                    continue;
            }
            final Button button = new Button(this);

            Gumb gumb = gumbi.get(counter);
            button.setId((int)gumb.normativId);
            button.setText(gumb.natpis);
            button.setTag(gumb);
            button.setSingleLine(false);
            button.setMaxLines(3);

            button.setLayoutParams(Constants.buttonLayoutParams);
            button.setWidth(Constants.buttonWidth);
            button.setEllipsize(TextUtils.TruncateAt.END);

            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.addView(button);
            gridLayout.addView(linearLayout);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemButtonClicked(v);
                }
            });
        }
    }

    private void fillPaymentMethods() {
        // The view and the dialog are built only on the first call and kept in fields. Later calls
        // reuse them and only rebuild the discount listener and the payment rows.
        if (customAlertViewPaymentMethod == null) {
            LayoutInflater li = LayoutInflater.from(this);
            customAlertViewPaymentMethod = li.inflate(R.layout.alert_dialog_input_payment_method, null);
            this.errorLabel = customAlertViewPaymentMethod.findViewById(R.id.tv_error);
        }
        if (alertDialogInputPayment == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.title_select_payment_method);

            alertDialogBuilder.setView(customAlertViewPaymentMethod);

            // No dialog listener is given for OK here. The click handler is attached in onShow
            // directly on the button, which keeps the dialog open when validation fails.
            alertDialogBuilder.setPositiveButton(R.string.ok, null);
            alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ponistiNacinePlacanja();
                    dialog.cancel();
                }
            });

            alertDialogInputPayment = alertDialogBuilder.create();

            alertDialogInputPayment.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    errorLabel.setText("");

                    Button positiveButton = alertDialogInputPayment.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            errorLabel.setText("");

                            // The total and the vector are rebuilt from the fields on every OK
                            // press, so amounts typed after a failed check are picked up.
                            double total = 0;

                            VectorNacinPlacanjaRacuna vec = new VectorNacinPlacanjaRacuna();

                            // Check if the input entered is ok
                            for (int i = 0; i < Global.naciniPlacanjaEditText.length; i++) {
                                // Empty fields are skipped. A field that fails to parse is
                                // reported through Utils.ThreatException and left out of both the
                                // total and the vector.
                                if (!Global.naciniPlacanjaEditText[i].getText().toString().equals("")) {
                                    double number;
                                    try {
                                        number = numberFormat.parse(Global.naciniPlacanjaEditText[i].getText().toString()).doubleValue();
                                        total += number;
                                        vec.add(new NacinPlacanjaRacuna(Global.naciniPlacanja[i], number));
                                    } catch (Exception ex) {
                                        Utils.ThreatException(categoryActivity, ex,"GetTableSumFinished");
                                    }

                                }
                            }

                            // For an invoice, the entered amounts must add up to the amount after
                            // discount once both are rounded. For 100.00, 60 cash plus 40 card
                            // passes, while 60 plus 30 shows the error and returns with the dialog
                            // still open. A tip has no target, so any total is accepted.
                            if (!CategoryActivity.this.addingTip) {
                                if (Utils.roundAsDouble(total) != Utils.roundAsDouble(Global.iznosRacunaZaIspisPoslijePopusta)) {
                                    showErrorMessageAndScroll();
                                    return;
                                }
                            }
                            LogUtils.d(TAG, "potvrdiPlacanja vec.size=" + vec.size());
                            CategoryActivity.this.potvrdiPlacanja(vec);
                        }

                    });

                }
            });
        }
        EditText invoiceDiscount = (EditText)customAlertViewPaymentMethod.findViewById(R.id.invoiceDiscount);
        // The key listener allows only digits and the locale decimal separator, so a sign or
        // percent character cannot be typed into the discount.
        invoiceDiscount.setKeyListener(DigitsKeyListener.getInstance("0123456789" + decimalSeparator));
        if (Build.VERSION.SDK_INT >=17) {
            invoiceDiscount.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }

        // invoice discount change listener
        invoiceDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    TextView invoiceSum = (TextView)customAlertViewPaymentMethod.findViewById(R.id.invoiceSumAfterDiscount);
                    if (s != null && !s.toString().isEmpty()) {
                        iznosRacunaZaIspisPopust = numberFormat.parse(s.toString()).doubleValue();
                        // The discount is a percentage of the undiscounted amount. For example,
                        // 200.00 with 10 gives 200 - 200 * 10 / 100 = 180.00, which is rounded and
                        // stored as the amount the OK check compares against.
                        iznosRacunaZaIspisPoslijePopusta = Utils.roundAsDouble(iznosRacunaZaIspisPrijePopusta - iznosRacunaZaIspisPrijePopusta * iznosRacunaZaIspisPopust / 100);
                        invoiceSum.setText(Utils.GetStringWith2Decimals(iznosRacunaZaIspisPoslijePopusta) + " " + valuta);
                    } else {
                        // An empty field means no discount, so the amount after discount goes back
                        // to the undiscounted amount.
                        iznosRacunaZaIspisPopust = 0;
                        iznosRacunaZaIspisPoslijePopusta = iznosRacunaZaIspisPrijePopusta;
                    }
                    invoiceSum.setText(Utils.GetStringWith2Decimals(iznosRacunaZaIspisPoslijePopusta) + " " + valuta);
                }
                catch (Exception exp) {
                    // If the text does not parse, the amount is reset and the field is cleared.
                    // Clearing the field calls this listener again, which then takes the
                    // empty-text branch.
                    TextView invoiceSum = (TextView)customAlertViewPaymentMethod.findViewById(R.id.invoiceSumAfterDiscount);
                    iznosRacunaZaIspisPoslijePopusta = iznosRacunaZaIspisPrijePopusta;
                    invoiceSum.setText(Utils.GetStringWith2Decimals(iznosRacunaZaIspisPoslijePopusta) + " " + valuta);
                    EditText editText = (EditText)customAlertViewPaymentMethod.findViewById(R.id.invoiceDiscount);
                    editText.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        TableLayout paymentMethodsTableLayout = (TableLayout)customAlertViewPaymentMethod.findViewById(R.id.paymentGrid);
        paymentMethodsTableLayout.removeAllViews(); paymentMethodsTableLayout.setStretchAllColumns(true);

        // Both arrays are replaced on each call and indexed like naciniPlacanja, so row i's field
        // and button belong to naciniPlacanja[i]. The OK handler and paymentMethodClicked both
        // rely on this index match.
        naciniPlacanjaEditText = new EditText[naciniPlacanja.length];
        naciniPlacanjaTextView = new TextView[naciniPlacanja.length];
        for(int i = 0; i< naciniPlacanja.length; i++) {
            Button button = new Button(this);

            button.setId(naciniPlacanja[i].hashCode());
            button.setText(naciniPlacanja[i]);
            // The tag is the same String object held in naciniPlacanja[i]. paymentMethodClicked
            // compares against it by reference.
            button.setTag(naciniPlacanja[i]);
            button.setSingleLine(true);
            button.setTextSize(30);
            button.setTextColor(Color.BLACK);
            button.setLayoutParams(Constants.textViewPaymentMethodLayoutParams);

            EditText edit = new EditText(this);

            edit.setId(naciniPlacanja[i].hashCode());
            edit.setText("");
            edit.setTag(naciniPlacanja[i]);
            edit.setSingleLine(true);
            edit.setTextSize(30);
            // The input type allows signed decimals, but the key listener on the next lines limits
            // the typed characters to digits and the decimal separator.
            edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            edit.setKeyListener(DigitsKeyListener.getInstance("0123456789" + decimalSeparator));
            if (Build.VERSION.SDK_INT >=17) {
                edit.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            }
            edit.setLayoutParams(Constants.textEditPaymentMethodLLayoutParams);
            edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        alertDialogInputPayment.getWindow().setSoftInputMode(23);
                    }
                }
            });

            TableRow tr = new TableRow(this);
            tr.setId(i+1);

            tr.addView(button);
            tr.addView(edit);

            paymentMethodsTableLayout.addView(tr, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Tapping a method name pays with that method alone, or records the tip typed in its
            // row, without the OK button's sum check. A parse failure here is only written to the
            // log file.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        paymentMethodClicked(v, false);
                    }catch (ParseException ex){
                        writeToLogFile("paymentMethodClicked parse ex="+ex.getMessage());
                    }
                }
            });

            naciniPlacanjaEditText[i] = edit;
            naciniPlacanjaTextView[i] = button;
        }
    }

    private void fillPrinters() {
        // As with the item options dialog, both fields are set to null first, so each call
        // inflates a new printer view and builds a new dialog.
        customAlertViewPrinters = null;

        if (customAlertViewPrinters == null) {
            customAlertViewPrinters = LayoutInflater.from(this).inflate(R.layout.alert_dialog_select_printer, null);
        }
        alertDialogPrinters = null;
        if (alertDialogPrinters == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            String sEnnterMessage = getResources().getString(R.string.EnterMessage) + " & " + getResources().getString(R.string.SelectPrinter);
            alertDialogBuilder.setTitle(printingMessage ? sEnnterMessage : getResources().getString(R.string.SelectPrinter));

            alertDialogBuilder.setView(customAlertViewPrinters);

            alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    // Cancelling clears every printing flag and rebuilds the dialog, so the next
                    // opening starts from a fresh view.
                    ponistiIzborPrintera();
                }
            });

            alertDialogPrinters = alertDialogBuilder.create();
        }

        TableLayout printersTableLayout = (TableLayout)customAlertViewPrinters.findViewById(R.id.printersGrid);
        printersTableLayout.removeAllViews(); printersTableLayout.setStretchAllColumns(true);

        Global.printersTextView = new TextView[printeriUsali.length];
        for (int i = 0; i < printeriUsali.length; i++) {
            Button button = new Button(this);

            button.setId(printeriUsali[i].hashCode());
            button.setText(printeriUsali[i]);
            // The tag holds the row index as text plus the printer name. selectPrinterClicked
            // parses the index back into printerBroj.
            button.setTag(new String[] { String.valueOf(i), printeriUsali[i] });
            button.setSingleLine(true);
            button.setTextSize(30);
            button.setTextColor(Color.BLACK);
            button.setLayoutParams(Constants.textViewPrintersLayoutParams);

            TableRow tr = new TableRow(this);
            tr.setId(i+1);

            tr.addView(button);

            printersTableLayout.addView(tr, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPrinterClicked(v, false);
                }
            });

            // The first row is disabled and dimmed when Global.printerName is empty.
            // PrintInvoiceAtCloseTableAndCreateInvoiceFinished prints through the local PrintUtils
            // connection only when printerBroj is 0 or less.
            if (i == 0) {
                if (Global.printerName == null || Global.printerName.isEmpty()) {
                    button.setEnabled(false);
                    button.setAlpha((float) 0.5);
                }
            }
            Global.printersTextView[i] = button;
        }

        EditText messageToSend = (EditText) customAlertViewPrinters.findViewById(R.id.messageToSend);
        // Tapping the message field selects all of its text, so typing replaces the prompt that
        // onShow puts there.
        messageToSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) v;
                editText.selectAll();
            }
        });
        // Losing focus on the message field hides the soft keyboard so that the printer rows stay
        // visible.
        messageToSend.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    input.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        // The keyboard is also hidden when the printer table takes focus.
        printersTableLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    input.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        alertDialogPrinters.getWindow().setType(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);

        messageToSend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key hides the keyboard and consumes the event. Other editor actions are
                // passed on by returning false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager input = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    input.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        alertDialogPrinters.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                EditText messageToSend = (EditText) customAlertViewPrinters.findViewById(R.id.messageToSend);
                // MessageToSend part
                if (printingMessage) {
                    // The flag is set after the dialog is built, so the title follows it here.
                    alertDialogPrinters.setTitle(getResources().getString(R.string.EnterMessage) + " & " + getResources().getString(R.string.SelectPrinter));
                    messageToSend.setText(getResources().getString(R.string.EnterMessage));
                    Utils.showVisibility(messageToSend);
                    messageToSend.selectAll();
                    // Show keyboard
                    InputMethodManager input =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    input.showSoftInput(messageToSend, InputMethodManager.SHOW_FORCED);
                }
                else
                {
                    // Outside message mode the field is emptied and hidden, so a printer choice
                    // for an invoice carries no text.
                    messageToSend.setText("");
                    Utils.hideVisibility(messageToSend);
                }
            }
        });
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void itemButtonClicked(View view) {
        // Any open options dialog is closed first. Picking an option therefore dismisses its
        // dialog before the option is added as an item.
        ponistiIzborOpcija();
        Button button = (Button)view;
        Gumb gumb = (Gumb)button.getTag();
        Vector opcije = gumb.normativ.opcije;
        // An item with options is not added itself; the options dialog opens instead, and the
        // option picked there is added.
        if (opcije != null && opcije.size() > 0) {
            fillItemOptions(gumb.normativId);
        }
        else {
            Boolean found = false;
            Item itemSelectedForAddon = null;
            int addonPosition = 0;
            // When zbrajajArtikle is on, tapping an item that is already listed raises its
            // quantity. Two taps on the same item give one row with quantity 2; with the setting
            // off they give two rows of quantity 1.
            if (zbrajajArtikle) {
                for (int x = 0; x < adapter.list.size(); x++) {
                    Item it = adapter.list.get(x);
                    if (it.getId() == gumb.normativId) {
                        found = true;
                        it.setQuantity(it.getQuantity() + 1);
                        itemSelectedForAddon = it;
                        addonPosition = x;
                        break;
                    }
                }
            }
            if (!found) {
                itemSelectedForAddon = new Item();
                itemSelectedForAddon.setNormativ(gumb.normativ);
                itemSelectedForAddon.setId((int) gumb.normativId);
                itemSelectedForAddon.setName(gumb.normativ.naziv);
                itemSelectedForAddon.setQuantity(1);
                adapter.list.add(itemSelectedForAddon);

                // addonPosition is the list index of the row just added or updated. It is passed
                // to AddonsActivity and comes back in onActivityResult to find that row.
                addonPosition = adapter.list.size()-1;
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });

            listViewSelItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Item clickItem = (Item) parent.getItemAtPosition(position);
                    Toast.makeText(CategoryActivity.this, clickItem.getId() + ":" + clickItem.getName() + " "
                            + getResources().getString(R.string.clicked), Toast.LENGTH_SHORT).show();
                }
            });

            // The quantity sum is recalculated after each add or merge, so the shown total follows
            // the list.
            adapter.updateQtySum();     // Calculate total again

            // For items whose options are used as addons, AddonsActivity opens for this row. Its
            // text result comes back under ADDONS_REQUEST_CODE and is appended to the row's name.
            if (gumb.normativ.opcijeKaoDodaci) {
                // Options of this item are chosen as addons
                Intent i = new Intent(this, AddonsActivity.class);
                i.putExtra("itemId", itemSelectedForAddon.getId());
                i.putExtra("itemPosition", addonPosition);
                i.putExtra("addonAsItemOption", true);
                startActivityForResult(i, ADDONS_REQUEST_CODE);
            }
        }

    }

    private void paymentMethodClicked(View view, boolean b) throws ParseException {
        LogUtils.d(TAG, "paymentMethodClicked enter call ONU=" + oznakaNaplatnogUredjaja);

        TextView textView = (TextView) view;
       String paymentSelected = (String) textView.getTag();
      VectorNacinPlacanjaRacuna vec = new VectorNacinPlacanjaRacuna();

    // For an invoice, the tapped method takes the whole amount after discount, whatever is typed
    // in the fields. For a tip, only the amount typed in the tapped method's own row is used.
    if(addingTip)
    {
        // Check if the input entered is ok
        if (Global.naciniPlacanja != null) {
            for (int i = 0; i < Global.naciniPlacanja.length; i++) {
                boolean amountEntered=!Global.naciniPlacanjaEditText[i].getText().toString().isEmpty();
                // The tag is the same String instance as naciniPlacanja[i], so reference equality
                // finds the tapped row.
                boolean isSelectedMethod = Global.naciniPlacanja[i] == paymentSelected;
                // If the tapped method's field is empty, the vector stays empty, and
                // potvrdiPlacanja then shows the enter-amount alert instead of sending anything.
                if (amountEntered & isSelectedMethod) {
                    double iznos = numberFormat.parse(Global.naciniPlacanjaEditText[i].getText().toString()).doubleValue();
                    vec.add(new NacinPlacanjaRacuna(paymentSelected, iznos));
                }
            }
        }

    }else
        vec.add(new NacinPlacanjaRacuna(paymentSelected,Global.iznosRacunaZaIspisPoslijePopusta));

    potvrdiPlacanja(vec);
    }

    private void payoutPartiallInvoiceButtonClicked() {
        // Works out the partial invoice amount locally from the selected rows, rounding each price
        // times quantity before adding. For example, 2 × 3.50 and 1 × 2.00 give 7.00 + 2.00 =
        // 9.00. The discount starts at zero, so both amounts are equal until one is typed.
        separateInvoice = true;
        printingPartialInvoice = true;
        Global.iznosRacunaZaIspisPrijePopusta = 0;
        Global.iznosRacunaZaIspisPoslijePopusta = 0;
        Global.iznosRacunaZaIspisPopust = 0;
        Global.stavkeZaDjelomicanRacun = new ArrayList<>();
        for (int i = 0; i < adapter.list.size(); i++) {
            Item item = adapter.list.get(i);
            if (item.getSelected()) {
                Global.iznosRacunaZaIspisPrijePopusta += Utils.roundAsDouble(item.price * item.getQuantity());
                // The server line object behind each selected row is collected.
                // potvrdiPlacanjaPrinerSelected or switchTablesWholeOrPartiallyFinished later
                // sends these lines.
                Global.stavkeZaDjelomicanRacun.add(item.postavkaSaIzabranogStola);
            }
        }
        Global.iznosRacunaZaIspisPoslijePopusta = Global.iznosRacunaZaIspisPrijePopusta;
        Global.iznosRacunaZaIspisPopust = 0;

        // separateInvoice is already true here, so the alert asks for at least one selected item.
        if (Global.stavkeZaDjelomicanRacun.size() == 0) {
            showMessageYouMustSelectAtLeastOneItem();
            return;
        }

        // Calling GetTableSumFinished directly takes the place of the server sum request used for
        // whole tables. If switchTableWholeOrPartiallyClicked is set, it leads to the table switch
        // instead of payment.
        GetTableSumFinished(true);
    }

    private void ponistiIzborOpcija() {
        // Any exception from dismissing or rebuilding is caught and dropped, so cancelling does
        // not throw to the caller.
        try {
            alertDialogItemOptions.hide(); alertDialogItemOptions.dismiss();
            fillItemOptions(-1);
        }
        catch (Exception ex) { String e = ex.getMessage(); }
    }
    private void ponistiIzborPrintera() {
        // Clears all four printing flags before rebuilding the dialog. Callers that want a
        // printing mode set their flag after calling this.
        printingLastInvoice = false;
        printingWholeInvoice = false;
        printingPartialInvoice = false;
        printingMessage = false;
        try {
            alertDialogPrinters.hide(); alertDialogPrinters.dismiss();
            fillPrinters();
        }
        catch (Exception ex) { String e = ex.getMessage(); }
    }

    private void ponistiNacinePlacanja()
    {
        // Discard objects
        stavkeRacunaZaIspis = null;
        // Drops every piece of the pending payment: receipt lines, customer, invoice object, the
        // three amounts and the tip message. The next payment therefore starts from zero.
        strankaZaRacun = null;
        cancelCustomerSelection();
        racunZaIspis = null;
        iznosRacunaZaIspisPoslijePopusta = 0;
        iznosRacunaZaIspisPrijePopusta = 0;
        iznosRacunaZaIspisPopust = 0;
        addTipSuccessMessage = "";

        // Reset UI
        EditText invoiceDiscount = (EditText) customAlertViewPaymentMethod.findViewById(R.id.invoiceDiscount);
        invoiceDiscount.setText("");

        addingTip=false;

        // In partial mode the selected table is kept, so the rows still on it can be paid in
        // another partial invoice against the same table.
        if (!separateInvoice) {
            ispisRacunaIzabraniStol = null;
        }
        naciniPlacanjaPotvrdjeni = null;
        for(int i=0;i< naciniPlacanjaEditText.length;i++)
        {
            naciniPlacanjaEditText[i].setText("");
        }
        errorLabel.setText("");
    }

    private void potvrdiPlacanja(VectorNacinPlacanjaRacuna vec)
    {
        try {
            // Hiding can throw if the dialog was never shown. The error is reported, and the
            // confirmation continues.
            alertDialogInputPayment.hide();
        }
        catch (Exception ex) {
            Utils.ThreatException(this, ex, "potvrdiPlacanja");
        }

        // The vector is stored globally even when empty. AddTip and the receipt's payment
        // breakdown read it later.
        naciniPlacanjaPotvrdjeni = vec;

        if (vec == null || vec.size() == 0)
        {
            // No amount payed, show alert
            Utils.showAlert(this, getResources().getString(R.string.message_you_must_enter_payment_amount), false);
            return;
        }

        // An invoice goes on to the printer dialog. A tip is sent at once, without a printer
        // choice.
        if(!addingTip)
            alertDialogPrinters.show();
        else {
            printingPartialInvoice=false;
            printingWholeInvoice=false;
            AddTip();
        }
        // These flags are read only when a printer button is tapped, which happens after this
        // method returns, so setting them after the dialog is shown is still in time.
        if (separateInvoice)
            printingPartialInvoice = true;
        else
            printingWholeInvoice = true;

        LogUtils.d(TAG, "potvrdiPlacanja exit ONU=" + oznakaNaplatnogUredjaja);
    }

    private void potvrdiPlacanjaPrinerSelected(int printerBroj, String printer) {
        // Send items full list
        if(!separateInvoice) Global.stavkeZaDjelomicanRacun = new ArrayList<>();

        // In whole-invoice mode the global line list is first replaced with an empty one, so no
        // subset of lines is sent. In partial mode the lines chosen in
        // payoutPartiallInvoiceButtonClicked are copied into the vector type the request takes.
        VectorRacunUgostPostavkaNormativ stavkeZaDjelomicanRacun = new VectorRacunUgostPostavkaNormativ();

        for (RacunUgostPostavkaNormativ item : Global.stavkeZaDjelomicanRacun)
        {
            stavkeZaDjelomicanRacun.add(item);
        }

        LogUtils.d(TAG, "potvrdiPlacanja enter ONU=" + oznakaNaplatnogUredjaja);
        // The request carries the selected table, the confirmed payment methods, the chosen
        // printer and the customer, if any. Its result is handled by
        // PrintInvoiceAtCloseTableAndCreateInvoiceFinished.
        WebServiceClient webServiceClient = new WebServiceClient();

        // Closing the table after invoice is payed
        webServiceClient.CloseTableAndCreateInvoice(Global.zaposleni.token, Global.ispisRacunaIzabraniStol,Global.naciniPlacanjaPotvrdjeni, printerBroj, printer, stavkeZaDjelomicanRacun ,Global.strankaZaRacun,this);
    }

    private void preparePaymentMethods() {
        // The same dialog serves invoices and tips. The title and the visible sum section are
        // switched by addingTip, and old amounts and the discount are cleared before each showing.
        alertDialogInputPayment.setTitle(
                addingTip?
                        R.string.title_enter_tip_amount_select_payment_method:
                        R.string.title_select_payment_method);
        // Reset UI
        EditText invoiceDiscount = (EditText) customAlertViewPaymentMethod.findViewById(R.id.invoiceDiscount);
        invoiceDiscount.setText("");
        if(addingTip){
            Utils.hideVisibility((View) customAlertViewPaymentMethod.findViewById(R.id.invoiceSumLinearLayout));
        }
        else{
            Utils.showVisibility((View) customAlertViewPaymentMethod.findViewById(R.id.invoiceSumLinearLayout));
        }

        if (naciniPlacanjaEditText != null) {
            for (EditText e : naciniPlacanjaEditText)
                e.setText("");
        }
    }

    private void printMessage(int printerBroj, String printer, String message) {
        WebServiceClient webServiceClient = new WebServiceClient();
        // Sends the typed message to the chosen printer with the employee token.
        webServiceClient.SendMessageToPrinter(Global.zaposleni.token, message, printerBroj, printer, this);
    }

    private void selectPrinterClicked(View view, boolean b) {
        LogUtils.d(TAG, "selectPrinterClicked enter call ONU=" + oznakaNaplatnogUredjaja);

        TextView textView = (TextView) view;
        String[] printer = (String[]) textView.getTag();

        // The index text stored in the button tag becomes the printer number sent with the
        // request.
        int printerBroj = Integer.parseInt(printer[0]);
        String printerName = printer[1];

        // ponistiIzborPrintera runs before each action. It clears the flags and rebuilds the
        // dialog, but the invoice path reads separateInvoice rather than these flags, so it is not
        // affected.
        if (printingLastInvoice) {
            ponistiIzborPrintera();
            printLastInvoicePrinterSelected(printerBroj, printerName);
        }
        else if (printingWholeInvoice || printingPartialInvoice) {
            ponistiIzborPrintera();
            potvrdiPlacanjaPrinerSelected(printerBroj, printerName);
        }
        else if (printingMessage) {
            // The message is read before ponistiIzborPrintera, which inflates a new, empty message
            // field. An empty message sends nothing.
            EditText editPoruka = (EditText) customAlertViewPrinters.findViewById(R.id.messageToSend);
            String poruka = String.valueOf(editPoruka.getText());
            ponistiIzborPrintera();
            if (poruka != null && !poruka.isEmpty()) {
                printMessage(printerBroj, printerName, poruka);
            }
        }
        else {
            // With no printing flag set, the choice does nothing except close the dialog and
            // rebuild it.
            try {
                alertDialogPrinters.hide(); alertDialogPrinters.dismiss();
                fillPrinters();
            }
            catch (Exception ex) { String e = ex.getMessage(); }
        }
    }

    private void setPayoutPartiallyButtonsVisibility(boolean visible) {
        // Partial-selection mode shows the order list and both action buttons and hides the grids
        // and the search box, so only table lines can be picked.
        if (visible) {
            Utils.showVisibility(listViewSelItems);
            Utils.hideVisibility((GridLayout) findViewById(R.id.buttonsCategoriesLayout));
            Utils.hideVisibility((GridLayout) findViewById(R.id.buttonsItemsLayout));
            Utils.hideVisibility((View) findViewById(R.id.searchViewItemButtons));
            fabCancelPayoutPartially.setVisibility(View.VISIBLE);
            fabPayoutPartially.setVisibility(View.VISIBLE);
        } else {
            // The null check matters during onCreate, where this method runs before
            // tablesWorkFragment has been looked up.
            if (tablesWorkFragment !=null)
                tablesWorkFragment.hideOptionBar();
            Utils.showVisibility((GridLayout) findViewById(R.id.buttonsCategoriesLayout));
            Utils.showVisibility((GridLayout) findViewById(R.id.buttonsItemsLayout));
            Utils.showVisibility((View) findViewById(R.id.searchViewItemButtons));
            Utils.hideVisibility(listViewSelItems);
            fabCancelPayoutPartially.setVisibility(View.GONE);
            fabPayoutPartially.setVisibility(View.GONE);
            // Leaving selection mode also forgets the selected table, so a later payment must
            // choose a table again.
            ispisRacunaIzabraniStol = null;
        }
    }

    private void showErrorMessageAndScroll() {
        // Hide keyboard and display error box with message
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the error is shown, and the dialog's scroll view is moved
        // to its start.
        imm.hideSoftInputFromWindow(errorLabel.getWindowToken(),0);

        errorLabel.setText("Iznos računa i suma načina plaćanja se ne poklapaju");
        ScrollView scrollHolder = (ScrollView) customAlertViewPaymentMethod.findViewById(R.id.alertScrollHolder);
        scrollHolder.scrollTo(0, 0);
    }

    private void showMessageYouMustSelectAtLeastOneItem() {
        // The partial mode asks for a selection, and the whole-table mode reports an empty table.
        Utils.showAlert(this, separateInvoice? getResources().getString(R.string.message_you_must_select_at_least_one_item):
                getResources().getString(R.string.message_table_is_empty), true);
    }

    private void switchTablesWholeOrPartiallyFinishedInner(VectorRacunUgostPostavkaNormativ list,String notice) {
        WebServiceClient webServiceClient = new WebServiceClient();
        LogUtils.d(TAG, "potvrdiPlacanja enter ONU=" + oznakaNaplatnogUredjaja);
        // The request carries source and target table ids and names, the selected lines and the
        // notice. Local state is cleared right after the call, without waiting for a result.
        webServiceClient.SwitchTablesWholeOrPartially(
                Global.zaposleni.token
                , Global.zaposleni.id
                , Global.switchFromWholeOrPartially.stolId
                , Global.switchFromWholeOrPartially.nazivStola
                , Global.switchToWholeOrPartially.stolId
                , Global.switchToWholeOrPartially.nazivStola
                , list
                , notice
                ,this);
        Global.stavkeZaDjelomicanRacun = null;
        adapter.list.clear();
        adapter.notifyDataSetChanged();
        // buttonSelectedItemsClicked toggles the order list, but the next call hides it and
        // restores the grids, so the screen ends in ordering mode.
        buttonSelectedItemsClicked(findViewById(R.id.buttonSelectedItems));
        setPayoutPartiallyButtonsVisibility(false);
    }

    private void writeToLogFile(String msg) {
        LogUtils.writeToLogFile(msg);
    }

    public void AddTipFinished(boolean success) {
        LogUtils.d(TAG, "AddTipFinished");

        // Shows the global addTipSuccessMessage and passes the success flag on to the alert.
        Utils.showAlert(this, addTipSuccessMessage, success);
    }

    public void CreateInvoicePartiallyGetItemsFinished(Boolean success) {
        // On failure only the message is shown, and the current list is left unchanged.
        if (!success) {
            String message = success? getResources().getString(R.string.message_get_order_from_tables_completed_successfully):
                    getResources().getString(R.string.message_get_order_from_tables_completed_unsuccessfully);
            Utils.showAlert(this, message, success);
        } else {
            adapter.list.clear();
            // Each line from pregledStavkeNaIzabranomStolu becomes an unselected Item, with addon
            // names appended to its name. A Normativ is built from the line's price, tax rates and
            // unit. The original line is kept in postavkaSaIzabranogStola so payment and switching
            // can send it back.
            for (int i = 0; i < pregledStavkeNaIzabranomStolu.length; i++) {
                Item item = new Item();
                item.setSelected(false);
                item.setId((int) pregledStavkeNaIzabranomStolu[i].sifraNormativa);
                item.addOns = Utils.addonsFormatSystemNewLine(pregledStavkeNaIzabranomStolu[i].dodaciNaziv);
                item.setName(pregledStavkeNaIzabranomStolu[i].naziv + item.addOns);
                item.setQuantity(pregledStavkeNaIzabranomStolu[i].kolicina);
                item.sum = pregledStavkeNaIzabranomStolu[i].svota;
                item.price = pregledStavkeNaIzabranomStolu[i].cijena;
                item.rpnId = pregledStavkeNaIzabranomStolu[i].id;
                item.postavkaSaIzabranogStola = pregledStavkeNaIzabranomStolu[i];
                Normativ normativ = new Normativ();
                normativ.id = item.getId();
                normativ.naziv = item.getName();
                normativ.cijena = pregledStavkeNaIzabranomStolu[i].cijena;
                normativ.pdv = pregledStavkeNaIzabranomStolu[i].stopaPDV;
                normativ.pnp = pregledStavkeNaIzabranomStolu[i].stopaPNP;
                normativ.jedinicaMjere = pregledStavkeNaIzabranomStolu[i].jedicaMjere;
                item.setNormativ(normativ);

                adapter.list.add(item);
            }

            // The global is cleared once copied. showSelected is turned on before the list is
            // displayed in selection mode.
            pregledStavkeNaIzabranomStolu = null;
            adapter.showSelected = true;

            setPayoutPartiallyButtonsVisibility(true);
            adapter.notifyDataSetChanged();
        }
    }

    public void GetTableSumFinished(Boolean success) {
        // Amount to pay without discount
        // Amount to pay with discount (if any)
        TextView invoiceSum = (TextView)customAlertViewPaymentMethod.findViewById(R.id.invoiceSum);
        // Both sums are written into the dialog before any branch, so the payment dialog opens
        // with current amounts.
        invoiceSum.setText(Utils.GetStringWith2Decimals(Global.iznosRacunaZaIspisPrijePopusta) + " " + valuta);
        invoiceSum = (TextView)customAlertViewPaymentMethod.findViewById(R.id.invoiceSumAfterDiscount);
        invoiceSum.setText(Utils.GetStringWith2Decimals(Global.iznosRacunaZaIspisPoslijePopusta) + " " + valuta);

        // A negative amount for a whole table resets the three amounts. Because separateInvoice is
        // false, the table-is-empty message is shown instead of the payment dialog. Partial
        // invoices skip this check.
        if (!separateInvoice && Global.iznosRacunaZaIspisPoslijePopusta < 0) {
            Global.iznosRacunaZaIspisPoslijePopusta = 0;
            Global.iznosRacunaZaIspisPrijePopusta = 0;
            Global.iznosRacunaZaIspisPopust = 0;
            showMessageYouMustSelectAtLeastOneItem();
        } else {
            // A pending table switch takes this path instead of payment, and the payment dialog is
            // not shown.
            if (switchTableWholeOrPartiallyClicked) {
                switchTablesWholeOrPartiallyFinished();
            }else
            {
                // Show payment methods to user to select
                preparePaymentMethods();

                alertDialogInputPayment.show();
            }
        }
    }

    /**
     * Called when a close-table or last-invoice request returns. After a close-table it updates the
     * local list (a reprint leaves the order being taken alone). It prints
     * the receipt locally when the result asks for it, then always resets the payment state and
     * reloads customers.
     */
    public void PrintInvoiceAtCloseTableAndCreateInvoiceFinished(boolean izvrsenoBezGresaka
            , boolean naredbaISPISZADNJEGRACUNA
            ,int printerBroj, String printer
    ) {

        String msg = null;

        LogUtils.d(TAG, "PrintInvoiceAtCloseTableAndCreateInvoiceFinished enter ONU=" + oznakaNaplatnogUredjaja);

        if(!izvrsenoBezGresaka)
        {
            LogUtils.d(TAG, "PrintInvoiceAtCloseTableAndCreateInvoiceFinished success = false");
            msg = getResources().getString(naredbaISPISZADNJEGRACUNA ? R.string.message_last_not_printed_successfully:R.string.message_invoice_not_created_successfully) ;
            LogUtils.d(TAG, "PrintInvoiceAtCloseTableAndCreateInvoiceFinished message = " + msg);
        }
        else {

            // After a paid partial invoice, the paid rows are removed from the end backwards, so
            // rows not yet checked keep their indexes. With rows 0 and 2 selected, row 2 is
            // removed first, then row 0.
            if (!naredbaISPISZADNJEGRACUNA && separateInvoice) {
                // Remove selected items
                for (int i=adapter.list.size()-1; i >= 0; i--) {
                    if (adapter.list.get(i).getSelected()) {
                        adapter.list.remove(i);
                    }
                }

                // Deselect other
                for (int i=0; i < adapter.list.size(); i++) {
                    adapter.list.get(i).setSelected(false);
                }

                adapter.notifyDataSetChanged();

                // When no rows remain, partial mode ends and the item grids come back.
                if (adapter.list.size() == 0) {
                    separateInvoice = false;
                    adapter.showSelected = false;
                    setPayoutPartiallyButtonsVisibility(false);
                }
            }

            // A paid whole invoice clears the list through CancelPartiallPayment. A reprint of the
            // last invoice leaves the list as it is.
            if(!naredbaISPISZADNJEGRACUNA && !separateInvoice)
                CancelPartiallPayment();

            // With printerBroj 0 or less the receipt is printed through the local PrintUtils
            // connection. Otherwise only a success message is prepared.
            if(printerBroj <= 0) {
                LogUtils.d(TAG, "PrintInvoiceAtCloseTableAndCreateInvoiceFinished before izracunajQRKod");
                // The QR code is computed from Global.racunZaIspis before connecting, and it is
                // printed near the end.
                String qrCode = Utils.IzracunajQRKod(Global.racunZaIspis);
                LogUtils.d(TAG, "PrintInvoiceAtCloseTableAndCreateInvoiceFinished qrCode = " + qrCode);

                // NAslov racuna
                printerInitialization();
                // printerInitialization creates PrintUtils on first use and connects each time, so
                // printing can start straight after it.
                pu.printStartPart();
                Global.progressDialogShow(this);
                Global.progressDialogHide();

                pu.textSetting.setDoubleHeight(SettingEnum.NoSetting);
                pu.textSetting.setAlign(1);

                // The loop stops one short of the end, so the last entry of Global.zaglavlje is
                // not printed here. Index 3 is printed bold at double height and width; the other
                // lines follow fontSizeBig.
                for (int i = 0; i < Global.zaglavlje.length-1; i++)
                {

                    // Bold and double width are switched off after every line, so only index 3
                    // keeps the large style.
                    if (i == 3) {
                        pu.textSetting.setBold(SettingEnum.Enable);
                        pu.textSetting.setDoubleHeight(SettingEnum.Enable);
                        pu.textSetting.setDoubleWidth(SettingEnum.Enable);
                    }
                    else {
                        if (fontSizeBig)
                            pu.textSetting.setDoubleHeight(SettingEnum.Enable);
                        else
                        {
                            pu.textSetting.setDoubleHeight(SettingEnum.NoSetting);
                            pu.textSetting.setDoubleWidth(SettingEnum.NoSetting);
                        }
                    }

                    pu.printTextPart(Global.zaglavlje[i]);
                    pu.textSetting.setBold(SettingEnum.Disable);
                    pu.textSetting.setDoubleWidth(SettingEnum.Disable);
                }

                // Index 5 of the header is printed after the loop only for the VIRMAN payment
                // method, and only when the header has at least six entries.
                if (Global.zaglavlje.length >= 6) {
                    if (Global.racunZaIspis.NacinPlacanja.equals("VIRMAN")) {
                        pu.printTextPart(Global.zaglavlje[5]);
                    }
                }

                if(Global.bixolonPrinter)
                    pu.textSetting.setIsEscSmallCharactor(SettingEnum.Enable);

                pu.textSetting.setAlign(0);

                pu.printLineBottom();

                // Copy number
                if (Global.racunZaIspis.brojKopijeRacuna >= 1) {
                    // A copy number of 1 or more adds a copy line; 0 adds none.
                    pu.printTextPart("KOPIJA " + Global.racunZaIspis.brojKopijeRacuna);
                }

                // The invoice number text is built by Utils.vratiBrojRacuna from three fields of
                // racunZaIspis.
                String s_racun = Utils.vratiBrojRacuna(String.valueOf(Global.racunZaIspis.redniBroj), Global.racunZaIspis.oznakaPoslovnogProstora, Global.racunZaIspis.oznakaNaplatnogUredjaja);
                pu.printTextPart("RAČUN : " + s_racun);
                pu.printTextPart("NAČIN PLAĆANJA: " + Global.racunZaIspis.NacinPlacanja);
                // The per-method breakdown is printed only when more than one method was
                // confirmed. A single method already appears on the line above.
                if (Global.naciniPlacanjaPotvrdjeni.size() > 1) {
                    for (int i = 0; i < Global.naciniPlacanjaPotvrdjeni.size(); i++) {
                        pu.printTextPart(Utils.vratiStringOdNznakova(Global.naciniPlacanjaPotvrdjeni.get(i).nacin, Utils.GetStringWith2DecimalsWihComma(Global.naciniPlacanjaPotvrdjeni.get(i).iznos)));
                    }
                }
                // On 32-character lines the date goes on its own line, so the label and value do
                // not overflow.
                if(numberOfCharsInline32())
                {
                    pu.printTextPart("Datum i vrijeme: ");
                    pu.printTextPart(Global.racunZaIspis.datumIspisaSaVremenomZaRacunInternal);
                }
                else
                    pu.printTextPart("Datum i vrijeme: "+Global.racunZaIspis.datumIspisaSaVremenomZaRacunInternal);
                
                pu.printTextPart("Oznaka operatera: " + Global.racunZaIspis.imePrezimeOperatera);
                
                // The table line is skipped when the note already contains the table name, so the
                // name is not printed twice.
                if (Global.racunZaIspis.stol != null && (Global.racunZaIspis.Napomena == null || !Global.racunZaIspis.Napomena.contains(Global.racunZaIspis.stol)))
                    pu.printTextPart("Stol: " + Global.racunZaIspis.stol);
                
                // Napomena
                String[] napomene = Utils.ispisRazdvojiTekst_u_vise_redaka_ispisNapomene(Global.racunZaIspis.Napomena);
                // The note is split into several lines by the Utils helper, and each line is
                // printed in order.
                for (int i = 0; i < napomene.length; i++) {
                    pu.printTextPart(napomene[i]);
                }

                // The customer block appears only when a customer with a naziv is set. VAT id and
                // oib lines are added only when Utils.checkTxt returns non-empty text.
                if (strankaZaRacun != null && strankaZaRacun.naziv != null) {
                    pu.printLineMiddle();

                    pu.printTextPart("STRANKA");
                    if (!Utils.checkTxt(strankaZaRacun.vatId).isEmpty())
                        pu.printTextPart(getResources().getString(R.string.vat_id) + ":" + strankaZaRacun.vatId);
                    if (!Utils.checkTxt(strankaZaRacun.oib).isEmpty())
                        pu.printTextPart(getResources().getString(R.string.oib) + "   : " + strankaZaRacun.oib);
                    pu.printTextPart("Naziv : " + strankaZaRacun.naziv);
                    pu.printTextPart("Adresa: " + strankaZaRacun.ulica + " " + strankaZaRacun.kucniBroj);
                    pu.printTextPart("Mjesto: " + strankaZaRacun.posta + " " + strankaZaRacun.mjesto);
                    pu.printTextPart("Država: " + strankaZaRacun.drzava);

                    pu.printLineMiddle();
                }


                // Items
                pu.printLineDouble();

                pu.textSetting.setBold(SettingEnum.Enable);
                // The column header is printed in bold from the cached text, whose layout follows
                // the line width and the multi-line name setting.
                String[] header = getHeaderListaArtikala();
                for(int i = 0; i < header.length; i++) {
                    pu.printTextPart(header[i]);
                }
                pu.textSetting.setBold(SettingEnum.Disable);

                pu.printLineBottom();
                for (int i = 0; i < Global.stavkeRacunaZaIspis.length; i++)
                {
                    // Two layouts are used. In the first, the name is wrapped over several lines
                    // and followed by one numeric line. In the second, the name and numbers share
                    // one line, and a discounted item gets an extra line in the form (price x qty
                    // = product - discount% = sum).
                    if (ispisNazivaArtiklaUviseRedova) {
                        String[] naziviStavki = Utils.RastaviStringUTabeluSaNajvecomDuzinomStringaN(Global.stavkeRacunaZaIspis[i].naziv, numberOfCharsInLine);
                        for(int j = 0; j < naziviStavki.length; j++)
                            pu.printTextPart(naziviStavki[j]);
                        pu.printTextPart(Utils.vratiStringOdNznakova(
                                Global.stavkeRacunaZaIspis[i].cijena,
                                Global.stavkeRacunaZaIspis[i].popust,
                                Global.stavkeRacunaZaIspis[i].kolicina,
                                Global.stavkeRacunaZaIspis[i].jedicaMjere,
                                Global.stavkeRacunaZaIspis[i].svota
                        ));

                    } else {
                        pu.printTextPart(Utils.vratiStringOdNznakova(
                                Global.stavkeRacunaZaIspis[i].naziv,
                                Global.stavkeRacunaZaIspis[i].cijena,
                                Global.stavkeRacunaZaIspis[i].kolicina,
                                Global.stavkeRacunaZaIspis[i].svota
                        ));
                        // A zero discount adds no detail line.
                        if(Global.stavkeRacunaZaIspis[i].popust !=0)
                        {
                            pu.printTextPart("("+ Utils.GetStringWith2Decimals(Global.stavkeRacunaZaIspis[i].cijena)+" x "+
                                    Utils.GetStringWith2Decimals(Global.stavkeRacunaZaIspis[i].kolicina)+" = "+
                                    Utils.GetStringWith2Decimals(Global.stavkeRacunaZaIspis[i].kolicina * Global.stavkeRacunaZaIspis[i].cijena)
                                    +" - "+ Utils.GetStringWith2Decimals(Global.stavkeRacunaZaIspis[i].popust) +"%"
                                    +" = "+ Utils.GetStringWith2Decimals(Global.stavkeRacunaZaIspis[i].svota) + ")");
                        }
                    }
                }

                pu.printLineDouble();

                pu.textSetting.setDoubleHeight(SettingEnum.Enable);
                pu.textSetting.setDoubleWidth(SettingEnum.Enable);
                pu.textSetting.setBold(SettingEnum.Enable);

                pu.textSetting.setAlign(2);
                // The total is printed right-aligned in bold, double size before the style is
                // turned back down.
                String s_ukupno = Utils.vratiStringOdVelikogFonta("TOTAL", Global.racunZaIspis.ukupno, valuta);
                
                pu.printTextPart(s_ukupno);

                pu.textSetting.setAlign(0);

                // The size after the total follows fontSizeBig, but double width and bold are
                // switched off on the next lines in either case.
                if (fontSizeBig) {
                    pu.textSetting.setDoubleHeight(SettingEnum.Enable);
                } else {
                    pu.textSetting.setDoubleHeight(SettingEnum.NoSetting);
                    pu.textSetting.setDoubleWidth(SettingEnum.NoSetting);
                }

                pu.textSetting.setDoubleWidth(SettingEnum.Disable);
                pu.textSetting.setBold(SettingEnum.Disable);

                pu.printLineMiddle();
                pu.textSetting.setBold(SettingEnum.Enable);
                pu.printTextPart("Porezi");
                pu.printTextPart(getHeaderPorezi());

                pu.textSetting.setBold(SettingEnum.Disable);

                // Taxes are computed from the printed lines. The deposit amount iznosPovratne is
                // taken off the total before the tax list is built, so a total of 10.50 with 0.50
                // deposit gives taxes on 10.00.
                Porezi porezi = new Porezi();
                porezi = porezi.vratiPoreze(Global.stavkeRacunaZaIspis);
                double povratnaNaknada = porezi.iznosPovratne;
                ArrayList<Porez> poreziNaListi = porezi.vratiPorezeUListi(Utils.roundAsDouble(Global.racunZaIspis.ukupno - povratnaNaknada));
                for (int i = 0; i < poreziNaListi.size(); i++) {
                    Porez porez = poreziNaListi.get(i);
                    pu.printTextPart(Utils.vratiStringOdNznakovaPorezi(
                            porez.naziv,
                            porez.osnovica,
                            porez.stopa,
                            porez.iznos
                    ));
                }

                // Ne racuna obveznika
                for (int i = 0; i < Global.objektNijeUSustavuPDVAPoruka.length; i++) {
                    pu.printTextPart(Global.objektNijeUSustavuPDVAPoruka[i]);
                }

                pu.printLineDouble();

                // The two fiscal codes from racunZaIspis are printed before the QR code computed
                // at the start.
                pu.printTextPart("JIR: " + Global.racunZaIspis.jIR);
                pu.printTextPart("ZKI: " + Global.racunZaIspis.zKI);
                pu.printQRCode(qrCode);
                pu.printLineMiddle();
                pu.textSetting.setAlign(1);
                // Null or empty entries in Global.porukeNaRacunuObject are skipped, so blank
                // message slots print nothing.
                for (int i = 0; i < Global.porukeNaRacunuObject.length; i++) {
                    if (Global.porukeNaRacunuObject[i] != null && !Global.porukeNaRacunuObject[i].isEmpty()) {
                        pu.printTextPart(Global.porukeNaRacunuObject[i]);
                    }
                }
                pu.printTextPart("www.till-vendor.example");

                LogUtils.d(TAG, "PrintInvoiceAtCloseTableAndCreateInvoiceFinished before printEndPart");
                pu.printEndPart();

                pu.printStartPart();
                // A disconnect failure is only logged, so the message, reset and customer refresh
                // below still run.
                try {
                    pu.doDisConnect();
                } catch (Exception ex) {
                    LogUtils.d(TAG, "rint invoice disconnect e=" + ex.getMessage());
                    ex.printStackTrace();
                }

            }
            else {
                // Successfully sent
                msg = getResources().getString(naredbaISPISZADNJEGRACUNA ? R.string.message_last_invoice_successfully_printed:
                        R.string.message_invoice_created_successfully_printed_in_hall);
            }
        }

        // msg stays null after a successful local print, so no alert is shown in that case.
        if (msg != null) {
            LogUtils.d(TAG, "PrintInvoiceAtCloseTableAndCreateInvoiceFinished message not null, showing alert");
            Utils.showAlertHtml(this, getResources().getString(R.string.dialog_alert_title), msg, izvrsenoBezGresaka);
        }

        // The payment state is reset on every path, failures included, so a failed close needs a
        // fresh payment.
        ponistiNacinePlacanja();

        LogUtils.d(TAG, "PrintInvoiceAtCloseTableAndCreateInvoiceFinished exit ONU=" + oznakaNaplatnogUredjaja);

        // Customers are reloaded in the background after every close or reprint.
        refreshCustomers();

    }

    public void PrintMessageFinished(boolean success) {
        LogUtils.d(TAG, "PrintMessageFinished");
        Toast.makeText(this, success? getResources().getString(R.string.message_sent_sucessfully):getResources().getString(R.string.message_not_sent), Toast.LENGTH_SHORT).show();
    }

    public void SeparateCombinedItemsFinished(boolean success) {
        if (success) {
            // The server returns the split lines in stavkeRazdijeljene. Only the first list row
            // whose line id matches the first split line is changed, and the loop breaks after it.
            if (stavkeRazdijeljene != null && stavkeRazdijeljene.length > 0) {
                for (int i = 0; i < adapter.list.size(); i++) {
                    Item item = adapter.getItem(i);
                    // The matched row takes over the first split line with quantity 1 and that
                    // line's sum.
                    if (item.postavkaSaIzabranogStola.id == stavkeRazdijeljene[0].id) {
                        item.setQuantity(1);
                        item.sum = stavkeRazdijeljene[0].svota;
                        item.postavkaSaIzabranogStola = stavkeRazdijeljene[0];

                        for (int k = 1; k < stavkeRazdijeljene.length; k++) {
                            Item itemSeparated = new Item();
                            itemSeparated.postavkaSaIzabranogStola = stavkeRazdijeljene[k];
                            itemSeparated.rpnId = itemSeparated.postavkaSaIzabranogStola.id;
                            itemSeparated.setSelected(false);
                            itemSeparated.setId((int) stavkeRazdijeljene[k].sifraNormativa);
                            itemSeparated.setName(stavkeRazdijeljene[k].naziv);
                            itemSeparated.setQuantity(stavkeRazdijeljene[k].kolicina);
                            itemSeparated.sum = stavkeRazdijeljene[k].svota;
                            itemSeparated.price = stavkeRazdijeljene[k].cijena;
                            Normativ normativ = new Normativ();
                            normativ.id = itemSeparated.getId();
                            normativ.naziv = itemSeparated.getName();
                            normativ.cijena = stavkeRazdijeljene[k].cijena;
                            normativ.pdv = stavkeRazdijeljene[k].stopaPDV;
                            normativ.pnp = stavkeRazdijeljene[k].stopaPNP;
                            normativ.jedinicaMjere = stavkeRazdijeljene[k].jedicaMjere;
                            itemSeparated.setNormativ(normativ);
                            // i is moved forward before each insert, so every new row goes right
                            // after the previous one. A row at index 2 split into three gives rows
                            // 2, 3 and 4.
                            i++;
                            adapter.list.add(i, itemSeparated);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
        // The adapter's progress dialog is hidden whether or not the split succeeded.
        adapter.progDailog.hide();
    }

    public void addTipToLastInvoice() {
        // The tip flow starts from a clean payment state. Setting addingTip before
        // preparePaymentMethods gives the tip title and hides the invoice sum.
        ponistiNacinePlacanja();
        addingTip=true;
        preparePaymentMethods();
        alertDialogInputPayment.show();
    }

    public void buttonCourseMealClicked(View view) {
        LogUtils.d(TAG, "buttonCourseMealClicked enter ");

        // First course starts at 1 not 0
        lastCourse++;
        // Only rows without a course get the new number. With lastCourse 0 and three new rows, all
        // three become course 1 and the label shows 1.
        boolean hasItems = false;
        for (int i = 0; i < adapter.list.size(); i++) {
            Item item = adapter.list.get(i);
            if (item.getCourse() <= 0) {
                item.setCourse(lastCourse);
                hasItems = true;
            }
        }

        // If no row got the new number, the counter steps back, so pressing the button twice with
        // no new items keeps the same course.
        if (!hasItems) {
            lastCourse--;
        }

        Button button = (Button) findViewById(R.id.buttonCourseMeal);
        // A zero course shows the label with an empty number.
        button.setText(String.format(getResources().getString(R.string.course_meal),lastCourse == 0? "": lastCourse));
        LogUtils.d(TAG, "buttonCourseMealClicked finished, lastCourse="+lastCourse);
    }

    public void buttonSelectedItemsClicked(View view) {
        // Toggle the selected items list
        adapter.showSelected=false;
        Utils.hideVisibility((GridLayout) findViewById(R.id.buttonsCategoriesLayout));
        Utils.toggleVisibility((ListView) findViewById(R.id.listViewSelectedItems));
    }

    public void clearList(){
        // Clear only list
        adapter.emtpyList();
        // The list is emptied through the adapter, both the category grid and the order list are
        // hidden, and the fragment's buttons are hidden too.
        Utils.hideVisibility((GridLayout) findViewById(R.id.buttonsCategoriesLayout));
        Utils.hideVisibility((ListView) findViewById(R.id.listViewSelectedItems));
        tablesWorkFragment.hideButtons();
    }

    // Called on close table
    public void closeTableAndCreateInvoice(GumbStol stol) {

        WebServiceClient webServiceClient = new WebServiceClient();

        // The table sum request starts a whole-table payment, which continues in
        // GetTableSumFinished.
        webServiceClient.GetTableSum(Global.zaposleni.token, stol.stolId, this);

        Global.ispisRacunaIzabraniStol = stol;

        // Clearing both flags makes GetTableSumFinished open the whole-table payment dialog rather
        // than a switch or a partial payment.
        switchTableWholeOrPartiallyClicked=false;

        separateInvoice = false;

        LogUtils.d(TAG, "closeTableAndCreateInvoice ONU=" + oznakaNaplatnogUredjaja + ", gumb=" + stol.stolId+"("+stol.nazivStola+")" );
    }
    public void closeTableAndCreateInvoiceGetItemsPartially(GumbStol stol) {

        WebServiceClient webServiceClient = new WebServiceClient();

        // The table is stored before the request, so a later close-table call targets it.
        Global.ispisRacunaIzabraniStol = stol;
        webServiceClient.CloseTableAndCreateInvoicePartiallyGetItems(Global.zaposleni.token, stol, this);

        LogUtils.d(TAG, "closeTableAndCreateInvoice ONU=" + oznakaNaplatnogUredjaja + ", gumb=" + stol.stolId+"("+stol.nazivStola+")" );
    }

    public void fragmentViewClick(View view) {

        tablesWorkFragment.onClick(view);

    }

    public void getCustomersListFinished(Boolean success) {

        // Only the progress dialog is hidden; the customer list is used elsewhere.
        Global.progressDialogHide();
    }

    public String[] getHeaderListaArtikala() {
        // Builds once and caches the column header. A two-letter currency adds one space. Lines
        // wider than 38 characters add four spaces, plus six more at 48, for ten in all.
        if(headerListaArtikala==null) {
            String br ="";
            if (valuta.length() == 2)
                br = " ";
            String sDuzinaStringa = "";
            if (!numberOfCharsInline38()) {
                if (numberOfCharsInline48())
                    sDuzinaStringa+="      ";
                sDuzinaStringa += "    ";
            }
            // With names on several lines, the header has two lines: a name line and a numbers
            // line. The 32-character form replaces both with shorter text.
            if (ispisNazivaArtiklaUviseRedova) {
                headerListaArtikala = new String[]{
                        "Naziv artikla",
                        "Cijena(-popust)"+br+"x kol(j.mj)" + sDuzinaStringa + " Svota(" + valuta + ")"
                };
                if (numberOfCharsInline32()) {
                    headerListaArtikala = new String[]{
                            "Naziv artikla",
                            "Cijena(-pop) x kol Svota(" + valuta + ")"
                    };
                }
            } else {
                // Single-line names give a one-line header. On 32-character lines a shorter header
                // replaces it.
                headerListaArtikala = new String[]{"Naziv artikla "+br + sDuzinaStringa + "  Cijena Kol. Svota(" + valuta + ")"};
                if (numberOfCharsInline32()) {
                    headerListaArtikala = new String[]{"Naziv  Cijena  Kol  Svota(" + valuta + ")"};
                }
            }
        }
        return headerListaArtikala;
    }

    public String getHeaderPorezi() {
        if(headerPorezi == null) {
            String br = "";
            if (valuta.length() == 2)
                br = " ";
            String sDuzinaStringa = "";
            if (!numberOfCharsInline38()) {
                if (numberOfCharsInline48())
                    sDuzinaStringa+="      ";
                sDuzinaStringa += "    ";
            }
            // Uses the same padding as the item header, with a shorter form on 32-character lines,
            // and is cached after the first call.
            headerPorezi = "Naziv    " + br + sDuzinaStringa + "Osnovica  Stopa(%) Iznos(" + valuta + ")";
            if (numberOfCharsInline32()) {
                headerPorezi = "Naziv Osnov Stopa(%) Iznos(" + valuta + ")";
            }
        }
        return headerPorezi;
    }

    public void getOccupiedTables(Category category) {
        // Turns off row selection before the occupied tables are fetched for the category.
        adapter.showSelected=false;

        WebServiceClient webServiceClient = new WebServiceClient();
        webServiceClient.GetOccupiedTables(this,category);
    }

    public void getOccupiedTablesFinished(Category category) {

        tablesWorkFragment.fillTables(category);
    }

    public void getOrder(GumbStol gumbStol) {

        WebServiceClient webServiceClient = new WebServiceClient();
        // Fetches the order on the given table with the employee token.
        webServiceClient.GetOrder(zaposleni.token, gumbStol, this);
    }

    public void getOrderFinishedShowMessage(Boolean success) {
        String msg = null;

        // On failure only a text message is built.
        if (!success)
            msg = getResources().getString(success? R.string.message_get_order_from_tables_completed_successfully:R.string.message_get_order_from_tables_completed_unsuccessfully);
        else {

            // Builds an HTML table of the table's lines for Utils.showAlertHtml, with a header
            // row, one row per line and a sum row.
            msg = "<table>";
            msg += "<tr>";

            // An empty table gets a single bold row with the empty-table text instead of headers.
            if(pregledStavkeNaIzabranomStolu.length == 0) {
                msg += "<td style=\"background-color:#E6E6E6\" colspan=\"3\"><strong>" + getResources().getString(R.string.empty_table) + "</strong></td>";
            }
            else {
                msg += "<th style=\"background:grey;font-weight:bold;\" >" + getResources().getString(R.string.ID) + "</th>";
                msg += "<th style=\"background:grey;font-weight:bold;\" >" + getResources().getString(R.string.NAME) + "</th>";
                msg += "<th style=\"background:grey;font-weight:bold;\" >" + getResources().getString(R.string.QTY) + "</th>";
                msg += "<th style=\"background:grey;font-weight:bold;\" >" + getResources().getString(R.string.PRICE) + "</th>";
                msg += "<th style=\"background:grey;font-weight:bold;\" >" + getResources().getString(R.string.SUM) + "</th>";

                msg += "</tr>";

                double sumaCijena = 0;

                for (int i = 0; i < pregledStavkeNaIzabranomStolu.length; i++) {
                    msg += "<tr>";
                    msg += "<td>";
                    msg += String.valueOf(pregledStavkeNaIzabranomStolu[i].sifraNormativa);
                    msg += "</td>";

                    msg += "<td>";
                    msg += pregledStavkeNaIzabranomStolu[i].naziv + Utils.addonsFormatHtml(pregledStavkeNaIzabranomStolu[i].dodaciNaziv);
                    msg += "</td>";

                    msg += "<td>";
                    msg += String.valueOf(pregledStavkeNaIzabranomStolu[i].kolicina);
                    msg += "</td>";

                    msg += "<td>";
                    msg += String.valueOf(pregledStavkeNaIzabranomStolu[i].cijena);
                    msg += "</td>";

                    msg += "<td>";
                    msg += String.valueOf(pregledStavkeNaIzabranomStolu[i].svota);
                    msg += "</td>";

                    msg += "</tr>";

                    // The sum adds the svota of each line. For example, lines of 7.00 and 2.50
                    // give 9.50, which is rounded by Utils.round before it is shown.
                    sumaCijena += pregledStavkeNaIzabranomStolu[i].svota;
                }

                msg += "<tr>";
                msg += "<td></td>";
                msg += "<td></td>";
                msg += "<td></td>";
                msg += "<td></td>";
                msg += "</tr>";

                msg += "<tr>";
                msg += "<td   colspan=\"5\"><strong>" + getResources().getString(R.string.SUM) + " = " + Utils.round(sumaCijena) + "</strong></td>";
            }

            msg += "</tr>";
            msg += "</table>";

        }

        // The alert title is the natpis of the previewed table, or null when none is set.
        Utils.showAlertHtml(this,
                pregledIzabraniStol == null ? null : pregledIzabraniStol.natpis,
                msg,
                success);

        // Both globals are cleared after the alert, so a later preview starts empty.
        pregledIzabraniStol = null;
        pregledStavkeNaIzabranomStolu = null;
    }

    public void makeOrder(GumbStol gumbStol) {

        // An empty list shows an alert and sends nothing.
        if (adapter.list.size() == 0) {
            Utils.showAlert(this, getResources().getString(R.string.message_item_list_emtpy), false);
            return;
        }

        // Once courses are in use, rows still without a course get the next number. With
        // lastCourse 2 and two new rows, both get course 3.
        if (lastCourse > 0) {
            lastCourse++;

            for (int i = 0; i < adapter.list.size(); i++) {
                Item item = adapter.list.get(i);
                if (item.getCourse() <= 0) {
                    item.setCourse(lastCourse);
                }
            }
        }

        // Reset course
        lastCourse = 0;
        // The counter is reset to zero and the label is blanked after each order.
        Button button = (Button) findViewById(R.id.buttonCourseMeal);
        button.setText(String.format(getResources().getString(R.string.course_meal),lastCourse == 0? "": lastCourse));

        WebServiceClient webServiceClient = new WebServiceClient();
        // Sends adapter.list itself with the table and the employee token.
        webServiceClient.MakeOrder(Global.zaposleni.token, gumbStol, adapter.list ,this);
    }

    public void makeOrderFinishedShowMessage(Boolean success) {
        String msg = success? getResources().getString(R.string.message_order_completed_successfully):getResources().getString(R.string.message_order_completed_unsuccessfully);

        Utils.showAlert(this, msg, success);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two request codes are handled: the addon picker and the customer picker. Other results
        // and cancelled results change nothing.
        if (requestCode == ADDONS_REQUEST_CODE) {
            if(resultCode == RESULT_OK){
                String result=data.getStringExtra("result");
                final int itemPosition = data.getIntExtra("itemPosition", -1);
                Toast.makeText(this, getResources().getString(R.string.addon_added) +": " + result, Toast.LENGTH_SHORT).show();

                // The row is found by the position sent with the request, and Utils.addonsFormat
                // appends the returned addon text to its name.
                Item itemFound = adapter.getItem(itemPosition);

                // Addons: artikl(dodatak1+dodatak2)
                itemFound.setName(Utils.addonsFormat(itemFound.getName(), result));

                adapter.notifyDataSetChanged();
            }
        }
        // A successful customer pick is read from strankaZaRacun, which must be filled when
        // RESULT_OK comes back.
        if (requestCode == CUSTOMERS_REQUEST_CODE) {
            if(resultCode == RESULT_OK) {
                // The selected customer's name and place are shown, and the customer bar is made
                // visible.
                txtSelectedCustomer.setText(strankaZaRacun.naziv + " " + strankaZaRacun.mjesto);
                Utils.showVisibility(selectedCustomerLinearLayout);
                Toast.makeText(this, strankaZaRacun.naziv + " (" + strankaZaRacun.mjesto + ")", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryActivity = this;
        setContentView(R.layout.activity_category);

        try {
            // Runs logcat -c, which clears the device log buffer before this screen logs anything.
            // Failure is only printed.
            Runtime.getRuntime().exec("logcat -c ");
        } catch (IOException e) {
            e.printStackTrace();
        }

        LogUtils.d("onCreate","enterying");

        // Warns when the connection type is "1" and no printer name is set.
        if ((Global.printerName == null || Global.printerName.isEmpty()) && String.valueOf(1).equals(Global.connectionType))
        {
            Utils.showAlert(this, getString(R.string.message_printer_not_selected), false);
        }

        //Items ListView part
        listViewSelItems = findViewById(R.id.listViewSelectedItems);
        // The adapter keeps a reference to its list view. The header row is added with
        // isSelectable false, so it takes no item clicks.
        adapter.thisListView = listViewSelItems;
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.items_listview_header, listViewSelItems, false);
        listViewSelItems.addHeaderView(header,null,false);
        listViewSelItems.setAdapter(adapter); // set adapter according the id of the listView
        adapter.notifyDataSetChanged();

        SearchView searchEditText = (SearchView)findViewById(R.id.searchViewItemButtons);
        // Each change of search text rebuilds the item grid through fillItems. Submitting is left
        // to the default handling.
        searchEditText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                fillItems(newText);
                return false;
            }
        });

        txtSelectedCustomer = findViewById(R.id.txtSelectedCustomer);
        selectedCustomerLinearLayout = findViewById(R.id.selectedCustomerLinearLayout);
        View buttonCancelSelectedCustomer = findViewById(R.id.buttonCancelSelectedCustomer);
        // Cancelling the customer asks for confirmation first and clears the selection only when
        // the dialog listener runs.
        buttonCancelSelectedCustomer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int choice) {
                        cancelCustomerSelection();
                    }
                };

                Utils.showAlert(categoryActivity, getResources().getString(R.string.dialog_alert_title), getResources().getString(R.string.message_do_you_want_to_cancel_customer_selection), listener);
            }
        });

        // The two floating buttons belong to partial-selection mode: one pays or switches the
        // selected rows, the other leaves the mode with a toast.
        fabPayoutPartially = (FloatingActionButton)findViewById(R.id.fabPayout);
        fabPayoutPartially.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payoutPartiallInvoiceButtonClicked();
            }
        });
        fabCancelPayoutPartially = (FloatingActionButton)findViewById(R.id.fabCancel);
        fabCancelPayoutPartially.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CancelPartiallPayment();
                Toast.makeText(CategoryActivity.this, getResources().getString(R.string.message_finish_invoice_partially_canceled), Toast.LENGTH_LONG).show();
            }
        });

        // Setup order matters. The partial buttons must exist before they are hidden, and
        // categories fill the item grid. The fragment lookup comes before any table action, and
        // both dialogs are built before potvrdiPlacanja or sendMessage can show them.
        setPayoutPartiallyButtonsVisibility(false);
        fillCategories();
        tablesWorkFragment =(TablesWorkFragment) getSupportFragmentManager().findFragmentById(R.id.TablesWorkFragment);
        fillPaymentMethods();
        fillPrinters();

        // First course button
        Button courseButton = (Button) findViewById(R.id.buttonCourseMeal);
        // The course label starts blank because lastCourse is 0.
        courseButton.setText(String.format(getResources().getString(R.string.course_meal),lastCourse == 0? "": lastCourse));

        // The keyboard is hidden at start, so the search box does not open it.
        hideKeyboard(searchEditText);

        // Initial load of customers
        refreshCustomers();

    }

    public void selectCustomer() {
        // What we wan't to happen with payment window cancelled
        ponistiNacinePlacanja();

        // Call page where we can search and select customer
        addingTip=false;
        // The customer pick starts from a clean payment state, which also clears any earlier
        // customer, and the dialog is prepared in invoice mode.
        preparePaymentMethods();
        // The result is handled in onActivityResult under CUSTOMERS_REQUEST_CODE.
        startActivityForResult(new Intent(this, CustomersActivity.class), CUSTOMERS_REQUEST_CODE);
    }

    public void sendMessage() {
        // Clears the other printing modes before message mode is set. onShow then reveals the
        // message field.
        ponistiIzborPrintera();
        printingMessage = true;
        alertDialogPrinters.show();
    }

    public void switchTables(GumbStol gumbFrom, GumbStol gumbTo) {

        // A one-element array holds the notice because an anonymous class can only capture
        // effectively final locals.
        final String[] notice = {""};

        new DialogInputText(this, new DialogInputText.InputSenderDialogListener() {
            @Override
            public void onOK(String input, Activity activity) {
                notice[0] = input;
                switchTablesInner(gumbFrom, gumbTo,notice[0], (CategoryActivity)activity);
            }

            @Override
            public void onCancel(String input, Activity activity) {
                switchTablesInner(gumbFrom, gumbTo,"", (CategoryActivity)activity);
            }
        }).show();
    }

    public void switchTablesFinishedShowMessage(Integer resultCode) {

        String msg = "";
        // Result code 0 means success, 1 means the target table already has items that will be
        // added to, and -2 means the source table is empty. Any other code means failure.
        if(resultCode == 0)
        {
            msg = getResources().getString(R.string.message_task_completed_successfully);
        }
        else {
            msg = resultCode ==1?
                    getResources().getString(R.string.message_switch_tables_to_is_not_empty_items_will_be_added_to_existing_items)
                    :
                    resultCode==-2?
                    getResources().getString(R.string.message_switch_tables_from_is_empty)
                    :
                    getResources().getString(R.string.message_task_completed_unsuccessfully);
        }

        // Codes 0 and 1 are passed as success; negative codes are passed as failure.
        Utils.showAlert(this, msg, resultCode >= 0);
    }

    public void switchTablesInner(GumbStol gumbFrom, GumbStol gumbTo, String noticeText, CategoryActivity categoryActivity) {
        WebServiceClient webServiceClient = new WebServiceClient();

        // Sends source and target ids and names with the notice text, and passes the given
        // activity for the callback.
        webServiceClient.SwitchTables(
                Global.zaposleni.token
                , Global.zaposleni.id
                , gumbFrom.stolId
                , gumbFrom.nazivStola
                , gumbTo.stolId
                , gumbTo.nazivStola
                , noticeText
                , categoryActivity);
    }

    public void switchTablesWholeOrPartially(GumbStol gumbFrom, GumbStol gumbTo) {

        // Global fields
        Global.switchFromWholeOrPartially = gumbFrom;
        // The switch runs in steps. The source table's lines are loaded for selection, the partial
        // payout button leads through GetTableSumFinished, and
        // switchTablesWholeOrPartiallyFinished asks for a notice before sending.
        Global.switchToWholeOrPartially = gumbTo;

        closeTableAndCreateInvoiceGetItemsPartially(gumbFrom);

        // The flag is set after the load request starts. It is read only when the payout button
        // later reaches GetTableSumFinished.
        switchTableWholeOrPartiallyClicked=true;
    }

    public void switchTablesWholeOrPartiallyFinished() {
        // Clears the switch and partial flags and zeroes the amounts before collecting the
        // selected rows.
        switchTableWholeOrPartiallyClicked=false;
        // flags
        separateInvoice = false;
        printingPartialInvoice = false;
        // Zero amount
        Global.iznosRacunaZaIspisPrijePopusta = 0;
        Global.iznosRacunaZaIspisPoslijePopusta = 0;
        Global.iznosRacunaZaIspisPopust = 0;
        // Having global stavkeZaDjelomicanRacun
        Global.stavkeZaDjelomicanRacun = new ArrayList<>();


        // Collects the server lines of the selected rows, as the partial payout does.
        for (int i = 0; i < adapter.list.size(); i++) {
            Item item = adapter.list.get(i);
            if (item.getSelected()) {
                Global.stavkeZaDjelomicanRacun.add(item.postavkaSaIzabranogStola);
            }
        }

        // separateInvoice was just set to false, so an empty selection shows the table-is-empty
        // message.
        if (Global.stavkeZaDjelomicanRacun.size() == 0) {
            showMessageYouMustSelectAtLeastOneItem();
            return;
        }

        // Copies the lines into the vector type the request takes, before the notice dialog opens.
        VectorRacunUgostPostavkaNormativ list = new VectorRacunUgostPostavkaNormativ();
        for (RacunUgostPostavkaNormativ item : Global.stavkeZaDjelomicanRacun)
        {
            list.add(item);
        }

        final String[] notice = {""};

        // Confirming uses the typed notice, and cancelling sends an empty notice. Both paths still
        // perform the switch.
        new DialogInputText(this, new DialogInputText.InputSenderDialogListener() {
            @Override
            public void onOK(String input, Activity activity) {
                notice[0] = input;
                switchTablesWholeOrPartiallyFinishedInner(list, notice[0]);
            }

            @Override
            public void onCancel(String input, Activity activity) {
                switchTablesWholeOrPartiallyFinishedInner(list, "");
            }
        }).show();
    }

    public void test() {
        int duzina = Utils.vratiStringOdNznakova("aaaa", "bbbb").length();
        if (duzina != 42) {
            String k = String.valueOf(duzina);
        }

        duzina = Utils.vratiStringOdNznakova("art", 1.0, 1.0, 1.1).length();
        if (duzina != 42) {
            String k = String.valueOf(duzina);
        }

        duzina = Utils.vratiStringOdNznakovaPorezi("pdv", 0.0, 0.0, 0.0).length();
        if (duzina != 42) {
            String k = String.valueOf(duzina);
        }

        return;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings entry opens SettingsActivity, and other menu items go to the default
        // handling.
        if (id == R.id.action_settings) {
            startActivity(new Intent(CategoryActivity.this, SettingsActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    public void printLastInvoice() {
        // Printing part
        ponistiIzborPrintera();
        // The flags are cleared first, then last-invoice mode is set, so the next printer choice
        // starts a reprint.
        printingLastInvoice = true;
        alertDialogPrinters.show();
    }

    public void printLastInvoicePrinterSelected(int printerBroj, String printer) {

        LogUtils.d(TAG, "printLastInvoice enter ONU=" + oznakaNaplatnogUredjaja + ", printerBroj=" + printerBroj + ", printer=" + printer);

        WebServiceClient webServiceClient = new WebServiceClient();
        // Requests the last invoice with the chosen printer number and name.
        webServiceClient.GetLastInvoiceInvoice(Global.zaposleni.token, this, printerBroj, printer);

        LogUtils.d(TAG, "printLastInvoice after web service call ONU=" + oznakaNaplatnogUredjaja);
    }

    public void printerInitialization() {

        LogUtils.d("printerInitialization","defining printer utils");
        // PrintUtils is created and initialised once per activity, then reused. doConnect runs on
        // every call because each receipt disconnects at its end.
        if (pu == null) {
            pu = new PrintUtils();
            pu.init(this);
        }

        pu.doConnect();
    }

    public void refreshCustomers() {
        // The customer list is fetched on a new background thread, so onCreate and the close
        // callback are not blocked. getCustomersListFinished hides the progress dialog.
        Runnable runnable = new Runnable(){
            public void run() {
                WebServiceClient webServiceClient = new WebServiceClient();
                webServiceClient.GetCustomersList(Global.zaposleni.token);
            }
        };
        new Thread(runnable).start();
    }
}
