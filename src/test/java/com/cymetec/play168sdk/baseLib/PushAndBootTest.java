/*
 * Sends GCM and boot broadcasts into the app as Android would, then checks the notifications and
 * alarms that result. push broadcasts a RECEIVE intent, waits for the receiver to start a service,
 * checks that it is GcmIntentService and calls onHandleIntent directly. Creating a CalviviaSDK
 * with a MainActivity is what lets notifications be posted; before that, messages post nothing.
 * GoogleCloudMessaging here treats an intent without a "message_type" extra as a normal message.
 */
package com.cymetec.play168sdk.baseLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.calvivia.npluto.crien2.MainActivity;
import com.cymetec.play168sdk.CalviviaSDK;
import com.cymetec.play168sdk.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandInServer;

/** Push notifications through GcmBroadcastReceiver, and the boot alarm through RobotIntentService. */
@RunWith(RobolectricTestRunner.class)
public class PushAndBootTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Wait.server();
		app = RuntimeEnvironment.getApplication();
	}

	/** Delivers a GCM intent as Android does; returns the notifications posted. */
	private NotificationManager push(String type, String notifyId) throws Exception {
		// setPackage targets this app so the broadcast reaches its own GCM receiver.
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("alert", "Hello").putExtra("notify_id", notifyId);
		// Leaving the extra off makes the message count as a normal message.
		if (type != null) {
			gcm.putExtra("message_type", type);
		}
		app.sendBroadcast(gcm);
		Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// The service's onHandleIntent is run synchronously here, so its notification is posted
		// before this method returns.
		Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void messageNotificationOpensStoredActivity() throws Exception {
		new CalviviaSDK(Robolectric.buildActivity(MainActivity.class).setup().get());
		// notify_id "7" becomes notification id 7, and the same value is carried in the opening
		// intent's extra.
		Notification n = shadowOf(push(null, "7")).getNotification(7);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("7", open.getStringExtra("EXTRA_GCM_NOTIFY_ID"));
		assertEquals("Hello", open.getStringExtra("EXTRA_GCM_MESSAGE"));
		assertTrue(open.getBooleanExtra("EXTRA_CLICK_GCM", false));
	}

	@Test
	public void onlyNormalMessagesWithStoredComponentPostAndBadIdsBecomeZero() throws Exception {
		// Before any CalviviaSDK exists, even a normal message posts nothing, and send_error posts
		// nothing either.
		assertEquals(0, shadowOf(push(null, "1")).size());
		assertEquals(0, shadowOf(push("send_error", "1")).size());
		new CalviviaSDK(Robolectric.buildActivity(MainActivity.class).setup().get());
		// deleted_messages posts nothing even after CalviviaSDK has been created.
		assertEquals(0, shadowOf(push("deleted_messages", "1")).size());
		// Non-integers and 3000000000, which exceeds the int maximum of 2147483647, each post
		// under id 0 with notify id "0".
		for (String id : new String[] { "abc", "1.5", "3000000000" }) {
			NotificationManager nm = push(null, id);
			assertEquals("0", shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent()
					.getStringExtra("EXTRA_GCM_NOTIFY_ID"));
		}
	}

	@Test
	public void bootArmsAlarmWhoseServiceReportsTheGameId() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		// A boot before any game id is set arms no alarm.
		assertNull(alarms.peekNextScheduledAlarm());

		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-9");
		CalviviaSDK sdk = new CalviviaSDK(Robolectric.buildActivity(MainActivity.class).setup().get());
		// Sets game id G9 so the next boot has something to schedule.
		sdk.initWithUCBGameID("G9");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		Wait.until(() -> alarms.peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// Thirty days: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms.
		assertEquals(30L * 24 * 60 * 60 * 1000, alarm.getIntervalMs());
		Intent detect = shadowOf(alarm.operation).getSavedIntent();
		Robolectric.buildIntentService(RobotIntentService.class, detect).create().get().onHandleIntent(detect);
		// Running the alarm's service records a detection as "device:game", here "device-9:G9".
		assertTrue(StandInServer.detections.contains("device-9:G9"));
	}
}
