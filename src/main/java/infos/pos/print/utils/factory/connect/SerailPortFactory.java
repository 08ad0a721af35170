/*
 * Returns a new SerialPortInterface from the connect package on each create call.
 */
package infos.pos.print.utils.factory.connect;

import infos.pos.print.utils.connect.SerialPortInterface;

public class SerailPortFactory {
    public SerialPortInterface create() {
        return new SerialPortInterface();
    }
}
