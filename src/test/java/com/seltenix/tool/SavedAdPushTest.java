/*
 * Checks that an ad saved in preferences from an earlier run is loaded and shown at start without
 * a new fetch, and shown again when the app returns from the background. Closing it fetches the
 * next ad, whose display the server counts once on return.
 */
package com.seltenix.tool;

import static com.seltenix.TestApp.await;
import static com.seltenix.TestApp.idle;
import static com.seltenix.tool.SelteNixAdPushTest.awaitNewAd;
import static com.seltenix.tool.SelteNixAdPushTest.click;
import static com.seltenix.tool.SelteNixAdPushTest.finish;
import static com.seltenix.tool.SelteNixAdPushTest.loading;
import static com.seltenix.tool.SelteNixAdPushTest.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;

import adserver.AdPushServer;

import com.seltenix.app.SelteNixActivity;
import com.seltenix.lib.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SavedAdPushTest {
	private AdPushServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void savedAdShowsAtStartAndOnReturn() throws Exception {
		server = new AdPushServer();
		// The same keys that a fetch saves, pointing at page 3 on the local server.
		String base = "http://adhost-b.example:8001/adpush";
		saved().edit().putString("PushUrl", base).putString("LoadUrl", base + "/page/3")
				.putString("LinkUrl", base + "/link/3").putString("PageId", "3").commit();
		ActivityController<SelteNixActivity> app = Robolectric.buildActivity(SelteNixActivity.class).setup();
		// The saved page is loaded at start, and finishing it brings up the dialog.
		finish(loading(base + "/page/3"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		await(() -> server.displays.containsKey("3"));

		click(dialog, R.id.seltenix_publisher_close);
		// Closing the ad fetches a new one with a different page id.
		String next = awaitNewAd("3");
		finish(loading(saved().getString("LoadUrl", null)));
		assertFalse(dialog.isShowing());

		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
				"com.bellera.twodot", android.os.Process.myPid(), null);
		// Marking the process as cached makes the following stop and restart count as a return
		// from the background.
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ActivityManager manager = (ActivityManager) app.get().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setProcesses(Collections.singletonList(background));
		app.pause().stop().restart().resume();
		idle();
		assertTrue(dialog.isShowing());
		await(() -> server.displays.containsKey(next));
		app.pause().resume();
		idle();
		// The extra pause and resume does not display the ad again, so the count stays 1.
		assertEquals(1, (int) server.displays.get(next));
	}
}
