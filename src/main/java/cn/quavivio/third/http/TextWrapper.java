package cn.quavivio.third.http;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Breaks text into lines of a given length, and formats quote numbers for display.
 */
public class TextWrapper {

    /** With no line length the text keeps its lines; null becomes empty. */
    public static String wrap(String text) {
        return text == null ? "" : text;
    }

    /** The text with a line break after every lineLength characters. */
    public static String wrap(String text, int lineLength) {
        return TextUtils.join("\n", splitLines(text, lineLength));
    }

    /** The text cut into pieces of lineLength characters, the last one possibly shorter. */
    public static String[] splitLines(String text, int lineLength) {
        if (TextUtils.isEmpty(text)) {
            return new String[]{""};
        }
        int count = (text.length() + lineLength - 1) / lineLength;
        String[] lines = new String[count];
        for (int i = 0; i < count; i++) {
            lines[i] = text.substring(i * lineLength, Math.min(text.length(), (i + 1) * lineLength));
        }
        return lines;
    }

    /** A price with two decimals, e.g. 3245.1 gives "3245.10". */
    public static String formatPrice(double price) {
        return String.format(Locale.US, "%.2f", price);
    }

    /** A change amount with two decimals; a fall keeps its minus sign. */
    public static String formatAmount(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
