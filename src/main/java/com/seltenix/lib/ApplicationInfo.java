/*
 * Reads identity details of the running app through the current Cocos2d-x activity: its label,
 * package name, a store link and an id from SelteNixOpenUDID. Each getter returns an empty string
 * when no activity is available.
 */
package com.seltenix.lib;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ApplicationInfo {
	public static String getApplicationName() {
	    String applicationName = "";
	    Context context = Cocos2dxHelper.getActivity();
	    if (null != context) {
	        applicationName = (String) context.getApplicationInfo().loadLabel(context.getPackageManager());
	    }
	    return applicationName;
	 }
	
	//获取包名
	public static String getPackageName() {
	    String packageName = "";
	    Context context = Cocos2dxHelper.getActivity();
	    if (null != context) {
	    	packageName = context.getPackageName();
	    }
	    return packageName;
	}
	
	//获取Market地址
	public static String getStoreUrl() {
	    String storeUrl = "";
	    Context context = Cocos2dxHelper.getActivity();
	    if (null != context) {
	    	// The store_url_format string is looked up by name at run time; getIdentifier returns
	    	// 0 when the resource is absent, which leaves the result empty. Otherwise the package
	    	// name is passed as the format argument.
	    	int strId = context.getResources().getIdentifier("store_url_format", "string", context.getPackageName());
	    	if (strId > 0) 
	    	{
		    	storeUrl = context.getString(strId, context.getPackageName());
	    	}
	    }
	    return storeUrl;
	}
	
	//获取UDID
	public static String getOpenUDID() {
		String openUDID = "";
		Context context = Cocos2dxHelper.getActivity();
	    if (null != context) {
	    	// The context is synced before the id is read, and both calls use the package name as
	    	// the key.
	    	SelteNixOpenUDID.syncContext(context, context.getPackageName());
	    	openUDID = SelteNixOpenUDID.getCorpUDID(context.getPackageName());
	    }
	    return openUDID;
	}
    
	 
}
