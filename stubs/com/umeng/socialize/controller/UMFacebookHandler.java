// Stand-in for the Umeng share SDK's Facebook handler: no sign-in is rebuilt, so it keeps no state.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Bundle;

public class UMFacebookHandler {
	public void onResume(Activity activity) {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
