package net.belnetro.util;

/**
 * Text shown to the user: Latin digits become Persian ones.
 */
public final class TextFormatter {

    private static final char[] PERSIAN_DIGITS = {'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};

    public static String format(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                chars[i] = PERSIAN_DIGITS[chars[i] - '0'];
            }
        }
        return new String(chars);
    }
}
