/*
 * Holds app-wide mutable UI settings: shared layout-parameter objects for buttons, table buttons,
 * payment-method rows and printer rows, plus a button width and a PIN string. The static block
 * sets heights and margins, which are in pixels, and computes buttonWidth when the class is first
 * used.
 */
package infos.pos.infosposorder;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;

public class Constants {
    public static int buttonWidth = -1;
    public static String passwordPin = "";
    /**
     * Each field is a single instance, so every view given it shares it, and changing it changes
     * all of them.
     */
    public static ViewGroup.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public static ViewGroup.LayoutParams buttonTablesLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public static ViewGroup.LayoutParams buttonTablesLayoutOccupiedParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * The last argument is the layout weight within a TableRow.
     */
    public static TableRow.LayoutParams textViewPaymentMethodLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0.6f);
    public static TableRow.LayoutParams textViewPrintersLayoutParams =  new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0.6f);
    public static TableRow.LayoutParams textEditPaymentMethodLLayoutParams =  new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
    static {
        buttonLayoutParams.height = 170;
        buttonTablesLayoutParams.height = 150;
        buttonTablesLayoutOccupiedParams.height = 150;
        textEditPaymentMethodLLayoutParams.topMargin = 5;
        textEditPaymentMethodLLayoutParams.bottomMargin = 5;
        textViewPaymentMethodLayoutParams.topMargin = 5;
        textViewPaymentMethodLayoutParams.bottomMargin = 5;
        textEditPaymentMethodLLayoutParams.rightMargin = 3;
        textEditPaymentMethodLLayoutParams.leftMargin = 3;
        textViewPaymentMethodLayoutParams.rightMargin = 3;
        textViewPaymentMethodLayoutParams.leftMargin = 3;
        textEditPaymentMethodLLayoutParams.height = 200;
        textViewPaymentMethodLayoutParams.height = 200;
        // One third of the x value from Utils.getScreenSize, minus 25: an x of 1080 gives 360 - 25
        // = 335.
        buttonWidth = Utils.getScreenSize().x / 3 - 25;
    }
}
