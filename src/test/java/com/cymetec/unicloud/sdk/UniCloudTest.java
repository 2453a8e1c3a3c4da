/*
 * Drives the static UniCloud API as a game would and reads each event the collector received from
 * StandInServer.events, strictly in order. setUp clears UCAPI's static ucServiceHandler by
 * reflection and empties events, so each test starts unlaunched. seen indexes the next unread
 * event: next waits for it and advances, and next(name) also checks its EV_EV_NAME. Because
 * reading is strictly in order, an event that shouldn't have been sent shows up as a wrong name.
 * tracked runs a call and expects the named event next.
 */
package com.cymetec.unicloud.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.cymetec.play168sdk.Wait;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** UniCloud's calls as a game makes them, read off what the collector stand-in received. */
@RunWith(RobolectricTestRunner.class)
public class UniCloudTest {
	private Activity activity;
	private int seen;

	@Before
	public void setUp() throws Exception {
		Wait.server();
		// Clears the static handler so each test starts as if launchApp had never been called.
		Field handler = UCAPI.class.getDeclaredField("ucServiceHandler");
		handler.setAccessible(true);
		handler.set(null, null);
		StandInServer.events.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// This value is checked later as SY_SY_DEVICE_ID and through getDeviceId.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
	}

	/** The next event the collector received. */
	private Map<String, String> next() throws Exception {
		Wait.until(() -> StandInServer.events.size() > seen);
		// seen is advanced only after reading, so the next call waits for the following event.
		return StandInServer.events.get(seen++);
	}

	private Map<String, String> next(String name) throws Exception {
		Map<String, String> event = next();
		assertEquals(name, event.get("EV_EV_NAME"));
		return event;
	}

	@Test
	public void launchTracksSessionAgainstProductionUntilDisabled() throws Exception {
		UniCloud.trackEvent("before_launch");
		UniCloud.onPause(activity);
		// Calls made before launchApp send nothing, which is why the first event read must be
		// session_start.
		assertFalse(UniCloud.isEnabled());

		UniCloud.launchApp(activity, "token-1", "1", "store");
		// The four-argument launch targets the production host and environment.
		Map<String, String> start = next("session_start");
		assertEquals("collect.unicloud.example", start.get("host"));
		assertEquals("token-1", start.get("AP_AP_TOKEN"));
		assertEquals("production", start.get("AP_AP_ENV"));
		assertEquals("store", start.get("SY_SY_CHANNEL"));
		assertEquals("device-1", start.get("SY_SY_DEVICE_ID"));
		assertEquals("device-1", UniCloud.getDeviceId());
		assertEquals(start.get("SY_SY_OS_VERSION"), UniCloud.getOsVersion());
		assertNotNull(UniCloud.getScreenSize());
		assertEquals("store", UniCloud.getChannel());
		assertEquals("token-1", UCAPI.getAppToken());

		UniCloud.setEnable(false);
		assertFalse(UniCloud.isEnabled());
		// Dropped while disabled; otherwise "while_disabled" would be read instead of
		// session_pause.
		UniCloud.trackEvent("while_disabled");
		UniCloud.setEnable(true);
		assertTrue(UniCloud.isEnabled());
		UniCloud.onPause(activity);
		next("session_pause");
		UniCloud.onResume(activity);
		next("session_resume");

		UniCloud.launchApp(activity, "token-2", "1", "store", true);
		// The extra true argument switches launches to the sandbox host.
		assertEquals("sandbox.unicloud.example", next("session_start").get("host"));
		// No event is left unread, so nothing else was sent.
		assertEquals(seen, StandInServer.events.size());
	}

	@Test
	public void eventsAndRevenueTellTheFinishedListener() throws Exception {
		// Extra launch parameters are merged into the session_start event.
		UniCloud.launchApp(activity, "token", "1", "store", Collections.singletonMap("campaign", "winter"));
		assertEquals("winter", next("session_start").get("campaign"));
		AtomicReference<String> finished = new AtomicReference<String>();
		UniCloud.setOnFinishedListener((event, params, success) -> finished.set(event + ":" + success));

		UniCloud.trackEvent("tutorial", Collections.singletonMap("step", "3"));
		assertEquals("3", next("tutorial").get("step"));
		UniCloud.trackRevenue(4.99, "gems");
		// The revenue amount is sent as its decimal text, and the event name comes from the second
		// argument.
		assertEquals("4.99", next("gems").get("EV_EV_REVENUE"));
		// The listener is told separately from the event reaching the collector, so the test polls
		// for "gems:true".
		Wait.until(() -> "gems:true".equals(finished.get()));
	}

	@Test
	public void playerFieldsAreCarriedByLaterEvents() throws Exception {
		UniCloud.launchApp(activity, "token", "1", "store");
		next("session_start");
		UniCloud.trackRegistration("uuid-1", "user-1", 25, 1);
		// Age 25 passed to trackRegistration is sent as US_US_AGE.
		assertEquals("25", next("registration").get("US_US_AGE"));
		UniCloud.trackRoleCreate("uuid-1", "role-1", "s1", 1, "Hero");
		assertEquals("Hero", next("role_create").get("US_US_NICKNAME"));
		UniCloud.trackSignin("uuid-1", "role-1", "s1", 2);
		// signin carries the nickname set by role_create without being given it again.
		assertEquals("Hero", next("signin").get("US_US_NICKNAME"));
		UniCloud.trackLevelUp(3);
		Map<String, String> levelUp = next("role_levelup");
		assertEquals("3", levelUp.get("RO_RO_LEVEL"));
		// Level 3 comes from this call, while the user id comes from the earlier registration.
		assertEquals("user-1", levelUp.get("US_US_ID"));
		UniCloud.trackPayment("order-1", "gems", 4.99, 100, "play", "USD");
		Map<String, String> payment = next("purchase_coin");
		assertEquals("100", payment.get("PC_PC_COIN"));
		assertEquals("role-1", payment.get("RO_RO_ID"));
		UniCloud.trackConsumeCoin("gold", 50L, "weapon", "sword");
		assertEquals("50", next("consume_coin").get("GC_GC_AMOUNT"));
		UniCloud.trackObtainCoin("gold", 70L, "quest", "q1");
		assertEquals("70", next("obtain_coin").get("GC_GC_AMOUNT"));
		UniCloud.trackLogout();
		// logout still carries the level stored by trackLevelUp.
		assertEquals("3", next("logout").get("RO_RO_LEVEL"));
	}

	@Test
	public void storedAttributesFillShortFormsAndNullsOfDetailedForms() throws Exception {
		UniCloud.launchApp(activity, "token", "1", "store");
		next("session_start");
		UniCloud.setPartnerExperience(50);
		UniCloud.setPartnerLevel(4);
		UniCloud.insertPartnerValue("fast");
		// The short form takes experience, level and values from the setters above.
		Map<String, String> partner = tracked(() -> UniCloud.trackPartnerCreate("p1", "cat", "Tom"), "partner_create");
		assertEquals("50", partner.get("PA_PA_EXPERIENCE"));
		assertEquals("4", partner.get("PA_PA_LEVEL"));
		assertEquals("fast", partner.get("PA_PA_VALUES"));
		// partner_create carries no EV_EV_COUNT, unlike learn_skill, which sends "1".
		assertNull(partner.get("EV_EV_COUNT"));
		partner = tracked(() -> UniCloud.trackPartnerLevelUp("p1", "cat", "Tom", 9, null, "boss", null, 12, null, null),
				"partner_levelup");
		// Given values win (level 9, combat 12), while a null experience falls back to the stored
		// 50.
		assertEquals("9", partner.get("PA_PA_LEVEL"));
		assertEquals("50", partner.get("PA_PA_EXPERIENCE"));
		assertEquals("12", partner.get("PA_PA_COMBAT"));

		UniCloud.setSkillLevel(3);
		Map<String, String> skill = tracked(() -> UniCloud.trackLearnSkill("k1", "fire"), "learn_skill");
		assertEquals("3", skill.get("SK_SK_LEVEL"));
		assertEquals("1", skill.get("EV_EV_COUNT"));
		skill = tracked(() -> UniCloud.trackUseSkill("k1", "fire", null, true, 8, "book", Arrays.asList("a", "b")),
				"use_skill");
		assertEquals("3", skill.get("SK_SK_LEVEL"));
		// The values list is joined with commas into "a,b".
		assertEquals("a,b", skill.get("SK_SK_VALUES"));

		UniCloud.setEquipmentFray(2);
		Map<String, String> equipment = tracked(() -> UniCloud.trackEquipmentLevelUp("e1", "sword", 6), "equipment_levelup");
		assertEquals("6", equipment.get("EQ_EQ_LEVEL"));
		assertEquals("2", equipment.get("EQ_EQ_FRAY"));
		equipment = tracked(() -> UniCloud.trackGetEquipment("e1", "sword", null, null, null, 5, null, null), "get_equipment");
		// An explicit fray of 5 overrides the stored 2.
		assertEquals("5", equipment.get("EQ_EQ_FRAY"));
	}

	@SuppressWarnings("deprecation")
	@Test
	public void deprecatedSettersFeedNoArgumentTrackers() throws Exception {
		UniCloud.launchApp(activity, "token", "1", "store");
		next("session_start");
		UniCloud.setUserID("old-user");
		UniCloud.setRoleServer("s9");
		// The no-argument trackSignin takes the server from setRoleServer.
		assertEquals("s9", tracked(UniCloud::trackSignin, "signin").get("RO_RO_SERVER"));
		UniCloud.setPaymentOrderNum("order-9");
		UniCloud.setPaymentMoney(5);
		UniCloud.setPaymentCurrency("EUR");
		Map<String, String> payment = tracked(UniCloud::trackPayment, "purchase_coin");
		// setPaymentMoney(5) is sent as "5.0", a floating-point value.
		assertEquals("5.0", payment.get("PC_PC_MONEY"));
		assertEquals("EUR", payment.get("PC_PC_CURRENCY"));
		// The user id from the deprecated setUserID is carried on later events.
		assertEquals("old-user", payment.get("US_US_ID"));
	}

	private Map<String, String> tracked(Runnable call, String name) throws Exception {
		call.run();
		return next(name);
	}
}
