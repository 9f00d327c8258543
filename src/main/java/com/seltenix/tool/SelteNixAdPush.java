/*
 * Fetches, caches and shows pushed web pages in one dialog, driven by a static state machine. init
 * builds the dialog on the handler's thread and reloads the last accepted page from Cocos2dxHelper
 * storage, then either loads it into the WebView or starts the machine. runStateMachine dispatches
 * on sPushState, and each network callback sets the next state and calls it again: REQUEST,
 * RESPONE, LOADING, RENDER, then onPageFinished gives DISPLAY and WAITING. A failed request saves
 * its state in sLastState and switches to REPLACE, which fetches a new sPushUrl and then resumes.
 * display shows the dialog only in WAITING, and the buttons and link taps post counting requests.
 */
package com.seltenix.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.seltenix.lib.ApplicationInfo;
import com.seltenix.lib.AsyncHttpResponseHandler;
import com.seltenix.lib.R;

import java.util.Random;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class SelteNixAdPush {

	private static final String TAG = SelteNixAdPush.class.getSimpleName();

	private static final int PUSH_STATE_UNKNOW = 0;
	private static final int PUSH_STATE_REPLACE = 1;
	private static final int PUSH_STATE_REQUEST = 2;
	private static final int PUSH_STATE_RESPONE = 3;
	private static final int PUSH_STATE_LOADING = 4;
	private static final int PUSH_STATE_RENDER = 5;
	private static final int PUSH_STATE_DISPLAY = 6;
	private static final int PUSH_STATE_WAITING = 7;

	/**
	 * REQUEST is the start state so a saved push url is used as is; init switches to REPLACE only
	 * when no url was saved.
	 */
	private static int sPushState = PUSH_STATE_REQUEST; // init state is REQUEST
	/**
	 * State to resume once REPLACE has fetched a new url; UNKNOW means nothing was recorded, so
	 * REPLACE falls back to REQUEST.
	 */
	private static int sLastState = PUSH_STATE_UNKNOW;
		
	private static String sAppKey;
	private static String sUserId;

	private static PrivateDialog sDialog;

	/**
	 * Read once when the class loads; the dialog and every UI-thread post use this activity.
	 */
	private static Activity sActivity = org.cocos2dx.lib.Cocos2dxHelper
						.getActivity(); 
	
	/**
	 * Set only when init finds a complete cached page, so the first DISPLAY shows the dialog
	 * without an outside display() call; cleared after that one use.
	 */
	private static boolean sImmediateDisplay = false;
	/**
	 * Bound to the looper of the thread that first loads this class; init, the 5 second retries
	 * and the counting posts all run there.
	 */
	private static Handler sInternalHandler = new Handler();	


	public static void init() {
		sInternalHandler.post(new Runnable() {
			@Override
			public void run() {
				// Without an app key init returns before the dialog is built, and the machine is
				// never started.
				sAppKey = org.cocos2dx.lib.Cocos2dxHelper.getMetaValue("SELTENIX_APPKEY");
				if (null == sAppKey) {
					return;
				}

				sUserId = ApplicationInfo.getOpenUDID();

				// "Go" counts a click and opens the link outside; "Close" dismisses and restarts
				// at REQUEST to fetch the next page.
				sDialog = new PrivateDialog.Builder(sActivity).setNegativeButton("Go", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int which) {
						// request clicked
						addupClicked(sPageId);
						SelteNixWebView.openLocalBrowser(sLinkUrl);
					}
				}).setPositiveButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int which) {
						dialog.dismiss();
						sPushState = PUSH_STATE_REQUEST;
						runStateMachine();
					}
				}).create();

				// Any url containing sLinkUrl is counted and opened outside, and returning true
				// stops the WebView from following it; other urls load in place.
				sDialog.getWebView().setWebViewClient(new WebViewClient() { 
					public boolean shouldOverrideUrlLoading(WebView view, String url) { 
						boolean result = true;
						if (true == url.contains(sLinkUrl)) {
							// request clicked
							addupClicked(sPageId);
							SelteNixWebView.openLocalBrowser(sLinkUrl);
						} else {
							result = false;
						}
						return result; 
					}

					// The end of a page load drives the machine on, both for the cached load in
					// init and for the RENDER step.
					public void onPageFinished(WebView view, String url) {
						sPushState = PUSH_STATE_DISPLAY;
						runStateMachine();
					}

				});

				// load from cache
				sPushUrl = org.cocos2dx.lib.Cocos2dxHelper.getStringForKey("PushUrl", null);
				sLoadUrl = org.cocos2dx.lib.Cocos2dxHelper.getStringForKey("LoadUrl", null);
				sLinkUrl = org.cocos2dx.lib.Cocos2dxHelper.getStringForKey("LinkUrl", null);
				sPageId = org.cocos2dx.lib.Cocos2dxHelper.getStringForKey("PageId", null);
	
				// All three of load url, link url and page id are needed to show the cached page;
				// WAITING makes runStateMachine idle until onPageFinished sets DISPLAY.
				if (null != sLoadUrl && null != sLinkUrl && null != sPageId) {
					sImmediateDisplay = true;
					sPushState = PUSH_STATE_WAITING;
					sDialog.getWebView().loadUrl(sLoadUrl);
				} else {
					// Only a missing push url forces REPLACE; otherwise the machine starts at
					// REQUEST with the stored url.
					if (sPushUrl == null) {
						sPushState = PUSH_STATE_REPLACE;
					}
					runStateMachine();
				}

			}
		});
	}

	// addresses for HTTP post, used to get the actual push host url
	private static String[] sReplaceUrls = {
		"http://adhost-a.example:8001/adpush/replace",
		"http://adhost-b.example:8001/adpush/replace",
		"http://mirror.adhost-a.example:8001/adpush/replace"
	};


	// input by replace or saved value
	private static String sPushUrl;

	private static String sLoadUrl;

	private static String sLinkUrl;

	private static String sPageId;

/////////////////////////////////////////////////////////////////////////

	public static void runStateMachine() {
		Log.w(TAG, "runStateMachine current State : " + sPushState);

		// WAITING and unknown values do nothing, so the machine rests until a callback or button
		// sets a new state.
		switch (sPushState) {
		case PUSH_STATE_RESPONE:
			notifyRespone();
			break;
		case PUSH_STATE_LOADING:
			notifyLoading();
			break;
		case PUSH_STATE_RENDER:
			notifyRender();
			break;
		case PUSH_STATE_DISPLAY:
			notifyDisplay();
			break;
		case PUSH_STATE_REQUEST:
			notifyRequest();
			break;
		case PUSH_STATE_WAITING:
			break;
		case PUSH_STATE_REPLACE:
			notifyChangeUrl();
			break;
		default:
			break;
		}
	}

	private static void notifyChangeUrl() {
		// Picks one of the three replace addresses at random, seeded with the current time; with
		// three entries nextInt gives 0, 1 or 2.
		Random ran = new Random(System.currentTimeMillis());	
		int index = ran.nextInt(sReplaceUrls.length);
	
		Log.v(TAG, "notifyChangeUrl : " + sReplaceUrls[index]);
	
		final AsyncHttpClient client = new AsyncHttpClient();
		client.post(sReplaceUrls[index], null, new AsyncHttpResponseHandler() {
			public void onRequestSuccess(String content) {
				Log.v(TAG, "notifyChangeUrl::onRequestSuccess     error : " + content);
		
				// The whole response body becomes the new push url and is persisted for the next
				// init.
				sPushUrl = content;
				Cocos2dxHelper.setStringForKey("PushUrl", sPushUrl);
		
				// If REQUEST failed, sLastState is REQUEST and that step runs again; if RESPONE
				// failed, RESPONE reruns. UNKNOW or REPLACE fall back to REQUEST.
				if (PUSH_STATE_UNKNOW != sLastState 
					&& PUSH_STATE_REPLACE != sLastState)
				{
					sPushState = sLastState;
				} 
				else 
				{
					sPushState = PUSH_STATE_REQUEST;
				}

				runStateMachine();
			}
	
			public void onRequestFailure(String content)
			{
				Log.e(TAG, "notifyChangeUrl::onRequestFailure     error : " + content);
			
				// The state is still REPLACE, so the rerun after 5 seconds tries again with a
				// freshly picked address.
				sInternalHandler.postDelayed(new Runnable(){
                    public void run() {
                        runStateMachine();
                    }
                }, 5000);
			}
		});

	}

	private static void notifyRequest() {
		Log.v(TAG, "notifyRequest");

		RequestParams params = new RequestParams(); 
		params.put("userid", sUserId); 
		params.put("appkey", sAppKey); 

		AsyncHttpClient client = new AsyncHttpClient();
		// Endpoints are sPushUrl plus a path: /applied here, then /respone, /display and /clicked.
		client.post(sPushUrl + "/applied", params, new AsyncHttpResponseHandler() {
			public void onRequestSuccess(JSONObject content) throws JSONException {
				Log.v(TAG, "notifyRequest::onRequestSuccess    content : " + content.toString());

				int result = content.getInt("result");
				// A nonzero result changes no state and schedules no retry; the machine stays at
				// REQUEST until something else, such as Close, runs it.
				if (0 == result) {
					sLoadUrl = content.getString("loadurl");
					sLinkUrl = content.getString("linkurl");
					sPageId = content.getString("pageid");

					sPushState = PUSH_STATE_RESPONE;
					runStateMachine();
				}
			}

			public void onRequestFailure(String content) {
				Log.e(TAG, "notifyRequest::onRequestFailure    error : " + content);

				sInternalHandler.postDelayed(new Runnable(){
                    public void run() {
						// After 5 seconds the failing state is recorded and REPLACE runs, so once
						// a new url arrives this same step is retried.
						sLastState = sPushState;
						sPushState = PUSH_STATE_REPLACE;
                        runStateMachine();
                    }
                }, 5000);
			}
		});
	}

	private static void notifyRespone() {
		Log.v(TAG, "notifyRespone");

		RequestParams params = new RequestParams(); 
		params.put("userid", sUserId); 
		params.put("appkey", sAppKey); 
		params.put("pageid", sPageId); 

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(sPushUrl + "/respone", params, new AsyncHttpResponseHandler() {

			public void onRequestSuccess(JSONObject content) throws JSONException {
				Log.v(TAG, "notifyRespone::onRequestSuccess    content : " + content.toString());

				int result = content.getInt("result");
				// Page fields are persisted only when the server accepts, so the next init can
				// show this page from cache.
				if (0 == result) {
					Cocos2dxHelper.setStringForKey("LoadUrl", sLoadUrl);
					Cocos2dxHelper.setStringForKey("LinkUrl", sLinkUrl);
					Cocos2dxHelper.setStringForKey("PageId", sPageId);
	
					sPushState = PUSH_STATE_LOADING;
					runStateMachine();
				} 
			}

			public void onRequestFailure(String content) {
				Log.e(TAG, "notifyRespone::onRequestFailure    error : " + content);

				sInternalHandler.postDelayed(new Runnable(){
                    public void run() {
						sLastState = sPushState;
						sPushState = PUSH_STATE_REPLACE;
                        runStateMachine();
                    }
                }, 5000);
			}

		});

	}

	private static void notifyLoading() {
		Log.v(TAG, "notifyLoading : " + sLoadUrl);

		// LOADING passes straight on to RENDER with no work of its own.
		sPushState = PUSH_STATE_RENDER;
		runStateMachine();
	}

	private static void notifyRender() {
		// loadUrl returns at once; the machine continues in onPageFinished when the page is done.
		sDialog.getWebView().loadUrl(sLoadUrl);
	}

	private static void notifyDisplay() {
		Log.v(TAG, "notifyDisplay");

		// WAITING marks the page as ready, the state display() checks for.
		sPushState = PUSH_STATE_WAITING;
		if (true == sImmediateDisplay) {
			sImmediateDisplay = false;
			display();
		} 
	}

	public static void display() {
		// A call before the page is ready does nothing and is not queued; a later call is needed
		// once WAITING is reached.
		if (PUSH_STATE_WAITING == sPushState) {
			Log.v(TAG, "display Activity : " + sActivity);

			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.v(TAG, "display dialog show");

					// Any exception from show or the counting post is caught and printed so it
					// does not leave the UI runnable.
					try {
						sDialog.show();

						// request addup display
						addupDisplay(sPageId);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			});
		}
	}
	

	////////////////////////////////////////////////////////////////////////////////////////

	private static void addupDisplay(final String pageid) {
		Log.v(TAG, "addupDisplay");

		final RequestParams params = new RequestParams(); 
		params.put("userid", sUserId); 
		params.put("appkey", sAppKey); 
		params.put("pageid", pageid); 

		sInternalHandler.post(new Runnable(){
			// self keeps this runnable so the failure handler can repost it; after 5 seconds it
			// builds a new client and sends the same params, repeating until a request does not
			// fail.
			final Runnable self = this;
			public void run() {
				final AsyncHttpClient client = new AsyncHttpClient();
				client.post(sPushUrl + "/display", params, new AsyncHttpResponseHandler() {
					public void onRequestFailure(String content)
					{
						Log.e(TAG, "addupDisplay::onRequestFailure    error : " + content);
						sInternalHandler.postDelayed(self, 5000);
					}
				});
			}
		});
	}

	private static void addupClicked(final String pageid) {
		Log.v(TAG, "addupClicked");

		final RequestParams params = new RequestParams();
		params.put("userid", sUserId); 
		params.put("appkey", sAppKey); 
		params.put("pageid", pageid); 

		sInternalHandler.post(new Runnable(){
			// Same retry loop as addupDisplay, posting to /clicked instead.
			final Runnable self = this;
			public void run() {
				final AsyncHttpClient client = new AsyncHttpClient();
				client.post(sPushUrl + "/clicked", params, new AsyncHttpResponseHandler() {
					public void onRequestFailure(String content)
					{
						Log.e(TAG, "addupClicked::onRequestFailure    error : " + content);
						sInternalHandler.postDelayed(self, 5000);
					}
				});
			}
		});
	}

	static private class PrivateDialog extends Dialog {
				// You must create a customize "dialog_style" in styles.xml
			public PrivateDialog(Context context, int theme) {
				super(context, theme);
			}

			public PrivateDialog(Context context) {
				super(context);
			}

			/**
			 * Looks the view up in the window on every call, so it finds it only after
			 * setContentView in create.
			 */
			public WebView getWebView() {
				return getWindow().findViewById(R.id.seltenix_publisher_webview);
			}

			/**
			 * The empty override stops the back key from dismissing the dialog; only the Close
			 * button closes it.
			 */
			public void onBackPressed() {

			}

			public static class Builder {
				private Context context;
				private String positiveButtonText;
				private String negativeButtonText;
				private DialogInterface.OnClickListener positiveButtonClickListener;
				private DialogInterface.OnClickListener negativeButtonClickListener;
	
				public Builder(Context context) {
					this.context = context;
				}
	
				
				public Builder setPositiveButton(String positiveButtonText, 
					DialogInterface.OnClickListener listener) {
					this.positiveButtonText = positiveButtonText;
					this.positiveButtonClickListener = listener;
					return this;
				}

				public Builder setNegativeButton(String negativeButtonText, 
					DialogInterface.OnClickListener listener) {
					this.negativeButtonText = negativeButtonText;
					this.negativeButtonClickListener = listener;
					return this;
				}
	
				@SuppressLint("SetJavaScriptEnabled")
				public PrivateDialog create() {
					// instantiate the dialog with the custom Theme
					final PrivateDialog dialog = new PrivateDialog(this.context, R.style.dialog_style);
	
					View layout = LayoutInflater.from(this.context).inflate(R.layout.seltenix_publisher, null);
					
					Button closeBtn = layout.findViewById(R.id.seltenix_publisher_close);
					// The button is shown only when it has a label; a label with no listener shows
					// a button that does nothing.
					if (null != this.positiveButtonText) {
						closeBtn.setText(this.positiveButtonText);
						if (this.positiveButtonClickListener != null) {
							closeBtn.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Passes the dialog and BUTTON_POSITIVE so the listener can
									// dismiss it, as the Close listener does.
									Builder.this.positiveButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
								}
							});
						}
					} else {
						// if no confirm button just set the visibility to GONE
						closeBtn.setVisibility(View.GONE);
					}
	
					Button openBtn = layout.findViewById(R.id.seltenix_publisher_open);
					if(null != this.negativeButtonText){
						openBtn.setText(this.negativeButtonText);
						if (this.negativeButtonClickListener != null) {
							openBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Builder.this.negativeButtonClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
								}
							});
						}
					}else{
						openBtn.setVisibility(View.GONE);
					}

					// set the content
					dialog.setContentView(layout);
					// Together with the ignored back key, a touch outside does not close the
					// dialog either.
					dialog.setCanceledOnTouchOutside(false);
					
					// adjust the web view
					WebView webview = dialog.getWebView();
					// JavaScript is on, and LOAD_CACHE_ELSE_NETWORK uses a cached copy even if it
					// has expired, going to the network only when none is stored.
					webview.getSettings().setJavaScriptEnabled(true);     
					webview.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
					webview.setBackgroundColor(Color.TRANSPARENT);
					webview.setHorizontalScrollBarEnabled(false);
					webview.setVerticalScrollBarEnabled(false);
					webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	
					return dialog;
				}  
		} // Builder

	}// PrivateDialog

	

}
