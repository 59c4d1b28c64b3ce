package com.mediabrix.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MediaBrix ad SDK, whose ad network can't be had here: it has no ad for a target
 * unless a test's own call makes one available. Events reach the listener on the main thread.
 */
public class MediabrixAPI
{
	private static final String TAG = "MediabrixAPI";
	private static final MediabrixAPI instance_ = new MediabrixAPI();

	private IAdEventsListener listener_;
	// Targets with an ad, each mapped to whether its viewer earns the reward.
	private final Map<String, Boolean> available_ = new HashMap<String, Boolean>();

	public static MediabrixAPI getInstance()
	{
		return instance_;
	}

	/** Test hook: the target has an ad, whose viewer earns a reward or not. */
	public void makeAdAvailable(String target, boolean rewardEarned)
	{
		available_.put(target, rewardEarned);
	}

	private void post(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void initialize(Context context, String baseUrl, String appId, IAdEventsListener listener)
	{
		Log.i(TAG, "initialize " + baseUrl + " with app id " + appId);
		listener_ = listener;
		post(new Runnable()
		{
			public void run()
			{
				listener_.onStarted("started");
			}
		});
	}

	public void onResume(Context context)
	{
		Log.i(TAG, "onResume");
	}

	public void onPause(Context context)
	{
		Log.i(TAG, "onPause");
	}

	public void onDestroy(Context context)
	{
		Log.i(TAG, "onDestroy");
	}

	public void load(Context context, final String target, HashMap<String, String> vars)
	{
		post(new Runnable()
		{
			public void run()
			{
				if (available_.containsKey(target))
				{
					listener_.onAdReady(target);
				}
				else
				{
					listener_.onAdUnavailable(target);
				}
			}
		});
	}

	public void show(Context context, final String target)
	{
		final Boolean rewardEarned = available_.remove(target);
		post(new Runnable()
		{
			public void run()
			{
				if (rewardEarned == null)
				{
					listener_.onAdUnavailable(target);
					return;
				}
				listener_.onAdShown(target);
				if (rewardEarned)
				{
					listener_.onAdRewardConfirmation(target);
				}
				listener_.onAdClosed(target);
			}
		});
	}
}
