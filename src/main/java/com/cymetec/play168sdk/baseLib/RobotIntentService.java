/*
 * Runs the device detection on a background worker thread for the ACTION_DETECT_APP intent. It
 * reads the portal address from the "Cymetec_Data" preferences, posts the intent's "gameid" extra
 * to that portal's Detect page, and logs the answer.
 */
package com.cymetec.play168sdk.baseLib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Run by the detection alarm that BootBroadcastReceiver sets: reports the game id for this
 * device to the portal that CheckDNSAsync saved.
 */
public class RobotIntentService extends IntentService {
	private static final String TAG = RobotIntentService.class.getSimpleName();
	private static final String ACTION_DETECT_APP = "com.cymetec.loginsdksample.ACTION_DETECT_APP";
	private static final String DETECT_URL = "/SDK/Detect.aspx";

	public RobotIntentService() {
		super("RobotIntentService");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHandleIntent(Intent intent) {
		// Any other action, or a null intent on restart, does nothing.
		if (intent == null || !ACTION_DETECT_APP.equals(intent.getAction())) {
			return;
		}
		// Falls back to the default portal address when no DNS has been stored yet.
		String dns = getSharedPreferences("Cymetec_Data", Context.MODE_PRIVATE)
				.getString("DNS", "http://www.portal.example");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("GameID", intent.getStringExtra("gameid")));
		// Only runtime exceptions from the post are caught and logged, so the detection ends
		// quietly on such a network error.
		try {
			Log.v(TAG, " detect=" + CustomerHttpClient.post(this, dns + DETECT_URL, params));
		} catch (RuntimeException e) {
			Log.e(TAG, e.toString());
		}
	}
}
