/*
 * Copies this process's logcat output into a timestamped file on a background thread, keeping at
 * most five log files in a logcat folder. start builds one LogDumper, whose constructor prunes old
 * files and opens the new file, and then starts its thread. stop only clears the running flag and
 * drops the static reference, so a later start can create a fresh dumper. Both methods share the
 * static sLogDumper, so calling start again while a dumper exists does nothing.
 */
package com.seltenix.lib;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class LogcatHelper {
	private static final String TAG = LogcatHelper.class.getName();
	private static LogDumper sLogDumper = null;
	private static final int LOG_FILE_MAX_COUNT = 5;
	private static boolean sUseSDCard = false;
	public static void start() {
		if (null == sLogDumper) {
			String logcatPath = null;
			// As initialised, sUseSDCard is false, so the folder goes under the activity's
			// internal files dir. If there is no activity either, no path is set and no dumper
			// starts.
			if (true == sUseSDCard && true == Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 获得sdcard上 logcat 目录 的路径
				logcatPath  = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "logcat";
			}
			else
			{
				Context context = Cocos2dxHelper.getActivity();
				if (null != context) {
					logcatPath  = context.getFilesDir().getAbsolutePath() + File.separator + "logcat";
				}
			}
			
			if (null != logcatPath) {
				sLogDumper = new LogDumper(logcatPath);
				Log.v(TAG, "LogDump Logcat path : " + logcatPath);
				sLogDumper.startThread();
			}
		}
	}

	public static void stop() {
		if (null != sLogDumper) {
			sLogDumper.stopThread();
			sLogDumper = null;
		}
	}

	private static class LogDumper extends Thread {
		private Process mProcess = null;
		private BufferedReader mReader = null;
		private boolean mRunning = true;
		private FileOutputStream mOut = null;

		public LogDumper(String path) {
			try {
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdir();
				}
				List<String> logFilesList = new ArrayList<String>();
				for (String filename : dir.list()) {
					logFilesList.add(filename);
				}
				// Names sort lexically, so files named Logcat-<millis>.log whose stamps have the
				// same length come out oldest first.
				Collections.sort(logFilesList);
				// Deletes indices 0 to size-5, leaving four old files for the new one to join.
				// With 7 files, indices 0..2 go and 4 remain, making 5 in all; with 4 or fewer
				// files nothing is deleted.
				for (int index = 0; index <= logFilesList.size()
						- LOG_FILE_MAX_COUNT; index++) {
					File file = new File(path, logFilesList.get(index));
					if (true == file.isFile()) {
						file.delete();
					}
				}
				
				String logFile = "Logcat-" + System.currentTimeMillis() + ".log";
				mOut = new FileOutputStream(new File(path, logFile));
				Log.v(TAG, "LogDump Output LogFile : " + logFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		public void startThread() {
			super.start();
		}

		public void stopThread() {
			// The flag is only checked after the next line is read, so the thread stops when the
			// next log line arrives, not at once.
			mRunning = false;
		}

		public void run() {
			try {
				int processId = android.os.Process.myPid();
				String cmds = "logcat | grep \"(" + processId + ")\"";
				mProcess = Runtime.getRuntime().exec(cmds);
				mReader = new BufferedReader(new InputStreamReader(
						mProcess.getInputStream()), 1024);
				String line = null;
				while ((line = mReader.readLine()) != null) {
					if (!mRunning) {
						break;
					}
					if (line.length() == 0) {
						continue;
					}
					if (null == mOut) {
						continue;
					}
					// Only lines that contain the pid as text are kept, and each is prefixed with
					// the date-time in the default locale format.
					if (true == line.contains(String.valueOf(processId))) {
						DateFormat df = SimpleDateFormat.getDateTimeInstance();
						Date date = new Date(System.currentTimeMillis());
						String dateTime = df.format(date);
						mOut.write((dateTime + "  " + line + "\n").getBytes());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Ends the logcat process and closes both streams, however the loop exits.
				if (null != mProcess) {
					mProcess.destroy();
					mProcess = null;
				}
				if (null != mReader) {
					try {
						mReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					mReader = null;
				}
				if (null != mOut) {
					try {
						mOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					mOut = null;
				}
			}
		}
	}
	
}
