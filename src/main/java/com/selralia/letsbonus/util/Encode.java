package com.selralia.letsbonus.util;

import android.util.Base64;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Encode {

	private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

	/**
	 * RFC 2104 HMAC-SHA1 of data keyed with key, Base64 encoded: the signature sent with the API
	 * calls.
	 */
	public static String calculateApiSignature(String data, String key) throws SignatureException {
		try {
			SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF-8"), HMAC_SHA1_ALGORITHM);
			Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(data.getBytes("UTF-8"));
			return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
		}
	}

}
