/*
 * Checks local notifications from scheduling an alarm to posting the notification. schedule sets
 * an alarm whose pending intent carries the id and text; firing it starts the service with that
 * intent, and the service posts a notification under the same id. Scheduling an id again replaces
 * its alarm, unschedule removes both alarm and notification, and intents without a usable id post
 * nothing.
 */
package com.seltenix.app;

import static com.seltenix.TestApp.await;
import static com.seltenix.TestApp.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationServiceTest {
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	/**
	 * Launch runs first so the app is up before alarms and notifications are read.
	 */
	@Before
	public void launchApp() {
		launch();
		Context context = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Starts the service with the alarm's intent, as Android does when the alarm goes off. */
	private Notification fire(final ScheduledAlarm alarm) {
		// The saved intent of the alarm's pending intent is what Android would deliver to the
		// service.
		Robolectric.buildService(LocalNotificationService.class, shadowOf(alarm.operation).getSavedIntent())
				.create().startCommand(0, 1);
		// The pending intent's request code is the notification id passed to schedule.
		final int id = shadowOf(alarm.operation).getRequestCode();
		// The notification may appear after startCommand returns, so the main looper runs until it
		// does.
		await(() -> notifications.getNotification(id) != null);
		return notifications.getNotification(id);
	}

	@Test
	public void alarmPostsTheNotification() {
		long now = System.currentTimeMillis();
		// Arguments are id, text, delay in milliseconds, repeat interval and defaults; an interval
		// of 0 means a single alarm.
		LocalNotificationService.schedule(3, "Come back", 60000, 0, -1);
		LocalNotificationService.schedule(4, "Daily", 1000, 86400000, 0);
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		// The shadow lists alarms newest first, so the one-shot alarm scheduled first is at index
		// 1.
		ScheduledAlarm once = scheduled.get(1);
		assertEquals(AlarmManager.RTC_WAKEUP, once.type);
		// Allows five seconds between reading the clock here and the trigger time computed in
		// schedule.
		assertEquals(now + 60000, once.triggerAtTime, 5000);
		assertEquals(0, once.interval);
		assertEquals(86400000, scheduled.get(0).interval);

		Notification notification = fire(once);
		assertEquals("Dot Game", shadowOf(notification).getContentTitle().toString());
		assertEquals("Come back", shadowOf(notification).getContentText().toString());
		// The -1 passed to schedule arrives as the notification defaults, which is DEFAULT_ALL.
		assertEquals(-1, notification.defaults);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
		// The last saved intent of the content intent is the one that opens the game activity.
		assertEquals(SelteNixActivity.class.getName(), opened[opened.length - 1].getComponent().getClassName());
	}

	@Test
	public void scheduleAgainReplacesAndUnscheduleCancels() {
		LocalNotificationService.schedule(3, "Come back", 60000, 0, -1);
		// Same id, so the first alarm is replaced, not added.
		LocalNotificationService.schedule(3, "Again", 60000, 0, -1);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals("Again", shadowOf(fire(alarms.getScheduledAlarms().get(0))).getContentText().toString());

		LocalNotificationService.unschedule(3);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// Notification 3 was posted by fire, so unschedule also removes the posted notification.
		assertNull(notifications.getNotification(3));
	}

	@Test
	public void intentWithoutAnIdPostsNothing() throws InterruptedException {
		LocalNotificationService service = Robolectric.buildService(LocalNotificationService.class).create().get();
		// An id of 0 counts as no id, as do a missing id and a null intent.
		service.onStartCommand(new Intent().putExtra("id", 0).putExtra("text", "x"), 0, 1);
		service.onStartCommand(new Intent().putExtra("text", "x"), 0, 2);
		service.onStartCommand(null, 0, 3);
		// There is no event to wait on, so a fixed pause gives the service time to post anything
		// it would.
		Thread.sleep(500);
		assertTrue(notifications.getAllNotifications().isEmpty());
	}
}
