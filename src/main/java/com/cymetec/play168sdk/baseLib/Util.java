/*
 * Static helpers shared by the SDK classes: the device ANDROID_ID, dp-to-pixel conversion, loading
 * a drawable from assets, the platform's SDK level, and reading, writing and checking small files
 * in the app's private storage. Failures are logged, and the loading methods then return null or
 * an empty string.
 */
package com.cymetec.play168sdk.baseLib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {
	private static final String TAG = "Util";

	// 裝置的唯一識別碼 (ANDROID_ID)
	public static String getUniqueId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Rounds dp times the screen density; for example 30 dp at density 1.5 gives 45 pixels, which
	 * is the padding of the login form.
	 */
	public static int convertDpToPixel(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	// 從 assets 讀取圖片，找不到時回傳 null
	public static Drawable getDrawable(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			Drawable drawable = Drawable.createFromStream(is, fileName);
			is.close();
			return drawable;
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean fileExists(Context context, String fileName) {
		return context.getFileStreamPath(fileName).exists();
	}

	/**
	 * Sizes the buffer from available() and reads once, which fits the small files this SDK
	 * writes; a missing file gives an empty string.
	 */
	public static String readFileDat(Context context, String fileName) {
		try {
			FileInputStream fis = context.openFileInput(fileName);
			byte[] data = new byte[fis.available()];
			fis.read(data);
			fis.close();
			return new String(data, "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			return "";
		}
	}

	/**
	 * MODE_PRIVATE replaces any earlier content of the file rather than appending to it.
	 */
	public static void writeFileDat(Context context, String fileName, String content) {
		try {
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(content.getBytes("UTF-8"));
			fos.close();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
	}
}
