/*
 * Bridges Google Mobile Ads callbacks to native game code. The constructor prepares one shared ad
 * request for the subclasses, which also set mActivity. setListener stores a native handle, and
 * each ad event, when that handle is nonzero and the activity is still alive, is posted to the
 * activity's GL thread and passed with the handle to the matching native method. Events that
 * arrive before setListener, or after the activity is collected, are dropped.
 */
package com.google.lib;

import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AdListener extends com.google.android.gms.ads.AdListener {
	private static final String TAG = "AdListener";
	/**
	 * Handle of the native receiver; 0 means no receiver is registered, and every event forwarder
	 * checks for it.
	 */
	private int mNativeCallback = 0;
	/**
	 * Read once when the class loads, from the metadata key given; both subclasses use it as their
	 * ad unit, and a null value stops the constructor before any request is built.
	 */
	protected static final String sAdUnitId = Cocos2dxHelper.getMetaValue("com.google.ads.AdUnitId");
	/**
	 * Weak, so a pending ad callback does not keep a destroyed activity alive; subclasses assign
	 * it.
	 */
	protected WeakReference<Cocos2dxActivity> mActivity;
	protected AdRequest mAdRequest;
	
	/**
	 * After either early return mAdRequest stays null, and the subclasses check for that before
	 * they build or load their ads.
	 */
	AdListener() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			Log.e(TAG, "Android SDK Version is lower");
			return;
		}
		
		if (null == sAdUnitId) {
			Log.e(TAG, "AdUnitID is null");
			return;
		}
		
		// Both listed devices get test ads instead of live ones when this request is used.
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice("22BE2604CE8155FD6E975FBCEB3F1A9E");
		builder.addTestDevice("39EF2A2F071545205639163C409B7160");
		mAdRequest = builder.build();
	}
	
	/**
	 * Can be called again to replace the handle; passing 0 turns forwarding off.
	 */
	public void setListener(int nListener) {
		Log.v(TAG, "setListener callback : " + nListener);
		mNativeCallback = nListener;
	}
	
	@Override
	public void onAdLoaded() {
		if (mNativeCallback != 0) {
			Cocos2dxActivity theActivity = mActivity.get();
			if (theActivity != null) {
				// Ad callbacks arrive on the UI thread, so the native handler is posted to the GL
				// thread instead, where the game's own code runs.
				theActivity.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	Log.v(TAG, "onAdLoaded");
		            	nativeOnAdLoaded(mNativeCallback);
		            }
		        });
			}
		}
	}
	
	@Override
	public void onAdFailedToLoad (final int errorCode) {
		// Only logs a readable name for the code, prefixed by the concrete subclass name; the raw
		// errorCode goes on to native code unchanged, unknown values included.
		switch (errorCode) {
		case AdRequest.ERROR_CODE_NO_FILL: {
				Log.e(TAG, getClass().getName() + " onAdFailedToLoad:[ERROR_CODE_NO_FILL]");
			} break;
		case AdRequest.ERROR_CODE_INTERNAL_ERROR: {
				Log.e(TAG, getClass().getName() + " onAdFailedToLoad:[ERROR_CODE_INTERNAL_ERROR]");
			} break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST: {
				Log.e(TAG, getClass().getName() + " onAdFailedToLoad:[ERROR_CODE_INVALID_REQUEST]");
			} break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR: {
				Log.e(TAG, getClass().getName() + " onAdFailedToLoad:[ERROR_CODE_NETWORK_ERROR]");
			} break;
		default: {
				Log.e(TAG, getClass().getName() + " onAdFailedToLoad:[ERROR_CODE_UNKNOW]");
			} break;
		}
		if (mNativeCallback != 0) {
			Cocos2dxActivity theActivity = mActivity.get();
			if (theActivity != null) {
				theActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						nativeOnAdFailedToLoad(mNativeCallback, errorCode);
					}
				});
			}
		}
	}
	
	@Override
	public void onAdOpened() {
		if (mNativeCallback != 0) {
			Cocos2dxActivity theActivity = mActivity.get();
			if (theActivity != null) {
				theActivity.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	Log.v(TAG, "onAdOpened");
		            	nativeOnAdOpened(mNativeCallback);
		            }
		        });
			}
		}
	}
	
	@Override
	public void onAdClosed() {
		if (mNativeCallback != 0) {
			Cocos2dxActivity theActivity = mActivity.get();
			if (theActivity != null) {
				theActivity.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	Log.v(TAG, "onAdClosed");
		            	nativeOnAdClosed(mNativeCallback);
		            }
		        });
			}
		}
	}
	
	@Override
	public void onAdLeftApplication() {
		if (mNativeCallback != 0) {
			Cocos2dxActivity theActivity = mActivity.get();
			if (theActivity != null) {
				theActivity.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	Log.v(TAG, "onAdLeftApplication");
		            	nativeOnAdLeftApplication(mNativeCallback);
		            }
		        });
			}
		}
	}

	private static native void nativeOnAdLoaded(int nHandler);
	private static native void nativeOnAdFailedToLoad(int nHandler, int errorCode);
	private static native void nativeOnAdOpened(int nHandler);
	private static native void nativeOnAdClosed(int nHandler);
	private static native void nativeOnAdLeftApplication(int nHandler);
}
