/*
 * PrinterFactory that returns a new RTPrinter, with no connection set, on each call.
 */
package infos.pos.print.utils.factory.printer;

import infos.pos.print.utils.printer.RTPrinter;

public class ThermalPrinterFactory implements PrinterFactory {
    @Override
    public RTPrinter create() {
        return new RTPrinter();
    }
}
