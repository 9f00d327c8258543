/*
 * Checks that starting the log helper keeps at most five log files in the logcat folder, creating
 * a new one, and writes app log lines into that newest file. Seven old files are made first so the
 * trimming can be seen. A marked log line is then awaited in the new file and its prefix parsed as
 * a date.
 */
package com.seltenix.lib;

import static com.seltenix.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.seltenix.app.SelteNixActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LogcatHelperTest {
	@Test
	public void startDumpsTheAppLogIntoTheNewestOfFiveFiles() throws IOException, ParseException {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logcat");
		dir.mkdirs();
		// Names differ only in the last digit, so sorting by name orders them 1 to 7.
		for (int i = 1; i <= 7; i++) {
			new File(dir, "Logcat-100000000000" + i + ".log").createNewFile();
		}
		ActivityController<SelteNixActivity> app = Robolectric.buildActivity(SelteNixActivity.class).setup();
		LogcatHelper.start();
		String[] names = dir.list();
		Arrays.sort(names);
		// The three oldest are deleted: files 4 to 7 stay, and the new file sorts after them as
		// the fifth.
		assertEquals(5, names.length);
		assertEquals(Arrays.asList("Logcat-1000000000004.log", "Logcat-1000000000005.log", "Logcat-1000000000006.log",
				"Logcat-1000000000007.log"), Arrays.asList(names).subList(0, 4));

		final File dump = new File(dir, names[4]);
		Log.v("SelteNixAdPush", "logcat marker");
		// Lines reach the file from another process, so the looper runs until the marker appears.
		await(() -> marked(dump) != null);
		String line = marked(dump);
		// Each line is a date, two spaces, then level, tag and pid in brief format, then the
		// message.
		int brief = line.indexOf("  V/SelteNixAdPush(" + android.os.Process.myPid() + "): ");
		assertTrue(line, brief > 0);
		// Throws, failing the test, if the prefix is not a date in the default format.
		DateFormat.getDateTimeInstance().parse(line.substring(0, brief));
		app.pause().stop();
	}

	private static String marked(File file) {
		try {
			return Files.readAllLines(file.toPath()).stream().filter(l -> l.endsWith("logcat marker")).findFirst()
					.orElse(null);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
