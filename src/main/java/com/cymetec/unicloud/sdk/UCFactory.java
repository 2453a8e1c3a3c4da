/*
 * Supplies the UniCloud logger, which writes to the Android log under the tag "UniCloud".
 */
package com.cymetec.unicloud.sdk;

import android.util.Log;

public class UCFactory {
	private static final String TAG = "UniCloud";

	/**
	 * Each call returns a new logger object; they all share the same tag.
	 */
	public static IUCLogger GetLogger() {
		return new IUCLogger() {
			@Override
			public void Debug(String message) {
				Log.d(TAG, message);
			}

			@Override
			public void Error(String message) {
				Log.e(TAG, message);
			}
		};
	}
}
