/*
 * Stand-in for the Play licensing library's policy, which no registry serves; the stand-in
 * LicenseChecker refuses whatever the policy.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
