package infos.pos.print.utils.observer;

import infos.pos.print.utils.connect.PrinterInterface;

public interface PrinterObserver {
    /**
     * state is 1 when the printer got connected, 0 when it is no longer connected.
     */
    void printerObserverCallback(PrinterInterface printerInterface, int state);
}
