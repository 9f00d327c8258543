/*
 * Schedules and shows local notifications. schedule() sets an alarm that later starts this service
 * with an id, text and behavior in the intent. onStartCommand builds and posts a notification from
 * them on a worker thread and then stops the service. unschedule() cancels the alarm and any shown
 * notification for the same request code, which also serves as the notification id.
 */
package com.seltenix.app;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

public class LocalNotificationService extends Service {
	private static final String TAG = "localpush";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeps the superclass's default start mode; under it a restarted service can receive a
		// null intent, which is checked next.
		int result = super.onStartCommand(intent, flags, startId);
		if (intent == null) {
			Log.w(TAG, "intent is null");
		} else {
			final int id = intent.getIntExtra("id", 0);
			final String text = intent.getStringExtra("text");
			final int behavior = intent.getIntExtra("behavior", 0);
			final CharSequence title = getApplicationInfo().loadLabel(getPackageManager());
			final int icon = getResources().getIdentifier("icon", "drawable", getPackageName());
			
			// A missing "id" extra reads as 0, so requests without a positive id produce no
			// notification.
			if(id <= 0) {
				Log.e(TAG, "id is lower than 0");
			} else {
				Log.v(TAG, "Local Push Service Start");
				new Thread(new Runnable() {
					@Override
					public void run () {
						Log.v(TAG, "Local Push Service Run    id : " + id);
						
					    TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
					    stackBuilder.addParentStack(SelteNixActivity.class);
				        stackBuilder.addNextIntent(new Intent(getApplicationContext(), SelteNixActivity.class));
				        // Opening the notification brings up SelteNixActivity together with
				        // its parent stack.
				        PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
				        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
				        notificationBuilder.setSmallIcon(icon);
				        notificationBuilder.setContentTitle(title);
				        notificationBuilder.setContentText(text);
				        notificationBuilder.setContentIntent(contentIntent);
				        notificationBuilder.setDefaults(behavior);	//-1 = Notification.DEFAULT_ALL;
				        notificationBuilder.setAutoCancel(true);
				        NotificationManager notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
				        // Using the request code as the notification id means a later alarm with
				        // the same code replaces the shown notification, and unschedule can remove
				        // it.
				        notificationManager.notify(id, notificationBuilder.build());
				        
						Log.v(TAG, "Local Push Service Over    id : " + id);
						// Stops the service only if no newer start request has arrived since
						// startId.
						stopSelf(startId);
					}
				}).start();
			}
		}
		return result;
	}

	public static void schedule(int requestCode, String message, int triggerAtMillis, int intervalMillis, int behavior) {
		Log.v(TAG, "schedule requestCode : " + requestCode + " message : " + message);
		Log.v(TAG, "schedule triggerAtMillis : " + triggerAtMillis + " intervalMillis : " + intervalMillis);
		Bundle bundle = new Bundle();
		bundle.putInt("id", requestCode);
		bundle.putString("text", message);
		bundle.putInt("behavior", behavior);
		Intent intent = new Intent().putExtras(bundle).setClass(Cocos2dxHelper.getActivity(), LocalNotificationService.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
		// request code, so rescheduling a code updates its message and behavior.
		PendingIntent pendingIntent = PendingIntent.getService(Cocos2dxHelper.getActivity(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) Cocos2dxHelper.getActivity().getApplicationContext().getSystemService(Service.ALARM_SERVICE);
		// Cancelling first leaves at most one alarm per request code.
		alarmManager.cancel(pendingIntent);
		if(intervalMillis > 0) {
			// triggerAtMillis is an offset from now on the wall clock, not an absolute time: 60000
			// with intervalMillis 0 fires once a minute later, while an intervalMillis of 3600000
			// would then repeat hourly.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerAtMillis, intervalMillis, pendingIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerAtMillis, pendingIntent);
		}
	}
	
	public static void unschedule (int requestCode) {
		Log.v(TAG, "unschedule requestCode : " + requestCode);
		// Extras are not part of PendingIntent matching, so this intent without them still finds
		// the alarm that schedule set for the same requestCode.
		Intent intent = new Intent().setClass(Cocos2dxHelper.getActivity(), LocalNotificationService.class);
		PendingIntent pendingIntent = PendingIntent.getService(Cocos2dxHelper.getActivity(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) Cocos2dxHelper.getActivity().getApplicationContext().getSystemService(Service.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		NotificationManager notificationManager = (NotificationManager) Cocos2dxHelper.getActivity().getApplicationContext().getSystemService(Service.NOTIFICATION_SERVICE);
		notificationManager.cancel(requestCode);
	}
}
