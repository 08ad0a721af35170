/*
 * Checks the exact bytes built by the Cmd that EscFactory creates, comparing them against int
 * lists narrowed by the bytes helper. One test appends header, text, line feed and cut commands to
 * the Cmd and reads the whole receipt back with getAppendCmds. The others check a single QR code
 * command and that empty QR content is refused.
 */
package infos.pos.print.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import infos.pos.print.utils.cmd.Cmd;
import infos.pos.print.utils.cmd.EscFactory;
import infos.pos.print.utils.enumerate.BarcodeType;
import infos.pos.print.utils.enumerate.QrcodeEccLevel;
import infos.pos.print.utils.enumerate.SettingEnum;
import infos.pos.print.utils.exception.SdkException;
import infos.pos.print.utils.setting.BarcodeSetting;
import infos.pos.print.utils.setting.TextSetting;

import org.junit.Test;

/**
 * The ESC/POS bytes a receipt is made of.
 */
public class EscCmdTest {

    /**
     * Byte literals above 0x7F need casts in Java, so the values are written as ints and narrowed
     * here; for example 0xE6, which is 230, becomes -26.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void textSettingsGiveAlignAndPrintModeThenCp852Text() throws Exception {
        Cmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());
        // Set before any text, so each later getTextCmd encodes its string in CP852.
        cmd.setChartsetName("CP852");
        TextSetting setting = new TextSetting();
        setting.setAlign(1);
        setting.setBold(SettingEnum.Enable);
        setting.setDoubleWidth(SettingEnum.Enable);
        // NoSetting leaves height out of the print mode, so the mode byte carries only bold and
        // double width.
        setting.setDoubleHeight(SettingEnum.NoSetting);
        setting.setIsEscSmallCharactor(SettingEnum.Disable);
        cmd.append(cmd.getTextCmd(setting, "ŠčĐ"));
        // After clearing, align falls back to 0 and small font is the only mode set, so the second
        // text gets align 0 and mode 0x01.
        setting.clearAllSettings();
        setting.setIsEscSmallCharactor(SettingEnum.Enable);
        cmd.append(cmd.getTextCmd(setting, "a"));
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getAllCutCmd());

        assertArrayEquals(bytes(
                0x1B, '@',                  // init
                0x1B, 't', 18,              // code page PC852
                0x1B, 'a', 1, 0x1B, '!', 0x28, 0xE6, 0x9F, 0xD1,  // centred, bold + double width
                0x1B, 'a', 0, 0x1B, '!', 0x01, 'a',               // cleared: left, small font only
                0x0A, 0x0D,
                0x1D, 'V', 65, 0), cmd.getAppendCmds());
    }

    @Test
    public void qrCodeCommandCarriesDotSizeEccLevelAndContent() throws Exception {
        BarcodeSetting setting = new BarcodeSetting();
        setting.setQrcodeDotSize(5);
        setting.setQrcodeEccLevel(QrcodeEccLevel.H);

        // Two content bytes give the store command a length of 5: the three bytes 49, 80 and 48
        // plus 'a' and 'b'.
        byte[] cmd = new EscFactory().create().getBarcodeCmd(BarcodeType.QR_CODE, setting, "ab");

        assertArrayEquals(bytes(
                0x1D, '(', 'k', 4, 0, 49, 65, 50, 0,       // model 2
                0x1D, '(', 'k', 3, 0, 49, 67, 5,           // module size 5 dots
                0x1D, '(', 'k', 3, 0, 49, 69, 51,          // ECC level H
                0x1D, '(', 'k', 5, 0, 49, 80, 48, 'a', 'b', // store
                0x1D, '(', 'k', 3, 0, 49, 81, 48), cmd);   // print
    }

    @Test
    public void emptyQrCodeIsRefused() {
        Cmd cmd = new EscFactory().create();
        // Default settings with an empty string must throw SdkException instead of building a
        // command.
        assertThrows(SdkException.class, () -> cmd.getBarcodeCmd(BarcodeType.QR_CODE, new BarcodeSetting(), ""));
    }
}
