// Stand-in for the JPush SDK: logs the calls; no push service is rebuilt.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static final String TAG = "JPushInterface";

	public static void onResume(Context context) {
		Log.v(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.v(TAG, "onPause " + context.getClass().getName());
	}
}
