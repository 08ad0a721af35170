/*
 * Barcode kinds the settings can name; QR code is the only one.
 */
package infos.pos.print.utils.enumerate;

public enum BarcodeType {
    QR_CODE
}
