/*
 * Receives the alarm broadcast for a scheduled local notification, with the prebuilt Notification
 * and its string id stored in the intent under kNotificationKey and kNotificationIdKey. If
 * libActivity has a live instance active in the foreground, nothing is posted; the id goes to that
 * activity and to an analytics event instead. Otherwise the notification is posted to the system.
 */
package uk.co.rentanix.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import uk.co.rentanix.crackAttack.library.libActivity;

public class CLnotificationReceiver extends BroadcastReceiver 
{
	private static final String TAG = "CLnotificationReceiver";
	
	public static String kNotificationKey = "not";
	public static String kNotificationIdKey = "not_id";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		CLlog.d(TAG, "CLnotificationReceiver.onReceive");
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification scheduledNotification = intent.getParcelableExtra(kNotificationKey);
		
		String notificationID = intent.getStringExtra(kNotificationIdKey);
		libActivity activity = libActivity.getActivityInstance();
		
		if(activity != null && activity.activeInForeground == true)
		{
			activity.handleLocalNotificationReceivedWhilstActive(notificationID);
			CLanalyticsManager.analyticsTrackLocalNotificationEvent("Received Whilst Running - Foreground", notificationID);
			
			CLlog.d(TAG, "CLnotificationReceiver.onReceive - notification alarm broadcast received whilst app running in foreground, notification was not sent");
		}
		else
		{	
			// The id string is the tag and 0 is the numeric id, so posting again with the same id
			// string replaces the earlier notification instead of adding a second one.
			notificationManager.notify(notificationID, 0, scheduledNotification);
		}
	}
}
