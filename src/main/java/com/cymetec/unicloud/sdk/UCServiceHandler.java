/*
 * Each handler's construction reads the device info and sends "session_start". The session, custom
 * and revenue events all go through send. send copies the parameters, adds the event name and the
 * handler's token, env and level keys, and queues a POST on one static background thread. After
 * each POST, the listener set at that moment is told the event name, the sent map and whether the
 * collector answered 200. Disabling the handler drops events at send time; those already queued
 * are still posted.
 */
package com.cymetec.unicloud.sdk;

import android.app.Activity;
import android.content.Context;

import com.cymetec.unicloud.define.Server;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the tracked events to the collector (Server.getUrl()) off the main thread, one at a time,
 * each with the app token and env, and tells the finished listener after each.
 */
class UCServiceHandler {
	private final IUCLogger logger = UCFactory.GetLogger();
	/**
	 * Static and single-threaded, so events from every handler are posted one at a time in the
	 * order send queued them.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Activity activity;
	private final String appToken;
	private final String env;
	private final String environment;
	/**
	 * Volatile because it is set from the caller while send reads it; only events not yet queued
	 * are affected.
	 */
	private volatile boolean enabled = true;
	/**
	 * Read on the executor thread after each post, so a listener set later is also told about
	 * events queued before it was set.
	 */
	private volatile UCOnFinishedListener listener;

	/**
	 * Without a token, env or level, events from this handler carry no AP_AP_* keys.
	 */
	UCServiceHandler(Activity activity, Map<String, String> params) {
		this(activity, null, null, null, params);
	}

	UCServiceHandler(Activity activity, String appToken, String env, String environment,
			Map<String, String> params) {
		this.activity = activity;
		this.appToken = appToken;
		this.env = env;
		this.environment = environment;
		// Device fields are read first so that the "session_start" event already carries them in
		// its general parameters.
		UCStats.initDevice(activity);
		send("session_start", UCStats.mergeGeneralParameter(params));
	}

	Boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	void onPause(Activity tracked, Map<String, String> params) {
		// The params are sent as given, without the general system and user fields that the resume
		// event adds.
		send("session_pause", params);
	}

	void onResume(Activity tracked) {
		send("session_resume", UCStats.createGeneralParameter());
	}

	void trackEvent(String eventToken, Map<String, String> parameter) {
		send(eventToken, parameter);
	}

	void trackRevenue(double amount, String eventToken, Map<String, String> parameter) {
		// The amount goes through String.valueOf, so 0.99 is sent as "0.99"; with no event name
		// the event is called "revenue".
		Map<String, String> params = UCStats.mergeGeneralParameter(parameter);
		params.put("EV_EV_REVENUE", String.valueOf(amount));
		send(eventToken == null ? "revenue" : eventToken, params);
	}

	void setOnFinishedListener(UCOnFinishedListener listener) {
		this.listener = listener;
	}

	String getAppToken() {
		return appToken;
	}

	Context getAppContext() {
		return activity.getApplicationContext();
	}

	private void send(final String eventToken, Map<String, String> parameter) {
		if (!enabled) {
			return;
		}
		// A copy is made so that changes the caller makes to its map after this call do not reach
		// the queued post; a null map sends only the added keys.
		final Map<String, String> params = new HashMap<String, String>();
		if (parameter != null) {
			params.putAll(parameter);
		}
		// Set after the caller's keys, so an EV_EV_NAME inside the parameters is replaced by the
		// event name.
		params.put("EV_EV_NAME", eventToken);
		if (appToken != null) {
			params.put("AP_AP_TOKEN", appToken);
		}
		if (env != null) {
			params.put("AP_AP_ENV", env);
		}
		if (environment != null) {
			params.put("AP_AP_LEVEL", environment);
		}
		// The URL is read now, so switching to sandbox only affects events sent after the switch.
		final String url = Server.getUrl();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				boolean success = post(url, params);
				UCOnFinishedListener l = listener;
				if (l != null) {
					l.onFinished(eventToken, params, success);
				}
			}
		});
	}

	private boolean post(String url, Map<String, String> params) {
		try {
			// Builds a form body such as "EV_EV_NAME=revenue&EV_EV_REVENUE=0.99", with each key
			// and value URL-encoded as UTF-8.
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// The connect and read timeouts are each 4000 ms, so an unreachable collector holds up
			// the queue for at most about that long per stage before the next event is sent.
			connection.setConnectTimeout(4000);
			connection.setReadTimeout(4000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = connection.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			int code = connection.getResponseCode();
			connection.disconnect();
			logger.Debug("sent " + params.get("EV_EV_NAME") + ": " + code);
			// Only a 200 answer counts as success; any other code, or an exception, makes the
			// listener get false.
			return code == 200;
		} catch (Exception e) {
			logger.Error("send failed: " + e);
			return false;
		}
	}
}
