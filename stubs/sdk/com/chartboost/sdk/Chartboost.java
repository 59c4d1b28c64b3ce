/*
 * Keeps the ads on offer in static sets that showing an ad empties, and at most one ad on screen,
 * which only onBackPressed closes, reporting through the delegate.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost ad SDK, whose ad network can't be had here: it has no ad to serve
 * unless a test's own call makes one available. Callbacks arrive on the main thread.
 */
public final class Chartboost
{
	private static final String TAG = "Chartboost";
	private static final Set<String> interstitials_ = new HashSet<String>();
	private static final Set<String> rewardedVideos_ = new HashSet<String>();
	private static ChartboostDelegate delegate_;
	// The location of the ad on screen, and whether it is a rewarded video.
	private static String shownLocation_;
	private static boolean shownIsRewarded_;

	/** Test hook: the network has an ad of this kind for the location. */
	public static void makeAdAvailable(String location, boolean rewardedVideo)
	{
		(rewardedVideo ? rewardedVideos_ : interstitials_).add(location);
	}

	private static void post(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature)
	{
		Log.i(TAG, "start with app id " + appId + " and signature " + appSignature);
		post(new Runnable()
		{
			public void run()
			{
				if (delegate_ != null)
				{
					delegate_.didInitialize();
				}
			}
		});
	}

	public static void setDelegate(ChartboostDelegate delegate)
	{
		delegate_ = delegate;
	}

	/**
	 * Lifecycle calls here only write to the log.
	 */
	public static void onCreate(Activity activity)
	{
		Log.i(TAG, "onCreate");
	}

	public static void onStart(Activity activity)
	{
		Log.i(TAG, "onStart");
	}

	public static void onResume(Activity activity)
	{
		Log.i(TAG, "onResume");
	}

	public static void onPause(Activity activity)
	{
		Log.i(TAG, "onPause");
	}

	public static void onStop(Activity activity)
	{
		Log.i(TAG, "onStop");
	}

	public static void onDestroy(Activity activity)
	{
		Log.i(TAG, "onDestroy");
	}

	/**
	 * These three settings calls are ignored here.
	 */
	public static void setShouldRequestInterstitialsInFirstSession(boolean shouldRequest)
	{
	}

	public static void setShouldPrefetchVideoContent(boolean shouldPrefetch)
	{
	}

	public static void setAutoCacheAds(boolean autoCache)
	{
	}

	/**
	 * A cached ad gets no success callback here, only a missing one a failure.
	 */
	public static void cacheInterstitial(final String location)
	{
		if (!interstitials_.contains(location))
		{
			post(new Runnable()
			{
				public void run()
				{
					delegate_.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
				}
			});
		}
	}

	public static void cacheRewardedVideo(final String location)
	{
		if (!rewardedVideos_.contains(location))
		{
			post(new Runnable()
			{
				public void run()
				{
					delegate_.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
				}
			});
		}
	}

	public static boolean hasInterstitial(String location)
	{
		return interstitials_.contains(location);
	}

	public static boolean hasRewardedVideo(String location)
	{
		return rewardedVideos_.contains(location);
	}

	public static void showInterstitial(String location)
	{
		show(location, false);
	}

	public static void showRewardedVideo(String location)
	{
		show(location, true);
	}

	private static void show(final String location, final boolean rewarded)
	{
		if (shownLocation_ == null && (rewarded ? rewardedVideos_ : interstitials_).remove(location))
		{
			shownLocation_ = location;
			shownIsRewarded_ = rewarded;
		}
		else
		{
			post(new Runnable()
			{
				public void run()
				{
					if (rewarded)
					{
						delegate_.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
					}
					else
					{
						delegate_.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
					}
				}
			});
		}
	}

	/** Closes the ad on screen, if there is one, and says whether there was. */
	public static boolean onBackPressed()
	{
		if (shownLocation_ == null)
		{
			return false;
		}
		String location = shownLocation_;
		shownLocation_ = null;
		if (shownIsRewarded_)
		{
			delegate_.didDismissRewardedVideo(location);
			delegate_.didCloseRewardedVideo(location);
		}
		else
		{
			delegate_.didDismissInterstitial(location);
			delegate_.didCloseInterstitial(location);
		}
		return true;
	}
}
