/*
 * Restores scheduled local notifications after the device restarts, since Android clears pending
 * alarms on reboot. onReceive reacts only to the boot-completed broadcast and passes the context
 * to rescheduleNotificationsFromSharedPreferences. That method reads one JSON record of all saved
 * notifications from the app's private shared preferences. Each entry whose fire time is still
 * ahead is rebuilt with libActivity.buildNotification and re-armed with
 * libActivity.scheduleAlarmForNotification, while entries already due are skipped rather than
 * fired late.
 */
package uk.co.rentanix.util;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.rentanix.crackAttack.library.libActivity;

public class CLdeviceBootReceiver extends BroadcastReceiver 
{
	private static final String TAG = "CLdeviceBootReceiver";
	
	public static String kNotificationKey = "not";
	public static String kNotificationIdKey = "not_id";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		CLlog.d(TAG, "CLdeviceBootReceiver.onReceive");

		// Any other broadcast delivered to this receiver is ignored.
		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
		{
			rescheduleNotificationsFromSharedPreferences(context);
		}
	}
	
	void rescheduleNotificationsFromSharedPreferences(Context context)
	{
		// File and key names come from libActivity, so this parsing must match the layout written
		// there: an object holding a notifications array whose entries carry id, index, title,
		// text and absolute fire time.
		SharedPreferences prefs = context.getSharedPreferences(libActivity.kSharedPreferencesFileName, Context.MODE_PRIVATE);  
		String allNotificationsDataJSONstring = prefs.getString(libActivity.kSharedPreferences_AllNotificationsKey, null);

		CLlog.d(TAG, "CLdeviceBootReceiver.rescheduleNotificationsFromSharedPreferences - notifications JSON data: " + allNotificationsDataJSONstring);

		// A missing key means no notifications were saved, so nothing is rescheduled.
		if (allNotificationsDataJSONstring != null)
		{
			try 
			{
				JSONObject jObject = new JSONObject(allNotificationsDataJSONstring);
				
				JSONArray jArray = jObject.getJSONArray(libActivity.kSharedPreferences_NotificationsArrayKey);
				
				for (int i = 0; i < jArray.length(); i++) 
				{  
					JSONObject notificationJSON = jArray.getJSONObject(i);  
					long absoluteTimeToFire = notificationJSON.getLong(libActivity.kSharedPreferences_NotificationAbsoluteTimeToFireKey);
					
					CLlog.d(TAG, "CLdeviceBootReceiver.rescheduleNotificationsFromSharedPreferences - checking notification " + notificationJSON.getString(libActivity.kSharedPreferences_NotificationIdKey) + " absoluteTimeToFire is " + absoluteTimeToFire + " absoluteTime is " + CLutil.getAbsoluteTimeAsLong() + " diff " + (absoluteTimeToFire-CLutil.getAbsoluteTimeAsLong()));
					
					// With the clock at 500, an entry due at 480 is dropped, while one due at 900
					// is rebuilt and armed with a delay of 900 minus 500, that is 400 units ahead.
					if (absoluteTimeToFire > CLutil.getAbsoluteTimeAsLong())
					{
						//schedule notification
	 					String notificationID = notificationJSON.getString(libActivity.kSharedPreferences_NotificationIdKey);
	 					int scheduledNotificationIndex = notificationJSON.getInt(libActivity.kSharedPreferences_NotificationIndexKey);
	 					String notificationTitle = notificationJSON.getString(libActivity.kSharedPreferences_NotificationTitleKey);
	 					String notificationText = notificationJSON.getString(libActivity.kSharedPreferences_NotificationTextKey);

	 					
	 					//build the notification
	 					Notification notification = libActivity.buildNotification(context, notificationID, scheduledNotificationIndex, notificationTitle, notificationText);
						
						//schedule the notification alarm
	 					libActivity.scheduleAlarmForNotification(context, notification, notificationID, scheduledNotificationIndex, (long)(absoluteTimeToFire - CLutil.getAbsoluteTime()));
					}
				}
			}
			catch (JSONException e) 
		    {
		        // A missing field or malformed entry throws and ends the loop, so entries after it
		        // are not rescheduled, while those handled before it stay scheduled.
		        CLlog.e(TAG, "libActivity.rescheduleNotifications threw JSONException " + e.toString());
		    }		
		}
	}
}
