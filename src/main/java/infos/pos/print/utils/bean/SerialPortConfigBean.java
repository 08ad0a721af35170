/*
 * Holds the settings for a serial printer connection. ComDriver opens the file returned by
 * getFile. The baud rate stays 0 until setBaudrate is called.
 */
package infos.pos.print.utils.bean;

import java.io.File;

public class SerialPortConfigBean {
    private File file;
    private int baudrate;

    public File getFile() {
        return file;
    }

    /**
     * The serial port's device file, e.g. /dev/ttyS1.
     */
    public void setFile(File file) {
        this.file = file;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(int baudrate) {
        this.baudrate = baudrate;
    }
}
