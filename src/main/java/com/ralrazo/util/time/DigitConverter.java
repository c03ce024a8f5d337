package com.ralrazo.util.time;

/**
 * Two-digit, zero-padded numbers for times: 5 gives "05".
 */
public final class DigitConverter {

    public static String format(int number) {
        return (number < 10 ? "0" : "") + number;
    }
}
