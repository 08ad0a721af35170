/*
 * Returns a new BleInterface from the connect package on each create call.
 */
package infos.pos.print.utils.factory.connect;

import infos.pos.print.utils.connect.BleInterface;

public class BluetoothFactory {
    public BleInterface create() {
        return new BleInterface();
    }
}
