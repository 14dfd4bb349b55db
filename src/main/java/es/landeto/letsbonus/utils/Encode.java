/*
 * Computes an HMAC-SHA1 of a string under a string key and returns it as hex text, turning
 * algorithm and key failures into SignatureException.
 */
package es.landeto.letsbonus.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the shop API's payment requests.
 */
public class Encode {

    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

    /**
     * HMAC-SHA1 of data with key, in lower-case hex.
     */
    public static String calculateApiSignature(String data, String key) throws SignatureException {
        try {
            // The key and the data are turned into bytes with the platform's default charset.
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA1_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : rawHmac) {
                // Each of the 20 MAC bytes becomes two hex digits, giving 40 characters in all. %x
                // treats a byte as unsigned, so −1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
    }
}
