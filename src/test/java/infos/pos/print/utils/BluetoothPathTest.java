/*
 * Runs the printer's Bluetooth code under Robolectric against one shadow bonded device, with
 * BLUETOOTH_CONNECT granted before each test. The serial path goes through BleInterface, which
 * writes to an RFCOMM socket. The GATT path goes through BleDriver, which the tests force by
 * closing an RFCOMM socket first. Each GATT test works on the shadow clients the device records in
 * creation order: it offers the printer service with printerService, reports the link up with
 * notifyConnection, and then reads back the bytes last written to the client. The tests sleep and
 * poll so that work started by connect and writeAsync has reached the shadow clients before it is
 * checked.
 */
package infos.pos.print.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;

import infos.pos.print.utils.bean.BluetoothEdrConfigBean;
import infos.pos.print.utils.connect.BleInterface;
import infos.pos.print.utils.driver.bluetooth.BleDriver;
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

    /**
     * An initialise command, one letter and a line feed; the tests only need these bytes to come
     * back unchanged.
     */
    private static final byte[] TEXT = {0x1B, '@', 'a', 0x0A};

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One shadow device shared by all steps of a test; notifyConnection is given its address.
     */
    private final BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");

    @Before
    public void grantBluetooth() {
        // Granted on the same application that the context field holds, so permission checks made
        // through that context pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    @Test
    public void connectingAgainAfterAFailureUsesTheNewConfig() throws Exception {
        BleInterface printer = new BleInterface(context);
        // The printer was not among the bonded devices; once paired, connecting is tried again.
        assertThrows(Exception.class, () -> printer.connect(new BluetoothEdrConfigBean(null)));

        // The same BleInterface is reused with the real device, so this connect must use the new
        // config and not anything kept from the failed attempt.
        printer.connect(new BluetoothEdrConfigBean(device));
        printer.writeMsg(TEXT);

        assertEquals(ConnectStateEnum.Connected, printer.getConnectState());
        // Reads back what reached the RFCOMM socket through the shadow's output sink; available()
        // sizes the buffer, so every byte must already be there when writeMsg returns.
        InputStream sink = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        byte[] printed = new byte[sink.available()];
        sink.read(printed);
        assertArrayEquals(TEXT, printed);
    }

    @Test
    public void gattConnectTurnsOnNotificationsAndClosesTheEarlierClient() throws Exception {
        // With RFCOMM refused, BleDriver.connect opens a GATT client instead, which the shadow
        // device records as gatt(0).
        withoutSerialPortService();
        BleDriver driver = new BleDriver(new BluetoothEdrConfigBean(device), context);
        assertTrue(driver.connect());
        BluetoothGatt first = gatt(0);
        // The service is offered before the link is reported, so discovery after connecting finds
        // it and the driver can write the returned descriptor.
        BluetoothGattDescriptor clientConfig = printerService(first);
        shadowOf(first).notifyConnection(device.getAddress());

        // Both the client's last write and the descriptor's own value must hold the
        // enable-notification bytes, which shows the driver wrote this descriptor.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(first).getLatestWrittenBytes());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, clientConfig.getValue());

        // A second connect opens a new client; the first must be closed and the new one left open,
        // so only one client stays live.
        assertTrue(driver.connect());
        assertEquals(2, shadowOf(device).getBluetoothGatts().size());
        assertTrue(shadowOf(first).isClosed());
        assertFalse(shadowOf(gatt(1)).isClosed());
        driver.close();
    }

    @Test
    public void gattWriteWaitsForTheServicesAndForThePendingWrite() throws Exception {
        withoutSerialPortService();
        BleDriver driver = new BleDriver(new BluetoothEdrConfigBean(device), context);
        // This client, gatt(0), is never reported connected, so the link stays down when
        // writeAsync is called.
        driver.connect();
        // Written before the link is up: the driver connects again and waits.
        driver.writeAsync(TEXT);
        // The driver's new connection attempt is not made on this thread, so the test polls until
        // the second client exists.
        waitForGatts(2);
        BluetoothGatt gatt = gatt(1);
        shadowOf(gatt).notifyConnection(device.getAddress());
        // The services are found a moment after the link comes up.
        Thread.sleep(400);
        // The service is added and discovery run only now, so the queued write can go out only
        // after the services are found.
        printerService(gatt);
        gatt.discoverServices();
        // The bytes are checked only after close returns, so the queued write must have reached
        // the client by then.
        driver.close();
        assertArrayEquals(TEXT, shadowOf(gatt).getLatestWrittenBytes());

        // For a moment the platform refuses writes, as while the write before is still pending.
        driver.connect();
        // The third client gets the service before the link is reported, so here discovery is not
        // delayed.
        gatt = gatt(2);
        printerService(gatt);
        shadowOf(gatt).notifyConnection(device.getAddress());
        // Writes now return the busy status; after 400 ms success is restored, and a later attempt
        // by the driver must still deliver 'b'.
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
        driver.writeAsync(new byte[]{'b'});
        Thread.sleep(400);
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_SUCCESS);
        driver.close();
        assertArrayEquals(new byte[]{'b'}, shadowOf(gatt).getLatestWrittenBytes());
    }

    /** The RFCOMM socket refuses to connect, as with a printer that offers no serial port. */
    private void withoutSerialPortService() throws Exception {
        device.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
    }

    private BluetoothGatt gatt(int index) {
        // Clients are listed in the order they were opened, so index 0 belongs to the first
        // connect.
        return shadowOf(device).getBluetoothGatts().get(index);
    }

    private void waitForGatts(int count) throws InterruptedException {
        // At most 100 checks, 50 ms apart, about five seconds, stopping early once count clients
        // exist; the assert then fails if they never appeared.
        for (int i = 0; i < 100 && shadowOf(device).getBluetoothGatts().size() < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, shadowOf(device).getBluetoothGatts().size());
    }

    /** Offers the printer's service on the client: one characteristic to write to, that notifies. */
    private static BluetoothGattDescriptor printerService(BluetoothGatt gatt) {
        // Service and characteristic get random UUIDs, so the driver has to find the
        // characteristic by its write and notify properties.
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattDescriptor clientConfig = new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE);
        characteristic.addDescriptor(clientConfig);
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);
        // Lets the shadow accept a request to turn on notifications for this characteristic.
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        return clientConfig;
    }
}
