/*
 * Lenient converters from optional string values to Java types and colours. A null or empty input
 * gives a neutral result, such as null, 0 or false, instead of throwing. The numeric parsers still
 * pass non-empty, malformed text to the standard parse methods, while the colour parsers catch the
 * parse failure and fall back.
 */
package com.sytadex.go.launcherex.theme.classic.livewallpaper;

import android.graphics.Color;

public class ExchangeUtils {
    /**
     * Folds empty strings into null, so callers can test for one missing-value case only.
     */
    public static String stringToString(String string) {
        String str = null;
        if (string != null) {
            if (string.length() == 0) {
                str = null;
            } else
                str = string;
        }
        return str;
    }

    /**
     * "" and null give 0, but text like "abc" still throws NumberFormatException from
     * Integer.parseInt. The float and long variants below follow the same rule.
     */
    public static int stringToInt(String string) {
        int number = 0;
        if (string != null) {
            if (string.length() != 0)
                number = Integer.parseInt(string);
        }
        return number;
    }

    public static float stringToFloat(String string) {
        float number = 0;
        if (string != null) {
            if (string.length() != 0)
                number = Float.parseFloat(string);
        }
        return number;
    }

    public static long stringToLong(String string) {
        long number = 0;
        if (string != null) {
            if (string.length() != 0)
                number = Long.parseLong(string);
        }
        return number;
    }

    /**
     * string转换为boolean.当属性为1或true或TRUE，则为true
     */
    public static boolean stringToBoolean(String string) {
        boolean bool = false;
        if (string != null) {
            if (string.equals("1") || string.equals("true")
                    || string.equals("TRUE")) {
                bool = true;
            }
        }
        return bool;
    }

    /**
     * 如果string==null或者没有，号，则，返回null
     */
    public static int[] stringToIntList(String string) {
        int[] returnInts = null;
        if (string != null && string.length() != 0 && string.contains(",")) {
            String[] strings = string.split(",");
            int length = strings.length;
            returnInts = new int[length];
            for (int i = 0; i < length; i++) {
                returnInts[i] = stringToInt(strings[i]);
            }
        }
        return returnInts;
    }

    /**
     * 解析颜色值
     * 
     * @return 0表示前解析非法，或不解析
     */
    public static int parseColor(String hex) {
        int color = 0;
        if (hex != null && hex.length() != 0) {
            try {
                color = Color.parseColor(hex);
            } catch (IllegalArgumentException e) {
            }
        }
        return color;
    }

    /**
     * 解析颜色值
     * 
     * @param color
     *            失败时的默认颜色
     */
    public static int parseColor(String hex, int color) {
        int retcolor = color;
        if (hex != null && hex.length() != 0) {
            try {
                retcolor = Color.parseColor(hex);
            } catch (IllegalArgumentException e) {
            }
        }
        return retcolor;
    }

}
