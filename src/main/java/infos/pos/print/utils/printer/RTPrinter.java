/*
 * Wraps one PrinterInterface and forwards connect, disconnect and asynchronous writes to it.
 * setPrinterInterface must be called before any of those, because each forwarding method
 * dereferences the field.
 */
package infos.pos.print.utils.printer;

import infos.pos.print.utils.connect.PrinterInterface;

/**
 * A printer reached through the connection it holds.
 */
public class RTPrinter {
    /**
     * Null until setPrinterInterface runs, and every forwarding call needs it.
     */
    private PrinterInterface printerInterface;

    public PrinterInterface getPrinterInterface() {
        return printerInterface;
    }

    public void setPrinterInterface(PrinterInterface printerInterface) {
        this.printerInterface = printerInterface;
    }

    @SuppressWarnings("unchecked")
    public void connect(Object configObject) throws Exception {
        printerInterface.connect(configObject);
    }

    public void disConnect() {
        printerInterface.disConnect();
    }

    public void writeMsgAsync(byte[] msg) {
        printerInterface.writeMsgAsync(msg);
    }
}
