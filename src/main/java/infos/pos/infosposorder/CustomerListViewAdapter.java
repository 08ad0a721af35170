/*
 * Renders a list of StrankaOrderman customers for CustomersActivity and reports taps back to it.
 * getView inflates each row once and reuses it through a ViewHolder stored in the row's tag, then
 * fills the name, oib, vat id, street and city fields. The name, oib and city views carry the
 * row's StrankaOrderman in their tags, so a short tap shows its naziv and calls
 * activity.CustomerSelected, and a long tap shows its getText().
 */
package infos.pos.infosposorder;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class CustomerListViewAdapter extends BaseAdapter {
    CustomersActivity activity;
    public ProgressDialog progDailog;
    public ListView thisListView;
    /**
     * This is the same list object the caller passed in, not a copy, so emtpyList and outside
     * changes affect both.
     */
    public ArrayList<StrankaOrderman> list;


    public class ViewHolder {
        public TextView txtName;
        public TextView txtOib;
        public TextView txtUlicaKbr;
        public TextView txtMjestoIdrzava;
        public TextView txtVatId;
    }



    public CustomerListViewAdapter(CustomersActivity activity,
                                  ArrayList<StrankaOrderman> data) {
        super();
        this.activity = activity;
        this.list = data;
    }

    /**
     * Removes from the front until empty, which empties the caller's list too, then refreshes the
     * view.
     */
    public void emtpyList(){
        // Empty list
        while(list.size() > 0){
            list.remove(0);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public StrankaOrderman getItem(int position) {
        return list.get(position);
    }

    /**
     * Linear search that returns the first customer with this id, or null when none matches.
     */
    public StrankaOrderman getItemById(int id) {
        for(StrankaOrderman s: list){
            if(s.id == id){
                return s;
            }
        }
        return null;
    }


    @Override
    public long getItemId(int position) {
        // Returns the customer's id rather than the position, widened to long.
        return list.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        StrankaOrderman rowItem = getItem(position);
        LayoutInflater inflater = activity.getLayoutInflater();

        // A recycled row already holds its ViewHolder in its tag, so inflation and findViewById
        // run only for new rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.customer_listview, null);
            holder = new ViewHolder();

            holder.txtName = (TextView) convertView.findViewById(R.id.txtCustomerName);
            holder.txtOib = (TextView) convertView.findViewById(R.id.txtCustomerOib);
            holder.txtVatId = (TextView) convertView.findViewById(R.id.txtCustomerVatId);
            holder.txtUlicaKbr = (TextView) convertView.findViewById(R.id.txtCustomerStreetHouseNumber);
            holder.txtMjestoIdrzava = (TextView) convertView.findViewById(R.id.txtCustomerCityCountry);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtName.setText(Utils.checkTxt(rowItem.naziv));
        holder.txtOib.setText(Utils.checkTxt(rowItem.oib));
        holder.txtVatId.setText(Utils.checkTxt(rowItem.vatId));
        // The two parts are joined by a space, and trim drops that space when one part is empty,
        // so "Main" and "" give "Main".
        holder.txtUlicaKbr.setText(((Utils.checkTxt(rowItem.ulica) + " " + Utils.checkTxt(rowItem.kucniBroj))).trim());
        holder.txtMjestoIdrzava.setText(((Utils.checkTxt(rowItem.mjesto) + " " + Utils.checkTxt(rowItem.drzava))).trim());

        // Listeners and tags are set on every call, not only at inflation, because a recycled row
        // may now show a different customer.
        holder.txtName.setOnLongClickListener(myLongClickListener);
        holder.txtOib.setOnLongClickListener(myLongClickListener);
        holder.txtMjestoIdrzava.setOnLongClickListener(myLongClickListener);
        holder.txtName.setOnClickListener(myShortClickListener);
        holder.txtOib.setOnClickListener(myShortClickListener);
        holder.txtMjestoIdrzava.setOnClickListener(myShortClickListener);
        holder.txtName.setTag(rowItem);
        holder.txtOib.setTag(rowItem);
        holder.txtMjestoIdrzava.setTag(rowItem);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();

    }

    public void updateUIView(ListView lstView)
    {
        // Posting runs notifyDataSetChanged on the list view's UI thread, so this can be called
        // from a background thread.
        lstView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returning true consumes the long press, so no short click follows it.
     */
    private android.view.View.OnLongClickListener myLongClickListener=new android.view.View.OnLongClickListener()
    {

        @Override
        public boolean onLongClick(View v)
        {
            StrankaOrderman st = (StrankaOrderman)v.getTag();
            Toast.makeText(v.getContext(), st.getText(), Toast.LENGTH_LONG).show();
            return true;
        }
    };


    // Short press on item
    private android.view.View.OnClickListener myShortClickListener=new android.view.View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            StrankaOrderman st = (StrankaOrderman)v.getTag();
            Toast.makeText(v.getContext(), st.naziv, Toast.LENGTH_LONG).show();
            activity.CustomerSelected(st);
        }
    };

}
