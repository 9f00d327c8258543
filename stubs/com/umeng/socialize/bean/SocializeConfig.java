// Stand-in for the Umeng share SDK's configuration: SSO handlers by request code and the platforms.
package com.umeng.socialize.bean;

import android.content.Context;
import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private final SparseArray<UMSsoHandler> mSsoHandlers = new SparseArray<UMSsoHandler>();
	private SHARE_MEDIA[] mPlatforms;
	private SHARE_MEDIA[] mPlatformOrder;

	public void setSsoHandler(UMSsoHandler handler) {
		mSsoHandlers.put(handler.getRequestCode(), handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return mSsoHandlers.get(requestCode);
	}

	/** The apps of the platforms are not sought here: the share chooser lists what the device has. */
	public void supportAppPlatform(Context context, SHARE_MEDIA platform, String name, boolean supported) {
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		mPlatforms = platforms;
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		mPlatformOrder = platforms;
	}
}
