package infos.pos.print.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import infos.pos.print.utils.bean.BluetoothEdrConfigBean;
import infos.pos.print.utils.connect.BleInterface;
import infos.pos.print.utils.enumerate.ConnectStateEnum;

import java.io.InputStream;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * A bonded Bluetooth printer reached over an RFCOMM socket, or over GATT when it has no serial
 * port service.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPathTest {

    private static final byte[] TEXT = {0x1B, '@', 'a', 0x0A};

    private final Context context = RuntimeEnvironment.getApplication();
    private final BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");

    @Before
    public void grantBluetooth() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    @Test
    public void connectingAgainAfterAFailureUsesTheNewConfig() throws Exception {
        BleInterface printer = new BleInterface(context);
        // The printer was not among the bonded devices; once paired, connecting is tried again.
        assertThrows(Exception.class, () -> printer.connect(new BluetoothEdrConfigBean(null)));

        printer.connect(new BluetoothEdrConfigBean(device));
        printer.writeMsg(TEXT);

        assertEquals(ConnectStateEnum.Connected, printer.getConnectState());
        InputStream sink = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        byte[] printed = new byte[sink.available()];
        sink.read(printed);
        assertArrayEquals(TEXT, printed);
    }
}
