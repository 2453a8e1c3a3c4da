/*
 * Shared helpers for the tests: server starts StandInServer in each setUp, and unity reads back
 * what Unity received from the "Unity" log tag. until polls a condition, idling the main looper so
 * posted callbacks and async results can run, and fails with "timed out" after 30 seconds.
 */
package com.cymetec.play168sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** Test helpers: start the stand-in server, run the main looper until a condition holds. */
public class Wait {
	public static void server() throws Exception {
		StandInServer.start();
	}

	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Without idling the looper, results posted to the main thread would never run and the
			// condition could never become true.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** What Unity received, as "object.method(text)". */
	public static List<String> unity() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}
}
