// Stand-in for the AdMob SDK's banner view: loadAd fills it with a plain placeholder, no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private static final String TAG = "AdView";
	private AdSize mAdSize;
	private String mAdUnitId;
	private AdListener mAdListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest request) {
		// The AdMob SDK throws IllegalStateException when the ad size or unit id is unset; this
		// stub instead reports ERROR_CODE_INVALID_REQUEST to the listener.
		if (request == null || mAdUnitId == null || mAdSize == null) {
			mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			return;
		}
		removeAllViews();
		addView(placeholder(getContext()), new LayoutParams(mAdSize.mWidth, mAdSize.mHeight, Gravity.CENTER));
		mAdListener.onAdLoaded();
	}

	/** A solid box with the word "Ad". */
	static TextView placeholder(Context context) {
		TextView view = new TextView(context);
		view.setText("Ad");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
		return view;
	}

	public void pause() {
		Log.v(TAG, "pause");
	}

	public void resume() {
		Log.v(TAG, "resume");
	}

	public void destroy() {
		removeAllViews();
	}
}
