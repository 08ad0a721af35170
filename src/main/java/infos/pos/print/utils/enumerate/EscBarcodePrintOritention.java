/*
 * Barcode rotations for ESC/POS printing; only the unrotated one exists.
 */
package infos.pos.print.utils.enumerate;

public enum EscBarcodePrintOritention {
    Rotate0
}
