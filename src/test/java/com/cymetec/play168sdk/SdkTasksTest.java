/*
 * Runs the SDK's async tasks directly against StandInServer with a plain Activity as context. Each
 * result is caught in an AtomicReference and awaited with Wait.until. StandInServer's dropNext and
 * domains steer failures, and tearDown restores them so one test's settings don't reach the next.
 * Results take the form "status@@@text", and "offline" is passed as the error text that replaces
 * the body on failure.
 */
package com.cymetec.play168sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import com.cymetec.play168sdk.baseLib.CustomSqlite;
import com.cymetec.play168sdk.baseLib.CustomerHttpClient;
import com.cymetec.play168sdk.baseLib.SdkManagr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The SDK tasks' branches: retries, non-200 answers, clean-up, the DNS fallback. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class SdkTasksTest {
	/**
	 * The default portal, which checkDns expects whenever no listed domain answers.
	 */
	private static final String PORTAL = "http://www.portal.example";
	private Activity activity;
	private final AtomicReference<String> result = new AtomicReference<String>();

	@Before
	public void setUp() throws Exception {
		Wait.server();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		StandInServer.dropNext = 0;
		StandInServer.domains.clear();
		StandInServer.domains.add("sdk.portal.example");
	}

	private String doSync(String url) throws Exception {
		// Cleared so the wait below can't be satisfied by an earlier call's value.
		result.set(null);
		new AsyncDoSync(activity, url, "", "offline", result::set).execute(new ArrayList<NameValuePair>());
		Wait.until(() -> result.get() != null);
		return result.get();
	}

	@Test
	public void resultsStartingWithZeroAreRetried() throws Exception {
		// One get meets four dropped connections (the client's own retries); the SDK then tries again.
		StandInServer.dropNext = 5;
		// Five drops: the first get uses up four, the SDK's retry loses one more and the client's
		// next try succeeds, giving status 200.
		assertTrue(doSync(PORTAL + "/SDK/CheckDNS.aspx").startsWith("200@@@"));
		// Sixteen drops cover four gets of four connections each, so no attempt gets through here
		// and the task reports status 0 with the error text.
		StandInServer.dropNext = 16;
		assertEquals("0@@@offline", doSync(PORTAL + "/SDK/CheckDNS.aspx"));
	}

	@Test
	public void nonOkAnswersCarryTheirStatus() throws Exception {
		// A 404 keeps its status but the body is replaced by the error text.
		assertEquals("404@@@offline", doSync(PORTAL + "/SDK/Missing.aspx"));
		try {
			// post throws a RuntimeException instead of returning on a non-200 answer.
			CustomerHttpClient.post(activity, PORTAL + "/SDK/Missing.aspx");
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void invalidSessionClearsStoredLogin() throws Exception {
		CustomSqlite store = CustomSqlite.newInstance(activity);
		store.open();
		// Stores "stale" as the saved session so the task has something to clear.
		store.SavePlayNow("stale");
		store.close();
		AtomicReference<Boolean> valid = new AtomicReference<Boolean>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Session", "stale"));
		new CheckSessionAsync(activity, PORTAL + "/SDK/CheckSession.aspx", "", "offline",
				new SdkManagr.SDKListener() {
					public void checkSessionComplete(boolean isValid, boolean isDirectPlay) { valid.set(isValid); }
					public void didReceiveGameAccount(String account) { }
					public void didReceiveGameAccountFailWithError(String error) { }
				}, false).execute(params);
		Wait.until(() -> valid.get() != null);
		assertEquals(false, valid.get());
		store.open();
		// After the server rejects the session, the task has removed it from the store.
		assertNull(store.GetSession());
		store.close();
	}

	private String checkDns() throws Exception {
		AtomicReference<String> domain = new AtomicReference<String>();
		// Only a path is given; the task chooses the domain and stores it in the "Cymetec_Data"
		// preferences under "DNS", which the assertion below checks.
		new CheckDNSAsync(activity, "/SDK/CheckDNS.aspx", "", "offline",
				(status, body, d) -> domain.set(d)).execute(new ArrayList<NameValuePair>());
		Wait.until(() -> domain.get() != null);
		assertEquals(domain.get(), activity.getSharedPreferences("Cymetec_Data", Context.MODE_PRIVATE)
				.getString("DNS", null));
		return domain.get();
	}

	@Test
	public void dnsTakesFirstListedPortalThatAnswersElseTheDefault() throws Exception {
		// A failed list download (four dropped connections) still reaches the default portal.
		StandInServer.dropNext = 4;
		assertEquals(PORTAL, checkDns());
		StandInServer.domains.clear();
		StandInServer.domains.addAll(Arrays.asList("gone.portal.example", "sdk.portal.example"));
		assertEquals("http://sdk.portal.example", checkDns());
		StandInServer.domains.set(1, "gone.portal.example");
		// With every listed domain unreachable, the default portal is used again.
		assertEquals(PORTAL, checkDns());
	}
}
