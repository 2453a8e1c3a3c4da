/*
 * Turns text into an AES-encrypted Base64 string and back, using a fixed built-in key. Each method
 * returns an empty string when anything fails. CalviviaSDK uses encode for the component.dat
 * content.
 */
package com.cymetec.play168sdk.baseLib;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encoding of component.dat: AES over UTF-8 text, stored as Base64.
 */
public class AES {
	private static final String TAG = "AES";
	/**
	 * getBytes uses the platform's default charset; for "AES" the SecretKeySpec must come out at
	 * 16, 24 or 32 bytes.
	 */
	private static final byte[] KEY = "cymetec.play168!".getBytes();

	public static String encode(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			// NO_WRAP keeps the output on one line, and decode must use the same flag to read it
			// back.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return "";
		}
	}

	public static String decode(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return "";
		}
	}
}
