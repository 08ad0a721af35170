package infos.pos.print.utils.setting;

import infos.pos.print.utils.enumerate.BarcodeStringPosition;
import infos.pos.print.utils.enumerate.EscBarcodePrintOritention;
import infos.pos.print.utils.enumerate.QrcodeEccLevel;

/**
 * Barcode settings. The QR command uses the dot size and ECC level; the string position,
 * rotation, height and bar width belong to linear barcodes and are only kept.
 */
public class BarcodeSetting {
    private BarcodeStringPosition barcodeStringPosition = BarcodeStringPosition.BELOW_BARCODE;
    private EscBarcodePrintOritention escBarcodePrintOritention = EscBarcodePrintOritention.Rotate0;
    private QrcodeEccLevel qrcodeEccLevel = QrcodeEccLevel.M;
    private int heightInDot = 72;
    private int barcodeWidth = 2;
    private int qrcodeDotSize = 5;

    public void setBarcodeStringPosition(BarcodeStringPosition barcodeStringPosition) {
        this.barcodeStringPosition = barcodeStringPosition;
    }

    public void setEscBarcodePrintOritention(EscBarcodePrintOritention escBarcodePrintOritention) {
        this.escBarcodePrintOritention = escBarcodePrintOritention;
    }

    public QrcodeEccLevel getQrcodeEccLevel() {
        return qrcodeEccLevel;
    }

    public void setQrcodeEccLevel(QrcodeEccLevel qrcodeEccLevel) {
        this.qrcodeEccLevel = qrcodeEccLevel;
    }

    public void setHeightInDot(int heightInDot) {
        this.heightInDot = heightInDot;
    }

    public void setBarcodeWidth(int barcodeWidth) {
        this.barcodeWidth = barcodeWidth;
    }

    public int getQrcodeDotSize() {
        return qrcodeDotSize;
    }

    /**
     * Width of one QR module in dots, 1 to 16.
     */
    public void setQrcodeDotSize(int qrcodeDotSize) {
        this.qrcodeDotSize = qrcodeDotSize;
    }
}
