package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Vungle ad SDK, whose ad network can't be had here: it has no ad to play unless
 * a test's own call makes one playable. Events reach the listeners on the main thread.
 */
public class VunglePub
{
	private static final String TAG = "VunglePub";
	private static final VunglePub instance_ = new VunglePub();

	private final AdConfig globalAdConfig_ = new AdConfig();
	private final List<EventListener> listeners_ = new ArrayList<EventListener>();
	// Length of the playable ad and how much of it the viewer watches; no ad while the length is 0.
	private int videoDurationMillis_;
	private int watchedMillis_;

	public static VunglePub getInstance()
	{
		return instance_;
	}

	/** Test hook: an ad of this length is playable, and the viewer watches this much of it. */
	public void makeAdPlayable(int videoDurationMillis, int watchedMillis)
	{
		videoDurationMillis_ = videoDurationMillis;
		watchedMillis_ = watchedMillis;
	}

	/**
	 * Only logs here; the real SDK sets itself up.
	 */
	public void init(Context context, String appId)
	{
		Log.i(TAG, "init with app id " + appId);
	}

	public AdConfig getGlobalAdConfig()
	{
		return globalAdConfig_;
	}

	public void setEventListeners(EventListener... listeners)
	{
		listeners_.clear();
		listeners_.addAll(Arrays.asList(listeners));
	}

	public void clearEventListeners()
	{
		listeners_.clear();
	}

	public void onResume()
	{
		Log.i(TAG, "onResume");
	}

	public void onPause()
	{
		Log.i(TAG, "onPause");
	}

	public boolean isAdPlayable()
	{
		return videoDurationMillis_ > 0;
	}

	public void playAd()
	{
		final int duration = videoDurationMillis_;
		final int watched = watchedMillis_;
		videoDurationMillis_ = 0;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				for (EventListener listener : listeners_)
				{
					if (duration == 0)
					{
						listener.onAdUnavailable("No ad is available");
					}
					else
					{
						listener.onAdStart();
						listener.onVideoView(watched >= duration, watched, duration);
						// Always false here; the real SDK reports whether the viewer clicked.
						listener.onAdEnd(false);
					}
				}
			}
		});
	}
}
