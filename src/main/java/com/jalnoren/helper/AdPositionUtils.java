/*
 * Converts numeric text to numbers and falls back to 0 for null or unparsable input; surrounding
 * spaces are trimmed first.
 */
package com.jalnoren.helper;

/**
 * Describe:广告位与数字文本的转换。
 */
public class AdPositionUtils {

    /**
     * The number in the text, or 0 when it is empty or not a number.
     */
    public static int toInt(String text) {
        // The cast keeps the low 32 bits: "3000000000" gives -1294967296.
        return (int) toLong(text);
    }

    public static long toLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The position type of an ad position such as "7"; 0 when it is not a number.
     */
    public static int getPosType(String adPos) {
        return toInt(adPos);
    }
}
