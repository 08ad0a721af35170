package infos.pos.print.utils.driver.serialport;

import android.util.Log;

import infos.pos.print.utils.bean.SerialPortConfigBean;
import infos.pos.print.utils.connect.PrinterInterface;
import infos.pos.print.utils.driver.BaseDriver;
import infos.pos.print.utils.enumerate.ConnectStateEnum;
import infos.pos.print.utils.observer.PrinterObserver;
import infos.pos.print.utils.observer.PrinterObserverManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Serial port driver on the port's device file. start() opens the file and starts this thread,
 * which reads what the printer sends. Writes go out in the order they were made: writeASync
 * queues them on one writer thread, and close() lets that queue finish first.
 */
public class ComDriver extends BaseDriver {
    private static final String TAG = "ComDriver";
    private static final long CLOSE_WAIT_SECONDS = 10;

    private final PrinterInterface printerInterface;
    private final SerialPortConfigBean config;
    private final Object lock = new Object();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private FileInputStream in;
    private FileOutputStream out;
    private volatile ConnectStateEnum connectState = ConnectStateEnum.NoConnect;

    public ComDriver(PrinterInterface printerInterface, SerialPortConfigBean config) {
        this.printerInterface = printerInterface;
        this.config = config;
        setDaemon(true);
    }

    /**
     * Opens the port on the caller's thread, so that a write right after connecting reaches it.
     * The baud rate (config.getBaudrate()) is a terminal setting that plain Java cannot apply;
     * the port has to be set to it already. A plain file works as the port too: writes are
     * appended to it.
     */
    @Override
    public void start() {
        synchronized (lock) {
            try {
                in = new FileInputStream(config.getFile());
                out = new FileOutputStream(config.getFile(), true);
                connectState = ConnectStateEnum.Connected;
            } catch (IOException e) {
                Log.e(TAG, "Cannot open " + config.getFile() + ": " + e.getMessage());
                closeStreams();
            }
        }
        notifyObservers();
        // Without an open port no thread is started, so a later connect can try again.
        if (connectState == ConnectStateEnum.Connected) {
            super.start();
        }
    }

    @Override
    public void run() {
        FileInputStream input = in;
        byte[] buffer = new byte[256];
        while (!isInterrupted() && connectState == ConnectStateEnum.Connected) {
            try {
                int count = input.read(buffer);
                if (count > 0) {
                    synchronized (received) {
                        received.write(buffer, 0, count);
                    }
                } else {
                    // A plain file at its end returns at once; a serial port waits in read.
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                break;
            } catch (IOException e) {
                // Also ends the loop when close() closes the stream under a waiting read.
                if (connectState == ConnectStateEnum.Connected) {
                    Log.e(TAG, "Read failed: " + e.getMessage());
                    disconnected();
                }
                break;
            }
        }
    }

    /**
     * Lets queued asynchronous writes finish (up to 10 s), then closes the port.
     */
    public void close() {
        writer.shutdown();
        try {
            writer.awaitTermination(CLOSE_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        interrupt();
        disconnected();
    }

    @Override
    public ConnectStateEnum getConnectState() {
        return connectState;
    }

    /**
     * Bytes read from the port since the last call, or null when there are none.
     */
    public byte[] readMsg() {
        synchronized (received) {
            if (received.size() == 0) {
                return null;
            }
            byte[] msg = received.toByteArray();
            received.reset();
            return msg;
        }
    }

    /**
     * Writes at once. Without an open port the data is dropped; a failed write closes the port.
     */
    public void write(byte[] data) {
        synchronized (lock) {
            if (out == null || data == null || data.length == 0) {
                return;
            }
            try {
                out.write(data);
                out.flush();
                return;
            } catch (IOException e) {
                Log.e(TAG, "Write failed: " + e.getMessage());
            }
        }
        disconnected();
    }

    public void writeASync(final byte[] data) {
        if (connectState != ConnectStateEnum.Connected) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                write(data);
            }
        });
    }

    private void disconnected() {
        synchronized (lock) {
            connectState = ConnectStateEnum.NoConnect;
            closeStreams();
        }
        notifyObservers();
    }

    private void closeStreams() {
        closeQuietly(in);
        closeQuietly(out);
        in = null;
        out = null;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Nothing more to do with a port that is going away.
            }
        }
    }

    private void notifyObservers() {
        int state = connectState == ConnectStateEnum.Connected ? 1 : 0;
        for (PrinterObserver observer : PrinterObserverManager.getInstance().getObservers()) {
            observer.printerObserverCallback(printerInterface, state);
        }
    }
}
