/*
 * Lets native code open a url in the device's browser through an ACTION_VIEW intent started from
 * the current Cocos2dx activity.
 */
package com.seltenix.tool;

import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxHelper;

public class SelteNixWebView {
	/**
	 * Opens url in the device's browser, from the current Cocos2dx activity.
	 */
	public static void openLocalBrowser(String url) {
		Cocos2dxHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
