// Stand-in for a device: the power switch of a handheld terminal's built-in printer. Here it only keeps the state.
package infos.pos.print.utils.utils;

import android.app.Activity;

public class PrinterPowerUtil {
    private boolean printerPower;

    public PrinterPowerUtil(Activity activity) {
    }

    public void setPrinterPower(boolean on) {
        this.printerPower = on;
    }
}
