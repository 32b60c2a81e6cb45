/*
 * Parses strings into int, long or double without throwing, and converts dp to px with the given
 * context's density.
 */
package com.draranix.pssc.util;

import android.content.Context;

/**
 * 类型转换工具类：字符串转数字失败（null、空串、非数字）时返回0
 */
public class TypeUtil {

    public static int string2Integer(String str) {
        if (str == null) {
            return 0;
        }
        str = str.trim();
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            // A decimal string falls back to Double and is truncated toward zero: "12.7" gives 12,
            // "-3.9" gives -3; out-of-range values saturate, so "3000000000" gives
            // Integer.MAX_VALUE.
            try {
                return (int) Double.parseDouble(str);
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }

    public static long string2Long(String str) {
        if (str == null) {
            return 0L;
        }
        str = str.trim();
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            try {
                // Same fallback as string2Integer, truncating decimals into a long.
                return (long) Double.parseDouble(str);
            } catch (NumberFormatException e1) {
                return 0L;
            }
        }
    }

    public static double string2Double(String str) {
        if (str == null) {
            return 0D;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0D;
        }
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 3 dp at density
        // 1.5 is 4.5, then 5.0, so 5.
        return (int) (dp * density + 0.5f);
    }
}
