/*
 * After the device finishes booting, reads the stored game id and, if there is one, schedules a
 * repeating alarm that starts RobotIntentService with that id. onReceive drives the flow, and
 * startDetectAlarm builds the PendingIntent and either arms or cancels it.
 */
package com.cymetec.play168sdk.baseLib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

public class BootBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = BootBroadcastReceiver.class
			.getSimpleName();
	/**
	 * Action on the service intent; it is part of what makes a later equal intent find the same
	 * PendingIntent.
	 */
	private static final String ACTION_DETECT_APP = "com.cymetec.loginsdksample.ACTION_DETECT_APP";
	private static final String ACTION_SEND_EVENT_TRACKING = "com.cymetec.loginsdksample.ACTION_SEND_EVENT_TRACKING";

	// 從 preference 取得 gameId，找不到時回傳空字串
	private static String getGameIdFromPreferences(Context ctxt) {
		String gameId = getPreferences(ctxt).getString(
				"preference_gameid_key", "");
		if (gameId.isEmpty()) {
			Log.i(TAG, " GameId not found.");
		}
		return gameId;
	}

	// 取得用來存取 preference 值的物件
	private static SharedPreferences getPreferences(Context ctxt) {
		// The game id is read only from this private preference file, so if the key is missing
		// here onReceive returns without scheduling anything.
		return ctxt.getSharedPreferences(
				"calvivia",
				Context.MODE_PRIVATE);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v(TAG, " onReceive(Context context, Intent intent)");
		if (intent == null) {
			return;
		}else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			Log.v(TAG, " ACTION_BOOT_COMPLETED");
			String gameId = getGameIdFromPreferences(context);
			// With no stored game id there is nothing to detect for, so no alarm is armed.
			if (gameId.isEmpty()) {
				return;
			}
			startDetectAlarm(context, true, gameId);// 重啟手機後，開啟定時偵測
		}
	}

	private void startDetectAlarm(Context context, boolean isOn, String gameID) {
		Intent detectIntent = new Intent(context, RobotIntentService.class);
		detectIntent.setAction(ACTION_DETECT_APP);
		detectIntent.putExtra("gameid", gameID);

		// Request code 0 and no flags: an equal intent (same action and target service, extras not
		// compared) returns the same PendingIntent, which is what lets the isOn=false branch
		// cancel an alarm set earlier.
		PendingIntent pi = PendingIntent.getService(context, 0, detectIntent, 0);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device, so a due alarm fires at the next wake.
		final int type = AlarmManager.ELAPSED_REALTIME;// 以開機後經過的時間(SystemClock.elapsedRealtime())為基準
		// Starting at the current time makes the first detection run right away.
		long triggerAtTime = SystemClock.elapsedRealtime();
		// 30 days in milliseconds: 30*24*60*60*1000 = 2,592,000,000, above int's maximum of
		// 2,147,483,647, so the 30L keeps the product in long arithmetic.
		final long interval = 30L * 24 * 60 * 60 * 1000;
		if (isOn) {
			Log.v(TAG, " isON=" + isOn);
			am.setInexactRepeating(type, triggerAtTime, interval, pi);// 依設置的週期，定時偵測
		} else {
			Log.v(TAG, " isON=" + isOn);
			am.cancel(pi);
			// Cancelling the PendingIntent as well as the alarm means a later getService call
			// creates a new one.
			pi.cancel();
		}
	}
}
