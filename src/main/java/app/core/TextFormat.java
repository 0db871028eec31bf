/*
 * Small static string helpers shared by the screens: the text of an input field as a trimmed
 * String, and the concatenations that join a prefix, a value and a suffix into one label (for
 * example "Вызовы  3", "«note»" or "1500 /ч"). The StringBuilder forms append their two arguments to
 * whatever the builder already holds and return the whole text.
 */
package app.core;

import android.widget.TextView;

public final class TextFormat {

    private TextFormat() {
    }

    /** The field's current text without leading and trailing blanks; never null. */
    public static String textOf(TextView view) {
        return String.valueOf(view.getText()).trim();
    }

    /** prefix + n + suffix, e.g. ("Reached EOF while skipping ", 5, " bytes."). */
    public static String concat(int n, String prefix, String suffix) {
        return prefix + n + suffix;
    }

    /** prefix + n, e.g. ", новых: 3". */
    public static String concat(int n, String prefix) {
        return prefix + n;
    }

    /** Appends value and suffix to the builder and returns the builder's whole text. */
    public static String concat(StringBuilder sb, String value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }

    /** Appends the number and the suffix to the builder and returns its whole text. */
    public static String concatInt(StringBuilder sb, int n, String suffix) {
        return sb.append(n).append(suffix).toString();
    }

    /** first + second. */
    public static String join(String first, String second) {
        return first + second;
    }
}
