package util;

import java.util.regex.Pattern;

public final class TextUtil {

    /**
     * Puts one space after each separator: "TO-92:SOT" with ":" gives "TO-92: SOT".
     */
    public static String formatWithSeparator(String text, String separator) {
        // Trailing separators are lost because split drops empty ends, so "A:" gives "A".
        return String.join(separator + " ", text.split(Pattern.quote(separator)));
    }
}
