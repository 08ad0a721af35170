package infos.pos.print.utils.cmd;

import infos.pos.print.utils.enumerate.BarcodeType;
import infos.pos.print.utils.enumerate.SettingEnum;
import infos.pos.print.utils.exception.SdkException;
import infos.pos.print.utils.setting.BarcodeSetting;
import infos.pos.print.utils.setting.TextSetting;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * An ESC/POS command buffer. The get*Cmd methods return the bytes of one command; append adds
 * them to the buffer and getAppendCmds returns everything appended so far.
 */
public class Cmd {
    private static final byte ESC = 0x1B;
    private static final byte FS = 0x1C;
    private static final byte GS = 0x1D;
    private static final byte LF = 0x0A;
    private static final byte CR = 0x0D;

    /**
     * Used while no charset has been set, and for a null or empty name (the app's settings can
     * leave its encoding so).
     */
    private static final String DEFAULT_CHARTSET_NAME = "CP852";

    /**
     * Largest QR code (version 40, level L) holds this many bytes.
     */
    private static final int QR_MAX_BYTES = 2953;

    private final ByteArrayOutputStream appendCmds = new ByteArrayOutputStream();
    private String chartsetName = DEFAULT_CHARTSET_NAME;

    public void append(byte[] cmd) {
        appendCmds.write(cmd, 0, cmd.length);
    }

    public byte[] getAppendCmds() {
        return appendCmds.toByteArray();
    }

    /**
     * ESC @: initializes the printer, which also resets its code page and print modes.
     */
    public byte[] getHeaderCmd() {
        return new byte[]{ESC, '@'};
    }

    /**
     * Text from here on is encoded in this charset, and the command that tells the printer the
     * matching code page is appended to the buffer (so call it after the header, which resets
     * the code page).
     */
    public void setChartsetName(String chartsetName) {
        this.chartsetName = (chartsetName == null || chartsetName.isEmpty()) ? DEFAULT_CHARTSET_NAME : chartsetName;
        append(getCodePageCmd(this.chartsetName));
    }

    /**
     * The encodings the app's settings offer: CP852 is ESC/POS code page 18 (PC852 Latin-2);
     * GBK and BIG5 are printed in the double-byte character mode (FS &amp;); UTF-8 has no ESC/POS
     * code page, so the printer's own setting stays.
     */
    private static byte[] getCodePageCmd(String chartsetName) {
        switch (chartsetName.toUpperCase(Locale.ROOT)) {
            case "CP852":
                return new byte[]{ESC, 't', 18};
            case "GBK":
            case "BIG5":
                return new byte[]{FS, '&'};
            default:
                return new byte[0];
        }
    }

    /**
     * ESC a (alignment) and ESC ! (print mode), then the text in the charset. The print mode byte
     * is built anew for every text from the settings that are Enable: small font (font B), bold,
     * double height, double width. Disable and NoSetting set no bit, so an attribute a caller
     * no longer sets does not carry over to later lines.
     */
    public byte[] getTextCmd(TextSetting textSetting, String text) throws UnsupportedEncodingException {
        int mode = 0;
        if (textSetting.getIsEscSmallCharactor() == SettingEnum.Enable) {
            mode |= 0x01;
        }
        if (textSetting.getBold() == SettingEnum.Enable) {
            mode |= 0x08;
        }
        if (textSetting.getDoubleHeight() == SettingEnum.Enable) {
            mode |= 0x10;
        }
        if (textSetting.getDoubleWidth() == SettingEnum.Enable) {
            mode |= 0x20;
        }
        byte[] textBytes = text.getBytes(chartsetName);
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        cmd.write(new byte[]{ESC, 'a', (byte) textSetting.getAlign(), ESC, '!', (byte) mode}, 0, 6);
        cmd.write(textBytes, 0, textBytes.length);
        return cmd.toByteArray();
    }

    public byte[] getLFCRCmd() {
        return new byte[]{LF, CR};
    }

    public byte[] getCRCmd() {
        return new byte[]{CR};
    }

    /**
     * ESC B n t: beeps n = 3 times, each t = 3 x 50 ms.
     */
    public byte[] getBeepCmd() {
        return new byte[]{ESC, 'B', 3, 3};
    }

    /**
     * GS V 65 0: feeds the paper to the cutting position and cuts it fully.
     */
    public byte[] getAllCutCmd() {
        return new byte[]{GS, 'V', 65, 0};
    }

    /**
     * The QR code commands GS ( k: model 2, module size (dot size), error correction level, store
     * the content (UTF-8), print it. BarcodeType has only QR_CODE.
     */
    public byte[] getBarcodeCmd(BarcodeType barcodeType, BarcodeSetting barcodeSetting, String content) throws SdkException {
        if (content == null || content.isEmpty()) {
            throw new SdkException("QR code content is empty");
        }
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        if (data.length > QR_MAX_BYTES) {
            throw new SdkException("QR code content is longer than " + QR_MAX_BYTES + " bytes");
        }
        int storeLength = data.length + 3;
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        byte[] head = new byte[]{
                GS, '(', 'k', 4, 0, 49, 65, 50, 0,
                GS, '(', 'k', 3, 0, 49, 67, (byte) barcodeSetting.getQrcodeDotSize(),
                GS, '(', 'k', 3, 0, 49, 69, (byte) barcodeSetting.getQrcodeEccLevel().getEscValue(),
                GS, '(', 'k', (byte) (storeLength & 0xFF), (byte) (storeLength >> 8), 49, 80, 48};
        cmd.write(head, 0, head.length);
        cmd.write(data, 0, data.length);
        byte[] print = new byte[]{GS, '(', 'k', 3, 0, 49, 81, 48};
        cmd.write(print, 0, print.length);
        return cmd.toByteArray();
    }
}
