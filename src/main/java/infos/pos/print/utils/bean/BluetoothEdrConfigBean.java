/*
 * Holds the BluetoothDevice that a Bluetooth printer connection is made to. The constructor sets
 * the public field.
 */
package infos.pos.print.utils.bean;

import android.bluetooth.BluetoothDevice;

public class BluetoothEdrConfigBean {
    public BluetoothDevice mBluetoothDevice;

    public BluetoothEdrConfigBean(BluetoothDevice bluetoothDevice) {
        this.mBluetoothDevice = bluetoothDevice;
    }
}
