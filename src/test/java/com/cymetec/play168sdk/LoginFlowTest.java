/*
 * Drives MainActivity through login the way a Unity caller would, checking two things: the
 * messages Unity receives, read back through Wait.unity, and the activities MainActivity asks to
 * start. start calls StartUCB, waits for a new UCBLoginCheck(IsUCBFirstLogin) message and takes
 * the pending request with code 9999. screen builds the MainFTA login activity from that request's
 * intent. handBack waits for MainFTA to finish, feeds its result back to MainActivity and returns
 * the session. login chains these with typed credentials, and StandInServer's sessions map is read
 * to confirm server-side effects.
 */
package com.cymetec.play168sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.calvivia.npluto.crien2.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** MainActivity's calls as Unity makes them, through the SDK against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
	/**
	 * Kept so licenceCheckIsRefused can drive the activity through pause, stop and destroy.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Wait.server();
		// Pins ANDROID_ID before the activity is built, so anything MainActivity reads from it
		// during setup is the same in every run.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "device-1");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	/**
	 * Counts exact message matches, so comparing a count before and after a call shows whether
	 * that call produced a new message.
	 */
	private int count(String message) {
		return Collections.frequency(Wait.unity(), "AndroidManager." + message);
	}

	/** StartUCB until the login screen is asked for; returns its request. */
	private ShadowActivity.IntentForResult start(int lang, boolean forceBind, boolean showPlay) throws Exception {
		// Taken before StartUCB so an earlier message doesn't satisfy the wait; after
		// login("alice") this count is already 1, so the wait below needs 2.
		int before = count("UCBLoginCheck(IsUCBFirstLogin)");
		main.StartUCB("G1", lang, forceBind, showPlay);
		Wait.until(() -> count("UCBLoginCheck(IsUCBFirstLogin)") > before);
		// getNextStartedActivityForResult consumes the request, so a later null check sees only
		// requests made after this point.
		ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(9999, open.requestCode);
		return open;
	}

	private MainFTA screen(ShadowActivity.IntentForResult open) {
		// setup runs create, start and resume, so the account, password and button views exist
		// before the test types into them.
		return Robolectric.buildActivity(MainFTA.class, open.intent).setup().get();
	}

	/** Hands the login screen's result back to MainActivity; returns the session. */
	private String handBack(ShadowActivity.IntentForResult open, MainFTA fta) throws Exception {
		// The login click goes out as an async request; the result intent is only set once MainFTA
		// finishes.
		Wait.until(fta::isFinishing);
		Intent result = shadowOf(fta).getResultIntent();
		// receiveResult delivers onActivityResult to main as if the system were returning from the
		// login screen.
		shadowOf(main).receiveResult(open.intent, shadowOf(fta).getResultCode(), result);
		return ((SDKResult) result.getSerializableExtra("com.cymetec.LoginSDK.LoginResult")).getUCBSession();
	}

	private String login(String account) throws Exception {
		ShadowActivity.IntentForResult open = start(9, false, true);
		// StartUCB's language code 9 must arrive in MainFTA as the static languageType "2".
		assertEquals("2", MainFTA.languageType);
		MainFTA fta = screen(open);
		fta.account.setText(account);
		fta.password.setText("secret");
		fta.login.performClick();
		String session = handBack(open, fta);
		// Exactly one UCBSessionAquired for this session shows it reached Unity once.
		assertEquals(1, count("UCBSessionAquired(" + session + ")"));
		return session;
	}

	@Test
	public void storedSessionSkipsLoginUntilLogOut() throws Exception {
		String session = login("alice");

		// With a stored session and forceBind false, StartUCB should report the same session again
		// without opening the login screen.
		main.StartUCB("G1", 1, false, false);
		Wait.until(() -> count("UCBSessionAquired(" + session + ")") == 2);
		assertNull(shadowOf(main).getNextStartedActivityForResult());

		main.LogOut();
		// LogOut completes asynchronously, so the test polls until the server has dropped the
		// session.
		Wait.until(() -> !StandInServer.sessions.containsKey(session));
		// start asserts a fresh 9999 request, showing the stored login is gone.
		start(1, false, false);
	}

	@Test
	public void cancelReopensLoginAndOtherStatusSendsNothing() throws Exception {
		ShadowActivity.IntentForResult open = start(9, false, true);
		// A cancelled result with null data must reopen the login screen.
		shadowOf(main).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
		assertEquals(9999, shadowOf(main).getNextStartedActivityForResult().requestCode);

		// Status 500 in the SDKResult must produce no Unity message and no new activity request.
		Intent data = new Intent().putExtra("com.cymetec.LoginSDK.LoginResult", new SDKResult(500, null));
		int before = Wait.unity().size();
		shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, data);
		assertEquals(before, Wait.unity().size());
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void refusedLoginShowsPortalMessageAndStays() throws Exception {
		// showPlay false, so the second screen below hides playNow.
		ShadowActivity.IntentForResult open = start(9, false, false);
		MainFTA first = screen(open);
		first.account.setText("bob");
		first.password.setText("secret");
		first.login.performClick();
		Wait.until(first::isFinishing);

		// A second screen from the same intent, after bob's first successful login.
		MainFTA fta = screen(open);
		assertEquals(View.GONE, fta.playNow.getVisibility());
		fta.account.setText("bob");
		fta.password.setText("wrong");
		fta.login.performClick();
		// The portal's refusal text arrives asynchronously in the message view, and the screen
		// stays open.
		Wait.until(() -> fta.message.getText().length() > 0);
		assertEquals("Wrong password for bob.", fta.message.getText().toString());
		assertFalse(fta.isFinishing());
	}

	@Test
	public void playNowLogsInGuestAndForceBindReturnsToLogin() throws Exception {
		// forceBind true with showPlay true, language 4 passed through unchanged as "4".
		ShadowActivity.IntentForResult open = start(4, true, true);
		assertEquals("4", MainFTA.languageType);
		MainFTA fta = screen(open);
		assertEquals(View.VISIBLE, fta.playNow.getVisibility());
		fta.playNow.performClick();
		String session = handBack(open, fta);
		// The play-now session belongs to an account whose name starts with "guest-".
		assertTrue(StandInServer.sessions.get(session).startsWith("guest-"));
		assertEquals(1, count("UCBSessionAquired(" + session + ")"));

		// A valid "Play now" session with forceBind still goes through the login screen.
		start(4, true, true);
	}

	@Test
	public void termsLinkOpensTermsPageWhoseCloseButtonCloses() throws Exception {
		MainFTA fta = screen(start(3, false, true));
		fta.terms.performClick();
		Intent terms = shadowOf(fta).getNextStartedActivity();
		ConditionsWebView page = Robolectric.buildActivity(ConditionsWebView.class, terms).setup().get();
		// The terms page's layout holds the WebView at child 0 and its close button at child 1.
		RelativeLayout root = (RelativeLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		WebView web = (WebView) root.getChildAt(0);
		// The language code 3 given to StartUCB ends up as the page's language query parameter.
		assertEquals(MainFTA.DNS + "/SDK/Terms.aspx?language=3", shadowOf(web).getLastLoadedUrl());
		assertTrue(MainFTA.DNS.startsWith("http://"));
		root.getChildAt(1).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void licenceCheckIsRefused() {
		// The LicenseChecker in this build answers every check with dontAllow, which MainActivity
		// reports to Unity as NOT_LICENSED.
		main.CheckLicense("key");
		assertEquals(1, count("OnGoogleLicenseResult(NOT_LICENSED)"));
		controller.pause().stop().destroy();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void gameAccountFailureReopensLogin() throws Exception {
		String session = login("carol");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Session", session));
		params.add(new BasicNameValuePair("GameID", "G1"));
		// main serves as both the context and the listener, so the task's answer is logged under
		// the "UCB SDK" tag.
		new GetUCBGameAccountBySessionAsync(main, MainFTA.DNS + "/SDK/GetUCBGameAccount.aspx", "", "err", main)
				.execute(params);
		Wait.until(() -> ShadowLog.getLogsForTag("UCB SDK").stream()
				.anyMatch(l -> l.msg.startsWith("UCB SDK didReceiveGameAccount - ")));

		List<NameValuePair> stale = new ArrayList<NameValuePair>();
		stale.add(new BasicNameValuePair("Session", "stale"));
		// A member-data check with an unknown session must make main reopen the login screen.
		new CheckMemberDataAsync(main, MainFTA.DNS + "/SDK/CheckMemberData.aspx", "", "err", main).execute(stale);
		// peek doesn't consume the request, so the get below still finds it.
		Wait.until(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		assertEquals(9999, shadowOf(main).getNextStartedActivityForResult().requestCode);
	}
}
