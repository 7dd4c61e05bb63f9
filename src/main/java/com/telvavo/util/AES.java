/*
 * Encrypts a UTF-8 string and returns the cipher bytes as a single-line Base64 string. The key
 * string's UTF-8 bytes are used directly as the key, so they must number 16, 24 or 32, or init
 * throws.
 */
package com.telvavo.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 with the 16 bytes of the given key; the cipher text is sent as Base64.
 */
public final class AES {
	private AES() {
	}

	public static String AES_Encode(String plain, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		// NO_WRAP keeps line breaks out of the result.
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
