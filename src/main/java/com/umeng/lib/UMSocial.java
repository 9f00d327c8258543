/*
 * Connects a Cocos2d-x activity to a social sharing service through static methods. The first
 * openShare or onActivityResult runs init. It keeps the helper's current activity through a weak
 * reference, creates a main-looper Handler, and configures the service with a Sina SSO handler and
 * a list of share platforms. openShare posts the share panel to the main thread after a delay. The
 * lifecycle methods pass calls to the Facebook handler only when it is non-null.
 */
package com.umeng.lib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMFacebookHandler;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class UMSocial {
    /**
     * Held weakly so this static does not keep the activity alive. Each use checks get() for null.
     */
    private static WeakReference<Cocos2dxActivity> sActivity;
    private static UMFacebookHandler sFacebookHandler = null;
    private static UMSocialService sController = null;
    private static Handler sHandler = null;

    private static final String TAG = UMSocial.class.getSimpleName();

    /**
     * If the helper returns no activity, sController and sHandler stay null, and the next call
     * tries again.
     */
    private static void init() {
        sActivity = new WeakReference<Cocos2dxActivity>(Cocos2dxHelper.getActivity());
        Cocos2dxActivity theActivity = sActivity.get();
        if (theActivity != null) {
            // Bound to the main looper so the share UI runs on the UI thread whatever thread calls
            // openShare.
            sHandler = new Handler(theActivity.getMainLooper());
            Log.v(TAG, "init");
            sController = UMServiceFactory.getUMSocialService(theActivity.getPackageName(), RequestType.SOCIAL);
            SocializeConfig config = sController.getConfig();
            config.setSsoHandler(new SinaSsoHandler());
            config.supportAppPlatform(theActivity, SHARE_MEDIA.TWITTER, "twitter", true);
            config.supportAppPlatform(theActivity, SHARE_MEDIA.FACEBOOK, "facebook", true);
            // The platform list and the display order are passed separately. The order names three
            // of the five platforms.
            config.setPlatforms(SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.TWITTER, SHARE_MEDIA.SINA, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);
            config.setPlatformOrder(SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.TWITTER, SHARE_MEDIA.SINA);

        }
    }

    public static void openShare(final String content) {
        if (sController == null) {
            init();
        }

        // With no handler, because init found no activity, the request is dropped without notice.
        if (sHandler != null) {
            // Runs 300 ms later on the main thread. The activity is read again then, since it may
            // have gone in the meantime.
            sHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Cocos2dxActivity theActivity = sActivity.get();
                    if (theActivity != null) {
                        Log.v(TAG, "openShare");
                        sController.setShareContent(content);
                        sController.openShare(theActivity, false);
                    }
                }
            }, 300);
        }
    }

    public static void onResume() {
        // sActivity is null until init has run once.
        if (sActivity == null)
            return;
        Cocos2dxActivity theActivity = sActivity.get();
        if (theActivity != null && sFacebookHandler != null)
            sFacebookHandler.onResume(theActivity);
    }

    public static void onPause() {
        if (sFacebookHandler != null) {
            sFacebookHandler.onPause();
        }
    }

    public static void onSaveInstanceState(Bundle outState) {
        if (sFacebookHandler != null) {
            sFacebookHandler.onSaveInstanceState(outState);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sController == null) {
            init();
        }
        // A null result means no SSO handler is registered for this request code, so the result is
        // ignored.
        UMSsoHandler ssoHandler = sController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
