/*
 * Drives a thermal receipt printer over Bluetooth or a serial port by building ESC command byte
 * buffers and sending them with writeMsgAsync. init(Activity) configures the barcode and text
 * settings and creates rtPrinter and printerPowerUtil; doConnect then picks the transport from
 * Global.connectionType and attaches it to that shared rtPrinter, so init has to run first.
 * printText and printTextTest each build and send a complete buffer per call. printStartPart, the
 * *Part and printLine* methods and printQRCode instead append to the shared escCmd, which only
 * printEndPart sends, so a job must open with printStartPart. Printer name, charset, line width,
 * font size and the carrots flag are read from Global at call time.
 */
package infos.pos.infosprint;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import infos.pos.infosposorder.Global;
import infos.pos.infosposorder.LogUtils;
import infos.pos.infosposorder.Utils;
import infos.pos.print.utils.bean.BluetoothEdrConfigBean;
import infos.pos.print.utils.bean.SerialPortConfigBean;
import infos.pos.print.utils.cmd.Cmd;
import infos.pos.print.utils.cmd.EscFactory;
import infos.pos.print.utils.connect.PrinterInterface;
import infos.pos.print.utils.enumerate.BarcodeStringPosition;
import infos.pos.print.utils.enumerate.BarcodeType;
import infos.pos.print.utils.enumerate.EscBarcodePrintOritention;
import infos.pos.print.utils.enumerate.QrcodeEccLevel;
import infos.pos.print.utils.enumerate.SettingEnum;
import infos.pos.print.utils.exception.SdkException;
import infos.pos.print.utils.factory.cmd.CmdFactory;
import infos.pos.print.utils.factory.connect.BluetoothFactory;
import infos.pos.print.utils.factory.connect.SerailPortFactory;
import infos.pos.print.utils.factory.printer.PrinterFactory;
import infos.pos.print.utils.factory.printer.ThermalPrinterFactory;
import infos.pos.print.utils.printer.RTPrinter;
import infos.pos.print.utils.setting.BarcodeSetting;
import infos.pos.print.utils.setting.TextSetting;
import infos.pos.print.utils.utils.PrinterPowerUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Set;

public class PrintUtils {

    private static final String	TAG					= "PrintUtils";
    private PrinterFactory printerFactory;
    private PrinterPowerUtil printerPowerUtil;
    /**
     * Shared by every text command in both print modes; init clears it and then sets small
     * characters and double height from Global.fontSizeBig.
     */
    public TextSetting				textSetting			= new TextSetting();
    /**
     * Used only by printQRCode; its values are fixed in init.
     */
    private BarcodeSetting barcodeSetting			= new BarcodeSetting();
    private Activity mActivity;

    /**
     * Static rule strings, shared by all instances, that hold a fixed default width until
     * setupPrintingCharactersLines rebuilds them to Global.numberOfCharsInLine.
     */
    static public String bottomLine = "__________________________________________";
    static public String doubleLine = "==========================================";
    static public String middleLine = "------------------------------------------";

    /**
     * Stays null until init gets past its printer-name check; escPrint, escPrintPart and
     * escPrintTest do nothing while it is null.
     */
    private RTPrinter rtPrinter				= null;
    CmdFactory					escFac;

    /**
     * Buffer for part mode: printStartPart replaces it, the part methods append to it and
     * printEndPart sends it.
     */
    Cmd	escCmd;


    /**
     * Only the command factory is made here; no printer or power helper exists until init.
     */
    public PrintUtils() {
        escFac = new EscFactory();
    }


    /**
     * Returns true only when an activity is known and either the SDK is below Android 12 or
     * BLUETOOTH_CONNECT is already granted. The permission request is asynchronous, so after
     * asking it returns false and the caller abandons this connection; a grant only takes effect
     * on a later doConnect call. Request code 1001 is what the activity's permission result
     * callback receives.
     */
    private boolean checkAndRequestBluetoothPermission() {
        if (mActivity == null) {
            // if mActivity was not passed in through init(...)
            LogUtils.e(TAG, "mActivity is null in checkAndRequestBluetoothPermission");
            return false;
        }

        // Check the Android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On Android 12+ request the BLUETOOTH_CONNECT permission
            if (mActivity.checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission missing => request it
                ActivityCompat.requestPermissions(
                        mActivity,
                        new String[]{ android.Manifest.permission.BLUETOOTH_CONNECT },
                        1001  // request code
                );
                return false;
            }
        }
        return true;
    }

    /**
     * The interface must carry its config and be attached to rtPrinter before connect is called.
     * Connection errors are logged and swallowed, so doConnect goes on to switch the power on
     * whatever happens here.
     */
    private void connectBlueToothPort(BluetoothEdrConfigBean configBean) {

        PrinterInterface printerInterface = (new BluetoothFactory()).create();
        printerInterface.setConfigObject(configBean);
        rtPrinter.setPrinterInterface(printerInterface);
        try {
            rtPrinter.connect(configBean);
        } catch (Exception e) {
            e.printStackTrace();

            LogUtils.e("PrintUtils", "connectBlueToothPort e: " + e.getMessage());
        }

    }


    /**
     * Same sequence as the Bluetooth path, but with a serial interface; a failed connect is
     * likewise only logged.
     */
    private void connectSerialPort(SerialPortConfigBean serialPortConfigBean) {
        LogUtils.d("PrintUtils", "connectSerialPort entering ");

        SerailPortFactory serailPortFactory = new SerailPortFactory();
        LogUtils.d("PrintUtils", "connectSerialPort serial porty factory created ");
        PrinterInterface printerInterface = (serailPortFactory).create();
        LogUtils.d("PrintUtils", "connectSerialPort printer interface created ");
        printerInterface.setConfigObject(serialPortConfigBean);
        LogUtils.d("PrintUtils", "connectSerialPort configObject setted");

        rtPrinter.setPrinterInterface(printerInterface);
        LogUtils.d("PrintUtils", "connectSerialPort printerInterface setted");
        try {
            LogUtils.d("PrintUtils", "connectSerialPort trying to connect");
            rtPrinter.connect(serialPortConfigBean);
            LogUtils.d("PrintUtils", "connectSerialPort connection successfull");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("PrintUtils", "connectSerialPort e: " + e.getMessage());

        }

    }


    /**
     * Builds a self-contained job in its own local buffer, leaving the shared escCmd untouched.
     * The sequence is header, charset, text, LF/CR, header again, LF/CR. The charset is set ahead
     * of getTextCmd so the text command is built with it.
     */
    private void escPrint(String textStr) throws UnsupportedEncodingException {
        if (rtPrinter != null) {
            try {
                CmdFactory escFac = new EscFactory();
                Cmd mCmd = escFac.create();
                mCmd.append(mCmd.getHeaderCmd());
                mCmd.setChartsetName(Global.mChartsetEncodingName);

                LogUtils.d("PrintUtils", "escPrint getTxtCmd as bytes");
                mCmd.append(mCmd.getTextCmd(textSetting, textStr));
                LogUtils.d("PrintUtils", "escPrint appending bytes");
                mCmd.append(mCmd.getLFCRCmd());

                mCmd.append(mCmd.getHeaderCmd());
                mCmd.append(mCmd.getLFCRCmd());
                byte[] cmds = mCmd.getAppendCmds();
                // first bytes of the command in hex for the log
                StringBuilder sb = new StringBuilder();
                final int MAX_LENGTH = 200;
                for (int i = 0; i < Math.min(cmds.length, MAX_LENGTH); i++) {
                    sb.append(String.format("%02X ", cmds[i]));
                }
                LogUtils.d("PrintUtils", "escPrint bytes hex=" + sb.toString());

                // Returns without waiting for the printer; any exception up to here is logged, not
                // thrown.
                rtPrinter.writeMsgAsync(cmds);
            } catch (Exception ex) {
                LogUtils.e("PrintUtils", "escPrint ex=" + ex.getMessage(), ex);
            }

        }
    }



    /**
     * Nothing is sent here; the text waits in escCmd until printEndPart. Only rtPrinter is
     * checked, so printStartPart must already have created escCmd.
     */
    private void escPrintPart(String textStr) throws UnsupportedEncodingException {
        if (rtPrinter != null) {
            escCmd.append(escCmd.getTextCmd(textSetting, textStr));
        }
    }

    /**
     * Sends at once a job that prints the text three times. A beep and LF/CR follow the first
     * copy, a CR follows the second, and a full cut follows the third.
     */
    private void escPrintTest(String textStr) throws UnsupportedEncodingException {
        if (rtPrinter != null) {
            CmdFactory escFac = new EscFactory();
            Cmd escCmd = escFac.create();
            escCmd.append(escCmd.getHeaderCmd());//initialize
            escCmd.setChartsetName(Global.mChartsetEncodingName);

            escCmd.append(escCmd.getTextCmd(textSetting, textStr));

            escCmd.append(escCmd.getBeepCmd());
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getTextCmd(textSetting, textStr));
            escCmd.append(escCmd.getCRCmd());
            escCmd.append(escCmd.getTextCmd(textSetting, textStr));
            escCmd.append(escCmd.getAllCutCmd());
            rtPrinter.writeMsgAsync(escCmd.getAppendCmds());

        }
    }

    /**
     * lines for printing underscores and rules across the printer's line width
     */
    public static void setupPrintingCharactersLines() {
        // The strings are rebuilt from empty, so for example a width of 32 gives three
        // 32-character rules; a width of zero or less leaves all three empty.
        bottomLine = "";
        doubleLine = "";
        middleLine = "";
        for (int i=1 ; i<= Global.numberOfCharsInLine; i++) {
            bottomLine = bottomLine + "_";
            doubleLine = doubleLine + "=";
            middleLine = middleLine + "-";

        }
    }

    /**
     * Does nothing when the printer name is blank. connectionType is parsed as an int: 1 selects
     * Bluetooth, 5 selects a serial port, and any other value connects nothing. A non-numeric
     * value throws and is caught and logged at the end.
     */
    public void	doConnect() {
        LogUtils.d("PrintUtils", "doConnect entering ");
        if (Global.printerName ==null || Global.printerName.trim().isEmpty()) {
            LogUtils.e("PrintUtils", "doConnect Global.printerName is null or empty: "+ Global.printerName);
            return;
        }
        try {
            int conType = Integer.valueOf(Global.connectionType);
            if (conType == 1) {  // Bluetooth
                // An early return here leaves rtPrinter without an interface, so doDisConnect will
                // skip disConnect.
                if (!checkAndRequestBluetoothPermission()) {
                    // Permission not granted yet => leave
                    LogUtils.e(TAG, "BLUETOOTH_CONNECT permission not granted");
                    return;
                }
                BluetoothDevice bluetoothDevice = null;
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                // Picks the first paired device whose name contains printerName, in the set's
                // iteration order. It is a substring match, not equality; a device with no name
                // is passed over.
                for (BluetoothDevice pairedDevice : pairedDevices) {
                    if (pairedDevice.getName() != null && pairedDevice.getName().contains(Global.printerName)) {
                        bluetoothDevice = pairedDevice;
                        break;
                    }
                }
                // If no paired name matches, bluetoothDevice is still null when the bean is built.
                BluetoothEdrConfigBean bluetoothEdrConfigBean = new BluetoothEdrConfigBean(bluetoothDevice);
                connectBlueToothPort(bluetoothEdrConfigBean);
                // Runs even when the connect attempt failed, because connectBlueToothPort swallows
                // its errors.
                printerPowerUtil.setPrinterPower(true);
            } else if (conType == 5) {  // serial port

                LogUtils.d("PrintUtils", "doConnect serial port selected");
                SerialPortConfigBean serialPortConfigBean = new SerialPortConfigBean();
                // For a serial printer, printerName holds the device file path rather than a
                // display name.
                String path = Global.printerName;
                File file = new File(path);
                serialPortConfigBean.setFile(file);
                LogUtils.d("PrintUtils", "doConnect printer name="+Global.printerName);
                // The baud rate is parsed from Global.printSpeedForSerialPort; a non-numeric value
                // throws before connectSerialPort is reached.
                serialPortConfigBean.setBaudrate(Integer.valueOf(Global.printSpeedForSerialPort));
                LogUtils.d("PrintUtils", "doConnect speed="+Global.printSpeedForSerialPort);

                connectSerialPort(serialPortConfigBean);

                LogUtils.d("PrintUtils", "doConnect setting printer power to on ");
                printerPowerUtil.setPrinterPower(true);  //  Turn printer power on
                LogUtils.d("PrintUtils", "doConnect setting printer power to on successfully finished ");
            }
        } catch (Exception e) {
        e.printStackTrace();
        LogUtils.e("PrintUtils", "doConnect e: " + e.getMessage());
    }
    }

    /**
     * disConnect is called only when an interface was attached, but power-off is always attempted.
     * If init never created printerPowerUtil, the resulting exception is caught and logged.
     */
    public void	doDisConnect() {
        try {
            if (rtPrinter != null && rtPrinter.getPrinterInterface() != null) {
                rtPrinter.disConnect();
            }
            printerPowerUtil.setPrinterPower(false);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("PrintUtils", "doDisConnect e: " + e.getMessage());
        }

    }

    public void getDrivers()
    {
    }

    /**
     * The activity is stored before the name check, so the Bluetooth permission check can use it
     * even when init returns early.
     */
    public void init(Activity activity) {

        mActivity = activity;
        LogUtils.d("PrintUtils", "Printer utils init, printer name " + Global.printerName);
        if (Global.printerName ==null || Global.printerName.trim().isEmpty()) {
            LogUtils.e("PrintUtils", "init Global.printerName is null or empty: "+ Global.printerName);
            return;
        }
        try {
            // QR and barcodes print with the text below, no rotation, error correction level H, a
            // height of 96 dots, width 6 and QR dot size 5.
            barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.BELOW_BARCODE);// Whether to print string，the position of the string
            barcodeSetting.setEscBarcodePrintOritention(EscBarcodePrintOritention.Rotate0);// for esc cmd barcode rotate setting
            barcodeSetting.setQrcodeEccLevel(QrcodeEccLevel.H);// qrcode error correction level
            barcodeSetting.setHeightInDot(96);// barcode size
            barcodeSetting.setBarcodeWidth(6);
            barcodeSetting.setQrcodeDotSize(5);// qrcode size

            printerPowerUtil = new PrinterPowerUtil(mActivity);
            rtPrinter = new ThermalPrinterFactory().create();
            // Clearing first keeps flags from an earlier init from carrying over. With big fonts,
            // small characters are disabled and double height is enabled; otherwise small
            // characters are enabled and height is left unset.
            textSetting.clearAllSettings();
            textSetting.setIsEscSmallCharactor(Global.fontSizeBig ? SettingEnum.Disable : SettingEnum.Enable);// caracter style

            textSetting.setDoubleHeight(Global.fontSizeBig ? SettingEnum.Enable : SettingEnum.NoSetting);  // Set font double height
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("PrintUtils", "init e: " + e.getMessage());
        }
    }

    /**
     * Closes a part-mode job with three LF/CR, a header and a final LF/CR, then sends the whole
     * buffer. escCmd must come from printStartPart; a null buffer throws and is only logged. The
     * next job needs printStartPart again for a fresh buffer.
     */
    public void printEndPart() {
        try {
            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getLFCRCmd());

            escCmd.append(escCmd.getLFCRCmd());
            escCmd.append(escCmd.getHeaderCmd());
            escCmd.append(escCmd.getLFCRCmd());

            rtPrinter.writeMsgAsync(escCmd.getAppendCmds());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("PrintUtils", "printEndPart e: " + e.getMessage());
        }
    }

    /**
     * Appends the rule and a newline to the part buffer; nothing is sent until printEndPart.
     */
    public void printLineBottom() {
        try {
            escPrintPart(bottomLine);
            printNewLinePart();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.e("PrintUtils", "printLineBottom e: " + e.getMessage());
        }
    }

    public void printLineDouble() {
        try {
                       escPrintPart(doubleLine);
            printNewLinePart();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.e("PrintUtils", "printLineDouble e: " + e.getMessage());
        }
    }

    public void printLineMiddle() {
        try {
                       escPrintPart(middleLine);
            printNewLinePart();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.e("PrintUtils", "printLineMiddle e: " + e.getMessage());
        }
    }

    /**
     * The newline goes in as text through textSetting, not as the LF/CR command used in the other
     * job builders.
     */
    public void printNewLinePart() {
        try {
            escPrintPart("\n");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("PrintUtils", "printNewLinePart e: " + e.getMessage());
        }
    }

    /**
     * Appends a QR code built from barcodeSetting to the part buffer, followed by a newline; only
     * SdkException is caught here.
     */
    public void printQRCode(String qrCodeValue) {
        try {
                escCmd.append(escCmd.getBarcodeCmd(BarcodeType.QR_CODE, barcodeSetting, qrCodeValue));
                printNewLinePart();
        } catch (SdkException e) {
            e.printStackTrace();
            LogUtils.e("PrintUtils", "printQRCode e: " + e.getMessage());
        }
    }

    /**
     * Replaces any unsent buffer with a new one that begins with the header and the current
     * charset. It must run before any part-mode call in a job.
     */
    public void printStartPart() {
        try {
            escCmd = escFac.create();

            escCmd.append(escCmd.getHeaderCmd());
            escCmd.setChartsetName(Global.mChartsetEncodingName);

        } catch (Exception e) {
            LogUtils.e("PrintUtils", "printStartPart e: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A null text is logged and ignored. Unless Global.printCarrots is set, carrots are removed,
     * and the result is printed at once as its own job.
     */
    public void printText(final String text) {
        LogUtils.d("PrintUtils", "printText text=" + text);

        try {
            if (text == null) {
                LogUtils.d("PrintUtils", "printText text=null");
                return;
            }
            String textForPrint = text;
            if (!Global.printCarrots) {
                LogUtils.d("PrintUtils", "printText removing carrots");
                textForPrint = Utils.removeCarrots(textForPrint);
                LogUtils.d("PrintUtils", "printText textWOcarrots="+ textForPrint);
            }
            LogUtils.d("PrintUtils", "printText before print="+ textForPrint);
            escPrint(textForPrint);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.e("PrintUtils", "printText e: " + e.getMessage());
        }
    }

    /**
     * Part-mode counterpart of printText: it skips null, strips carrots unless Global.printCarrots
     * is set, then appends the text and a newline to escCmd without sending.
     */
    public void printTextPart(final String text) {
        if (text == null) {
            return;
        }
        try {

            String textForPrint = text;
            if (!Global.printCarrots) {
                textForPrint = Utils.removeCarrots(textForPrint);
            }
            escPrintPart(textForPrint);

            printNewLinePart();
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("PrintUtils", "printTextPart e: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Applies the same null and carrots handling, then prints the text through escPrintTest's
     * repeated layout.
     */
    public void printTextTest(String text) {
        if (text == null) {
            return;
        }

        try {
            String textForPrint = text;
            if (!Global.printCarrots) {
                textForPrint = Utils.removeCarrots(textForPrint);
            }
            escPrintTest(textForPrint);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.e("PrintUtils", "printTextTest e: " + e.getMessage());
        }
    }

}
