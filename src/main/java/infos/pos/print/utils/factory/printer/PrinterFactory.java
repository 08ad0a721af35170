/*
 * Interface for anything that produces an RTPrinter through create.
 */
package infos.pos.print.utils.factory.printer;

import infos.pos.print.utils.printer.RTPrinter;

public interface PrinterFactory {
    RTPrinter create();
}
