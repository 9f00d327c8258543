/*
 * Checks the game activity's start, the back-key exit prompt and the push prompt. Launch puts the
 * GL view in the content view, records the activity with Cocos2dx and reports onResume to the push
 * library. The first back press, and only a non-repeated one, opens a quit dialog. A launch intent
 * with push extras and a title shows a prompt that opens the push url in a browser once.
 */
package com.seltenix.app;

import static com.seltenix.TestApp.idle;
import static com.seltenix.TestApp.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SelteNixActivityTest {
	@Test
	public void launchShowsTheGameViewAndTellsPush() {
		SelteNixActivity activity = launch();
		// Native helpers reach the activity through Cocos2dxHelper, so launch must record it
		// there.
		assertSame(activity, Cocos2dxHelper.getActivity());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		assertEquals("onResume " + SelteNixActivity.class.getName(), ShadowLog.getLogsForTag("JPushInterface").get(0).msg);
	}

	@Test
	public void firstBackDownOpensTheExitPrompt() {
		SelteNixActivity activity = launch();
		// The last argument is a repeat count of 1; a repeated back press is ignored, as is a
		// volume key.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The event is consumed, so the system's own back handling does not run.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Dot Game", shadowOf(prompt).getTitle().toString());
		assertEquals("Do you want to quit?", shadowOf(prompt).getMessage().toString());
		// The prompt's icon is the drawable named icon from the app package.
		assertEquals(activity.getResources().getIdentifier("icon", "drawable", activity.getPackageName()),
				shadowOf(prompt).getIconId());
		assertEquals("Cancel", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(prompt.isShowing());
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Quit both finishes the activity and kills the process.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	private static SelteNixActivity launchWithPush(String url, String title) {
		// The push extras are uuid, url, title and message.
		Intent intent = new Intent().putExtra("uuid", "u-1").putExtra("url", url).putExtra("title", title)
				.putExtra("message", "A new level");
		return Robolectric.buildActivity(SelteNixActivity.class, intent).setup().get();
	}

	@Test
	public void pushPromptOpensItsUrlOnce() {
		SelteNixActivity activity = launchWithPush("example.org/a", "News");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("News", shadowOf(dialog).getTitle().toString());
		assertEquals("A new level", shadowOf(dialog).getMessage().toString());
		// The positive button carries the refusal label, so the negative button is the one that
		// opens the url.
		assertEquals("No, Thankyou", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.org/a", browser.getDataString());

		// After reset, any prompt would be new; pausing and resuming must not show the push again.
		ShadowAlertDialog.reset();
		activity.onPause();
		activity.onResume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pushWithoutTitleShowsNoPrompt() {
		// Without a title no prompt appears even though a url is present.
		launchWithPush("https://example.org/b", null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
