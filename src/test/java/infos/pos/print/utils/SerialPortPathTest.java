/*
 * Connects a SerailPortFactory interface to a file in a temporary folder and reads back what was
 * written to that file. The first test goes through an RTPrinter from ThermalPrinterFactory and
 * records the state numbers a PrinterObserver receives from the shared PrinterObserverManager. The
 * second reuses one interface across a disconnect and a connect to a second file. The observer
 * list is shared by every test, so the first test removes its observer in finally.
 */
package infos.pos.print.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import infos.pos.print.utils.bean.SerialPortConfigBean;
import infos.pos.print.utils.connect.PrinterInterface;
import infos.pos.print.utils.enumerate.ConnectStateEnum;
import infos.pos.print.utils.factory.connect.SerailPortFactory;
import infos.pos.print.utils.factory.printer.ThermalPrinterFactory;
import infos.pos.print.utils.observer.PrinterObserver;
import infos.pos.print.utils.observer.PrinterObserverManager;
import infos.pos.print.utils.printer.RTPrinter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A plain file as the serial port, reached the way PrintUtils connects.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialPortPathTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bytesWrittenToTheSerialPortLandInItsFileInOrder() throws Exception {
        // A new empty file each test; the rule deletes the folder afterwards.
        File port = folder.newFile("ttyS1");
        SerialPortConfigBean config = port(port);
        List<Integer> states = new ArrayList<>();
        PrinterObserver observer = (printerInterface, state) -> states.add(state);
        PrinterObserverManager.getInstance().getObservers().add(observer);
        try {
            PrinterInterface printerInterface = new SerailPortFactory().create();
            printerInterface.setConfigObject(config);
            RTPrinter printer = new ThermalPrinterFactory().create();
            printer.setPrinterInterface(printerInterface);
            printer.connect(config);
            assertEquals(ConnectStateEnum.Connected, printerInterface.getConnectState());

            // Two async writes followed by a disconnect: the file must hold both in call order, so
            // the disconnect must not drop writes still queued.
            printer.writeMsgAsync(new byte[]{0x1B, '@', 'a'});
            printer.writeMsgAsync(new byte[]{'b', 0x0A});
            printer.disConnect();

            assertArrayEquals(new byte[]{0x1B, '@', 'a', 'b', 0x0A}, Files.readAllBytes(port.toPath()));
            assertEquals(ConnectStateEnum.NoConnect, printerInterface.getConnectState());
            // Exactly two notifications reach the observer, 1 on connect and 0 on disconnect.
            assertEquals(List.of(1, 0), states);
        } finally {
            // Removed even when an assertion fails, so the shared manager stops notifying this
            // test's list.
            PrinterObserverManager.getInstance().getObservers().remove(observer);
        }
    }

    @Test
    public void connectingAgainAfterDisconnectWritesToTheNewPort() throws Exception {
        PrinterInterface printerInterface = new SerailPortFactory().create();
        // The first file is connected and then dropped; only the second is read back.
        printerInterface.connect(port(folder.newFile("ttyS1")));
        printerInterface.disConnect();
        File second = folder.newFile("ttyS2");

        printerInterface.connect(port(second));
        // The file is read right after writeMsg with no disconnect, so this write must reach the
        // file before writeMsg returns.
        printerInterface.writeMsg(new byte[]{'a', 0x0A});

        assertEquals(ConnectStateEnum.Connected, printerInterface.getConnectState());
        assertArrayEquals(new byte[]{'a', 0x0A}, Files.readAllBytes(second.toPath()));
        printerInterface.disConnect();
    }

    private static SerialPortConfigBean port(File file) {
        SerialPortConfigBean config = new SerialPortConfigBean();
        config.setFile(file);
        config.setBaudrate(115200);
        return config;
    }
}
