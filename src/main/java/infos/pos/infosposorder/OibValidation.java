package infos.pos.infosposorder;

/**
 * Checks a Croatian OIB: 11 digits, the last one a check digit by ISO 7064, MOD 11,10.
 */
public class OibValidation {

    private static final int OIB_VALID = 0;
    private static final int OIB_NOT_11_CHARACTERS = 1;
    private static final int OIB_NOT_DIGITS = 2;
    private static final int OIB_WRONG_CHECK_DIGIT = 3;

    public static boolean checkOIB(String oib) {
        return checkOIBState(oib) == OIB_VALID;
    }

    /**
     * The first failing check gives the state: length first, then digits, then the check digit.
     */
    public static int checkOIBState(String oib) {
        if (oib.length() != 11)
            return OIB_NOT_11_CHARACTERS;

        for (int i = 0; i < 11; i++) {
            char c = oib.charAt(i);
            if (c < '0' || c > '9')
                return OIB_NOT_DIGITS;
        }

        int a = 10;
        for (int i = 0; i < 10; i++) {
            a = (a + (oib.charAt(i) - '0')) % 10;
            if (a == 0)
                a = 10;
            a = (a * 2) % 11;
        }
        int kontrolni = 11 - a;
        if (kontrolni == 10)
            kontrolni = 0;

        return kontrolni == oib.charAt(10) - '0' ? OIB_VALID : OIB_WRONG_CHECK_DIGIT;
    }
}
