/*
 * An EditText that writes its typed number into one row of an ItemsListViewAdapter.
 * setOnTextChangedListener binds it to a row position and replaces any earlier watcher. Each edit
 * then parses the text and refreshes the adapter's quantity total.
 */
package infos.pos.infosposorder;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextExt  extends EditText{

    public EditTextExt(Context context) {
        super(context);
    }

    public EditTextExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Kept so that a rebind can remove the old watcher. Without that, a reused view would keep
     * updating its previous row as well.
     */
    TextWatcher watcher = null;

    public void setOnTextChangedListener(final int position, final ItemsListViewAdapter adapter) {
        if (watcher != null)
            removeTextChangedListener(watcher);

        watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    double quantity = 0;
                    // Parsed with Global.numberFormat, so the device locale's separator applies:
                    // "1,5" gives 1.5 under a comma locale. Text that fails to parse, or a
                    // position no longer in the list, throws and is ignored, leaving the stored
                    // quantity unchanged.
                    quantity = Global.numberFormat.parse(s.toString()).doubleValue();
                    adapter.list.get(position).setQuantity(quantity);
                    adapter.updateQtySum();
                } catch (Exception e) {
                }
            }
        };
        addTextChangedListener(watcher);
    }
}
