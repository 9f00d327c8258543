/*
 * Checks sharing text through a delayed chooser and the routing of activity results to the sign-in
 * handler. The first test must run first because the activity is kept from the first use.
 */
package com.umeng.lib;

import static com.seltenix.TestApp.idle;
import static com.seltenix.TestApp.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.seltenix.app.SelteNixActivity;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.time.Duration;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** UMSocial keeps the activity of its first use: the share runs first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UMSocialTest {
	private static String shared(SelteNixActivity activity, String content) {
		UMSocial.openShare(content);
		idle();
		// Nothing starts at once; the share runs only after a delay.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Moving the clock forward 300 milliseconds lets the delayed share start the chooser.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a plain-text send intent that carries the content.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void openShareSharesTheContentAfterTheDelay() {
		SelteNixActivity activity = launch();
		assertEquals("I scored 120", shared(activity, "I scored 120"));
		// A second share from the same activity works the same way.
		assertEquals("Level 3", shared(activity, "Level 3"));
	}

	@Test
	public void resultReachesTheSsoHandlerOfItsRequestCode() {
		SelteNixActivity activity = launch();
		Intent signIn = new Intent("sso.sina");
		Intent other = new Intent("other");
		activity.startActivityForResult(signIn, SinaSsoHandler.REQUEST_CODE);
		// Only the result for the sign-in request code should reach the handler; code 77 is
		// ignored.
		activity.startActivityForResult(other, 77);
		shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
		shadowOf(activity).receiveResult(other, Activity.RESULT_OK, new Intent());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SinaSsoHandler");
		assertEquals(1, logs.size());
		// The logged result code is RESULT_OK, which is -1.
		assertEquals("authorizeCallBack " + SinaSsoHandler.REQUEST_CODE + " -1", logs.get(0).msg);
	}
}
