/*
 * Holds application-wide constants, shared mutable settings and a lazily created SecureRandom. The
 * private constructor prevents instances.
 */
package unnamed;

import java.security.SecureRandom;
import java.text.DateFormatSymbols;

/**
 * Application-wide constants and utility functions.
 */
public class AppUtil {
    public static final boolean DEBUG = false;

    // random number generator
    private static SecureRandom rand;

    private AppUtil() {
    }

    /**
     * Creates the generator on first use under the class lock. If construction throws, the trace
     * is printed, null is returned and the next call tries again.
     */
    public final static synchronized SecureRandom getSecureRandom() {
        if (rand == null) {
            try {
                rand = new SecureRandom();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rand;
    }

    public static int selectedIndex = -1;

    public static final DateFormatSymbols dateSymbols = new DateFormatSymbols();

    public static final String[] EMPTY_LIST = new String[0];

    // User-visible messages

    public static final String CREATING_ACCOUNT_MSG = "Creating new account...";

    // charset names
    public static String asciiCharset = "US-ASCII";

    public static String utf8Charset = "UTF-8";

    // marker for files written by a script
    public static final String WRITTEN_BY_SCRIPT_MARKER = " <!--WrittenByScript-->";
}
