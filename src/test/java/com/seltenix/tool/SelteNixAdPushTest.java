/*
 * Drives the ad push flow against a local server: fetching an ad, loading its page into the
 * dialog's WebView, showing it, counting displays and clicks, and fetching the next ad after
 * close. The helpers read the saved preferences, reach the dialog through its static field and
 * finish page loads by hand, since nothing renders pages. The second test shows a failed first
 * request retried after a delay, and an empty app key ending the flow after the url is saved.
 */
package com.seltenix.tool;

import static com.seltenix.TestApp.await;
import static com.seltenix.TestApp.idle;
import static com.seltenix.TestApp.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import adserver.AdPushServer;

import com.google.lib.InterstitialAd;
import com.seltenix.app.SelteNixActivity;
import com.seltenix.lib.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * SelteNixAdPush keeps its state, and the activity of its first use, in statics for the life of the
 * process: the tests run in order, and a dialog shown again needs a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SelteNixAdPushTest {
	private AdPushServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * The preferences file where the ad push stores PushUrl, LoadUrl, LinkUrl and PageId.
	 */
	static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
	}

	/** The WebView of the ad dialog, once SelteNixAdPush has made it. */
	private static WebView adWebView() {
		// The dialog is held in a private static field, so reflection is the only way to reach it.
		try {
			Field field = SelteNixAdPush.class.getDeclaredField("sDialog");
			field.setAccessible(true);
			Dialog dialog = (Dialog) field.get(null);
			return dialog == null ? null : (WebView) dialog.findViewById(R.id.seltenix_publisher_webview);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static WebView loading(String url) {
		// Waits until the dialog exists and its WebView has been asked to load exactly url.
		await(() -> adWebView() != null && url.equals(shadowOf(adWebView()).getLastLoadedUrl()));
		return adWebView();
	}

	/** What the renderer does once the page is drawn. */
	static void finish(WebView web) {
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		idle();
	}

	static String awaitNewAd(String pageId) {
		// A null pageId accepts any saved id; otherwise the saved id must differ from it.
		await(() -> saved().getString("PageId", null) != null && !saved().getString("PageId", "").equals(pageId));
		return saved().getString("PageId", null);
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	@Test
	public void a_firstAdIsFetchedShownAndClicked() throws Exception {
		server = new AdPushServer();
		SelteNixActivity activity = launch();
		String pageId = awaitNewAd(null);
		assertTrue(saved().getString("PushUrl", "").endsWith(".example:8001/adpush"));
		WebView web = loading(saved().getString("LoadUrl", null));
		finish(web);
		// The page is loaded, but the dialog stays hidden until an interstitial is played.
		assertNull(ShadowDialog.getLatestDialog());

		new InterstitialAd().play();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		await(() -> server.displays.containsKey(pageId));

		String linkUrl = saved().getString("LinkUrl", null);
		// Opening counts a click on the server and starts a browser on the link url.
		click(dialog, R.id.seltenix_publisher_open);
		await(() -> server.clicks.containsKey(pageId));
		assertEquals(linkUrl, shadowOf(activity).getNextStartedActivity().getDataString());
		// Navigation to the link url is taken over and counted as a second click, while other urls
		// are left to the WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, linkUrl));
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/"));
		await(() -> server.clicks.get(pageId) == 2);
		assertEquals(linkUrl, shadowOf(activity).getNextStartedActivity().getDataString());

		click(dialog, R.id.seltenix_publisher_close);
		assertFalse(dialog.isShowing());
		awaitNewAd(pageId);
		finish(loading(saved().getString("LoadUrl", null)));
		// Only the first page was displayed, once; the next ad was loaded but never shown.
		assertEquals(Collections.singletonMap(pageId, 1), server.displays);
	}

	@Test
	public void b_failedRequestIsTriedAgainAndAnEmptyKeyStops() throws Exception {
		// An empty app key is set before launch so the flow stops after the url is saved.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.bellera.twodot").applicationInfo.metaData.putString("SELTENIX_APPKEY", "");
		launch();
		// No server is running yet, so the first request fails.
		await(() -> logged("notifyChangeUrl::onRequestFailure"));
		assertNull(saved().getString("PushUrl", null));
		server = new AdPushServer();
		// Moves the clock forward five seconds so the delayed retry runs, now with the server up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		await(() -> logged("\"result\":1"));
		assertTrue(saved().getString("PushUrl", "").endsWith(".example:8001/adpush"));
		// Ten more seconds pass with no notifyRespone logged, because the empty key stops the
		// flow.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(logged("notifyRespone"));
	}

	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SelteNixAdPush.class.getSimpleName())) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
