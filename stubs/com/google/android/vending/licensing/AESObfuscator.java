/*
 * Stand-in for the Play licensing library's obfuscator, which no registry serves.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
