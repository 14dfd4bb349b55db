package com.velrator.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checksum of a trackback.
 */
public class Checksum {

    /**
     * MD5 (hex) of the secret code followed by the order or lead number (tduid and id) and the
     * order value; null parts are left out.
     */
    public static String of(String secretCode, String tduid, String id, String value)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        StringBuilder data = new StringBuilder(secretCode);
        if (tduid != null) {
            data.append(tduid);
        }
        if (id != null) {
            data.append(id);
        }
        if (value != null) {
            data.append(value);
        }
        byte[] hash = MessageDigest.getInstance("MD5").digest(data.toString().getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte x : hash) {
            hex.append(String.format("%02x", x & 0xFF));
        }
        return hex.toString();
    }
}
