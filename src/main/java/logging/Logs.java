/*
 * Static wrappers over android.util.Log that prefix each tag with "Transport." and log only when
 * isLoggable allows it.
 */
package logging;

import android.util.Log;

// android.util.Log with one tag prefix for the event transport
public final class Logs {
    public static String tag(String name) {
        return "Transport." + name;
    }

    public static void error(String name, String message, Throwable error) {
        String tag = tag(name);
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, error);
        }
    }

    public static void debug(String name, String format, Object arg) {
        String tag = tag(name);
        // The level is checked first, so String.format never runs when debug logging is off.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg));
        }
    }
}
