package uk.co.rentanix.util;

import android.util.Log;

/**
 * The project's log calls, passed on to android.util.Log under the caller's tag.
 */
public class CLlog
{
	/**
	 * Each method only forwards to the android.util.Log call of the same letter.
	 */
	public static void i(String tag, String message)
	{
		Log.i(tag, message);
	}

	public static void d(String tag, String message)
	{
		Log.d(tag, message);
	}

	public static void e(String tag, String message)
	{
		Log.e(tag, message);
	}

	public static void v(String tag, String message)
	{
		Log.v(tag, message);
	}
}
