/*
 * Adapts a BleDriver to the PrinterInterface contract for beans of type BluetoothEdrConfigBean.
 * connect builds and connects a fresh driver, and all later reads, writes and state queries go to
 * it. Without a driver, writes do nothing, readMsg returns null and the state is NoConnect. The
 * context must be set, by constructor or setContext, before connect, since only connect hands it
 * to the driver.
 */
package infos.pos.print.utils.connect;

import android.content.Context;
import android.util.Log;

import infos.pos.print.utils.bean.BluetoothEdrConfigBean;
import infos.pos.print.utils.driver.bluetooth.BleDriver;
import infos.pos.print.utils.enumerate.ConnectStateEnum;

public class BleInterface extends PrinterInterface<BluetoothEdrConfigBean> {
    private BleDriver bleDriver;
    private Context context;
    private static final String TAG = "BleInterface";

    public BleInterface() {
    }

    public BleInterface(Context context) {
        this.context = context;
    }

    @Override
    public void connect(BluetoothEdrConfigBean configObject) throws Exception {
        Log.d(TAG, "Connecting to BLE device: " + (configObject != null ? configObject.toString() : "null"));
        if (configObject == null) {
            throw new Exception("BluetoothEdrConfigBean is null");
        }
        
        // Every call closes the driver left from an earlier connect and builds a new one with this
        // bean and the current context.
        if (bleDriver != null) {
            bleDriver.close();
        }
        bleDriver = new BleDriver(configObject, context);
        bleDriver.setPrinterInterface(this);
        
        boolean isConnected = bleDriver.connect();
        if (!isConnected) {
            throw new Exception("Failed to connect to BLE device");
        }
        
        // The bean is stored only after a successful connect; on failure the earlier bean stays
        // and the failed driver remains assigned.
        setConfigObject(configObject);
    }

    @Override
    public void disConnect() {
        if (bleDriver != null) {
            bleDriver.close();
            // Dropping the driver makes getConnectState report NoConnect until the next connect.
            bleDriver = null;
        }
    }

    @Override
    public ConnectStateEnum getConnectState() {
        if (bleDriver != null) {
            return bleDriver.getConnectState();
        }
        return ConnectStateEnum.NoConnect;
    }

    @Override
    public byte[] readMsg() {
        if (bleDriver != null) {
            return bleDriver.readMsg();
        }
        return null;
    }

    /**
     * Affects only drivers built by later connect calls, not the current one.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void writeMsg(byte[] msg) {
        // With no driver the bytes are discarded without error.
        if (bleDriver != null) {
            bleDriver.write(msg);
        }
    }
    
    @Override
    public void writeMsgAsync(byte[] msg) {
        if (bleDriver != null) {
            bleDriver.writeAsync(msg);
        }
    }
}
