/*
 * Starts the app activity against a local ad server and lets it run for three seconds, then prints
 * every log line. It runs the main looper repeatedly so replies from other threads are delivered.
 */
package com.seltenix;

import adserver.AdPushServer;

import com.seltenix.app.SelteNixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: does the host's part (README: mvn test -Dtest=Launch), with the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		AdPushServer server = new AdPushServer();
		try {
			Robolectric.buildActivity(SelteNixActivity.class).setup();
			// Idling every 50 milliseconds keeps posted tasks running while background requests
			// complete.
			long end = System.currentTimeMillis() + 3000;
			while (System.currentTimeMillis() < end) {
				TestApp.idle();
				Thread.sleep(50);
			}
		} finally {
			// The server is stopped even when setup throws.
			server.stop();
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
	}
}
