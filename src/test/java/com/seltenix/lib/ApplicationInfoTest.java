/*
 * Checks the values native code reads about the app and the per-corp device id, before and after
 * launch.
 */
package com.seltenix.lib;

import static com.seltenix.TestApp.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationInfoTest {
	@Test
	public void nativeCodeReadsTheAppInfo() {
		// Before launch no id has been loaded, so the result is empty.
		assertEquals("", ApplicationInfo.getOpenUDID());
		launch();
		assertEquals("Dot Game", ApplicationInfo.getApplicationName());
		assertEquals("com.bellera.twodot", ApplicationInfo.getPackageName());
		assertEquals("market://details?id=com.bellera.twodot", ApplicationInfo.getStoreUrl());
		String udid = ApplicationInfo.getOpenUDID();
		// 32 characters, the length of a getCorpUDID result.
		assertEquals(32, udid.length());
		// A second launch reloads the saved device id, so the value stays the same.
		launch();
		assertEquals(udid, ApplicationInfo.getOpenUDID());
		assertNotEquals(udid, SelteNixOpenUDID.getCorpUDID("com.other.game"));
	}
}
