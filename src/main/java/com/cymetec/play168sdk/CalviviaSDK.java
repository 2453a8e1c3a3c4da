/*
 * Starts the login SDK for the game and keeps its session between runs. The constructor reads the
 * stored session and writes the notification target to component.dat. checkSession first resolves
 * the portal through CheckDNSAsync; its callback, CheckDNSComplete, stores the domain in
 * MainFTA.DNS and then checks the session there. closeSession sends the logout to that stored
 * domain. The activity and game id are static, so MainFTA and OpenSession see the values set by
 * the most recent instance.
 */
package com.cymetec.play168sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cymetec.play168sdk.baseLib.AES;
import com.cymetec.play168sdk.baseLib.CustomSqlite;
import com.cymetec.play168sdk.baseLib.SdkManagr;
import com.cymetec.play168sdk.baseLib.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The game's entry to the login SDK: finds the portal, checks the stored session and opens the
 * login screen (MainFTA).
 */
public class CalviviaSDK implements SdkManagr.CheckDNSListener {
	private static final String TAG = "CalviviaSDK";
	static final String CHECK_DNS_URL = "/SDK/CheckDNS.aspx";
	static final String CHECK_SESSION_URL = "/SDK/CheckSession.aspx";
	static final String LOGOUT_URL = "/SDK/Logout.aspx";
	static final String WAIT_MSG = "Loading...";
	static final String INTERNET_ERROR = "Network error, please try again.";
	/**
	 * Static so that MainFTA's login and Play now requests send the id set by initWithUCBGameID;
	 * until then it is empty.
	 */
	static String gameID = "";
	static boolean showPlayButton;
	/**
	 * Static and replaced by each new instance; OpenSession builds its intent against whichever
	 * activity was passed last.
	 */
	private static Activity activity;

	/**
	 * Null when the database holds no member or Play now session; the requests send an empty
	 * string in that case.
	 */
	public String UCBSession;
	private SdkManagr.SDKListener listener;
	private boolean forceBind;

	public CalviviaSDK(Activity act) {
		activity = act;
		CustomSqlite customSqlite = CustomSqlite.newInstance(act);
		customSqlite.open();
		UCBSession = customSqlite.GetSession();
		customSqlite.close();
		// 通知點擊後開啟的 Activity，格式為 "套件名@類別名"
		Util.writeFileDat(act, "component.dat",
				AES.encode(act.getPackageName() + "@" + act.getLocalClassName()));
	}

	public void setSDKListener(SdkManagr.SDKListener listener) {
		this.listener = listener;
	}

	/**
	 * Besides setting the static id, this commits it to the "calvivia" preferences, so it persists
	 * beyond the process.
	 */
	public void initWithUCBGameID(String gameID) {
		CalviviaSDK.gameID = gameID;
		activity.getSharedPreferences("calvivia", Context.MODE_PRIVATE).edit()
				.putString("preference_gameid_key", gameID).commit();
	}

	public void loginWithLanguage(String language) {
		MainFTA.languageType = language;
	}

	public void setForceBind(boolean forceBind) {
		this.forceBind = forceBind;
	}

	public void setShowPlayButton(boolean showPlayButton) {
		CalviviaSDK.showPlayButton = showPlayButton;
	}

	@SuppressWarnings("unchecked")
	public void checkSession() {
		new CheckDNSAsync(activity, CHECK_DNS_URL, WAIT_MSG, INTERNET_ERROR, this)
				.execute(new ArrayList<NameValuePair>());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void CheckDNSComplete(String status, String result, String domain) {
		Log.v(TAG, " CheckDNSComplete(" + status + ", " + domain + ")");
		MainFTA.DNS = domain;
		CustomSqlite customSqlite = CustomSqlite.newInstance(activity);
		customSqlite.open();
		boolean isPlayNow = customSqlite.GetPlayNowSession() != null;
		customSqlite.close();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Session", UCBSession == null ? "" : UCBSession));
		params.add(new BasicNameValuePair("GameID", gameID));
		// Direct play is reported only when forceBind is set and a Play now session is stored; a
		// member login alone gives false.
		new CheckSessionAsync(activity, domain + CHECK_SESSION_URL, WAIT_MSG, INTERNET_ERROR,
				listener, forceBind && isPlayNow).execute(params);
	}

	public static Intent OpenSession() {
		return new Intent(activity, MainFTA.class);
	}

	@SuppressWarnings("unchecked")
	public void closeSession(Activity act) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Session", UCBSession == null ? "" : UCBSession));
		new AsyncDoSync(act, MainFTA.DNS + LOGOUT_URL, WAIT_MSG, INTERNET_ERROR, null).execute(params);
		CustomSqlite customSqlite = CustomSqlite.newInstance(act);
		customSqlite.open();
		customSqlite.DeleteLoginStatus();
		customSqlite.DeletePlayNow();
		customSqlite.close();
		UCBSession = null;
	}
}
