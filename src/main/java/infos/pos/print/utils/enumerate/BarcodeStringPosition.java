/*
 * Positions for a barcode's string; the one value puts it below the barcode.
 */
package infos.pos.print.utils.enumerate;

public enum BarcodeStringPosition {
    BELOW_BARCODE
}
