/*
 * Checks that with no ad unit in the manifest, banner and interstitial calls report nothing to
 * native code and nothing loads. The meta-data is removed before launch so the process reads the
 * manifest without the unit.
 */
package com.google.lib;

import static com.seltenix.TestApp.idle;
import static com.seltenix.TestApp.launch;
import static com.seltenix.TestApp.nativeCalls;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad unit is read once per process, so a manifest without one needs a class of its own. */
@RunWith(RobolectricTestRunner.class)
public class AdWithoutUnitTest {
	@Test
	public void adsWithoutAnAdUnitDoNothing() {
		// Must run before launch; once the unit has been read, removing it has no effect in this
		// process.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.bellera.twodot").applicationInfo.metaData.remove("com.google.ads.AdUnitId");
		launch();
		BannerAd banner = new BannerAd();
		banner.setListener(7);
		banner.load();
		banner.show();
		InterstitialAd interstitial = new InterstitialAd();
		interstitial.setListener(9);
		interstitial.load();
		idle();
		assertFalse(interstitial.isLoaded());
		// Not even a load failure is reported when there is no unit.
		assertTrue(nativeCalls().isEmpty());
	}
}
