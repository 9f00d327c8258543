// Stand-in for the Umeng share SDK's SSO handler: no sign-in is rebuilt, a result is only logged.
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

public abstract class UMSsoHandler {
	public abstract int getRequestCode();

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		Log.v(getClass().getSimpleName(), "authorizeCallBack " + requestCode + " " + resultCode);
	}
}
