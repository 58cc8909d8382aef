package util;

import java.io.Closeable;
import java.io.IOException;

public final class Util {

    // Closes and drops any I/O error: used on paths that already report their own failure.
    public static void closeQuietly(Closeable closeable) {
        try {
            // Only IOException is caught; a null closeable still throws NullPointerException.
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
