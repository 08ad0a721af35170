package infos.pos.print.utils.connect;

import infos.pos.print.utils.enumerate.ConnectStateEnum;

/**
 * A connection to a printer, configured by an object of type T.
 */
public abstract class PrinterInterface<T> {
    private T configObject;

    public abstract void connect(T configObject) throws Exception;

    public abstract void disConnect();

    public abstract ConnectStateEnum getConnectState();

    /**
     * Bytes the printer sent since the last call, or null.
     */
    public abstract byte[] readMsg();

    public abstract void writeMsg(byte[] msg);

    public abstract void writeMsgAsync(byte[] msg);

    public T getConfigObject() {
        return configObject;
    }

    public void setConfigObject(T configObject) {
        this.configObject = configObject;
    }
}
