/*
 * Main game activity: it loads the native library, starts ad and logging helpers, and forwards
 * lifecycle events and activity results to the push and social libraries. isActive tracks leaving
 * the app: onStop clears it when no process of this package is in the foreground, and the next
 * onResume then shows an ad through SelteNixAdPush.display and sets it again. Each onResume also
 * checks the launch intent for a push message and shows it once per uuid. The back key opens a
 * confirmation dialog that ends the process.
 */
package com.seltenix.app;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.seltenix.lib.LogcatHelper;
import com.seltenix.lib.R;
import com.seltenix.tool.Builder;
import com.seltenix.tool.SelteNixAdPush;
import com.seltenix.tool.SelteNixWebView;
import com.umeng.lib.UMSocial;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class SelteNixActivity extends Cocos2dxActivity {
	static {
		// Loaded in the static initializer, before any instance is created, so native methods can
		// be called from onCreate on.
		System.loadLibrary("seltenix");
	}
	
    private static final String TAG = Cocos2dxActivity.class.getSimpleName();
    /**
     * Uuids of push messages this activity instance has already handled, kept so the same launch
     * intent does not show its dialog again on every resume.
     */
    private List<String> mUuidArray = new ArrayList<String>();
    /**
     * Starts true, so the first resume after launch shows no ad.
     */
    private boolean isActive = true;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SelteNixAdPush.init();
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    LogcatHelper.start();

	}
	
	@Override
	public void onStop() {
	    LogcatHelper.stop();
	    super.onStop();
	    // Switching between this app's own screens keeps its process in the foreground, so only
	    // leaving the app, as with the home key, clears the flag.
	    if(! isAppOnForeground()) {
	    	isActive = false;
	    }
	}
	
	@Override
    public void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        processNotification();
        if (isActive == false) {
        	isActive = true;
        	SelteNixAdPush.display();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSocial.onActivityResult(requestCode, resultCode, data);
    }
    
    public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
    	return new LuaGLSurfaceView(this);
    }
   
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bRet = true;
	    // Only the first down event of a back press is caught; key repeats and other keys go to
	    // the default handling.
	    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN  && event.getRepeatCount() == 0) {
	    	Builder builder = new Builder(this);
	    	builder.setCancelable(true);
        	builder.setIcon(getResources().getIdentifier("icon", "drawable", getPackageName()));
    	    builder.setTitle(getApplicationInfo().loadLabel(getPackageManager()).toString());
    	    builder.setMessage(getString(R.string.seltenix_prompt));
            builder.setNegativeButton(getString(R.string.seltenix_cancel), null);
            builder.setPositiveButton(getString(R.string.seltenix_query), new android.content.DialogInterface.OnClickListener() {
    			@Override
                public void onClick(DialogInterface dialog, int whichButton) {
    				// Killing the process after finishing stops everything else running in it, not
    				// just this screen.
    				finish();
    				android.os.Process.killProcess(android.os.Process.myPid());
    			}
            });
            builder.show();
	    }
	    else {
	    	bRet = super.dispatchKeyEvent(event);
	    }
		return bRet;
	}
    
    private void processNotification() {
    	Intent intent = this.getIntent();
    	final String uuid = intent.getStringExtra("uuid");
    	// A null uuid is treated like any other value: the first one is recorded and later ones
    	// are skipped.
    	if(-1 != mUuidArray.indexOf(uuid)) {
    		Log.v("Error", "uuid : " + uuid + "is processed.");
    	} else {
    		mUuidArray.add(uuid);
    		final String url = intent.getStringExtra("url");
    		final String title = intent.getStringExtra("title");
    		final String message = intent.getStringExtra("message");
    		Log.v("PushMessage", "url : " + url + ", title : " + title + ", message : " + message);
    		// A dialog appears only when all three extras are present; the uuid is recorded even
    		// when none is shown.
    		if (url != null && title != null && message != null) {
    			AlertDialog dialog = new AlertDialog.Builder(this)
    					.setTitle(title)
    					.setMessage(message)
    					.setPositiveButton("No, Thankyou", new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int whichButton) {
    						}
    					})
    					.setNegativeButton("Go", new DialogInterface.OnClickListener() {
  					        public void onClick(DialogInterface dialog, int which) {
  					        		if(!url.startsWith("http://") && !url.startsWith("https://")) {
  					        			SelteNixWebView.openLocalBrowser("http://" + url);
  					        		} else {
  					        			SelteNixWebView.openLocalBrowser(url);
  					        		}
  					        	}
  					        }).create();
    			dialog.show();
    		}
    	}
    }
    
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses  = activityManager.getRunningAppProcesses();
        // A null process list counts as not being in the foreground.
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance ==  ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
