/*
 * Checks that the native dialog builder shows a dialog with the given title, message, editor and
 * buttons, and reports to native code under the handle of each part. The same builder is shown
 * several times, and later settings such as the neutral button and cancelable apply to every
 * dialog shown after them. Each text change in the editor reports the whole text.
 */
package com.seltenix.tool;

import static com.seltenix.TestApp.idle;
import static com.seltenix.TestApp.launch;
import static com.seltenix.TestApp.nativeCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BuilderTest {
	/**
	 * Shows the builder's dialog and returns the latest one after the looper has run.
	 */
	private static AlertDialog shown(Builder builder) {
		builder.show();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void nativeDialogReportsClicksAndTextToNative() {
		launch();
		Builder builder = new Builder().setTitle("Name").setMessage("Who are you?").setEditText(5)
				.setPositiveButton("OK", 11).setNegativeButton("No", 13);
		AlertDialog dialog = shown(builder);
		assertEquals("Name", shadowOf(dialog).getTitle().toString());
		// No neutral button was set, so it is hidden.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		EditText editor = (EditText) shadowOf(dialog).getView();
		editor.setText("a");
		// Reports "a" and then "ab": each change sends the full text, not the added part.
		editor.append("b");
		// The dialog is not cancelable yet, so back leaves it showing.
		dialog.onBackPressed();
		idle();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		builder.setNeutralButton("Later", 12).setCancelable(true);
		shown(builder).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		shown(builder).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		dialog = shown(builder);
		// Now cancelable, back dismisses the dialog without any native call.
		dialog.onBackPressed();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("nativeOnEditorAction 5 a", "nativeOnEditorAction 5 ab", "nativeOnPositiveButtonClick 11",
				"nativeOnNeutralButtonClick 12", "nativeOnNegativeButtonClick 13"), nativeCalls());
	}
}
