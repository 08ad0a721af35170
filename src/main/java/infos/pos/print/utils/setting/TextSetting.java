/*
 * Mutable holder of the text attributes that getTextCmd reads: alignment, bold, double height and
 * width, a small-character flag and a CPCL font size. The constructor calls clearAllSettings, so a
 * new instance and a cleared one start from the same values.
 */
package infos.pos.print.utils.setting;

import infos.pos.print.utils.enumerate.SettingEnum;

/**
 * Settings for the text of one getTextCmd call. Each attribute is NoSetting after
 * clearAllSettings; alignment is 0 (left).
 */
public class TextSetting {
    private int align;
    private SettingEnum bold;
    private SettingEnum doubleHeight;
    private SettingEnum doubleWidth;
    private SettingEnum isEscSmallCharactor;
    /**
     * Font size of the CPCL language; ESC/POS commands do not use it.
     */
    private int cpclFontSize;

    public TextSetting() {
        clearAllSettings();
    }

    /**
     * Resets the fields of this same object rather than making a new one, so every holder of the
     * reference sees the defaults afterwards.
     */
    public void clearAllSettings() {
        align = 0;
        bold = SettingEnum.NoSetting;
        doubleHeight = SettingEnum.NoSetting;
        doubleWidth = SettingEnum.NoSetting;
        isEscSmallCharactor = SettingEnum.NoSetting;
        cpclFontSize = 0;
    }

    public int getAlign() {
        return align;
    }

    /**
     * 0 left, 1 centre, 2 right.
     */
    public void setAlign(int align) {
        // Stored without a check; a value outside 0 to 2 is kept as given.
        this.align = align;
    }

    public SettingEnum getBold() {
        return bold;
    }

    public void setBold(SettingEnum bold) {
        this.bold = bold;
    }

    public SettingEnum getDoubleHeight() {
        return doubleHeight;
    }

    public void setDoubleHeight(SettingEnum doubleHeight) {
        this.doubleHeight = doubleHeight;
    }

    public SettingEnum getDoubleWidth() {
        return doubleWidth;
    }

    public void setDoubleWidth(SettingEnum doubleWidth) {
        this.doubleWidth = doubleWidth;
    }

    public SettingEnum getIsEscSmallCharactor() {
        return isEscSmallCharactor;
    }

    public void setIsEscSmallCharactor(SettingEnum isEscSmallCharactor) {
        this.isEscSmallCharactor = isEscSmallCharactor;
    }

    public void setCpclFontSize(int cpclFontSize) {
        this.cpclFontSize = cpclFontSize;
    }
}
