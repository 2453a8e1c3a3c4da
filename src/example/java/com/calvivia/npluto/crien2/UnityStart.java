/*
 * Drives one full run of the SDKs under Robolectric, with StandInServer answering the network
 * calls. It first starts MainActivity's login through StartUCB and fills and submits the MainFTA
 * screen that it opens. It then feeds the result back to MainActivity, checks the license, logs
 * out and starts again. After that it sends five UniCloud tracking calls and prints the Unity
 * messages and the collected events once the waits are met.
 */
package com.calvivia.npluto.crien2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cymetec.play168sdk.MainFTA;
import com.cymetec.play168sdk.Wait;
import com.cymetec.unicloud.sdk.UniCloud;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/**
 * The start: plays Unity's part against MainActivity under Robolectric, with the stand-in server,
 * and prints what Unity receives and what the analytics collector receives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityStart {

	@Test
	public void run() throws Exception {
		// The server is started before any activity is built, so the login and analytics requests
		// made below have something to answer them.
		StandInServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		main.StartUCB("1001", 2, false, true);
		// Robolectric does not launch the login screen by itself, so the test waits until
		// MainActivity has queued it and then builds MainFTA from that same intent.
		Wait.until(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		MainFTA screen = Robolectric.buildActivity(MainFTA.class, login.intent).setup().get();
		// The indices follow the order in which MainFTA.initLoginView adds its children: 0
		// account, 1 password, 2 message, 3 the Login button and 4 Play now.
		ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("player1");
		((EditText) form.getChildAt(1)).setText("password1");
		form.getChildAt(3).performClick();
		Wait.until(screen::isFinishing);
		Intent result = shadowOf(screen).getResultIntent();
		// This hands MainFTA's result intent and code back to MainActivity, as the system would
		// when the login screen finishes.
		shadowOf(main).receiveResult(login.intent, shadowOf(screen).getResultCode(), result);

		main.CheckLicense("BASE64_PUBLIC_KEY");
		main.LogOut();
		main.StartUCB("1001", 2, false, true);
		// Waits until Unity's received messages contain the IsUCBFirstLogin login check twice.
		Wait.until(() -> Collections.frequency(Wait.unity(), "AndroidManager.UCBLoginCheck(IsUCBFirstLogin)") == 2);

		UniCloud.launchApp(main, "app-token", "1", "example");
		UniCloud.trackRegistration("uuid-1", "player1", 20, 1);
		UniCloud.trackLevelUp(2);
		UniCloud.trackEvent("tutorial_done");
		UniCloud.trackRevenue(0.99, "starter_pack");
		// Waits until StandInServer has collected five events before the output is printed.
		Wait.until(() -> StandInServer.events.size() == 5);

		System.out.println("== What Unity received (UnitySendMessage)");
		for (String message : Wait.unity()) {
			System.out.println(message);
		}
		System.out.println("== What the analytics collector received");
		for (Map<String, String> event : StandInServer.events) {
			// UCServiceHandler builds each event as a HashMap, so copying it into a TreeMap prints
			// the keys in sorted, repeatable order.
			System.out.println(event.get("EV_EV_NAME") + " " + new TreeMap<String, String>(event));
		}
	}
}
