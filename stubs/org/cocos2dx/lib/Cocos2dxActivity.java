// Stand-in for the Cocos2d-x engine's activity (Java side only): no engine or renderer is rebuilt.
package org.cocos2dx.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

public class Cocos2dxActivity extends FragmentActivity {
	private final Handler mGLHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.setActivity(this);
		setContentView(onCreateGLSurfaceView());
	}

	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	/**
	 * There is no GL thread here, so the runnable runs on the main looper.
	 */
	public void runOnGLThread(Runnable runnable) {
		mGLHandler.post(runnable);
	}
}
