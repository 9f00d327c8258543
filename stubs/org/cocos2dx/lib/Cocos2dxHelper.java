// Stand-in for the Cocos2d-x engine's helper: the registered activity, manifest meta-data and the
// engine's saved settings.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Cocos2dxHelper {
	private static final String PREFS_NAME = "Cocos2dxPrefsFile";
	private static Cocos2dxActivity sActivity;

	/**
	 * Only stores the activity, whereas the engine's helper, when given the activity, also sets up
	 * its sound, music and asset access.
	 */
	static void setActivity(Cocos2dxActivity activity) {
		sActivity = activity;
	}

	public static Cocos2dxActivity getActivity() {
		return sActivity;
	}

	public static String getMetaValue(String name) {
		if (sActivity == null) {
			return null;
		}
		try {
			Bundle metaData = sActivity.getPackageManager().getApplicationInfo(sActivity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(name);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getStringForKey(String key, String defaultValue) {
		return sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static void setStringForKey(String key, String value) {
		sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
