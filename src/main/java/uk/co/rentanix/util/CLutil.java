package uk.co.rentanix.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import uk.co.rentanix.crackAttack.library.libActivity;

public class CLutil {

	private static final String TAG = "rentanix";

	public static int getAvailableMemory() {
		final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		final ActivityManager activityManager = (ActivityManager) libActivity
				.getActivityInstance().getApplicationContext().
				getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// 1048576 is 1024 * 1024, so this is whole megabytes, rounded down.
		final long availableMegs = mi.availMem / 1048576L;

		// Clamped before the cast so a very large byte count cannot wrap to a negative int.
		return (int) Math.min(Integer.MAX_VALUE, availableMegs);
	}

	public static String getLanguageString() {
		CLlog.v(TAG, "User Language = " + Locale.getDefault().getLanguage());
		return Locale.getDefault().getLanguage();
	}

	public static String getCountryString() {
		CLlog.v(TAG, "User country = " + Locale.getDefault().getCountry());
		return Locale.getDefault().getCountry();
	}

	/**
	 * Retrieves the operating system version as an int.
	 * 
	 * @return the SDK_INT value of the Build.VERSION
	 */
	public static int getOSversion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Retrieves the device model name as a string.
	 * 
	 * @return the MODEL value of Build
	 */
	public static String getDeviceModelName() {
		return Build.MODEL;
	}

	public static String getDeviceManufacturerName() {
		return Build.MANUFACTURER;
	}

	/**
	 * Calculates the length of time between now and the date passed in. The
	 * passed date is set to the start of that day (00:00:00).
	 * 
	 * @param day
	 *            The day of the month
	 * @param month
	 *            The calendar month number (1 to 12)
	 * @param year
	 *            The four digit year
	 * @return The number of milliseconds from now until the start of the given
	 *         date. This is negative if that moment lies in the past.
	 */

	public static long getTimeIntervalWithNow(int day, int month, int year) {
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();

		// The month number is 0-indexed (i.e. 0 to 11 for our famous 12 months)
		calendar2.set(year, month - 1, day, 0, 0, 0);

		// set() leaves the millisecond field alone, so it is cleared to make the target exact
		// midnight.
		calendar2.set(Calendar.MILLISECOND, 0);
		long calendar1ms = calendar1.getTimeInMillis();
		long calendar2ms = calendar2.getTimeInMillis();

		long timeInterval = calendar2ms - calendar1ms;
		return timeInterval;
	}

	/**
	 * Returns whole seconds from 01:00:00 local time on 1 January 1970 to the given date, with
	 * milliseconds left over dropped.
	 */
	public static int getTimeIntervalWith1970InSeconds(Date date) {
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();

		// The month number is 0-indexed (i.e. 0 to 11 for our famous 12 months)
		calendar1.set(1970, 0, 1, 1, 0, 0);
		// set() leaves the current millisecond in place, so it is cleared.
		calendar1.set(Calendar.MILLISECOND, 0);
		calendar2.setTime(date);

		long calendar1ms = calendar1.getTimeInMillis();
		long calendar2ms = calendar2.getTimeInMillis();

		long difference = calendar2ms - calendar1ms;
		int secondsDifference = (int) (difference / 1000);
		return secondsDifference;

	}

	/**
	 * Returns the current time in milliseconds as a double.
	 */
	public static double getAbsoluteTime() {
		return getAbsoluteTimeAsLong();
	}

	/**
	 * Returns the current time in milliseconds as a long number.
	 */
	public static long getAbsoluteTimeAsLong() {
		return System.currentTimeMillis();
	}

	/**
	 * Returns an empty string when the package lookup fails.
	 */
	public static String getVersionName() {
		Activity activity = null;
		String version = "";
		try {
			activity = libActivity.getActivityInstance();
			PackageInfo pinfo = activity.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0);

			// Any store name other than "AMAZON" gives "G", so "1.2" becomes "1.2A" or "1.2G".
			String storeCode = (libActivity.getStoreName().equals("AMAZON")) ? "A" : "G";
			
			// Append the store shortcode to the version name.
			version = pinfo.versionName.concat(storeCode);
		} catch (PackageManager.NameNotFoundException e) {
			CLlog.e(TAG,
					"CLutil.getVersionName() encountered NameNotFoundException");
		}
		return version;
	}

	/**
	 * Returns an empty string when the package lookup fails.
	 */
	public static String getVersionCode() {
		Activity activity = null;
		String version = "";
		try {
			activity = libActivity.getActivityInstance();
			PackageInfo pinfo = activity.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0);

			version = Integer.toString(pinfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			CLlog.e(TAG,
					"CLutil.getVersionCode() encountered NameNotFoundException");
		}
		return version;
	}

	/**
	 * Check if a service is running.
	 * 
	 * @param serviceClass
	 *            The class of the service to look for
	 * @return True if the service is started or false otherwise.
	 */
	public static boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) libActivity
				.getActivityInstance().getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, so none is missed.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			// Matches by fully qualified class name.
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) libActivity.getActivityInstance()
		        .getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null network info means no active network, so the null check must come first.
		return (cm.getActiveNetworkInfo() != null &&
		cm.getActiveNetworkInfo().isConnected());
	}

}
