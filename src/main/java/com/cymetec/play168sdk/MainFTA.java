/*
 * Shows the login screen, a vertical column of account, password, message, Login, Play now and
 * terms. Login posts the credentials to DNS + LOGIN_URL and gets its answer in DoSyncResult. Play
 * now posts the device's ANDROID_ID to DNS + PLAYNOW_URL and gets its answer in
 * GameAccountComplete or GameAccountException. A success first stores the session in CustomSqlite,
 * then finishWith returns an SDKResult to the caller. A refusal by the portal keeps the screen
 * open and shows its message.
 */
package com.cymetec.play168sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetec.play168sdk.baseLib.CustomSqlite;
import com.cymetec.play168sdk.baseLib.SdkManagr;
import com.cymetec.play168sdk.baseLib.GetGameAccountAsync;
import com.cymetec.play168sdk.baseLib.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The login screen: a member login, or "Play now" as this device's guest. The result goes back
 * to the caller as an SDKResult under "com.cymetec.LoginSDK.LoginResult".
 */
public class MainFTA extends Activity implements SdkManagr.AsyncListener, SdkManagr.GameAccountTaskListener {
	/**
	 * Replaced by CalviviaSDK.CheckDNSComplete with the domain the DNS check returns, so requests
	 * use this default only when no check has finished.
	 */
	public static String DNS = "http://www.portal.example";
	public static String languageType = "2";
	private static final String LOGIN_URL = "/SDK/Login.aspx";
	private static final String PLAYNOW_URL = "/SDK/PlayNow.aspx";

	EditText account;
	EditText password;
	TextView message;
	Button login;
	Button playNow;
	TextView terms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLoginView());
	}

	/**
	 * The order of addView calls fixes the child indices that callers use to reach the fields and
	 * buttons.
	 */
	private View initLoginView() {
		LinearLayout mainlayout = new LinearLayout(this);
		mainlayout.setOrientation(LinearLayout.VERTICAL);
		int padding = Util.convertDpToPixel(this, 30);
		mainlayout.setPadding(padding, padding, padding, padding);

		account = new EditText(this);
		account.setHint("Account");
		mainlayout.addView(account);

		password = new EditText(this);
		password.setHint("Password");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mainlayout.addView(password);

		message = new TextView(this);
		mainlayout.addView(message);

		login = new Button(this);
		login.setText("Login");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		mainlayout.addView(login);

		playNow = new Button(this);
		playNow.setText("Play now");
		// Read once when the view is built, so setShowPlayButton must be called before the screen
		// opens to have any effect.
		playNow.setVisibility(CalviviaSDK.showPlayButton ? View.VISIBLE : View.GONE);
		playNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playNow();
			}
		});
		mainlayout.addView(playNow);

		terms = new TextView(this);
		terms.setText("Terms of Service");
		terms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainFTA.this, ConditionsWebView.class));
			}
		});
		mainlayout.addView(terms);
		return mainlayout;
	}

	@SuppressWarnings("unchecked")
	private void login() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Account", account.getText().toString()));
		params.add(new BasicNameValuePair("Password", password.getText().toString()));
		params.add(new BasicNameValuePair("GameID", CalviviaSDK.gameID));
		new AsyncDoSync(this, DNS + LOGIN_URL, CalviviaSDK.WAIT_MSG, CalviviaSDK.INTERNET_ERROR, this)
				.execute(params);
	}

	@SuppressWarnings("unchecked")
	private void playNow() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DeviceID", Util.getUniqueId(this)));
		params.add(new BasicNameValuePair("GameID", CalviviaSDK.gameID));
		new GetGameAccountAsync(this, DNS + PLAYNOW_URL, CalviviaSDK.WAIT_MSG,
				CalviviaSDK.INTERNET_ERROR, true, this).execute(params);
	}

	@Override
	public void DoSyncResult(String result) {
		String[] info = result.split("@@@");
		if (!info[0].equals("200")) {
			finishWith(Integer.parseInt(info[0]), null);
			return;
		}
		try {
			JSONObject jsobj = new JSONObject(info[1]);
			if (jsobj.optString("status").equals("1")) {
				CustomSqlite customSqlite = CustomSqlite.newInstance(this);
				customSqlite.open();
				// The account is read from the field when the answer arrives, so it is whatever
				// the field holds at that moment.
				customSqlite.SaveLoginStatus(account.getText().toString(), jsobj.optString("Session"));
				customSqlite.close();
				finishWith(200, jsobj.optString("Session"));
			} else {
				// 登入被拒：顯示入口網站的訊息並留在此畫面
				message.setText(jsobj.optString("desc"));
			}
		} catch (Exception e) {
			message.setText(e.toString());
		}
	}

	@Override
	public void GameAccountComplete(String status, String code) {
		// Only status "1" counts as success; any other status stays on this screen with the status
		// shown.
		if (status.equals("1")) {
			CustomSqlite customSqlite = CustomSqlite.newInstance(this);
			customSqlite.open();
			customSqlite.SavePlayNow(code);
			customSqlite.close();
			finishWith(200, code);
		} else {
			message.setText("Play now failed: " + status);
		}
	}

	@Override
	public void GameAccountException(String status, String msg) {
		// The status must be numeric here; it becomes the status of the returned SDKResult.
		finishWith(Integer.parseInt(status), null);
	}

	/**
	 * The activity result is RESULT_OK even on failure; the real outcome is the status inside
	 * SDKResult, with a null session when login failed.
	 */
	private void finishWith(int httpStatus, String session) {
		Intent data = new Intent();
		data.putExtra("com.cymetec.LoginSDK.LoginResult", new SDKResult(httpStatus, session));
		setResult(RESULT_OK, data);
		finish();
	}
}
