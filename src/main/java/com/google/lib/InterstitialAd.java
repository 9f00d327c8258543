/*
 * Wraps a full-screen interstitial ad. The constructor posts creation of the ad object to the main
 * thread, load() requests an ad, and play() shows it once loaded; ad events go to native code
 * through the inherited callbacks.
 */
package com.google.lib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.seltenix.tool.SelteNixAdPush;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class InterstitialAd extends AdListener {
	private static final String TAG = "InterstitialAd";
	
	private com.google.android.gms.ads.InterstitialAd mAdView;
	
	private Handler mHandler;
	
	public InterstitialAd() {
		mHandler = new Handler(Looper.getMainLooper());
		// Unlike BannerAd, construction goes on here: the ad object is still created, and load()
		// skips the request while mAdRequest is null.
		if (mAdRequest == null) {
			Log.e(TAG, "mAdRequest is null");
		}
		
		mActivity = new WeakReference<Cocos2dxActivity>(Cocos2dxHelper.getActivity());
		final Cocos2dxActivity theActivity = mActivity.get();
		if (theActivity != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.v(TAG, "init");
					mAdView = new com.google.android.gms.ads.InterstitialAd(theActivity);
					mAdView.setAdUnitId(sAdUnitId);
					mAdView.setAdListener(InterstitialAd.this);
				}
			});
		}
	}
	
	public void load() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdView != null && mAdRequest != null) {
					Log.v(TAG, "load");
					mAdView.loadAd(mAdRequest);
				}
			}
		});
	}
	
	/**
	 * Shows the interstitial when one is loaded, and otherwise falls back to
	 * SelteNixAdPush.display().
	 */
	public void play() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdView != null) {
					Log.v(TAG, "play");
					if (true == mAdView.isLoaded()) {
						Log.v(TAG, "show");
						mAdView.show();
					}
					else {
						SelteNixAdPush.display();
					}
				}
			}
		});
	}

	/**
	 * Reads the ad state directly on the calling thread, and returns false until the posted
	 * creation task has run.
	 */
	public boolean isLoaded() {
		boolean bRet = false;
		if (mAdView != null) {
			bRet = mAdView.isLoaded();
		}
		return bRet;
	}
}
