// Stand-in for the Umeng share SDK's Sina SSO handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
	public static final int REQUEST_CODE = 0x5e1;

	@Override
	public int getRequestCode() {
		return REQUEST_CODE;
	}
}
