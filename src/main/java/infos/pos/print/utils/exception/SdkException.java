/*
 * Checked exception that carries nothing but a message text.
 */
package infos.pos.print.utils.exception;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
