/*
 * Shortens a count to a whole number followed by K, M, G or T, choosing the largest power of 1000
 * that does not exceed the value.
 */
package com.example.rom_pc.bitcoincrane.utils;

import java.text.DecimalFormat;

public class TextRepresentation {

    private static final long K = 1000;
    private static final long M = K * K;
    private static final long G = M * K;
    private static final long T = G * K;

    private TextRepresentation() {
    }

    public static String convertToStringRepresentation(final long value) {
        final long[] dividers = new long[]{T, G, M, K, 1};
        final String[] units = new String[]{"T", "G", "M", "K", ""};
        // Zero and negative values both return "0".
        if (value < 1)
            return "0";
        String result = null;
        // For any value of 1 or more, the final divider of 1 always matches, so the result is
        // never null.
        for (int i = 0; i < dividers.length; i++) {
            final long divider = dividers[i];
            if (value >= divider) {
                result = format(value, divider, units[i]);
                break;
            }
        }
        return result;
    }

    private static String format(final long value, final long divider, final String unit) {
        final double result =
                divider > 1 ? (double) value / (double) divider : (double) value;
        // The "#" pattern rounds half-even to a whole number: 1500 gives "2K", 2500 gives "2K",
        // and 999999 gives "1000K" because it falls below M.
        return new DecimalFormat("#").format(result) + unit;
    }
}
