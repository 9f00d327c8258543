/*
 * Setters store dialog data and return the same Builder, so calls chain; calling a setter again
 * overwrites the earlier value. create passes the context and the three button text and listener
 * pairs, null for any button never set, to a new SelteNixDialog, along with mBundle as its
 * arguments. show is create followed by show on that dialog. The default constructor uses the
 * current Cocos2d-x activity as the context.
 */
package com.seltenix.tool;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.seltenix.app.SelteNixActivity;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Gathers dialog settings and turns them into a SelteNixDialog. The Bundle keys are what the
 * dialog reads as its arguments.
 */
public class Builder {
	/**
	 * Holds only icon, title, message, handler and cancelable. Button settings are kept in fields
	 * and set on the dialog directly.
	 */
	private Bundle mBundle = new Bundle();
	private Context mContext;
	private String mPositiveButtonText;
	private android.content.DialogInterface.OnClickListener mPositiveButtonListener;
	private String mNeutralButtonText;
	private android.content.DialogInterface.OnClickListener mNeutralButtonListener;
	private String mNegativeButtonText;
	private android.content.DialogInterface.OnClickListener mNegativeButtonListener;
	public Builder() {
		this(Cocos2dxHelper.getActivity());
	}

	public Builder(Context context) {
		mContext = context;
	}
	
	public Builder setIcon(int iconId) {
		mBundle.putInt("iconId", iconId);
		return this;
	}

	public Builder setTitle(String title) {
		mBundle.putString("title", title);
		return this;
	}

	public Builder setMessage(String message) {
		mBundle.putString("message", message);
		return this;
	}
	
	/**
	 * Stores the int under the Bundle key handler, separate from the handler ids given to the
	 * button overloads.
	 */
	public Builder setEditText(int handler) {
		mBundle.putInt("handler", handler);
		return this;
	}

	public Builder setCancelable(boolean able) {
		mBundle.putBoolean("cancelable", able);
		return this;
	}
	
	public Builder setPositiveButton(String buttonText, DialogInterface.OnClickListener listener) {
		mPositiveButtonText = buttonText;
		mPositiveButtonListener = listener;
		return this;
	}
	
	/**
	 * The int overloads send the click to native code on the GL thread. They need mContext to be a
	 * SelteNixActivity, or the cast fails when the button is clicked.
	 */
	public Builder setPositiveButton(String buttonText, final int handler) {
		mPositiveButtonText = buttonText;
		// The handler id is captured now and sent to native code only when the button is clicked.
		mPositiveButtonListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				((SelteNixActivity)mContext).runOnGLThread(new Runnable() {
					// The click arrives on the UI thread, and the native call is queued to run on
					// the GL thread.
					@Override
					public void run() {
						nativeOnPositiveButtonClick(handler);
					}
					
				});
			}
		};
		return this;
	}
	/**
	 * Implemented in native code and called with the handler id given to setPositiveButton.
	 */
	private native void nativeOnPositiveButtonClick(int handler);
	
	public Builder setNeutralButton(String buttonText, DialogInterface.OnClickListener listener) {
		mNeutralButtonText = buttonText;
		mNeutralButtonListener = listener;
		return this;
	}
	
	public Builder setNeutralButton(String buttonText, final int handler) {
		mNeutralButtonText = buttonText;
		// Same pattern as the positive button, but calls nativeOnNeutralButtonClick.
		mNeutralButtonListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				((SelteNixActivity)mContext).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						nativeOnNeutralButtonClick(handler);
					}						
				});
			}
		};
		return this;
	}
	private native void nativeOnNeutralButtonClick(int handler);
	
	public Builder setNegativeButton(String buttonText, DialogInterface.OnClickListener listener) {
		mNegativeButtonText = buttonText;
		mNegativeButtonListener = listener;
		return this;
	}

	public Builder setNegativeButton(String buttonText, final int handler) {
		mNegativeButtonText = buttonText;
		// Same pattern as the positive button, but calls nativeOnNegativeButtonClick.
		mNegativeButtonListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				((SelteNixActivity)mContext).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						nativeOnNegativeButtonClick(handler);
					}						
				});
			}
		};
		return this;
	}
	private native void nativeOnNegativeButtonClick(int handler);
	
	/**
	 * A new dialog is built on every call, so calling show twice shows two dialogs.
	 */
	public SelteNixDialog create() {
		SelteNixDialog dialog = new SelteNixDialog();
		dialog.setContext(mContext);
		dialog.setPositiveButton(mPositiveButtonText, mPositiveButtonListener);
		dialog.setNeutralButton(mNeutralButtonText, mNeutralButtonListener);
		dialog.setNegativeButton(mNegativeButtonText, mNegativeButtonListener);
		dialog.setArguments(mBundle);
		return dialog;
	}
	public void show(){
		SelteNixDialog dialog = create();
		dialog.show();
	}
}
