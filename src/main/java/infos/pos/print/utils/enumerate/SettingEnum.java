package infos.pos.print.utils.enumerate;

/**
 * State of one text setting. NoSetting adds nothing of its own to the printed text.
 */
public enum SettingEnum {
    Enable,
    Disable,
    NoSetting
}
