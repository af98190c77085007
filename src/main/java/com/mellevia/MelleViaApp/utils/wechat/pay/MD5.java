/*
 * Hashes a byte array with the standard MD5 MessageDigest and hex-encodes the 16-byte result.
 */
package com.mellevia.MelleViaApp.utils.wechat.pay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * The MD5 digest of the bytes as 32 lower-case hex digits.
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // "b & 0xff" keeps the value in 0..255 so that %02x prints two digits; byte -16
                // gives "f0".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Callers get null rather than an exception if MD5 is unavailable, so they must check
            // for it.
            return null;
        }
    }
}
