// Stand-in for the Umeng share SDK's configuration: SSO handlers by request code.
package com.umeng.socialize.bean;

import android.content.Context;
import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private final SparseArray<UMSsoHandler> mSsoHandlers = new SparseArray<UMSsoHandler>();

	public void setSsoHandler(UMSsoHandler handler) {
		mSsoHandlers.put(handler.getRequestCode(), handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return mSsoHandlers.get(requestCode);
	}

	/*
	 * The platforms are not kept: the share panel here is Android's share chooser, which lists what
	 * the device has, in its own order.
	 */
	public void supportAppPlatform(Context context, SHARE_MEDIA platform, String name, boolean supported) {
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
	}
}
