package net.belnetro.util;

/**
 * Text shown to the user: Latin digits become Persian ones, long texts are cut, and the writing
 * direction is told from the first letter.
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

    // Cuts text longer than limit characters and marks the cut with an ellipsis.
    public static String truncate(String text, int limit) {
        if (text == null || text.length() <= limit) {
            return text;
        }
        return text.substring(0, limit) + "...";
    }

    // True when the first letter is a left-to-right one (Latin and the like), so the text is
    // aligned to the left; Persian and Arabic letters give false.
    public static boolean isLtr(String text) {
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (Character.isLetter(c)) {
                    return c < '\u0590';
                }
            }
        }
        return false;
    }
}
