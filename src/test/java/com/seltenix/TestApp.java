/*
 * Helpers the tests share: start the app activity, run posted main-looper tasks once or until a
 * condition holds, and read what reached native code. Native calls are read from the log under the
 * tag seltenix, so tests compare their messages in order.
 */
package com.seltenix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seltenix.app.SelteNixActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as its host does, and waits on the main looper as the device would run it. */
public final class TestApp {
	public static SelteNixActivity launch() {
		// setup takes the activity through create, start and resume.
		return Robolectric.buildActivity(SelteNixActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds; replies of other threads arrive on it. */
	public static void await(BooleanSupplier condition) {
		// Fails the test with "timed out" once 20 seconds pass without the condition.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The pause gives other threads time to post their replies before the next check.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void idle() {
		// Runs only tasks already due; it does not move the clock forward to delayed ones.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What reached the native library, in order. */
	public static List<String> nativeCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("seltenix")) {
			calls.add(item.msg);
		}
		return calls;
	}
}
