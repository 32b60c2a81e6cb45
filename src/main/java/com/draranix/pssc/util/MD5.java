/*
 * Hashes bytes or a string with MD5 and spells the 16-byte digest as 32 lowercase hex digits.
 * getMd5Value and GetMD5Code are the string entry points into getMessageDigest.
 */
package com.draranix.pssc.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，结果为32位小写十六进制字符串
 */
public class MD5 {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    public static String getMessageDigest(byte[] buffer) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(buffer);
            byte[] bytes = md.digest();
            char[] str = new char[bytes.length * 2];
            int k = 0;
            for (byte b : bytes) {
                // The byte is sign-extended to int, but masking after the shift still keeps only
                // the high four bits. For example, 0xA5 gives 'a' here and '5' from the low bits
                // on the next line.
                str[k++] = HEX_DIGITS[b >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[b & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getMd5Value(String text) {
        // Converts the string to bytes with the platform default charset.
        return getMessageDigest(text.getBytes());
    }

    public static String GetMD5Code(String text) {
        return getMd5Value(text);
    }
}
