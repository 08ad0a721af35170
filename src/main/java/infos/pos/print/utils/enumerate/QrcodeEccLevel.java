package infos.pos.print.utils.enumerate;

/**
 * QR error correction levels with the byte that the ESC/POS command GS ( k (function 169) takes.
 */
public enum QrcodeEccLevel {
    L(48),
    M(49),
    Q(50),
    H(51);

    private final int escValue;

    QrcodeEccLevel(int escValue) {
        this.escValue = escValue;
    }

    public int getEscValue() {
        return escValue;
    }
}
