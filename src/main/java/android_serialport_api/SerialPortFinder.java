package android_serialport_api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the serial devices of the system: the tty drivers of type "serial" in /proc/tty/drivers
 * and, for each, the /dev entries whose path starts with the driver's device path.
 */
public class SerialPortFinder {

    /**
     * Device file paths such as /dev/ttyS0. Empty when /proc/tty/drivers cannot be read.
     */
    public CharSequence[] getAllDevicesPath() {
        ArrayList<String> devices = new ArrayList<String>();
        File[] files = new File("/dev").listFiles();
        if (files != null)
            Arrays.sort(files);
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // columns: driver name, device path, major, minor range, type
                    String[] columns = line.trim().split("\\s+");
                    if (columns.length < 5 || !columns[columns.length - 1].equals("serial"))
                        continue;
                    if (files == null)
                        continue;
                    for (File f : files) {
                        if (f.getAbsolutePath().startsWith(columns[1]))
                            devices.add(f.getAbsolutePath());
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
        }
        return devices.toArray(new CharSequence[devices.size()]);
    }
}
