/*
 * Hashes a string with MD5 and renders bytes as hex, two digits per byte.
 */
package es.landeto.letsbonus.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 in lower-case hex (the form Gravatar takes a mail address in).
 */
public class MD5Util {

    public static String hex(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for (byte b : array) {
            // OR-ing in 0x100 forces three hex digits, so the last two keep any leading zero: 0x0A
            // becomes "10a", then "0a".
            sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString();
    }

    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The text is encoded as CP1252 before hashing. The method returns null when MD5 or
            // that charset is unavailable.
            return hex(md.digest(message.getBytes("CP1252")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return null;
        }
    }
}
