package infos.pos.print.utils.driver.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import infos.pos.print.utils.bean.BluetoothEdrConfigBean;
import infos.pos.print.utils.connect.BleInterface;
import infos.pos.print.utils.connect.PrinterInterface;
import infos.pos.print.utils.enumerate.ConnectStateEnum;
import infos.pos.print.utils.observer.PrinterObserver;
import infos.pos.print.utils.observer.PrinterObserverManager;

import java.util.Arrays;
import java.util.Iterator;
import java.util.UUID;

/**
 * Bluetooth printer driver with classic RFCOMM and BLE GATT support.
 * Reconnects over GATT when the connection is lost.
 */
public class BleDriver {

    private static final String TAG = "BleDriver";

    // Reconnection settings
    private static final int MAX_RECONNECT_ATTEMPTS = 3;
    private static final long RECONNECT_RETRY_DELAY_MS = 2000;

    // A GATT write carries at most MTU - 3 bytes; the MTU is 23 unless a larger one is asked for
    private static final int GATT_CHUNK = 20;
    // The descriptor through which a client turns on a characteristic's notifications
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // Service UUIDs tried in order for the RFCOMM connection
    private static final UUID[] SPP_UUIDS = new UUID[]{
        UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"), // Standard SPP
        UUID.fromString("0000110E-0000-1000-8000-00805F9B34FB"),
        UUID.fromString("00001112-0000-1000-8000-00805F9B34FB"),
        UUID.fromString("0000111F-0000-1000-8000-00805F9B34FB"),
        UUID.fromString("00001129-0000-1000-8000-00805F9B34FB")
    };

    private Context context;
    private BluetoothEdrConfigBean config;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice bluetoothDevice;
    private BluetoothGatt bluetoothGatt;
    private BluetoothSocket classicSocket;
    private BleInterface bleInterface;
    // Both are set on the GATT callback thread and read on the writing thread
    private volatile boolean isConnected = false;
    private volatile BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Filled by GATT notifications in onCharacteristicChanged and drained by readMsg;
     * readBufferOffset counts the bytes waiting. Both threads hold the buffer's lock.
     */
    private final byte[] readBuffer = new byte[1024];
    private int readBufferOffset = 0;
    private boolean isReconnecting = false;
    private boolean useClassicSocket = false;
    /**
     * The thread of the last writeAsync. close() lets it finish first, because PrintUtils
     * disconnects right after its asynchronous write of a receipt.
     */
    private Thread asyncWrite;

    // GATT Callback
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                synchronized (readBuffer) {
                    // Copies only what fits in the space left. With offset 1000 and 50 bytes
                    // arriving, 24 are copied and the other 26 are dropped.
                    int copyLength = Math.min(data.length, readBuffer.length - readBufferOffset);
                    System.arraycopy(data, 0, readBuffer, readBufferOffset, copyLength);
                    // Continuing that example, the offset becomes 1024: the full buffer keeps its
                    // bytes for readMsg, and later notifications are dropped until it drains them.
                    readBufferOffset = readBufferOffset + copyLength;
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Write completed
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Set before service discovery finishes, so writeCharacteristic can still be null
                // here. writeViaGatt does nothing until it is found.
                isConnected = true;
                notifyConnectionChanged(ConnectStateEnum.Connected);
                // The write characteristic is chosen in onServicesDiscovered once this discovery
                // completes.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                isConnected = false;
                // Cleared so that no GATT writes go out until services are discovered again after
                // reconnecting.
                writeCharacteristic = null;
                notifyConnectionChanged(ConnectStateEnum.NoConnect);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                for (BluetoothGattService service : gatt.getServices()) {
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        int properties = characteristic.getProperties();

                        // The loop does not stop at the first match, so the last characteristic
                        // with write or write-without-response, across all services, is used.
                        if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0 ||
                            (properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                            writeCharacteristic = characteristic;

                            // Incoming data reaches readBuffer only when the chosen characteristic
                            // supports notify.
                            if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                                gatt.setCharacteristicNotification(characteristic, true);
                                // The device sends only once its client configuration says so.
                                BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
                                if (clientConfig != null) {
                                    clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    gatt.writeDescriptor(clientConfig);
                                }
                            }
                            Log.d(TAG, "Found writable characteristic");
                        }
                    }
                }
            }
        }
    };

    public BleDriver(BluetoothEdrConfigBean config, Context context) {
        this.config = config;
        this.context = context;
        // With a null context, or no BluetoothManager, the adapter stays null.
        if (context != null) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                this.bluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
    }

    /**
     * Fields are cleared even if disconnect or close throws.
     */
    private void closeGatt() {
        try {
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
            }
        } catch (Exception e) {
            // Ignore
        }
        bluetoothGatt = null;
        writeCharacteristic = null;
    }

    /**
     * Connect using BLE GATT. A client left from an earlier attempt is closed first, as each one
     * holds one of the system's few GATT client slots.
     */
    @SuppressLint("MissingPermission")
    private boolean connectBleGatt() {
        try {
            closeGatt();
            // Uses autoConnect false and LE transport. A non-null result means the attempt
            // started, not that the link is up; isConnected is set later by the callback.
            bluetoothGatt = bluetoothDevice.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            return bluetoothGatt != null;
        } catch (Exception e) {
            Log.e(TAG, "GATT connection failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Fields are cleared even if close throws.
     */
    private void closeClassicSocket() {
        try {
            if (classicSocket != null) {
                classicSocket.close();
            }
        } catch (Exception e) {
            // Ignore
        }
        classicSocket = null;
    }

    /**
     * Connect using Classic Bluetooth Socket (RFCOMM). A socket left from an earlier connection,
     * and each one that fails to connect, is closed.
     */
    @SuppressLint("MissingPermission")
    private boolean connectClassicSpp() {
        closeClassicSocket();
        // Tries each UUID in order, secure first and then insecure; the first socket that connects
        // wins. The methods are looked up by reflection, so any lookup or connect failure moves on
        // to the next option.
        for (UUID uuid : SPP_UUIDS) {
            try {
                Log.d(TAG, "Trying SPP UUID: " + uuid.toString());

                // Try secure connection first
                try {
                    classicSocket = (BluetoothSocket) bluetoothDevice.getClass()
                        .getMethod("createRfcommSocketToServiceRecord", UUID.class)
                        .invoke(bluetoothDevice, uuid);
                    classicSocket.connect();
                    isConnected = true;
                    notifyConnectionChanged(ConnectStateEnum.Connected);
                    return true;
                } catch (Exception e) {
                    Log.d(TAG, "createRfcommSocketToServiceRecord failed: " + e.getMessage());
                    closeClassicSocket();
                }

                // Try insecure connection
                try {
                    classicSocket = (BluetoothSocket) bluetoothDevice.getClass()
                        .getMethod("createInsecureRfcommSocketToServiceRecord", UUID.class)
                        .invoke(bluetoothDevice, uuid);
                    classicSocket.connect();
                    isConnected = true;
                    notifyConnectionChanged(ConnectStateEnum.Connected);
                    return true;
                } catch (Exception e) {
                    Log.d(TAG, "Insecure RFCOMM failed: " + e.getMessage());
                    closeClassicSocket();
                }

            } catch (Exception e) {
                Log.d(TAG, "UUID " + uuid + " failed: " + e.getMessage());
            }
        }
        return false;
    }

    private void notifyConnectionChanged(ConnectStateEnum state) {
        if (bleInterface != null) {
            bleInterface.setConfigObject(config);
        }
        try {
            for (PrinterObserver observer : PrinterObserverManager.getInstance().getObservers()) {
                // Observers get 1 for Connected and 0 for any other state. bleInterface is null
                // until setPrinterInterface is called.
                observer.printerObserverCallback(bleInterface, state == ConnectStateEnum.Connected ? 1 : 0);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error notifying observers: " + e.getMessage());
        }
    }

    /**
     * Reconnect to printer with retry logic
     */
    private boolean reconnect() {
        // Stops a second reconnect from starting while one is already running.
        if (isReconnecting || bluetoothDevice == null) {
            return false;
        }

        isReconnecting = true;
        Log.d(TAG, "Starting BLE reconnection...");

        // Up to 3 attempts with 2 s between them and no delay after the last. The worst case is
        // about 3 × 5 s + 2 × 2 s = 19 s.
        for (int attempt = 1; attempt <= MAX_RECONNECT_ATTEMPTS; attempt++) {
            Log.d(TAG, "BLE Reconnection attempt " + attempt + " of " + MAX_RECONNECT_ATTEMPTS);

            if (connectBleGatt()) {
                // Wait for connection
                int timeout = 0;
                // Polls up to 50 × 100 ms, about 5 s, for the GATT callbacks to set isConnected
                // and, once services are discovered, writeCharacteristic.
                while ((!isConnected || writeCharacteristic == null) && timeout < 50) {
                    try {
                        Thread.sleep(100);
                        timeout++;
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag, so the retry sleep below throws at once and
                        // the attempt loop ends.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }

                if (isConnected) {
                    Log.d(TAG, "BLE Reconnection successful on attempt " + attempt);
                    isReconnecting = false;
                    return true;
                }
            }

            if (attempt < MAX_RECONNECT_ATTEMPTS) {
                try {
                    Thread.sleep(RECONNECT_RETRY_DELAY_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        isReconnecting = false;
        Log.e(TAG, "BLE reconnection failed");
        return false;
    }

    /**
     * Write data via GATT characteristic, GATT_CHUNK bytes at a time
     */
    @SuppressLint("MissingPermission")
    private void writeViaGatt(byte[] data) {
        if (writeCharacteristic != null) {
            try {
                for (int from = 0; from < data.length; from += GATT_CHUNK) {
                    writeCharacteristic.setValue(Arrays.copyOfRange(data, from, Math.min(data.length, from + GATT_CHUNK)));
                    // The platform refuses a write while the one before is pending: tried again
                    // every 10 ms, for up to about 5 s.
                    for (int wait = 0; !bluetoothGatt.writeCharacteristic(writeCharacteristic); wait++) {
                        if (wait == 500) {
                            throw new IllegalStateException("write refused");
                        }
                        Thread.sleep(10);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "GATT write failed: " + e.getMessage());
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void close() {
        Thread pending = asyncWrite;
        if (pending != null && pending != Thread.currentThread()) {
            try {
                pending.join(10000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        isConnected = false;
        isReconnecting = false;

        try {
            if (classicSocket != null) {
                classicSocket.close();
                classicSocket = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error closing classic socket: " + e.getMessage());
        }

        closeGatt();
        notifyConnectionChanged(ConnectStateEnum.NoConnect);
    }

    @SuppressLint("MissingPermission")
    public boolean connect() {
        // A device in the config is required; the adapter is not checked.
        if (config == null || config.mBluetoothDevice == null) {
            Log.e(TAG, "Config or device is null");
            return false;
        }

        this.bluetoothDevice = config.mBluetoothDevice;

        // First try Classic Bluetooth RFCOMM
        if (connectClassicSpp()) {
            useClassicSocket = true;
            return true;
        }

        // Fallback to BLE GATT
        useClassicSocket = false;
        // True means a GATT connection was started; the connected state arrives later through the
        // callback.
        return connectBleGatt();
    }

    public ConnectStateEnum getConnectState() {
        return isConnected ? ConnectStateEnum.Connected : ConnectStateEnum.NoConnect;
    }

    public byte[] readMsg() {
        // Returns every byte received since the last call and resets the buffer; returns null when
        // nothing is pending.
        synchronized (readBuffer) {
            if (readBufferOffset > 0) {
                byte[] result = Arrays.copyOf(readBuffer, readBufferOffset);
                readBufferOffset = 0;
                return result;
            }
        }
        return null;
    }

    public void setPrinterInterface(BleInterface bleInterface) {
        this.bleInterface = bleInterface;
    }

    /**
     * Write data to printer with automatic reconnection
     */
    public synchronized void write(byte[] data) {
        // Null or empty data is ignored. The method is synchronized, so calls from writeAsync
        // threads send one at a time.
        if (data == null || data.length == 0) {
            return;
        }

        // Try Classic Socket first
        if (useClassicSocket && classicSocket != null && isConnected) {
            try {
                classicSocket.getOutputStream().write(data);
                classicSocket.getOutputStream().flush();
                return;
            } catch (Exception e) {
                Log.e(TAG, "Classic socket write failed: " + e.getMessage());
                // On a failed write, one full classic reconnect is tried and the data resent. If
                // that fails, close() reports NoConnect and the data is dropped.
                isConnected = false;

                // Try to reconnect
                if (connectClassicSpp()) {
                    try {
                        classicSocket.getOutputStream().write(data);
                        classicSocket.getOutputStream().flush();
                        return;
                    } catch (Exception ex) {
                        // Retry failed, close below
                    }
                }
                close();
                return;
            }
        }

        // Try GATT, reconnecting if needed
        if ((bluetoothGatt != null && isConnected) || (!isReconnecting && reconnect())) {
            writeViaGatt(data);
        }
    }

    public void writeAsync(final byte[] data) {
        // Each call starts a new thread that first waits for the one before, so separate
        // writeAsync calls reach the printer in order, and close() waits for all of them.
        final Thread previous = asyncWrite;
        asyncWrite = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (previous != null) {
                        previous.join();
                    }
                } catch (InterruptedException e) {
                    return;
                }
                write(data);
            }
        });
        asyncWrite.start();
    }
}
