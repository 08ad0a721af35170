package infos.pos.print.utils;

public class TestClass1 {
    /**
     * Sample text for a test print, with the Croatian letters the default code page carries.
     */
    public static final String testStr = "Test print: Š Đ Ž Ć Č š đ ž ć č 0123456789";
}
