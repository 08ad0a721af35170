package infos.pos.print.utils.connect;

import infos.pos.print.utils.bean.SerialPortConfigBean;
import infos.pos.print.utils.driver.serialport.ComDriver;
import infos.pos.print.utils.enumerate.ConnectStateEnum;

public class SerialPortInterface extends PrinterInterface {
    private ComDriver comDriver;

    @Override
    public void connect(Object configObject) throws Exception {
        if (!(configObject instanceof SerialPortConfigBean)) {
            throw new Exception("Method infos.pos.print.utils.connect.BluetoothInterface.connect's param must be BluetoothEdrConfigBean");
        }

        SerialPortConfigBean serialPortConfigBean = (SerialPortConfigBean) configObject;

        // A driver thread starts only once, so every call closes the driver left from an earlier
        // connect and starts a new one with this bean.
        if (comDriver != null) {
            comDriver.close();
        }
        comDriver = new ComDriver(this, serialPortConfigBean);

        comDriver.start();
    }

    @Override
    public void disConnect() {
        // The driver is kept after close, so getConnectState still reports from it until the next
        // connect replaces it.
        if (comDriver != null) {
            comDriver.close();
        }
    }

    @Override
    public ConnectStateEnum getConnectState() {
        return comDriver != null ? comDriver.getConnectState() : ConnectStateEnum.NoConnect;
    }

    @Override
    public byte[] readMsg() {
        return comDriver != null ? comDriver.readMsg() : null;
    }

    @Override
    public void writeMsg(byte[] msg) {
        if (comDriver != null) {
            comDriver.write(msg);
        }
    }

    @Override
    public void writeMsgAsync(byte[] msg) {
        if (comDriver != null) {
            comDriver.writeASync(msg);
        }
    }
}
