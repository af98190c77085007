/*
 * Turns a byte array into lower-case hex, two digits per byte, using a 16-entry lookup table.
 */
package com.mellevia.MelleViaApp.utils;

/**
 * Hex strings of byte arrays.
 */
public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The masks drop the sign bits, so byte -1 gives "ff" and byte 10 gives "0a".
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }
}
