package com.seltenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SelteNixActivityTest {
	@Test
	public void launchShowsTheGameView() {
		SelteNixActivity activity = Robolectric.buildActivity(SelteNixActivity.class).setup().get();
		assertEquals(activity, Cocos2dxHelper.getActivity());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) System.out.println(item);
	}
}
