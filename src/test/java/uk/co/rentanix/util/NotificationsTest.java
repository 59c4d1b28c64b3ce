/*
 * Drives local notifications end to end. libActivity schedules and cancels them; each becomes an
 * AlarmManager alarm whose request code is its index, and a JSON list of them is saved in shared
 * preferences. The helpers read that state back through ShadowAlarmManager and the saved JSON, and
 * find an alarm's broadcast intent by its index. Further tests fire CLnotificationReceiver
 * directly to check foreground and background handling, replay a reboot through
 * CLdeviceBootReceiver, and relaunch the activity from the notification's tap intent. The boot
 * receiver is expected to be enabled once a notification is scheduled and disabled after all are
 * cancelled.
 */
package uk.co.rentanix.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.flurry.android.FlurryAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.rentanix.Game;
import uk.co.rentanix.crackAttack.library.libActivity;
import uk.co.rentanix.standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest
{
	/**
	 * Kept so a test can pause the activity and put the game in the background.
	 */
	private ActivityController<libActivity> controller_;
	private libActivity game_;
	private ShadowAlarmManager alarms_;

	@Before
	public void launch()
	{
		controller_ = Game.start(Game.launcherIntent());
		game_ = controller_.get();
		alarms_ = shadowOf((AlarmManager) game_.getSystemService(Context.ALARM_SERVICE));
		// Events queued by the launch are cleared, so checks see only this test's analytics.
		FlurryAgent.getQueuedEvents().clear();
	}

	/**
	 * Lists each scheduled alarm's request code in the shadow's order; the tests read these codes
	 * as notification indexes.
	 */
	private List<Integer> alarmIndexes()
	{
		List<Integer> indexes = new ArrayList<Integer>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms_.getScheduledAlarms())
		{
			indexes.add(shadowOf(alarm.operation).getRequestCode());
		}
		return indexes;
	}

	private JSONArray saved() throws Exception
	{
		// The saved value is a single JSON object whose array holds one entry per notification.
		String json = game_.getSharedPreferences(libActivity.kSharedPreferencesFileName, 0).getString(libActivity.kSharedPreferences_AllNotificationsKey, null);
		return new JSONObject(json).getJSONArray(libActivity.kSharedPreferences_NotificationsArrayKey);
	}

	private int bootReceiverState()
	{
		// Reports whether the boot receiver component is enabled or disabled.
		return game_.getPackageManager().getComponentEnabledSetting(new ComponentName(game_, CLdeviceBootReceiver.class));
	}

	/** The intent that the alarm of this index broadcasts. */
	private Intent alarmIntent(int index)
	{
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms_.getScheduledAlarms())
		{
			if (shadowOf(alarm.operation).getRequestCode() == index)
			{
				return shadowOf(alarm.operation).getSavedIntent();
			}
		}
		// Returns null when no alarm has that index.
		return null;
	}

	@Test
	public void scheduleTwoThenCancelOneThenAll() throws Exception
	{
		// Platforms from 24 on refuse preferences that other apps may read.
		game_.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// The time is taken before scheduling, so the saved firing time must be at least 60000 ms
		// later.
		long before = System.currentTimeMillis();
		libActivity.scheduleLocalNotification("lives", "Your lives are full", "Crack Attack", 60);
		libActivity.scheduleLocalNotification("bonus", "A bonus awaits", "Crack Attack", 120);
		// Indexes start at 1 and rise with each schedule.
		assertEquals(Arrays.asList(1, 2), alarmIndexes());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());
		JSONObject lives = saved().getJSONObject(0);
		assertEquals("lives", lives.getString("notification_id"));
		assertEquals(1, lives.getInt("notification_index"));
		assertEquals("Crack Attack", lives.getString("notification_title"));
		assertEquals("Your lives are full", lives.getString("notification_text"));
		assertTrue(lives.getLong("notification_absoluteTimeToFire") >= before + 60000);
		// The alarm's intent carries the built Notification, whose text is the scheduled message.
		Notification notification = alarmIntent(1).getParcelableExtra(CLnotificationReceiver.kNotificationKey);
		assertEquals("Your lives are full", notification.extras.getString(Notification.EXTRA_TEXT));

		// Cancelling by id removes both the alarm with index 1 and its saved entry, leaving bonus.
		libActivity.cancelAllLocalNotificationsWithID("lives");
		assertEquals(Arrays.asList(2), alarmIndexes());
		assertEquals(1, saved().length());
		assertEquals("bonus", saved().getJSONObject(0).getString("notification_id"));

		libActivity.cancelAllLocalNotifications();
		assertEquals(0, alarmIndexes().size());
		assertEquals(0, saved().length());
		// With nothing saved, the boot receiver is switched off.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
	}

	@Test
	public void aRelaunchedGameKeepsEarlierAlarmsAndCancelsOnlyItsOwn() throws Exception
	{
		libActivity.scheduleLocalNotification("lives", "Your lives are full", "Crack Attack", 60);
		// A second start must not reset the index counter, so the next alarm gets 2 rather than
		// reusing 1.
		Game.start(Game.launcherIntent());
		libActivity.scheduleLocalNotification("bonus", "A bonus awaits", "Crack Attack", 120);
		assertEquals(Arrays.asList(1, 2), alarmIndexes());

		libActivity.cancelAllLocalNotificationsWithID("lives");
		// Cancelling lives leaves the alarm with index 2 still carrying the bonus id.
		assertEquals("bonus", alarmIntent(2).getStringExtra(CLnotificationReceiver.kNotificationIdKey));
	}

	@Test
	public void receiverShowsTheNotificationInTheBackgroundAndTellsTheEngineInTheForeground()
	{
		libActivity.scheduleLocalNotification("lives", "Your lives are full", "Crack Attack", 60);
		Intent fired = alarmIntent(1);
		NotificationManager notifications = (NotificationManager) game_.getSystemService(Context.NOTIFICATION_SERVICE);

		// While the activity is resumed, the receiver posts no notification; it tells the engine
		// and logs a foreground event instead.
		new CLnotificationReceiver().onReceive(game_, fired);
		assertNull(shadowOf(notifications).getNotification("lives", 0));
		assertEquals("[nativeHandleLocalNotificationReceivedWhilstActive(\"lives\")]", Engine.calls("nativeHandleLocalNotificationReceivedWhilstActive").toString());
		assertTrue(FlurryAgent.getQueuedEvents().contains("Local Notification Event {EventName=Received Whilst Running - Foreground, NotificationName=lives}"));

		// After pausing, the same intent posts a notification tagged with the id and numbered 0,
		// and the engine hears nothing more.
		controller_.pause();
		new CLnotificationReceiver().onReceive(game_, fired);
		assertNotNull(shadowOf(notifications).getNotification("lives", 0));
		assertEquals(1, Engine.calls("nativeHandleLocalNotificationReceivedWhilstActive").size());
	}

	@Test
	public void bootReschedulesOnlyTheNotificationsStillAhead() throws Exception
	{
		// A negative delay puts past behind the current time, so only future should return after
		// boot.
		libActivity.scheduleLocalNotification("past", "Gone", "Crack Attack", -30);
		libActivity.scheduleLocalNotification("future", "Soon", "Crack Attack", 600);
		// A reboot loses every alarm.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms_.getScheduledAlarms())
		{
			((AlarmManager) game_.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
		}

		// A broadcast other than boot completed is expected to reschedule nothing.
		new CLdeviceBootReceiver().onReceive(game_, new Intent("android.intent.action.TIME_SET"));
		assertEquals(0, alarmIndexes().size());

		// The real boot broadcast goes through the registered receiver once the main looper runs.
		// Only future comes back, and it keeps index 2.
		game_.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(2), alarmIndexes());
		assertEquals("future", alarmIntent(2).getStringExtra(CLnotificationReceiver.kNotificationIdKey));
	}

	@Test
	public void launchFromANotificationTellsTheEngineAndAnalytics() throws Exception
	{
		libActivity.scheduleLocalNotification("lives", "Your lives are full", "Crack Attack", 60);
		Notification notification = alarmIntent(1).getParcelableExtra(CLnotificationReceiver.kNotificationKey);
		// The content intent holds a stack of intents, and the last one is the activity a tap
		// opens.
		Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
		Intent tapped = stack[stack.length - 1];
		assertEquals(libActivity.class.getName(), tapped.getComponent().getClassName());

		Engine.reset();
		// Starting from that intent counts as a launch from a notification. The engine hears the
		// id as received whilst inactive, and an App Launch event is logged.
		Game.start(tapped);
		assertEquals("[nativeHandleLocalNotificationReceivedWhilstInactive(\"lives\")]", Engine.calls("nativeHandleLocalNotificationReceivedWhilstInactive").toString());
		assertTrue(FlurryAgent.getQueuedEvents().contains("Local Notification Event {EventName=App Launch, NotificationName=lives}"));
	}
}
