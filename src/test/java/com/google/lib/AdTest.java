/*
 * Checks that banner and interstitial ads report their events to native code under the handle
 * given to setListener. The banner lives in an overlay above the game view and moves between top
 * and bottom anchoring. The interstitial shows as a dialog and reports loaded, opened and closed.
 * Native calls are read back as log lines through TestApp, and each step runs the main looper so
 * posted work completes.
 */
package com.google.lib;

import static com.seltenix.TestApp.idle;
import static com.seltenix.TestApp.launch;
import static com.seltenix.TestApp.nativeCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
	/**
	 * Exact 480 by 800 specs give the overlay a fixed size, so the banner's edges come out at
	 * predictable pixels.
	 */
	private static void layOut(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	@Test
	public void bannerLoadsShowsAndTakesItsPosition() {
		ViewGroup content = launch().findViewById(android.R.id.content);
		BannerAd banner = new BannerAd();
		banner.setListener(7);
		banner.load();
		idle();
		assertEquals(Collections.singletonList("nativeOnAdLoaded 7"), nativeCalls());
		// Index 0 holds the game view, so the ad overlay is the second child of the content view.
		ViewGroup overlay = (ViewGroup) content.getChildAt(1);
		AdView ad = (AdView) overlay.getChildAt(0);
		// A loaded banner stays hidden until show is called.
		assertEquals(View.GONE, ad.getVisibility());
		banner.show();
		idle();
		assertEquals(View.VISIBLE, ad.getVisibility());

		// With true, the y value is measured from the top edge: the top lands at 30.
		banner.setPosition(20, 30, true);
		idle();
		layOut(overlay);
		assertEquals(20, ad.getLeft());
		assertEquals(30, ad.getTop());
		// With false, y is measured from the bottom: 800 minus 30 gives a bottom edge of 770.
		banner.setPosition(20, 30, false);
		idle();
		layOut(overlay);
		assertEquals(20, ad.getLeft());
		assertEquals(770, ad.getBottom());

		banner.hide();
		idle();
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void interstitialLoadsPlaysAndCloses() {
		launch();
		InterstitialAd interstitial = new InterstitialAd();
		interstitial.setListener(9);
		interstitial.load();
		idle();
		assertTrue(interstitial.isLoaded());
		interstitial.play();
		idle();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		// Backing out of the dialog closes the ad, which clears its loaded state and sends the
		// closed event.
		shown.onBackPressed();
		idle();
		assertFalse(interstitial.isLoaded());
		assertEquals(Arrays.asList("nativeOnAdLoaded 9", "nativeOnAdOpened 9", "nativeOnAdClosed 9"), nativeCalls());
	}

	@Test
	public void eventsReachNativeOnlyWithAHandle() {
		launch();
		BannerAd banner = new BannerAd();
		// These events arrive before any handle is set, so none of them may reach native code.
		banner.onAdLoaded();
		banner.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		idle();
		assertTrue(nativeCalls().isEmpty());

		banner.setListener(7);
		banner.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		banner.onAdLeftApplication();
		idle();
		// Each line is the event name, the handle and, for failures, the error code; the no-fill
		// code is 3.
		assertEquals(Arrays.asList("nativeOnAdFailedToLoad 7 3", "nativeOnAdLeftApplication 7"), nativeCalls());
		// The no-fill failure is the third AdListener log entry, so the two events without a
		// handle were still logged ahead of it.
		assertEquals(BannerAd.class.getName() + " onAdFailedToLoad:[ERROR_CODE_NO_FILL]",
				ShadowLog.getLogsForTag("AdListener").get(2).msg);
	}
}
