/*
 * Backs the list of ordered items in CategoryActivity. Each row shows the id, the name with its
 * price and an editable quantity, with plus, minus, split, delete and select controls. The
 * showSelected flag switches rows between editing mode and selection mode, and it also picks which
 * split routine runs. The shared listeners find their Item by walking up from the clicked view to
 * the ListView and asking for its position, while per-row listeners capture the position passed to
 * getView. Every notifyDataSetChanged first rewrites the activity's selected-items button with the
 * sum of all quantities, so that activity must contain buttonSelectedItems.
 */
package infos.pos.infosposorder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ItemsListViewAdapter extends BaseAdapter {

	public boolean showSelected=false; //sluzi za definiranje u kom se stanju nalazi ListView: je li u stanju za prikaz ili za duplciranje stavki

	/**
	 * Read only by myCbListener, which returns early while this is true, so checkboxes can be
	 * cleared in bulk without each change being written into an Item.
	 */
	public boolean unCheckAllInProgress = false;
	CategoryActivity activity;
	public ArrayList<Item> list;

	/**
	 * Finds the row's Item through the checkbox's parent row and its ListView position, stores the
	 * new state, and mirrors it on the row holder's checkbox.
	 */
	private OnCheckedChangeListener myCbListener = new OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (unCheckAllInProgress) {
				return;
			}
			View elementDosaOnClick = (View) buttonView.getParent();
			ListView listView = (ListView) elementDosaOnClick.getParent();
			Item element = (Item) listView.getItemAtPosition(listView
					.getPositionForView(elementDosaOnClick));
			element.setSelected(isChecked);
			ViewHolder holder = (ViewHolder) elementDosaOnClick.getTag();
			holder.cbSelected.setChecked(isChecked);
			notifyDataSetChanged();
		}
	};
	private OnClickListener myButtonClickListener = new OnClickListener() { //our Listener counts 1 up of our variable to +1 -or- -1
		public void onClick(View buttonView) {
			// The tag is +1 or -1, set on the plus and minus buttons in getView, and it is added
			// straight to the quantity with no lower bound, so minus can take it to zero or below.
			int plusOrMinus = ((Integer) buttonView.getTag()).intValue();
			View elementDosaOnClick = (View) buttonView.getParent();
			ListView listView = (ListView) elementDosaOnClick.getParent();
			Item element = (Item) listView.getItemAtPosition(listView
					.getPositionForView(elementDosaOnClick));
			element.setQuantity(element.getQuantity() + plusOrMinus);
			ViewHolder holder = (ViewHolder) elementDosaOnClick.getTag();
			// Writes the value through Double.toString, e.g. 2.0, whereas getView formats the
			// quantity through Utils.ToDecimal.
			holder.txtQty.setText(Double.toString(element.getQuantity()));
			notifyDataSetChanged();
		}
	};

	private OnLongClickListener myLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// The tag on the name text view is the item id, set in getView.
			int idClicked = ((Integer) v.getTag()).intValue();
			View elementDosaOnClick = (View) v.getParent();
			ListView listView = (ListView) elementDosaOnClick.getParent();
			int positionOfClicked = listView.getPositionForView(elementDosaOnClick);
			Intent i = new Intent(activity, AddonsActivity.class);
			i.putExtra("itemId", idClicked);
			// AddonsActivity receives the ListView position less one, and its result returns to
			// the activity under Global.ADDONS_REQUEST_CODE.
			i.putExtra("itemPosition", positionOfClicked-1);
			activity.startActivityForResult(i, Global.ADDONS_REQUEST_CODE);
			return true;
		}
	};

	private OnClickListener myShortClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			View elementDosaOnClick = (View) v.getParent();
			ListView listView = (ListView) elementDosaOnClick.getParent();
			Item element = (Item) listView.getItemAtPosition(listView
					.getPositionForView(elementDosaOnClick));
			// Shows the item's name, its normativ price and Global.valuta for a long toast.
			Toast.makeText(
                    (v).getContext(),
                    element.getName() + " "
                            + element.getNormativ().cijena + " " + Global.valuta,
                    Toast.LENGTH_LONG).show();

		}
	};

	public ListView thisListView;
	
	
	/**
	 * The list is kept by reference and not copied, so splits and deletes made here change the
	 * caller's list, and the caller's changes show up here.
	 */
	public ItemsListViewAdapter(CategoryActivity activity, ArrayList<Item> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	/**
	 * Metoda koja dijeli artikle(npr. artikl A sa kolicinom 3 se podijeli na 3 razdvojena artikla A sa kolicinom 1).
	 */
	private void SplitItemsBeforeCreatingOrder(int position)
	{
		Item currentItem = list.get(position);
		double currentQuantity = currentItem.getQuantity();
		String errMsg=null;
		if (currentQuantity <=1) {
			errMsg = activity.getResources().getString(R.string.message_cannot_separate_item_with_qty_1);
			Utils.showAlert(activity, errMsg, false);
			return;//salje grešku o nemogucnosti dijeljenja itema kada item ima količinu = 1
		}

		// x % 1 is non-zero for fractional values, e.g. 2.5 % 1 gives 0.5, so only whole
		// quantities get past this check.
		if(currentItem.getQuantity()%1 != 0)
		{
			errMsg = activity.getResources().getString(R.string.message_cannot_separate_item_with_qty_decimal);
			Utils.showAlert(activity, errMsg, false);
			return;//salje grešku da ukoliko ima item decimalnu količinu ne može dijeliti item
		}

		int iterationCount = (int) currentQuantity; //pošto je količina pozitivna to znaci da će se broj koji je vrijednost variable "iterationCount" uvijek zaokruživati na manji cijeli broj

		currentItem.setQuantity(1); //stavio sam item u stanje koje će mjenjati, tj. iz npr. item1 sa Qty 3 postao je item1 sa Qty 1.

		// Example: with quantity 3 at position 4, the item becomes quantity 1, then i=2 inserts a
		// copy at 4 and i=3 inserts one at 5, so both copies sit before the original, which moves
		// to 6.
		for(int i = 2; i <= iterationCount; i++)
		{
			Item newItem = new Item(); //kreiranje novog artikla prema strukturi postojećeg artikla
			newItem.setNormativ(currentItem.getNormativ());//artiklu postavljamo isti normativ
			// A copy takes its id from the normativ id narrowed to int, not from the original
			// item's id.
			newItem.setId((int) currentItem.getNormativ().id);
			newItem.setName(currentItem.getNormativ().naziv);//takoder ide i naziv artikla a i njegova količina
			newItem.setQuantity(1);
			list.add(position + i - 2, newItem);//dodavanje novog artikla istog tipa
		}

		this.notifyDataSetChanged();
	}

	/**
	 * In selection mode the split is done by the web service. After the same quantity checks as
	 * the order split, it shows a spinner and asks WebServiceClient to separate the item's
	 * combined entry, passing the activity. The list itself is not changed here.
	 */
	private void SplitItemsBeforeCreatingInvoice(int position){
		Item currentItem = list.get(position);
		double currentQuantity = currentItem.getQuantity();
		String errMsg = null;
		if (currentQuantity <= 1) {
			errMsg = activity.getResources().getString(R.string.message_cannot_separate_item_with_qty_1);
			Utils.showAlert(activity, errMsg, false);
			return;
		}

		if (currentItem.getQuantity()%1 != 0){
			errMsg = activity.getResources().getString(R.string.message_cannot_separate_item_with_qty_decimal);
			Utils.showAlert(activity, errMsg, false);
			return;
		}

		String progDailogMsg= activity != null ? activity.getResources().getString(R.string.progress_bar_loading) : "Loading...";
		// One ProgressDialog per adapter is created on first use and reused afterwards; it is
		// still showing when this method returns.
		if (progDailog == null)
			progDailog = new ProgressDialog(activity);
		progDailog.setMessage(progDailogMsg);
		progDailog.setIndeterminate(false);
		progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDailog.setCancelable(true);
		progDailog.show();

		WebServiceClient sc = new WebServiceClient();
		sc.SeparateCombinedItems(Global.zaposleni.token, currentItem.postavkaSaIzabranogStola, activity);
	}

	/**
	 * Adds up the quantities of all items, selected or not, e.g. 2, 1.5 and 1 give 4.5.
	 */
	private double getQtySum() {
		double sum = 0.0;
		for (int i = 0; i < list.size(); i++) {
			sum += list.get(i).getQuantity();
		}
		return sum;
	}

	/**
	 * Removes items from the front until the list is empty, which also empties the caller's list,
	 * then refreshes so the sum button shows zero.
	 */
	public void emtpyList() {
		while (list.size() > 0) {
			list.remove(0);
		}
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Item getItem(int position) {
		return list.get(position);
	}

	/**
	 * Linear scan that returns the first item with the given id, or null; items created by a split
	 * all carry the normativ id, so several can match and only the first is returned.
	 */
	public Item getItemById(int id) {
		for (Item item: list) {
			if (item.getId() == id)
				return item;
		}
		return null;
	}

	public long getItemId(int position) {
		return list.get(position).getId();
	}

	/**
	 * Rows are recycled: a ViewHolder is created only when convertView is null and is cached in
	 * the view's tag. Every call rebinds all listeners and values, because a recycled row may have
	 * shown another item.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Item item = list.get(position);
		LayoutInflater inflater =   (activity).getLayoutInflater();

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.items_listview, null);

			
			holder.cbSelected = (CheckBox) convertView
					.findViewById(R.id.selected);
			holder.txtId = (TextView) convertView.findViewById(R.id.id);
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtQty = (EditTextExt) convertView.findViewById(R.id.qty);
			holder.buttonSplit = (ImageButton) convertView
					.findViewById(R.id.splitButton);
			holder.buttonMinus = (ImageButton) convertView
					.findViewById(R.id.minusButton);
			holder.buttonPlus = (ImageButton) convertView
					.findViewById(R.id.plusButton);
			holder.buttonDelete = (ImageButton) convertView
					.findViewById(R.id.deleteButton);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The new listener is set before setChecked further down, so the state change lands on the
		// item at this call's position and not on the row's previous item.
		holder.cbSelected.setOnCheckedChangeListener(new OnCheckedChangeListener() { //setanje onCheckChangedListenera
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				Item element = list.get(position);
				element.setSelected(isChecked);

			}
		});

		holder.buttonPlus.setTag(1);
		holder.buttonPlus.setOnClickListener(myButtonClickListener);

		holder.buttonMinus.setTag(-1);
		holder.buttonMinus.setOnClickListener(myButtonClickListener);


		// Hands the row's position and this adapter to the quantity field's own text listener.
		holder.txtQty.setOnTextChangedListener(position, this);//listener za promjenu količina u pojedinim stavkama

		holder.txtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// Only digits and Global.decimalSeparator are accepted, so no minus key can be typed
		// despite the signed input type.
		holder.txtQty.setKeyListener(DigitsKeyListener.getInstance("0123456789"+Global.decimalSeparator));

		holder.buttonSplit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// showSelected decides whether the split goes to the web service or is done
				// locally.
				if(showSelected){
					SplitItemsBeforeCreatingInvoice(position);
				} else {
					SplitItemsBeforeCreatingOrder(position);
				}

			}
		});

		holder.buttonDelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Delete is ignored in selection mode; otherwise it removes the item at the
				// captured position.
				if(!showSelected){
					list.remove(position);
					ItemsListViewAdapter.this.notifyDataSetChanged();
				}
			}
		});

		// Selection mode enables only the checkbox, and editing mode enables the other controls;
		// the split button stays enabled in both modes.
		holder.cbSelected.setEnabled(showSelected);
		holder.buttonPlus.setEnabled(!showSelected);
		holder.buttonMinus.setEnabled(!showSelected);
		holder.txtQty.setEnabled(!showSelected);
		holder.buttonDelete.setEnabled(!showSelected);
		holder.cbSelected.setChecked(item.getSelected());
 
		holder.txtId.setText(Integer.toString(item.getId()));
		holder.txtName.setText(item.getName() + "(" + item.getNormativ().cijena + ")");
		holder.txtQty.setText(Utils.ToDecimal(item.getQuantity()));

		// The id stored here is read back by myLongClickListener.
		holder.txtName.setTag(item.getId());
		holder.txtName.setOnLongClickListener(myLongClickListener);
		holder.txtName.setOnClickListener(myShortClickListener);

		return convertView;
	}
	/**
	 * Every refresh, including those from splits, deletes and the plus and minus buttons, first
	 * rewrites the sum button.
	 */
	@Override
	public void notifyDataSetChanged() {
		updateQtySum();
		super.notifyDataSetChanged();
	}

	public void updateQtySum() {
		Button btnSelectItemsTitle = (Button) activity
				.findViewById(R.id.buttonSelectedItems);
		// findViewById gives null if the activity's layout lacks buttonSelectedItems; the
		// selected_items string needs one placeholder for the formatted sum.
		btnSelectItemsTitle.setText(String.format(activity.getResources().getString(R.string.selected_items), Utils.ToDecimal(getQtySum())));
	}

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public CheckBox cbSelected;
		public TextView txtId;
		public TextView txtName;
		public EditTextExt txtQty;
		public ImageButton buttonSplit;
		public ImageButton buttonMinus;
		public ImageButton buttonPlus;
		public ImageButton buttonDelete;
	}




	/**
	 * Spinner shown by SplitItemsBeforeCreatingInvoice; it is null until the first invoice split.
	 */
	public ProgressDialog progDailog;
	/**
	 * View.post queues the refresh on the UI thread, so this method can be called from a
	 * background thread.
	 */
	public void updateUIView(final ListView itemsListView) {
		itemsListView.post(new Runnable() {
			@Override
			public void run() {
				ItemsListViewAdapter.this.notifyDataSetChanged();
			}
		});

	}


}
