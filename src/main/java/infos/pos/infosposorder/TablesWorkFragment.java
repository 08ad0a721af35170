/*
 * Drives a screen for working with tables. Each mode button (add to table, show, switch, switch
 * whole or partially, close and invoice, close partially) toggles a grid of hall-room buttons and
 * records its mode in static flags. Picking a hall room hides that grid and passes the category to
 * the host CategoryActivity's getOccupiedTables, and fillTables builds the table grid for a
 * category, tinting occupied tables. Picking a table runs the current mode's action on the
 * activity, and the switch modes need two picks: source, then target. A More button toggles an
 * option bar whose actions go straight to the activity.
 */
package infos.pos.infosposorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Requires the host activity to be a CategoryActivity, since every handler casts getActivity() to
 * it. The host must also implement OnFragmentInteractionListener, which onAttach checks.
 */
public class TablesWorkFragment extends Fragment implements View.OnClickListener {

    /**
     * These flags are static, so every instance of this fragment shares them and they outlive a
     * recreated view. Only the set...Clicked methods write them, and each of those sets all the
     * others to false, so at most one is true at a time.
     */
    private static boolean switchTablesActiveClicked = false;
    private static boolean switchTablesWholeOrPartiallyActiveClicked = false;
    private static boolean addToTableActiveClicked = false;
    private static boolean showTablesActiveClicked = false;
    private static boolean closeTableAndCreateInvoiceActiveClicked = false;
    private static boolean closeTableAndCreateInvoicePartiallyActiveClicked = false;

    /**
     * Source and target of a switch. The source is kept between taps while a switch mode is
     * active, and both are cleared when a switch mode ends or another mode is chosen.
     */
    private GumbStol tableButtonSwitchFrom = null;
    private GumbStol tableButtonSwitchTo = null;

    /**
     * Root view from onCreateView. Every lookup of the grids and the option bar goes through it,
     * so those methods need onCreateView to have run first.
     */
    private View mainView;
    private LinearLayout optionBar;

    public TablesWorkFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the two strings into the argument bundle under ARG_PARAM1 and ARG_PARAM2 before
     * returning the new fragment.
     */
    public static TablesWorkFragment newInstance(String param1, String param2) {
        TablesWorkFragment fragment = new TablesWorkFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds one button per Category key of Global.gumbiStolovi, giving them view ids 0, 1, 2 and
     * so on in the map's iteration order. Each button stores its Category in the tag so the click
     * handler can read it back. Each button sits in its own LinearLayout inside the grid, and
     * removeAllViews runs first so that repeated calls do not stack duplicate buttons.
     */
    private void fillHallRoom() {
        GridLayout buttonsLayout = mainView.findViewById(R.id.buttonsHallRoomGridLayout);
        buttonsLayout.setUseDefaultMargins(false);
        buttonsLayout.removeAllViews();
        int i = 0;
        for (Category gmbTemp : Global.gumbiStolovi.keySet())
        {
            Button button = new Button(mainView.getContext());
            button.setId(i);
            button.setText(gmbTemp.getGroupText());
            button.setLayoutParams(Constants.buttonLayoutParams);
            button.setTag(gmbTemp);
            button.setSingleLine(false);
            button.setMaxLines(3);
            button.setLayoutParams(Constants.buttonLayoutParams);
            button.setWidth(Constants.buttonWidth);
            button.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout ll  = new LinearLayout(mainView.getContext());
            ll.addView(button);
            buttonsLayout.addView(ll);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hallRoomButtonClicked(v);
                }
            });
            i++;
        }
    }

    /**
     * Rebuilds the table grid for one category and expects Global.gumbiStolovi to hold a list for
     * that category. Each button carries its GumbStol in the tag, and the grid is made visible at
     * the end, so a call after a hall-room pick shows that room's tables.
     */
    public void fillTables(Category category) {
        GridLayout buttonsLayout = mainView.findViewById(R.id.buttonsTablesLayout);
        buttonsLayout.setUseDefaultMargins(false);
        buttonsLayout.removeAllViews();
        ArrayList<GumbStol> lista = Global.gumbiStolovi.get(category);
        for (int i = 0; i < lista.size(); i++)
        {
            final GumbStol gmbTemp = lista.get(i);
            Button button = new Button(mainView.getContext());
            // The long table id is narrowed to int for use as the view id.
            button.setId((int)gmbTemp.stolId);
            button.setText(gmbTemp.natpis);
            button.setTag(gmbTemp);
            button.setSingleLine(false);
            button.setMaxLines(3);
            button.setLayoutParams(Constants.buttonTablesLayoutParams);
            button.setWidth(Constants.buttonWidth);
            button.setEllipsize(TextUtils.TruncateAt.END);
            // Occupied ids are held as strings, so the id is compared in its decimal text form;
            // for example, stolId 12 matches "12".
            if (Global.occupiedTablesIds.contains(Long.toString(gmbTemp.stolId)))
            {
                // mutate() gives this button its own drawable state, so the red multiply tint does
                // not spread to other buttons that share the same background.
                button.getBackground().mutate().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorRed), PorterDuff.Mode.MULTIPLY);
                button.invalidate();
            }
            LinearLayout ll  = new LinearLayout(mainView.getContext());
            ll.addView(button);
            buttonsLayout.addView(ll);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tableButtonClicked(v);
                }
            });
        }
        Utils.showVisibility(buttonsLayout);
    }

    /**
     * Dispatches a table pick according to the active mode. The two switch modes take two taps:
     * the first only stores the source and prompts for a target. The second hides both grids,
     * hands source and target to the activity and ends the mode, which clears both. Every other
     * mode hides both grids and then runs a single action, and those mode flags stay set
     * afterwards.
     */
    private void tableButtonClicked(View v) {
        CategoryActivity parentActivity = ((CategoryActivity)getActivity());
        Button b = (Button)v;
        GumbStol tag = (GumbStol)b.getTag();
        if (isSwitchTablesClicked())
        {
            // The first selected table is the one to switch from
            if (tableButtonSwitchFrom == null)
            {
                tableButtonSwitchFrom = tag;
                Toast.makeText(mainView.getContext(), getActivity().getResources().getString(R.string.message_select_table_to_switch_to), Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {
                GridLayout buttonsLayout = mainView.findViewById(R.id.buttonsTablesLayout);
                Utils.hideVisibility(buttonsLayout);
                buttonsLayout = mainView.findViewById(R.id.buttonsHallRoomGridLayout);
                Utils.hideVisibility(buttonsLayout);
                tableButtonSwitchTo = tag;
                parentActivity.switchTables(tableButtonSwitchFrom, tableButtonSwitchTo);
                setSwitchTablesClicked(false);
                return;
            }
        }
        else if (isSwitchTablesWholeOrPartiallyClicked())
        {
            if (tableButtonSwitchFrom == null)
            {
                tableButtonSwitchFrom = tag;
                Toast.makeText(mainView.getContext(), getActivity().getResources().getString(R.string.message_select_table_to_switch_to), Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {
                GridLayout buttonsLayout = mainView.findViewById(R.id.buttonsTablesLayout);
                Utils.hideVisibility(buttonsLayout);
                buttonsLayout = mainView.findViewById(R.id.buttonsHallRoomGridLayout);
                Utils.hideVisibility(buttonsLayout);
                tableButtonSwitchTo = tag;
                parentActivity.switchTablesWholeOrPartially(tableButtonSwitchFrom, tableButtonSwitchTo);
                setSwitchTablesWholeOrPartiallyClicked(false);
                return;
            }
        }

        // Reached in every mode except the two switch modes, including when no mode is set. With
        // no mode set, the grids are hidden and nothing else runs.
        GridLayout buttonsLayout = mainView.findViewById(R.id.buttonsTablesLayout);
        Utils.hideVisibility(buttonsLayout);
        buttonsLayout = mainView.findViewById(R.id.buttonsHallRoomGridLayout);
        Utils.hideVisibility(buttonsLayout);

        if (isShowTablesClicked())
            parentActivity.getOrder(tag);
        else if (isAddToTableClicked())
            parentActivity.makeOrder(tag);
        else
        {
            // Both close variants call printerInitialization on the activity before the close
            // call.
            if (isCloseTableAndCreateInvoiceClicked())
            {
                parentActivity.printerInitialization();
                parentActivity.closeTableAndCreateInvoice(tag);
            }
            else if (isCloseTableAndCreateInvoicePartiallyClicked())
            {
                parentActivity.printerInitialization();
                parentActivity.closeTableAndCreateInvoiceGetItemsPartially(tag);
            }
        }
    }

    /**
     * Reads back the Category that fillHallRoom stored in the tag and hides the hall-room grid
     * before requesting that category's occupied tables.
     */
    private void hallRoomButtonClicked(View v) {
        Button b = (Button)v;
        Category tag = (Category)b.getTag();
        GridLayout buttonsLayout = mainView.findViewById(R.id.buttonsHallRoomGridLayout);
        Utils.hideVisibility(buttonsLayout);
        ((CategoryActivity)getActivity()).getOccupiedTables(tag);
    }

    /**
     * The getters box the static flags into Boolean, and the if statements in tableButtonClicked
     * unbox them.
     */
    private Boolean isSwitchTablesClicked() {
        return switchTablesActiveClicked;
    }

    private Boolean isSwitchTablesWholeOrPartiallyClicked() {
        return switchTablesWholeOrPartiallyActiveClicked;
    }

    private Boolean isAddToTableClicked() {
        return addToTableActiveClicked;
    }

    private Boolean isShowTablesClicked() {
        return showTablesActiveClicked;
    }

    private Boolean isCloseTableAndCreateInvoiceClicked() {
        return closeTableAndCreateInvoiceActiveClicked;
    }

    private Boolean isCloseTableAndCreateInvoicePartiallyClicked() {
        return closeTableAndCreateInvoicePartiallyActiveClicked;
    }

    /**
     * Turns the plain switch mode on or off and clears every other mode flag. The stored tables
     * are reset only when turning the mode off, so turning it on keeps any source already stored.
     */
    private void setSwitchTablesClicked(Boolean val) {
        switchTablesActiveClicked = val;
        addToTableActiveClicked = false;
        showTablesActiveClicked = false;
        switchTablesWholeOrPartiallyActiveClicked = false;
        closeTableAndCreateInvoiceActiveClicked = false;
        closeTableAndCreateInvoicePartiallyActiveClicked = false;
        if (!val) {
            tableButtonSwitchFrom = null;
            tableButtonSwitchTo = null;
        }
    }

    /**
     * Same as setSwitchTablesClicked, but for the whole-or-partial switch mode.
     */
    private void setSwitchTablesWholeOrPartiallyClicked(Boolean val) {
        switchTablesWholeOrPartiallyActiveClicked = val;
        switchTablesActiveClicked = false;
        addToTableActiveClicked = false;
        showTablesActiveClicked = false;
        closeTableAndCreateInvoiceActiveClicked = false;
        closeTableAndCreateInvoicePartiallyActiveClicked = false;
        if (!val) {
            tableButtonSwitchFrom = null;
            tableButtonSwitchTo = null;
        }
    }

    /**
     * Sets add-to-table mode, clears every other flag and drops both switch selections, whatever
     * the value passed in.
     */
    private void setAddToTableClicked(Boolean val) {
        addToTableActiveClicked = val;
        showTablesActiveClicked = false;
        switchTablesActiveClicked = false;
        switchTablesWholeOrPartiallyActiveClicked = false;
        closeTableAndCreateInvoiceActiveClicked = false;
        closeTableAndCreateInvoicePartiallyActiveClicked = false;
        tableButtonSwitchFrom = null;
        tableButtonSwitchTo = null;
    }

    private void setShowTablesClicked(Boolean val) {
        showTablesActiveClicked = val;
        addToTableActiveClicked = false;
        switchTablesActiveClicked = false;
        switchTablesWholeOrPartiallyActiveClicked = false;
        closeTableAndCreateInvoiceActiveClicked = false;
        closeTableAndCreateInvoicePartiallyActiveClicked = false;
        tableButtonSwitchFrom = null;
        tableButtonSwitchTo = null;
    }

    private void setCloseTableAndCreateInvoiceClicked(Boolean val) {
        closeTableAndCreateInvoiceActiveClicked = val;
        closeTableAndCreateInvoicePartiallyActiveClicked = false;
        showTablesActiveClicked = false;
        addToTableActiveClicked = false;
        switchTablesActiveClicked = false;
        switchTablesWholeOrPartiallyActiveClicked = false;
        tableButtonSwitchFrom = null;
        tableButtonSwitchTo = null;
    }

    private void setCloseTableAndCreateInvoicePartiallyClicked(Boolean val) {
        closeTableAndCreateInvoicePartiallyActiveClicked = val;
        closeTableAndCreateInvoiceActiveClicked = false;
        showTablesActiveClicked = false;
        addToTableActiveClicked = false;
        switchTablesActiveClicked = false;
        switchTablesWholeOrPartiallyActiveClicked = false;
        tableButtonSwitchFrom = null;
        tableButtonSwitchTo = null;
    }

    /**
     * Mode buttons share one pattern: toggle the hall-room grid, treat its visibility afterwards
     * as whether the mode is now on, hide the table grid when it is off, record the mode and close
     * the option bar. For example, if the grid ends up visible, zeljeniUslov is true and
     * show-tables mode is set; otherwise the flag is cleared and the table grid is hidden too.
     */
    private void buttonShowTablesClicked(View v) {
        GridLayout buttonsLayout = mainView.findViewById(R.id.buttonsHallRoomGridLayout);
        Utils.toggleVisibility(buttonsLayout);
        boolean zeljeniUslov = buttonsLayout.getVisibility() == View.VISIBLE;
        buttonsLayout = mainView.findViewById(R.id.buttonsTablesLayout);
        if (!zeljeniUslov) {
            Utils.hideVisibility(buttonsLayout);
        }
        setShowTablesClicked(zeljeniUslov);
        hideOptionBar();
    }

    /**
     * Same pattern as buttonShowTablesClicked, applied to add-to-table mode.
     */
    private void buttonAddToTableClicked(View v) {

        GridLayout buttonsLayout = mainView.findViewById(R.id.buttonsHallRoomGridLayout);
        Utils.toggleVisibility(buttonsLayout);
        boolean zeljeniUslov = buttonsLayout.getVisibility() == View.VISIBLE;
        buttonsLayout = mainView.findViewById(R.id.buttonsTablesLayout);
        if (!zeljeniUslov) {
            Utils.hideVisibility(buttonsLayout);
        }
        setAddToTableClicked(zeljeniUslov);
        hideOptionBar();
    }

    /**
     * Follows the mode-button pattern, and on entry also prompts for the source table;
     * tableButtonClicked then collects the source and the target.
     */
    private void buttonSwitchTablesClicked(View v) {
        GridLayout buttonsLayout = mainView.findViewById(R.id.buttonsHallRoomGridLayout);
        Utils.toggleVisibility(buttonsLayout);
        boolean zeljeniUslov = buttonsLayout.getVisibility() == View.VISIBLE;
        buttonsLayout = mainView.findViewById(R.id.buttonsTablesLayout);
        if (zeljeniUslov) {
            Toast.makeText(mainView.getContext(), getActivity().getResources().getString(R.string.message_select_table_to_switch_from), Toast.LENGTH_SHORT).show();
        } else {
            Utils.hideVisibility(buttonsLayout);
        }
        setSwitchTablesClicked(zeljeniUslov);
        hideOptionBar();
    }

    /**
     * Same as the plain switch button, but arms the whole-or-partial switch, which ends in
     * switchTablesWholeOrPartially on the activity.
     */
    private void buttonSwitchTablesWholeOrPartiallyClicked(View v) {
        GridLayout buttonsLayout = mainView.findViewById(R.id.buttonsHallRoomGridLayout);
        Utils.toggleVisibility(buttonsLayout);
        boolean zeljeniUslov = buttonsLayout.getVisibility() == View.VISIBLE;
        buttonsLayout = mainView.findViewById(R.id.buttonsTablesLayout);
        if (zeljeniUslov) {
            Toast.makeText(mainView.getContext(), getActivity().getResources().getString(R.string.message_select_table_to_switch_from), Toast.LENGTH_SHORT).show();
        } else {
            Utils.hideVisibility(buttonsLayout);
        }
        setSwitchTablesWholeOrPartiallyClicked(zeljeniUslov);
        hideOptionBar();
    }

    /**
     * Mode-button pattern for closing a table and creating its invoice in one step.
     */
    private void buttonCloseTableAndCreateInvoiceClicked(View v) {

        GridLayout buttonsLayout = mainView.findViewById(R.id.buttonsHallRoomGridLayout);
        Utils.toggleVisibility(buttonsLayout);
        boolean zeljeniUslov = buttonsLayout.getVisibility() == View.VISIBLE;
        buttonsLayout = mainView.findViewById(R.id.buttonsTablesLayout);
        if (!zeljeniUslov) {
            Utils.hideVisibility(buttonsLayout);
        }
        setCloseTableAndCreateInvoiceClicked(zeljeniUslov);
        hideOptionBar();
    }

    /**
     * Mode-button pattern for the partial close. The adapter's showSelected flag has already been
     * set to true by onClick before this runs.
     */
    private void buttonCloseTableAndCreateInvoicePartiallyClicked(View v) {

        GridLayout buttonsLayout = mainView.findViewById(R.id.buttonsHallRoomGridLayout);
        Utils.toggleVisibility(buttonsLayout);
        boolean zeljeniUslov = buttonsLayout.getVisibility() == View.VISIBLE;
        buttonsLayout = mainView.findViewById(R.id.buttonsTablesLayout);
        if (!zeljeniUslov) {
            Utils.hideVisibility(buttonsLayout);
        }
        setCloseTableAndCreateInvoicePartiallyClicked(zeljeniUslov);
        hideOptionBar();
    }

    /**
     * Option-bar actions forward straight to the activity and then close the bar, and they never
     * touch the mode flags.
     */
    private void buttonSelectCustomerClicked(View v) {
        ((CategoryActivity)getActivity()).selectCustomer();
        hideOptionBar();
    }

    private void buttonAddTipToLastInvoiceClicked(View v) {
        ((CategoryActivity)getActivity()).addTipToLastInvoice();
        hideOptionBar();
    }

    /**
     * The printer is initialized before the message is sent, as in the print action and both close
     * actions.
     */
    private void buttonSendMessageClicked(View v) {
        CategoryActivity activity = ((CategoryActivity)getActivity());
        activity.printerInitialization();
        activity.sendMessage();
        hideOptionBar();
    }

    private void buttonTestClicked(View v) {
        CategoryActivity activity = ((CategoryActivity)getActivity());
        activity.test();
        hideOptionBar();
    }

    /**
     * The printer is initialized before printLastInvoice runs.
     */
    private void buttonPrintLastInvoiceClicked(View v) {
        CategoryActivity activity = ((CategoryActivity)getActivity());
        activity.printerInitialization();
        activity.printLastInvoice();
        hideOptionBar();
    }

    /**
     * Shows the option bar when it is GONE or INVISIBLE and hides it otherwise, so More acts as a
     * toggle.
     */
    private void buttonMoreClicked(View v) {
        if (optionBar.getVisibility() == View.GONE || optionBar.getVisibility() == View.INVISIBLE) {
            optionBar.setVisibility(View.VISIBLE);
        } else {
            hideOptionBar();
        }
    }

    /**
     * Hides both grids but leaves the mode flags and switch selections unchanged.
     */
    public void hideButtons() {
        GridLayout buttonsLayout = mainView.findViewById(R.id.buttonsTablesLayout);
        Utils.hideVisibility(buttonsLayout);
        buttonsLayout = mainView.findViewById(R.id.buttonsHallRoomGridLayout);
        Utils.hideVisibility(buttonsLayout);
    }

    public void hideOptionBar() {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space; every action
        // handler ends with this call.
        optionBar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.fragment_tables_work, container, false);
        // optionBar is looked up before any handler can call hideOptionBar. The hall-room grid is
        // filled once here, and every fixed button is routed to onClick.
        optionBar = mainView.findViewById(R.id.optionBar);
        fillHallRoom();
        Button buttonAddToTable = mainView.findViewById(R.id.buttonAddToTable);
        buttonAddToTable.setOnClickListener(this);
        Button buttonShowTables = mainView.findViewById(R.id.buttonShowTables);
        buttonShowTables.setOnClickListener(this);
        Button buttonSwitchTables = mainView.findViewById(R.id.buttonSwitchTables);
        buttonSwitchTables.setOnClickListener(this);
        Button buttonSwitchTablesWholeOrPartially = mainView.findViewById(R.id.buttonSwitchTablesWholeOrPartially);
        buttonSwitchTablesWholeOrPartially.setOnClickListener(this);
        Button buttonCloseTableAndCreateInvoice = mainView.findViewById(R.id.buttonCloseTableAndCreateInvoice);
        buttonCloseTableAndCreateInvoice.setOnClickListener(this);
        Button buttonCloseTableAndCreateInvoicePartially = mainView.findViewById(R.id.buttonCloseTableAndCreateInvoicePartially);
        buttonCloseTableAndCreateInvoicePartially.setOnClickListener(this);

        // When the close-table buttons are not shown, each remaining button in a pair takes its
        // partner's width. Add-to-table takes the full-close width, and show-tables takes the
        // partial-close width; the widths are read once the view is laid out. The hidden buttons
        // are INVISIBLE rather than GONE, so they still take up layout space.
        if (Global.showButtonCloseTableAndCreateInvoice == false)
        {
            // Posted to run after layout, because getWidth() returns 0 before the view has been
            // measured. For example, widths of 200 and 150 give the remaining button 350.
            mainView.post(new Runnable() {
                public void run() {
                    int sum = buttonAddToTable.getWidth();
                    sum += buttonCloseTableAndCreateInvoice.getWidth();
                    buttonAddToTable.setWidth(sum);
                    sum = buttonShowTables.getWidth();
                    sum += buttonCloseTableAndCreateInvoicePartially.getWidth();
                    buttonShowTables.setWidth(sum);
                }
            });
            buttonCloseTableAndCreateInvoice.setVisibility(View.INVISIBLE);
            buttonCloseTableAndCreateInvoicePartially.setVisibility(View.INVISIBLE);
        }

        Button buttonMore = mainView.findViewById(R.id.buttonMore);
        buttonMore.setOnClickListener(this);
        Button buttonPrintLastInvoice = mainView.findViewById(R.id.buttonPrintLastInvoice);
        buttonPrintLastInvoice.setOnClickListener(this);
        Button buttonSendMessage = mainView.findViewById(R.id.buttonSendMessage);
        buttonSendMessage.setOnClickListener(this);
        Button buttonAddTipToLastInvoice = mainView.findViewById(R.id.buttonAddTipToLastInvoice);
        buttonAddTipToLastInvoice.setOnClickListener(this);
        Button buttonSelectCustomer = mainView.findViewById(R.id.buttonSelectCustomer);
        buttonSelectCustomer.setOnClickListener(this);
        Button buttonTest = mainView.findViewById(R.id.buttonTest);
        buttonTest.setOnClickListener(this);
        // The test button is wired to onClick but hidden straight away.
        Utils.hideVisibility(buttonTest);
        return mainView;
    }

    @Override
    public void onClick(View v) {
        // showSelected is reset to false before each dispatch, so it is true only when the
        // partial-close button is handled. The switch then routes by view id to the matching
        // handler and ignores any other id.
        CategoryActivity parent = ((CategoryActivity)getActivity());
        parent.adapter.showSelected = false; //-V6007
        switch (v.getId())
        {
            case R.id.buttonAddToTable:
            {
                buttonAddToTableClicked(v);
                break;
            }
            case R.id.buttonShowTables:
            {
                buttonShowTablesClicked(v);
                break;
            }
            case R.id.buttonSwitchTables:
            {
                buttonSwitchTablesClicked(v);
                break;
            }
            case R.id.buttonSwitchTablesWholeOrPartially:
            {
                buttonSwitchTablesWholeOrPartiallyClicked(v);
                break;
            }
            case R.id.buttonCloseTableAndCreateInvoice:
            {
                buttonCloseTableAndCreateInvoiceClicked(v);
                break;
            }
            case R.id.buttonCloseTableAndCreateInvoicePartially:
            {
                parent.adapter.showSelected = true; //-V6007
                buttonCloseTableAndCreateInvoicePartiallyClicked(v);
                break;
            }
            case R.id.buttonMore:
            {
                buttonMoreClicked(v);
                break;
            }
            case R.id.buttonSelectCustomer:
            {
                buttonSelectCustomerClicked(v);
                break;
            }
            case R.id.buttonAddTipToLastInvoice:
            {
                buttonAddTipToLastInvoiceClicked(v);
                break;
            }
            case R.id.buttonSendMessage:
            {
                buttonSendMessageClicked(v);
                break;
            }
            case R.id.buttonPrintLastInvoice:
            {
                buttonPrintLastInvoiceClicked(v);
                break;
            }
            case R.id.buttonTest:
            {
                buttonTestClicked(v);
                break;
            }
            default:
                break;
        }
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Throws a RuntimeException when the host does not implement OnFragmentInteractionListener, so
     * mListener is non-null for as long as the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so onButtonPressed does nothing once the fragment has left its
        // activity.
        mListener = null;
    }

    /**
     * Forwards the uri to the host only while attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Calls GetOccupiedTables with the employee token off the UI thread behind a cancelable
     * spinner dialog. onPreExecute shows the dialog and onPostExecute dismisses it, so the dialog
     * lasts exactly as long as the request.
     */
    class ExecuteTask extends AsyncTask<Object, Void, Boolean> {
        private ProgressDialog progDailog;
        private Activity parentActivity;
        public ExecuteTask(Activity activity)
        {
            progDailog = new ProgressDialog(activity);
            parentActivity = activity;
        }

        @Override
        protected Boolean doInBackground(Object[] params) {
            WebServiceClient wsc = new WebServiceClient();
            return wsc.GetOccupiedTables(Global.zaposleni.token);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);
            progDailog.dismiss();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            String progressBarText = "Loading...";
            // Falls back to the literal text when no activity was passed to the constructor.
            if (parentActivity != null)
                progressBarText = parentActivity.getResources().getString(R.string.progress_bar_loading);
            progDailog.setMessage(progressBarText);
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(true);
            progDailog.show();
        }
    }
}
