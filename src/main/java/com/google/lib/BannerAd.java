/*
 * Shows a standard-size banner ad over the game view. Every public method posts its work to a
 * main-thread handler, so the view is created and changed only on the UI thread and the tasks run
 * in the order the methods were called. The view-building task posted by the constructor therefore
 * runs before any load, show or position task issued later. Every task skips its work while
 * mAdView is null, which it stays when no ad request was built.
 */
package com.google.lib;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class BannerAd extends AdListener {
	private static final String TAG = "BannerAd";
	
	private AdView	mAdView;
	
	/**
	 * Bound to the main looper, so posted tasks run on the UI thread whichever thread calls the
	 * public methods.
	 */
	private Handler mHandler;
	
	public BannerAd() {
		mHandler = new Handler(Looper.getMainLooper());
		// Without a request no view is built, and the posted tasks below do nothing.
		if (mAdRequest == null) {
			Log.e(TAG, "mAdRequest is null");
			return;
		}
		
		mActivity = new WeakReference<Cocos2dxActivity>(Cocos2dxHelper.getActivity());
		final Cocos2dxActivity theActivity = mActivity.get();
		if (theActivity != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.v(TAG, "init");
					// A full-screen RelativeLayout is added on top of the existing content, so the
					// banner can be placed by layout rules and margins without touching the game's
					// own view.
					RelativeLayout layout = new RelativeLayout(theActivity);
					theActivity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					
					mAdView	= new AdView(theActivity);
					mAdView.setAdSize(AdSize.BANNER);
					mAdView.setAdUnitId(sAdUnitId);
					// The banner starts hidden; loading alone does not make it visible, and show()
					// must be called.
					mAdView.setVisibility(View.GONE);
					// BannerAd itself receives the ad events, so they reach native code through
					// the inherited callbacks.
					mAdView.setAdListener(BannerAd.this);
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layout.addView(mAdView, params);
				}
			});
		}
	}
	
	public void load() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdView != null) {
					Log.v(TAG, "loadAd");
					mAdView.loadAd(mAdRequest);
				}
			}
		});
	}
	
	public void show() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdView != null) {
					Log.v(TAG, "show");
					mAdView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public void hide() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdView != null) {
					Log.v(TAG, "hide");
					mAdView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	@SuppressLint("NewApi")
	public void setPosition(final int x, final int y, final boolean isLeftTop) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdView != null) {
					Log.v(TAG, "setPosition(" + x + "," + y + ")");
					// Edits the params the view already has and sets them back below, so the width
					// stays MATCH_PARENT.
					final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
					try {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
							// removeRule is unavailable before API 17, so reset the rules through reflection
							int[] rules = new int[22];
							Field field = params.getClass().getDeclaredField("mRules");
							field.setAccessible(true);
							field.set(params, rules);
						} else {
							params.removeRule(android.widget.RelativeLayout.ALIGN_PARENT_TOP);
							params.removeRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM);
						}
					} catch (Exception e) {
						// If clearing the rules fails, the exception is only printed, and the new
						// rule and margins below are still applied.
						e.printStackTrace();
					}
					// Both vertical alignments are cleared above, so only one remains. For example
					// setPosition(10, 20, false) gives leftMargin 10 and bottomMargin 20 with the
					// banner aligned to the parent bottom; with true the 20 becomes a top margin.
					if (true == isLeftTop) {
						params.leftMargin = x;
						params.topMargin = y;
						params.addRule(android.widget.RelativeLayout.ALIGN_PARENT_TOP);
					} else {
						params.leftMargin = x;
						params.bottomMargin = y;
						params.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM);
					}
					mAdView.setLayoutParams(params);
				}
			}
		});
	}
	
	public void resume() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdView != null) {
					Log.v(TAG, "resume");
					mAdView.resume();
				}
			}
		});
	}
	
	public void pause() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdView != null) {
					Log.v(TAG, "pause");
					mAdView.pause();
				}
			}
		});
	}
	
	public void destroy() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdView != null) {
					Log.v(TAG, "destroy");
					mAdView.destroy();
				}
			}
		});
	}
}
