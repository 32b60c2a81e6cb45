/*
 * Hashes a string with SHA-1 and returns the digest as lowercase hex.
 */
package com.draranix.pssc.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

    public static String getSHA1(String text) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
        // that encoding.
        md.update(text.getBytes());
        byte[] bytes = md.digest();

        String sha1String = getString(bytes);

        return sha1String;
    }
    private static String getString(byte[] arr){
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < arr.length; i++) {
            // %02x prints each byte as two unsigned hex digits, for example byte -1 becomes ff,
            // giving 40 characters for the 20-byte digest.
            strBuffer.append(String.format("%02x", arr[i]));
        }
        return strBuffer.toString();
    }
}
