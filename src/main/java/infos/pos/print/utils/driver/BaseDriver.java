/*
 * An abstract Thread base for printer drivers, which report their connection state, plus a helper
 * that reads a whole InputStream into one byte array.
 */
package infos.pos.print.utils.driver;

import infos.pos.print.utils.enumerate.ConnectStateEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseDriver extends Thread {
    public abstract ConnectStateEnum getConnectState();

    public static final byte[] input2byte(InputStream inStream)
            throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        // Reads up to 100 bytes per call and stops once read returns -1 at end of stream, or
        // returns 0.
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        return swapStream.toByteArray();
    }
}
