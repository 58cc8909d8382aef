/*
 * String-joining helpers; formatInto appends both parts to the builder, changing it, and returns
 * the builder's whole text.
 */
package strings;

public final class Messages {

    // format(10, 9, "padding ", " > length ") gives "padding 10 > length 9".
    public static String format(int a, int b, String first, String second) {
        return first + a + second + b;
    }

    public static String formatInto(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
